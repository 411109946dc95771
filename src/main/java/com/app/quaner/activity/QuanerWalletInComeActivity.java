/*
 * Routes taps on three rows to QuanerWalletFenTanActivity, QuanerWalletJuanXianActivity and
 * QuanerWalletFaKuanActivity, forwarding the wallet info and group id from its own intent. The
 * role read from the group extra in onCreate decides access to the last one; any role but MAIN
 * gets a dialog instead.
 */
package com.app.quaner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.bean.GroupRoleType;
import com.app.quaner.net.response.GroupBeanInfo;
import com.app.quaner.net.response.GroupWalletInfoResponseBean;
import com.app.quaner.view.MyAlertDialog;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 圈内钱包-收入
 **/
public class QuanerWalletInComeActivity extends BaseActivity {

    public static final String KEY_DATA = "key_QuanerWalletInComeActivity_data";
    public static final String KEY_QUANDATA = "key_QuanerWalletInComeActivity_quandata";
    public static final String KEY_ID = "key_QuanerWalletInComeActivity_id";

    @ViewInject(R.id.rl_fentan)
    private RelativeLayout rlFenTan;
    @ViewInject(R.id.rl_fakuan)
    private RelativeLayout rlFaKuan;
    @ViewInject(R.id.rl_juanxian)
    private RelativeLayout rlJuanXian;

    private GroupWalletInfoResponseBean info;
    private MyAlertDialog alertDialog;
    private GroupBeanInfo groupBean;
    /**
     * Stays COMMON when no group extra is passed.
     */
    private GroupRoleType roleType = GroupRoleType.COMMON;
    private String quanerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        quanerId = getIntent().getStringExtra(KEY_ID);
        info = (GroupWalletInfoResponseBean) getIntent().getSerializableExtra(KEY_DATA);
        groupBean = (GroupBeanInfo) getIntent().getSerializableExtra(KEY_QUANDATA);
        if (groupBean != null) {
            // Only a group role equal to MAIN's type gives MAIN; any other value, null included,
            // maps to COMMON.
            if (GroupRoleType.MAIN.getType().equals(groupBean.getGroupRole())) {
                roleType = GroupRoleType.MAIN;
            } else {
                roleType = GroupRoleType.COMMON;
            }
        }
        initView();
    }

    private void initView() {
        addBack(R.id.rl_back);
        setTitle("收入");
        setStatusBarTintResource(R.color.white);
        rlFenTan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QuanerWalletInComeActivity.this, QuanerWalletFenTanActivity.class);
                // Uses the target's own key constants, matching what QuanerWalletFenTanActivity
                // reads in onCreate.
                intent.putExtra(QuanerWalletFenTanActivity.KEY_DATA, info);
                intent.putExtra(QuanerWalletFenTanActivity.KEY_ID, quanerId);
                startActivity(intent);
            }
        });
        rlJuanXian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QuanerWalletInComeActivity.this, QuanerWalletJuanXianActivity.class);
                // These targets get literal key strings, which must stay equal to the keys those
                // activities read.
                intent.putExtra("key_QuanerWalletJuanXianActivity_data", info);
                intent.putExtra("key_QuanerWalletJuanXianActivity_id", quanerId);
                startActivity(intent);
            }
        });
        rlFaKuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (roleType == GroupRoleType.MAIN) {
                    Intent intent = new Intent(QuanerWalletInComeActivity.this, QuanerWalletFaKuanActivity.class);
                    intent.putExtra("key_QuanerWalletFaKuanActivity_data", info);
                    intent.putExtra("key_QuanerWalletFaKuanActivity_id", quanerId);
                    startActivity(intent);
                } else {
                    // The isShowing check stops repeated taps from reshowing an already open
                    // dialog.
                    if (!alertDialog.isShowing()) {
                        alertDialog.setDetail("非群主，无法使用此功能");
                        alertDialog.show();
                    }
                }
            }
        });
        // Built at the end of initView; the click handler only reads it on a tap, which comes
        // after onCreate, so it is set by then.
        alertDialog = new MyAlertDialog(this);

    }
}
