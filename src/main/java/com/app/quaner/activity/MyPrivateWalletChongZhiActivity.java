/*
 * Recharges the personal wallet through Alipay. The 下一步 button checks the typed amount, converts
 * yuan to whole cents and sends a charge request. The reply carries encrypted payment info, which
 * onEventRunEnd decrypts with a key built from the stored login user's mobile number. The
 * decrypted string goes to the SDK's PayTask on a worker thread, and the result returns to the
 * main thread through myHandler, which shows the outcome and closes the screen on success.
 */
package com.app.quaner.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.bean.PayResult;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.request.MoneyInfoBean;
import com.app.quaner.net.response.LoginOrRegisterResponseInfoBean;
import com.app.quaner.net.response.PayInfoBean;
import com.app.quaner.net.response.PayInfoBeanResponseParams;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.DesUtils;
import com.app.quaner.utils.PreManager;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.math.BigDecimal;
import java.util.List;

/**
 * 钱包充值
 * */
public class MyPrivateWalletChongZhiActivity extends BaseActivity{

    @ViewInject(R.id.rl_alipay)
    private RelativeLayout rlAlipay;

    @ViewInject(R.id.iv_alipay)
    private ImageView ivAliPay;

    @ViewInject(R.id.edt_money)
    private EditText edtMoney;



    /**
     * Chooses the charge request: RQF_PAY (1) sends the Alipay one, and any other value sends
     * HTTP_USERWALLETCHARGEWX. It starts at 1 and in this class is only ever set to 1.
     */
    private int type;
    //支付宝
    private final static int RQF_PAY = 1;
    //微信支付
    private final static int RQF_LOGIN = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        type = 1;
        super.onCreate(savedInstanceState);
        initView();


    }

    private void initView() {
        addBack(R.id.rl_back);
        setTitle("个人钱包");
        setStatusBarTintResource(R.color.white);//通知栏所需颜色

        setRightTextClickListener("下一步", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(CommonUtils.isEmpty(edtMoney.getText().toString())){
                    CommonUtils.showToast("请输入充值金额");
                    return;
                }
                // The amount must be filled in and at most 10000. It is parsed as a double, so
                // 10000 passes and 10000.5 is refused.
                double money = Double.valueOf(edtMoney.getText().toString());
                if (money>10000){
                    CommonUtils.showToast("最多只能充值10000元");
                    return;
                }
                // Converts yuan to cents and drops any fraction of a cent without rounding: 12.345
                // becomes 1234.5 and then 1234, 0.1 becomes 10, and 100.0 becomes 10000.
                String moneyString = BigDecimal.valueOf(money).movePointRight(2).toPlainString();
                if(moneyString.contains(".")){
                    moneyString = moneyString.substring(0,moneyString.indexOf("."));
                }
               MoneyInfoBean bean = new MoneyInfoBean();
                bean.setMoney(moneyString);
                if (type == RQF_PAY) {
                    pushEvent(EventCode.HTTP_WALLETCHARGEALI, CommonUtils.getParams(bean, ActionType.WALLETCHARGEALI));
                }else {
                    pushEvent(EventCode.HTTP_USERWALLETCHARGEWX, CommonUtils.getParams(bean, ActionType.USERWALLETCHARGEWX));
                }
            }
        });
        // The Alipay row starts selected to match type 1, and tapping it sets type back to 1.
        ivAliPay.setSelected(true);
        rlAlipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 1;
                ivAliPay.setSelected(true);
            }
        });;
    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        if (event.isSuccess()) {
            // Only a successful Alipay charge is acted on here. An empty payInfo ends the handling
            // with no message.
            if (event.getEventCode() == EventCode.HTTP_WALLETCHARGEALI) {
                PayInfoBeanResponseParams params = (PayInfoBeanResponseParams) event.getReturnParamAtIndex(0);
                if (params != null && params.getInfo() != null && params.getInfo().size() > 0) {
                    List<PayInfoBean> list = params.getInfo();
                    PayInfoBean payInfoBean  = list.get(0);
                    final String desData = payInfoBean.getPayInfo();
                    if(CommonUtils.isEmpty(desData)){
                        return;
                    }
                    // Any exception while reading the stored user or decrypting is printed, and no
                    // payment starts.
                    try {
                        LoginOrRegisterResponseInfoBean loginBean = PreManager.get(getApplicationContext(), "LOGIN_USER_KEY", LoginOrRegisterResponseInfoBean.class);
                        if(loginBean!=null&&!CommonUtils.isEmpty(loginBean.getMobile())) {
                            // The 3DES key is the stored mobile number written twice followed by
                            // ab. Without a saved login user that has a mobile, no payment starts
                            // and the user is asked to log in again.
                            String decrypt = DesUtils.decrypt3DESede(loginBean.getMobile()+loginBean.getMobile()+"ab", desData);
                            final String desData2 = decrypt;
                            // PayTask.pay blocks until the payment flow ends, so it runs off the
                            // main thread and posts its result string to myHandler under PAY_FLAG.
                            // If pay throws, the exception is printed and nothing is posted.
                            Thread payThread = new Thread() {
                                public void run() {
                                    PayTask pay = new PayTask(MyPrivateWalletChongZhiActivity.this);
                                    try {
                                        String result = pay.pay(desData2);
                                        Message msg = new Message();
                                        msg.what = PAY_FLAG;
                                        msg.obj = result;
                                        myHandler.sendMessage(msg);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            };
                            payThread.start();
                        }else {
                            CommonUtils.showToast("危险操作，请重新登陆");
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            }


        } else {
            // When the charge request fails, the event's failure message is shown as a toast.
            CommonUtils.showToast(event.getFailMessage());
        }
    }

    private static final int PAY_FLAG = 1;

    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * handleMessage runs there and can show toasts and call finish.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what==PAY_FLAG) {
                PayResult result = new PayResult((String) msg.obj);
                result.getResult();
                String resultStatus = result.getResultStatus();

                // Status 9000 counts as success and closes the screen. Status 8000 means the
                // result is still being confirmed, and the screen stays open. Anything else,
                // including an empty status, shows 支付失败.
                if (!CommonUtils.isEmpty(resultStatus) && resultStatus.equals("9000")) {
                    Toast.makeText(MyPrivateWalletChongZhiActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else if (!CommonUtils.isEmpty(resultStatus) && resultStatus.equals("8000")) {
                    Toast.makeText(MyPrivateWalletChongZhiActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(MyPrivateWalletChongZhiActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };


}
