package com.app.quaner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.quaner.R;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.DateUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;

import java.util.List;

/**
 * One row per chat conversation: group name, last message time and text, and an unread badge.
 */
public class QuanerAdapter extends SetBaseAdapter<EMConversation> {

	public QuanerAdapter(Context mContext, List<EMConversation> list) {
		super(mContext, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.adapter_quaner, null);
			viewHolder = new ViewHolder();
			viewHolder.ivQuaner = (ImageView) convertView
					.findViewById(R.id.iv_quaner);
			viewHolder.tvMessage = (TextView) convertView
					.findViewById(R.id.tv_message);
			viewHolder.tvName = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.tvTime = (TextView) convertView
					.findViewById(R.id.tv_time);
			viewHolder.tvMsgcount = (TextView) convertView
					.findViewById(R.id.tv_msgcount);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		EMConversation conversation = mList.get(position);
		if(!CommonUtils.isEmpty(conversation.conversationId())) {
			// The conversation id is looked up as a group id. A name is set only when a local
			// group with that id exists.
			EMGroup group = EMClient.getInstance().groupManager().getGroup(conversation.conversationId());
			if(group != null) {
				viewHolder.tvName.setText(group.getGroupName());
			}
		}
		
		if(conversation.getLastMessage() != null) {
			// Time and preview come from the last message. A conversation with no messages leaves
			// both untouched.
			viewHolder.tvTime.setText(DateUtils.longToDate(conversation.getLastMessage().getMsgTime()));
			viewHolder.tvMessage.setText(conversation.getLastMessage().getBody().toString());
		}
		// The badge shows only when there are unread messages. It is hidden otherwise, so recycled
		// rows do not keep an old count.
		if(conversation.getUnreadMsgCount() > 0) {
			viewHolder.tvMsgcount.setVisibility(View.VISIBLE);
			viewHolder.tvMsgcount.setText(CommonUtils.getMsgStr(conversation.getUnreadMsgCount()));
		} else {
			viewHolder.tvMsgcount.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		private ImageView ivQuaner;
		private TextView tvName;
		private TextView tvMessage;
		private TextView tvTime;
		private TextView tvMsgcount;
	}
}
