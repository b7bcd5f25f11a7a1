package com.veltevio.sdk.view;

import android.view.View;

/**
 * What a CommonDialog shows: the text, the positive button's label and click, and whether the
 * user may dismiss the dialog (back key, touch outside).
 */
public class CommonDialogData {
    public boolean isSingleBtn;
    public String positiveBtnString;
    public String content;
    public View.OnClickListener positiveBtnListener;
    public boolean isCanFinish = true;
}
