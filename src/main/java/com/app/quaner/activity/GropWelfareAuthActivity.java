/*
 * Lists the people who applied for a group welfare and shows what share of them have a true flag.
 * The group id arrives under the groupId extra; onCreate sends the request once, and the load
 * label sends it again on tap. When a reply has at least one entry, setView computes the
 * percentage, gives the entry's data to the adapter and refills the list the adapter was built on.
 * An empty reply or a failure hides the content view.
 */
package com.app.quaner.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.adapter.WelfareAuthAdapter;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.request.GroupIdBean;
import com.app.quaner.net.response.ListGroupWelfareApplyResponseParams;
import com.app.quaner.utils.CommonUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 群福利里面
 * 是查询授权操作
 */


public class GropWelfareAuthActivity extends BaseActivity {



    //==========控件
    @ViewInject(R.id.content_view)
    private LinearLayout content_view;


    @ViewInject(R.id.list)
    private ListView list;

    //====进度下面的
    @ViewInject(R.id.progess)
    private TextView progess;




    //=======下面这个是加载失败的===
    @ViewInject(R.id.load)
    private TextView load;


    //=======数据方面===========
    private String groupId;
    private WelfareAuthAdapter adapter;
    /**
     * The adapter holds this same list, so setView clears and refills it in place and then
     * notifies the adapter.
     */
    private ArrayList<ListGroupWelfareApplyResponseParams.ListGroupWelfareApplyBean.ApplyUserData> listdata=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupId = getIntent().getStringExtra("groupId");
        initView();
        getWelfareAuth();
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    private void initView() {
        addBack(R.id.rl_back);
        setTitle("授权");
        setStatusBarTintResource(R.color.white);
        adapter=new WelfareAuthAdapter(this,listdata);
        list.setAdapter(adapter);
        // Retry repeats the same request without resetting anything first.
        load.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getWelfareAuth();
            }
        });
    }

    public void getWelfareAuth() {
        if (!CommonUtils.isEmpty(groupId)) {
            GroupIdBean infoBean = new GroupIdBean();
            infoBean.setGroupId(groupId);
            pushEventNoProgress(EventCode.HTTP_LISTGROUPWELFAREAPPLY, CommonUtils.getParams(infoBean, ActionType.LISTGROUPWELFAREAPPLY));
        }
    }

    private void setView(ListGroupWelfareApplyResponseParams.ListGroupWelfareApplyBean bean){
        // Each applicant is worth 100/size percent, and an empty list gives 0 so nothing is
        // divided by zero. With 4 applicants of whom 3 have flag "true", prog is 25.0, b is 3 and
        // the label reads 75.0%.
        float prog=bean.getList().size()>0?100.0f/(float)bean.getList().size():0;
        float b=0;
        for(ListGroupWelfareApplyResponseParams.ListGroupWelfareApplyBean.ApplyUserData data:bean.getList()){
            // Only the exact string "true" counts; every other flag value is left out of the
            // share.
            if(data.getFlag().equals("true")){
                b++;
            }
        }
        progess.setText((prog*b)+"%");
        adapter.setData(bean.getData());
        listdata.clear();
        listdata.addAll(bean.getList());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        if (event.isSuccess()) {
            // The content view is made visible on any success and hidden again below if the reply
            // carries no entry.
            content_view.setVisibility(View.VISIBLE);
            ListGroupWelfareApplyResponseParams responseParams=(ListGroupWelfareApplyResponseParams)event.getReturnParamAtIndex(0);
            // Only the first entry of info is shown.
            if(responseParams.getInfo().size()>0){
                content_view.setVisibility(View.VISIBLE);
                setView(responseParams.getInfo().get(0));
            }else{
                content_view.setVisibility(View.GONE);
            }

        } else {
            content_view.setVisibility(View.GONE);
            CommonUtils.showToast(event.getFailMessage());
        }
    }
}
