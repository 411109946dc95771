/*
 * Lets the user pick a paid plan and buy it for themselves or as a gift, optionally with an invite
 * code. onCreate loads the plan list and the user info; their responses fill the grid and, through
 * setCodeView, the invite-code panel. The confirm and gift buttons both need a selected plan and
 * both end in the same wallet-check request. Its response in onEventRunEnd compares the balance
 * with the plan's rebate or price and then opens the wallet, top-up or payment screen. The fields
 * selectBean, selectUser and selectInCode carry that state between the click handlers, the gift
 * dialog and the response handler.
 */
package com.app.quaner.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.adapter.VipGridAdapter;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.request.EmptyInfoBean;
import com.app.quaner.net.response.ContactBean;
import com.app.quaner.net.response.GetVipListResponseBean;
import com.app.quaner.net.response.GetVipListResponseParam;
import com.app.quaner.net.response.LoginOrRegisterResponseInfoBean;
import com.app.quaner.net.response.LoginRegisterResponseParams;
import com.app.quaner.net.response.PrivateWalletResponseParams;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.PreManager;
import com.app.quaner.view.AddFriendAlertDialog;
import com.app.quaner.view.AlertDialog;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class VipDetailsActivity extends BaseActivity {

    public static final String KEY_DATA = "key_VipListActivity_data";
    @ViewInject(R.id.lv_vip)
    private GridView lvVip;
    @ViewInject(R.id.btn_confirm)
    private Button btnConfirm;
    @ViewInject(R.id.tv_super_vip)
    private TextView superVip;
    @ViewInject(R.id.give_user)
    private View give_user;
    @ViewInject(R.id.go_web_intor)
    private ImageView go_web_intor;
    /**
     * Given to the adapter when it is built; later plan lists reach the grid through updateData.
     */
    private List<GetVipListResponseBean> vipList = new ArrayList<>();
    private VipGridAdapter adapter;
    /**
     * Null until a grid cell is tapped; both buttons refuse to go on while it is null.
     */
    private GetVipListResponseBean selectBean;
    private LoginOrRegisterResponseInfoBean userInfo;
    private EditText code_input;
    /**
     * Gift recipient. It is set when the gift dialog is confirmed, cleared when the wallet check
     * fails, and added to the payment intent only when it is non-null.
     */
    private ContactBean selectUser;
    /**
     * Request code for the member picker opened by the gift button.
     */
    private int CODE_DATA = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initData();
        initView();
    }

    private void initView() {
        setTitle("超级会员");

        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        spanBuilder.append("欢迎订阅超级会员");
        // The span from 4 to 8 colours the last four characters of the eight-character title.
        spanBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FC7506")), 4, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        superVip.setText(spanBuilder);

        addBack(R.id.rl_back);
        findViewById(R.id.header_bg).setBackgroundColor(Color.TRANSPARENT);
        setStatusBarTintResource(R.color.color_banner);


        code_input = findViewById(R.id.code_input);
        // This preset text is replaced in setCodeView by the user's own invite code when the
        // server returns one.
        code_input.setText("Appjob");

        // When MainActivity.openZj is 0, the buy_show view is hidden.
        if(MainActivity.openZj==0){
            findViewById(R.id.buy_show).setVisibility(View.GONE);
        }


        adapter = new VipGridAdapter(this, vipList);
        lvVip.setAdapter(adapter);
        lvVip.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter highlights the cell and selectBean keeps the plan, so tapping
                // another cell replaces both.
                adapter.setSelectPosition(position);
                VipDetailsActivity.this.selectBean = (GetVipListResponseBean) adapter.getItem(position);
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectBean == null) {
                    CommonUtils.showToast("请选择套餐");
                    return;
                }

                // The length check applies only while the code option is on. It counts whatever
                // the field holds, including the preset text.
                if(selectInCode){
                    if(code_input.getText().toString().length()!=6){
                        CommonUtils.showToast("请填写6位邀请码!");
                        return;
                    }
                }

                // Confirm does not pay directly. It starts the wallet check, and the response
                // decides whether to pay, top up or open a wallet.
                pushEventBlock(EventCode.HTTP_CHECKANDGETUSERWALLET, CommonUtils.getParams(null, ActionType.CHECKANDGETUSERWALLET));

            }
        });

        give_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectBean == null) {
                    CommonUtils.showToast("请选择套餐");
                    return;
                }
                // selectInCode starts true and only the code_select listener set up in setCodeView
                // flips it. Gifting therefore needs the user to untick the code option, which is
                // offered only when codeUse is above zero.
                if (selectInCode) {
                    CommonUtils.showToast("赠送无法使用邀请码");
                    return;
                }

                Intent intent = new Intent(VipDetailsActivity.this, SelectQuanerMemberNewActivity.class);
                intent.putExtra("key_SelectQuanerMemberNewActivity_type","key_SelectQuanerMemberNewActivity_singUser");
                // The chosen member comes back through onActivityResult.
                startActivityForResult(intent, CODE_DATA);
            }
        });
        go_web_intor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(VipDetailsActivity.this,UrlWebClientActivity.class);
                intent.putExtra("key_UrlWebClientActivity_title","邀请码介绍");
                intent.putExtra("url","http://www.app-site.example/apphttp/03.html");
                startActivity(intent);
            }
        });
    }
    /**
     * Starts true. Read by both buttons, by the balance comparison and by the payment intent.
     */
    private boolean selectInCode=true;
    private void setCodeView() {
        // codeUse is parsed as an integer and only values above zero show the panel. Values 1 to 3
        // get a matching hint; any other positive value, for example 5, shows the panel with the
        // hint unchanged.
        int code = Integer.valueOf(userInfo.getCodeUse());
        if(code>0){
            switch (code) {
                case 3:
                    code_input.setHint("请输入邀请码(可使用三次)");
                    break;
                case 2:
                    code_input.setHint("请输入邀请码(可使用二次)");
                    break;
                case 1:
                    code_input.setHint("请输入邀请码(可使用一次)");
                    break;
            }
            findViewById(R.id.code_content).setVisibility(View.VISIBLE);
            ImageView img=findViewById(R.id.code_select);
            if(!TextUtils.isEmpty(userInfo.getInCode())){
                code_input.setText(userInfo.getInCode());
            }
            // The adapter and the checkbox image are set to the current flag before the listener
            // is attached, so the first tap flips from that starting value.
            adapter.setShowRebate(selectInCode);
            img.setSelected(selectInCode);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectInCode=!selectInCode;
                    adapter.setShowRebate(selectInCode);
                    img.setSelected(selectInCode);
                }
            });

        }
    }

    /**
     * Both requests are sent without a progress view. Their responses are told apart by event
     * code, so arrival order does not matter.
     */
    private void initData() {
        bean = PreManager.get(getApplicationContext(), "LOGIN_USER_KEY", LoginOrRegisterResponseInfoBean.class);
        pushEventNoProgress(EventCode.HTTP_GETSVIPLIST, CommonUtils.getParams(new EmptyInfoBean(), ActionType.GETSVIPLIST));
        pushEventNoProgress(EventCode.HTTP_GETUSERINFO, CommonUtils.getParams(new EmptyInfoBean(), ActionType.GETUSERINFO));
    }

    private void refreshView(final List<GetVipListResponseBean> viplist) {
        // Two or more plans use two grid columns; a single plan fills one. refreshView is only
        // called with a non-empty list.
        if (viplist.size() > 1) {
            lvVip.setNumColumns(2);
        } else {
            lvVip.setNumColumns(1);
        }
        adapter.updateData(viplist);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles any OK result that carries data, without comparing requestCode. Only the first
        // contact in the key_data list is used.
        if (resultCode == RESULT_OK&&data!=null) {
            final ArrayList<ContactBean> dataList = (ArrayList<ContactBean>) data.getSerializableExtra("key_data");
            ContactBean contactBean = dataList.get(0);
            final AddFriendAlertDialog dialog = new AddFriendAlertDialog(this);
            dialog.setText("是否确定赠送【" + selectBean.getName() + "】会员给【" + contactBean.getName() + "】", "取消", "确定");
            dialog.setListener(new AddFriendAlertDialog.Listener() {
                @Override
                public void add() {
                }

                // The gift purchase is started from the dialog's cancel() callback, and add() does
                // nothing. selectUser is set first so that a later payment intent carries the
                // recipient.
                @Override
                public void cancel() {
                    selectUser = dataList.get(0);
                    pushEventBlock(EventCode.HTTP_CHECKANDGETUSERWALLET, CommonUtils.getParams(null, ActionType.CHECKANDGETUSERWALLET));

                }
            });
            dialog.show();


        }
    }
/**
 * Logged-in user loaded from preferences under LOGIN_USER_KEY in initData.
 */
private LoginOrRegisterResponseInfoBean bean;



    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        if (event.isSuccess()) {
            if (event.getEventCode() == EventCode.HTTP_GETSVIPLIST) {
                GetVipListResponseParam param = (GetVipListResponseParam) event.getReturnParamAtIndex(0);
                // Only a non-empty plan list updates the grid; a null or empty one leaves it as it
                // is.
                if (param != null && param.getInfo() != null && param.getInfo().size() > 0) {
                    refreshView(param.getInfo());
                }
            } else if (event.getEventCode() == EventCode.HTTP_CHECKANDGETUSERWALLET) {
                PrivateWalletResponseParams returnParam = (PrivateWalletResponseParams) event.getReturnParamAtIndex(0);
                // An empty info list is taken to mean no wallet exists. The recipient is dropped
                // and the dialog offers the wallet-opening screen.
                if(returnParam.getInfo().size()==0){
                    selectUser = null;
                    //若已开通跳转充值页面,若未开通显示弹窗，提示开通账户。
                    final AlertDialog dialog = new AlertDialog(this);
                    dialog.show("还未开通个人钱包!", "立即开通", "取消");
                    dialog.setListener(new AlertDialog.Listener() {
                        @Override
                        public void cancel() {
                            dialog.dismiss();
                        }

                        @Override
                        public void sure() {
                            Intent intent = new Intent(VipDetailsActivity.this, MyPrivateWalletKaiTongActivity.class);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    });
                }else {
                    // The cost depends on the code toggle: rebate when the code is used, price
                    // otherwise. For example, with rebate 90, price 100 and balance 95, the code
                    // path goes to payment (95 ≥ 90), while without the code the low-balance
                    // dialog shows (95 < 100).
                    float val=0;
                    if(selectInCode){
                        val = Float.parseFloat(selectBean.getRebate());
                    }else {
                        val = Float.parseFloat(selectBean.getPrice());
                    }
                    float userVal = Float.parseFloat(returnParam.getInfo().get(0).getMoney());
                    if (userVal < val) {
                        // Cleared so that a later confirm does not carry an old gift recipient.
                        selectUser = null;
                        final AlertDialog dialog = new AlertDialog(this);
                        dialog.show("余额不足!", "立即充值", "取消");
                        dialog.setListener(new AlertDialog.Listener() {
                            @Override
                            public void cancel() {
                                dialog.dismiss();
                            }

                            @Override
                            public void sure() {
                                Intent intent = new Intent(VipDetailsActivity.this, MyPrivateWalletActivity.class);
                                startActivity(intent);
                                dialog.dismiss();
                            }
                        });
                    } else {
                        // With enough balance, passes the plan, the optional recipient and the
                        // optional code to the payment screen, then finishes this screen.
                        Intent intent = new Intent(VipDetailsActivity.this, ZhiFuPayActivity.class);
                        intent.putExtra("key_ZhiFuPayActivity_type", "vip");
                        intent.putExtra("key_ZhiFuPayActivity_data", selectBean);
                        if (selectUser != null) {
                            intent.putExtra("key_ZhiFuPayActivity_giveuser", selectUser);
                        }
                        if(selectInCode){
                            intent.putExtra("key_ZhiFuPayActivity_code", code_input.getText().toString());
                        }
                        startActivity(intent);
                        finish();
                    }
                }
            }else if(event.getEventCode()==EventCode.HTTP_GETUSERINFO){
                LoginRegisterResponseParams param = (LoginRegisterResponseParams) event.getReturnParamAtIndex(0);
                // Only the first user entry is used. setCodeView reads userInfo, so it must run
                // after this assignment.
                if (param != null && param.getInfo() != null && param.getInfo().get(0) != null) {
                    userInfo= param.getInfo().get(0);
                    setCodeView();
                }
            }
        } else {
            // A failure of any of the three requests shows its message.
            CommonUtils.showToast(event.getFailMessage());
        }
    }

}
