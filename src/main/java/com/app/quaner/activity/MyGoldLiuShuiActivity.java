/*
 * Shows a paged list of gold transactions in a ListView. getData requests the next page as a
 * blocking event, and onEventRunEnd appends each page's items to the list backing the adapter,
 * advances the page counter and detects the last page. The loading and isEnd flags make getData do
 * nothing while a request is running or after the last page.
 */
package com.app.quaner.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.adapter.GoldLiuShuiAdapter;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.request.ListUserGoldDetailsBean;
import com.app.quaner.net.response.ListUserGoldBean;
import com.app.quaner.net.response.ListUserGoldResponseParams;
import com.app.quaner.utils.CommonUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class MyGoldLiuShuiActivity extends BaseActivity {

    @ViewInject(R.id.lv_liushui)
    private ListView lvLiuShui;
    private GoldLiuShuiAdapter adapter;
    private List<ListUserGoldBean> luwdList = new ArrayList<ListUserGoldBean>();
    /**
     * One-based page number sent with the next request; it is raised only after a non-empty page
     * arrives.
     */
    private int page = 1;
    private boolean loading = false;
    private boolean isEnd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        getData();
    }

    public void getData() {
        // Returns early while a request is pending or after the last page, so repeated calls
        // neither ask for the same page twice nor go past the end.
        if (loading || isEnd) return;
        loading = true;
        ListUserGoldDetailsBean info = new ListUserGoldDetailsBean();
        info.setPage(page + "");
        pushEventBlock(EventCode.HTTP_LISTUSERGOLDDETAILS, CommonUtils.getParams(info, ActionType.LISTUSERGOLDDETAILS));
    }

    private void initView() {
        addBack(R.id.rl_back);
        setTitle("账目流水");
        setStatusBarTintResource(R.color.white);
        adapter = new GoldLiuShuiAdapter(this, luwdList);
        lvLiuShui.setAdapter(adapter);
    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        // Cleared before the success check, so after a failed request the next getData call can
        // try the same page again.
        loading = false;
        if (event.isSuccess()) {
            if (event.getEventCode() == EventCode.HTTP_LISTUSERGOLDDETAILS) {
                ListUserGoldResponseParams params = (ListUserGoldResponseParams) event.getReturnParamAtIndex(0);
                if (params == null || params.getInfo() == null || params.getInfo().size() <= 0) {
                    isEnd = true;
                    return;
                }
                page++;
                luwdList.addAll(params.getInfo());
                adapter.notifyDataSetChanged();
                // A page shorter than 50 items is taken as the last one. For example, 50 items on
                // page 1 move page to 2 and keep loading possible, then 12 items on page 2 set
                // isEnd. When the total is an exact multiple of 50, one extra empty reply, handled
                // above, ends the list.
                if (params.getInfo().size() < 50) {
                    isEnd = true;
                }

            }
        } else {
            CommonUtils.showToast(event.getFailMessage());
        }

    }
}
