package com.app.quaner.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.quaner.R;
import com.app.quaner.bean.CommendsBean;
import com.app.quaner.im.EaseSmileUtils;
import com.app.quaner.im.ui.EaseBaiduMapActivity;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.AndroidEventManager;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.EventManager;
import com.app.quaner.net.request.CircleIdInfoBean;
import com.app.quaner.net.response.CircleBean;
import com.app.quaner.net.response.LoginOrRegisterResponseInfoBean;
import com.app.quaner.utils.Base64;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.GlideUtils;
import com.app.quaner.utils.PreManager;
import com.app.quaner.view.MyGridView;
import com.app.quaner.view.MyListView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.hyphenate.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The constructor reads the logged-in user once. getView compares that user's id with each post's
 * author and each comment's author.
 */
public class CircleAdapter extends SetBaseAdapter<CircleBean>{

    /**
     * Read from stored preferences under LOGIN_USER_KEY. getView calls getId on it whenever a post
     * has a user id, so a stored login must exist.
     */
    private LoginOrRegisterResponseInfoBean loginBean;
    /**
     * Checked for null at every use, so the delete, comment, reply and refresh actions do nothing
     * until setListener is called.
     */
    private UpdateListener mListener;

    public CircleAdapter(Context context, List<CircleBean> list) {
        super(context, list);
        loginBean= PreManager.get(context.getApplicationContext(), "LOGIN_USER_KEY", LoginOrRegisterResponseInfoBean.class);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {

            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_circle, null);
            holder = new ViewHolder();

            holder.ivHead = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            holder.mgvContent= (MyGridView)convertView.findViewById(R.id.mgv_pic);
            holder.tvLocation = (TextView) convertView.findViewById(R.id.tv_location);
            holder.tvTime= (TextView) convertView.findViewById(R.id.tv_time);
            holder.rlAdd=(RelativeLayout)convertView.findViewById(R.id.rl_add);
            holder.llKuoZhan=(LinearLayout)convertView.findViewById(R.id.ll_kuozhan);
            holder.rlStar=(RelativeLayout)convertView.findViewById(R.id.rl_star);
            holder.rlPingLun=(RelativeLayout)convertView.findViewById(R.id.rl_pinglun);

            holder.llDianZanPingLun=(LinearLayout)convertView.findViewById(R.id.ll_dianzan_pinglun);
            holder.rlDianZan=(RelativeLayout)convertView.findViewById(R.id.rl_dianzan);
            holder.tvDianZan=(TextView)convertView.findViewById(R.id.tv_dianzan);
            holder.mlvPingLun=(MyListView)convertView.findViewById(R.id.mlv_pingliun);

            holder.tvDelete=(TextView)convertView.findViewById(R.id.tv_delete);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each post is handled as follows: author avatar and nickname, message text, time,
        // pictures or a video, location, likes and comments, plus delete for the logged-in user's
        // own posts. Media goes into a nested grid through CircleGridAdapter, and comments into a
        // nested list through EvaluateAdapter. Like taps send a request through
        // AndroidEventManager; the other taps are handed to the UpdateListener as ids.
        final CircleBean bean = mList.get(position);

        if (!CommonUtils.isEmpty(bean.getPortraitUrl())) {
            // Authors whose role name is ROLE_SVIP have the avatar loaded through glideRound3ToBg
            // and the super VIP logo set as the view's image. Other authors get a plain rounded
            // avatar.
            if (!CommonUtils.isEmpty(bean.getRoleName())&&bean.getRoleName().equals("ROLE_SVIP")){
                GlideUtils.glideRound3ToBg(mContext, CommonUtils.dealUrl(bean.getPortraitUrl()), holder.ivHead);
                holder.ivHead.setImageResource(R.drawable.super_vip_logo);
            }else {
                GlideUtils.glideRound3(mContext, CommonUtils.dealUrl(bean.getPortraitUrl()), holder.ivHead);
            }
        } else {
            // With no portrait URL, the default head drawable is shown instead.
            GlideUtils.glideRound3(mContext, R.drawable.icon_quaner_head, holder.ivHead);
        }
        if (!CommonUtils.isEmpty(bean.getNickName())) {
            holder.tvName.setText(bean.getNickName());
        } else {
            holder.tvName.setText("");
        }
        if (!CommonUtils.isEmpty(bean.getDescription())){
            // The description is Base64 text. It is decoded to bytes, turned into a String with
            // the platform default charset, and passed through EaseSmileUtils.getSmiledText before
            // display.
            holder.tvContent.setText(EaseSmileUtils.getSmiledText(mContext,new String(Base64.decode(bean.getDescription()))));
        } else {
            holder.tvContent.setText("");
        }
        if (!CommonUtils.isEmpty(bean.getCreateDate())){
            // createDate holds epoch milliseconds as a string. Long.valueOf throws if it is not
            // numeric, and the result is formatted by the Hyphenate DateUtils.
            holder.tvTime.setText(DateUtils.getTimestampString(new Date(Long.valueOf(bean.getCreateDate()))));
        } else {
            holder.tvTime.setText("");
        }
        if (!CommonUtils.isEmpty(bean.getUserId())){
            // Delete is shown only when the post's author id equals the logged-in user's id, and
            // its tap passes the post id to the listener.
            if (bean.getUserId().equals(loginBean.getId())){
                holder.tvDelete.setVisibility(View.VISIBLE);
                holder.tvDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mListener!=null){
                            mListener.delete(bean.getId());
                        }
                    }
                });
            }else {
                holder.tvDelete.setVisibility(View.GONE);
            }
        }
        // Hidden first so that a post without media shows no grid; the branches below make it
        // visible again.
        holder.mgvContent.setVisibility(View.GONE);
        // A non-null videos value takes priority over pictures. It is shown as a single-column
        // grid whose adapter is flagged for video.
        if (bean.getVideos()==null) {
            if (!CommonUtils.isEmpty(bean.getResources())) {
                holder.mgvContent.setVisibility(View.VISIBLE);
                // resources is an array-like string. Brackets and quotes are stripped and the rest
                // split on commas, so ["a.jpg","b.jpg"] gives a.jpg and b.jpg.
                String[] ss = bean.getResources().replace("[", "").replace("]", "").replace("\"", "").split(",");

                List<String> list = new ArrayList<>();
                for (int i = 0; i < ss.length; i++) {
                    list.add(ss[i]);
                }
                // One picture gets a single column; two or more get three columns.
                if (list.size() == 1) {
                    holder.mgvContent.setNumColumns(1);
                } else if (list.size() >= 2) {
                    holder.mgvContent.setNumColumns(3);
                }
                CircleGridAdapter adapter = new CircleGridAdapter(mContext, list,this);
                holder.mgvContent.setAdapter(adapter);
            }
        }else {
            holder.mgvContent.setVisibility(View.VISIBLE);
            List<String> list = new ArrayList<>();
            list.add(bean.getVideos());
            holder.mgvContent.setNumColumns(1);
            CircleGridAdapter adapter = new CircleGridAdapter(mContext, list,this);
            adapter.setVideos(true);
            holder.mgvContent.setAdapter(adapter);
        }

        final TextView tv = holder.tvLocation;
        // The bean is stored as the view's tag so that the asynchronous geocode result can tell
        // whether this view still shows the same post.
        tv.setTag(bean);
        if (!CommonUtils.isEmpty(bean.getAddress())) {
            holder.tvLocation.setVisibility(View.VISIBLE);
            holder.tvLocation.setText(bean.getAddress());
        } else if (!CommonUtils.isLocationEmpty(bean.getLat())&&!CommonUtils.isLocationEmpty(bean.getLng())) {
            holder.tvLocation.setVisibility(View.VISIBLE);
            holder.tvLocation.setText("");
            final GeoCoder geoCoder = GeoCoder.newInstance();
            geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                @Override
                public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

                }

                @Override
                public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverResult) {
                    // A rebound view gets a new bean as its tag, so a late result for an earlier
                    // post is dropped instead of written over the new row.
                    if (reverResult != null && tv.getTag() == bean) {
                        tv.setText(reverResult.getAddress());
                    }
                    // Each GeoCoder serves one lookup and is destroyed once its result arrives.
                    geoCoder.destroy();
                }
            });

            LatLng lng = new LatLng(Double.valueOf(bean.getLat()), Double.valueOf(bean.getLng()));
            ReverseGeoCodeOption option = new ReverseGeoCodeOption();
            option.location(lng);
            // reverseGeoCode returns false when the request was not started, and the coder is
            // released right away in that case.
            if (!geoCoder.reverseGeoCode(option)) {
                geoCoder.destroy();
            }
        }else {
            holder.tvLocation.setVisibility(View.GONE);
        }

        // The map screen receives the coordinates and whatever text the location view holds at tap
        // time. That text can still be empty if geocoding has not answered yet.
        if (!CommonUtils.isEmpty(bean.getLat())&&!CommonUtils.isEmpty(bean.getLng())){
            holder.tvLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, EaseBaiduMapActivity.class);
                    intent.putExtra("latitude", Double.valueOf(bean.getLat()));
                    intent.putExtra("longitude", Double.valueOf(bean.getLng()));
                    intent.putExtra("address",tv.getText().toString());
                    mContext.startActivity(intent);
                }
            });
        } else {
            // Cleared so a recycled view does not keep the previous post's map click.
            holder.tvLocation.setOnClickListener(null);
        }

        // The likes-and-comments block is shown when either list has at least one entry.
        if ((bean.getEvaluates()!=null&&bean.getEvaluates().size()>0)||
                (bean.getCommends()!=null&&bean.getCommends().size()>0)){
            holder.llDianZanPingLun.setVisibility(View.VISIBLE);
        }else {
            holder.llDianZanPingLun.setVisibility(View.GONE);
        }

        if (bean.getCommends()!=null&&bean.getCommends().size()>0){
            holder.rlDianZan.setVisibility(View.VISIBLE);
            // The text is the joined names followed by the total commend count inside a fixed
            // suffix. For example, names A and B with a count of 5 become "A,B," followed by the
            // suffix text with 5.
            holder.tvDianZan.setText(getDianZanName(bean.getCommends())+"等"+bean.getCommendCount()+"人点赞");
        }else {
            holder.rlDianZan.setVisibility(View.GONE);
        }

        if (bean.getEvaluates()!=null&&bean.getEvaluates().size()>0){
            holder.mlvPingLun.setVisibility(View.VISIBLE);
            // A new EvaluateAdapter is built on every bind from this post's comment list.
            EvaluateAdapter adapter=new EvaluateAdapter(mContext,bean.getEvaluates());
            holder.mlvPingLun.setAdapter(adapter);
            holder.mlvPingLun.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                    // Tapping a comment written by someone else asks the listener to reply to that
                    // comment's author on this post. Taps on the user's own comments are ignored.
                    if (!loginBean.getId().equals(bean.getEvaluates().get(i).getEvalUserId())) {
                        if (mListener != null) {
                            mListener.huifu(bean.getId(),bean.getEvaluates().get(i).getEvalUserId());
                        }
                    }
                }
            });
        }else {
            holder.mlvPingLun.setVisibility(View.GONE);
        }

        holder.rlStar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The like request body carries only this post's id.
                CircleIdInfoBean bean1=new CircleIdInfoBean();
                bean1.setCircleId(bean.getId());
                // Sends HTTP_COMMENDFRIENDCIRCLE with parameters from CommonUtils.getParams. On
                // success the listener is asked to refresh the list; on failure the event's
                // message is shown as a toast.
                AndroidEventManager.getInstance().pushEventEx(EventCode.HTTP_COMMENDFRIENDCIRCLE, new EventManager.OnEventListener() {
                    @Override
                    public void onEventRunEnd(Event event) {
                        if (event.isSuccess()) {
                            if (mListener != null) {
                                mListener.refreshUI();
                            }
                        } else {
                            CommonUtils.showToast(event.getFailMessage());
                        }
                    }
                }, CommonUtils.getParams(bean1, ActionType.COMMENDFRIENDCIRCLE));
            }
        });
        // The comment tap only passes the post id to the listener; the row itself opens no input.
        holder.rlPingLun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.pingLun(bean.getId());
                }
            }
        });
        return convertView;
    }

    private class ViewHolder {
        private ImageView ivHead;
        private TextView tvName;
        private TextView tvTime;
        private TextView tvLocation;
        private TextView tvContent;
        private MyGridView mgvContent;
        private RelativeLayout rlAdd;
        private LinearLayout llKuoZhan;
        private RelativeLayout rlStar;
        private RelativeLayout rlPingLun;

        private LinearLayout llDianZanPingLun;
        private RelativeLayout rlDianZan;
        private TextView tvDianZan;
        private MyListView mlvPingLun;

        private TextView tvDelete;

    }

    /**
     * Uses each entry's commend name when present, otherwise its nickname. Every entry is followed
     * by a comma, so A and B give "A,B,", and an empty list gives an empty string.
     */
    private String getDianZanName(List<CommendsBean> list){
        StringBuffer buffer=new StringBuffer();
        for (CommendsBean bean:list){

            if (CommonUtils.isEmpty(bean.getComenCommendName())){
                buffer.append(bean.getComenNickName());
                buffer.append(",");
            }else {
                buffer.append(bean.getComenCommendName());
                buffer.append(",");
            }
        }
        return buffer.toString();
    }

    public void setListener(UpdateListener lisetener) {
        mListener = lisetener;
    }

    /**
     * refreshUI follows a successful like. pingLun receives the post id for a new comment, huifu
     * the post id and the target user id for a reply, and delete the id of the post to remove.
     */
    public interface UpdateListener {
        void refreshUI();

        void pingLun(String circleId);

        void huifu(String circleId,String userId);

        void delete(String circleId);
    }
}
