/*
 * Collects the message, total amount in yuan, share count and paying wallet for a group red
 * packet, then passes a SendRedPackInfoBean to ZhiFuPayActivity and closes. The send button
 * revalidates everything: all three fields are required, the amount must be from 1 to 10000, and
 * the count may be at most 70 times the amount. Two text watchers mirror the amount into the price
 * label and into the selected wallet's field, and clear a count that is too high. The wallet rows
 * switch the shared type field that the send button reads, and parseAmount turns unparsable text
 * into NaN so that no exception is thrown.
 */
package com.app.quaner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.bean.PayType;
import com.app.quaner.net.request.SendRedPackInfoBean;
import com.app.quaner.utils.CommonUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class QuanWalletFaQiActivity extends BaseActivity {
    /**
     * The group id read from this extra is copied into the request bean as the friend group id.
     */
    public static final String KEY_ID = "key_QuanWalletFaQiActivity_id";
    private String groupId;
    @ViewInject(R.id.tv_money)
    private TextView tvMoney;
    @ViewInject(R.id.edt_liuyan)
    private EditText edtLiuYan;
    @ViewInject(R.id.edt_jine)
    private EditText edtJinE;
    @ViewInject(R.id.rl_personwallet)
    private RelativeLayout rlPersonWallet;
    @ViewInject(R.id.iv_select)
    private ImageView ivSelect;
    @ViewInject(R.id.edt_personwallet)
    private EditText edtPersonWallet;
    @ViewInject(R.id.rl_quanerwallet)
    private RelativeLayout rlQuanerWallet;
    @ViewInject(R.id.iv_quanerselect)
    private ImageView ivQuanerSelect;
    @ViewInject(R.id.edt_quanerwallet)
    private EditText edtQuanerWallet;
    @ViewInject(R.id.edt_fenshu)
    private EditText edtFenShu;
    @ViewInject(R.id.btn_fa)
    private Button btnFa;
    /**
     * The default matches the initial icon state set in initView, where the personal wallet row
     * starts selected.
     */
    private PayType type = PayType.PERSONWALLET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupId = getIntent().getStringExtra(KEY_ID);
        initView();
    }

    private void initView() {
        addBack(R.id.rl_back);
        setTitle("财神到");
        setStatusBarTintResource(R.color.redofrecord);
        ivSelect.setSelected(true);
        ivQuanerSelect.setSelected(false);
        btnFa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String liuyan = edtLiuYan.getText().toString();
                String fenshu = edtFenShu.getText().toString();

                if (CommonUtils.isEmpty(liuyan)) {
                    CommonUtils.showToast("请输入留言");
                    return;
                }
                if (CommonUtils.isEmpty(edtJinE.getText().toString())) {
                    CommonUtils.showToast("请输入金额");
                    return;
                }
                if (CommonUtils.isEmpty(fenshu)) {
                    CommonUtils.showToast("请输入份数");
                    return;
                }
                double amount = parseAmount(edtJinE.getText().toString());
                // NaN fails the range test too; since NaN > 10000 is false, text such as "1.2.3"
                // shows the minimum-amount message.
                if (Double.isNaN(amount) || amount < 1 || amount > 10000) {
                    CommonUtils.showToast(amount > 10000 ? "最高只能10000元" : "最低只能1元");
                    return;
                }
                // The count limit is 70 shares per yuan, so an amount of 2 allows at most 140
                // shares.
                if (Double.valueOf(fenshu) > amount * 70) {
                    CommonUtils.showToast("超过最大份数");
                    return;
                }
                // The amount is typed in yuan and sent in fen, so 25 becomes "2500".
                String jine = "" + Math.round(100 * amount);

                //发送到服务器数据
                SendRedPackInfoBean bean = new SendRedPackInfoBean();
                // The count is sent as the text typed, while the money is sent as the converted
                // fen string.
                bean.setCount(fenshu);
                bean.setDescription(liuyan);
                bean.setFriendGroupId(groupId);
                bean.setMoney(jine);
                // The wallet last picked through the two rows decides the payment type.
                bean.setType(type.getType());
                //传递到支付界面
                Intent intent = new Intent(QuanWalletFaQiActivity.this, ZhiFuPayActivity.class);
                intent.putExtra("key_ZhiFuPayActivity_type", "quanredwallet");
                intent.putExtra("key_ZhiFuPayActivity_data", bean);
                startActivity(intent);
                // The form closes once the payment screen starts, so going back from payment skips
                // it.
                finish();
            }
        });

        // Picking a wallet copies the current amount into that wallet's field and clears the other
        // one.
        rlPersonWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = PayType.PERSONWALLET;
                ivSelect.setSelected(true);
                ivQuanerSelect.setSelected(false);
                edtPersonWallet.setText(edtJinE.getText().toString());
                edtQuanerWallet.setText("");
            }
        });

        rlQuanerWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = PayType.QUANWALLET;
                ivQuanerSelect.setSelected(true);
                ivSelect.setSelected(false);
                edtPersonWallet.setText("");
                edtQuanerWallet.setText(edtJinE.getText().toString());
            }
        });

        edtJinE.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String s1 = s.toString();
                // An out-of-range amount returns before the label and wallet fields change, so
                // they keep their last accepted value: typing "0.5" shows the minimum toast and
                // leaves them unchanged. Empty text skips the check and clears them, and NaN
                // passes both comparisons.
                if (!CommonUtils.isEmpty(s1)) {
                    double money = parseAmount(s1);
                    if (money > 10000) {
                        CommonUtils.showToast("最高只能10000元");
                        return;
                    } else if (money < 1) {
                        CommonUtils.showToast("最低只能1元");
                        return;
                    }
                }
                tvMoney.setText("￥ "+s1);
                if (type == PayType.PERSONWALLET) {
                    edtPersonWallet.setText(s1);
                    edtQuanerWallet.setText("");
                } else if (type == PayType.QUANWALLET) {
                    edtPersonWallet.setText("");
                    edtQuanerWallet.setText(s1);

                }
            }
        });

        edtFenShu.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String s1 = s.toString();
                String jine = edtJinE.getText().toString();
                if (!CommonUtils.isEmpty(s1)) {
                    if (CommonUtils.isEmpty(edtJinE.getText().toString())) {
                        CommonUtils.showToast("请输入金额");
                        // Clearing the count triggers this watcher again with empty text, which
                        // returns without doing anything.
                        edtFenShu.setText("");
                        return;
                    } else {
                        // The count is read as an integer and compared with 70 times the decimal
                        // amount: with "1.5" entered, a count of 106 exceeds 105 and is cleared.
                        int fenshu = Integer.valueOf(s1);
                        // The amount may hold decimal text, so it is parsed as a decimal here.
                        double money = parseAmount(jine);
                        if (fenshu > (money * 70)) {
                            CommonUtils.showToast("超过最大份数");
                            edtFenShu.setText("");
                            return;
                        }
                    }
                }
            }
        });

    }

    /**
     * Returns NaN for text that is not a number, so callers test the result instead of catching
     * NumberFormatException.
     */
    private static double parseAmount(String text) {
        try {
            return Double.valueOf(text);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }
}
