/*
 * Lets the user pick a travel mode (car, motorcycle, bicycle, walking or bus) for a group and
 * sends the choice to the server. The constructor inflates the layout and wires the five option
 * labels. The caller then passes the group id and current mode through setData, which marks the
 * matching label with the "当前为" prefix and registers the click handlers again. A click dismisses
 * the dialog and, when a group id is set, runs setTravelMode, whose HTTP event callback calls the
 * ChuXingListener's refresh on success or shows the failure message as a toast.
 */
package com.app.quaner.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.app.quaner.R;
import com.app.quaner.bean.TravelModeType;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.AndroidEventManager;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.EventManager;
import com.app.quaner.net.request.SetTravelModeInfoBean;
import com.app.quaner.utils.CommonUtils;

public class ChuXingFangShiDialog extends BaseDialog {

    private ChuXingListener juDianListener;
    private TextView tvCar;
    private TextView tvModuoche;
    private TextView tvBycile;
    private TextView tvWalk;
    private TextView tvBus;
    /**
     * Group whose travel mode is changed; while it is empty, clicks only close the dialog and send
     * nothing.
     */
    private String mGroupId;
    /**
     * Type string of the current mode, compared with each TravelModeType's getType() to decide
     * which label carries the current marker.
     */
    private String mTravelType;
    /**
     * Optional user id for the request; null leaves the user id out of the request bean.
     */
    private String userId;

    public ChuXingFangShiDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_chuxingfangshi);
        initView();
        initListener();
    }



    private void initView() {
        addClickCancel();

        tvCar = findViewById(R.id.tv_car);
        tvModuoche = findViewById(R.id.tv_motuoche);
        tvBycile = findViewById(R.id.tv_bycile);
        tvWalk = findViewById(R.id.tv_walk);
        tvBus = findViewById(R.id.tv_bus);

        // Only the first matching branch runs; an empty type or one matching no branch leaves the
        // layout's label texts as they are. For example, a travel type equal to BUS.getType() sets
        // the bus label to "当前为公交" and resets the other four to their plain names.
        if (!TextUtils.isEmpty(mTravelType)){
            if(TravelModeType.BYCICLE.getType().equals(mTravelType)){
                tvBycile.setText("当前为骑行");
                tvCar.setText("驾车");
                tvBus.setText("公交");
                tvWalk.setText("步行");
                tvModuoche.setText("摩托车");
            }else  if(TravelModeType.CAR.getType().equals(mTravelType)){
                tvBycile.setText("骑行");
                tvCar.setText("当前为驾车");
                tvBus.setText("公交");
                tvWalk.setText("步行");
                tvModuoche.setText("摩托车");
            }else  if(TravelModeType.BUS.getType().equals(mTravelType)){
                tvBycile.setText("骑行");
                tvCar.setText("驾车");
                tvBus.setText("当前为公交");
                tvWalk.setText("步行");
                tvModuoche.setText("摩托车");
            }else  if(TravelModeType.WALK.getType().equals(mTravelType)){
                tvBycile.setText("骑行");
                tvCar.setText("驾车");
                tvBus.setText("公交");
                tvWalk.setText("当前为步行");
                tvModuoche.setText("摩托车");
            }else  if(TravelModeType.MTC.getType().equals(mTravelType)){
                tvBycile.setText("骑行");
                tvCar.setText("驾车");
                tvBus.setText("公交");
                tvWalk.setText("步行");
                tvModuoche.setText("当前为摩托车");
            }
        }
    }

    private void initListener() {
        tvCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(mGroupId))
                    setTravelMode(TravelModeType.CAR);
                dismiss();
            }
        });
        tvBycile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the request does not stop it, because setTravelMode reads only
                // fields and its callback touches none of the dialog's views.
                dismiss();


                if (!TextUtils.isEmpty(mGroupId))
                    setTravelMode(TravelModeType.BYCICLE);
            }
        });
        tvWalk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (!TextUtils.isEmpty(mGroupId))
                    setTravelMode(TravelModeType.WALK);

            }
        });
        tvBus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(mGroupId))
                    setTravelMode(TravelModeType.BUS);
                dismiss();
            }
        });
        tvModuoche.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(mGroupId))
                    setTravelMode(TravelModeType.MTC);
                dismiss();
            }
        });
    }

    /**
     * Must be called before the user clicks for any request to be sent. It stores the group and
     * the current mode, then relabels the options with the same rules initView uses.
     */
    public void setData(String groupId,String travelType){
        mGroupId=groupId;
        mTravelType=travelType;
        // setOnClickListener replaces any earlier listener, so calling initListener again leaves
        // one handler per label rather than stacking them.
        initListener();
        if (tvWalk!=null&&tvBus!=null&&tvCar!=null&&tvBycile!=null){
            if (!TextUtils.isEmpty(mTravelType)){
                if(TravelModeType.BYCICLE.getType().equals(mTravelType)){
                    tvBycile.setText("当前为骑行");
                    tvCar.setText("驾车");
                    tvBus.setText("公交");
                    tvWalk.setText("步行");
                    tvModuoche.setText("摩托车");
                }else  if(TravelModeType.CAR.getType().equals(mTravelType)){
                    tvBycile.setText("骑行");
                    tvCar.setText("当前为驾车");
                    tvBus.setText("公交");
                    tvWalk.setText("步行");
                    tvModuoche.setText("摩托车");
                }else  if(TravelModeType.BUS.getType().equals(mTravelType)){
                    tvBycile.setText("骑行");
                    tvCar.setText("驾车");
                    tvBus.setText("当前为公交");
                    tvWalk.setText("步行");
                    tvModuoche.setText("摩托车");
                }else  if(TravelModeType.WALK.getType().equals(mTravelType)){
                    tvBycile.setText("骑行");
                    tvCar.setText("驾车");
                    tvBus.setText("公交");
                    tvWalk.setText("当前为步行");
                    tvModuoche.setText("摩托车");
                }else  if(TravelModeType.MTC.getType().equals(mTravelType)){
                    tvBycile.setText("骑行");
                    tvCar.setText("驾车");
                    tvBus.setText("公交");
                    tvWalk.setText("步行");
                    tvModuoche.setText("当前为摩托车");
                }
            }
        }
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Listener told through refresh() only after the server reports success; if it is null,
     * nothing is notified.
     */
    public void setJuDianListener(ChuXingListener juDianListener) {
        this.juDianListener = juDianListener;
    }

    public interface ChuXingListener {
        void refresh();
    }

    /**
     * Builds the request from mGroupId, the chosen mode's type string and the optional userId. It
     * then pushes the request as HTTP_SETTRAVELMODE, with parameters packed by
     * CommonUtils.getParams under ActionType.SETTRAVELMODE.
     */
    private void setTravelMode(TravelModeType travelModeType){
        SetTravelModeInfoBean bean = new SetTravelModeInfoBean();
        bean.setFriendGroupId(mGroupId);
        bean.setTravelMode(travelModeType.getType());
        if (userId != null) {
            Log.e("userId", "userId:" + userId);
            bean.setUserId(userId);
        }
        System.out.println("修改出行方式为："+travelModeType.getType());
        AndroidEventManager.getInstance().pushEventEx(EventCode.HTTP_SETTRAVELMODE, new EventManager.OnEventListener() {
            @Override
            public void onEventRunEnd(Event event) {
                if (event.isSuccess()) {
                    System.out.println("出行方式修改成功！");

                    if (juDianListener !=null){
                        juDianListener.refresh();
                    }
                } else {
                    CommonUtils.showToast(event.getFailMessage());
                }
            }
        }, CommonUtils.getParams(bean, ActionType.SETTRAVELMODE));
    }
}
