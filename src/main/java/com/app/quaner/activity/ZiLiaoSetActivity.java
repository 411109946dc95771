/*
 * Shows two privacy switches and a delete button for one contact passed in the Intent, and sends
 * each change to the server keyed by that contact's mobile. initData sets the switches from the
 * contact's two flags. onClick flips a switch and sends the matching flag. onEventRunEnd shows a
 * toast for a saved setting, or returns RESULT_OK and closes after a delete. Without a contact the
 * switches still toggle on screen, but no request is sent.
 */
package com.app.quaner.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.request.MobileInfoBean;
import com.app.quaner.net.request.SetMyAddressListInfoBean;
import com.app.quaner.net.response.GetAddressListSingleResponseBean;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.view.MySwitchButton;
import com.lidroid.xutils.view.annotation.ViewInject;

//资料设置-隐私设置
public class ZiLiaoSetActivity extends BaseActivity {

    @ViewInject(R.id.switch_seher)
    private MySwitchButton switchSeHer;
    @ViewInject(R.id.switch_seme)
    private MySwitchButton switchSeMe;
    @ViewInject(R.id.rl_switch_seher)
    private RelativeLayout rlSeher;
    @ViewInject(R.id.rl_switch_seme)
    private RelativeLayout rlSeme;
    @ViewInject(R.id.btn_delete)
    private Button btnDelete;

    /**
     * Intent extra holding the GetAddressListSingleResponseBean of the contact being edited.
     */
    public static final String KEY_DATA = "key_ZiLiaoSetActivity_data";
    private GetAddressListSingleResponseBean galsBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initView();
    }

    private void initData() {
        // Both switches start closed, so when no contact is passed they stay closed.
        switchSeHer.closeSwitch();
        switchSeMe.closeSwitch();
        this.galsBean = (GetAddressListSingleResponseBean) getIntent().getSerializableExtra(KEY_DATA);
        if (this.galsBean != null) {
            // The mapping is inverted: a flag of "true" closes the switch, and any other value,
            // including null, opens it. For example, getSeeHisFriendCircle() returning "false"
            // shows the switch open.
            if ("true".equals(galsBean.getSeeHisFriendCircle())) {
                switchSeHer.closeSwitch();
            } else {
                switchSeHer.openSwitch();
            }
            if ("true".equals(galsBean.getSeeMyFriendCircle())) {
                switchSeMe.closeSwitch();
            } else {
                switchSeMe.openSwitch();
            }
        }
    }

    private void initView() {
        addBack(R.id.rl_back);
        setTitle("隐私设置");
        setStatusBarTintResource(R.drawable.bg_banner);

        // All three views share this activity's onClick, which dispatches on the view id.
        rlSeme.setOnClickListener(this);
        rlSeher.setOnClickListener(this);
        btnDelete.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_delete: //删除
                // The delete request carries only the contact's mobile.
                if (galsBean != null) {
                    MobileInfoBean bean = new MobileInfoBean();
                    bean.setMobile(galsBean.getMobile());
                    pushEventNoProgress(EventCode.HTTP_DELADDRESSLIST, CommonUtils.getParams(bean, ActionType.DELADDRESSLIST));
                }
                break;
            case R.id.rl_switch_seher: //查看他的朋友圈
                // The switch is flipped first, then the flag for the new state is sent, using the
                // same inversion as initData: closing sends "true" and opening sends "false".
                if (switchSeHer.isSwitchOpen()) {
                    switchSeHer.closeSwitch();
                    if (galsBean != null) {
                        SetMyAddressListInfoBean bean = new SetMyAddressListInfoBean();
                        bean.setSeeHisCircle("true");
                        bean.setMobile(galsBean.getMobile());
                        pushEventNoProgress(EventCode.HTTP_SETMYADDRESSLIST, CommonUtils.getParams(bean, ActionType.SETMYADDRESSLIST));
                    }
                } else {
                    switchSeHer.openSwitch();
                    if (galsBean != null) {
                        SetMyAddressListInfoBean bean = new SetMyAddressListInfoBean();
                        bean.setSeeHisCircle("false");
                        bean.setMobile(galsBean.getMobile());
                        pushEventNoProgress(EventCode.HTTP_SETMYADDRESSLIST, CommonUtils.getParams(bean, ActionType.SETMYADDRESSLIST));
                    }
                }
                break;
            case R.id.rl_switch_seme: //查看我的朋友圈
                // Same toggle for the other switch, but it writes seeMyCircle instead of
                // seeHisCircle.
                if (switchSeMe.isSwitchOpen()) {
                    switchSeMe.closeSwitch();
                    if (galsBean != null) {
                        SetMyAddressListInfoBean bean = new SetMyAddressListInfoBean();
                        bean.setSeeMyCircle("true");
                        bean.setMobile(galsBean.getMobile());
                        pushEventNoProgress(EventCode.HTTP_SETMYADDRESSLIST, CommonUtils.getParams(bean, ActionType.SETMYADDRESSLIST));
                    }
                } else {
                    switchSeMe.openSwitch();
                    if (galsBean != null) {
                        SetMyAddressListInfoBean bean = new SetMyAddressListInfoBean();
                        bean.setSeeMyCircle("false");
                        bean.setMobile(galsBean.getMobile());
                        pushEventNoProgress(EventCode.HTTP_SETMYADDRESSLIST, CommonUtils.getParams(bean, ActionType.SETMYADDRESSLIST));
                    }
                }
                break;
        }
    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        if (event.isSuccess()) {
            if (event.getEventCode() == EventCode.HTTP_SETMYADDRESSLIST) {
                CommonUtils.showToast("设置成功");
            } else if (event.getEventCode() == EventCode.HTTP_DELADDRESSLIST) {
                // Returns RESULT_OK with no data before closing, and only after a successful
                // delete.
                setResult(RESULT_OK);
                finish();
            }
        } else {
            CommonUtils.showToast(event.getFailMessage());
        }
    }
}
