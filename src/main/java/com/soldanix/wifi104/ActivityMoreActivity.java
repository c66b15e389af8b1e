/*
 * Shows a settings menu whose fields are bound through ButterKnife.inject, displays the app
 * version, and routes taps to the group or timing screens. Both screens receive the ip and
 * device_mac extras this activity was started with. Going back reports RESULT_OK only when the
 * group screen was opened first.
 */
package com.soldanix.wifi104;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.soldanix.wifi104.timing.TimingActivity;

public class ActivityMoreActivity extends Activity {

    Button back;
    RelativeLayout group;
    RelativeLayout timing;
    RelativeLayout rlVersion;
    TextView mTvVersion;

    /**
     * Holds R.id.group once the group screen has been opened; otherwise it stays 0.
     */
    int forwardTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        // Must follow setContentView, because the injector finds the views in the inflated layout.
        ButterKnife.inject(this);
        boolean isNew104Hardware = MainActivity.instance.isNew104Hardware;
        setVersion();

    }

    private void setVersion() {
        PackageManager packageManager = getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            // If the package lookup fails, the version text keeps whatever the layout gave it.
            mTvVersion.setText(String.format("Version:%s", packageInfo.versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                if (forwardTag == R.id.group)
                    setResult(RESULT_OK, new Intent());
                finish();
                break;
            case R.id.group:
                forwardTag = R.id.group;
                // The zone-open command goes through the running MainActivity before the group
                // screen starts, with request code 100.
                MainActivity.instance.sendZoneOpenCmd();
                Intent intent1 = new Intent(ActivityMoreActivity.this, GroupActivity.class);
                intent1.putExtra("ip", getIntent().getStringExtra("ip"));
                intent1.putExtra("device_mac", getIntent().getStringExtra("device_mac"));
                startActivityForResult(intent1, 100);
                break;
            case R.id.timing:
                Intent intent2 = new Intent(ActivityMoreActivity.this, TimingActivity.class);
                intent2.putExtra("ip", getIntent().getStringExtra("ip"));
                intent2.putExtra("device_mac", getIntent().getStringExtra("device_mac"));
                startActivity(intent2);
                break;
        }
    }
}
