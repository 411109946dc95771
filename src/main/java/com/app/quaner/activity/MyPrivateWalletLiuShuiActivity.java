/*
 * Shows the wallet's account statement as a list. onCreate sends one statement request, then binds
 * an adapter over luwdList. onEventRunEnd copies the reply into that same list and redraws it.
 * luwdList is handed to the adapter's constructor, so it is refilled in place rather than replaced
 * with a new object.
 */
package com.app.quaner.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.adapter.PrivateLiuShuiAdapter;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.response.ListUserWalletDetailBean;
import com.app.quaner.net.response.ListUserWalletDetailResponseParams;
import com.app.quaner.utils.CommonUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 账目流水
 */
public class MyPrivateWalletLiuShuiActivity extends BaseActivity {
    private PrivateLiuShuiAdapter adapter;//账目流水适配器
    private List<ListUserWalletDetailBean> luwdList = new ArrayList<>();//账目流水列表
    @ViewInject(R.id.lv_liushui)private ListView lvLiuShui;//账目流水ListView

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request goes out before initView creates the adapter, and onEventRunEnd uses that
        // adapter, so the reply must be delivered after initView returns.
        getData();
        initView();
    }

    /**
     * 获取数据
     */
    private void getData(){
        pushEvent(EventCode.HTTP_LISTUSERWALLETDETAILS,CommonUtils.getParams(null, ActionType.LISTUSERWALLETDETAILS));
    }

    /**
     * 实例化布局
     */
    private void initView(){
        addBack(R.id.rl_back);
        setTitle("账目流水");
        setStatusBarTintResource(R.color.white);
        adapter = new PrivateLiuShuiAdapter(this,luwdList);
        lvLiuShui.setAdapter(adapter);
    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        if (event.isSuccess()){
            if (event.getEventCode() == EventCode.HTTP_LISTUSERWALLETDETAILS){//账目流水
                ListUserWalletDetailResponseParams luwdp = (ListUserWalletDetailResponseParams) event.getReturnParamAtIndex(0);
                // A missing or empty info list leaves the rows already shown untouched instead of
                // clearing them.
                if (luwdp != null && luwdp.getInfo() != null && luwdp.getInfo().size() > 0){
                    // Clearing before addAll keeps a repeated reply from doubling the rows.
                    luwdList.clear();
                    luwdList.addAll(luwdp.getInfo());
                    adapter.notifyDataSetChanged();
                }
            }
        }else {
            // Any failed event shows its message, whatever its event code.
            CommonUtils.showToast(event.getFailMessage());
        }
    }
}
