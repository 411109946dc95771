/*
 * Collects a contact name and phone number, checks them and hands the contact back to the calling
 * screen as a result. Checks run in order: number present, number format, then not the signed-in
 * user's own number; each failure shows a toast and keeps the screen open.
 */
package com.app.quaner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.net.request.UploadAddressListBean;
import com.app.quaner.net.response.LoginOrRegisterResponseInfoBean;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.MatchUtils;
import com.app.quaner.utils.PreManager;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 添加好友：输入名称和手机号，作为通讯录联系人返回（KEY_DATA）。
 * The caller uploads the returned contact with UPLOADADDRESSLIST, so this screen sends no request.
 */
public class AddFriendActivity extends BaseActivity {

    /**
     * Given by the caller and copied unchanged into the result, so the caller can tell which
     * request the result answers.
     */
    public static final String KEY_TYPE = "key_AddFriendActivity_type";
    public static final String KEY_DATA = "key_AddFriendActivity_data";

    @ViewInject(R.id.edt_name)
    private EditText edtName;
    @ViewInject(R.id.edt_phone)
    private EditText edtPhone;
    @ViewInject(R.id.btn_conform)
    private Button btnConform;

    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getStringExtra(KEY_TYPE);
        setTitle("添加好友");
        addBack(R.id.rl_back);
        setStatusBarTintResource(R.color.color_banner);
        btnConform.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.btn_conform) {
            return;
        }
        String phone = edtPhone.getText().toString().trim();
        String name = edtName.getText().toString().trim();
        if (CommonUtils.isEmpty(phone)) {
            CommonUtils.showToast("请输入手机号");
            return;
        }
        if (!MatchUtils.matchPhone(phone)) {
            CommonUtils.showToast("手机号码格式不正确");
            return;
        }
        LoginOrRegisterResponseInfoBean me = PreManager.get(getApplicationContext(), "LOGIN_USER_KEY", LoginOrRegisterResponseInfoBean.class);
        // The own-number check is skipped when no signed-in user is stored.
        if (me != null && phone.equals(me.getMobile())) {
            CommonUtils.showToast("不能添加自己为好友");
            return;
        }
        UploadAddressListBean bean = new UploadAddressListBean();
        bean.setMobile(phone);
        // Without a name the number stands for it.
        bean.setName(CommonUtils.isEmpty(name) ? phone : name);
        Intent data = new Intent();
        data.putExtra(KEY_TYPE, type);
        // putExtra accepts the bean only because UploadAddressListBean is Serializable or
        // Parcelable.
        data.putExtra(KEY_DATA, bean);
        // RESULT_OK with KEY_TYPE and KEY_DATA reaches the caller's onActivityResult.
        setResult(RESULT_OK, data);
        finish();
    }
}
