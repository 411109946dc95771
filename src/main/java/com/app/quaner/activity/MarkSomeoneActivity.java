/*
 * Lets the user pick a group member to mention and returns that member's nickname to the caller.
 * The groupId and conversationId extras from the launching intent drive two chained server
 * requests: the first looks up the group, and the second loads the users of the first group
 * returned. The loaded members go into dataList, behind an extra entry labelled 所有人. tmpList is
 * the list the adapter displays, and search text filters it by nickname. Tapping a row sends the
 * nickname back with RESULT_OK and closes the screen.
 */
package com.app.quaner.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.adapter.MarkUserAdapter;
import com.app.quaner.im.dao.MyDatabaseOperator;
import com.app.quaner.im.dao.QuanerBean;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.AndroidEventManager;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.EventManager;
import com.app.quaner.net.request.GetGroupInfoBean;
import com.app.quaner.net.request.GroupIdBean;
import com.app.quaner.net.response.GetGroupInfoByIdParams;
import com.app.quaner.net.response.GetGroupUsersResponseBean;
import com.app.quaner.net.response.GetGroupUsersResponseParams;
import com.app.quaner.net.response.GroupBeanInfo;
import com.app.quaner.utils.CommonUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 功能描述：@某人
 */
public class MarkSomeoneActivity extends BaseActivity {
    public static final String KEY_DATA = "key_dataList_data";
    @ViewInject(R.id.lv_member)
    private ListView lvMember;
    @ViewInject(R.id.edt_search)
    private EditText edtSearch;
    /**
     * Full member list, with the 所有人 entry at index 0. It is filled by the member request and is
     * the source that search filters from.
     */
    private ArrayList<GetGroupUsersResponseBean> dataList;
    /**
     * Handed to the adapter when it is built, so loading and filtering change this list in place
     * and then notify the adapter. Replacing the reference would leave the adapter showing the old
     * list.
     */
    private ArrayList<GetGroupUsersResponseBean> tmpList = new ArrayList<>();
    private MarkUserAdapter adapter;
    private String groupId;
    private String conversationId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = getIntent();
        groupId = i.getStringExtra("groupId");
        conversationId = i.getStringExtra("conversationId");
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        // initView must run first so the adapter exists before either network callback calls
        // notifyDataSetChanged on it.
        initView();
        initData();
    }

    private void initView() {
        addBack(R.id.rl_back);
        setStatusBarTintResource(R.color.color_banner);
        adapter = new MarkUserAdapter(this, tmpList);
        lvMember.setAdapter(adapter);
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                // An empty box passes the full list to the adapter through updateData instead of
                // refilling tmpList.
                if (CommonUtils.isEmpty(str)) {
                    adapter.updateData(dataList);
                } else {
                    tmpList.clear();
                    for (GetGroupUsersResponseBean bean : dataList) {
                        // The match is a case-sensitive substring test. For example, typing "li"
                        // keeps "Xiaoli" but not "Li". The 所有人 entry is tested like any other row.
                        if (bean.getUserNick().contains(str)) {
                            tmpList.add(bean);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // The chosen nickname goes back as the "nickName" extra, which the calling activity reads
        // in its onActivityResult.
        adapter.setOnItemClickListener(new MarkUserAdapter.OnItemClickListener() {
            @Override
            public void onClick(String nickName) {
                Intent i = new Intent();
                i.putExtra("nickName",nickName);
                setResult(Activity.RESULT_OK,i);
                finish();
            }
        });
    }

    /**
     * Nothing is shown if either request fails or returns no info, because the lists are only
     * filled inside the innermost success branch.
     */
    private void initData(){
        GetGroupInfoBean groupInfoBean  = new GetGroupInfoBean();
        groupInfoBean.setHxGroupId(groupId);
        AndroidEventManager.getInstance().pushEventEx(EventCode.HTTP_GETGROUPBYID,new EventManager.OnEventListener() {
            @Override
            public void onEventRunEnd(Event event) {
                if(event.isSuccess()){
                    GetGroupInfoByIdParams groupParams = (GetGroupInfoByIdParams) event.getReturnParamAtIndex(0);
                         if(groupParams!=null && groupParams.getInfo()!=null && groupParams.getInfo().size() >0){
                             GroupIdBean groupIdBean = new GroupIdBean();
                             // Only the first group in the reply is used, and its id becomes the
                             // friend group id for the member request.
                             groupIdBean.setFriendGroupId(((GroupBeanInfo) groupParams.getInfo().get(0)).getId());
                             AndroidEventManager.getInstance().pushEventEx(EventCode.HTTP_GETGROUPUSERS, new EventManager.OnEventListener() {
                                 @Override
                                 public void onEventRunEnd(Event event) {
                                     if (event.isSuccess()) {
                                         GetGroupUsersResponseParams _result = (GetGroupUsersResponseParams) event.getReturnParamAtIndex(0);
                                         if(_result!=null && _result.getInfo() !=null){
                                             // Clearing first means a rebuild keeps a single 所有人
                                             // entry ahead of the server's members.
                                             dataList.clear();
                                             GetGroupUsersResponseBean bean = new GetGroupUsersResponseBean();
                                             bean.setUserNick("所有人");
                                             // The 所有人 entry takes its portrait from the logo
                                             // stored locally for this conversationId. If no row
                                             // matches, it has no portrait.
                                             MyDatabaseOperator dao = new MyDatabaseOperator(getApplicationContext());
                                             QuanerBean qb = dao.queryQuanerByHXID(conversationId);
                                             if(qb!=null){
                                                 bean.setPortraitUrl(qb.getLogoUrl());
                                             }
                                             dataList.add(bean);
                                             dataList.addAll(_result.getInfo());
                                             // tmpList is filled only here, so rows appear only
                                             // after both requests succeed.
                                             tmpList.addAll(dataList);
                                             // The count includes the 所有人 entry, so 12 members
                                             // from the server show as 13.
                                             setTitle("群成员（"+dataList.size()+"）");
                                             adapter.notifyDataSetChanged();
                                         }
                                     }
                                 }
                             },CommonUtils.getParams(groupIdBean, ActionType.GETGROUPUSERS),1,500);
                         }
                }
            }
        },CommonUtils.getParams(groupInfoBean,ActionType.GETGROUPBYID));
    }

}
