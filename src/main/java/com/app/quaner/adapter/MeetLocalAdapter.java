/*
 * Lists POI names in a RecyclerView and forwards taps and long presses, with the row position, to
 * listeners set by the caller. Both listeners are optional. updateData replaces the contents with
 * a copy of the given list and redraws every row.
 */
package com.app.quaner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.quaner.R;
import com.app.quaner.im.dao.PoiBean;

import java.util.ArrayList;
import java.util.List;

public class MeetLocalAdapter extends RecyclerView.Adapter<MeetLocalAdapter.MeetLocalHolder> {
    private List<PoiBean> poiBeans = new ArrayList<>();
    private Context context;

    private OnItemClickListener listener;
    private OnItemLongClickListener longClickListener;


    public MeetLocalAdapter(Context mContext) {
        context = mContext;
    }

    /**
     * Copies into the adapter's own list, so later changes to the caller's list do not show until
     * the next updateData.
     */
    public void updateData(List<PoiBean> list) {
        poiBeans.clear();
        poiBeans.addAll(list);
        notifyDataSetChanged();
    }

    public void setItemClick(OnItemClickListener listener){
        this.listener=listener;
    }

    public void setLongClickListener(OnItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    @Override
    public MeetLocalHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_meetlocal, parent, false);
        MeetLocalHolder holder = new MeetLocalHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MeetLocalHolder holder, final int position) {
        // The listeners are set on this TextView, not on the whole item view, so only touches on
        // it reach them.
        TextView itemView = holder.itemView.findViewById(R.id.location);
        itemView.setText(poiBeans.get(position).getData().getName());
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    // position is the index from the last bind of this row.
                    listener.onClick(v,position);
                }
            }
        });

        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(longClickListener!=null){
                    longClickListener.onClick(v,position);
                }
                // Returns true even when no listener is set, so a long press is always consumed
                // and never also fires the click.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return poiBeans.size();
    }

    public interface OnItemClickListener{
        void onClick(View view,int position);
    }

    public interface OnItemLongClickListener{
        void onClick(View view,int position);
    }

    public class MeetLocalHolder extends RecyclerView.ViewHolder {
        TextView location;

        public MeetLocalHolder(View itemView) {
            super(itemView);
            location = itemView.findViewById(R.id.location);

        }
    }

}
