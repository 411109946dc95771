/*
 * Renders GetVipListResponseBean plans as list rows with the raw name, a price or gold cost, and a
 * selection indicator. showRebate, showGold and selectPosition steer getView as in VipGridAdapter.
 * Here the price carries a "￥" prefix, and selection is shown through the ImageView's selected
 * state rather than a background drawable.
 */
package com.app.quaner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.quaner.R;
import com.app.quaner.net.response.GetVipListResponseBean;
import com.app.quaner.utils.CommonUtils;

import java.util.List;

public class VipListAdapter extends SetBaseAdapter<GetVipListResponseBean> {

    private boolean showRebate;
    private boolean showGold;
    /**
     * -1 leaves every row unselected until setSelectPosition is called.
     */
    private int selectPosition = -1;

    public VipListAdapter(Context context, List<GetVipListResponseBean> mList) {
        super(context, mList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_viplist, null);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
            holder.ivSelected = (ImageView) convertView.findViewById(R.id.iv_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final GetVipListResponseBean bean = mList.get(position);
        if (!CommonUtils.isEmpty(bean.getName())) {
            holder.tvName.setText(bean.getName());
        }
        if (showGold) {
            if (!CommonUtils.isEmpty(bean.getCostGold())) {
                holder.tvPrice.setText(bean.getCostGold() + "圈宝");
            }
        } else {
            if (!CommonUtils.isEmpty(bean.getPrice())) {
                // With price "99" and showRebate false the row reads "￥99"; with showRebate true
                // the rebate string is shown after the sign instead.
                holder.tvPrice.setText("￥" + (showRebate ? bean.getRebate() : bean.getPrice()));
            }
        }

        // Both branches set the state explicitly, so a recycled row never keeps the previous row's
        // selected flag.
        if (selectPosition == position) {
            holder.ivSelected.setSelected(true);
        } else {
            holder.ivSelected.setSelected(false);
        }

        return convertView;
    }

    private class ViewHolder {
        private TextView tvName;
        private TextView tvPrice;
        private ImageView ivSelected;
    }

    public void setShowRebate(boolean showRebate) {
        this.showRebate = showRebate;
        notifyDataSetChanged();
    }

    public void setShowGold(boolean showGold) {
        // Only stores the flag; there is no notifyDataSetChanged here, so visible rows change on
        // their next getView.
        this.showGold = showGold;
    }

    public void setSelectPosition(int position) {
        // Storing the new position and notifying redraws all rows, clearing the old selection and
        // marking the new one.
        selectPosition = position;
        notifyDataSetChanged();
    }

}
