/*
 * A confirm dialog made of a detail text and a confirm view that hands the attached object to the
 * inherited listener and then closes. setData and setDetail can be called at any time after
 * construction.
 */
package com.app.quaner.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.app.quaner.R;
import com.app.quaner.utils.CommonUtils;

public class MyAlertDialog extends BaseDialog {
    private TextView tvDetail;
    private TextView tvConfirm;
    private String detail;
    private Object mObject;

    public MyAlertDialog(Context context) {
        super(context);
        setContentView(R.layout.popupwindow_alertdialog);
        initView();
    }

    private void initView() {
        addClickCancel();
        tvDetail = findViewById(R.id.tv_alert_detail);
        tvConfirm = findViewById(R.id.tv_confirm);
        if (!CommonUtils.isEmpty(detail)) {
            tvDetail.setText(detail);
        }
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional and the dialog closes on confirm either way; mObject is
                // passed as null if setData was never called.
                if (mListener != null) {
                    mListener.update(mObject);
                }
                dismiss();
            }
        });
    }

    public void setData(Object object) {
        mObject = object;
    }

    public void setDetail(String detail) {
        this.detail = detail;
        if (tvDetail != null) {
            tvDetail.setText(detail);
        }
    }
}
