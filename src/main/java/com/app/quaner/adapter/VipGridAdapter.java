/*
 * Renders each GetVipListResponseBean as a grid cell showing a plan label, a per-month price, a
 * total price or gold cost, and a selection background. Three adapter-level flags steer getView.
 * showRebate swaps the price field for the rebate field. showGold replaces the price with the gold
 * cost. selectPosition picks the single highlighted cell. The rebate and selection setters call
 * notifyDataSetChanged, while setShowGold only stores its flag.
 */
package com.app.quaner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.quaner.R;
import com.app.quaner.net.response.GetVipListResponseBean;
import com.app.quaner.utils.CommonUtils;

import java.text.DecimalFormat;
import java.util.List;

public class VipGridAdapter
        extends SetBaseAdapter<GetVipListResponseBean> {

    private boolean showRebate;
    private boolean showGold;
    /**
     * -1 matches no position, so no cell is highlighted until setSelectPosition is called.
     */
    private int selectPosition = -1;

    public VipGridAdapter(Context context, List<GetVipListResponseBean> mList) {
        super(context, mList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Views are inflated without a parent, and their children are cached in a ViewHolder
            // stored as the tag, so a recycled convertView skips findViewById.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_vipgrid, null);
            holder = new ViewHolder();
            holder.select_bg = (View) convertView.findViewById(R.id.select_bg);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.price_ = (TextView) convertView.findViewById(R.id.price_);
            holder.desc = (TextView) convertView.findViewById(R.id.desc);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The pattern keeps one decimal place and at least one integer digit, e.g. 8.3333 becomes
        // "8.3".
        DecimalFormat format = new DecimalFormat("##0.0");

        final GetVipListResponseBean bean = mList.get(position);
        // Quarterly or yearly card, with the price shown per month
        if (!CommonUtils.isEmpty(bean.getName())) {
            // Only the exact name "3个月" takes the three-month branch; every other non-empty name
            // is shown as the yearly card and divided by 12.
            if (bean.getName().equals("3个月")) {
                holder.name.setText("季卡");
                holder.desc.setText("三个月");
                String s = showRebate ? bean.getRebate() : bean.getPrice();
                // The total is divided by 3 for a monthly figure, e.g. "30" gives "10.0元/月"; a
                // non-numeric string makes Float.parseFloat throw NumberFormatException.
                holder.price_.setText(CommonUtils.isEmpty(s) ? "" : format.format(Float.parseFloat(s) / 3) + "元/月");
            } else {
                holder.name.setText("年卡");
                holder.desc.setText("最省钱");
                String s = showRebate ? bean.getRebate() : bean.getPrice();
                // "100" / 12 = 8.333..., formatted as "8.3元/月".
                holder.price_.setText(CommonUtils.isEmpty(s) ? "" : format.format(Float.parseFloat(s) / 12) + "元/月");
            }
        }

        // Gold mode appends the gold unit to getCostGold; otherwise the price or rebate is shown
        // with no currency sign.
        if (showGold) {
            if (!CommonUtils.isEmpty(bean.getCostGold())) {
                holder.price.setText(bean.getCostGold() + "圈宝");
            }
        } else {
            if (!CommonUtils.isEmpty(bean.getPrice())) {
                holder.price.setText(showRebate ? bean.getRebate() : bean.getPrice());
            }
        }

        if (selectPosition == position) {
            // The chosen cell gets the select drawable and every other cell the gray border, so a
            // recycled view always has its background reset.
            holder.select_bg.setBackground(mContext.getResources().getDrawable(R.drawable.select));
        } else {
            holder.select_bg.setBackground(mContext.getResources().getDrawable(R.drawable.border_vip_listgray));
        }

        return convertView;
    }

    private class ViewHolder {
        private View select_bg;
        private TextView name;
        private TextView price;
        private TextView price_;
        private TextView desc;
    }

    public void setShowRebate(boolean showRebate) {
        this.showRebate = showRebate;
        notifyDataSetChanged();
    }

    public void setShowGold(boolean showGold) {
        // Stores the flag only; cells pick it up the next time getView runs for them.
        this.showGold = showGold;
    }

    public void setSelectPosition(int position) {
        selectPosition = position;
        notifyDataSetChanged();
    }

}
