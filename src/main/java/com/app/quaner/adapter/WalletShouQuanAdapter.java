/*
 * Lists ListUserAssignStatusResponseBean entries as rows with a nickname, group name, authorised
 * percentage, locked money and description, each with two actions. getView fills every text field
 * and writes an empty string when a value is empty, so recycled rows lose the previous row's text.
 * The two row controls pass the row's bean to an UpdateListener set through setListener:
 * btnShouQuan calls shouQuan and tvHuLve calls huLve. Until a listener is set, taps do nothing.
 */
package com.app.quaner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.app.quaner.R;
import com.app.quaner.net.response.ListUserAssignStatusResponseBean;
import com.app.quaner.utils.CommonUtils;

import java.util.List;

public class WalletShouQuanAdapter
        extends SetBaseAdapter<ListUserAssignStatusResponseBean> {

    /**
     * Null until setListener is called; the click handlers check it on each tap, so it can be set
     * or replaced after rows are shown.
     */
    private UpdateListener mListener;

    public WalletShouQuanAdapter(Context context, List<ListUserAssignStatusResponseBean> mList) {
        super(context, mList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_walletshouquan, null);
            holder = new ViewHolder();
            holder.tvFaQiName = (TextView) convertView.findViewById(R.id.tv_faqiname);
            holder.tvQuanerName = (TextView) convertView.findViewById(R.id.tv_quanername);
            holder.tvPercent = (TextView) convertView.findViewById(R.id.tv_percent);
            holder.tvMoney = (TextView) convertView.findViewById(R.id.tv_money);
            holder.tvReason = (TextView) convertView.findViewById(R.id.tv_reason);
            holder.btnShouQuan = (Button) convertView.findViewById(R.id.btn_shouquan);
            holder.tvHuLve = (TextView) convertView.findViewById(R.id.tv_hulve);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ListUserAssignStatusResponseBean bean = mList.get(position);
        if (!CommonUtils.isEmpty(bean.getCurrentPer())) {
            // e.g. currentPer "40" shows "40% 已授权".
            holder.tvPercent.setText(bean.getCurrentPer() + "% 已授权");
        } else {
            holder.tvPercent.setText("");
        }
        if (!CommonUtils.isEmpty(bean.getDescription())) {
            holder.tvReason.setText(bean.getDescription());
        } else {
            holder.tvReason.setText("");
        }
        if (!CommonUtils.isEmpty(bean.getLockMoney())) {
            holder.tvMoney.setText(bean.getLockMoney());
        } else {
            holder.tvMoney.setText("");
        }
        if (!CommonUtils.isEmpty(bean.getName())) {
            // The group name is wrapped, e.g. "X" shows "(来自群：X)".
            holder.tvQuanerName.setText("(来自群：" + bean.getName() + ")");
        } else {
            holder.tvQuanerName.setText("");
        }
        if (!CommonUtils.isEmpty(bean.getNickName())) {
            holder.tvFaQiName.setText(bean.getNickName());
        } else {
            holder.tvFaQiName.setText("");
        }

        // Listeners are reattached on each bind, so a recycled row reports the bean it currently
        // displays.
        holder.btnShouQuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.shouQuan(bean);
                }
            }
        });
        holder.tvHuLve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.huLve(bean);
                }
            }
        });

        return convertView;
    }

    private class ViewHolder {
        private TextView tvFaQiName;
        private TextView tvQuanerName;
        private TextView tvPercent;
        private TextView tvMoney;
        private TextView tvReason;
        private Button btnShouQuan;
        private TextView tvHuLve;
    }

    public void setListener(UpdateListener listener) {
        mListener = listener;
    }

    /**
     * Callbacks for the two row actions; each receives the tapped row's bean.
     */
    public interface UpdateListener {
        void shouQuan(ListUserAssignStatusResponseBean bean);
        void huLve(ListUserAssignStatusResponseBean bean);
    }
}
