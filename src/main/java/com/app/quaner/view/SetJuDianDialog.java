package com.app.quaner.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.quaner.R;
import com.app.quaner.activity.MyNewChatFragment;
import com.app.quaner.bean.MeetUserPosSourceBean;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

/**
 * Action sheet for one member's marker on the group map. One instance is shared by all markers:
 * the marker fills in the member (setUserId, setData, setChuxingData, setEnlargeData) right before
 * show, the chat screen sets the listeners. Each option closes the sheet first.
 * <ul>
 * <li>the member's name: ClickName.click(userId) (opens their friend circle)</li>
 * <li>设为集合地点: SetJuDianListener.setJuDian(position, name)</li>
 * <li>出行方式: picks the member's travel mode (ChuXingFangShiDialog), then
 * SetChuxingListener.setChuxing()</li>
 * <li>开启/关闭导航: SetNavigationListener.setNavigation(userId, current navigation flag); shown
 * only while the group has a meeting point (setTvSetNavigationVisible)</li>
 * <li>放大查看: zooms the map to the member</li>
 * <li>关闭地图: SetJuDianListener.closeLocation()</li>
 * </ul>
 */
public class SetJuDianDialog extends BaseTranslateDialog {

    private TextView tvName;
    private TextView tvSetJuDian;
    private TextView tvChuxing;
    private TextView tvSetNavigation;
    private TextView tvEnlarge;
    private TextView tvCloseLocation;

    private SetJuDianListener juDianListener;
    private SetChuxingListener chuxingListener;
    private SetNavigationListener navigationListener;
    private ClickName clickName;

    private String groupId;
    private String userId;
    private LatLng position;
    private String name;
    private MeetUserPosSourceBean chuxingData;
    private MapView mapView;
    private MyNewChatFragment chatFragment;
    private ChuXingFangShiDialog chuXingFangShiDialog;

    public SetJuDianDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_set_judian);
        initView();
    }

    private void initView() {
        addClickCancel();
        tvName = findViewById(R.id.tv_name);
        tvSetJuDian = findViewById(R.id.tv_set_judian);
        tvChuxing = findViewById(R.id.tv_chuxing);
        tvSetNavigation = findViewById(R.id.tv_set_navigation);
        tvEnlarge = findViewById(R.id.tv_enlarge);
        tvCloseLocation = findViewById(R.id.tv_close_location);

        tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (clickName != null && !TextUtils.isEmpty(userId)) {
                    clickName.click(userId);
                }
            }
        });
        tvSetJuDian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (juDianListener != null && position != null) {
                    juDianListener.setJuDian(position, name);
                }
            }
        });
        tvChuxing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                showChuxing();
            }
        });
        tvSetNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (navigationListener != null && !TextUtils.isEmpty(userId)) {
                    navigationListener.setNavigation(userId, currentNavigation());
                }
            }
        });
        tvEnlarge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mapView != null && position != null) {
                    mapView.getMap().animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(position, 19));
                    if (chatFragment != null) {
                        // Same state as a double tap on the marker, so the next double tap zooms
                        // back out.
                        chatFragment.zoomMap = true;
                    }
                }
            }
        });
        tvCloseLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (juDianListener != null) {
                    juDianListener.closeLocation();
                }
            }
        });
    }

    /** The member's travel mode is changed for this group and member; success refreshes the map. */
    private void showChuxing() {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        if (chuXingFangShiDialog == null) {
            chuXingFangShiDialog = new ChuXingFangShiDialog(mContext);
        }
        chuXingFangShiDialog.setUserId(userId);
        chuXingFangShiDialog.setData(groupId, chuxingData == null ? null : chuxingData.getTravelMode());
        chuXingFangShiDialog.setJuDianListener(new ChuXingFangShiDialog.ChuXingListener() {
            @Override
            public void refresh() {
                if (chuxingListener != null) {
                    chuxingListener.setChuxing();
                }
            }
        });
        chuXingFangShiDialog.show();
    }

    private String currentNavigation() {
        String navigation = chuxingData == null ? null : chuxingData.getNavigation();
        return navigation == null ? "0" : navigation;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /** The member's position (used for the meeting point and the zoom) and the name shown on top. */
    public void setData(LatLng position, String name) {
        this.position = position;
        this.name = name;
        tvName.setText(TextUtils.isEmpty(name) ? "" : name);
    }

    /** The member's map data: its travel mode and navigation flag ("1" = navigating). */
    public void setChuxingData(MeetUserPosSourceBean data) {
        chuxingData = data;
        tvSetNavigation.setText("1".equals(currentNavigation()) ? "关闭导航" : "开启导航");
    }

    public void setEnlargeData(LatLng position, MapView mapView, MyNewChatFragment chatFragment) {
        this.position = position;
        this.mapView = mapView;
        this.chatFragment = chatFragment;
    }

    public void setTvSetNavigationVisible(boolean visible) {
        tvSetNavigation.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setJuDianListener(SetJuDianListener listener) {
        juDianListener = listener;
    }

    public void setChuxingListener(SetChuxingListener listener) {
        chuxingListener = listener;
    }

    public void setNavigationListener(SetNavigationListener listener) {
        navigationListener = listener;
    }

    public void setClickName(ClickName clickName) {
        this.clickName = clickName;
    }

    public interface SetJuDianListener {
        /** Makes the member's position the group's meeting point. */
        void setJuDian(LatLng point, String name);

        /** Turns the group map off. */
        void closeLocation();
    }

    public interface SetChuxingListener {
        /** The member's travel mode was changed. */
        void setChuxing();
    }

    public interface SetNavigationListener {
        /** Toggles the member's navigation; originNavigation is the current flag. */
        void setNavigation(String id, String originNavigation);
    }

    public interface ClickName {
        void click(String id);
    }
}
