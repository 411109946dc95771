/*
 * Shows a fixed five-row leaderboard in which each row pairs the entry at that rank from today's
 * list with the entry at the same rank from the overall list. Rows 0 to 2 show medal icons, while
 * rows 3 and 4 show the numbers 4 and 5. Both lists live in one ListWelfareRanksBean set through
 * setData, and setTodayData and setTotalData replace its lists in place. Empty slots are hidden
 * with INVISIBLE so the columns keep their width, and a row with neither entry is hidden as a
 * whole.
 */
package com.app.quaner.adapter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.quaner.R;
import com.app.quaner.activity.WelfareRanksActivity;
import com.app.quaner.net.response.ListWelfareRanksResponseParams;
import com.app.quaner.net.response.LoginOrRegisterResponseInfoBean;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.GlideUtils;
import com.bumptech.glide.Glide;

import java.util.List;

public class WelfareRanksAdapter extends SetBaseAdapter<ListWelfareRanksResponseParams.RanksBean> {


    private ListWelfareRanksResponseParams.ListWelfareRanksBean data;
    private LoginOrRegisterResponseInfoBean loginBean;
    private WelfareRanksActivity activity;

    /**
     * No list is passed to the base class because rows are read from data, and getCount is fixed
     * instead.
     */
    public WelfareRanksAdapter(WelfareRanksActivity context) {
        super(context, null);
        activity = context;
    }

    @Override
    public int getCount() {
        // Always five rows whatever the list sizes; positions past the end of a list fall back to
        // placeholders.
        return 5;
    }

    public View getView(final int position, View view, ViewGroup group) {
        ViewHolder bean;
        if (view == null) {
            view = LayoutInflater.from(group.getContext()).inflate(R.layout.adapter_welfareranks, null);
            bean = new ViewHolder();


            bean.label_icon = (ImageView) view.findViewById(R.id.label_icon);
            bean.label_num = (TextView) view.findViewById(R.id.label_num);


            bean.totay_view = (LinearLayout) view.findViewById(R.id.totay_view);


            bean.totay_head = (ImageView) view.findViewById(R.id.totay_head);
            bean.totay_name = (TextView) view.findViewById(R.id.totay_name);
            bean.totay_price = (TextView) view.findViewById(R.id.totay_price);

            bean.total_view = (LinearLayout) view.findViewById(R.id.total_view);

            bean.total_head = (ImageView) view.findViewById(R.id.total_head);
            bean.total_name = (TextView) view.findViewById(R.id.total_name);
            bean.total_price = (TextView) view.findViewById(R.id.total_price);

            bean.bottom_line = (View) view.findViewById(R.id.bottom_line);
            view.setTag(bean);


        } else {
            bean = (ViewHolder) view.getTag();
        }

        // Each branch sets the visibility of both the icon and the number so a recycled row does
        // not keep the other mode.
        switch (position){
            case 0:
                bean.label_icon.setVisibility(View.VISIBLE);
                bean.label_num.setVisibility(View.GONE);
                bean.label_icon.setImageResource(R.drawable.noone);
                break;
            case 1:
                bean.label_icon.setVisibility(View.VISIBLE);
                bean.label_num.setVisibility(View.GONE);
                bean.label_icon.setImageResource(R.drawable.notow);
                break;
            case 2:
                bean.label_icon.setVisibility(View.VISIBLE);
                bean.label_num.setVisibility(View.GONE);
                bean.label_icon.setImageResource(R.drawable.notree);
                break;
            case 3:
                bean.label_icon.setVisibility(View.GONE);
                bean.label_num.setVisibility(View.VISIBLE);
                bean.label_num.setText("4");
                break;
            case 4:
                bean.label_icon.setVisibility(View.GONE);
                bean.label_num.setVisibility(View.VISIBLE);
                bean.label_num.setText("5");
                break;
        }

        // This is null when no data is set or today's list has fewer than position + 1 entries;
        // with two entries, for example, positions 2 to 4 get placeholders.
        ListWelfareRanksResponseParams.RanksBean todayBean = getTodayBean(position);

        Log.e("getview","todayBean|"+position+"|"+todayBean);
        if(todayBean==null){
            // INVISIBLE rather than GONE keeps the cell's space so the today and total columns
            // stay aligned, and the head is set to a transparent drawable so a recycled row shows
            // no old avatar.
            bean.totay_view.setVisibility(View.INVISIBLE);
            bean.totay_head.setImageDrawable(new ColorDrawable(Color.parseColor("#00000000")));
            bean.totay_name.setText("虚位以待");
            bean.totay_price.setText("");
        }else{
            bean.totay_view.setVisibility(View.VISIBLE);
            Glide.with(activity).load(CommonUtils.dealUrl(todayBean.getPortrait_url())).transform(new GlideUtils.GlideRoundTransform(mContext,35)).into(bean.totay_head);
            bean.totay_name.setText(todayBean.getNick_name() );
            bean.totay_price.setText( todayBean.getMoney() );
        }

        ListWelfareRanksResponseParams.RanksBean totalBean = getTotalBean(position);
        Log.e("getview","totalBean|"+position+"|"+totalBean);
        if(totalBean==null){
            bean.total_view.setVisibility(View.INVISIBLE);
            bean.total_head.setImageDrawable(new ColorDrawable(Color.parseColor("#00000000")));
            bean.total_name.setText("虚位以待");
            bean.total_price.setText("");
        }else{
            bean.total_view.setVisibility(View.VISIBLE);
            Glide.with(activity).load(CommonUtils.dealUrl(totalBean.getPortrait_url())).transform(new GlideUtils.GlideRoundTransform(mContext,35)).into(bean.total_head);
            bean.total_name.setText(totalBean.getNick_name() );
            bean.total_price.setText( totalBean.getMoney() );
        }

        // The row is hidden only when both columns are empty, and because INVISIBLE is used it
        // still takes up its space.
        if(todayBean==null&&totalBean==null){
            view.setVisibility(View.INVISIBLE);
        }else{
            view.setVisibility(View.VISIBLE);
        }

        return view;
    }


    private class ViewHolder {

        public ImageView label_icon;
        public TextView label_num;

        public LinearLayout totay_view;
        public ImageView totay_head;
        private TextView totay_name;
        public TextView totay_price;

        public LinearLayout total_view;
        public ImageView total_head;
        private TextView total_name;
        public TextView total_price;

        public View  bottom_line;
    }


    /**
     * Must be called before setTodayData or setTotalData, since both write into this object.
     */
    public void setData(ListWelfareRanksResponseParams.ListWelfareRanksBean data) {
        this.data = data;
    }

    /**
     * Replaces the today list inside data; this method does not notify the list view, so the
     * caller has to trigger a redraw.
     */
    public void setTodayData(List<ListWelfareRanksResponseParams.RanksBean> todayData) {
        data.setToday(todayData);
    }

    public void setTotalData(List<ListWelfareRanksResponseParams.RanksBean> totalData) {
        data.setTotal(totalData);
    }


    /**
     * Returns the overall entry at this rank, or null when data is unset or the list is too short;
     * once data is set, its total list must not be null.
     */
    private ListWelfareRanksResponseParams.RanksBean getTotalBean(int position) {
        if(data==null){
            return null;
        }
        List<ListWelfareRanksResponseParams.RanksBean> total = data.getTotal();
        if(position>=total.size()){
            Log.e("asd","getTotalBean| null");
            return null;
        }else{
            Log.e("asd","getTotal|"+total.get(position));
            return total.get(position);
        }
    }


    /**
     * Same lookup as getTotalBean, but on today's list.
     */
    private ListWelfareRanksResponseParams.RanksBean getTodayBean(int position) {
        if(data==null){
            return null;
        }
        List<ListWelfareRanksResponseParams.RanksBean> today = data.getToday();

        if(position>=today.size()){
            Log.e("asd","getTotayBean| null");
            return null;
        }else{
            Log.e("asd","getTotayBean|"+today.get(position));
            return today.get(position);
        }
    }

}
