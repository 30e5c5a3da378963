/*
 * About screen: fills the name box from the app_name resource, and the version box with a prefix
 * plus the versionName that PackageManager reports for this app's own package.
 */
package com.gartadex.aiptu.activitys;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gartadex.aiptu.R;
import com.gartadex.aiptu.net.Api;

/** About: the app's name and its version from the manifest. */
public class VersionActivity extends BaseActivity {

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, VersionActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_version_layout;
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
        ((TextView) findViewById(R.id.nameTv)).setText(R.string.app_name);
        try {
            // The app's own package is installed while it runs, but the checked exception must
            // still be caught; if it were thrown, versionTv would keep its layout text.
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.versionTv)).setText("版本 " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
