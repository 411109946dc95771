/*
 * Lists users together with their authorization status. Each row shows an avatar, a nickname and a
 * selection mark. Users whose assigned value matches HADSHOUQUAN appear selected with a disabled
 * "已授权" (authorized) button. Every other user gets an enabled "提示" (prompt) button, which passes
 * that row's bean to the listener registered through setListener.
 */
package com.app.quaner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.quaner.R;
import com.app.quaner.bean.AssignStatusUserBean;
import com.app.quaner.bean.AssignType;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.ImageLoaderUtil;

import java.util.List;

public class ShouQuanUserAdapter extends SetBaseAdapter<AssignStatusUserBean> {
    /**
     * Stays null until setListener is called. Until then, prompt clicks do nothing.
     */
    private UpdateListener mListener;
    public ShouQuanUserAdapter(Context context, List<AssignStatusUserBean> list) {
        super(context, list);
    }

    private class ViewHolder {
        private ImageView ivSelect;
        private ImageView ivHead;
        private TextView tvName;
        private Button btnTiShi;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_shouquanuser, null);
            holder = new ViewHolder();
            holder.ivSelect = (ImageView) convertView.findViewById(R.id.iv_select);
            holder.ivHead = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.btnTiShi = (Button) convertView.findViewById(R.id.btn_tishi);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final AssignStatusUserBean bean = mList.get(position);
        // Empty names and portraits clear their views explicitly, so a recycled row never keeps
        // the previous user's text or image.
        if (!CommonUtils.isEmpty(bean.getNickName())) {
            holder.tvName.setText(bean.getNickName());
        } else {
            holder.tvName.setText("");
        }
        if (!CommonUtils.isEmpty(bean.getPortraitUrl())) {
            ImageLoaderUtil.display(CommonUtils.dealUrl(bean.getPortraitUrl()), holder.ivHead);
        } else {
            holder.ivHead.setImageDrawable(null);
        }
        // The constant's type is the receiver of equals, so a null assigned value falls into the
        // not-authorized branch instead of throwing.
        if (AssignType.HADSHOUQUAN.getType().equals(bean.getAssigned())) {
            holder.ivSelect.setSelected(true);
            holder.btnTiShi.setText("已授权");
            holder.btnTiShi.setEnabled(false);
        } else {
            holder.ivSelect.setSelected(false);
            holder.btnTiShi.setText("提示");
            holder.btnTiShi.setEnabled(true);
            // A new click listener is attached on each bind and captures this row's bean. An
            // authorized row that is recycled keeps its old listener, but its button is disabled.
            holder.btnTiShi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked at click time, so a listener set after the rows were drawn still
                    // receives later clicks.
                    if (mListener != null) {
                        mListener.tishi(bean);
                    }
                }
            });
        }
        return convertView;
    }

    public void setListener(UpdateListener listener) {
        mListener = listener;
    }

    /**
     * Callback for the prompt button. It receives the bean of the row whose button was tapped.
     */
    public interface UpdateListener {
        void tishi(AssignStatusUserBean user);
    }

}
