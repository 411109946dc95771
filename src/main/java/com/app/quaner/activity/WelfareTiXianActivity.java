/*
 * Withdraws money from a group's welfare fund. onResume fetches the fund info for groupId each
 * time the screen shows, and onEventRunEnd keeps the first entry in bean and displays its balance.
 * The click handler checks the amount, the account typed twice and the name. It also requires bean
 * to be loaded and the amount not to exceed the balance, then sends the withdrawal with wekfareId.
 * A successful withdrawal shows a dialog whose dismissal closes the activity.
 */
package com.app.quaner.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.request.GroupIdBean;
import com.app.quaner.net.request.WelfareTxXianInfoBean;
import com.app.quaner.net.response.GetGroupWelfareInfoParams;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.view.MyAlertDialog;
import com.lidroid.xutils.view.annotation.ViewInject;

/*
 * 福利金提现
 */
public class WelfareTiXianActivity extends BaseActivity {
    @ViewInject(R.id.tv_wallet_yue)
    private TextView tvWallet;

    @ViewInject(R.id.edt_outmoney)
    private EditText edtOutMoney;

    @ViewInject(R.id.edt_translate_account)
    private EditText edtAccount;

    @ViewInject(R.id.edt_translate_again_account)
    private EditText edtAgainAccount;

    @ViewInject(R.id.edt_name)
    private EditText edtName;

    @ViewInject(R.id.sj_price)
    private TextView sj_price;

    /**
     * Fund info from the latest GETGROUPWELFAREINFO reply; it stays null until a reply with
     * entries arrives, which blocks withdrawal.
     */
    private GetGroupWelfareInfoParams.GroupWelfareBeanInfo bean;

    private MyAlertDialog alertDialog;

    private int wekfareId;
    private String groupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 0 when the intent has no wekfareId extra.
        wekfareId = getIntent().getIntExtra("wekfareId", 0);
        groupId = getIntent().getStringExtra("groupId");
        alertDialog = new MyAlertDialog(this);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume, not only on create, so the balance is reloaded whenever the user
        // comes back.
        getWelfare();

    }

    private void getWelfare() {
        // With an empty groupId no request is sent and bean stays null.
        if (!CommonUtils.isEmpty(groupId)) {
            GroupIdBean bean = new GroupIdBean();
            bean.setGroupId(groupId);
            pushEventNoProgress(EventCode.HTTP_GETGROUPWELFAREINFO, CommonUtils.getParams(bean, ActionType.GETGROUPWELFAREINFO));
        }
    }

    private void initView() {
        addBack(R.id.rl_back);
        setTitle("提现");
        setStatusBarTintResource(R.color.white);

        edtOutMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                if (!TextUtils.isEmpty(s)) {
                    // Shows the entered amount times 0.85, e.g. typing 100 displays 85.0; an empty
                    // field shows 0.
                    sj_price.setText(Float.valueOf(s.toString()) * 0.85 + "");
                } else {
                    sj_price.setText("0");
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        findViewById(R.id.btn_conform).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //提现
                if (CommonUtils.isEmpty(edtOutMoney.getText().toString())) {
                    CommonUtils.showToast("请输入提现金额");
                    return;
                }
                if (CommonUtils.isEmpty(edtAccount.getText().toString())) {
                    CommonUtils.showToast("请输入提现账号");
                    return;
                }
                // Both account fields must match exactly, character for character.
                if (!edtAccount.getText().toString().equals(edtAgainAccount.getText().toString())) {
                    CommonUtils.showToast("支付宝账号不一致");
                    return;
                }
                if (CommonUtils.isEmpty(edtName.getText().toString())) {
                    CommonUtils.showToast("请输入支付宝名字");
                    return;
                }

                // Guards against tapping before the fund info has loaded.
                if (bean == null) {
                    CommonUtils.showToast("数据有误");
                    return;
                }


                // Compared as doubles: with a balance of 50, entering 50 passes while 50.01 is
                // rejected.
                if (Double.valueOf(edtOutMoney.getText().toString()) > Double.valueOf(bean.getData().getMoney())) {
                    CommonUtils.showToast("提现金额大于余额");
                    return;
                } else {
                    // This local bean shadows the field bean, which holds the fund info.
                    WelfareTxXianInfoBean bean = new WelfareTxXianInfoBean();
                    bean.setZfb(edtAccount.getText().toString());
                    bean.setMoney(edtOutMoney.getText().toString());
                    bean.setZfbmz(edtName.getText().toString());
                    bean.setWelfareId(wekfareId + "");
                    pushEventBlock(EventCode.HTTP_WITHDRAWWELFARE, CommonUtils.getParams(bean, ActionType.WITHDRAWWELFARE));

                }

            }
        });

    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        if (event.isSuccess()) {

            if (event.getEventCode() == EventCode.HTTP_GETGROUPWELFAREINFO) {
                //福利金信息
                GetGroupWelfareInfoParams params = (GetGroupWelfareInfoParams) event.getReturnParamAtIndex(0);
                // Only the first info entry is used; an empty or missing list leaves the previous
                // bean and balance text in place.
                if (params != null && params.getInfo() != null && params.getInfo().size() > 0) {
                    bean = params.getInfo().get(0);
                    tvWallet.setText(CommonUtils.getFromXiaoShu(bean.getData().getMoney() + "", 3));
                }
            }
            if (event.getEventCode() == EventCode.HTTP_WITHDRAWWELFARE) {
                // Only shows the dialog if it is not already open, so a repeated success does not
                // stack another one.
                if (!alertDialog.isShowing()) {
                    alertDialog.setDetail("申请成功，等待其他成员确认，通过后，我们将在审核后24小时内发货。");
                    alertDialog.show();
                    // The listener is attached after show, which still catches the later dismissal
                    // and finishes the activity.
                    alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            finish();
                        }
                    });
                }
            }


        } else {

            // A failure of either request only shows the server message; bean and the fields keep
            // their values.
            CommonUtils.showToast(event.getFailMessage());
        }
    }
}
