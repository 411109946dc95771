/*
 * Fills a fixed five-row leaderboard in which each row pairs the today ranking and the total
 * ranking at the same position. Positions 0 to 2 show medal images, and positions 3 and 4 show the
 * numbers 4 and 5. When a list has no entry at a position, that half of the row is hidden and
 * filled with placeholder values. A row with neither entry is made invisible. Three setters feed
 * today's list, the total list and a per-user rank map; a present today entry's user id is looked
 * up in that map's first and total tables to fill two badges.
 */
package com.app.quaner.adapter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.app.quaner.R;
import com.app.quaner.net.response.GetTodayTraceResponseParams;
import com.app.quaner.net.response.GetTotalTraceResponseParams;
import com.app.quaner.net.response.GetTraceRankParam;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.GlideUtils;
import com.bumptech.glide.Glide;

import java.text.DecimalFormat;
import java.util.List;

public class TraceRanksAdapter extends SetBaseAdapter {
    /**
     * Null until setTodayData is called. getTodayBean treats both null and a too-short list as no
     * entry at that position.
     */
    private List<GetTodayTraceResponseParams.InfoBean.ListBean> todayData;
    private List<GetTotalTraceResponseParams.InfoDTO.ListDTO> totalData;
    /**
     * The first info element from setRanksData, whose first and total maps are keyed by user id as
     * a string.
     */
    private GetTraceRankParam.TraceRank traceData;

    public TraceRanksAdapter(FragmentActivity context) {
        // Passes null as the base list, because rows are built from todayData and totalData
        // instead.
        super(context, null);
        this.mContext=context;
    }

    @Override
    public int getCount() {
        // Always five rows, whatever the list sizes. Positions past the end of either list render
        // placeholders.
        return 5;
    }

    private class ViewHolder {
        public ImageView label_icon;
        public TextView label_num;
        public LinearLayout today_view;
        public ImageView today_head;
        private TextView today_name, total_name;
        public TextView today_km, total_km;
        public TextView today_glstr, total_glstr;
        public TextView today_val, total_val;
        public LinearLayout total_view;
        public ImageView total_head;

        public View bottom_line;
        public View total_rank_view;
        public TextView total_rank_day;
        public View first_rank_view;
        public TextView first_rank_day;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row is tracked in rootView, so both the freshly inflated and the recycled path end
        // with the view whose visibility is set below.
        View rootView = null;
        ViewHolder holder = null;
        if (convertView == null) {
            rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_traceranks, null);
            holder = new ViewHolder();
            holder.label_icon = (ImageView) rootView.findViewById(R.id.label_icon);
            holder.label_num = (TextView) rootView.findViewById(R.id.label_num);
            holder.today_view = (LinearLayout) rootView.findViewById(R.id.today_view);
            holder.today_head = (ImageView) rootView.findViewById(R.id.today_head);
            holder.today_name = (TextView) rootView.findViewById(R.id.today_name);
            holder.today_km = (TextView) rootView.findViewById(R.id.today_km);
            holder.today_glstr = (TextView) rootView.findViewById(R.id.today_glstr);
            holder.today_val = (TextView) rootView.findViewById(R.id.today_val);
            holder.total_view = (LinearLayout) rootView.findViewById(R.id.total_view);
            holder.total_head = (ImageView) rootView.findViewById(R.id.total_head);
            holder.total_name = (TextView) rootView.findViewById(R.id.total_name);
            holder.total_km = (TextView) rootView.findViewById(R.id.total_km);
            holder.total_glstr = (TextView) rootView.findViewById(R.id.total_glstr);
            holder.total_val = (TextView) rootView.findViewById(R.id.total_val);
            holder.bottom_line = rootView.findViewById(R.id.bottom_line);
            holder.total_rank_view = rootView.findViewById(R.id.total_rank_view);
            holder.total_rank_day = (TextView) rootView.findViewById(R.id.total_rank_day);
            holder.first_rank_view = rootView.findViewById(R.id.first_rank_view);
            holder.first_rank_day = (TextView) rootView.findViewById(R.id.first_rank_day);
            rootView.setTag(holder);
        } else {
            rootView = convertView;
            holder = (ViewHolder) rootView.getTag();
        }

        // Only positions 0 to 4 are handled, which matches the count of five rows.
        switch (position) {
            case 0:
                holder.label_icon.setVisibility(View.VISIBLE);
                holder.label_num.setVisibility(View.GONE);
                holder.label_icon.setImageResource(R.drawable.noone);
                break;
            case 1:
                holder.label_icon.setVisibility(View.VISIBLE);
                holder.label_num.setVisibility(View.GONE);
                holder.label_icon.setImageResource(R.drawable.notow);
                break;
            case 2:
                holder.label_icon.setVisibility(View.VISIBLE);
                holder.label_num.setVisibility(View.GONE);
                holder.label_icon.setImageResource(R.drawable.notree);
                break;
            case 3:
                holder.label_icon.setVisibility(View.GONE);
                holder.label_num.setVisibility(View.VISIBLE);
                holder.label_num.setText("4");
                break;
            case 4:
                holder.label_icon.setVisibility(View.GONE);
                holder.label_num.setVisibility(View.VISIBLE);
                holder.label_num.setText("5");
                break;
        }

        GetTodayTraceResponseParams.InfoBean.ListBean todayBean = getTodayBean(position);
        // Both stay null unless the today side has an entry whose user id appears in the rank
        // maps. A null value hides the corresponding badge.
        String first = null;
        String total = null;
        if (todayBean == null) {
            // INVISIBLE rather than GONE keeps the empty half taking up its space, so the other
            // column stays in place. The placeholder texts overwrite anything left from a recycled
            // row.
            holder.today_view.setVisibility(View.INVISIBLE);
            // A fully transparent drawable replaces any avatar left over from a recycled row.
            holder.today_head.setImageDrawable(new ColorDrawable(Color.parseColor("#00000000")));
            holder.today_name.setText("虚位以待");
            holder.today_km.setText("0");
            holder.today_glstr.setText("公里");
            holder.today_val.setText("0");
        } else {
            holder.today_view.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(CommonUtils.dealUrl(todayBean.getPortrait_url())).
                    transform(new GlideUtils.GlideRoundTransform(mContext, 35)).into(holder.today_head);
            holder.today_name.setText(todayBean.getNick_name());
            // Mileage above 10000 switches units. For example, 12345 becomes 1.23 labelled "万公里"
            // (ten thousand km), while exactly 10000 stays as 10000.00 labelled "公里".
            DecimalFormat df = new DecimalFormat("##0.00");
            float temp = todayBean.getMileage();
            if (temp > 10000f) {
                holder.today_glstr.setText("万公里");
                holder.today_km.setText(df.format(temp / 10000f));
            } else {
                holder.today_glstr.setText("公里");
                holder.today_km.setText(df.format(temp));
            }
            holder.today_val.setText("" + todayBean.getDiligent());
            // The map key is the user id converted to a string. A key that is present but maps to
            // null still leaves first null, so the badge is hidden.
            if (traceData != null && traceData.getFirst() != null && traceData.getFirst().containsKey("" + todayBean.getUser_id()) ) {
                first = (String) traceData.getFirst().get("" + todayBean.getUser_id());
            }
            if (traceData != null && traceData.getTotal() != null && traceData.getTotal().containsKey("" + todayBean.getUser_id())) {
                total = (String) traceData.getTotal().get("" + todayBean.getUser_id());
            }
        }

        // Both badges depend only on the today entry. The user shown in the total column at this
        // position never affects them.
        if (first != null) {
            holder.first_rank_view.setVisibility(View.VISIBLE);
            holder.first_rank_day.setText(first);
        } else {
            holder.first_rank_view.setVisibility(View.GONE);
        }

        if (total != null) {
            holder.total_rank_view.setVisibility(View.VISIBLE);
            holder.total_rank_day.setText(total);
        } else {
            holder.total_rank_view.setVisibility(View.GONE);
        }

        // The total column is filled independently of the today column, so the two halves can show
        // different users at the same rank.
        GetTotalTraceResponseParams.InfoDTO.ListDTO totalBean = getTotalBean(position);
        if (totalBean == null) {
            holder.total_view.setVisibility(View.INVISIBLE);
            holder.total_head.setImageDrawable(new ColorDrawable(Color.parseColor("#00000000")));
            holder.total_name.setText("虚位以待");
            holder.total_km.setText("0");
            holder.total_glstr.setText("公里");
            holder.total_val.setText("0");
        } else {
            holder.total_view.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(CommonUtils.dealUrl(totalBean.getPortrait_url())).
                    transform(new GlideUtils.GlideRoundTransform(mContext, 35)).into(holder.total_head);
            holder.total_name.setText(totalBean.getNick_name());
            // Applies the same ten-thousand unit switch as the today column.
            DecimalFormat df = new DecimalFormat("##0.00");
            float temp = totalBean.getMileage();
            if (temp > 10000f) {
                holder.total_glstr.setText("万公里");
                holder.total_km.setText(df.format(temp / 10000f));
            } else {
                holder.total_glstr.setText("公里");
                holder.total_km.setText(df.format(temp));
            }
            holder.total_val.setText("" + totalBean.getDiligent());
        }

        // When both lists lack this position, the whole row is invisible but still counted, so the
        // list keeps five slots.
        if (todayBean == null && totalBean == null) {
            rootView.setVisibility(View.INVISIBLE);
        } else {
            rootView.setVisibility(View.VISIBLE);
        }

        return rootView;
    }

    /**
     * Returns null when the list is unset or the position is past its end, which triggers the
     * placeholder branch.
     */
    private GetTodayTraceResponseParams.InfoBean.ListBean getTodayBean(int position) {
        if (todayData == null) {
            return null;
        }
        if (position >= todayData.size()) {
            return null;
        }
        return todayData.get(position);
    }

    private GetTotalTraceResponseParams.InfoDTO.ListDTO getTotalBean(int position) {
        if (totalData == null) {
            return null;
        }
        if (position >= totalData.size()) {
            return null;
        }
        return totalData.get(position);
    }

    /**
     * Each list setter redraws immediately, so the today and total data can arrive in either
     * order.
     */
    public void setTodayData(List<GetTodayTraceResponseParams.InfoBean.ListBean> list) {
        this.todayData = list;
        notifyDataSetChanged();
    }

    public void setTotalData(List<GetTotalTraceResponseParams.InfoDTO.ListDTO> list) {
        this.totalData = list;
        notifyDataSetChanged();
    }

    /**
     * Keeps only the first info element and does not redraw. The badges appear on the next bind,
     * such as after setTodayData. An empty info list leaves any earlier traceData in place.
     */
    public void setRanksData(GetTraceRankParam param) {
        if (param.getInfo().size() > 0) {
            traceData = (GetTraceRankParam.TraceRank) param.getInfo().get(0);
        }
    }


}
