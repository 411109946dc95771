package com.app.quaner.view;

import android.content.Context;
import android.widget.TextView;

import com.app.quaner.R;

/**
 * Asks whether to agree to join a circle. Agree passes "ok" to mListener, refuse passes "no";
 * both close the dialog first.
 */
public class AssignJoinGroupDialog extends BaseDialog {


    public AssignJoinGroupDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_assign_join_group);
        initView();
    }

    private void initView() {
        reportOnClick(R.id.tv_agree, "ok");
        reportOnClick(R.id.tv_refuse, "no");
    }
}
