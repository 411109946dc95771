/*
 * Renders one evaluation per row: a name line chosen by the eval type, and content that is
 * Base64-decoded and then passed through EaseSmileUtils.getSmiledText. Both text views are cleared
 * first, because recycled rows would otherwise keep the previous item's text.
 */
package com.app.quaner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.quaner.R;
import com.app.quaner.bean.EvalType;
import com.app.quaner.bean.EvaluatesBean;
import com.app.quaner.im.EaseSmileUtils;
import com.app.quaner.utils.Base64;
import com.app.quaner.utils.CommonUtils;

import java.util.List;

public class EvaluateAdapter extends SetBaseAdapter<EvaluatesBean>{
    public EvaluateAdapter(Context context, List<EvaluatesBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_evaluate, null);
            vh = new ViewHolder();
            vh.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            vh.tvContent = (TextView) convertView.findViewById(R.id.tv_cotent);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        EvaluatesBean bean = mList.get(position);

        // Only the two known eval types set the name line; any other type leaves tvName
        // empty.
        vh.tvName.setText("");
        if(!CommonUtils.isEmpty(bean.getEvalType())){
            if(bean.getEvalType().equals(EvalType.EVALUATE.getType())){
                vh.tvName.setText(bean.getEvalNickName()+ ":");
            }else if(bean.getEvalType().equals(EvalType.REVERT.getType())){
                vh.tvName.setText(bean.getRevertNickName()+ "回复" + bean.getEvalNickName() + ":");
            }
        }
        vh.tvContent.setText("");
        if(!CommonUtils.isEmpty(bean.getEvalContent())){
            // new String(byte[]) decodes the bytes with the platform default charset. Content that
            // is empty leaves the view blank.
            vh.tvContent.setText(EaseSmileUtils.getSmiledText(mContext, new String(Base64.decode(bean.getEvalContent()))));
        }

        return convertView;
    }

    private class ViewHolder {
        private TextView tvName;
        private TextView tvContent;
    }
}
