/*
 * Collects a reason, a target and an amount for an internal wallet transfer, hands them to the
 * payment screen and relays its result. When opened from a chat with a user number, the personal
 * account field is prefilled and locked and the group account row is hidden. The two account
 * fields exclude each other, because text in one clears the other. Whatever the payment screen
 * returns, this activity finishes, and only a successful result that carries data is passed back
 * to the caller under KEY_RESULT.
 */
package com.app.quaner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.bean.TurnOutWalletType;
import com.app.quaner.net.request.TurnOutWalletInfoBean;
import com.app.quaner.utils.CommonUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 个人钱包内部转账
 */

public class MyPrivateWalletInTranslateActivity extends BaseActivity {

    /**
     * Intent extra keys read in onCreate, through which a caller supplies the target user number
     * and whether it came from a chat.
     */
    public static final String KEY_NUMBER = "key_MyPrivateWalletInTranslateActivity_number";
    public static final String KEY_FROMCHAT = "key_MyPrivateWalletInTranslateActivity_fromchat";
    private String number;//从聊天页传递来的个人转账用户
    private boolean isFromChat = false;//是否是从聊天页转过来
    /**
     * Request code that matches the payment screen's reply in onActivityResult.
     */
    private final int REQUESTCODE_PAY = 0x11;
    public static final String KEY_RESULT = "key_myprivatewalletactivity_result";


    @ViewInject(R.id.ll_quanaccount)
    private LinearLayout llQuanerAccount;

    @ViewInject(R.id.edt_resason)
    private EditText edtRason;

    @ViewInject(R.id.edt_inaccount)
    private EditText edtInAccount;//转入账号

    @ViewInject(R.id.edt_inqunaccount)
    private EditText edtInQuanAccount;//转入Quan号

    @ViewInject(R.id.edt_inmoney)
    private EditText edtInMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        number = getIntent().getStringExtra(KEY_NUMBER);//从聊天页传递来的个人转账用户
        isFromChat = getIntent().getBooleanExtra(KEY_FROMCHAT, false);
        initView();
    }


    private void initView() {
        addBack(R.id.rl_back);
        setTitle("内部转账");
        setStatusBarTintResource(R.color.white);
        if (isFromChat) {//从聊天页过来
            llQuanerAccount.setVisibility(View.GONE);
            // With an empty number the field stays editable even when coming from a chat.
            if (!CommonUtils.isEmpty(number)) {
                edtInAccount.setText(number);
                edtInAccount.setEnabled(false);//不可编辑
            }
        } else {
            llQuanerAccount.setVisibility(View.VISIBLE);
        }
        edtInAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the other field fires that field's watcher with empty text, which does
                // nothing, so the two watchers do not loop.
                if (!TextUtils.isEmpty(s.toString())) {
                    edtInQuanAccount.setText("");
                }
            }
        });
        edtInQuanAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    edtInAccount.setText("");
                }
            }
        });

        setRightTextClickListener("下一步", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //转账
                if (CommonUtils.isEmpty(edtRason.getText().toString())) {
                    CommonUtils.showToast("请输入转账事由");
                    return;
                }
                // Only one of the two targets is needed, and the amount is passed on as typed with
                // no numeric check here.
                if (CommonUtils.isEmpty(edtInAccount.getText().toString()) && CommonUtils.isEmpty(edtInQuanAccount.getText().toString())) {
                    CommonUtils.showToast("请输入转账账号");
                    return;
                }
                if (CommonUtils.isEmpty(edtInMoney.getText().toString())) {
                    CommonUtils.showToast("请输入转账金额");
                    return;
                }
                //下一步，进入支付页

                TurnOutWalletInfoBean walletInfoBean = new TurnOutWalletInfoBean();
                walletInfoBean.setDescription(edtRason.getText().toString());
                walletInfoBean.setMoney(edtInMoney.getText().toString());
                // If both fields hold text, the personal account wins and the type is PERSONAL;
                // otherwise the group number is sent with type QUN.
                if (!CommonUtils.isEmpty(edtInAccount.getText().toString())) {
                    walletInfoBean.setType(TurnOutWalletType.PERSONAL.getType());
                    walletInfoBean.setTarget(edtInAccount.getText().toString());
                } else if (!CommonUtils.isEmpty(edtInQuanAccount.getText().toString())) {
                    walletInfoBean.setTarget(edtInQuanAccount.getText().toString());
                    walletInfoBean.setType(TurnOutWalletType.QUN.getType());
                }

                Intent intent = new Intent(MyPrivateWalletInTranslateActivity.this, ZhiFuPayActivity.class);
                // The payment screen receives a type string marking a personal transfer and the
                // bean under its data key.
                intent.putExtra("key_ZhiFuPayActivity_type", "personaltranslate");
                intent.putExtra("key_ZhiFuPayActivity_data", walletInfoBean);
                startActivityForResult(intent, REQUESTCODE_PAY);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUESTCODE_PAY) {
            // A cancelled payment, or a successful one without data, finishes without setting a
            // result, so the caller gets Android's default RESULT_CANCELED.
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // The payment screen's result string is copied across under this activity's
                    // own KEY_RESULT key.
                    String result = data.getStringExtra("key_zhifupayActivity_result");
                    Intent intent = new Intent();
                    intent.putExtra(KEY_RESULT, result);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    finish();
                }
            } else {
                finish();
            }

        }
    }

}
