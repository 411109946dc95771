/*
 * Lets the user edit their nickname. The current name comes in through the KEY_DATA intent extra
 * and prefills the field, and the clear button empties it. Tapping the title bar's right text
 * sends an UPDATEUSERINFO request with the typed name, unless the field is blank. When that
 * request succeeds, the screen shows a confirmation toast and closes.
 */
package com.app.quaner.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.request.UpdateUserInfoBean;
import com.app.quaner.utils.CommonUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class NameActivity extends BaseActivity {

    /**
     * Intent extra holding the current name. A missing or empty value leaves the field blank.
     */
    public static final String KEY_DATA = "key_NameActivity_data";
    @ViewInject(R.id.edt_name)
    private EditText edtName;
    @ViewInject(R.id.rl_clear)
    private RelativeLayout rlClear;
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initView();
    }

    private void initData() {
        name = getIntent().getStringExtra(KEY_DATA);
        if (!CommonUtils.isEmpty(name)) {
            edtName.setText(name);
        }
    }

    private void initView() {
        addBack(R.id.rl_back);
        setTitle("名字");
        setStatusBarTintResource(R.color.color_banner);
        rlClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtName.setText("");
            }
        });
        setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Blank input stops here with a toast and sends no request.
                if (CommonUtils.isEmpty(edtName.getText().toString())) {
                    CommonUtils.showToast("输入完整");
                } else {
                    UpdateUserInfoBean bean = new UpdateUserInfoBean();
                    bean.setNickName(edtName.getText().toString());
                    pushEventBlock(EventCode.HTTP_UPDATEUSERINFO, CommonUtils.getParams(bean, ActionType.UPDATEUSERINFO));
                }
            }
        });
    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);

        // Only a successful update closes the screen. A failed update gets no handling here beyond
        // the base class, so the screen stays open and keeps the typed text.
        if (event.isSuccess() && event.getEventCode() == EventCode.HTTP_UPDATEUSERINFO) {
            CommonUtils.showToast("修改成功");
            finish();
        }
    }
}
