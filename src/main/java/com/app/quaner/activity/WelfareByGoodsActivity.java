/*
 * Order form for a welfare goods item, which arrives as the "goods" extra together with "groupId".
 * The confirm button checks the recipient name, address and phone, then sends an
 * HTTP_BUYWELFAREGOODS event with those fields, the optional mark and the goods id. A successful
 * response shows a notice dialog whose dismissal closes the activity, and any failed event shows
 * its message as a toast.
 */
package com.app.quaner.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.request.BuyWelfareGoodsBean;
import com.app.quaner.net.response.ListWelfareGoodsResponseParams;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.view.MyAlertDialog;
import com.lidroid.xutils.view.annotation.ViewInject;

public class WelfareByGoodsActivity extends BaseActivity {
    @ViewInject(R.id.btn_conform)
    private Button btn_conform;
    @ViewInject(R.id.tv_wallet_yue)
    private TextView tvWallet;
    @ViewInject(R.id.edt_translate_account)
    private EditText edtAccount;
    @ViewInject(R.id.edt_translate_again_account)
    private EditText edtAgainAccount;
    @ViewInject(R.id.edt_outmoney)
    private EditText edtOutMoney;
    @ViewInject(R.id.mark)
    private EditText mark;

    private MyAlertDialog alertDialog;
    private ListWelfareGoodsResponseParams.listWelfareGoodsBean goods;
    private String groupId;

    private int wekfareId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate, before initView, because the title text and the later order request
        // both use it.
        goods = (ListWelfareGoodsResponseParams.listWelfareGoodsBean) getIntent().getSerializableExtra("goods");
        groupId = getIntent().getStringExtra("groupId");
        tvWallet.setText(goods.getTitle());
        alertDialog = new MyAlertDialog(this);

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        addBack(R.id.rl_back);
        setTitle("交易填写");
        setStatusBarTintResource(R.color.white);
        btn_conform.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The three empty checks run in the order name, address, phone, and stop at the
                // first empty field with its own toast.
                if (CommonUtils.isEmpty(edtAccount.getText().toString())) {
                    CommonUtils.showToast("请输入收货人");
                    return;
                }
                if (CommonUtils.isEmpty(edtAgainAccount.getText().toString())) {
                    CommonUtils.showToast("请输入收货地址");
                    return;
                }
                if (CommonUtils.isEmpty(edtOutMoney.getText().toString())) {
                    CommonUtils.showToast("请输入联系电话");
                    return;
                }
                // The phone must be exactly 11 characters and start with "1"; "13800000000"
                // passes, while "1380000000" (10 characters) or "23800000000" are rejected. Other
                // characters are not checked.
                if ((edtOutMoney.getText().toString().length() == 11) && edtOutMoney.getText().toString().startsWith("1")) {

                } else {
                    CommonUtils.showToast("请输入正确的11位联系电话");
                    return;
                }
                if (goods == null) {
                    CommonUtils.showToast("数据有误");
                    return;
                }
                BuyWelfareGoodsBean bean = new BuyWelfareGoodsBean();
                bean.setGroupId(groupId);
                bean.setAddress(edtAgainAccount.getText().toString());
                bean.setGoodsId(goods.getId() + "");
                bean.setName(edtAccount.getText().toString());
                bean.setPhone(edtOutMoney.getText().toString());
                // The mark is not validated and is sent even when empty.
                bean.setMark(mark.getText().toString());
                pushEventNoProgress(EventCode.HTTP_BUYWELFAREGOODS, CommonUtils.getParams(bean, ActionType.BUYWELFAREGOODS));
            }
        });
    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        if (event.isSuccess()) {
            if (event.getEventCode() == EventCode.HTTP_BUYWELFAREGOODS) {
                // The dialog is not opened a second time while it is already showing.
                if (!alertDialog.isShowing()) {
                    alertDialog.setDetail("申请成功，等待其他成员确认，通过后，我们将在审核后24小时内发货。");
                    alertDialog.show();
                    alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            // Dismissing the success dialog closes the form, so it cannot be sent
                            // twice from the same screen.
                            WelfareByGoodsActivity.this.finish();
                        }
                    });
                }
            }
        } else {

            // Any failed event shows its message, whatever its event code.
            CommonUtils.showToast(event.getFailMessage());
        }
    }
}
