/*
 * RecyclerView adapter that lists members, each with a checkbox bound to the member's navigation
 * flag: the string "1" means checked, and anything else, null included, means unchecked. Ticking a
 * box writes "1" or "0" into the member bean and then tells the all-checked listener whether every
 * member is now checked, so a select-all control can follow. setAllChecked works the other way,
 * setting every flag and refreshing each row. getStatusData turns the current flags into user id
 * and navigation pairs for a request bean.
 */
package com.app.quaner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.quaner.R;
import com.app.quaner.bean.MeetUserPosSourceBean;
import com.app.quaner.net.request.SettingMyGroupInfoBean;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class ChooseMemberAdapter extends RecyclerView.Adapter<ChooseMemberAdapter.ChooseMemberHolder> {

    private Context context;
    private ChooseMemberAdapter.OnItemClickListener listener;
    private ChooseMemberAdapter.OnAllCheckedListener allCheckedListener;
    /**
     * Starts empty so the count and loops work before setData. setData stores the caller's list
     * object and does not notify, so the caller must refresh the adapter, and flag edits land in
     * the caller's beans.
     */
    private List<MeetUserPosSourceBean> userBeans = new ArrayList<>();

    public void setData(List<MeetUserPosSourceBean> userBeans) {
        this.userBeans = userBeans;
    }

    public ChooseMemberAdapter(Context mContext) {
        context = mContext;
    }

    public void setItemClick(ChooseMemberAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setAllCheckedListener(ChooseMemberAdapter.OnAllCheckedListener allCheckedListener) {
        this.allCheckedListener = allCheckedListener;
    }

    /**
     * Builds fresh NavigationStatus objects in member order, copying only the user id and the
     * navigation flag; no members give an empty list.
     */
    public List<SettingMyGroupInfoBean.NavigationStatus> getStatusData() {
        List<SettingMyGroupInfoBean.NavigationStatus> list = new ArrayList<>();
        for (MeetUserPosSourceBean bean : userBeans) {
            SettingMyGroupInfoBean.NavigationStatus status = new SettingMyGroupInfoBean.NavigationStatus();
            status.setUserId(bean.getUserId());
            status.setNavigation(bean.getNavigation());
            list.add(status);
        }
        return list;
    }

    public List<MeetUserPosSourceBean> getData() {
        return userBeans;
    }

    /**
     * Sends one notifyItemChanged per row, so n members give n notifications. It does not call the
     * all-checked listener.
     */
    public void setAllChecked(boolean flag) {
        for (int i = 0; i < userBeans.size(); i++) {
            userBeans.get(i).setNavigation(flag ? "1" : "0");
            notifyItemChanged(i);
        }

    }

    /**
     * Returns true for an empty list; otherwise it stops at the first flag that is not "1". For
     * flags "1", "0", "1" it returns false after the second member.
     */
    private boolean isAllChecked() {
        boolean flag = true;
        for (MeetUserPosSourceBean bean : userBeans) {
            if (bean.getNavigation() != null && bean.getNavigation().equals("1")) {
                flag = true;
            } else {
                flag = false;
            }

            if (!flag) {
                break;
            }
        }
        return flag;
    }

    @Override
    public ChooseMemberHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_choosemember, parent, false);
        ChooseMemberHolder holder = new ChooseMemberHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ChooseMemberHolder holder, int position) {

        holder.memberNickname.setText(userBeans.get(position).getNickName());
        GlideUtils.glideRound3(context, CommonUtils.dealUrl(userBeans.get(position).getPortraitUrl()), holder.memberAvatar);
        // drop the listener of a recycled row so setChecked does not write into its old item
        holder.memberChoose.setOnCheckedChangeListener(null);
        holder.memberChoose.setChecked(userBeans.get(position).getNavigation() != null && userBeans.get(position).getNavigation().equals("1"));
        // Added only after setChecked, so setting the initial state does not fire this callback.
        holder.memberChoose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag is stored before isAllChecked runs, so the check already counts this
                // change.
                userBeans.get(position).setNavigation(isChecked ? "1" : "0");
                if (allCheckedListener != null) {
                    allCheckedListener.onChecked(isAllChecked());
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return userBeans.size();
    }

    public static class ChooseMemberHolder extends RecyclerView.ViewHolder {

        CheckBox memberChoose;
        ImageView memberAvatar;
        TextView memberNickname;

        public ChooseMemberHolder(View itemView) {
            super(itemView);
            memberChoose = (CheckBox) itemView.findViewById(R.id.rb_member_choose);
            memberAvatar = (ImageView) itemView.findViewById(R.id.iv_member_avatar);
            memberNickname = (TextView) itemView.findViewById(R.id.tv_member_nickname);
        }
    }

    public interface OnItemClickListener {
        void onClick(View view, int position);
    }

    public interface OnAllCheckedListener {
        void onChecked(boolean flag);
    }

}
