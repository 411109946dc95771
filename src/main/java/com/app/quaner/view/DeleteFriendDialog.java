/*
 * Asks the user to confirm deleting a friend, shows optional custom text, and reports confirmation
 * through the inherited listener's update("true").
 */
package com.app.quaner.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.quaner.R;

public class DeleteFriendDialog extends BaseDialog {


    private RelativeLayout rlCancel;
    private RelativeLayout rlSubmit;
    private TextView tvCotent;
    /**
     * Text held until the views exist, since the layout is inflated in onCreate rather than in the
     * constructor.
     */
    private String content;

    public DeleteFriendDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle b){
        super.onCreate(b);
        setContentView(R.layout.dialog_deletefriend);
        initView();

    }

    private void initView() {
        addClickCancel();
        rlCancel=findViewById(R.id.mrl_dialog_cancel);
        rlSubmit=findViewById(R.id.mrl_dialog_confirm);
        tvCotent=findViewById(R.id.tv_content);
        // Empty text keeps the layout's default message.
        if (!TextUtils.isEmpty(content)){
            tvCotent.setText(content);
        }
        rlCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        rlSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel and confirm both dismiss the dialog; only confirm notifies the listener.
                dismiss();
                if (mListener!=null)mListener.update("true");
            }
        });
    }

    /**
     * Works before or after the dialog is first shown: before, initView applies the stored text;
     * after, the view is updated directly. Empty input is ignored, so any earlier text stays.
     */
    public void setData(String content){
        if (!TextUtils.isEmpty(content)){
            this.content=content;
            if (tvCotent!=null){
                tvCotent.setText(content);
            }
        }
    }
}
