/*
 * Binds one row per applying user in a group-welfare authorization list, with avatar, nickname and
 * a status button. The logged-in user is read once from stored preferences, and a pending row
 * whose user id matches that user gets a highlighted button. Tapping such a row opens a shared
 * confirmation dialog whose prompt comes from the record passed to setData. The choice is sent as
 * an HTTP_HANDLEAPPLY event, and on success the activity's getWelfareAuth is called.
 */
package com.app.quaner.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.quaner.MyApplication;
import com.app.quaner.R;
import com.app.quaner.activity.GropWelfareAuthActivity;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.AndroidEventManager;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.EventManager;
import com.app.quaner.net.request.WelfareHandleApplyBean;
import com.app.quaner.net.response.ListGroupWelfareApplyResponseParams;
import com.app.quaner.net.response.LoginOrRegisterResponseInfoBean;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.PreManager;
import com.app.quaner.view.BaseDialog;
import com.app.quaner.view.WelfareAuthDialog;
import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.List;

public class WelfareAuthAdapter extends SetBaseAdapter<ListGroupWelfareApplyResponseParams.ListGroupWelfareApplyBean.ApplyUserData> {

    private final GropWelfareAuthActivity activity;
    private final LoginOrRegisterResponseInfoBean loginInfo;
    private WelfareAuthDialog welfareAuthDialog;

    public WelfareAuthAdapter(GropWelfareAuthActivity context, List<ListGroupWelfareApplyResponseParams.ListGroupWelfareApplyBean.ApplyUserData> mData) {
        super(context, mData);
        activity = context;
        // Read once per adapter, so a login change after construction is not seen by the id checks
        // in getView and in the click handler.
        loginInfo = PreManager.get(MyApplication.instance.getApplicationContext(), "LOGIN_USER_KEY", LoginOrRegisterResponseInfoBean.class);
    }

    private SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm");

    public View getView(final int position, View view, final ViewGroup group) {
        ViewHolder bean;
        if (view == null) {
            view = LayoutInflater.from(group.getContext()).inflate(R.layout.adapter_welfareauth, null);
            bean = new ViewHolder();
            bean.cover = (ImageView) view.findViewById(R.id.cover);
            bean.title = (TextView) view.findViewById(R.id.title);
            bean.handle = (TextView) view.findViewById(R.id.handle);
            view.setTag(bean);
        } else {
            bean = (ViewHolder) view.getTag();
        }

        final ListGroupWelfareApplyResponseParams.ListGroupWelfareApplyBean.ApplyUserData bean1 = mList.get(position);

        Glide.with(activity).load(CommonUtils.dealUrl(bean1.getPortrait_url())).into(bean.cover);
        bean.title.setText(bean1.getNick_name());
        // Reset to gray on every bind because a recycled row may still carry the highlighted
        // background of another item.
        bean.handle.setBackground(activity.getResources().getDrawable(R.drawable.shape_btn_gray));
        // Only the exact string "true" counts as authorized; any other flag, including values
        // other than "false", shows the pending label.
        if (bean1.getFlag().equals("true")) {
            bean.handle.setText("已授权");
        } else {//待处理
            bean.handle.setText("待处理");
            if (bean1.getUser_id().equals(loginInfo.getId())) {
                bean.handle.setBackground(activity.getResources().getDrawable(R.drawable.shape_btn_loginregister));
            }
        }

        bean.handle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click acts only when the flag is exactly "false", the row belongs to the
                // logged-in user and a log id exists, so a pending row with any other flag value
                // does nothing.
                if (!bean1.getFlag().equals("false")) return;
                if (!bean1.getUser_id().equals(loginInfo.getId())) return;

                final String logId = bean1.getLog_id();
                if (logId == null) return;

                // The dialog is created once and reused, and its listener is replaced on every
                // click so the captured log id belongs to the row just tapped.
                if (welfareAuthDialog == null) {
                    welfareAuthDialog = new WelfareAuthDialog(activity);
                }
                // data is read here, so setData must have been called before any row is tapped.
                welfareAuthDialog.setData("是否同意" + data.getMark());
                welfareAuthDialog.setListener(new BaseDialog.DialogListener() {
                    @Override
                    public void update(Object object) {
                        String flag = (String) object;
                        Log.e("result", "result" + flag);
                        // The dialog reports its choice as a string: "hl" only closes it, "ok"
                        // becomes flag 1 and any other value becomes flag 0.
                        if (flag.equals("hl")) {
                            welfareAuthDialog.dismiss();
                        } else {
                            int handleflag = flag.equals("ok") ? 1 : 0;

                            WelfareHandleApplyBean bean = new WelfareHandleApplyBean();

                            bean.setFlag(handleflag);
                            bean.setLogId(logId);

                            // The request parameters are built from the bean with
                            // ActionType.HANDLEAPPLY, and the outcome is handled in onEventRunEnd
                            // below; the toast text is chosen by the same 0 or 1 flag.
                            AndroidEventManager.getInstance().pushEventEx(EventCode.HTTP_HANDLEAPPLY, new EventManager.OnEventListener() {
                                @Override
                                public void onEventRunEnd(Event event) {
                                    if (event.isSuccess()) {
                                        CommonUtils.showToast(handleflag==0?"已拒绝授权":"已同意授权");
                                        // After a successful request the activity's getWelfareAuth
                                        // is called so the shown flags can be refreshed.
                                        activity.getWelfareAuth();
                                    } else {
                                        CommonUtils.showToast(event.getFailMessage());
                                    }
                                }
                            }, CommonUtils.getParams(bean, ActionType.HANDLEAPPLY));
                        }
                    }
                });
                welfareAuthDialog.show();
            }
        });

        return view;
    }

    private class ViewHolder {
        private TextView title;
        private ImageView cover;
        private TextView handle;
    }

    private ListGroupWelfareApplyResponseParams.ListGroupWelfareApplyBean.BeanData data;

    /**
     * Holds the record whose mark text is appended to the dialog prompt.
     */
    public void setData(ListGroupWelfareApplyResponseParams.ListGroupWelfareApplyBean.BeanData data) {
        this.data = data;
    }
}
