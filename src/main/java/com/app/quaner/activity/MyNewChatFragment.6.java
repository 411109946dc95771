package com.app.quaner.activity;
import android.util.Log;
import android.view.View;
import androidx.fragment.app.FragmentActivity;
import com.app.quaner.MyApplication;
import com.app.quaner.bean.GroupRoleType;
import com.app.quaner.bean.OpenPosType;
import com.app.quaner.bean.PositionBean;
import com.app.quaner.bean.RoleType;
import com.app.quaner.bean.SettingBean;
import com.app.quaner.im.dao.MyDatabaseOperator;
import com.app.quaner.im.ui.EaseChatFragment;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.AndroidEventManager;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.EventManager;
import com.app.quaner.net.request.EmptyInfoBean;
import com.app.quaner.net.request.GetGroupInfoBean;
import com.app.quaner.net.request.GetUserInfoBean;
import com.app.quaner.net.request.GroupIdBean;
import com.app.quaner.net.request.IDSInfoBean;
import com.app.quaner.net.response.GetGroupInfoByIdParams;
import com.app.quaner.net.response.GetGroupUsersResponseBean;
import com.app.quaner.net.response.GetGroupUsersResponseParams;
import com.app.quaner.net.response.GetUserByIdsResponseParams;
import com.app.quaner.net.response.LoginOrRegisterResponseInfoBean;
import com.app.quaner.net.response.LoginRegisterResponseParams;
import com.app.quaner.tts.MainHandlerConstant;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.MapUtils;
import com.app.quaner.utils.PreManager;
import com.baidu.mapapi.map.BaiduMap;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.List;

public class MyNewChatFragment extends EaseChatFragment implements EaseChatFragment.EaseChatFragmentListener, BaiduMap.OnMapLoadedCallback, MainHandlerConstant {

    /**
     * Stays COMMON until group info loads, and is reset to COMMON for any role other than MAIN.
     */
    private GroupRoleType roleType=GroupRoleType.COMMON;
    /**
     * Set to false only when the user-by-ids lookup succeeds, so a failed lookup means the next
     * group refresh fetches the members again.
     */
    private boolean needFreshGroupUsers=true;
    private FragmentActivity activity;
    private GetGroupInfoByIdParams groupParam;
    private List<GetGroupUsersResponseBean> groupUsers;
    private LoginOrRegisterResponseInfoBean userBean;
    private PositionBean myPositionBean;//群组的集合位置
    private LoginRegisterResponseParams singleParam;
    private Gson gson=new Gson();
    private SettingBean setBean;

    /**
     * Fetches the signed-in user, caches the first entry under "LOGIN_USER_KEY" and re-runs
     * onResume() so the screen picks it up. If the response is empty, nothing is cached and
     * onResume() is not called.
     */
    private void refreshUserData() {
        AndroidEventManager.getInstance().pushEventEx(EventCode.HTTP_GETUSERINFO, new EventManager.OnEventListener() {
            @Override
            public void onEventRunEnd(Event event) {
                if (event.isSuccess()) {
                    LoginRegisterResponseParams params = (LoginRegisterResponseParams) event.getReturnParamAtIndex(0);
                    if (params != null && params.getInfo() != null && params.getInfo().get(0) != null) {
                        // Caching before onResume() matters because initData() later reads the
                        // user back from this key.
                        PreManager.put(MyApplication.instance.getApplicationContext(), "LOGIN_USER_KEY", params.getInfo().get(0));
                        userBean=params.getInfo().get(0);
                        onResume();
                    }
                } else {
                    Exception e = event.getFailException();
                    if (e != null) {
                        CommonUtils.showToast(e.getMessage());
                    }
                }
            }
        }, CommonUtils.getParams(new EmptyInfoBean(), ActionType.GETUSERINFO));
    }

    /**
     * Two chained requests: the group's members, then their user records looked up by hx username,
     * which are written to the local database. groupParam must already hold at least one group
     * entry.
     */
    private void refreshGroupUsers() {
        GroupIdBean bean=new GroupIdBean();
        bean.setFriendGroupId(groupParam.getInfo().get(0).getId());
        AndroidEventManager.getInstance().pushEventEx(EventCode.HTTP_GETGROUPUSERS, new EventManager.OnEventListener() {
            @Override
            public void onEventRunEnd(Event event) {
                if(event.isSuccess()){
                    GetGroupUsersResponseParams params= (GetGroupUsersResponseParams) event.getReturnParamAtIndex(0);
                    if(params!=null&&params.getInfo()!=null){
                        IDSInfoBean bean=new IDSInfoBean();
                        List<String> ids=new ArrayList<>();
                        // The member list is kept even if the second lookup fails.
                        groupUsers=params.getInfo();
                        for (GetGroupUsersResponseBean b:params.getInfo()) {
                            ids.add(b.getHxUsername());
                        }
                        bean.setIds(ids);
                        AndroidEventManager.getInstance().pushEventEx(EventCode.HTTP_GETUSERBYIDS, new EventManager.OnEventListener() {
                            @Override
                            public void onEventRunEnd(Event event) {
                               if(event.isSuccess()){
                                   needFreshGroupUsers=false;
                                   GetUserByIdsResponseParams params= (GetUserByIdsResponseParams) event.getReturnParamAtIndex(0);
                                   Log.e("---params",new Gson().toJson(params));
                                   // An empty result still counts as success, so members are not
                                   // fetched again.
                                   if(params!=null&&params.getInfo()!=null&&params.getInfo().size()>0){
                                       MyDatabaseOperator dao=new MyDatabaseOperator(MyApplication.instance.getApplicationContext());
                                       for(int i=0;i<params.getInfo().size();i++){
                                           Log.e("---params1",new Gson().toJson(params.getInfo().get(i).getUserBean()));
                                           dao.refreshUser(params.getInfo().get(i).getUserBean());
                                       }

                                   }

                               }else {
                                   CommonUtils.showToast(event.getFailMessage());
                               }

                            }
                        },CommonUtils.getParams(bean,ActionType.GETUSERBYIDS));
                    }
                }
            }
        },CommonUtils.getParams(bean,ActionType.GETGROUPUSERS));
    }

    /**
     * chatType 2 loads group info and may show the gathering map. chatType 1 loads the other user
     * and always hides the map. Any other chatType does nothing.
     */
    private void refreshData(){
        Log.e("---getUserPos","----2");
        if(chatType==2){
            GetGroupInfoBean bean=new GetGroupInfoBean();
            bean.setHxGroupId(toChatUsername);
            AndroidEventManager.getInstance().pushEventEx(EventCode.HTTP_GETGROUPBYID, new EventManager.OnEventListener() {
                @Override
                public void onEventRunEnd(Event event) {
                    if (event.isSuccess()) {
                        // Guards the cast below against a callback for another event code.
                        if (event.getEventCode() == EventCode.HTTP_GETGROUPBYID) {
                            Log.e("data", "initdata");
                            groupParam = (GetGroupInfoByIdParams) event.getReturnParamAtIndex(0);
                            if (groupParam.getInfo().get(0) != null) {
                                //设置角色
                                if (GroupRoleType.MAIN.getType().equals(groupParam.getInfo().get(0).getGroupRole())) {
                                    roleType = GroupRoleType.MAIN;
                                    LoginOrRegisterResponseInfoBean user = PreManager.get(MyApplication.instance.getApplicationContext(), "LOGIN_USER_KEY", LoginOrRegisterResponseInfoBean.class);
                                    if (!RoleType.VIP.getType().equals(user.getRoleName()) && !RoleType.SVIP.getType().equals(user.getRoleName())) {
                                        //普通用户
                                        if ("true".equals(groupParam.getInfo().get(0).getHasMeet())) {
                                            //关闭定点模式
                                            groupParam.getInfo().get(0).setHasMeet("false");
                                            // hasMeet was already set to "false" locally above, so
                                            // the map check further down hides the map for a MAIN
                                            // member who is neither VIP nor SVIP. This request
                                            // closes the mode on the server too.
                                            GroupIdBean gb = new GroupIdBean();
                                            gb.setFriendGroupId(groupParam.getInfo().get(0).getId());
                                            pushEventNoProgress(EventCode.HTTP_CLOSEPOINTMODEL, CommonUtils.getParams(gb, ActionType.CLOSEPOINTMODEL));
                                        }
                                    }
                                }else{
                                    roleType=GroupRoleType.COMMON;
                                }
                                Log.e("---group", new Gson().toJson((Object) groupParam.getInfo().get(0)));
                                // Falls back to the default name when the group has no custom
                                // name.
                                if(CommonUtils.isEmpty(groupParam.getInfo().get(0).getName())){
                                    titleBar.setTitle(groupParam.getInfo().get(0).getDefName());
                                    group_name.setText(groupParam.getInfo().get(0).getDefName());
                                }else{
                                    titleBar.setTitle(groupParam.getInfo().get(0).getName());
                                    group_name.setText(groupParam.getInfo().get(0).getName());
                                }

                                tvNotice.setText(groupParam.getInfo().get(0).getForgatherNotice());
                                tvCanGuan.setText("参观： "+groupParam.getInfo().get(0).getVisitorCount());
                                tvObserve.setText(groupParam.getInfo().get(0).getVisitorCount());
                                tvArrive.setText(groupParam.getInfo().get(0).getInCount());
                                tvUnArrive.setText(groupParam.getInfo().get(0).getNotInCount());
                                //设置地址
                                if(!CommonUtils.isLocationEmpty(groupParam.getInfo().get(0).getLat())&&!CommonUtils.isLocationEmpty(groupParam.getInfo().get(0).getLng())){
                                    // Only built when both lat and lng are present. The address
                                    // arrives later through the callback, which fills both the
                                    // label and myPositionBean.
                                    myPositionBean=new PositionBean();
                                    myPositionBean.setLat(groupParam.getInfo().get(0).getLat());
                                    myPositionBean.setLng(groupParam.getInfo().get(0).getLng());
                                    new MapUtils().search(myPositionBean, new MapUtils.ResultListener() {
                                        @Override
                                        public void update(String result) {
                                            tvLocation.setText(result);
                                            myPositionBean.setAddress(result);
                                        }
                                    });
                                }
                                // Runs on every group refresh until one member lookup succeeds.
                                if(needFreshGroupUsers){
                                    refreshGroupUsers();
                                }
                            }

                            // Reloads userBean from the cache before the check below reads its
                            // openPos. With no activity attached, the earlier value is kept.
                            initData();
                            // An empty or unparsable setting leaves setBean null, and the map then
                            // stays hidden.
                            setBean=gson.fromJson(groupParam.getInfo().get(0).getSetting(),SettingBean.class);
                            //显示地图
                            if ((groupParam.getInfo().get(0) != null
                                    && setBean != null
                                    && "true".equals(groupParam.getInfo().get(0).getHasMeet()))
                                    && "true".equals(groupParam.getInfo().get(0).getHasJoin())&&OpenPosType.OPEN.getType().equals(userBean.getOpenPos())) {
                                // The map needs all five conditions: group entry present, setting
                                // parsed, hasMeet "true", hasJoin "true", and the user's openPos
                                // OPEN. A missing string counts as not "true".
                                rlMap.setVisibility(View.VISIBLE);
                                llMapSmall.setVisibility(View.VISIBLE);
                                // Without a map view, the containers are shown but the map is not
                                // initialised or refreshed.
                                if(mMapView!=null){
                                    initMap();
                                    refreshMap();
                                }
                            }else{
                                //关闭地图
                                Log.e("map","close");
                                rlMap.setVisibility(View.GONE);
                                rlInMap.setVisibility(View.GONE);
                                llMapSmall.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // Failures without an exception show no message.
                        Exception e = event.getFailException();
                        if (e != null) {
                            CommonUtils.showToast(e.getMessage());
                        }
                    }
                }
            }, CommonUtils.getParams(bean, ActionType.GETGROUPBYID));
        }else if(chatType==1){
            //个人
            GetUserInfoBean bean=new GetUserInfoBean();
            bean.setHxId(toChatUsername);
            // Hidden before the request, so a single chat never shows the map whatever the
            // response.
            rlMap.setVisibility(View.GONE);
            rlInMap.setVisibility(View.GONE);
            llMapSmall.setVisibility(View.GONE);
            AndroidEventManager.getInstance().pushEventEx(EventCode.HTTP_GETUSERBYID, new EventManager.OnEventListener() {
                @Override
                public void onEventRunEnd(Event event) {
                    if(event.isSuccess()){
                        if(event.getEventCode()==EventCode.HTTP_GETUSERBYID){
                            singleParam= (LoginRegisterResponseParams) event.getReturnParamAtIndex(0);
                        }
                    }else{
                        Exception e = event.getFailException();
                        if (e != null) {
                            CommonUtils.showToast(e.getMessage());
                        }
                    }
                }
            },CommonUtils.getParams(bean,ActionType.GETUSERBYID));
        }
    }

    /**
     * Does nothing until activity is set.
     */
    private void initData(){
        if (activity != null) {
            userBean = PreManager.get(activity, "LOGIN_USER_KEY", LoginOrRegisterResponseInfoBean.class);
        }
    }
}
