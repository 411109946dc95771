/*
 * Collects a withdrawal request: amount, account typed twice, and account holder name. It checks
 * these against the wallet balance fetched on each onResume. The "下一步" action runs the checks in
 * order and stops at the first one that fails. When all pass, it packs the values into a
 * WithdrawalUserMoneyInfoBean and hands it to ZhiFuPayActivity with type "tixian". The actual
 * submission therefore happens on that screen, not here.
 */
package com.app.quaner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.request.WithdrawalUserMoneyInfoBean;
import com.app.quaner.net.response.PrivateWalletBean;
import com.app.quaner.net.response.PrivateWalletResponseParams;
import com.app.quaner.utils.CommonUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 提现
 */
public class MyPrivateWalletTiXianActivity extends BaseActivity {
    @ViewInject(R.id.tv_wallet_yue)private TextView tvWallet;//钱包余额
    @ViewInject(R.id.edt_outmoney)private EditText edtOutMoney;//提现金额
    @ViewInject(R.id.edt_translate_account)private EditText edtAccount;//提现账号
    @ViewInject(R.id.edt_translate_again_account)private EditText edtAgainAccount;//再次输入提现账号
    @ViewInject(R.id.edt_name)private EditText edtName;//提现人姓名
    /**
     * Null until the wallet reply arrives. Until then, tapping next stops with "数据有误".
     */
    private PrivateWalletBean bean;//我的钱包

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetched on every resume, so the balance check uses the latest amount.
        getWallet();
    }

    private void getWallet(){
        pushEventNoProgress(EventCode.HTTP_CHECKANDGETUSERWALLET,CommonUtils.getParams(null, ActionType.CHECKANDGETUSERWALLET));//获取钱包信息
    }

    private void initView() {
        addBack(R.id.rl_back);
        setTitle("提现");
        setStatusBarTintResource(R.color.white);
        setRightTextClickListener("下一步", new View.OnClickListener() {//下一步
            @Override
            public void onClick(View v) {
                // Only presence is checked here. Whether the amount is a valid number is tested
                // further down, after the account and name checks.
                if (CommonUtils.isEmpty(edtOutMoney.getText().toString())){
                    CommonUtils.showToast("请输入提现金额");
                    return;
                }

                if (CommonUtils.isEmpty(edtAccount.getText().toString())){
                    CommonUtils.showToast("请输入提现账号");
                    return;
                }

                // Both account fields must match exactly, including spaces. Empty is already
                // excluded above.
                if (!edtAccount.getText().toString().equals(edtAgainAccount.getText().toString())){
                    CommonUtils.showToast("支付宝账号不一致");
                    return;
                }

                if (CommonUtils.isEmpty(edtName.getText().toString())){
                    CommonUtils.showToast("请输入支付宝名字");
                    return;
                }

                if (bean == null){
                    CommonUtils.showToast("数据有误");
                    return;
                }

                // A value that does not parse, such as "1.2.3", gives the same message as an empty
                // amount.
                double outMoney;
                try {
                    outMoney = Double.valueOf(edtOutMoney.getText().toString());
                } catch (NumberFormatException e) {
                    CommonUtils.showToast("请输入提现金额");
                    return;
                }
                // The comparison is strict, so withdrawing the whole balance is allowed. For
                // example, with a balance of 50, entering 50 passes and 50.01 is rejected.
                if (outMoney > Double.valueOf(bean.getMoney())){
                    CommonUtils.showToast("提现金额大于余额");
                    return;
                }

                WithdrawalUserMoneyInfoBean wumib = new WithdrawalUserMoneyInfoBean();
                wumib.setAccount(edtAccount.getText().toString());
                // The amount is sent as the raw typed text, not the parsed double.
                wumib.setMoney(edtOutMoney.getText().toString());
                wumib.setName(edtName.getText().toString());

                Intent intent = new Intent(MyPrivateWalletTiXianActivity.this,ZhiFuPayActivity.class);
                intent.putExtra("key_ZhiFuPayActivity_data",wumib);
                intent.putExtra("key_ZhiFuPayActivity_type","tixian");
                startActivity(intent);
                // Finishing here means backing out of the payment screen does not return to this
                // form.
                finish();
            }
        });
    }

    /**
     * Handles the wallet reply and a withdrawal success event. A success event closes the screen.
     */
    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        if (event.isSuccess()){
            if (event.getEventCode() == EventCode.HTTP_CHECKANDGETUSERWALLET){
                PrivateWalletResponseParams pwrp = (PrivateWalletResponseParams) event.getReturnParamAtIndex(0);
                if (pwrp != null && pwrp.getInfo() != null && pwrp.getInfo().size() > 0){
                    // Only the first wallet entry is used; its money is both displayed and
                    // compared against.
                    bean = pwrp.getInfo().get(0);
                    tvWallet.setText(CommonUtils.getFromXiaoShu(""+bean.getMoney(),3));
                }
            }

            if (event.getEventCode() == EventCode.HTTP_WITHDRAWALUSERMONEY){
                CommonUtils.showToast("提现成功");
                finish();
            }
        }else {
            CommonUtils.showToast(event.getFailMessage());
        }
    }
}
