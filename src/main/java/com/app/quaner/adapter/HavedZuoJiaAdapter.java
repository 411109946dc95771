/*
 * Shows items in a grid of cells a third of the screen wide, each with a picture, name and price.
 * The selected cell is marked by showing rlZuoJia. The selection starts at the first item whose
 * umr is "1", or -1 when there is none; setSelectPosition moves it and redraws.
 */
package com.app.quaner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.quaner.R;
import com.app.quaner.activity.HavedZuoJiaActivity;
import com.app.quaner.net.response.GetUserZuoResponsesBean;
import com.app.quaner.utils.CommonUtils;
import com.bumptech.glide.Glide;

import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class HavedZuoJiaAdapter extends SetBaseAdapter<GetUserZuoResponsesBean> {

    private static final int REFRESH_GIF = 291;
    public int selectPostion=-1;
    private int indexWidth;

    public HavedZuoJiaAdapter(Context context, List<GetUserZuoResponsesBean> list) {
        super(context, list);
        for (int i=0;i<list.size();i++){
            if("1".equals(list.get(i).getUmr())){
                selectPostion=i;
                break;
            }
        }
        // The context must be a HavedZuoJiaActivity for this cast. Cell width is (screen width −
        // dip2px(10)) / 3; with a width of 1080 and dip2px(10) = 30, each cell is 350 wide, and
        // its height adds dip2px(32) to that.
        indexWidth = (CommonUtils.getScreenWidth((HavedZuoJiaActivity) context) - CommonUtils.dip2px(context, 10))/3;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call and convertView is ignored, so no row carries an
        // old selection or old text.
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.adapter_havedzuojia, null);
        ViewHolder holder=new ViewHolder();
        holder.ivZuoJia = inflate.findViewById(R.id.iv_zuojia);
        holder.tvName = inflate.findViewById(R.id.tv_name);
        holder.tvPrice = inflate.findViewById(R.id.tv_price);
        holder.rlZuoJia = inflate.findViewById(R.id.rl_myzuojia);
        holder.rlContent = inflate.findViewById(R.id.rl_content);
        final GetUserZuoResponsesBean bean = mList.get(position);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(indexWidth, indexWidth + CommonUtils.dip2px(mContext, 32));
        holder.rlContent.setLayoutParams(layoutParams);
        if(!CommonUtils.isEmpty(bean.getPic())){
            Glide.with(mContext).load(CommonUtils.dealUrl(bean.getPic())).into(holder.ivZuoJia);
        }
        // An empty name or price leaves that text view at its layout default.
        if(!CommonUtils.isEmpty(bean.getName())){
            holder.tvName.setText(bean.getName());
        }

        if(!CommonUtils.isEmpty(bean.getPrice())){
            holder.tvPrice.setText("￥"+bean.getPrice());
        }
        if(position==selectPostion){
            holder.rlZuoJia.setVisibility(View.VISIBLE);
        }else {
            holder.rlZuoJia.setVisibility(View.GONE);
        }

        return inflate;
    }

    private class ViewHolder{
        private GifImageView ivZuoJia;
        private TextView tvName;
        private TextView tvPrice;
        private RelativeLayout rlZuoJia;
        private RelativeLayout rlContent;
    }

    public void setSelectPosition(int position){
        this.selectPostion=position;
        notifyDataSetChanged();
    }




}
