/*
 * Shows one text line per member on a map. The logged-in member sees "我" (me) with distance and
 * duration. Other members are labelled by nickname, or by user id when the nickname is empty. Any
 * member whose isArrive is true shows an arrival label instead of distance. The logged-in user is
 * read once in the constructor and compared by id on every bind. changeFontSize resizes all rows
 * and switches their maximum width.
 */
package com.app.quaner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.quaner.R;
import com.app.quaner.bean.MyLine;
import com.app.quaner.net.response.LoginOrRegisterResponseInfoBean;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.PreManager;

import java.util.List;

public class SpeedAdapter extends SetBaseAdapter<MyLine> {
    private LoginOrRegisterResponseInfoBean userBean;
    /**
     * Text size in the TextView's default scaled-pixel unit. The value 14 is also the only size
     * that selects the narrow width.
     */
    private int fontSize = 14;

    public SpeedAdapter(Context context, List<MyLine> list) {
        super(context, list);
        // Read once, so every later bind compares against this snapshot of the logged-in user.
        userBean = PreManager.get(context.getApplicationContext(), "LOGIN_USER_KEY", LoginOrRegisterResponseInfoBean.class);
    }

    /**
     * Stores the size and redraws, so every visible row picks up both the new text size and the
     * matching width cap.
     */
    public void changeFontSize(int size) {
        this.fontSize = size;
        notifyDataSetChanged();
    }

    private class ViewHolder {
        private TextView tvSpeed;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_speedofmap, null);
            holder = new ViewHolder();
            holder.tvSpeed = (TextView) convertView.findViewById(R.id.adapter_speed);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MyLine bean = mList.get(position);
        holder.tvSpeed.setTextSize(fontSize);
        float maxWidth = 0;
        // Only a size of exactly 14 gets the 200dp cap. Any other size, larger or smaller, gets
        // 250dp.
        if (fontSize == 14) {
            maxWidth = CommonUtils.dpToPx(mContext.getResources(), 200f);
        } else {
            maxWidth = CommonUtils.dpToPx(mContext.getResources(), 250f);
        }

        holder.tvSpeed.setMaxWidth((int)maxWidth);
        // A matching user id marks the row as the current user's, which selects the "我" labels.
        if (bean.getBean().getData().getUserId().equals(userBean.getId())) {
            if (bean.isArrive()) {
                holder.tvSpeed.setText("我： 已到达");
            } else {
                // Distance and duration are formatted by CommonUtils helpers and joined with a
                // single space after the label.
                holder.tvSpeed.setText("我： " + CommonUtils.getDistance(bean.getDistance()) + " " + CommonUtils.getDuration(bean.getDuration()));
            }
        } else {
            if (bean.isArrive()) {
                // another member has arrived: label with their nickname, or user id if none
                String name = CommonUtils.isEmpty(bean.getBean().getData().getNickName())
                        ? String.valueOf(bean.getBean().getData().getUserId())
                        : bean.getBean().getData().getNickName();
                holder.tvSpeed.setText(name + "： 已到达");
            } else {
                // Uses the same fallback as the arrived branch: the user id stands in for an empty
                // nickname.
                if (CommonUtils.isEmpty(bean.getBean().getData().getNickName())) {
                    holder.tvSpeed.setText(bean.getBean().getData().getUserId() + "： " + CommonUtils.getDistance(bean.getDistance()) + " " + CommonUtils.getDuration(bean.getDuration()));
                } else {
                    holder.tvSpeed.setText(bean.getBean().getData().getNickName() + "： " + CommonUtils.getDistance(bean.getDistance()) + " " + CommonUtils.getDuration(bean.getDuration()));
                }
            }
        }
        return convertView;
    }

}
