/*
 * Renders chat-history search results with one row per EMMessage: sender avatar, nickname, send
 * time, and the text body with smiley markup turned into spans. For sent messages, the avatar and
 * nickname come from the logged-in user stored under LOGIN_USER_KEY. For received messages, they
 * come from a local database lookup by the message's user name. setData swaps the backing list and
 * redraws every row.
 */
package com.app.quaner.adapter;

import android.content.Context;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.quaner.MyApplication;
import com.app.quaner.R;
import com.app.quaner.im.EaseSmileUtils;
import com.app.quaner.im.EaseUserUtils;
import com.app.quaner.im.dao.MyDatabaseOperator;
import com.app.quaner.im.dao.UserBean;
import com.app.quaner.net.response.LoginOrRegisterResponseInfoBean;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.GlideUtils;
import com.app.quaner.utils.PreManager;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 聊天记录查询适配器
 */
public class SearchMessageAdapter extends SetBaseAdapter<EMMessage> {

    /**
     * One formatter is reused for every row. The pattern stops at minutes, so two messages sent
     * within the same minute show the same time.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public SearchMessageAdapter(Context context, List<EMMessage> list) {
        super(context, list);
    }

    /**
     * Caches the four child views so a recycled row skips the findViewById lookups.
     */
    private class ViewHolder {
        ImageView head;
        TextView name;
        TextView time;
        TextView text;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means there is no row to recycle, so a new row is inflated and its
        // holder stored as the tag. Otherwise the tagged holder is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_searchmessage, null);
            holder = new ViewHolder();
            holder.head = convertView.findViewById(R.id.head);
            holder.name = convertView.findViewById(R.id.name);
            holder.time = convertView.findViewById(R.id.time);
            holder.text = convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        EMMessage msg = mList.get(position);
        // Empty defaults overwrite values left over from a recycled row when no user record or
        // stored login is found.
        String headUrl = "";
        String nickName = "";
        if (msg.direct() == EMMessage.Direct.SEND) {
            // Outgoing messages belong to the current user, so the stored login profile supplies
            // the avatar and name instead of the database.
            LoginOrRegisterResponseInfoBean spUser = PreManager.get(MyApplication.instance.getApplicationContext(), "LOGIN_USER_KEY", LoginOrRegisterResponseInfoBean.class);
            if (spUser != null) {
                headUrl = CommonUtils.dealUrl(spUser.getPortraitUrl());
                nickName = spUser.getNickName();
            }
            GlideUtils.glideRound3(mContext, headUrl, holder.head);
            holder.name.setText(nickName);
        } else {
            // A new database operator is built on every bind of a received message, and the lookup
            // key is the sender's user name.
            MyDatabaseOperator operator = new MyDatabaseOperator(mContext.getApplicationContext());
            UserBean user = operator.quryUserByHXID(msg.getUserName());
            if (user != null) {
                headUrl = CommonUtils.dealUrl(user.getPortraitUrl());
                nickName = user.getNickName();
            }
            GlideUtils.glideRound3(mContext, headUrl, holder.head);
            EaseUserUtils.setUserNick(nickName, holder.name);
        }

        holder.time.setText(dateFormat.format(new Date(msg.getMsgTime())));
        // Every message in the list must carry a text body, because the body is cast without a
        // type check.
        EMTextMessageBody body = (EMTextMessageBody) msg.getBody();
        Spannable span = EaseSmileUtils.getSmiledText(mContext, body.getMessage());
        holder.text.setText(span, TextView.BufferType.SPANNABLE);

        return convertView;
    }

    /**
     * Replaces the list reference rather than copying into it, then redraws all rows.
     */
    public void setData(List<EMMessage> list) {
        this.mList = list;
        notifyDataSetChanged();
    }
}
