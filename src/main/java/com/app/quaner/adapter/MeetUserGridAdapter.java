/*
 * Shows group members as avatar-and-name cells, with the last cell drawn as an add-member button.
 * Taps go to the MeetUsersGridListener: click receives that member's bean, and addMember is called
 * for the last cell. With no listener set, taps do nothing.
 */
package com.app.quaner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.quaner.R;
import com.app.quaner.net.response.GetGroupUsersResponseBean;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.GlideUtils;

import java.util.List;

public class MeetUserGridAdapter extends SetBaseAdapter<GetGroupUsersResponseBean> {
    private MeetUsersGridListener mListener;

    public MeetUserGridAdapter(Context context, List<GetGroupUsersResponseBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a fresh view on every call and ignores convertView.
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.adapter_meetusergrid, null);
        ViewHolder holder=new ViewHolder();
        holder.imageHead = (ImageView) inflate.findViewById(R.id.iv_avatar);
        holder.tvName = inflate.findViewById(R.id.tv_name);
        // the last cell is the "add member" button
        if(position!=mList.size()-1){
            // The bean at the last index is never shown, so the list needs a trailing placeholder
            // for every member to appear; a one-item list shows only the button.
            final GetGroupUsersResponseBean bean = mList.get(position);
            // With no portrait URL, the avatar stays at its layout default.
            if(!CommonUtils.isEmpty(bean.getPortraitUrl())){
                GlideUtils.glideRound3(mContext,CommonUtils.dealUrl(bean.getPortraitUrl()),holder.imageHead);
            }
            holder.tvName.setText(bean.getUserNick());
            holder.imageHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mListener!=null){
                        mListener.click(bean);
                    }
                }
            });
        }else{
            holder.imageHead.setBackgroundResource(R.drawable.icon_addperson);
            holder.tvName.setText("");
            holder.imageHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   if(mListener!=null){
                       mListener.addMember();
                   }
                }
            });
        }
        return inflate;
    }

    private class ViewHolder{
        private ImageView imageHead;
        private TextView tvName;
    }


    public void setListener(MeetUsersGridListener listener) {
        this.mListener = listener;
    }

    public interface MeetUsersGridListener{
        void click(GetGroupUsersResponseBean bean);
        void addMember();
    }
}
