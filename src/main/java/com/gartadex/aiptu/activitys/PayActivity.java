/*
 * Purchase screen: the pay button asks PayClient for the "vip" product, and its callback gets a
 * paid flag. When the flag is true, pay status "1" is stored through ServerJudge, a success toast
 * shows and the screen closes. Otherwise a not-completed toast shows and the screen stays open so
 * the user can try again. onApiCreate returns null since this screen makes no backend call.
 */
package com.gartadex.aiptu.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.gartadex.aiptu.R;
import com.gartadex.aiptu.net.Api;
import com.gartadex.aiptu.utils.ServerJudge;
import com.gartadex.billing.PayClient;
import com.gartadex.lib_base.utils.ToastUtil;

/** The VIP purchase: a paid answer from billing stores pay status "1", which opens the gate. */
public class PayActivity extends BaseActivity {

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, PayActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_pay_layout;
    }

    @Override
    public View getTitleView() {
        return null;
    }

    @Override
    public Api onApiCreate() {
        return null;
    }

    @Override
    public void onBaseCreate(Bundle savedInstanceState) {
        findViewById(R.id.backClick).setOnClickListener(v -> finish());
        findViewById(R.id.payClick).setOnClickListener(v -> PayClient.pay(this, "vip", paid -> {
            if (paid) {
                ServerJudge.INSTANCE.setPayStstua(mContext, "1");
                ToastUtil.showShort(mContext, "支付成功");
                finish();
            } else {
                ToastUtil.showShort(mContext, "支付未完成");
            }
        }));
    }
}
