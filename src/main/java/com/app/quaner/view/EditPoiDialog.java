/*
 * Lets the user rename or delete a Baidu map point of interest. The layout is inflated in
 * onCreate, and the edit box is prefilled with the PoiInfo name. Cancel closes the dialog, delete
 * calls the DeleteListener, and confirm passes the non-empty text to the inherited listener's
 * update.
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

public class EditPoiDialog extends BaseDialog {


    private RelativeLayout rlCancel;
    private RelativeLayout rlSubmit;
    private RelativeLayout rlDelete;
    private EditText edtAddress;
    /**
     * Point being edited; held so initView can prefill the name when setData runs before the first
     * show.
     */
    private PoiInfo poiInfo;
    private DeleteListener deleteListener;

    public EditPoiDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle b){
        super.onCreate(b);
        setContentView(R.layout.dialog_editpoi);
        initView();

    }

    private void initView() {
        addClickCancel();
        rlCancel=findViewById(R.id.mrl_dialog_cancel);
        rlDelete=findViewById(R.id.mrl_dialog_delete);
        rlSubmit=findViewById(R.id.mrl_dialog_confirm);
        edtAddress=findViewById(R.id.edt_address);
        if (poiInfo!=null&&!TextUtils.isEmpty(poiInfo.name)){
            edtAddress.setText(poiInfo.name);
        }
        rlCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        rlDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Neither delete nor a valid confirm dismisses the dialog; only cancel closes it
                // here.
                if (deleteListener!=null)deleteListener.onDelete();
            }
        });
        rlSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only empty text is rejected; whitespace-only text passes because it is not
                // trimmed.
                String address=edtAddress.getText().toString();
                if (TextUtils.isEmpty(address)){
                    CommonUtils.showToast("请输入完整");
                }else {
                    if (mListener != null) {
                        mListener.update(address);
                    }
                }
            }
        });
    }

    public interface DeleteListener{
        void onDelete();
    }

    public void setOnDeleteListener(DeleteListener listener){
        this.deleteListener=listener;
    }

    /**
     * Before the views exist, only the data is stored; afterwards the edit box is overwritten at
     * once with the name.
     */
    public void setData(PoiInfo data){
        this.poiInfo=data;
        if (edtAddress!=null){
            edtAddress.setText(poiInfo.name);
        }
    }
}
