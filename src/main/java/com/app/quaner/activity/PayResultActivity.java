/*
 * Shows a payment result page: it reads the amount, recipient and optional info text from the
 * intent, and shows that text in an alert dialog if present. The right-hand header button fetches
 * fresh user info. When that request succeeds, the returned user record is saved and the activity
 * finishes with RESULT_OK and a summary message under KEY_RESULT.
 */
package com.app.quaner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.app.quaner.BaseActivity;
import com.app.quaner.MyApplication;
import com.app.quaner.R;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.request.EmptyInfoBean;
import com.app.quaner.net.response.LoginOrRegisterResponseInfoBean;
import com.app.quaner.net.response.LoginRegisterResponseParams;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.PreManager;
import com.app.quaner.view.MyAlertDialog;
import com.lidroid.xutils.view.annotation.ViewInject;

public class PayResultActivity extends BaseActivity {

	@ViewInject(value = R.id.header_bg)
	private RelativeLayout headerBg;

    /**
     * Intent extra keys. KEY_RESULT names the extra returned to the caller; the other three are
     * read in onCreate.
     */
    public static final String KEY_MONEY = "key_PayResultActivity_money";
    public static final String KEY_TARGET = "key_PayResultActivity_target";
    public static final String KEY_RESULT = "key_PayResultActivity_result";
    public static final String KEY_SHOWINFO = "key_PayResultActivity_showInfo";
    private String money, target, showInfo;
    private MyAlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        money = getIntent().getStringExtra(KEY_MONEY);
        target = getIntent().getStringExtra(KEY_TARGET);
        showInfo = getIntent().getStringExtra(KEY_SHOWINFO);
        alertDialog = new MyAlertDialog(this);
        initView();
    }

    private void refreshUserInfo() {
        pushEventNoProgress(EventCode.HTTP_GETUSERINFO, CommonUtils.getParams(new EmptyInfoBean(), ActionType.GETUSERINFO));
    }

    private void initView() {
		setTitle("支付结果");
		addBack(R.id.rl_back);
		setStatusBarTintResource(R.color.color_banner);
		headerBg.setBackgroundColor(getResources().getColor(R.color.bg_gray));
		setRightResource(R.drawable.icon_finish);
		setRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				refreshUserInfo();
			}
		});
        // showInfo is null when the caller sent no KEY_SHOWINFO extra, and then no dialog is
        // shown.
        if (!alertDialog.isShowing() && showInfo != null) {
            alertDialog.setDetail(showInfo);
            alertDialog.show();
        }
    }

    @Override
    public void onEventRunEnd(Event ret) {
        // Other successful event codes are ignored here, while a failure of any event shows its
        // fail message.
        super.onEventRunEnd(ret);
        if (ret.isSuccess()) {
            if (ret.getEventCode() == EventCode.HTTP_GETUSERINFO) {
                LoginRegisterResponseParams params = (LoginRegisterResponseParams) ret
                        .getReturnParamAtIndex(0);
                // Saving is skipped when the response or its first info entry is missing, but the
                // result is still set and the page closed.
                if (params != null && params.getInfo() != null && params.getInfo().get(0) != null) {
                    PreManager.put(MyApplication.instance.getApplicationContext(), "LOGIN_USER_KEY", (LoginOrRegisterResponseInfoBean) params.getInfo().get(0));
                }
                Intent intent=new Intent();
                // money and target are used as passed in, so a missing extra appears as the text
                // null in the message.
                intent.putExtra(KEY_RESULT,"成功向"+target+"转账"+money+"元，请到个人钱包查看");
                setResult(RESULT_OK, intent);
                finish();
            }
        } else {
            CommonUtils.showToast(ret.getFailMessage());
        }
    }

}
