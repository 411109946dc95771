/*
 * Shows a tip whose confirm button opens the VIP list screen, saves true under the PreManager key
 * "expireTips", and then dismisses the dialog.
 */
package com.app.quaner.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.app.quaner.MyApplication;
import com.app.quaner.R;
import com.app.quaner.activity.VipListActivity;
import com.app.quaner.utils.PreManager;

public class ExpireTipsDialog extends BaseDialog {

    private TextView tv_confirm;
    public ExpireTipsDialog(Context context) {
        super(context);
        setContentView(R.layout.popupwindow_expire_tips_dialog);

        initView();
    }

    private void initView() {
        tv_confirm = findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is started from the context the dialog was built with, and no task
                // flag is added.
                Intent vip = new Intent(mContext, VipListActivity.class);
                mContext.startActivity(vip);
                PreManager.put(MyApplication.instance.getApplicationContext(), "expireTips",true);
                dismiss();
            }
        });
    }
}
