/*
 * Lists the users who visited a group. initView binds an adapter to an initially empty list, then
 * initData reads the group id from the intent and requests the visitors without a progress dialog.
 * A non-empty successful reply replaces the adapter's data and puts the visitor count in the
 * title.
 */
package com.app.quaner.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.adapter.ObserveAdapter;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.request.GetGroupInfoBean;
import com.app.quaner.net.response.MeetVisitUserResponseBean;
import com.app.quaner.net.response.MeetVisitUserResponseParams;
import com.app.quaner.utils.CommonUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class ObserveActivity extends BaseActivity {
    public static final String KEY_DATA = "key_ObserveActivity_data";
    @ViewInject(R.id.lv_observe)
    private ListView lvObserve;
    private ObserveAdapter adapter;
    private String groupId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // The adapter must exist before the request is sent, so initView runs first.
        initData();
    }

    /**
     * Starting list handed to the adapter; replies are passed to the adapter's updateData, not
     * added to this list.
     */
    private List<MeetVisitUserResponseBean> dataList = new ArrayList<>();

    private void initData() {
        groupId = getIntent().getStringExtra(KEY_DATA);
        GetGroupInfoBean bean = new GetGroupInfoBean();
        bean.setFriendGroupId(groupId);
        pushEventNoProgress(EventCode.HTTP_GETMEETVISITUSER, CommonUtils.getParams(bean, ActionType.GETMEETVISITUSER));
    }


    private void initView() {
        setTitle("参观");
        addBack(R.id.rl_back);
        setStatusBarTintResource(R.color.color_banner);
        adapter = new ObserveAdapter(this, dataList);
        lvObserve.setAdapter(adapter);
    }


    private void refreshView(List<MeetVisitUserResponseBean> infoBean) {
        adapter.updateData(infoBean);
        // E.g. three visitors give the title "参观(3)".
        setTitle("参观(" + infoBean.size() + ")");
    }


    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        if (event.isSuccess()) {
            if (event.getEventCode() == EventCode.HTTP_GETMEETVISITUSER) {
                MeetVisitUserResponseParams params = (MeetVisitUserResponseParams) event.getReturnParamAtIndex(0);
                // A null or empty visitor list leaves the empty list and the plain title in place.
                if (params != null && params.getInfo() != null && params.getInfo().size() > 0) {
                    refreshView(params.getInfo());
                }
            }
        }else {
            // A failure of any event shows its failure message.
            CommonUtils.showToast(event.getFailMessage());
        }
    }
}
