package com.app.quaner.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.app.quaner.R;
import com.app.quaner.activity.MeetLocationActivity;
import com.app.quaner.activity.QuanListActivity;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.AndroidEventManager;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.EventManager;
import com.app.quaner.net.request.GetTravelModeInfoBean;
import com.app.quaner.net.response.GetTravelModeResponseBean;
import com.app.quaner.net.response.GetTravleResponseParams;
import com.app.quaner.utils.CommonUtils;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Action menu for a group's meeting point, with four choices. Travel mode requests
 * HTTP_GETTRAVELMODE and opens ChuXingFangShiDialog with the first travel mode returned. Reset
 * opens MeetLocationActivity with the group id and coordinates. Close calls
 * JuDianListener.closeMeetNull. Forward opens QuanListActivity with the details as a JSON array.
 * setData stores the values that the click handlers read when clicked, so it must be called before
 * a choice is made.
 */
public class ChongSheJuDianDialog extends BaseDialog {

    private TextView tvChuxing,tvChongSheJuDian,tvCloseJuDian,tvZhuanFa;

    /**
     * Group id, latitude, longitude and the extra id and notice text from setData; all stay null
     * until it is called.
     */
    private String mGroupId,mLat,mLng,huanxinId,notice_;

    private JuDianListener juDianListener;

    public ChongSheJuDianDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_chongshejudian);
        initView();
        initListener();
    }

    private void initView(){
        addClickCancel();
        tvChuxing = findViewById(R.id.tv_chuxing);
        tvChongSheJuDian = findViewById(R.id.tv_judian);
        tvCloseJuDian = findViewById(R.id.tv_closejudian);
        tvZhuanFa = findViewById(R.id.tv_zhuanfa);
    }

    private void initListener(){
        tvChuxing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a group id no request is sent, and the click only dismisses.
                if (TextUtils.isEmpty(mGroupId)){
                }else {
                    GetTravelModeInfoBean infoBean = new GetTravelModeInfoBean();
                    infoBean.setFriendGroupId(mGroupId);
                    // The request runs asynchronously; its callback may run after this dialog has
                    // been dismissed, so it uses mContext and the chuXingFangShiDialog field
                    // rather than this dialog's views.
                    AndroidEventManager.getInstance().pushEventEx(EventCode.HTTP_GETTRAVELMODE, new EventManager.OnEventListener() {
                        @Override
                        public void onEventRunEnd(Event event) {
                            if (event.isSuccess()) {
                                String information = null;
                                // Only the first info entry is used. When the response is missing
                                // or empty, information stays null and the travel mode dialog
                                // still opens with null.
                                GetTravleResponseParams responseParams = (GetTravleResponseParams) event.getReturnParamAtIndex(0);
                                if (responseParams != null && responseParams.getInfo() != null && responseParams.getInfo().size() > 0) {
                                    GetTravelModeResponseBean infoBean = (GetTravelModeResponseBean) responseParams.getInfo().get(0);
                                    information = infoBean.getTravelMode();
                                }
                                // Created on first use and reused on later clicks, with the data
                                // and listener set again each time.
                                if (chuXingFangShiDialog == null) {
                                    chuXingFangShiDialog = new ChuXingFangShiDialog(mContext);
                                }
                                chuXingFangShiDialog.setData(mGroupId, information);
                                // A refresh from the travel mode dialog is passed on to this
                                // dialog's JuDianListener, if one is set.
                                chuXingFangShiDialog.setJuDianListener(new ChuXingFangShiDialog.ChuXingListener() {
                                    @Override
                                    public void refresh() {
                                        if (juDianListener != null){
                                            juDianListener.refresh();
                                        }
                                    }
                                });
                                chuXingFangShiDialog.show();
                            } else {
                                String error = event.getFailMessage();
                                // A failure message is shown only when it is not empty.
                                if (!CommonUtils.isEmpty(error)) {
                                    Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }, CommonUtils.getParams(infoBean, ActionType.GETTRAVELMODE));
                }
                // Dismisses as soon as the request is queued, without waiting for the reply.
                dismiss();
            }
        });

        tvChongSheJuDian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChongSheJuDianDialog.this.dismiss();
                // The location screen opens only when the group id and both coordinates are
                // present; otherwise the click just closes the dialog.
                if (TextUtils.isEmpty(mGroupId) || TextUtils.isEmpty(mLat) || TextUtils.isEmpty(mLng)) {
                } else {
                    Intent intent = new Intent(mContext, MeetLocationActivity.class);
                    intent.putExtra("key_MeetLocationActivity_data", mGroupId);
                    intent.putExtra("key_MeetLocationActivity_lat", mLat);
                    intent.putExtra("key_MeetLocationActivity_lng", mLng);
                    mContext.startActivity(intent);
                }
            }
        });

        tvCloseJuDian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first, then the listener decides what closing the meeting
                // point does.
                dismiss();
                if (juDianListener != null){
                    juDianListener.closeMeetNull();
                }
            }
        });

        tvZhuanFa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // The list is built in a fixed order (huanxinId, group id, lat, lng, lng, notice_)
                // and sent as one JSON array string extra, so its entry order fixes where each
                // value sits.
                if (!TextUtils.isEmpty(mGroupId)) {
                    ArrayList<String> xingxiList = new ArrayList<>();
                    xingxiList.add(huanxinId);
                    xingxiList.add(mGroupId);
                    xingxiList.add(mLat);
                    xingxiList.add(mLng);
                    xingxiList.add(mLng);
                    xingxiList.add(notice_);
                    Intent intent = new Intent(mContext, QuanListActivity.class);
                    // Marks the list screen as opened for selection.
                    intent.putExtra("key_QuanListActivity_type","key_QuanListActivity_select");
                    intent.putExtra("key_QuanListActivity_data", new Gson().toJson(xingxiList));
                    mContext.startActivity(intent);
                }
            }
        });

    }

    public void setData(String id,String lat,String lng,String huanxinId,String notice_){
        mGroupId = id;
        mLat = lat;
        mLng = lng;
        this.huanxinId = huanxinId;
        this.notice_ = notice_;
        // setOnClickListener replaces the earlier handlers, so each view keeps a single handler
        // after repeated setData calls.
        initListener();
    }

    /**
     * Holds the travel mode dialog between clicks so the same instance is reused.
     */
    private ChuXingFangShiDialog chuXingFangShiDialog;

    /**
     * Callbacks to the owner: refresh after a travel mode change, and closeMeetNull when the close
     * choice is tapped.
     */
    public interface JuDianListener{
        void refresh();
        void closeMeetNull();
    }

    public void setJuDianListener(JuDianListener listener){
        this.juDianListener = listener;
    }

}
