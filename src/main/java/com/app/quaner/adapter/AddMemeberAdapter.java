/*
 * Renders one list row per meeting user, showing an avatar, a nickname and two switches (observer
 * and join), and passes switch taps on to an AddMemberListener. getView first sets the switches
 * from the user's role: visitor opens only observer, joiner opens only join, and nothing closes
 * both. When a tap turns one switch on, the other switch is turned off and both changes are
 * reported. Taps do nothing until setListener has supplied a listener.
 */
package com.app.quaner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.quaner.R;
import com.app.quaner.bean.MeetUserRoleType;
import com.app.quaner.net.response.ListMeetUserResponseBean;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.GlideUtils;
import com.app.quaner.view.MySwitchButton;

import java.util.List;

public class AddMemeberAdapter extends SetBaseAdapter<ListMeetUserResponseBean> {

    /**
     * Null until setListener is called; while it is null, taps leave the switches as they are and
     * report nothing.
     */
    private AddMemberListener mListener;

    public AddMemeberAdapter(Context context, List<ListMeetUserResponseBean> list) {
        super(context, list);
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        final ViewHolder holder;
        final ListMeetUserResponseBean bean = mList.get(i);

        if (view == null) {

            view = LayoutInflater.from(mContext).inflate(R.layout.adapter_addmember, null);
            holder = new ViewHolder();

            holder.ivHead = (ImageView) view.findViewById(R.id.iv_quaner);
            holder.tvName = (TextView) view.findViewById(R.id.tv_name);
            holder.msbObserver = (MySwitchButton) view.findViewById(R.id.switch_observer);
            holder.msbJoin = (MySwitchButton) view.findViewById(R.id.switch_join);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        if (!CommonUtils.isEmpty(bean.getPortraitUrl())) {
            GlideUtils.glideRound3(mContext, CommonUtils.dealUrl(bean.getPortraitUrl()), holder.ivHead);
        }

        holder.tvName.setText(bean.getUserNick());

        //有一个开一个，只开关一个开关
        if (MeetUserRoleType.VISITOR.getType().equals(bean.getMeetUserRole())) {
            // The comparisons are made with equals on the role type string, so a null role matches
            // none of the three cases.
            holder.msbObserver.openSwitch();
            holder.msbJoin.closeSwitch();
        }
        if (MeetUserRoleType.JOINER.getType().equals(bean.getMeetUserRole())) {
            holder.msbObserver.closeSwitch();
            holder.msbJoin.openSwitch();
        }
        if (MeetUserRoleType.NOTHING.getType().equals(bean.getMeetUserRole())) {
            holder.msbObserver.closeSwitch();
            holder.msbJoin.closeSwitch();
        }

        // The click listeners capture this holder and this row's bean. Each bind replaces both
        // listeners, so a tap always acts on the user the row currently shows.
        final ViewHolder tmpHolder = holder;
        holder.msbObserver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    // Observer already on: the tap turns it off and reports openVistor false, and
                    // join is not touched.
                    if (tmpHolder.msbObserver.isSwitchOpen()) {
                        mListener.openVistor(bean, false);
                        tmpHolder.msbObserver.closeSwitch();
                    } else {
                        // Observer off: the tap reports observer on, then forces join off and
                        // reports openJoin false even if join was already off. So each such tap
                        // makes two listener calls, (bean, true) and then (bean, false).
                        mListener.openVistor(bean, true);
                        tmpHolder.msbObserver.openSwitch();
                        tmpHolder.msbJoin.closeSwitch();
                        mListener.openJoin(bean, false);
                    }
                }
            }
        });

        holder.msbJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    // Join already on: the tap turns it off and reports openJoin false, and
                    // observer is not touched.
                    if (tmpHolder.msbJoin.isSwitchOpen()) {
                        mListener.openJoin(bean, false);
                        tmpHolder.msbJoin.closeSwitch();
                    } else {
                        // Join off: mirrors the observer case. Join is reported on first, then
                        // observer is forced off and reported false.
                        mListener.openJoin(bean, true);
                        tmpHolder.msbJoin.openSwitch();
                        mListener.openVistor(bean, false);
                        tmpHolder.msbObserver.closeSwitch();
                    }
                }
            }
        });

        return view;
    }

    /**
     * Caches the four views found once per inflated row, so recycled rows skip findViewById.
     */
    private class ViewHolder {
        private ImageView ivHead;
        private TextView tvName;
        private MySwitchButton msbObserver;
        private MySwitchButton msbJoin;
    }

    public void setListener(AddMemberListener listener) {
        mListener = listener;
    }

    /**
     * agree is true when a switch is being turned on and false when it is turned off, and both
     * methods receive the row's bean itself.
     */
    public interface AddMemberListener {
        void openVistor(ListMeetUserResponseBean bean, boolean agree);

        void openJoin(ListMeetUserResponseBean bean, boolean agree);
    }
}
