/*
 * A menu screen that passes on the group id and wallet info it was launched with. The rl_fenpei
 * row opens QuanerWalletFenPeiActivity and the rl_in_translate row opens
 * QuanerWalletInTranslateActivity. Each uses extra keys built from the target class name. This
 * screen does not finish, so backing out of either target returns here.
 */
package com.app.quaner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.net.response.GroupWalletInfoResponseBean;
import com.app.quaner.utils.CommonUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class QuanerWalletPayActivity extends BaseActivity {
    /**
     * Callers put a serialized GroupWalletInfoResponseBean under KEY_DATA and the group id under
     * KEY_ID.
     */
    public static final String KEY_DATA = "key_QuanerWalletPayActivity_data";

    public static final String KEY_ID = "key_QuanerWalletPayActivity_id";

    @ViewInject(R.id.rl_fenpei)
    private RelativeLayout rlFenPei;

    @ViewInject(R.id.rl_in_translate)
    private RelativeLayout rlInTranslate;

    private String quanerId;

    private GroupWalletInfoResponseBean info;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Both values are read once here and reused unchanged by every click.
        quanerId = getIntent().getStringExtra(KEY_ID);
        info = (GroupWalletInfoResponseBean) getIntent().getSerializableExtra(KEY_DATA);
        initView();
    }

    private void initView() {
        addBack(R.id.rl_back);
        setTitle("支付");
        setStatusBarTintResource(R.color.white);

        rlFenPei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The FenPei row does nothing unless both the wallet info and a non-empty group id
                // were received, so a tap after an incomplete launch has no effect.
                if (info != null && !CommonUtils.isEmpty(quanerId)) {
                    Intent intent = new Intent(QuanerWalletPayActivity.this, QuanerWalletFenPeiActivity.class);
                    intent.putExtra("key_QuanerWalletFenPeiActivity_data", info);
                    intent.putExtra("key_QuanerWalletFenPeiActivity_id", quanerId);
                    startActivity(intent);
                }
            }
        });

        rlInTranslate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(QuanerWalletPayActivity.this, QuanerWalletInTranslateActivity.class);
                intent.putExtra("key_QuanerWalletInTranslateActivity_data", info);
                intent.putExtra("key_QuanerWalletInTranslateActivity_id", quanerId);
                startActivity(intent);
            }
        });
    }

}
