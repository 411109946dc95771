/*
 * Lists friend-group authorization requests and lets the user grant or ignore each one. onResume
 * loads the list. The adapter's UpdateListener callbacks send a grant or ignore request for the
 * row's group id, and onEventRunEnd reloads the list after either succeeds. The screen therefore
 * always shows the server's current state rather than editing rows locally.
 */
package com.app.quaner.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.adapter.WalletShouQuanAdapter;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.request.EmptyInfoBean;
import com.app.quaner.net.request.FriendGroupIdInfoBean;
import com.app.quaner.net.response.ListUserAssignStatusResponseBean;
import com.app.quaner.net.response.ListUserAssignStatusResponseParam;
import com.app.quaner.utils.CommonUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 授权信息
 */
public class MyPrivateWalletShouQuanActivity extends BaseActivity {

    private WalletShouQuanAdapter adapter;//授权适配器
    @ViewInject(R.id.lv_shouquan_tongguo) private ListView lvTongGuo; //通过的好友授权
    private List<ListUserAssignStatusResponseBean> dataList = new ArrayList<>();//授权列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading in onResume rather than onCreate refreshes the list whenever the user comes back
        // to this screen.
        getData();
    }

    /**
     * 实例化布局
     */
    private void initView() {
        addBack(R.id.rl_back);
        setTitle("授权信息");
        setStatusBarTintResource(R.color.white);
        adapter = new WalletShouQuanAdapter(this,dataList);
        // The adapter calls back with the tapped row. Both callbacks send the same
        // FriendGroupIdInfoBean and differ only in event code and action type.
        adapter.setListener(new WalletShouQuanAdapter.UpdateListener() {//回调接口
            @Override
            public void shouQuan(ListUserAssignStatusResponseBean data) {//授权
                // A null row sends nothing.
                if (data != null) {
                    FriendGroupIdInfoBean fgiib = new FriendGroupIdInfoBean();
                    fgiib.setFriendGroupId(data.getGroupId());
                    // Sent without a progress dialog; the result only shows in onEventRunEnd as a
                    // toast and a reload.
                    pushEventNoProgress(EventCode.HTTP_DOASSIGN, CommonUtils.getParams(fgiib, ActionType.DOASSIGN));
                }
            }

            @Override
            public void huLve(ListUserAssignStatusResponseBean data) {//忽略
                if (data != null){
                    FriendGroupIdInfoBean fgiib = new FriendGroupIdInfoBean();
                    fgiib.setFriendGroupId(data.getGroupId());
                    pushEventNoProgress(EventCode.HTTP_DONOTASSIGN, CommonUtils.getParams(fgiib, ActionType.DONOTASSIGN));
                }
            }
        });
        lvTongGuo.setAdapter(adapter);
    }

    /**
     * 获取数据
     */
    private void getData(){
        pushEventNoProgress(EventCode.HTTP_LISTUSERASSIGNSTATUS,CommonUtils.getParams(new EmptyInfoBean(), ActionType.LISTUSERASSIGNSTATUS));
    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        if (event.isSuccess()){
            if (EventCode.HTTP_LISTUSERASSIGNSTATUS == event.getEventCode()){//授权信息
                ListUserAssignStatusResponseParam luaspp = (ListUserAssignStatusResponseParam) event.getReturnParamAtIndex(0);
                // A missing or empty reply clears the adapter, so rows handled on the last round
                // do not linger.
                if(luaspp != null && luaspp.getInfo() != null && luaspp.getInfo().size() > 0){
                    adapter.updateData(luaspp.getInfo());//可授权和已授权列表
                }else{
                    adapter.clear();//清空
                }
            }

            if (EventCode.HTTP_DOASSIGN == event.getEventCode()){//授权
                CommonUtils.showToast("授权成功！");
                // Reloading after success drops the handled row, and a repeated tap on it is then
                // no longer possible.
                getData();
            }

            if (EventCode.HTTP_DONOTASSIGN == event.getEventCode()){//忽略
                CommonUtils.showToast("忽略成功！");
                getData();
            }
        }else {
            // Failures of the list, grant or ignore requests all end here and leave the list as it
            // was.
            CommonUtils.showToast(event.getFailMessage());
        }
    }
}
