/*
 * Acts as a launch target that, on resume, starts recording through ServiceManager when the
 * manager and its recording service exist and are idle, then finishes at once. start() lets
 * callers without an activity launch it.
 */
package com.valleria.bestrecorderformusic.view.activity;

import android.content.Context;
import android.content.Intent;

import com.voicenaudio.recorderneditor.bestrecorderformusic.R;
import com.valleria.bestrecorderformusic.service.ServiceManager;

import unnamed.ActivityTransparentBinding;
import unnamed.AudioUtils;
import unnamed.BaseActivity;

public class TransparentActivity extends BaseActivity<AudioUtils, ActivityTransparentBinding> {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_transparent;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    public static void start(Context context) {
        Intent intent = new Intent(context, TransparentActivity.class);
        // NEW_TASK is required when the context is not an Activity. CLEAR_TOP reuses an existing
        // instance by clearing what sits above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A missing manager or service skips recording quietly. The recording check means a repeat
        // launch never restarts a recording in progress, and finish runs in every case.
        if (ServiceManager.getInstance() != null) {
            if (ServiceManager.getInstance().getRecordingService() != null) {
                if (!ServiceManager.getInstance().getRecordingService().isRecording()) {
                    ServiceManager.getInstance().startRecording();
                }
            }
        }
        finish();
    }
}
