/*
 * Lists a circle wallet's receivable entries per person and lets the user urge all listed people
 * at once. onResume requests the list each time the screen becomes visible, and refreshView shows
 * the total and hands the details to the adapter. Tapping a row opens
 * QuanerWalletPersonalShoudInActivity for that entry. The button collects every listed user id
 * into one urge request.
 */
package com.app.quaner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.adapter.GroupShoudInAdapter;
import com.app.quaner.bean.QuanerWalletShoudInPersonBean;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.request.AssignUrgeInfoBean;
import com.app.quaner.net.request.GroupIdBean;
import com.app.quaner.net.response.ListGroupWalletYsResponseBean;
import com.app.quaner.net.response.ListGroupWalletYsResponseParams;
import com.app.quaner.utils.CommonUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class QuanerWalletShoudInActivity extends BaseActivity
{
    public static final String KEY_ID = "key_QuanerWalletShoudInActivity_id";

    @ViewInject(R.id.btn_delete)
    private Button btnCuiShow;

    @ViewInject(R.id.lv_in)
    private ListView lvIn;

    @ViewInject(R.id.tv_inaccount)
    private TextView tvInAccount;

    private String quanerId;

    private GroupShoudInAdapter adapter;

    /**
     * The adapter is built over this list, and the urge button collects user ids from it.
     */
    private List<QuanerWalletShoudInPersonBean> dataList = new ArrayList<QuanerWalletShoudInPersonBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        quanerId = getIntent().getStringExtra(KEY_ID);
        initView();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Requesting in onResume rather than onCreate loads the list on first show and reloads it
        // after returning from the detail screen.
        getCuiShou();
    }

    private void initView()
    {
        addBack(R.id.rl_back);
        setTitle("群钱包的应收款");
        setStatusBarTintResource(R.color.white);

        adapter = new GroupShoudInAdapter(QuanerWalletShoudInActivity.this, dataList);
        lvIn.setAdapter(adapter);

        lvIn.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                QuanerWalletShoudInPersonBean bean = (QuanerWalletShoudInPersonBean) adapter.getItem(position);
                if (bean != null && !CommonUtils.isEmpty(quanerId))
                {
                    // 跳转
                    Intent intent = new Intent(QuanerWalletShoudInActivity.this, QuanerWalletPersonalShoudInActivity.class);
                    // These literal key strings must match the keys
                    // QuanerWalletPersonalShoudInActivity reads, because the constants are not
                    // shared.
                    intent.putExtra("key_QuanerWalletPersonalShoudInActivity_data", bean);
                    intent.putExtra("key_QuanerWalletPersonalShoudInActivity_id", quanerId);
                    startActivity(intent);
                }
            }
        });
        btnCuiShow.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // With an empty list no request is sent. Otherwise every entry contributes its
                // user id, so three rows yield three ids, with repeats kept.
                if (dataList != null && dataList.size() > 0)
                {
                    // 身份userid
                    List<String> datalist = new ArrayList<String>();
                    for (QuanerWalletShoudInPersonBean bean : dataList)
                    {
                        datalist.add(bean.getUserId());
                    }
                    AssignUrgeInfoBean sendBean = new AssignUrgeInfoBean();
                    sendBean.setUsers(datalist);
                    pushEventNoProgress(EventCode.HTTP_ASSIGNURGE, CommonUtils.getParams(sendBean, ActionType.ASSIGNURGE));
                }
            }
        });
    }

    private void getCuiShou()
    {
        // Without a circle id nothing is requested and the list keeps its previous contents.
        if (!CommonUtils.isEmpty(quanerId))
        {
            GroupIdBean bean = new GroupIdBean();
            bean.setFriendGroupId(quanerId);
            pushEventNoProgress(EventCode.HTTP_LISTGROUPWALLETYS, CommonUtils.getParams(bean, ActionType.LISTGROUPWALLETYS));
        }
    }

    private void refreshView(ListGroupWalletYsResponseBean ysBean)
    {
        if (ysBean != null)
        {
            // The total from getAll is shown as is, with no formatting.
            tvInAccount.setText(ysBean.getAll());
            adapter.updateData(ysBean.getDetails());
        }
    }

    @Override
    public void onEventRunEnd(Event event)
    {
        super.onEventRunEnd(event);
        if (event.isSuccess())
        {
            if (event.getEventCode() == EventCode.HTTP_LISTGROUPWALLETYS)
            {
                ListGroupWalletYsResponseParams param = (ListGroupWalletYsResponseParams) event.getReturnParamAtIndex(0);
                if (param != null)
                {
                    // Only the first info entry is used, so an empty info list leaves the previous
                    // data on screen.
                    if (param.getInfo() != null && param.getInfo().size() > 0)
                    {
                        refreshView((ListGroupWalletYsResponseBean) param.getInfo().get(0));
                    }
                }
            }
            if (event.getEventCode() == EventCode.HTTP_ASSIGNURGE)
            {
                CommonUtils.showToast("成功催收");
            }
        } else
        {
            CommonUtils.showToast(event.getFailMessage());
        }

    }
}
