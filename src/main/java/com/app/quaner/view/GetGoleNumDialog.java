/*
 * Asks for an amount as text and hands the trimmed input to an OnUsreListener. The input is
 * cleared on every show, and empty input shows a toast. After a valid entry the dialog closes only
 * when a listener is set.
 */
package com.app.quaner.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.quaner.R;
import com.app.quaner.net.request.JoinGroupByCodeBean;
import com.app.quaner.net.response.ContactBean;
import com.app.quaner.utils.CommonUtils;

public class GetGoleNumDialog extends BaseDialog {


    private TextView tv_cancle;
    private TextView tv_confirm;
    private EditText tv_code;
    private ContactBean user;
    private String friendGroupId;

    public GetGoleNumDialog(Context context) {
        super(context);
        setContentView(R.layout.popupwindow_get_goldnum);
        initView();

    }

    /**
     * Clearing after super.show() makes each opening start blank, even though the same instance
     * and views are reused.
     */
    @Override
    public void show() {
        super.show();
        tv_code.setText("");
    }

    private void initView() {
        tv_cancle = findViewById(R.id.tv_cancle);
        tv_confirm = findViewById(R.id.tv_confirm);
        tv_code = findViewById(R.id.tv_code);

        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                joinGroup();
            }
        });
    }

    private void joinGroup() {
        // Trimming means input made only of spaces counts as empty and is rejected with the toast.
        String code=tv_code.getText().toString().trim();
        if (TextUtils.isEmpty(code)){
            CommonUtils.showToast("请输入要赠送的圈宝数量!");
        }else {
            JoinGroupByCodeBean req=new JoinGroupByCodeBean();
            req.setGroupCode(code);
            // With no listener, the text goes nowhere and the dialog stays open.
            if (OnUsreListener!=null){
                OnUsreListener.sure(code);
                dismiss();
            }
        }

    }

    public interface OnUsreListener{
        void sure(String code);
    }

    private OnUsreListener OnUsreListener;

    public void setOnSureClickListener(OnUsreListener listener){
        this.OnUsreListener=listener;
    }

    public void setUser(ContactBean selectUser) {
        this.user=selectUser;
    }
}
