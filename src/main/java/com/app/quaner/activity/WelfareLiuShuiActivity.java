/*
 * Shows one group's account-flow list page by page. onCreate reads groupId from the intent, and
 * getData sends it with the current page and a page size of 10. onEventRunEnd appends each
 * returned page to luwdList, refreshes the adapter, bumps page and sets isEnd on a short or empty
 * page. getData and onEventRunEnd share the loading and isEnd flags, which keep at most one
 * request in flight and none after the last page.
 */
package com.app.quaner.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.adapter.WelfareLiuShuiAdapter;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.request.ListGroupWelfareBean;
import com.app.quaner.net.response.ListGroupWelfareResponseParams;
import com.app.quaner.utils.CommonUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class WelfareLiuShuiActivity extends BaseActivity {
    @ViewInject(R.id.lv_liushui)
    private ListView lvLiuShui;
    private WelfareLiuShuiAdapter adapter;
    private List<ListGroupWelfareResponseParams.ListGroupWelfareBean> luwdList = new ArrayList<>();
    private int page = 1;
    private boolean loading = false;
    private boolean isEnd = false;
    private String groupId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupId = getIntent().getStringExtra("groupId");
        initView();
        getData();
    }

    public void getData() {
        // Returns without sending while a request is pending or once the end is reached.
        if (!loading && !isEnd) {
            loading = true;
            ListGroupWelfareBean emilibsBean = new ListGroupWelfareBean();
            emilibsBean.setGroupId(groupId);
            emilibsBean.setPage(page + "");

            pushEventNoProgress(EventCode.HTTP_LISTGROUPWELFARE, CommonUtils.getParams(emilibsBean, ActionType.LISTGROUPWELFARE, "load", page, 10));
        }
    }

    private void initView() {
        addBack(R.id.rl_back);
        setTitle("账目流水");
        setStatusBarTintResource(R.color.white);
        adapter = new WelfareLiuShuiAdapter(this, luwdList);
        lvLiuShui.setAdapter(adapter);
    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        // Reset for every finished event, success or not, so a failed page can be requested again
        // unchanged.
        loading = false;
        if (event.isSuccess()) {
            if (event.getEventCode() == EventCode.HTTP_LISTGROUPWELFARE) {
                ListGroupWelfareResponseParams emilibsResponseParams = (ListGroupWelfareResponseParams) event.getReturnParamAtIndex(0);
                if (emilibsResponseParams != null && emilibsResponseParams.getInfo() != null && emilibsResponseParams.getInfo().size() > 0) {
                    // page only advances when items arrive; an empty reply leaves it as is and
                    // marks the end instead.
                    page = page + 1;
                    luwdList.addAll(emilibsResponseParams.getInfo());
                    adapter.notifyDataSetChanged();

                    // Example: limit "10" with 4 items sets isEnd, so the next getData call does
                    // nothing.
                    if (emilibsResponseParams.getInfo().size() < Integer.valueOf(emilibsResponseParams.getLimit())) {
                        isEnd = true;
                    }
                } else {
                    isEnd = true;
                }
            }

        } else {

            CommonUtils.showToast(event.getFailMessage());
        }
    }
}
