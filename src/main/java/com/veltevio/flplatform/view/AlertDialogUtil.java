package com.veltevio.flplatform.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class AlertDialogUtil {
    /**
     * Asks whether to leave the game: "退出" runs exit, "取消" runs cancel, backing out runs
     * onCancel.
     */
    public static void popExitGame(Activity activity, DialogInterface.OnClickListener exit,
                                   DialogInterface.OnCancelListener onCancel,
                                   DialogInterface.OnClickListener cancel) {
        // The negative button dismisses without firing onCancel, so both handlers may need the
        // same work; a null listener still closes the dialog.
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("确定退出游戏吗？")
                .setPositiveButton("退出", exit)
                .setNegativeButton("取消", cancel)
                .setOnCancelListener(onCancel)
                .show();
    }
}
