/*
 * Changes the payment password. The form takes the old password and the new one twice, checks them
 * locally, then sends one blocking SETUSERWALLETPWD request. The reply closes the screen on
 * success or shows the failure message.
 */
package com.app.quaner.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.request.PasswordBean;
import com.app.quaner.utils.CommonUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 修改支付密码
 */
public class MyPrivateWalletUpdatePwdActivity extends BaseActivity {
    @ViewInject(R.id.edt_oldpwd) private EditText edtOldPwd;//旧密码
    @ViewInject(R.id.edt_newpwd) private EditText edtNewPwd;//新密码
    @ViewInject(R.id.edt_renewpwd) private EditText edtReNewPwd;//重复新密码
    @ViewInject(R.id.btn_conform) private Button btnConform;//确认

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        addBack(R.id.rl_back);
        setTitle("修改支付密码");
        setStatusBarTintResource(R.color.white);
        btnConform.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three fields must be filled before any comparison, so an empty pair cannot
                // pass the match check.
                if (CommonUtils.isEmpty(edtOldPwd.getText().toString()) ||
                        CommonUtils.isEmpty(edtNewPwd.getText().toString()) ||
                        CommonUtils.isEmpty(edtReNewPwd.getText().toString())){
                    CommonUtils.showToast("请输入完整");
                    return;
                }
                // Only the two new entries are compared; the old password is checked by the
                // server.
                if (!edtNewPwd.getText().toString().equals(edtReNewPwd.getText().toString())){
                    CommonUtils.showToast("两次输入不一致");
                    return;
                }
                PasswordBean pb = new PasswordBean();
                pb.setOld(edtOldPwd.getText().toString());
                pb.setPassword(edtNewPwd.getText().toString());
                // Sent as a blocking event, so the user cannot submit twice while it runs.
                pushEventBlock(EventCode.HTTP_SETUSERWALLETPWD,CommonUtils.getParams(pb, ActionType.SETUSERWALLETPWD));
            }
        });
    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        // Replies with any other event code are ignored, including their failures.
        if (event.getEventCode() == EventCode.HTTP_SETUSERWALLETPWD){
            if (event.isSuccess()){
                CommonUtils.showToast("重置成功");
                finish();
            }else {
                CommonUtils.showToast(event.getFailMessage());
            }
        }
    }
}
