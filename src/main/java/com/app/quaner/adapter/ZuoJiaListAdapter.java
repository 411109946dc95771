/*
 * Lists items, each with an image that may be animated, a name, a price and a gold cost, and hands
 * the item to a registered listener when its buy button is pressed. Each text or image field is
 * written only when its value is non-empty.
 */
package com.app.quaner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.app.quaner.R;
import com.app.quaner.net.response.GetZuoByCategoryResponseBean;
import com.app.quaner.utils.CommonUtils;
import com.bumptech.glide.Glide;

import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class ZuoJiaListAdapter extends SetBaseAdapter<GetZuoByCategoryResponseBean> {

    private static final int REFRESH_GIF = 291;

    public ZuoJiaListAdapter(Context context, List<GetZuoByCategoryResponseBean> mData) {
        super(context, mData);
    }

    public View getView(int position, View view, ViewGroup group) {
        // A new row is inflated on every call and the passed-in view is ignored, so no row is
        // recycled and no stale values carry over; the holder is never stored as a tag.
        view = LayoutInflater.from(group.getContext()).inflate(R.layout.adapter_zuojialist, null);
        ViewHolder bean = new ViewHolder();
        bean.tvName = (TextView) view.findViewById(R.id.tv_name);
        bean.tvPrice = (TextView) view.findViewById(R.id.tv_price);
        bean.ivZuoJia = (GifImageView) view.findViewById(R.id.iv_zuojia);
        bean.btnBuy = (Button) view.findViewById(R.id.btn_buy);
        bean.tv_gold = (TextView) view.findViewById(R.id.tv_gold);

        final GetZuoByCategoryResponseBean bean1 = mList.get(position);

        if (!CommonUtils.isEmpty(bean1.getPic())) {
            Glide.with(mContext)
                    .load(CommonUtils.dealUrl(bean1.getPic()))
                    .into(bean.ivZuoJia);
        }

        if (!CommonUtils.isEmpty(bean1.getName()))
            bean.tvName.setText(bean1.getName());

        if (!CommonUtils.isEmpty(bean1.getPrice()))
            bean.tvPrice.setText("￥" + bean1.getPrice());

        // The cost is shown with the "圈宝" suffix, so "20" becomes "20圈宝".
        if (!CommonUtils.isEmpty(bean1.getCostGold()))
            bean.tv_gold.setText(bean1.getCostGold() + "圈宝");

        bean.btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are dropped when no listener has been set through setListener.
                if (mListener != null) mListener.update(bean1);
            }
        });

        return view;
    }

    private class ViewHolder {
        private TextView tvName;
        private TextView tvPrice;
        private GifImageView ivZuoJia;
        private Button btnBuy;
        public TextView tv_gold;
    }


    private UpdateListener mListener;

    public void setListener(UpdateListener listener) {
        mListener = listener;
    }

    /**
     * Callback that receives a row's bean when its buy button is tapped.
     */
    public interface UpdateListener {
        void update(GetZuoByCategoryResponseBean data);
    }

}
