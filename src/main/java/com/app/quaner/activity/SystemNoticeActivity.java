/*
 * Lists system notices. The list view is bound to an adapter over an initially empty list, then a
 * notice-list request is sent. On success each notice gets status "1" in the local database, the
 * first notice's id is saved in preferences, and the adapter is given the new list. Tapping a
 * notice that has a url opens it in a web page screen, passing its title and url as extras.
 */
package com.app.quaner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.quaner.AppContext;
import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.adapter.SystemNoticeAdapter;
import com.app.quaner.bean.NoticeBean;
import com.app.quaner.im.dao.MyDatabaseOperator;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.request.EmptyInfoBean;
import com.app.quaner.net.response.ListNoticeResponseParams;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.PreManager;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 系统通知
 */

public class SystemNoticeActivity extends BaseActivity {
    @ViewInject(R.id.lv_notice)
    private ListView lvNotice;
    private SystemNoticeAdapter systemNoticeAdapter;
    /**
     * Backing list handed to the adapter at creation; the notices that arrive are passed to the
     * adapter through updateData.
     */
    private List<NoticeBean> noticeBeanList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is set up before the request so the response has something to update.
        initView();
        getData();
    }

    private void getData() {
        pushEventNoProgress(EventCode.HTTP_LISTNOTICE,CommonUtils.getParams(new EmptyInfoBean(),ActionType.LISTNOTICE));
    }

    private void initView() {
        setTitle("系统通知");
        addBack(R.id.rl_back);//返回键 可添加点击事件
        setStatusBarTintResource(R.color.color_banner);
        systemNoticeAdapter = new SystemNoticeAdapter(this, noticeBeanList);
        lvNotice.setAdapter(systemNoticeAdapter);
        lvNotice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NoticeBean noticeBean = (NoticeBean)systemNoticeAdapter.getItem(position);
                // A null notice or one without a url ends the tap here without opening anything.
                if (noticeBean == null || TextUtils.isEmpty(noticeBean.getUrl())){
                    return;
                }
                Intent intent = new Intent(SystemNoticeActivity.this,UrlWebClientActivity.class);
                intent.putExtra("key_UrlWebClientActivity_title",noticeBean.getTitle());
                intent.putExtra("url",noticeBean.getUrl());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        if (event.isSuccess()){
            if (event.getEventCode() == EventCode.HTTP_LISTNOTICE){
                ListNoticeResponseParams listNoticeResponseParams = (ListNoticeResponseParams) event.getReturnParamAtIndex(0);
                // A null or empty response returns early, leaving the list as it was and the saved
                // id unchanged.
                if (listNoticeResponseParams == null || listNoticeResponseParams.getInfo()==null  || listNoticeResponseParams.getInfo().size() <=0){
                    return;
                }
                // The id of the first notice in the response is saved under KEY_SYSTEM_NOTIC_ID,
                // in whatever order the response lists them.
                PreManager.putString(this,AppContext.KEY_SYSTEM_NOTIC_ID,((NoticeBean)listNoticeResponseParams.getInfo().get(0)).getId());
                for (NoticeBean noticeBean:listNoticeResponseParams.getInfo()){
                    // Each notice gets status "1" and is written through refreshNotice, with a new
                    // MyDatabaseOperator created per notice.
                    noticeBean.setStatus("1");
                    new MyDatabaseOperator(this).refreshNotice(noticeBean);
                }
                systemNoticeAdapter.updateData(listNoticeResponseParams.getInfo());
            }
        }else{
            // Any failed event shows its failure message here, whatever its event code.
            CommonUtils.showToast(event.getFailMessage());
        }
    }
}
