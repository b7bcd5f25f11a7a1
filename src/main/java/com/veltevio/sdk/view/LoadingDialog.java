package com.veltevio.sdk.view;

import android.app.Activity;
import android.app.ProgressDialog;

import com.veltevio.sdk.bridge.ActivityLifeCycleHelper;

/**
 * A spinning progress dialog with a message, over the activity now in front.
 */
public class LoadingDialog {

    public void show(String msg) {
        Activity activity = ActivityLifeCycleHelper.getCurrentActivity();
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(msg);
        dialog.show();
    }
}
