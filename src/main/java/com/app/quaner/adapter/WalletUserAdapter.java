/*
 * Lists GetGroupUsersResponseBean members as rows with an avatar, nickname, selection toggle and
 * an editable money field, keeping the selection and amount in each bean. Edits flow back into the
 * bean through a per-row TextWatcher. Both the toggle and every text change are reported to an
 * optional UpdateListener. Because rows are recycled, getView loads the new bean's amount while no
 * watcher is attached and attaches a fresh watcher afterwards.
 */
package com.app.quaner.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.quaner.R;
import com.app.quaner.net.response.GetGroupUsersResponseBean;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.GlideUtils;

import java.util.List;

public class WalletUserAdapter
        extends SetBaseAdapter<GetGroupUsersResponseBean> {

    private UpdateListener mListener;

    public WalletUserAdapter(Context context, List<GetGroupUsersResponseBean> mList) {
        super(context, mList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_walletuser, null);
            holder = new ViewHolder();
            holder.edtMoney = (EditText) convertView.findViewById(R.id.edt_money);
            holder.ivSelect = (ImageView) convertView.findViewById(R.id.iv_select);
            holder.ivHead = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final GetGroupUsersResponseBean bean = mList.get(position);
        // Selection state lives in the bean and the icon only mirrors it, so recycled rows show
        // the right state.
        holder.ivSelect.setSelected(bean.isSelected());
        if (!CommonUtils.isEmpty(bean.getPortraitUrl())) {
            // An empty portrait URL falls back to the default head drawable.
            GlideUtils.glideRound3(mContext, CommonUtils.dealUrl(bean.getPortraitUrl()), holder.ivHead);
        } else {
            GlideUtils.glideRound3(mContext, R.drawable.icon_quaner_head, holder.ivHead);
        }
        if (!CommonUtils.isEmpty(bean.getUserNick())) {
            holder.tvName.setText(bean.getUserNick());
        } else {
            holder.tvName.setText("");
        }
        // Detach the watcher of the previously bound item so a recycled row does not write into it
        if (holder.moneyWatcher != null) {
            holder.edtMoney.removeTextChangedListener(holder.moneyWatcher);
        }
        // setText runs while no watcher is attached, so loading the amount neither writes back
        // into a bean nor fires changeMoney.
        holder.edtMoney.setText(bean.getMoney());

        final ImageView ivSelect = holder.ivSelect;
        holder.ivSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle flips the icon and the bean together, then reports the bean whatever
                // its new state.
                if (ivSelect.isSelected()) {
                    ivSelect.setSelected(false);
                    bean.setSelected(false);
                } else {
                    ivSelect.setSelected(true);
                    bean.setSelected(true);
                }
                if (mListener != null) {
                    mListener.selected(bean);
                }
            }
        });

        holder.moneyWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including clearing the field, stores the raw string; no numeric
                // check is made here.
                bean.setMoney(s.toString());
                if (mListener != null) {
                    mListener.changeMoney(bean);
                }
            }
        };
        // Attached after setText and kept in the holder, so the next bind of this view can remove
        // it.
        holder.edtMoney.addTextChangedListener(holder.moneyWatcher);

        return convertView;
    }

    private class ViewHolder {
        private ImageView ivSelect;
        private ImageView ivHead;
        private TextView tvName;
        private EditText edtMoney;
        /**
         * The watcher currently on edtMoney, kept so it can be removed when the view is rebound.
         */
        private TextWatcher moneyWatcher;
    }

    public void setListener(UpdateListener listener) {
        mListener = listener;
    }

    /**
     * selected fires after each toggle, and changeMoney after each change to the amount text.
     */
    public interface UpdateListener {
        void selected(GetGroupUsersResponseBean bean);

        void changeMoney(GetGroupUsersResponseBean bean);
    }
}
