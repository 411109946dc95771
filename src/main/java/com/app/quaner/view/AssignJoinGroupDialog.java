package com.app.quaner.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.app.quaner.R;

/**
 * Asks whether to agree to join a circle. Agree passes "ok" to mListener, refuse passes "no";
 * both close the dialog first.
 */
public class AssignJoinGroupDialog extends BaseDialog {

    private TextView tvAgree;
    private TextView tvRefuse;

    public AssignJoinGroupDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_assign_join_group);
        initView();
    }

    private void initView() {
        tvAgree = findViewById(R.id.tv_agree);
        tvRefuse = findViewById(R.id.tv_refuse);
        tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    mListener.update("ok");
                }
            }
        });
        tvRefuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    mListener.update("no");
                }
            }
        });
    }
}
