/*
 * Grid adapter that shows an add cell at position 0, followed by one square cell per image path,
 * each a fifth of the screen width wide. Callers set the public isEdit flag and selectImgPosition
 * list. In edit mode, each image cell shows a selected or unselected marker depending on whether
 * its list index is present in that list.
 */
package com.app.quaner.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.utils.CommonUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class BigImgAdapter extends BaseAdapter {
    private final ArrayList<String> list;
    private final Context mContext;
    /**
     * Holds list indexes as decimal strings, not grid positions; for example, "0" marks the first
     * image, which sits at grid position 1.
     */
    public ArrayList<String> selectImgPosition = new ArrayList<>();
    public boolean isEdit = false;
    /**
     * Side of each square cell in pixels. The constructor casts the context to BaseActivity to
     * measure the screen.
     */
    private final int imgWidth ;

    public BigImgAdapter(Context context,ArrayList<String> imgs ) {
        mContext = context;
        list = imgs;
        imgWidth= CommonUtils.getScreenWidth((BaseActivity) mContext)/ 5;

    }

    @Override
    public int getCount() {
        // first cell is the "add" button
        return list.size()+1;
    }

    @Override
    public Object getItem(int i) {
        // Grid positions are one ahead of list indexes, so position 3 returns list.get(2).
        return list.get(i-1);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        ViewHolder holder;
        if (view == null) {

            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_big_img, null);
            // Each new cell is forced square at imgWidth; for example, a 1080 px wide screen gives
            // 216 by 216.
            view.setLayoutParams(new ViewGroup.LayoutParams(imgWidth, imgWidth));
            holder = new ViewHolder();
            holder.ivPic = (ImageView) view.findViewById(R.id.iv_pic);
            holder.select = (ImageView) view.findViewById(R.id.select);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        if (i==0){
            Glide.with(mContext)
                    .load(R.drawable.addgif)
                    .into(holder.ivPic);

            // A fully transparent drawable clears any marker a recycled cell was showing.
            holder.select.setImageDrawable(new ColorDrawable(0));

        }else {
            Glide.with(mContext)
                    .load(list.get(i-1))
                    .into(holder.ivPic);
            if (!isEdit) {
                holder.select.setImageDrawable(new ColorDrawable(0));
            } else {
                // The lookup uses the list index as a string, so grid position 4 searches for "3".
                if (selectImgPosition.indexOf("" + (i-1)) >= 0) {
                    holder.select.setImageResource(R.drawable.big_img_p);
                } else {
                    holder.select.setImageResource(R.drawable.big_img_n);
                }
            }
        }

        return view;
    }

    private class ViewHolder {
        private ImageView ivPic;
        public ImageView select;
    }
}
