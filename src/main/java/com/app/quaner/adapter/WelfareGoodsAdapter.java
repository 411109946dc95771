/*
 * Binds one row per welfare goods item with cover image, title and price, and routes taps to other
 * screens. A tap on the cover opens the image viewer with that single picture, and the buy button
 * opens the purchase screen with the group id set through setGroupId and the item itself. Whenever
 * the last row is bound, the activity's getData is called.
 */
package com.app.quaner.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.quaner.R;
import com.app.quaner.activity.ImageViewActivity;
import com.app.quaner.activity.WelfareByGoodsActivity;
import com.app.quaner.activity.WelfareGoodsActivity;
import com.app.quaner.net.response.ListWelfareGoodsResponseParams;
import com.app.quaner.utils.CommonUtils;
import com.bumptech.glide.Glide;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class WelfareGoodsAdapter extends SetBaseAdapter<ListWelfareGoodsResponseParams.listWelfareGoodsBean> {

    private final WelfareGoodsActivity activity;

    public WelfareGoodsAdapter(WelfareGoodsActivity context, List<ListWelfareGoodsResponseParams.listWelfareGoodsBean> mData) {
        super(context, mData);
        activity = context;
    }

    private SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm");

    public View getView(final int position, View view, final ViewGroup group) {
        ViewHolder bean;
        if (view == null) {
            view = LayoutInflater.from(group.getContext()).inflate(R.layout.adapter_welfaregoods, null);
            bean = new ViewHolder();

            bean.cover = (ImageView) view.findViewById(R.id.cover);
            bean.title = (TextView) view.findViewById(R.id.title);
            bean.money = (TextView) view.findViewById(R.id.money);
            bean.buy = (TextView) view.findViewById(R.id.buy);
            view.setTag(bean);
        } else {
            bean = (ViewHolder) view.getTag();
        }

        final ListWelfareGoodsResponseParams.listWelfareGoodsBean bean1 = mList.get(position);

        // Listeners are set on every bind because rows are recycled and each closure must capture
        // the current item and position.
        bean.cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The viewer takes a list of URLs; here it holds just this cover, opened at index
                // 0 with deletion turned off.
                ArrayList<String> imageUrls = new ArrayList<>();
                imageUrls.add(CommonUtils.dealUrl(bean1.getCover()));
                Intent intent = new Intent(activity, ImageViewActivity.class);
                intent.putExtra(ImageViewActivity.KEY_DATA, imageUrls);
                intent.putExtra(ImageViewActivity.KEY_INDEX, 0);
                intent.putExtra(ImageViewActivity.KEY_NEEDELETE, false);
                activity.startActivity(intent);
            }
        });

        bean.buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, WelfareByGoodsActivity.class);
                // groupId is whatever setGroupId last stored, and it is null if setGroupId was
                // never called.
                intent.putExtra("groupId", groupId);
                // The item is passed as a Serializable extra, so the bean class must implement
                // Serializable or this cast throws ClassCastException.
                intent.putExtra("goods", (Serializable) getData().get(position));

                activity.startActivity(intent);
            }
        });

        Glide.with(activity).load(CommonUtils.dealUrl(bean1.getCover())).into(bean.cover);

        bean.title.setText(bean1.getTitle());
        bean.money.setText("￥"+bean1.getPrice());


        // This fires on every bind of the final position, not just once, so the same call is made
        // again each time that row is redrawn.
        if (position == mList.size() - 1) {
            activity.getData();
        }

        return view;
    }

    private class ViewHolder {
        private TextView title;
        private ImageView cover;
        private TextView money;
        private TextView buy;
    }

    private String groupId;

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
