/*
 * Reads a group id and wallet info from the launching Intent and shows an amount field. The right
 * title-bar action sends the typed amount and the group id to ZhiFuPayActivity and then closes
 * this screen.
 */
package com.app.quaner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.net.request.GroupWalletDonateInfoBean;
import com.app.quaner.net.response.GroupWalletInfoResponseBean;
import com.app.quaner.utils.CommonUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class QuanerWalletJuanXianActivity extends BaseActivity {
    /**
     * Callers put a serialized GroupWalletInfoResponseBean under KEY_DATA and the group id string
     * under KEY_ID.
     */
    public static final String KEY_DATA = "key_QuanerWalletJuanXianActivity_data";

    public static final String KEY_ID = "key_QuanerWalletJuanXianActivity_id";

    private GroupWalletInfoResponseBean dataBean;

    private String quanerId;

    @ViewInject(R.id.edt_jine)
    private EditText edtJine;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        dataBean = (GroupWalletInfoResponseBean) getIntent().getSerializableExtra(KEY_DATA);
        // If KEY_ID is absent, quanerId stays null and is passed on as the group id unchanged.
        quanerId = getIntent().getStringExtra(KEY_ID);
        initView();
    }

    private void initView() {
        setTitle("捐献");
        addBack(R.id.rl_back);
        setStatusBarTintResource(R.color.white);

        setRightTextClickListener("下一步", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The only check is for empty text. The amount goes on exactly as typed, as a
                // string, without being parsed as a number.
                if (CommonUtils.isEmpty(edtJine.getText().toString())) {
                    CommonUtils.showToast("请输入金额");
                } else {
                    GroupWalletDonateInfoBean bean = new GroupWalletDonateInfoBean();
                    bean.setFriendGroupId(quanerId);
                    bean.setMoney(edtJine.getText().toString());

                    Intent intent = new Intent(QuanerWalletJuanXianActivity.this, ZhiFuPayActivity.class);
                    // The "juanxian" tag goes with the bean, so the payment screen receives both
                    // the operation type and the data.
                    intent.putExtra("key_ZhiFuPayActivity_type", "juanxian");
                    intent.putExtra("key_ZhiFuPayActivity_data", bean);
                    startActivity(intent);
                    // finish() removes this screen, so backing out of the payment screen skips the
                    // amount entry.
                    finish();
                }
            }
        });

    }

}
