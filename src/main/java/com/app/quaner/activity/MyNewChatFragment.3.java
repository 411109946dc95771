package com.app.quaner.activity;
import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import com.app.quaner.MyApplication;
import com.app.quaner.R;
import com.app.quaner.im.ui.ContextMenuActivity;
import com.app.quaner.im.ui.EaseChatFragment;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.AndroidEventManager;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.EventManager;
import com.app.quaner.net.request.GetUserInfoBean;
import com.app.quaner.net.request.SettingMyGroupInfoBean;
import com.app.quaner.net.response.GetGroupInfoByIdParams;
import com.app.quaner.net.response.LoginRegisterResponseParams;
import com.app.quaner.newim.DemoHelper;
import com.app.quaner.tts.MainHandlerConstant;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.usespermission.UsesPermission;
import com.app.quaner.view.BaseDialog;
import com.app.quaner.view.MyAlertDialog;
import com.app.quaner.view.QuanerSetDialog;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.hyphenate.chat.EMMessage;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class MyNewChatFragment extends EaseChatFragment implements EaseChatFragment.EaseChatFragmentListener, BaiduMap.OnMapLoadedCallback, MainHandlerConstant {
    //---------------------------地图-------------------------------------------------
    private FragmentActivity activity;
    RoutePlanSearch mSearch;    // 搜索模块
    private QuanerSetDialog mQuanerSetDialog;

    private GetGroupInfoByIdParams groupParam;
    private boolean isCurrent = true;

    @Override
    public void onEnterToChatDetails() {
        if (chatType == 2) {
            if (mQuanerSetDialog == null) {
                // The dialog is built once and kept. The listener is set again on every entry, and
                // show() is handed the current groupParam.
                mQuanerSetDialog = new QuanerSetDialog(activity, groupParam);
            }
            mQuanerSetDialog.setListener(new QuanerSetDialog.QuanerSetDialogListener() {
                @Override
                public void wallet() {
                    if(groupParam!=null&&groupParam.getInfo()!=null&&groupParam.getInfo().size()>0){
                        Intent intent=new Intent(activity, GropWalletInfoActivity.class);
                        intent.putExtra("KEY_GropWalletInfoActivity_ID",groupParam.getInfo().get(0).getId());
                        startActivity(intent);
                    }
                }
                @Override
                public void quanerSet() {
                    Intent intent = new Intent(activity, QuanerSetActivity.class);
                    intent.putExtra("activity_QuanerSetActivity_data",toChatUsername);
                    // Request code 15 identifies the result of the settings screen.
                    startActivityForResult(intent, 15);
                }
                @Override
                public void xingzong() { // 切换群地图开关
                    // Requires groupParam with a non-empty info list. When the map is on ("1"),
                    // turning it off needs no location permission, so "0" is sent at once and the
                    // method returns.
                    if(groupParam.getInfo().get(0).getOpenMap().equals("1")){
                        SettingMyGroupInfoBean bean = new SettingMyGroupInfoBean();
                        bean.setFriendGroupId(groupParam.getInfo().get(0).getId());
                        bean.setOpenMap("0");
                        pushEventNoProgress(EventCode.HTTP_SETTINGMYGROUP_OPEN, CommonUtils.getParams(bean, ActionType.SETTINGMYGROUP));
                        return;
                    }
                    String[] ACCESS_FINE_LOCATIONS;
                    // Above Q, background location is left out here and asked for on its own once
                    // foreground location is granted. On Q it is asked for together with
                    // foreground location. Below Q it does not exist.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                        ACCESS_FINE_LOCATIONS = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
                    } else if(Build.VERSION.SDK_INT == Build.VERSION_CODES.Q){
                        ACCESS_FINE_LOCATIONS = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION};
                    }else {
                        ACCESS_FINE_LOCATIONS = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
                    }
                    // Collects only the foreground permissions not yet granted. An empty list
                    // means the group map can be switched on without first showing the dialog.
                    List<String> mPermissionList = new ArrayList<>();
                    for (int i = 0; i < ACCESS_FINE_LOCATIONS.length; i++) {
                        if (ContextCompat.checkSelfPermission(getActivity(), ACCESS_FINE_LOCATIONS[i]) != PackageManager.PERMISSION_GRANTED) {
                            mPermissionList.add(ACCESS_FINE_LOCATIONS[i]);
                        }
                    }
                    // 权限检查
                    if (mPermissionList.isEmpty()) {
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                            String[] backgroundPermissions = {Manifest.permission.ACCESS_BACKGROUND_LOCATION};
                            // The instance is never stored or read; the outcome arrives in onTrue.
                            UsesPermission usesPermission = new UsesPermission(getActivity(), backgroundPermissions) {
                                @Override
                                protected void onTrue(ArrayList<String> lowerPermissions) {
                                    super.onTrue(lowerPermissions);
                                    String type="1";
                                    // The open-map flag is read again when the grant arrives.
                                    // After the early return above it is normally not "1", so "1"
                                    // (turn on) is sent unless groupParam changed in the meantime.
                                    if(groupParam.getInfo().get(0).getOpenMap().equals("1")){
                                        type="0";
                                    }
                                    SettingMyGroupInfoBean bean = new SettingMyGroupInfoBean();
                                    bean.setFriendGroupId(groupParam.getInfo().get(0).getId());
                                    bean.setOpenMap(type);
                                    pushEventNoProgress(EventCode.HTTP_SETTINGMYGROUP_OPEN, CommonUtils.getParams(bean, ActionType.SETTINGMYGROUP));
                                }
                            };
                        } else {
                            String type="1";
                            if(groupParam.getInfo().get(0).getOpenMap().equals("1")){
                                type="0";
                            }
                            SettingMyGroupInfoBean bean = new SettingMyGroupInfoBean();
                            bean.setFriendGroupId(groupParam.getInfo().get(0).getId());
                            bean.setOpenMap(type);
                            pushEventNoProgress(EventCode.HTTP_SETTINGMYGROUP_OPEN, CommonUtils.getParams(bean, ActionType.SETTINGMYGROUP));
                        }
                    } else {
                        // The system request starts only when the user confirms this dialog in
                        // update(). Closing it another way asks for nothing.
                        MyAlertDialog alertDialog = new MyAlertDialog(getActivity());
                        alertDialog.setTitle("位置权限获取");
                        alertDialog.setDetail("使用地图功能需要进行定位授权，请用户到手机设置中将定位授权设置为“始终允许“才能正常使用此功能");
                        String[] permissions = ACCESS_FINE_LOCATIONS;
                        alertDialog.setListener(new BaseDialog.DialogListener() {
                            @Override
                            public void update(Object object) {
                                // 权限检查
                                UsesPermission usesPermission = new UsesPermission(getActivity(), permissions) {
                                    @Override
                                    protected void onFalse(ArrayList<String> rejectFinalPermissions, ArrayList<String> rejectPermissions, ArrayList<String> invalidPermissions) {
                                        super.onFalse(rejectFinalPermissions, rejectPermissions, invalidPermissions);
                                    }

                                    @Override
                                    protected void onTrue(ArrayList<String> lowerPermissions) {
                                        super.onTrue(lowerPermissions);   //有权限
                                        // 开启上传定位服务
                                        MainActivity.initUploadLocation();
                                        // Same split as above: above Q, background location is a
                                        // second request, and the map setting is sent only after
                                        // it is granted too.
                                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                                            String[] ACCESS_FINE_LOCATIONS = {Manifest.permission.ACCESS_BACKGROUND_LOCATION};
                                            UsesPermission usesPermission = new UsesPermission(getActivity(), ACCESS_FINE_LOCATIONS) {
                                                @Override
                                                protected void onTrue(ArrayList<String> lowerPermissions) {
                                                    super.onTrue(lowerPermissions);
                                                    String type="1";
                                                    if(groupParam.getInfo().get(0).getOpenMap().equals("1")){
                                                        type="0";
                                                    }
                                                    SettingMyGroupInfoBean bean = new SettingMyGroupInfoBean();
                                                    bean.setFriendGroupId(groupParam.getInfo().get(0).getId());
                                                    bean.setOpenMap(type);
                                                    pushEventNoProgress(EventCode.HTTP_SETTINGMYGROUP_OPEN, CommonUtils.getParams(bean, ActionType.SETTINGMYGROUP));
                                                }
                                            };
                                        }else {
                                            String type="1";
                                            if(groupParam.getInfo().get(0).getOpenMap().equals("1")){
                                                type="0";
                                            }
                                            SettingMyGroupInfoBean bean = new SettingMyGroupInfoBean();
                                            bean.setFriendGroupId(groupParam.getInfo().get(0).getId());
                                            bean.setOpenMap(type);
                                            pushEventNoProgress(EventCode.HTTP_SETTINGMYGROUP_OPEN, CommonUtils.getParams(bean, ActionType.SETTINGMYGROUP));
                                        }
                                    }

                                    @Override
                                    protected String onTips(int viewTipsCount, ArrayList<String> permissions, boolean isFinal) {
                                        return null;
                                    }
                                };
                            }
                        });
                        alertDialog.show();
                    }
                }
                @Override
                public void welfare() {
                    Intent intent=new Intent(activity, GropWelfareInfoActivity.class);
                    // Reuses the wallet extra key for the welfare screen. This needs the same
                    // non-empty info list as wallet(), but without its guard.
                    intent.putExtra("KEY_GropWalletInfoActivity_ID",groupParam.getInfo().get(0).getId());
                    startActivity(intent);
                }
            });
            // Showing a dialog on a finishing activity fails to attach a window, so the dialog is
            // skipped then.
            if (!getActivity().isFinishing()) {
                mQuanerSetDialog.show(groupParam);
            }
        } else if(chatType == 1){
            Intent intent=new Intent(activity, SingChatSetActivity.class);
            startActivity(intent);
        }
    }

    /**查看聊天界面通知头像事件*/
    @Override
    public void onAvatarClick(String username) {
        GetUserInfoBean bean = new GetUserInfoBean();
        bean.setHxId(username);
        AndroidEventManager.getInstance().pushEventEx(EventCode.HTTP_GETUSERBYID, new EventManager.OnEventListener() {
            @Override
            public void onEventRunEnd(Event event) {
                if (!event.isSuccess()) {//失败了
                    Exception e = event.getFailException();
                    if (null != e) {
                        CommonUtils.showToast(e.getMessage());
                    }
                    return;
                }
                if (event.getEventCode() == EventCode.HTTP_GETUSERBYID) {// 获取用户信息
                    LoginRegisterResponseParams chatParams = (LoginRegisterResponseParams) event.getReturnParamAtIndex(0);
                    // Opens the profile only when the first entry of the response is present.
                    if (chatParams != null && chatParams.getInfo() != null && chatParams.getInfo().get(0) != null) {
                        Intent intent = new Intent(activity, FriendCircleActivity.class);
                        intent.putExtra("key_FriendCircleActivity_friend_info", (Serializable) chatParams.getInfo().get(0));
                        startActivity(intent);
                    }
                }
            }
        }, CommonUtils.getParams(bean, ActionType.GETUSERBYID));
    }

    @Override
    public void onMessageBubbleLongClick(EMMessage message) {
        // Request code 16 identifies the context-menu result. chatType 3 is flagged to the menu as
        // a chat room.
        startActivityForResult((new Intent(activity, ContextMenuActivity.class)).putExtra("message", message)
                .putExtra("ischatroom", chatType == 3), 16);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks the fragment as no longer in front as soon as it pauses, not only when it is
        // destroyed.
        isCurrent = false;
        System.out.println("**************onPause");
    }

    @Override
    public void onDestroy() {
        // Map, route search and the shared speech synthesizer are released before
        // super.onDestroy().
        isCurrent = false;
        if (mMapView != null) {
            mMapView.removeAllViews();
            mMapView = null;
        }
        if (mBaiduMap != null) {
            mBaiduMap.setMyLocationEnabled(false);
        }
        if (mSearch != null) {
            mSearch.destroy();
        }
        if (MyApplication.instance.synthesizer != null) {
            // The synthesizer lives on the application object, so it is set to null after release
            // and a later screen sees it as absent.
            MyApplication.instance.synthesizer.release(); // 释放语音合成引擎
            MyApplication.instance.synthesizer = null;
        }
        // Drops queued what-0 messages so nothing runs after the fragment is destroyed.
        lvSpeedHandler.removeMessages(0);
        super.onDestroy();
    }

    private boolean isRobot;

    @Override
    public void onSetMessageAttributes(EMMessage message) {
        if (isRobot) {
            //设置消息extension
            message.setAttribute("em_robot_message", isRobot);
        }
        // 安卓推送扩展
        JSONObject androidExtension = new JSONObject();
        // apns推送扩展
        JSONObject apnsExtension = new JSONObject();
        try {
            apnsExtension.put("em_huawei_push_badge_class", "com.app.quaner.activity.OperationInstructionActivity");
            apnsExtension.put("em_push_channel_id", "quaner_notification");
            // 使消息离线推送内容支持可变
            apnsExtension.put("em_push_mutable_content", true);
            //获取展示的昵称和内容
            String[] strings = DemoHelper.getInstance().getNotifier().getMessageText(message);
            apnsExtension.put("em_push_name", strings[0]);
            apnsExtension.put("em_push_content", strings[1]);
            androidExtension.put("em_push_channel_id", "quaner_notification");
            androidExtension.put("em_push_xiaomi_notify_id", "high_system");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both extensions are attached even if a put failed, so a push may carry a partly filled
        // object.
        message.setAttribute("em_apns_ext", apnsExtension);
        message.setAttribute("em_android_push_ext", androidExtension);
    }

    @Override
    protected void registerExtendMenuItem() {
        // Registered before super so the location item comes first; one-to-one chats get no
        // location item.
        if (chatType != 1) {
            inputMenu.registerExtendMenuItem(R.string.attach_location, R.drawable.icon_map_openmap, 13, extendMenuItemClickListener);
        }
        super.registerExtendMenuItem();

        // Item id 12 serves both wallet (group) and transfer (one-to-one), so the click handler
        // has to tell them apart by chatType. Chat rooms get neither.
        if (chatType == 2) {
            inputMenu.registerExtendMenuItem(R.string.attach_wallet, R.drawable.icon_chatwallet, 12, extendMenuItemClickListener);
        } else if(chatType == 1){
            inputMenu.registerExtendMenuItem(R.string.attach_turnout, R.drawable.icon_chatwallet, 12, extendMenuItemClickListener);
        }
    }

}
