/*
 * Lets the user confirm or edit a place name prefilled from a map POI, and passes the non-empty
 * text to the inherited listener's update on submit.
 */
package com.app.quaner.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.app.quaner.R;
import com.app.quaner.utils.CommonUtils;
import com.baidu.mapapi.search.core.PoiInfo;

public class SavePoiDialog extends BaseDialog {
    private RelativeLayout rlCancel, rlSubmit;
    private EditText edtAddress;
    private PoiInfo poiInfo;
    public SavePoiDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_savepoi);
        initView();
    }

    private void initView() {
        addClickCancel();
        rlCancel = (RelativeLayout)findViewById(R.id.mrl_dialog_cancel);
        rlSubmit = (RelativeLayout)findViewById(R.id.mrl_dialog_confirm);
        edtAddress = (EditText) findViewById(R.id.edt_address);
        // setData may run before onCreate, while edtAddress is still null. In that case the stored
        // poiInfo name is applied here instead.
        if (poiInfo != null && !TextUtils.isEmpty(poiInfo.name)) {
            edtAddress.setText(poiInfo.name);
        }

        rlCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dismiss();
            }
        });

        rlSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String address = edtAddress.getText().toString();

                // An empty field shows a toast and stops. The submit handler does not dismiss the
                // dialog; only cancel does.
                if (TextUtils.isEmpty(address)) {
                    CommonUtils.showToast("请输入完整");
                    return;
                }

                if (mListener != null) {
                    mListener.update(address);
                }
            }
        });
    }

    public void setData(PoiInfo data) {
        poiInfo = data;
        // After onCreate the field is updated directly. Here data must be non-null, because its
        // name is read without a check.
        if(null != edtAddress) {
            edtAddress.setText(data.name);
        }
    }

}
