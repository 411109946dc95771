/*
 * Shows the personal wallet: the balance and, when the server returns one, the user's invite code,
 * which is copied to the clipboard on tap. getWallet runs on every onResume and sends the wallet
 * and user-info requests, so the figures reload whenever the screen comes back, for example after
 * a sub-screen closes. onEventRunEnd matches each finished event by code. The wallet reply writes
 * tvYue, and the user-info reply stores userInfo and then calls setIncodeView. The other rows only
 * open the related wallet screens.
 */
package com.app.quaner.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.request.EmptyInfoBean;
import com.app.quaner.net.response.LoginOrRegisterResponseInfoBean;
import com.app.quaner.net.response.LoginRegisterResponseParams;
import com.app.quaner.net.response.PrivateWalletBean;
import com.app.quaner.net.response.PrivateWalletResponseParams;
import com.app.quaner.utils.CommonUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 我的个人钱包
 * */
public class MyPrivateWalletActivity extends BaseActivity{

    @ViewInject(R.id.rl_chong)
    private RelativeLayout rlChongZhi;

    @ViewInject(R.id.rl_tixian)
    private RelativeLayout rlTiXian;

    @ViewInject(R.id.rl_yinfu)
    private RelativeLayout rlYingFu;

    @ViewInject(R.id.rl_shouquan)
    private RelativeLayout rlShouQuan;

    @ViewInject(R.id.rl_intranslate)
    private RelativeLayout rlIntranslate;

    @ViewInject(R.id.rl_liushui)
    private RelativeLayout rlLiuShui;

    @ViewInject(R.id.rl_wallet_record)
    private RelativeLayout rlRecord;

    @ViewInject(R.id.rl_wallet_set)
    private RelativeLayout rlSet;


    @ViewInject(R.id.tv_yue)
    private TextView tvYue;

    /**
     * Row holding the invite code. setIncodeView shows or hides it, and a click copies the text in
     * incode_text.
     */
    @ViewInject(R.id.incode)
    private View incode;

    @ViewInject(R.id.incode_text)
    private TextView incode_text;

    /**
     * First user entry from the latest successful GETUSERINFO reply. It stays null until such a
     * reply arrives.
     */
    private LoginOrRegisterResponseInfoBean userInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the balance and invite code on the first
        // start and each time the activity returns to the foreground.
        getWallet();
    }

    private void initView() {
        addBack(R.id.rl_back);
        setTitle("个人钱包");
        setStatusBarTintResource(R.color.white);//通知栏所需颜色
        // Each of the eight rows starts its own wallet activity with a plain Intent and no extras;
        // no result is read back.
        rlChongZhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyPrivateWalletActivity.this, MyPrivateWalletChongZhiActivity.class);
                startActivity(intent);
            }
        });
        rlTiXian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyPrivateWalletActivity.this, MyPrivateWalletTiXianActivity.class);
                startActivity(intent);

            }
        });
        rlYingFu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyPrivateWalletActivity.this, MyPrivateWalletYingFuActivity.class);
                startActivity(intent);

            }
        });
        rlShouQuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyPrivateWalletActivity.this, MyPrivateWalletShouQuanActivity.class);
                startActivity(intent);

            }
        });
        rlIntranslate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyPrivateWalletActivity.this, MyPrivateWalletInTranslateActivity.class);
                startActivity(intent);

            }
        });
        rlLiuShui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyPrivateWalletActivity.this, MyPrivateWalletLiuShuiActivity.class);
                startActivity(intent);

            }
        });
        rlRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyPrivateWalletActivity.this, MyPrivateWalletRecordActivity.class);
                startActivity(intent);

            }
        });
        rlSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyPrivateWalletActivity.this, MyPrivateWalletSetActivity.class);
                startActivity(intent);

            }
        });
        incode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies whatever incode_text shows at that moment, made into a String by the +"".
                // The toast appears after every copy.
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(incode_text.getText()+"");
                CommonUtils.showToast("邀请码已复制");
            }
        });

    }

    private void getWallet() {
        // The wallet request carries a null info bean and the user-info request an EmptyInfoBean.
        // Both replies are handled in onEventRunEnd.
        pushEventNoProgress(EventCode.HTTP_CHECKANDGETUSERWALLET, CommonUtils.getParams(null, ActionType.CHECKANDGETUSERWALLET));

        pushEventNoProgress(EventCode.HTTP_GETUSERINFO, CommonUtils.getParams(new EmptyInfoBean(), ActionType.GETUSERINFO));
    }


    private  void  setIncodeView(){
        // The invite row is hidden when no user info is stored or its code is null. An empty code
        // still shows the row, with blank text.
        if(userInfo==null||userInfo.getInCode()==null){
            incode.setVisibility(View.GONE);
        }else {
            incode.setVisibility(View.VISIBLE);
            incode_text.setText(userInfo.getInCode());
        }
    }




    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        if (event.isSuccess()) {
            if (event.getEventCode() == EventCode.HTTP_CHECKANDGETUSERWALLET) {
                PrivateWalletResponseParams params = (PrivateWalletResponseParams) event.getReturnParamAtIndex(0);
                // Only the first wallet entry is used. Its money is turned into a String and
                // passed with 3 to CommonUtils.getFromXiaoShu before display. A null or empty list
                // leaves the earlier balance text in place.
                if (params != null && params.getInfo() != null && params.getInfo().size() > 0) {
                    List<PrivateWalletBean> list = params.getInfo();
                    PrivateWalletBean bean = list.get(0);
                    tvYue.setText(CommonUtils.getFromXiaoShu(bean.getMoney()+"", 3));
                }
            }else   if (event.getEventCode() == EventCode.HTTP_GETUSERINFO) {
                LoginRegisterResponseParams responseParams = (LoginRegisterResponseParams) event.getReturnParamAtIndex(0);
                // If the reply, its list or the first entry is null, nothing changes and userInfo
                // keeps its earlier value.
                if (responseParams != null && responseParams.getInfo() != null && responseParams.getInfo().get(0) != null) {
                     userInfo = responseParams.getInfo().get(0);
                     setIncodeView();

                }
            }
        } else {
            // When either request fails, the event's failure message is shown as a toast.
            CommonUtils.showToast(event.getFailMessage());
        }
    }
}
