/*
 * Shows a paged list of welfare goods. onCreate reads groupId from the intent and hands it to the
 * adapter, then getData requests page 1 with a page size of 10. The reply arrives in
 * onEventRunEnd, which appends the items, advances page and sets isEnd once a short or empty page
 * comes back. getData and onEventRunEnd share the loading and isEnd flags, so only one request is
 * in flight and none is sent past the last page.
 */
package com.app.quaner.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.adapter.WelfareGoodsAdapter;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.request.ListUserGoldDetailsBean;
import com.app.quaner.net.response.ListWelfareGoodsResponseParams;
import com.app.quaner.utils.CommonUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class WelfareGoodsActivity extends BaseActivity {
    @ViewInject(R.id.lv_liushui)
    private ListView lvLiuShui;
    private WelfareGoodsAdapter adapter;
    private List<ListWelfareGoodsResponseParams.listWelfareGoodsBean> luwdList = new ArrayList<>();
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
        // Skipped while a request is pending or after the last page; loading stays true until
        // onEventRunEnd clears it.
        if (!loading && !isEnd) {
            loading = true;
            ListUserGoldDetailsBean emilibsBean = new ListUserGoldDetailsBean();
            emilibsBean.setPage(page + "");

            pushEventNoProgress(EventCode.HTTP_LISTWELFAREGOODS, CommonUtils.getParams(emilibsBean, ActionType.LISTWELFAREGOODS, "load", page, 10));
        }
    }

    private void initView() {
        addBack(R.id.rl_back);
        setTitle("购物");
        setStatusBarTintResource(R.color.white);
        adapter = new WelfareGoodsAdapter(this, luwdList);
        adapter.setGroupId(groupId);
        lvLiuShui.setAdapter(adapter);
    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        // Cleared before the success check, so a failed request can be retried with the same page
        // number.
        loading = false;
        if (event.isSuccess()) {
            if (event.getEventCode() == EventCode.HTTP_LISTWELFAREGOODS) {
                ListWelfareGoodsResponseParams emilibsResponseParams = (ListWelfareGoodsResponseParams) event.getReturnParamAtIndex(0);
                if (emilibsResponseParams != null && emilibsResponseParams.getInfo() != null && emilibsResponseParams.getInfo().size() > 0) {
                    page = page + 1;
                    luwdList.addAll(emilibsResponseParams.getInfo());
                    adapter.notifyDataSetChanged();

                    // getLimit is a string and is parsed here; e.g. limit "10" with 7 items marks
                    // the end, while 10 items leaves more pages to fetch.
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
