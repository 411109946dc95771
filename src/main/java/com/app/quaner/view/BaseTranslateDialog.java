package com.app.quaner.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.app.quaner.R;

/**
 * Base of the bottom-sheet dialogs: full width, sticks to the bottom of the screen and slides in
 * from below.
 */
public class BaseTranslateDialog extends Dialog {

    /** The context the dialog was built with (Dialog's own field is hidden in the SDK). */
    protected Context mContext;

    public BaseTranslateDialog(Context context) {
        super(context);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(android.R.style.Animation_InputMethod);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Lets the user close the sheet: the layout's tv_cancel view (when it has one) dismisses it,
     * and so does a tap above the sheet. Call it after setContentView.
     */
    protected void addClickCancel() {
        setCanceledOnTouchOutside(true);
        View cancel = findViewById(R.id.tv_cancel);
        if (cancel != null) {
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }
}
