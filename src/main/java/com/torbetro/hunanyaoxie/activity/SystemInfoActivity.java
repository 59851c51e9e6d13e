/*
 * Shows a settings screen that prints the app version, opens the about, contact and notice
 * screens, and signs the user out after a confirm dialog. onCreate wires one click listener per
 * row once the layout is set. The exit path removes the stored token, posts an ExitSucceed event
 * on the default EventBus for subscribers elsewhere, and then closes this screen. The toolbar's
 * home button also closes it.
 */
package com.torbetro.hunanyaoxie.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbetro.hunanyaoxie.R;
import com.torbetro.hunanyaoxie.base.BaseNewActivity;
import com.torbetro.hunanyaoxie.base.EventCenter;
import com.torbetro.hunanyaoxie.utils.AppUtils;
import com.torbetro.hunanyaoxie.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;

public class SystemInfoActivity extends BaseNewActivity {
    private Toolbar toolbar;
    private RelativeLayout about_us,cu_version,consult,agreement;
    private TextView version,exit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById lookups below, or every lookup returns
        // null and the casts and listener calls fail.
        setContentView(R.layout.activity_system_info);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because the toolbar was installed as the
        // support action bar on the line above.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        about_us=(RelativeLayout)findViewById(R.id.about_us);
        cu_version=(RelativeLayout)findViewById(R.id.cu_version);
        version=(TextView)findViewById(R.id.version);
        consult=(RelativeLayout)findViewById(R.id.consult);
        exit=(TextView)findViewById(R.id.exit);
        agreement=(RelativeLayout)findViewById(R.id.agreement);
        // The version name gets a "v" prefix, so a version name of 1.2.0 is displayed as v1.2.0.
        version.setText("v"+ AppUtils.getVersionName(SystemInfoActivity.this));
        about_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SystemInfoActivity.this,AboutUsActivity.class));
            }
        });
        cu_version.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        consult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SystemInfoActivity.this,ContactUsActivity.class));
            }
        });

        agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(SystemInfoActivity.this,StudyNoticeActivity.class);
                // The caller's class name goes under the key "from" so the opened screen receives
                // it as an extra.
                i.putExtra("from","SystemInfoActivity");
                startActivity(i);
            }
        });
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog only appears at builder.show(), after both buttons are attached.
                AlertDialog.Builder builder = new AlertDialog.Builder(SystemInfoActivity.this,R.style.custom_dialog);
                builder.setMessage(getResources().getString(R.string.exit_makesure));
                builder.setPositiveButton(getResources().getString(R.string.ok),new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The token is cleared before the event is posted, so any subscriber
                        // reacting to ExitSucceed already finds no stored token; finish comes
                        // last.
                        removeUserInfo();
                        EventBus.getDefault().post(new EventCenter.ExitSucceed());
                        finish();
                    }
                    });
                builder.setNegativeButton(getResources().getString(R.string.cancel),new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });
    }
    /**
     * Only the "token" key is removed through SPUtils; other stored preferences are left in place.
     */
    private void removeUserInfo() {
        SPUtils.remove(SystemInfoActivity.this,"token");
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) arrow finishes the screen, and the call still goes on to super, whose
        // result is returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
