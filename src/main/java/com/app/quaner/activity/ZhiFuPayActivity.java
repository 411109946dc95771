/*
 * Asks for a payment password and then sends one of several server requests, chosen by a type
 * string from the launching Intent. getData reads the type, an optional recipient, an optional
 * invite code and the one data bean that matches the type. The right-hand "下一步" button builds a
 * request from that bean and the typed password. Zuojia, vip and fixed pay in a single request,
 * while the six wallet types first validate the password and only then, in onEventRunEnd, send
 * their stored bean. Most successes open PayResultActivity and close this screen; a wallet
 * transfer instead waits for that screen's result and passes it back to the caller.
 */
package com.app.quaner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.bean.ShouQuanStatus;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.request.GroupWalletDonateInfoBean;
import com.app.quaner.net.request.HandselVipBean;
import com.app.quaner.net.request.HandselZuoBean;
import com.app.quaner.net.request.IDSInfoBean;
import com.app.quaner.net.request.PasswordInfoBean;
import com.app.quaner.net.request.SendRedPackInfoBean;
import com.app.quaner.net.request.TurnOutWalletInfoBean;
import com.app.quaner.net.request.WelfareTxXianInfoBean;
import com.app.quaner.net.request.WithdrawalUserMoneyInfoBean;
import com.app.quaner.net.request.ZfZuoInfoBean;
import com.app.quaner.net.response.ContactBean;
import com.app.quaner.net.response.GetVipListResponseBean;
import com.app.quaner.net.response.GetZuoByCategoryResponseBean;
import com.app.quaner.net.response.LoginOrRegisterResponseInfoBean;
import com.app.quaner.net.response.SendRedPackResponseParam;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.PreManager;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;

//支付密码
public class ZhiFuPayActivity extends BaseActivity {

    @ViewInject(R.id.edt_pwd)
    private EditText edtPwd;
    @ViewInject(R.id.header_bg)
    private RelativeLayout headerBg;

    /**
     * Intent extra holding the Serializable bean for the current type. Its class must match the
     * type, e.g. a GetVipListResponseBean when KEY_TYPE is TYPE_VIP, or the cast in getData
     * throws.
     */
    public static final String KEY_DATA = "key_ZhiFuPayActivity_data";
    public static final String KEY_TYPE = "key_ZhiFuPayActivity_type";
    public static final String KEY_CODE = "key_ZhiFuPayActivity_code";//只有vip会传递
    public static final String KEY_GIVE_USER = "key_ZhiFuPayActivity_giveuser";//当赠送时需要传递
    /**
     * Key under which the string returned by PayResultActivity is handed back to this activity's
     * caller in onActivityResult.
     */
    public static final String KEY_RESUL = "key_zhifupayActivity_result";

    /**
     * 支付来源类型
     */
    public static final String TYPE_ZUOJIA = "zuojia";
    public static final String TYPE_VIP = "vip";
    public static final String TYPE_JUANXIAN = "juanxian";
    public static final String TYPE_PERSONALYINGFU = "personalyingfu";
    public static final String TYPE_PERSONALTRANSLATE = "personaltranslate";
    public static final String TYPE_QUANREDWALLET = "quanredwallet";
    public static final String TYPE_TIXIAN = "tixian";
    public static final String TYPE_WELFARE_TIXIAN = "welfare_tixian";
    public static final String TYPE_FIXED = "fixed";


    /**
     * This initial value is replaced in getData by the KEY_TYPE extra, which is null when the
     * extra is absent. With a null type no branch of the next-step handler matches, so the button
     * only runs the empty-password check.
     */
    private String type = TYPE_ZUOJIA;
    private ContactBean give_user;//赠送要转赠的对象
    private String code;//vip邀请码

    //zuojia
    private GetZuoByCategoryResponseBean zuojiaBean;
    //vip
    private GetVipListResponseBean vipBean;
    //juanxian
    private GroupWalletDonateInfoBean donateBean;
    //personalyingfu
    private IDSInfoBean idsBean;
    //personaltranslate
    private TurnOutWalletInfoBean turnOutBean;
    //quanredwallet
    private SendRedPackInfoBean sendQuanRedPackBean;
    //tixian
    private WithdrawalUserMoneyInfoBean tiXianBean;
    //福利提现
    private WelfareTxXianInfoBean welfareTiXianBean;

    /**
     * Request code for the PayResultActivity started after a wallet transfer; onActivityResult
     * reacts only to this code.
     */
    private final int REQUESTCODE_PAY = 18;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getData();
        initView();
    }

    /**
     * Reads the extras once. Because the type strings are distinct, at most one data bean field is
     * filled, the one matching the type, and the rest stay null. TYPE_FIXED fills none.
     */
    private void getData() {
        this.type = getIntent().getStringExtra(KEY_TYPE);
        // The recipient is optional. When present, zuojia and vip purchases are sent as handsel
        // requests to that user's target id instead of as pay requests.
        Serializable serializable = getIntent().getSerializableExtra(KEY_GIVE_USER);
        if (serializable != null) {
            this.give_user = (ContactBean) serializable;
        }
        this.code = getIntent().getStringExtra(KEY_CODE);

        if (TYPE_ZUOJIA.equals(this.type)) {
            zuojiaBean = (GetZuoByCategoryResponseBean) getIntent().getSerializableExtra(KEY_DATA);
        }
        if (TYPE_VIP.equals(this.type)) {
            vipBean = (GetVipListResponseBean) getIntent().getSerializableExtra(KEY_DATA);
        }
        if (TYPE_JUANXIAN.equals(this.type)) {
            donateBean = (GroupWalletDonateInfoBean) getIntent().getSerializableExtra(KEY_DATA);
        }
        if (TYPE_PERSONALYINGFU.equals(this.type)) {
            idsBean = (IDSInfoBean) getIntent().getSerializableExtra(KEY_DATA);
        }
        if (TYPE_PERSONALTRANSLATE.equals(this.type)) {
            turnOutBean = (TurnOutWalletInfoBean) getIntent().getSerializableExtra(KEY_DATA);
        }
        if (TYPE_QUANREDWALLET.equals(this.type)) {
            sendQuanRedPackBean = (SendRedPackInfoBean) getIntent().getSerializableExtra(KEY_DATA);
        }
        if (TYPE_TIXIAN.equals(this.type)) {
            tiXianBean = (WithdrawalUserMoneyInfoBean) getIntent().getSerializableExtra(KEY_DATA);
        }
        if (TYPE_WELFARE_TIXIAN.equals(this.type)) {
            welfareTiXianBean = (WelfareTxXianInfoBean) getIntent().getSerializableExtra(KEY_DATA);
        }
    }

    private void initView() {
        setTitle("支付密码");
        addBack(R.id.rl_back);
        setStatusBarTintResource(R.color.color_banner);
        headerBg.setBackgroundColor(getResources().getColor(R.color.bg_gray));

        setRightTextClickListener("下一步", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The only check is for empty text, and the raw text is sent as the password, so
                // input of a single space passes.
                if (TextUtils.isEmpty(edtPwd.getText().toString())) {
                    CommonUtils.showToast("请输入支付密码");
                } else {
                    // Zuojia and vip branch on give_user: when it is null, a pay request carries
                    // the item id and password; otherwise a handsel request also sets toUid to the
                    // recipient's target id.
                    if (TYPE_ZUOJIA.equals(type)) {
                        if (give_user == null) {
                            ZfZuoInfoBean bean = new ZfZuoInfoBean();
                            bean.setId(zuojiaBean.getId());
                            bean.setPassword(edtPwd.getText().toString());
                            pushEventBlock(EventCode.HTTP_ZFZUO, CommonUtils.getParams(bean, ActionType.ZFZUO));
                        } else {
                            HandselZuoBean bean = new HandselZuoBean();
                            bean.setId(zuojiaBean.getId());
                            bean.setPassword(edtPwd.getText().toString());
                            bean.setToUid(give_user.getTarget_id());
                            pushEventBlock(EventCode.HTTP_HANDSELZUO, CommonUtils.getParams(bean, ActionType.HANDSELZUO));
                        }
                    }
                    if (TYPE_VIP.equals(type)) {
                        if (give_user == null) {
                            ZfZuoInfoBean bean = new ZfZuoInfoBean();
                            bean.setId(vipBean.getId());
                            bean.setPassword(edtPwd.getText().toString());
                            // The invite code is attached only when KEY_CODE was supplied, and
                            // only on the self-purchase path; gifting a vip never sends it.
                            if (code != null) {
                                bean.setInCode(code);
                            }
                            pushEventBlock(EventCode.HTTP_ZFVIP, CommonUtils.getParams(bean, ActionType.ZFVIP));
                        } else {
                            HandselVipBean bean = new HandselVipBean();
                            bean.setId(vipBean.getId());
                            bean.setPassword(edtPwd.getText().toString());
                            bean.setToUid(give_user.getTarget_id());
                            pushEventBlock(EventCode.HTTP_HANDSELVIP, CommonUtils.getParams(bean, ActionType.HANDSELVIP));
                        }
                    }
                    // Wallet types send only the password here, for validation. The operation bean
                    // itself is sent later from onEventRunEnd, once HTTP_VALIDWALLETPWD succeeds.
                    if (TYPE_JUANXIAN.equals(type) || TYPE_PERSONALYINGFU.equals(type) || TYPE_PERSONALTRANSLATE.equals(type) || TYPE_QUANREDWALLET.equals(type) ||
                            TYPE_TIXIAN.equals(type) || TYPE_WELFARE_TIXIAN.equals(type)) {
                        PasswordInfoBean bean = new PasswordInfoBean();
                        bean.setPassword(edtPwd.getText().toString());
                        pushEventBlock(EventCode.HTTP_VALIDWALLETPWD, CommonUtils.getParams(bean, ActionType.VALIDWALLETPWD));
                    }
                    // The fixed type has no data bean, so the password alone goes with the
                    // BUYFIXED action.
                    if (TYPE_FIXED.equals(type)) {
                        PasswordInfoBean bean = new PasswordInfoBean();
                        bean.setPassword(edtPwd.getText().toString());
                        pushEventBlock(EventCode.HTTP_BUYFIXED, CommonUtils.getParams(bean, ActionType.BUYFIXED));
                    }
                }
            }
        });

    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        // Each branch matches one event code, so this one callback handles both halves of the
        // wallet flow: the validation reply and the operation reply that follows it.
        if (event.isSuccess()) {

            if (event.getEventCode() == EventCode.HTTP_HANDSELZUO) {
                startActivity(new Intent(this, PayResultActivity.class));
                finish();
            }
            if (event.getEventCode() == EventCode.HTTP_HANDSELVIP) {
                startActivity(new Intent(this, PayResultActivity.class));
                finish();
            }
            if (event.getEventCode() == EventCode.HTTP_ZFZUO) {
                startActivity(new Intent(this, PayResultActivity.class));
                finish();
            }
            if (event.getEventCode() == EventCode.HTTP_ZFVIP) {
                Intent intent = new Intent(ZhiFuPayActivity.this, PayResultActivity.class);
                // Only a vip whose name is exactly "1年" adds the showInfo extra; other plans open
                // the result screen without it.
                if(vipBean.getName().equals("1年")) {
                    intent.putExtra("key_PayResultActivity_showInfo", "你的个人钱包中将获得一个邀请码，他人购买时填写该邀请码能享受超级优惠价格");
                }
                startActivity(intent);
                finish();
            }

            if (event.getEventCode() == EventCode.HTTP_BUYFIXED) {
                // Reads the cached login user, sets hasFixed to true and writes it back under the
                // same key, so later reads of LOGIN_USER_KEY see the purchase.
                LoginOrRegisterResponseInfoBean bean = PreManager.get(getApplicationContext(), "LOGIN_USER_KEY", LoginOrRegisterResponseInfoBean.class);
                bean.setHasFixed(true);
                PreManager.put(getApplicationContext(), "LOGIN_USER_KEY", bean);
                startActivity(new Intent(this, PayResultActivity.class));
                finish();
            }

            // Sends the stored bean that matches the type, exactly as received in the Intent and
            // without the typed password. If that bean is null, nothing further is sent and the
            // screen stays open.
            if (event.getEventCode() == EventCode.HTTP_VALIDWALLETPWD) {
                if (type.equals(TYPE_JUANXIAN) && donateBean != null) {
                    pushEventBlock(EventCode.HTTP_GROUPWALLETDONATE, CommonUtils.getParams(donateBean, ActionType.GROUPWALLETDONATE));
                }
                if (type.equals(TYPE_PERSONALYINGFU) && idsBean != null) {
                    pushEventBlock(EventCode.HTTP_USERWALLETYFPAY, CommonUtils.getParams(idsBean, ActionType.USERWALLETYFPAY));
                }
                if (type.equals(TYPE_PERSONALTRANSLATE) && turnOutBean != null) {
                    pushEventBlock(EventCode.HTTP_TURNOUTWALLET, CommonUtils.getParams(turnOutBean, ActionType.TURNOUTWALLET));
                }
                if (type.equals(TYPE_QUANREDWALLET) && sendQuanRedPackBean != null) {
                    pushEventBlock(EventCode.HTTP_SENDREDPACK, CommonUtils.getParams(sendQuanRedPackBean, ActionType.SENDREDPACK));
                }
                if (type.equals(TYPE_TIXIAN) && tiXianBean != null) {
                    pushEventBlock(EventCode.HTTP_WITHDRAWALUSERMONEY, CommonUtils.getParams(tiXianBean, ActionType.withdrawalUserMoney));
                }
                if (type.equals(TYPE_WELFARE_TIXIAN) && welfareTiXianBean != null) {
                    pushEventBlock(EventCode.HTTP_WITHDRAWWELFARE, CommonUtils.getParams(welfareTiXianBean, ActionType.WITHDRAWWELFARE));
                }
            }
            if (event.getEventCode() == EventCode.HTTP_GROUPWALLETDONATE) {
                startActivity(new Intent(this, PayResultActivity.class));
                finish();
            }
            if (event.getEventCode() == EventCode.HTTP_USERWALLETYFPAY) {
                startActivity(new Intent(this, PayResultActivity.class));
                finish();
            }
            if (event.getEventCode() == EventCode.HTTP_TURNOUTWALLET) {
                Intent intent = new Intent(ZhiFuPayActivity.this, PayResultActivity.class);
                // The transfer amount and target go to the result screen. It is started for a
                // result instead of this screen finishing here, and onActivityResult closes this
                // screen once it returns.
                intent.putExtra("key_PayResultActivity_money", turnOutBean.getMoney());
                intent.putExtra("key_PayResultActivity_target", turnOutBean.getTarget());
                startActivityForResult(intent, REQUESTCODE_PAY);
            }
            if (event.getEventCode() == EventCode.HTTP_SENDREDPACK) {
                // Only the first info entry's status decides the outcome. SUCCESS opens the result
                // screen; NEEDSHOUQUAN shows a toast and may open the authorization screen; any
                // other status, a null param or an empty info list leaves this screen open.
                SendRedPackResponseParam responseParam = (SendRedPackResponseParam) event.getReturnParamAtIndex(0);
                if (responseParam != null && responseParam.getInfo() != null && responseParam.getInfo().size() > 0) {
                    if (ShouQuanStatus.SUCCESS.getType().equals(responseParam.getInfo().get(0).getStatus())) {
                        startActivity(new Intent(ZhiFuPayActivity.this, PayResultActivity.class));
                        finish();
                    }
                    if (ShouQuanStatus.NEEDSHOUQUAN.getType().equals(responseParam.getInfo().get(0).getStatus())) {
                        CommonUtils.showToast("授权请求已经发出");
                        // The authorization screen is opened only when there is a non-empty friend
                        // group id to pass it. Without one, the activity just finishes after the
                        // toast.
                        if(sendQuanRedPackBean != null && !CommonUtils.isEmpty(sendQuanRedPackBean.getFriendGroupId())) {
                            Intent intent = new Intent(this, QuanerWalletShouQuanActivity.class);
                            intent.putExtra("key_QuanerWalletInTranslateActivity_id", sendQuanRedPackBean.getFriendGroupId());
                            startActivity(intent);
                        }
                        finish();
                    }

                }
            }
            // Both withdrawal kinds end the same way, so they share one branch.
            if (event.getEventCode() == EventCode.HTTP_WITHDRAWALUSERMONEY || event.getEventCode() == EventCode.HTTP_WITHDRAWWELFARE) {
                startActivity(new Intent(this, PayResultActivity.class));
                finish();
            }
        } else {
            // Any failed request, including a rejected password at the validation step, shows the
            // event's fail message and leaves the screen open for another try.
            CommonUtils.showToast(event.getFailMessage());
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whatever the result code, returning from the transfer result screen closes this
        // activity. Only RESULT_OK with non-null data forwards the result string to the caller
        // under KEY_RESUL.
        if (requestCode == REQUESTCODE_PAY) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    String result = data.getStringExtra("key_PayResultActivity_result");
                    Intent intent = new Intent();
                    intent.putExtra(KEY_RESUL, result);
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
