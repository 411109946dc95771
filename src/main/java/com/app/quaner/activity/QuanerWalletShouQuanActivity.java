/*
 * Shows the assignment status of a circle's wallet and lets the user send a notice to one listed
 * user. onCreate reads the circle id, builds the list with a ShouQuanUserAdapter over dataList,
 * then requests the status, and the refresh button repeats that request. onEventRunEnd puts the
 * current percentage into tvStatus and hands the user list to the adapter. The adapter's tishi
 * callback sends a notify request for the chosen user.
 */
package com.app.quaner.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.adapter.ShouQuanUserAdapter;
import com.app.quaner.bean.AssignStatusUserBean;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.request.FriendGroupIdInfoBean;
import com.app.quaner.net.request.UserInfoBean;
import com.app.quaner.net.response.AssignStatusResponseBean;
import com.app.quaner.net.response.AssignStatusResponseParam;
import com.app.quaner.net.response.GroupWalletInfoResponseBean;
import com.app.quaner.utils.CommonUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class QuanerWalletShouQuanActivity extends BaseActivity
{
    /**
     * These key strings use the QuanerWalletInTranslateActivity prefix, so callers must use these
     * constants rather than building keys from this class's name.
     */
    public static final String KEY_DATA = "key_QuanerWalletInTranslateActivity_data";

    public static final String KEY_ID = "key_QuanerWalletInTranslateActivity_id";

    @ViewInject(R.id.btn_refresh)
    private Button btnRefresh;

    @ViewInject(R.id.lv_shouquan)
    private ListView lvShouQuan;

    @ViewInject(R.id.tv_status)
    private TextView tvStatus;

    private GroupWalletInfoResponseBean dataBean;

    private String quanerId;

    /**
     * The adapter is built over this list and later receives fresh users through updateData.
     */
    private List<AssignStatusUserBean> dataList = new ArrayList<AssignStatusUserBean>();

    private ShouQuanUserAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        dataBean = (GroupWalletInfoResponseBean) getIntent().getSerializableExtra(KEY_DATA);
        quanerId = getIntent().getStringExtra(KEY_ID);
        initView();
        refreshData();
    }

    private void initView()
    {
        addBack(R.id.rl_back);
        setTitle("授权");
        setStatusBarTintResource(R.color.white);

        btnRefresh.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                refreshData();
            }
        });
        adapter = new ShouQuanUserAdapter(QuanerWalletShouQuanActivity.this, dataList);
        adapter.setListener(new ShouQuanUserAdapter.UpdateListener()
        {
            @Override
            public void tishi(AssignStatusUserBean bean)
            {
                // A null bean sends nothing. Otherwise the notify request is sent without a
                // progress dialog, and its reply is handled in onEventRunEnd.
                if (bean != null)
                {
                    // 发送提示
                    UserInfoBean sendBean = new UserInfoBean();
                    sendBean.setUserId(bean.getUserId());
                    pushEventNoProgress(EventCode.HTTP_NOTIFYUSER, CommonUtils.getParams(sendBean, ActionType.NOTIFYUSER));
                }
            }
        });
        lvShouQuan.setAdapter(adapter);
    }

    private void refreshData()
    {
        // Without a circle id no request is made and the list keeps what it last showed.
        if (!CommonUtils.isEmpty(quanerId))
        {
            FriendGroupIdInfoBean bean = new FriendGroupIdInfoBean();
            bean.setFriendGroupId(quanerId);
            pushEvent(EventCode.HTTP_ASSIGNSTATUS, CommonUtils.getParams(bean, ActionType.ASSIGNSTATUS));
        }
    }

    @Override
    public void onEventRunEnd(Event event)
    {
        super.onEventRunEnd(event);
        if (event.isSuccess())
        {
            if (event.getEventCode() == EventCode.HTTP_ASSIGNSTATUS)
            {
                AssignStatusResponseParam param = (AssignStatusResponseParam) event.getReturnParamAtIndex(0);
                if (param != null)
                {
                    if (param.getInfo() != null && param.getInfo().size() > 0)
                    {
                        // Only the first info entry is read. getCurrentPer is treated as a
                        // fraction and multiplied by 100, so "0.5" becomes 50.0. That value is
                        // passed with 3 to CommonUtils.getFromXiaoShu, and a percent sign is
                        // appended. An empty value leaves tvStatus unchanged.
                        if (!CommonUtils.isEmpty(((AssignStatusResponseBean) param.getInfo().get(0)).getCurrentPer()))
                        {
                            Float value = Float.valueOf(((AssignStatusResponseBean) param.getInfo().get(0)).getCurrentPer()) * 100;
                            tvStatus.setText(CommonUtils.getFromXiaoShu(value + "", 3) + "%");
                        }
                        // The users are passed to the adapter even when the percentage was empty.
                        adapter.updateData(((AssignStatusResponseBean) param.getInfo().get(0)).getUsers());
                    }

                }
            }
            if (event.getEventCode() == EventCode.HTTP_NOTIFYUSER)
            {
                CommonUtils.showToast("提示成功");
            }
        } else
        {
            CommonUtils.showToast(event.getFailMessage());
        }
    }
}
