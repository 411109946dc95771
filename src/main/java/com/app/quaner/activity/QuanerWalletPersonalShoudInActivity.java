/*
 * Shows one member's receivable details within a group. The person bean from the Intent fills the
 * header, getData requests that user's item list, and the btn_cuishou button sends an
 * HTTP_ASSIGNURGE request for this single user. Both requests use pushEventNoProgress and return
 * through onEventRunEnd, which tells them apart by event code. The list reply replaces the adapter
 * rows from its first info entry, and the urge reply shows a toast.
 */
package com.app.quaner.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.adapter.GroupWalletUserYsAdapter;
import com.app.quaner.bean.GroupWalletUserYsBean;
import com.app.quaner.bean.QuanerWalletShoudInPersonBean;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.request.AssignUrgeInfoBean;
import com.app.quaner.net.request.ListGroupWalletUserYsInfoBean;
import com.app.quaner.net.response.ListGroupWalletUserYsResponseBean;
import com.app.quaner.net.response.ListGroupWalletUserYsResponseParam;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.ImageLoaderUtil;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class QuanerWalletPersonalShoudInActivity extends BaseActivity {
    public static final String KEY_DATA = "key_QuanerWalletPersonalShoudInActivity_data";

    public static final String KEY_ID = "key_QuanerWalletPersonalShoudInActivity_id";

    /**
     * A serialized QuanerWalletShoudInPersonBean from KEY_DATA. It supplies the header text and
     * the userId used by both requests.
     */
    private QuanerWalletShoudInPersonBean dataBean;

    @ViewInject(R.id.iv_head)
    private ImageView ivHead;

    @ViewInject(R.id.tv_name)
    private TextView tvName;

    @ViewInject(R.id.tv_inaccount)
    private TextView tvAccount;

    @ViewInject(R.id.lv_in)
    private ListView lvIn;

    @ViewInject(R.id.btn_cuishou)
    private Button btnCuiShou;

    private GroupWalletUserYsAdapter adapter;

    private List<GroupWalletUserYsBean> dataList = new ArrayList<>();

    /**
     * The group id from KEY_ID, sent as friendGroupId in the list request.
     */
    private String id;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        dataBean = (QuanerWalletShoudInPersonBean) getIntent().getSerializableExtra(KEY_DATA);
        id = getIntent().getStringExtra(KEY_ID);
        initView();
        // KEY_DATA is required, because getData reads the user id from dataBean. initView runs
        // first so the adapter exists before the reply arrives.
        getData();
    }

    private void initView() {
        addBack(R.id.rl_back);
        setTitle("个人应收款详情");
        setStatusBarTintResource(R.color.white);

        // The header is filled only from the passed bean. Server replies update just the list
        // below it.
        if (dataBean != null) {
            tvAccount.setText(dataBean.getAllMoney());
            // The portrait URL goes through CommonUtils.dealUrl before the image is loaded.
            ImageLoaderUtil.display(CommonUtils.dealUrl(dataBean.getPortraitUrl()), ivHead);
            tvName.setText(dataBean.getNickName());
        }

        btnCuiShou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a user id the tap sends nothing.
                if (dataBean != null && !CommonUtils.isEmpty(dataBean.getUserId())) {
                    // The request takes a list of user ids. Here the list holds exactly one, this
                    // person's id.
                    List<String> userIds = new ArrayList<>();
                    userIds.add(dataBean.getUserId());

                    AssignUrgeInfoBean bean = new AssignUrgeInfoBean();
                    bean.setUsers(userIds);

                    pushEventNoProgress(EventCode.HTTP_ASSIGNURGE, CommonUtils.getParams(bean, ActionType.ASSIGNURGE));
                }
            }
        });

        adapter = new GroupWalletUserYsAdapter(this, dataList);
        lvIn.setAdapter(adapter);
    }

    private void getData() {
        ListGroupWalletUserYsInfoBean bean = new ListGroupWalletUserYsInfoBean();
        bean.setFriendGroupId(id);
        // The list is scoped by both ids: the group from KEY_ID and the user from the passed bean.
        bean.setUserId(dataBean.getUserId());
        pushEventNoProgress(EventCode.HTTP_LISTGROUPWALLETUSERYS, CommonUtils.getParams(bean, ActionType.LISTGROUPWALLETUSERYS));
    }

    private void refreshView(ListGroupWalletUserYsResponseBean bean) {
        // A null bean or a null details list leaves the existing rows in place.
        if (bean != null && bean.getDetails() != null) {
            adapter.updateData(bean.getDetails());
        }
    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);

        if (event.isSuccess()) {
            // Both replies share this callback, so the event code decides which handling applies.
            if (event.getEventCode() == EventCode.HTTP_LISTGROUPWALLETUSERYS) {
                ListGroupWalletUserYsResponseParam paramBean = (ListGroupWalletUserYsResponseParam) event.getReturnParamAtIndex(0);

                // Only the first info entry is used. With two entries, only info[0]'s details are
                // shown. An empty list changes nothing.
                if (paramBean != null && paramBean.getInfo() != null && paramBean.getInfo().size() > 0) {
                    refreshView(paramBean.getInfo().get(0));
                }
            }

            if (event.getEventCode() == EventCode.HTTP_ASSIGNURGE) {
                // The success toast depends only on isSuccess. The reply body is not read.
                CommonUtils.showToast("成功催收");
            }
        } else {
            // A failure of either request shows the event's failure message.
            CommonUtils.showToast(event.getFailMessage());
        }
    }
}
