/*
 * Feedback screen: the submit button reads the content box, refuses empty text with a toast, and
 * otherwise posts it through Api.feedback, closing after the callback runs.
 */
package com.gartadex.aiptu.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.gartadex.aiptu.R;
import com.gartadex.aiptu.net.Api;
import com.gartadex.lib_base.utils.ToastUtil;

/** Sends the user's text to the backend. */
public class FeedBackActivity extends BaseActivity {

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, FeedBackActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_feedback_layout;
    }

    @Override
    public View getTitleView() {
        return null;
    }

    @Override
    public Api onApiCreate() {
        // Supplies the api field that the submit handler uses.
        return new Api(mContext);
    }

    @Override
    public void onBaseCreate(Bundle savedInstanceState) {
        findViewById(R.id.backClick).setOnClickListener(v -> finish());
        findViewById(R.id.submitClick).setOnClickListener(v -> {
            // Trimmed first, so text made only of spaces counts as empty and is rejected below.
            String content = ((EditText) findViewById(R.id.contentEt)).getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                ToastUtil.showShort(mContext, "请输入反馈内容");
                return;
            }
            // The screen stays open while the request runs, so pressing submit again sends another
            // request.
            api.feedback(content, data -> {
                ToastUtil.showShort(mContext, "提交成功");
                finish();
            });
        });
    }
}
