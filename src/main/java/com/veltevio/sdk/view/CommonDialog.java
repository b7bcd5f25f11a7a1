package com.veltevio.sdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A message dialog built in code: the content text above one positive button.
 */
public class CommonDialog {

    /**
     * Shows the dialog over the activity. The button closes the dialog and then runs
     * positiveBtnListener; with isCanFinish false the dialog can't be cancelled.
     */
    public void show(Activity activity, CommonDialogData data) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        int padding = dp(activity, 20);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        layout.setPadding(padding, padding, padding, padding);
        layout.setMinimumWidth(dp(activity, 280));

        TextView contentView = new TextView(activity);
        contentView.setText(data.content);
        contentView.setTextColor(Color.parseColor("#333333"));
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        contentView.setGravity(Gravity.CENTER);
        layout.addView(contentView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        final View.OnClickListener listener = data.positiveBtnListener;
        Button positiveBtn = new Button(activity);
        positiveBtn.setText(data.positiveBtnString);
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        btnParams.topMargin = padding;
        layout.addView(positiveBtn, btnParams);

        dialog.setContentView(layout);
        dialog.setCancelable(data.isCanFinish);
        dialog.setCanceledOnTouchOutside(data.isCanFinish);
        dialog.show();
    }

    private static int dp(Activity activity, int value) {
        return (int) (value * activity.getResources().getDisplayMetrics().density + 0.5f);
    }
}
