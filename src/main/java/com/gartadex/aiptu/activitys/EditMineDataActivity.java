/*
 * Profile editing: on open the mine/data request fills the nickname and introduction boxes, and
 * the save button posts both texts to mine/edit, then shows a toast and closes when that callback
 * runs.
 */
package com.gartadex.aiptu.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.gartadex.aiptu.R;
import com.gartadex.aiptu.beans.MineDataBean;
import com.gartadex.aiptu.net.Api;
import com.gartadex.lib_base.utils.ToastUtil;

/** The nickname and introduction from the backend, changed and saved back to it. */
public class EditMineDataActivity extends BaseActivity {

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, EditMineDataActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_edit_mine_layout;
    }

    @Override
    public View getTitleView() {
        return null;
    }

    @Override
    public Api onApiCreate() {
        // Needed because onBaseCreate uses the api field that BaseActivity fills from this method.
        return new Api(mContext);
    }

    @Override
    public void onBaseCreate(Bundle savedInstanceState) {
        EditText nickname = findViewById(R.id.nicknameEt);
        EditText introduction = findViewById(R.id.introductionEt);
        findViewById(R.id.backClick).setOnClickListener(v -> finish());
        // The answer arrives later and overwrites whatever the user typed before it came.
        api.mineData(data -> {
            MineDataBean.UserInfoBean userInfo = data.getUser_info();
            nickname.setText(userInfo.getNickname());
            introduction.setText(userInfo.getIntroduction());
        });
        // The texts are read when the button is pressed, not when the screen opens, and trimmed so
        // leading and trailing spaces are not saved.
        findViewById(R.id.saveClick).setOnClickListener(v ->
                api.editMineData(nickname.getText().toString().trim(), introduction.getText().toString().trim(), data -> {
                    ToastUtil.showShort(mContext, "保存成功");
                    finish();
                }));
    }
}
