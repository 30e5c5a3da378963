/*
 * Text screen for the agreement or the policy: the type extra picks both the title and the body
 * string resources, and the back button closes it.
 */
package com.gartadex.aiptu.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gartadex.aiptu.R;
import com.gartadex.aiptu.net.Api;

/** Type 1 shows the user agreement; 0 and 2 the privacy policy. */
public class PrivacyActivity extends BaseActivity {

    public static void startActivity(Context context, int type) {
        context.startActivity(new Intent(context, PrivacyActivity.class).putExtra("type", type));
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_privacy_layout;
    }

    @Override
    public View getTitleView() {
        return null;
    }

    @Override
    public Api onApiCreate() {
        // This screen makes no backend call, so it has no Api.
        return null;
    }

    @Override
    public void onBaseCreate(Bundle savedInstanceState) {
        // A missing type extra reads as 0; only exactly 1 picks the agreement texts, and every
        // other value picks the policy.
        boolean agreement = getIntent().getIntExtra("type", 0) == 1;
        ((TextView) findViewById(R.id.titleTv)).setText(agreement ? R.string.user_agreement_title : R.string.privacy_policy_title);
        ((TextView) findViewById(R.id.contentTv)).setText(agreement ? R.string.user_agreement : R.string.privacy_policy);
        findViewById(R.id.backClick).setOnClickListener(v -> finish());
    }
}
