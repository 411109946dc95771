/*
 * Collects a reason, an amount and one target account, personal or group, and sends a wallet
 * transfer for the group id from the intent. Two text watchers keep at most one target field
 * filled. onEventRunEnd reads the status of the first returned item. SUCCESS closes the screen.
 * NEEDSHOUQUAN forwards the wallet info and group id to QuanerWalletShouQuanActivity and closes.
 * Any other status leaves the screen open.
 */
package com.app.quaner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.bean.ShouQuanStatus;
import com.app.quaner.bean.TurnOutWalletType;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.request.GroupWalletTurnOutInfoBean;
import com.app.quaner.net.response.GroupWalletInfoResponseBean;
import com.app.quaner.net.response.GroupWalletTurnOutResponseParam;
import com.app.quaner.utils.CommonUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 圈内钱包-转账
 **/
public class QuanerWalletInTranslateActivity extends BaseActivity {

    public static final String KEY_DATA = "key_QuanerWalletInTranslateActivity_data";
    private GroupWalletInfoResponseBean dataBean;
    private String quanerId;

    /**
     * Both keys are reused when forwarding to QuanerWalletShouQuanActivity.
     */
    public static final String KEY_ID = "key_QuanerWalletInTranslateActivity_id";

    @ViewInject(R.id.edt_resason)
    private EditText edtRason;
    @ViewInject(R.id.edt_inaccount)
    private EditText edtInAccount;
    @ViewInject(R.id.edt_inmoney)
    private EditText edtInMoney;
    @ViewInject(R.id.edt_inqunaccount)
    private EditText edtInQuanAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataBean = (GroupWalletInfoResponseBean) getIntent().getSerializableExtra(KEY_DATA);
        quanerId = getIntent().getStringExtra(KEY_ID);
        initView();
    }

    private void initView() {
        addBack(R.id.rl_back);
        setTitle("内部转账");
        setStatusBarTintResource(R.color.white);
        setRightTextClickListener("下一步", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run as reason, then at least one account field, then amount; the first
                // gap shows a toast and stops.
                if (CommonUtils.isEmpty(edtRason.getText().toString())) {
                    CommonUtils.showToast("请输入转账事由");
                    return;
                }
                if (CommonUtils.isEmpty(edtInAccount.getText().toString()) && CommonUtils.isEmpty(edtInQuanAccount.getText().toString())) {
                    CommonUtils.showToast("请输入转账账号");
                    return;
                }
                if (CommonUtils.isEmpty(edtInMoney.getText().toString())) {
                    CommonUtils.showToast("请输入转账金额");
                    return;
                }
                // The amount is sent as the raw text; nothing here parses it as a number.
                GroupWalletTurnOutInfoBean infoBean = new GroupWalletTurnOutInfoBean();
                infoBean.setFriendGroupId(quanerId);
                infoBean.setDescription(edtRason.getText().toString());
                infoBean.setMoney(edtInMoney.getText().toString());
                // The personal field wins when filled; the watchers below normally leave only one
                // of the two non-empty.
                if (!CommonUtils.isEmpty(edtInAccount.getText().toString())) {
                    infoBean.setType(TurnOutWalletType.PERSONAL.getType());
                    infoBean.setTarget(edtInAccount.getText().toString());
                } else if (!CommonUtils.isEmpty(edtInQuanAccount.getText().toString())) {
                    infoBean.setTarget(edtInQuanAccount.getText().toString());
                    infoBean.setType(TurnOutWalletType.QUN.getType());
                }
                pushEvent(EventCode.HTTP_GROUPWALLETTURNOUT, CommonUtils.getParams(infoBean, ActionType.GROUPWALLETTURNOUT));
            }
        });
        // Typing a personal account empties the group field. That setText fires the other watcher
        // with empty text, which its isEmpty check ignores, so the two fields never clear each
        // other in a loop.
        edtInAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString()))
                    edtInQuanAccount.setText("");
            }
        });
        // Mirror of the watcher above, for the group account field.
        edtInQuanAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString()))
                    edtInAccount.setText("");
            }
        });
    }


    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        if (event.isSuccess()) {
            if (event.getEventCode() == EventCode.HTTP_GROUPWALLETTURNOUT) {
                GroupWalletTurnOutResponseParam walletTurnOutResponseParam = (GroupWalletTurnOutResponseParam) event.getReturnParamAtIndex(0);
                // Only the first info element is checked; a null or empty list leaves the screen
                // as it is.
                if (walletTurnOutResponseParam != null && walletTurnOutResponseParam.getInfo() != null &&
                        walletTurnOutResponseParam.getInfo().size() > 0) {
                    if (ShouQuanStatus.SUCCESS.getType().equals(walletTurnOutResponseParam.getInfo().get(0).getStatus())) {
                        CommonUtils.showToast("转账成功");
                        finish();
                    }
                    if (ShouQuanStatus.NEEDSHOUQUAN.getType().equals(walletTurnOutResponseParam.getInfo().get(0).getStatus())) {
                        CommonUtils.showToast("授权请求已经发出");
                        // Forwards under this class's own key constants.
                        Intent intent = new Intent(this,QuanerWalletShouQuanActivity.class);
                        intent.putExtra(QuanerWalletInTranslateActivity.KEY_DATA,dataBean);
                        intent.putExtra(QuanerWalletInTranslateActivity.KEY_ID,quanerId);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        } else {
            CommonUtils.showToast(event.getFailMessage());
        }
    }
}
