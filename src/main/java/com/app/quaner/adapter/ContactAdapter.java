/*
 * Shows contacts in their natural sort order, with a letter header above the first contact of each
 * letter. It feeds a letter-to-position map to the QuickAlphabeticBar so the bar can jump to each
 * section. The constructor builds that map once, and updateData rebuilds it after moving contacts
 * filed under "#" to the end. getView can show a selection toggle that writes the choice back into
 * each ContactBean; in single mode it clears every other selection first.
 */
package com.app.quaner.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.quaner.R;
import com.app.quaner.net.response.ContactBean;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.GlideUtils;
import com.app.quaner.view.QuickAlphabeticBar;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class ContactAdapter extends BaseAdapter {
    private List<ContactBean> mList;
    private Context mContext;
    /**
     * Maps the letter from CommonUtils.getAlpha to the position in mList of the first contact with
     * that letter.
     */
    private HashMap<String, Integer> alphaIndexer = new HashMap<>();
    private String[] sections;
    private QuickAlphabeticBar alpha;
    private boolean needSelect = false;
    private boolean single;

    public ContactAdapter(Context context, List<ContactBean> list, QuickAlphabeticBar alpha) {
        this.alpha = alpha;
        mContext = context;
        // Sorts the caller's list in place and keeps it as mList, so later changes made through
        // updateData or remove also change that list.
        Collections.sort(list);
        this.mList = list;
        // Only the first index per letter is stored, which works because the list is already
        // sorted: letters A, A, B give A→0 and B→2.
        for (int i = 0; i < list.size(); i++) {
            String currentStr = CommonUtils.getAlpha(list.get(i).getFirstChar());
            if (!alphaIndexer.containsKey(currentStr)) {
                alphaIndexer.put(currentStr, i);
            }
        }
        Set<String> sectionLetters = alphaIndexer.keySet();
        ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);
        Collections.sort(sectionList);
        sections = new String[sectionList.size()];
        sectionList.toArray(sections);
        alpha.setAlphaIndexer(alphaIndexer);
    }

    public void updateData(List<ContactBean> list){
        list = new ArrayList<>(list); // the "#" contacts are taken out below: not out of the caller's list
        Collections.sort(list);

        mList.clear();

        // contacts filed under "#" are moved to the end of the list
        List<ContactBean> temps = new ArrayList<>();
        alphaIndexer.clear();
        // Removing a "#" entry and stepping i back keeps i equal to the position the next non-"#"
        // contact will take in mList. For sorted A, #, B the map gets A→0 and B→1, and then "#"→2
        // below.
        for (int i = 0; i < list.size(); i++) {
            String currentStr = CommonUtils.getAlpha(list.get(i).getFirstChar());
            if (!alphaIndexer.containsKey(currentStr) && !currentStr.equals("#")) {
                alphaIndexer.put(currentStr, i);
            }
            if (currentStr.equals("#")) {
                temps.add(list.get(i));
                list.remove(i);
                i--;
            }
        }
        mList.addAll(list);
        mList.addAll(temps);
        if (!temps.isEmpty()) alphaIndexer.put("#", list.size()); // where the "#" contacts now start
        Log.e("list:", new Gson().toJson(list));
        Set<String> sectionLetters = alphaIndexer.keySet();
        ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);
        Collections.sort(sectionList);
        sections = new String[sectionList.size()];
        sectionList.toArray(sections);

        alpha.setAlphaIndexer(alphaIndexer);
        notifyDataSetChanged();
    }

    public void setNeedSelect(boolean needSelect) {
        this.needSelect = needSelect;
    }

    public int getCount() {
        return mList.size();
    }

    public Object getItem(int position) {
        return mList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }
    /**
     * Does not notify: the caller must call notifyDataSetChanged to redraw. The letter map is left
     * unchanged.
     */
    public void remove(int position) {
        mList.remove(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_list_item, parent, false);
            holder.tvAlpha = convertView.findViewById(R.id.tv_alpha);
            holder.llAlpha = convertView.findViewById(R.id.ll_alpha);
            holder.rivHead = convertView.findViewById(R.id.imageview_icon);
            holder.tvName = convertView.findViewById(R.id.tv_alias);
            holder.llItem = convertView.findViewById(R.id.ll_item);
            holder.ivSelect = convertView.findViewById(R.id.iv_select);
            convertView.setTag(holder);
        } else {
            holder =  (ViewHolder) convertView.getTag();
        }
        final ContactBean contact  = mList.get(position);
        if(TextUtils.isEmpty(contact.getName())){
            holder.tvName.setText(contact.getMobile());
        }else{
            holder.tvName.setText(contact.getName());
        }
        if(!TextUtils.isEmpty(contact.getPortraitUrl())){
            // SVIP contacts load the avatar through glideRound3ToBg and then set the
            // super_vip_logo drawable as the image.
            if(!CommonUtils.isEmpty(contact.getRoleName())&&contact.getRoleName().equals("ROLE_SVIP")){
                GlideUtils.glideRound3ToBg(mContext,CommonUtils.dealUrl(contact.getPortraitUrl()),holder.rivHead);
                holder.rivHead.setImageResource(R.drawable.super_vip_logo);
            }else{
                GlideUtils.glideRound3(mContext,CommonUtils.dealUrl(contact.getPortraitUrl()),holder.rivHead);
            }

        }else{
            // Contacts without a portrait get the default head drawable.
            GlideUtils.glideRound3(mContext,R.drawable.icon_quaner_head,holder.rivHead);
        }

        String currentStr = CommonUtils.getAlpha(contact.getFirstChar());
        String previewStr = (position - 1) >= 0 ? CommonUtils.getAlpha(mList.get(position - 1).getFirstChar()) : "";
        // A header shows when this contact's letter differs from the previous row's. An empty
        // letter would equal the "" used when there is no previous row, so the position-0 check
        // below forces a header there.
        if (!previewStr.equals(currentStr)) {
            holder.llAlpha.setVisibility(View.VISIBLE);
            holder.tvAlpha.setText(currentStr);
        } else {
            holder.llAlpha.setVisibility(View.GONE);
        }
        if (position == 0) {
            holder.llAlpha.setVisibility(View.VISIBLE);
            holder.tvAlpha.setText(currentStr);
        }
        if (needSelect) {
            holder.ivSelect.setVisibility(View.VISIBLE);
           if(contact.isSelect()){
               holder.ivSelect.setSelected(true);
           }else{
               holder.ivSelect.setSelected(false);
           }
            final ImageView ivSelect = holder.ivSelect;
            ivSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deselecting flips only this row, with no redraw. Selecting in single mode
                    // clears every bean and then redraws the list, so the other rows lose their
                    // selected state.
                    if(ivSelect.isSelected()){
                        ivSelect.setSelected(false);
                        contact.setSelect(false);
                    }else{
                        ivSelect.setSelected(true);
                        if(single){
                            for (ContactBean bean:mList) {
                                bean.setSelect(false);
                            }
                        }
                        contact.setSelect(true);
                        notifyDataSetChanged();
                    }
                }
            });
        } else {
            holder.ivSelect.setVisibility(View.GONE);
        }

        return convertView;
    }

    public void setSingle(boolean single) {
        this.single = single;
    }

    class ViewHolder {
        private  ImageView rivHead;
        private TextView tvName;
        private LinearLayout llAlpha;
        private TextView tvAlpha;
        View divider;
        LinearLayout llItem;
        ImageView ivSelect;
    }
}
