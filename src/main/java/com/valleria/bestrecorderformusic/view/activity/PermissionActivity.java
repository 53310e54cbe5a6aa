/*
 * After a one-second delay, checks the permissions listed by getPermissions. If any are missing on
 * API 23 or later it requests them; once they are held it sends an ACTION_PERMISSION_RECORD
 * broadcast, either right away or from the request result, which also closes the screen.
 */
package com.valleria.bestrecorderformusic.view.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.voicenaudio.recorderneditor.bestrecorderformusic.R;

import unnamed.BaseActivity;
import unnamed.BasePresenter;
import unnamed.PermissionUtils;

public class PermissionActivity extends BaseActivity<BasePresenter, ViewDataBinding> {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_permission;
    }

    @Override
    protected void onPostInflate() {

    }

    @Override
    protected void initActivity() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // Below API 23 with permissions missing, no request is made and no broadcast is
                // sent.
                if (!PermissionUtils.hasPermissions(PermissionActivity.this, getPermissions())) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        PermissionActivity.this.requestPermissions(getPermissions(), 1);
                } else {
                    Intent intent = new Intent("ACTION_PERMISSION_RECORD");
                    sendBroadcast(intent);
                }
            }
        }, 1000);
    }

    @Override
    protected void bindButtons() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks the real permission state rather than grantResults and ignores requestCode; the
        // screen finishes whether or not the user granted them.
        if (PermissionUtils.hasPermissions(this, getPermissions())) {
            Intent intent = new Intent("ACTION_PERMISSION_RECORD");
            sendBroadcast(intent);
        }
        finish();

    }
}
