/*
 * Built entirely in code: the text sits above a full-width horizontal bar, centred on black.
 * getProgress reads back from the bar, so the bar's value is what callers see, not the text.
 */
package com.veltevio.h5.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The opaque splash overlay: a loading line with the percentage and a progress bar.
 */
public class SplashLoadingView extends LinearLayout {
    private final ProgressBar mProgressBar;
    private final TextView mText;

    public SplashLoadingView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.BLACK);
        mText = new TextView(context);
        mText.setTextColor(Color.WHITE);
        addView(mText);
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // With a maximum of 100, progress is a percentage. The bar clamps out-of-range values but
        // the text shows the raw number, so 150 gives a full bar and 加载中 150%.
        mProgressBar.setMax(100);
        addView(mProgressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Sets the label to 加载中 0% at once, so the text is never blank.
        setProgress(0);
    }

    public int getProgress() {
        return mProgressBar.getProgress();
    }

    public void setProgress(int progress) {
        mProgressBar.setProgress(progress);
        mText.setText("加载中 " + progress + "%");
    }
}
