/*
 * Lists the groups the user belongs to and acts on a tapped group in one of two modes. In the
 * default mode a tap opens that group's chat, first asking for location permissions when the row's
 * map flag is "1". In select mode (KEY_TYPE equal to TYPE_SELECT) a tap checks that the group has
 * meet mode on, then reverse-geocodes a point taken from the KEY_DATA list and posts it as the
 * group's meet location, with an optional notice. The group list is requested in initData and
 * arrives in onEventRunEnd, which fills the adapter. The geocoder is created on first use and
 * released in onDestroy.
 */
package com.app.quaner.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.adapter.QuanerListAdapter;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.AndroidEventManager;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.EventManager;
import com.app.quaner.net.request.EmptyInfoBean;
import com.app.quaner.net.request.GetGroupInfoBean;
import com.app.quaner.net.request.SetMeetLocationBean;
import com.app.quaner.net.request.SetMeetNoticeInfoBean;
import com.app.quaner.net.response.GetGroupInfoByIdParams;
import com.app.quaner.net.response.GroupBean;
import com.app.quaner.net.response.GroupBeanInfo;
import com.app.quaner.net.response.ListMyGroupResponseParams;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.usespermission.UsesPermission;
import com.app.quaner.view.MyAlertDialog;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.gson.Gson;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class QuanListActivity extends BaseActivity {
    @ViewInject(R.id.lv_quaner)
    private ListView lvQuaner;
    private QuanerListAdapter adapter;
    //data
    private String type = "";
    public static final String KEY_DATA = "key_QuanListActivity_data";
    public static final String KEY_TYPE = "key_QuanListActivity_type";
    /**
     * A value for KEY_TYPE, not an extra key; it switches the screen into select mode.
     */
    public static final String TYPE_SELECT = "key_QuanListActivity_select";
    /**
     * Handed to the adapter at construction; later list contents reach the screen through
     * adapter.updateData rather than through this field.
     */
    private List<GroupBean> dataList = new ArrayList<>();
    private MyAlertDialog alertDialog;
    /**
     * Created on the first SetMeetLocation call only, reused after that, and destroyed and nulled
     * in onDestroy.
     */
    private GeoCoder mGeoCoder;
    /**
     * String list decoded from the KEY_DATA JSON; this class reads index 0 (a HuanXin group id to
     * hide), 2 and 3 (latitude and longitude text) and 5 (notice text), so select mode needs at
     * least six entries.
     */
    private ArrayList<String> judianData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Without extras both type and judianData keep their defaults, so only default mode is
        // usable.
        if (intent.getExtras() != null) {
            type = intent.getStringExtra(KEY_TYPE);
            judianData = new Gson().fromJson(intent.getStringExtra(KEY_DATA), ArrayList.class);
        }
        // initData only starts the request; the reply is handled later in onEventRunEnd, which
        // uses the adapter built in initView.
        initData();
        initView();
    }

    private void initData() {
        pushEventNoProgress(EventCode.HTTP_LISTMYGROUP, CommonUtils.getParams(new EmptyInfoBean(), ActionType.LISTMYGROUP));
    }

    private void initView() {
        setStatusBarTintResource(R.color.color_banner);
        addBack(R.id.rl_back);
        setTitle("我的群聊");
        // One dialog is shared by all taps; the isShowing check below stops a second show while it
        // is still open.
        alertDialog = new MyAlertDialog(this);
        adapter = new QuanerListAdapter(this, dataList);
        lvQuaner.setAdapter(adapter);

        lvQuaner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                if (type.equals(TYPE_SELECT)) {
                    GetGroupInfoBean getGroupInfoBean = new GetGroupInfoBean();
                    getGroupInfoBean.setHxGroupId(((GroupBean) adapter.getItem(position)).getHuanXinGroupId());
                    // This request carries its own listener, so its reply is handled here rather
                    // than in the activity's onEventRunEnd.
                    AndroidEventManager.getInstance().pushEventEx(EventCode.HTTP_GETGROUPBYID, new EventManager.OnEventListener() {
                        @Override
                        public void onEventRunEnd(Event event) {
                            //校验 是否已经开启地图模式
                            if (event.isSuccess()) {
                                GetGroupInfoByIdParams params = (GetGroupInfoByIdParams) event.getReturnParamAtIndex(0);
                                GroupBeanInfo groupBeanInfo = params.getInfo().get(0);
                                // Any value other than the exact string "true", including null,
                                // counts as meet mode being off and shows the alert instead of
                                // setting a location.
                                if (!("true".equals(groupBeanInfo.getHasMeet()))) {
                                    if (!alertDialog.isShowing()) {
                                        alertDialog.setDetail("请先开启该群地图模式!");
                                        alertDialog.show();
                                    }
                                } else {
                                    //接口调用设置地点
                                    SetMeetLocation(((GroupBean) adapter.getItem(position)).getId());
                                }
                            } else {
                                // On a failed lookup only the server's message is shown and no
                                // location is set.
                                CommonUtils.showToast(event.getFailMessage());
                            }
                        }
                    }, CommonUtils.getParams(getGroupInfoBean, ActionType.GETGROUPBYID));
                } else {
                    //传hxid
                    if (((GroupBean) adapter.getItem(position)).getOpenMap() != null && ((GroupBean) adapter.getItem(position)).getOpenMap().equals("1")) {
                        // Coarse and fine location are requested on every level; background
                        // location is added only on API 29.
                        String[] data;
                        if (Build.VERSION.SDK_INT > 29) {
                            data = new String[]{
                                    "android.permission.ACCESS_COARSE_LOCATION",
                                    "android.permission.ACCESS_FINE_LOCATION",

                            };
                        } else if (Build.VERSION.SDK_INT == 29) {
                            data = new String[]{
                                    "android.permission.ACCESS_COARSE_LOCATION",
                                    "android.permission.ACCESS_FINE_LOCATION",
                                    "android.permission.ACCESS_BACKGROUND_LOCATION",

                            };
                        } else {
                            data = new String[]{
                                    "android.permission.ACCESS_COARSE_LOCATION",
                                    "android.permission.ACCESS_FINE_LOCATION",
                            };
                        }
                        // Only the subclass is built here; the chat opens from onTrue, while
                        // onFalse adds nothing beyond the superclass and onTips returns null.
                        new UsesPermission(QuanListActivity.this, data) {
                            @Override
                            protected void onTrue(ArrayList<String> lowerPermissions) {
                                super.onTrue(lowerPermissions);
                                // ChatActivity receives the HuanXin group id, not the server id
                                // used in select mode.
                                Intent intent = new Intent(QuanListActivity.this, ChatActivity.class);
                                intent.putExtra("key_ChatActivity_id", ((GroupBean) adapter.getItem(position)).getHuanXinGroupId());
                                startActivity(intent);

                            }

                            @Override
                            protected void onFalse(ArrayList<String> rejectFinalPermissions, ArrayList<String> rejectPermissions, ArrayList<String> invalidPermissions) {
                                super.onFalse(rejectFinalPermissions, rejectPermissions, invalidPermissions);
                            }

                            @Override
                            protected String onTips(int limit, ArrayList<String> permission, boolean showWhy) {
                                return null;
                            }
                        };
                    } else {
                        // A null or non-"1" map flag skips the permission step and opens the chat
                        // directly.
                        Intent intent = new Intent(QuanListActivity.this, ChatActivity.class);
                        intent.putExtra("key_ChatActivity_id", ((GroupBean) adapter.getItem(position)).getHuanXinGroupId());
                        startActivity(intent);
                    }

                }
            }
        });
    }


    //接口调用设置地点
    private void SetMeetLocation(final String id) {
        // The geocoder and its listener are set up on the first call only; later calls reuse them
        // and only issue a new lookup.
        if (mGeoCoder == null) {
            mGeoCoder = GeoCoder.newInstance();
            mGeoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                // Only reverse geocoding is used, so forward results are ignored.
                @Override
                public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                }

                @Override
                public void onGetReverseGeoCodeResult(final ReverseGeoCodeResult reverGeoCodeResult) {
                    // The address is the name of the first POI found. The lat and lng sent are the
                    // original strings from judianData, not the geocoder's coordinates.
                    // With no POI (no place found) no address is sent; point and notice still are.
                    if (reverGeoCodeResult != null) {
                        SetMeetLocationBean setMeetLocationBean = new SetMeetLocationBean();
                        if (reverGeoCodeResult.getPoiList() != null && reverGeoCodeResult.getPoiList().size() > 0) {
                            setMeetLocationBean.setAddress(reverGeoCodeResult.getPoiList().get(0).name);
                        }
                        setMeetLocationBean.setLat(judianData.get(2));
                        setMeetLocationBean.setLng(judianData.get(3));
                        setMeetLocationBean.setFriendGroupId(id);
                        //设置地点
                        AndroidEventManager.getInstance().pushEventEx(EventCode.HTTP_SETMEETLOCATION, new EventManager.OnEventListener() {
                            @Override
                            public void onEventRunEnd(Event event) {
                                // On success the screen closes, returning the user to the caller
                                // after the location is set.
                                if (event.isSuccess()) {
                                    CommonUtils.showToast("设置成功");
                                    finish();
                                } else {
                                    CommonUtils.showToast(event.getFailMessage());
                                }
                            }
                        }, CommonUtils.getParams(setMeetLocationBean, ActionType.SETMEETLOCATION));
                        //是否设置会议通知
                        String meetNotice = judianData.get(5);
                        // Index 5 holds the notice text; when it is empty no notice request is
                        // sent.
                        if (!CommonUtils.isEmpty(meetNotice)) {
                            //如果需要先请求接口设置会议通知
                            SetMeetNoticeInfoBean setMeetNoticeInfoBean = new SetMeetNoticeInfoBean();
                            setMeetNoticeInfoBean.setNotice(meetNotice);
                            setMeetNoticeInfoBean.setFriendGroupId(id);
                            pushEventBlock(EventCode.HTTP_SETMEETNOTICE, CommonUtils.getParams(setMeetNoticeInfoBean, ActionType.SETMEETNOTICE));
                            AndroidEventManager.getInstance().pushEventEx(EventCode.HTTP_SETMEETNOTICE, new EventManager.OnEventListener() {
                                @Override
                                public void onEventRunEnd(Event event) {

                                }
                            }, CommonUtils.getParams(setMeetNoticeInfoBean, ActionType.SETMEETNOTICE));
                        }
                    }
                }
            });


        }
        ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
        // Latitude comes from index 2 and longitude from index 3; text that is not a number makes
        // Double.valueOf throw before any lookup starts.
        LatLng latLng = new LatLng(Double.valueOf(judianData.get(2)), Double.valueOf(judianData.get(3)));
        reverseGeoCodeOption.location(latLng);
        // Asynchronous: the location and notice requests are sent from onGetReverseGeoCodeResult
        // once the lookup returns.
        mGeoCoder.reverseGeoCode(reverseGeoCodeOption);
    }

    @Override
    protected void onDestroy() {
        // The geocoder is released before super.onDestroy, and nulling it keeps a later
        // SetMeetLocation from reusing a destroyed instance.
        if (mGeoCoder != null) {
            mGeoCoder.destroy();
            mGeoCoder = null;
        }
        super.onDestroy();
    }


    @Override
    public void onEventRunEnd(Event event) {
        // The superclass sees every event first; this override only acts on a successful
        // HTTP_LISTMYGROUP reply.
        super.onEventRunEnd(event);
        if (event.isSuccess()) {
            if (event.getEventCode() == EventCode.HTTP_LISTMYGROUP) {
                    //获取所有我加入的群信息
                    ListMyGroupResponseParams params = (ListMyGroupResponseParams) event.getReturnParamAtIndex(0);
                    List<GroupBean> groupBeans = params.getInfo();
                    //剔除自身
                    if (type.equals(TYPE_SELECT)) {
                        // In select mode the group that started the selection is hidden from the
                        // list; only the first match is removed, and the break stops the loop
                        // right after the removal shifts later indexes.
                        for (int i = 0; i < groupBeans.size(); i++) {
                            if (groupBeans.get(i).getHuanXinGroupId().equals(judianData.get(0))) {
                                groupBeans.remove(i);
                                break;
                            }
                        }
                    }
                    if (params != null) {
                        // Replaces the adapter's contents with the filtered list; an empty list
                        // leaves an empty screen.
                        adapter.updateData(groupBeans);
                    }
            }
        }
    }
}
