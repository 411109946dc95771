package com.app.quaner.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.app.quaner.R;

/**
 * Base of the app's centred dialogs: no title, transparent window background (the layout draws
 * its own card), full width. Subclasses set their layout with setContentView, in the constructor
 * or in onCreate, and may report a result through mListener.
 */
public class BaseDialog extends Dialog {

    /** The context the dialog was built with (Dialog's own field is hidden in the SDK). */
    protected Context mContext;

    /** Result callback shared by the simple dialogs; each dialog documents what it passes. */
    protected DialogListener mListener;

    public BaseDialog(Context context) {
        super(context);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Only dialogs that call addClickCancel close on a tap outside.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            // A floating window is reset to wrap_content when its decor is built, so the width is
            // applied here, once the content exists.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Lets the user close the dialog: the layout's tv_cancel view (when it has one) dismisses it,
     * and so does a tap outside. Call it after setContentView.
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

    /** A tap on the view closes the dialog and passes result to mListener */
    protected void reportOnClick(int viewId, final String result) {
        findViewById(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    mListener.update(result);
                }
            }
        });
    }

    public void setListener(DialogListener listener) {
        mListener = listener;
    }

    public interface DialogListener {
        void update(Object object);
    }
}
