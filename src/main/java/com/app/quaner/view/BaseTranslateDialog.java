package com.app.quaner.view;

import android.content.Context;
import android.view.Gravity;
import android.view.Window;

/**
 * Base of the bottom-sheet dialogs: like BaseDialog full width, but sticks to the bottom of the
 * screen, slides in from below and closes on a tap above it.
 */
public class BaseTranslateDialog extends BaseDialog {

    public BaseTranslateDialog(Context context) {
        super(context);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(android.R.style.Animation_InputMethod);
        }
        setCanceledOnTouchOutside(true);
    }
}
