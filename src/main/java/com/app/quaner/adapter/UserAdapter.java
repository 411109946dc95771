/*
 * Lists group members with their avatar and nickname. Tapping an avatar sends an HTTP_GETUSERBYID
 * request through the event manager, keyed by the member's HxUsername. On success, it opens
 * FriendCircleActivity with the first returned profile passed as a Serializable extra. On failure,
 * the exception message is shown as a toast. The adapter holds no state beyond the base list, and
 * each bind rebuilds the click handler for its own row.
 */
package com.app.quaner.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.quaner.R;
import com.app.quaner.activity.FriendCircleActivity;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.AndroidEventManager;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.EventManager;
import com.app.quaner.net.request.GetUserInfoBean;
import com.app.quaner.net.response.GetGroupUsersResponseBean;
import com.app.quaner.net.response.LoginRegisterResponseParams;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.ImageLoaderUtil;

import java.io.Serializable;
import java.util.List;

public class UserAdapter extends SetBaseAdapter<GetGroupUsersResponseBean> {

    public UserAdapter(Context context, List<GetGroupUsersResponseBean> list) {
        super(context, list);
    }

    private class ViewHolder {
        private ImageView ivHead;
        private TextView tvName;
        private TextView tvDetail;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_inuser, null);
            holder = new ViewHolder();
            holder.ivHead = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvDetail = (TextView) convertView.findViewById(R.id.tv_detail);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Declared final so the avatar click handler captures this row's bean rather than
        // whichever bean the view shows later.
        final GetGroupUsersResponseBean bean = mList.get(position);
        // The portrait URL goes through dealUrl before loading, with no empty check first.
        ImageLoaderUtil.display(CommonUtils.dealUrl(bean.getPortraitUrl()), holder.ivHead);
        if (CommonUtils.isEmpty(bean.getUserNick())) {
            holder.tvName.setText(bean.getUserNick());
        } else {
            holder.tvName.setText(bean.getUserNick());
        }
        // A new listener replaces the old one on every bind, so a recycled row always requests the
        // member it currently shows.
        holder.ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request carries only the member's HxUsername as its lookup id.
                GetUserInfoBean param = new GetUserInfoBean();
                param.setHxId(bean.getHxUsername());
                // Pushes the event with its code, a completion listener and the request parameters
                // built for ActionType.GETUSERBYID. The listener runs when the event finishes.
                AndroidEventManager.getInstance().pushEventEx(
                        EventCode.HTTP_GETUSERBYID,
                        new EventManager.OnEventListener() {
                            @Override
                            public void onEventRunEnd(Event event) {
                                if (event.isSuccess()) {
                                    // The event code is checked again before the first return
                                    // value is cast to the profile response type.
                                    if (event.getEventCode() == EventCode.HTTP_GETUSERBYID) {
                                        // Takes the first return parameter as the response. A null
                                        // value skips navigation silently.
                                        LoginRegisterResponseParams resPram = (LoginRegisterResponseParams) event.getReturnParamAtIndex(0);
                                        if (null != resPram) {
                                            // The profile is the first info element. A null or empty
                                            // info list or a null first element skips navigation.
                                            if (null != resPram.getInfo() && !resPram.getInfo().isEmpty() && null != resPram.getInfo().get(0)) {
                                                Intent intent = new Intent(mContext, FriendCircleActivity.class);
                                                // The profile object must be Serializable for the
                                                // cast and the extra to work, and
                                                // FriendCircleActivity reads it under this key.
                                                intent.putExtra("key_FriendCircleActivity_friend_info", (Serializable) resPram.getInfo().get(0));
                                                mContext.startActivity(intent);
                                            }
                                        }
                                    }
                                } else {
                                    // A failed event that carries no exception shows nothing.
                                    Exception e = event.getFailException();
                                    if (e != null) {
                                        CommonUtils.showToast(e.getMessage());
                                    }
                                }
                            }
                        },
                        CommonUtils.getParams(param, ActionType.GETUSERBYID));
            }
        });
        return convertView;
    }

}
