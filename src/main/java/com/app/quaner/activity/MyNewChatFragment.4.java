package com.app.quaner.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import com.app.quaner.bean.GroupRoleType;
import com.app.quaner.bean.RoleType;
import com.app.quaner.im.ui.EaseChatFragment;
import com.app.quaner.net.response.GetGroupInfoByIdParams;
import com.app.quaner.net.response.GroupBeanInfo;
import com.app.quaner.net.response.LoginOrRegisterResponseInfoBean;
import com.app.quaner.net.response.LoginRegisterResponseParams;
import com.app.quaner.tts.MainHandlerConstant;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.FileStorageUtils;
import com.app.quaner.utils.usespermission.UsesPermission;
import com.app.quaner.view.BaseDialog;
import com.app.quaner.view.MyAlertDialog;
import com.app.quaner.view.OpenOrCloseMapDialog;
import com.app.quaner.view.PaisheDialog;
import com.baidu.mapapi.map.BaiduMap;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.pictureselector.pictureselector.GlideEngine;
import java.util.ArrayList;
import java.util.List;

/**
 * @name 自定义的聊天中的 fragment
 */
public class MyNewChatFragment extends EaseChatFragment implements EaseChatFragment.EaseChatFragmentListener, BaiduMap.OnMapLoadedCallback,MainHandlerConstant {

    /**
     * Passed to the map dialog along with the group data; it stays COMMON unless it is set
     * elsewhere.
     */
    private GroupRoleType roleType = GroupRoleType.COMMON;

    private FragmentActivity activity;

    private GetGroupInfoByIdParams groupParam;
    private LoginOrRegisterResponseInfoBean userBean;

    private MyAlertDialog vipAlertDialog; // 会员弹框

    private LoginRegisterResponseParams singleParam;

    private MyAlertDialog alertDialog;
    private OpenOrCloseMapDialog openOrCloseMapDialog; // 开关地图弹框
    /**
     * Created on the first take-picture tap and reused after that.
     */
    private PaisheDialog paisheDialog;



    /**
     * Handles taps on the chat's extension menu by item id: 1 is take picture, 2 album, 11
     * storage, 12 transfer and 13 map. Unknown ids do nothing, and every path returns false.
     */
    @Override
    public boolean onExtendMenuItemClick(int itemId, View view) {
        Log.e("asdonExtendM", "itemId" + itemId);
        // The storage permissions are looked up for every item, though only the storage and album
        // items use them.
        String[] permissions = FileStorageUtils.getStoragePermissions();
        switch (itemId) {
            case 11: // 储存权限
                // The instance is not kept, so whatever request it makes starts from construction.
                // When the permission is granted nothing else happens here; when it is refused the
                // user is told to enable storage.
                new UsesPermission(activity, permissions) {
                    @Override
                    protected String onTips(int viewTipsCount, ArrayList<String> permissions1, boolean type) {
                        return null;
                    }

                    @Override
                    protected void onTrue(ArrayList<String> lowerPermissions) {
                        super.onTrue(lowerPermissions);
                    }

                    @Override
                    protected void onFalse(ArrayList<String> rejectFinalPermissions, ArrayList<String> rejectPermissions,
                                           ArrayList<String> invalidPermissions) {
                        super.onFalse(rejectFinalPermissions, rejectPermissions, invalidPermissions);
                        CommonUtils.showToast("请允许访问您设备上的文件.(打开储存权限)");
                    }
                };
                break;
            case 2: // 相册
                // Storage is requested only after the user confirms this explanation dialog;
                // dismissing it ends the flow without a request.
                MyAlertDialog dialog = new MyAlertDialog(getActivity());
                dialog.setTitle("储存权限获取");
                dialog.setDetail("为了您能保存图片到本地存储中，为此向您获取储存权限");
                dialog.setListener(new BaseDialog.DialogListener() {
                    @Override
                    public void update(Object obj) {
                        new UsesPermission(activity, permissions) {
                            @Override
                            protected String onTips(int viewTipsCount, ArrayList<String> permissions1, boolean type) {
                                return null;
                            }

                            @Override
                            protected void onTrue(ArrayList<String> lowerPermissions) {
                                super.onTrue(lowerPermissions);
                                // The picker opens only after storage is granted. Up to 9 images
                                // and 9 videos can be mixed in one selection, shown 4 per row,
                                // with GIFs allowed and the in-picker camera off. Because the
                                // minimum is 0, the result list can be empty, and then nothing is
                                // sent.
                                PictureSelector.create(MyNewChatFragment.this)
                                        .openGallery(PictureMimeType.ofAll())
                                        .loadImageEngine(GlideEngine.createGlideEngine())
                                        .isWithVideoImage(true)
                                        .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                                        .isWeChatStyle(true)
                                        .isAndroidQTransform(false)
                                        .maxSelectNum(9)
                                        .minSelectNum(0)
                                        .minVideoSelectNum(0)
                                        .maxVideoSelectNum(9)
                                        .imageSpanCount(4)
                                        .selectionMode(2)
                                        .isCamera(false)
                                        .isGif(true)
                                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                                            @Override
                                            public void onResult(List<LocalMedia> result) {
                                                for (LocalMedia sn : result) {
                                                    // Items are routed by a substring of the lower-cased
                                                    // MIME type. "image/jpeg" is sent as a picture and
                                                    // "video/mp4" as a video message; anything else,
                                                    // such as audio, is skipped. getMimeType() must not
                                                    // return null here.
                                                    if (sn.getMimeType().toLowerCase().indexOf("image".toLowerCase()) != -1) {
                                                        sendPicByUri(Uri.parse(sn.getPath()));
                                                    } else if ((sn.getMimeType().toLowerCase()).indexOf("video".toLowerCase()) != -1) {
                                                        sendMessageFoUri(Uri.parse(sn.getPath()));
                                                    }
                                                }
                                            }

                                            // Cancelling the picker sends nothing.
                                            @Override
                                            public void onCancel() {

                                            }
                                        });
                            }

                            @Override
                            protected void onFalse(ArrayList<String> rejectFinalPermissions, ArrayList<String> rejectPermissions,
                                                   ArrayList<String> invalidPermissions) {
                                super.onFalse(rejectFinalPermissions, rejectPermissions, invalidPermissions);
                                CommonUtils.showToast("请允许访问您设备上的文件.(打开储存权限)");
                            }
                        };
                    }
                });
                dialog.show();

                break;
            case 1: // 拍照
                Log.e("ITEM_TAKE_PICTURE", "00000");


                // The take-picture dialog is created once and reused. Its listener is replaced on
                // every open, so only the latest callbacks run.
                if(paisheDialog==null){
                    paisheDialog = new PaisheDialog(activity);
                }

                paisheDialog.setListener(new PaisheDialog.ClickListener() {
                    @Override
                    public void pic() {
                        MyAlertDialog dialog = new MyAlertDialog(getActivity());
                        dialog.setTitle("储存权限获取");
                        dialog.setDetail("为了您能保存视频到本地存储中，为此向您获取储存权限");
                        dialog.setListener(new BaseDialog.DialogListener() {
                            @Override
                            public void update(Object obj) {
                                lushipin();


                            }
                        });
                        dialog.show();

                    }

                    @Override
                    public void capture() {
                        selectPicFromCamera();
                    }
                });
                paisheDialog.show();


                break;


            case 12: // 转账
                Intent intent = null;
                // chatType 2 uses the group data and chatType 1 the single-chat data. Any other
                // value, or missing data, does nothing and shows no message.
                if (chatType == 2) {
                    if (groupParam != null) {
                        if (groupParam.getInfo() != null && groupParam.getInfo().size() > 0) {
                            intent = new Intent(activity, QuanWalletFaQiActivity.class);
                            // Only the first group entry's id is passed.
                            intent.putExtra("key_QuanWalletFaQiActivity_id", groupParam.getInfo().get(0).getId());
                            startActivity(intent);
                        }
                    }
                } else if (chatType == 1) {
                    if (singleParam != null) {
                        if (singleParam.getInfo() != null && singleParam.getInfo().size() > 0) {
                            intent = new Intent(activity, MyPrivateWalletInTranslateActivity.class);
                            intent.putExtra("key_MyPrivateWalletInTranslateActivity_number", singleParam.getInfo().get(0).getMobile());
                            intent.putExtra("key_MyPrivateWalletInTranslateActivity_fromchat", true);
                            // Started for a result with request code 17, so the outcome returns to
                            // this fragment's onActivityResult with that code. The screen gets the
                            // first entry's mobile and a flag marking that it was opened from
                            // chat.
                            startActivityForResult(intent, 17);
                        }
                    }
                }
                break;

            case 13: // 地图
                String locationPermissions[] = null;
                // On API 30 and above only coarse and fine location are asked for here, because
                // the platform does not grant background location in the same request as
                // foreground location; background location is requested on its own in a later
                // step. On API 29 all three can be asked for together. Below 29 there is no
                // background permission to ask for.
                if (android.os.Build.VERSION.SDK_INT > 29) {
                    locationPermissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION};
                } else if (android.os.Build.VERSION.SDK_INT == 29) {
                    locationPermissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION};
                } else {
                    locationPermissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION};
                }

                // Collects the location permissions not yet granted; only whether the list is
                // empty matters. If any is missing, an explanation dialog comes first, and the
                // request starts only when the user confirms it.
                List<String> locList = new ArrayList<String>();
                for (int i = 0; i < locationPermissions.length; i++) {
                    // 是否已拥有权限 PERMISSION_GRANTED
                    if (ContextCompat.checkSelfPermission(getActivity(), locationPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                        locList.add(locationPermissions[i]);
                    }
                }
                if (!locList.isEmpty()) {
                    MyAlertDialog dialog12 = new MyAlertDialog(getActivity());
                    dialog12.setTitle("位置权限获取");
                    dialog12.setDetail("使用地图功能需要进行定位授权，请用户到手机设置中将定位授权设置为“始终允许“才能正常使用此功能");
                    // The array is copied into a local that is never reassigned so the anonymous
                    // listener below can capture it. The request covers the whole set for this SDK
                    // level, not just the entries left in locList.
                    String[] finalLocationPermissions = locationPermissions;
                    dialog12.setListener(new BaseDialog.DialogListener() {
                        @Override
                        public void update(Object obj) {
                            new UsesPermission(getActivity(), finalLocationPermissions) {
                                @Override
                                protected String onTips(int viewTipsCount, ArrayList<String> permissions, boolean type) {
                                    return null;
                                }

                                @Override
                                protected void onTrue(ArrayList<String> lowerPermissions) {
                                    // Location upload starts as soon as the foreground permissions
                                    // are granted. This is before the background step and
                                    // regardless of the user's membership.
                                    MainActivity.initUploadLocation();
                                    super.onTrue(lowerPermissions);

                                    // Only on API 30 and above is background location asked for as
                                    // a second step, after foreground location is granted. The VIP
                                    // check and the map dialog run only inside its onTrue, so if
                                    // background location is refused, nothing further is shown.
                                    if (android.os.Build.VERSION.SDK_INT > 29) {

                                        String[] backgroundLocation = {Manifest.permission.ACCESS_BACKGROUND_LOCATION};
                                        new UsesPermission(getActivity(), backgroundLocation) { // 后台定位权限
                                            @Override
                                            protected void onTrue(ArrayList<String> lowerPermissions) {

                                                super.onTrue(lowerPermissions);
                                                // A user whose role name is neither VIP nor SVIP
                                                // gets the membership prompt and never reaches the
                                                // map dialog. userBean must be non-null by this
                                                // point. The return ends only this callback.
                                                if (!RoleType.VIP.getType().equals(userBean.getRoleName()) && !RoleType.SVIP.getType().equals(userBean.getRoleName())) {
                                                    // The membership dialog is created once and reused.
                                                    // While it is showing it is not refilled or shown
                                                    // again, so repeated taps do not stack dialogs.
                                                    if (vipAlertDialog == null) {
                                                        vipAlertDialog = new MyAlertDialog(activity);
                                                    }
                                                    if (!vipAlertDialog.isShowing()) {
                                                        vipAlertDialog.setDetail("请到会员页获取会员资格开启地图\r\n" + "会员资格都是永久免费的哦");
                                                        vipAlertDialog.setListener(new BaseDialog.DialogListener() {
                                                            @Override
                                                            public void update(Object obj) {
                                                                Intent intent = new Intent(activity, VipListActivity.class);
                                                                startActivity(intent);
                                                            }
                                                        });
                                                        vipAlertDialog.show();
                                                    }
                                                    return;
                                                }

                                                // The map dialog needs the first group entry with a
                                                // non-empty id. Without one, nothing is shown after
                                                // the membership check and the user gets no message.
                                                if (groupParam != null && groupParam.getInfo() != null && groupParam.getInfo().size() > 0
                                                        && !TextUtils.isEmpty(groupParam.getInfo().get(0).getId())) {
                                                    if (openOrCloseMapDialog == null) {
                                                        openOrCloseMapDialog = new OpenOrCloseMapDialog(activity);
                                                    }
                                                    // The dialog is reused, so its data and listener are
                                                    // set again on every open and the latest group entry
                                                    // and role win. roleType is COMMON unless it is
                                                    // changed elsewhere.
                                                    openOrCloseMapDialog.setData(groupParam.getInfo().get(0), roleType);
                                                    openOrCloseMapDialog.setOpenOrCloseListener(new OpenOrCloseMapDialog.OpenOrCloseListener() {
                                                        @Override
                                                        public void roleFaile() {
                                                            // alertDialog is shared by both messages, and the
                                                            // isShowing check keeps a visible message from being
                                                            // replaced by the other one. It must exist before
                                                            // either callback fires.
                                                            if (!alertDialog.isShowing()) {
                                                                alertDialog.setDetail("非群主，无法使用此功能");
                                                                alertDialog.show();
                                                            }
                                                        }

                                                        @Override
                                                        public void refresh() {
                                                            // refresh calls the fragment's onResume directly to
                                                            // reload what onResume loads after the map state
                                                            // changes; this does not go through the lifecycle.
                                                            onResume();
                                                        }

                                                        @Override
                                                        public void mapClosed() {
                                                            if (!alertDialog.isShowing()) {
                                                                alertDialog.setDetail("地图已关闭，请打开地图");
                                                                alertDialog.show();
                                                            }
                                                        }
                                                    });
                                                    openOrCloseMapDialog.show();
                                                }
                                            }
                                        };
                                    } else {
                                        if (!RoleType.VIP.getType().equals(userBean.getRoleName()) && !RoleType.SVIP.getType().equals(userBean.getRoleName())) {
                                            if (vipAlertDialog == null) {
                                                vipAlertDialog = new MyAlertDialog(activity);
                                            }
                                            if (!vipAlertDialog.isShowing()) {
                                                vipAlertDialog.setDetail("请到会员页获取会员资格开启地图\r\n" + "会员资格都是永久免费的哦");
                                                vipAlertDialog.setListener(new BaseDialog.DialogListener() {
                                                    @Override
                                                    public void update(Object obj) {
                                                        Intent intent = new Intent(activity, VipListActivity.class);
                                                        startActivity(intent);
                                                    }
                                                });
                                                vipAlertDialog.show();
                                            }
                                            return;
                                        }

                                        if (groupParam != null && groupParam.getInfo() != null && groupParam.getInfo().size() > 0
                                                && !TextUtils.isEmpty(groupParam.getInfo().get(0).getId())) {
                                            if (openOrCloseMapDialog == null) {
                                                openOrCloseMapDialog = new OpenOrCloseMapDialog(activity);
                                            }
                                            openOrCloseMapDialog.setData(groupParam.getInfo().get(0), roleType);
                                            openOrCloseMapDialog.setOpenOrCloseListener(new OpenOrCloseMapDialog.OpenOrCloseListener() {
                                                @Override
                                                public void roleFaile() {
                                                    if (!alertDialog.isShowing()) {
                                                        alertDialog.setDetail("非群主，无法使用此功能");
                                                        alertDialog.show();
                                                    }
                                                }

                                                @Override
                                                public void refresh() {
                                                    onResume();
                                                }

                                                @Override
                                                public void mapClosed() {
                                                    if (!alertDialog.isShowing()) {
                                                        alertDialog.setDetail("地图已关闭，请打开地图");
                                                        alertDialog.show();
                                                    }
                                                }
                                            });
                                            openOrCloseMapDialog.show();
                                        }
                                    }
                                }

                                // Unlike the storage requests, a refused location request shows no
                                // toast; only the base handling runs.
                                @Override
                                protected void onFalse(ArrayList<String> rejectFinalPermissions, ArrayList<String> rejectPermissions,
                                                       ArrayList<String> invalidPermissions) {
                                    super.onFalse(rejectFinalPermissions, rejectPermissions, invalidPermissions);
                                }
                            };
                        }
                    });
                    dialog12.show();
                } else {
                    // Every location permission for this SDK level is already granted here, so no
                    // explanation dialog is shown. On API 30 and above background location is
                    // still requested, because it is not part of locationPermissions at that
                    // level.
                    if (android.os.Build.VERSION.SDK_INT > 29) {

                        String[] backgroundLocation = {Manifest.permission.ACCESS_BACKGROUND_LOCATION};
                        new UsesPermission(activity, backgroundLocation) { // 后台定位权限
                            @Override
                            protected void onTrue(ArrayList<String> lowerPermissions) {

                                super.onTrue(lowerPermissions);
                                if (!RoleType.VIP.getType().equals(userBean.getRoleName()) && !RoleType.SVIP.getType().equals(userBean.getRoleName())) {
                                    if (vipAlertDialog == null) {
                                        vipAlertDialog = new MyAlertDialog(activity);
                                    }
                                    if (!vipAlertDialog.isShowing()) {
                                        vipAlertDialog.setDetail("请到会员页获取会员资格开启地图\r\n" + "会员资格都是永久免费的哦");
                                        vipAlertDialog.setListener(new BaseDialog.DialogListener() {
                                            @Override
                                            public void update(Object obj) {
                                                Intent intent = new Intent(activity, VipListActivity.class);
                                                startActivity(intent);
                                            }
                                        });
                                        vipAlertDialog.show();
                                    }
                                    return;
                                }

                                if (groupParam != null && groupParam.getInfo() != null && groupParam.getInfo().size() > 0
                                        && !TextUtils.isEmpty(groupParam.getInfo().get(0).getId())) {
                                    if (openOrCloseMapDialog == null) {
                                        openOrCloseMapDialog = new OpenOrCloseMapDialog(activity);
                                    }
                                    openOrCloseMapDialog.setData(groupParam.getInfo().get(0), roleType);
                                    openOrCloseMapDialog.setOpenOrCloseListener(new OpenOrCloseMapDialog.OpenOrCloseListener() {
                                        @Override
                                        public void roleFaile() {
                                            if (!alertDialog.isShowing()) {
                                                alertDialog.setDetail("非群主，无法使用此功能");
                                                alertDialog.show();
                                            }
                                        }

                                        @Override
                                        public void refresh() {
                                            onResume();
                                        }

                                        @Override
                                        public void mapClosed() {
                                            if (!alertDialog.isShowing()) {
                                                alertDialog.setDetail("地图已关闭，请打开地图");
                                                alertDialog.show();
                                            }
                                        }
                                    });
                                    openOrCloseMapDialog.show();
                                }
                            }
                        };
                    } else {

                        if (!RoleType.VIP.getType().equals(userBean.getRoleName()) && !RoleType.SVIP.getType().equals(userBean.getRoleName())) {
                            if (vipAlertDialog == null) {
                                vipAlertDialog = new MyAlertDialog(activity);
                            }
                            if (!vipAlertDialog.isShowing()) {
                                vipAlertDialog.setDetail("请到会员页获取会员资格开启地图\r\n" + "会员资格都是永久免费的哦");
                                vipAlertDialog.setListener(new BaseDialog.DialogListener() {
                                    @Override
                                    public void update(Object obj) {
                                        Intent intent = new Intent(activity, VipListActivity.class);
                                        startActivity(intent);
                                    }
                                });
                                vipAlertDialog.show();
                            }
                            // Returns the same value as the end of the method; false is returned
                            // for every item.
                            return false;
                        }

                        if (groupParam != null && groupParam.getInfo() != null && groupParam.getInfo().size() > 0
                                && !TextUtils.isEmpty(groupParam.getInfo().get(0).getId())) {
                            if (openOrCloseMapDialog == null) {
                                openOrCloseMapDialog = new OpenOrCloseMapDialog(activity);
                            }
                            openOrCloseMapDialog.setData(groupParam.getInfo().get(0), roleType);
                            openOrCloseMapDialog.setOpenOrCloseListener(new OpenOrCloseMapDialog.OpenOrCloseListener() {
                                @Override
                                public void roleFaile() {
                                    if (!alertDialog.isShowing()) {
                                        alertDialog.setDetail("非群主，无法使用此功能");
                                        alertDialog.show();
                                    }
                                }

                                @Override
                                public void refresh() {
                                    onResume();
                                }

                                @Override
                                public void mapClosed() {
                                    if (!alertDialog.isShowing()) {
                                        alertDialog.setDetail("地图已关闭，请打开地图");
                                        alertDialog.show();
                                    }
                                }
                            });
                            openOrCloseMapDialog.show();
                        }
                    }
                }
                break;

            default:
                break;
        }
        return false;
    }
}
