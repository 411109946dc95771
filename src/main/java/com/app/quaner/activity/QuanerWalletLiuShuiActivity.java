/*
 * Shows a group wallet's detail list. onCreate reads the group id, binds an adapter over an empty
 * list, then sends one HTTP_LISTGROUPWALLETDETAILS request. onEventRunEnd hands the reply to the
 * adapter. Without a group id no request is sent and the list stays empty.
 */
package com.app.quaner.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.adapter.QuanerWalletLiuShuiAdapter;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.request.FriendGroupIdInfoBean;
import com.app.quaner.net.response.GroupWalletInfoResponseBean;
import com.app.quaner.net.response.ListGroupWalletDetailsResponseBean;
import com.app.quaner.net.response.ListGroupWalletDetailsResponseParam;
import com.app.quaner.utils.CommonUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class QuanerWalletLiuShuiActivity extends BaseActivity {
    public static final String KEY_DATA = "key_QuanerWalletLiuShuiActivity_data";

    public static final String KEY_ID = "key_QuanerWalletLiuShuiActivity_id";

    @ViewInject(R.id.lv_liushui)
    private ListView lvLiuShui;

    private String quanerId;

    private QuanerWalletLiuShuiAdapter liushuiAdapter;

    /**
     * This list is given to the adapter when it is built. Rows arrive later through updateData,
     * not by adding to this list.
     */
    private List<ListGroupWalletDetailsResponseBean> dataList = new ArrayList<>();

    private GroupWalletInfoResponseBean info;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        quanerId = getIntent().getStringExtra(KEY_ID);
        info = (GroupWalletInfoResponseBean) getIntent().getSerializableExtra(KEY_DATA);

        initView();
        // initView has to run first so that liushuiAdapter exists before any reply reaches
        // onEventRunEnd.
        getData();
    }

    private void initView() {
        addBack(R.id.rl_back);
        setTitle("账目流水");
        setStatusBarTintResource(R.color.white);

        liushuiAdapter = new QuanerWalletLiuShuiAdapter(this, dataList);
        lvLiuShui.setAdapter(liushuiAdapter);
    }

    private void getData() {
        if (!CommonUtils.isEmpty(quanerId)) {
            FriendGroupIdInfoBean bean = new FriendGroupIdInfoBean();
            bean.setFriendGroupId(quanerId);
            // CommonUtils.getParams combines the bean with the LISTGROUPWALLETDETAILS action, and
            // the result comes back through onEventRunEnd.
            pushEvent(EventCode.HTTP_LISTGROUPWALLETDETAILS, CommonUtils.getParams(bean, ActionType.LISTGROUPWALLETDETAILS));
        }
    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);

        // The event code is not checked. Every successful event is cast to
        // ListGroupWalletDetailsResponseParam, which works because this screen sends only that one
        // request.
        if (event.isSuccess()) {
            ListGroupWalletDetailsResponseParam paramBean = (ListGroupWalletDetailsResponseParam) event.getReturnParamAtIndex(0);
            // A null param or a null info list leaves the current rows as they are.
            if (paramBean != null && paramBean.getInfo() != null) {
                liushuiAdapter.updateData(paramBean.getInfo());
            }
        } else {
            // A failure only shows the event's message. The rows already shown are kept.
            CommonUtils.showToast(event.getFailMessage());
        }
    }
}
