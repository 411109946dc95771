/*
 * Binds one row per welfare ledger entry, showing creation time, note, signed amount and a status
 * label. Each field is converted from the bean's raw values: a millisecond timestamp string, a
 * numeric money string, and an integer status code mapped to a label and color. Binding the last
 * row calls the activity's getData.
 */
package com.app.quaner.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.quaner.R;
import com.app.quaner.activity.WelfareLiuShuiActivity;
import com.app.quaner.net.response.ListGroupWelfareResponseParams;
import com.app.quaner.utils.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class WelfareLiuShuiAdapter extends SetBaseAdapter<ListGroupWelfareResponseParams.ListGroupWelfareBean> {

    private final WelfareLiuShuiActivity activity;

    public WelfareLiuShuiAdapter(WelfareLiuShuiActivity context, List<ListGroupWelfareResponseParams.ListGroupWelfareBean> mData) {
        super(context, mData);
        activity = context;
    }

    /**
     * Formats in the device's default time zone and locale, so 1 March at 14:05 becomes "03月01日
     * 14:05".
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm");

    public View getView(final int position, View view, ViewGroup group) {
        ViewHolder bean;
        if (view == null) {
            view = LayoutInflater.from(group.getContext()).inflate(R.layout.adapter_welfareliushuidetail, null);
            bean = new ViewHolder();
            bean.info = (TextView) view.findViewById(R.id.info);
            bean.status = (TextView) view.findViewById(R.id.status);
            bean.time = (TextView) view.findViewById(R.id.time);
            bean.price = (TextView) view.findViewById(R.id.price);

            view.setTag(bean);
        } else {
            bean = (ViewHolder) view.getTag();
        }

        ListGroupWelfareResponseParams.ListGroupWelfareBean bean1 = mList.get(position);

        if (!CommonUtils.isEmpty(bean1.getCreateDate())) {
            // createDate must be a string of epoch milliseconds, since a non-numeric value makes
            // Long.valueOf throw NumberFormatException.
            bean.time.setText(sdf.format(new Date(Long.valueOf(bean1.getCreateDate()))));
        } else {
            bean.time.setText("");
        }
        if (!CommonUtils.isEmpty(bean1.getMark())) {
            bean.info.setText(bean1.getMark());
        } else {
            bean.info.setText("");
        }

        if(!CommonUtils.isEmpty(bean1.getMoney())){
            // The sign is chosen here and the magnitude is printed through Math.abs. For example,
            // "-12.5" shows as "-12.5" in #B6DA53, "3" shows as "+3.0" in #DA5A4D, and zero counts
            // as non-negative.
            if(Float.valueOf(bean1.getMoney())>=0){
                bean.price.setTextColor(Color.parseColor("#DA5A4D"));
                bean.price.setText("+"+Math.abs(Float.valueOf(bean1.getMoney())));
            }else{
                bean.price.setTextColor(Color.parseColor("#B6DA53"));
                bean.price.setText("-"+Math.abs(Float.valueOf(bean1.getMoney())));
            }
        }

        // Codes -2 and -1 share one label, 0 and 1 share another, and 2 has its own; any other
        // code leaves the status view as it was.
        switch (bean1.getStatus()) {
            case -2:
                bean.status.setText("未通过");
                bean.status.setTextColor(Color.parseColor("#DA5A4D"));
                break;
            case -1:
                bean.status.setText("未通过");
                bean.status.setTextColor(Color.parseColor("#DA5A4D"));
                break;
            case 0:
                bean.status.setText("申请中");
                bean.status.setTextColor(Color.parseColor("#B6DA53"));
                break;
            case 1:
                bean.status.setText("申请中");
                bean.status.setTextColor(Color.parseColor("#B6DA53"));
                break;
            case 2:
                bean.status.setText("成功");
                bean.status.setTextColor(Color.parseColor("#B6DA53"));
                break;

        }

        // Called each time the final row is bound, not only once.
        if (position == mList.size() - 1) {
            activity.getData();
        }

        return view;
    }

    private class ViewHolder {
        private TextView time;
        private TextView info;
        private TextView price;
        private TextView status;
    }

}
