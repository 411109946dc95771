/*
 * Backs a conversation list with Hyphenate EMConversation objects and renders one of two row
 * kinds. Conversations whose id is a key in MainActivity.groupInfos get a map row with a
 * collapsible Baidu MapView, member pins and a short message preview. All other conversations get
 * a plain row with avatar, name, unread count, last-message digest and time. Names and logos are
 * read from the local database first; when the name is empty, an asynchronous HTTP event fills the
 * row's holder later. Filtering narrows conversationList while copyConversationList keeps the full
 * snapshot, and the notiyfyByFilter flag decides when notifyDataSetChanged may refresh that
 * snapshot.
 */
package com.app.quaner.im.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.app.quaner.MyApplication;
import com.app.quaner.R;
import com.app.quaner.activity.ChatActivity;
import com.app.quaner.activity.MainActivity;
import com.app.quaner.im.EaseCommonUtils;
import com.app.quaner.im.EaseSmileUtils;
import com.app.quaner.im.EaseUserUtils;
import com.app.quaner.im.dao.MyDatabaseOperator;
import com.app.quaner.im.dao.QuanerBean;
import com.app.quaner.im.dao.UserBean;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.AndroidEventManager;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.EventManager;
import com.app.quaner.net.request.GetGroupInfoBean;
import com.app.quaner.net.request.IDSInfoBean;
import com.app.quaner.net.response.GetGroupInfoByIdParams;
import com.app.quaner.net.response.GetMyMeetGroupsResponseParams;
import com.app.quaner.net.response.GetUserByIdsResponseParams;
import com.app.quaner.net.response.LoginOrRegisterResponseInfoBean;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.GlideUtils;
import com.app.quaner.utils.PreManager;
import com.app.quaner.utils.usespermission.UsesPermission;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMChatRoom;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * The constructor hands the same list to ArrayAdapter and to conversationList, so filtering
 * changes the caller's list in place.
 */
public class MyEaseConversationAdapater extends ArrayAdapter<EMConversation> {

    private static final String TAG = "ChatAllHistoryAdapter";
    /**
     * Live list behind getCount and getItem; publishResults clears and refills it, so it holds the
     * filtered subset while a filter is active.
     */
    private List<EMConversation> conversationList;
    /**
     * Full, unfiltered snapshot that the filter searches. It is refreshed in place (clear plus
     * addAll), so the ConversationFilter, which keeps this exact list object, always sees the
     * current snapshot.
     */
    private List<EMConversation> copyConversationList;
    private ConversationFilter conversationFilter;
    /**
     * Set to true just before a notify that must not overwrite the snapshot: one from a filter
     * result or from a map-row toggle. Either way conversationList may be filtered at that moment.
     * notifyDataSetChanged resets it after each call.
     */
    private boolean notiyfyByFilter;
    /**
     * Expanded state of each map row, keyed by conversation id. A missing key means the row has
     * not been built yet; it starts expanded.
     */
    private HashMap<String, Boolean> group_open_status = new HashMap<>();
    /** The map of each group's latest row; a rebuilt row releases the map of the row it replaces. */
    private HashMap<String, MapView> group_map_views = new HashMap<>();
    /**
     * Whether map rows built from now on should pause their MapView instead of resuming it; set
     * through setPause.
     */
    private boolean pause = false;
    protected int primarySize;
    protected int secondarySize;
    protected float timeSize;
    protected int primaryColor;
    protected int secondaryColor;
    protected int timeColor;
    /**
     * Side length in pixels, 55dp converted, of each member's image marker placed on a map row.
     */
    protected int zuoqiWidth;

    /**
     * The snapshot starts as a copy of the initial list, so the filter still has every
     * conversation after conversationList is narrowed.
     */
    public MyEaseConversationAdapater(Context context, int resource, List<EMConversation> objects) {
        super(context, resource, objects);
        zuoqiWidth = CommonUtils.dip2px(context, 55);
        conversationList = objects;
        copyConversationList = new ArrayList<EMConversation>();
        copyConversationList.addAll(objects);
    }

    /**
     * Counts the live list, so the count drops to the matching subset while a filter is applied.
     */
    @Override
    public int getCount() {
        return conversationList.size();
    }

    /**
     * An index at or past the end returns null instead of throwing.
     */
    @Override
    public EMConversation getItem(int arg0) {
        if (arg0 < conversationList.size()) {
            return conversationList.get(arg0);
        }
        return null;
    }

    /**
     * The position doubles as the id, so ids are not stable across filtering or reordering.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Picks the row kind per conversation: a group present in MainActivity.groupInfos goes to
     * getMapItemView; everything else builds a plain row here.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        EMConversation item = getItem(position);
        String hxid = item.conversationId();

        // The map row is always a new view, and the recycled convertView is ignored for this kind.
        if (MainActivity.groupInfos != null && MainActivity.groupInfos.containsKey(hxid)) {
            return getMapItemView(item, MainActivity.groupInfos.get(hxid));
        } else {
            // A new view is inflated on every call, so the recycled convertView is dropped, getTag
            // below is always null, and a new holder is always created.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.ease_my_row_chat_history, parent, false);
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name);

                holder.unreadLabel = (TextView) convertView.findViewById(R.id.unread_msg_number);
                holder.message = (TextView) convertView.findViewById(R.id.message);
                holder.tvMsgName = (TextView) convertView.findViewById(R.id.msg_name);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);

                holder.msgState = convertView.findViewById(R.id.msg_state);
                holder.list_itease_layout = convertView.findViewById(R.id.list_itease_layout);
                convertView.setTag(holder);
            }
            //群聊
            if (item.getType() == EMConversation.EMConversationType.GroupChat) {
                EMMessage lastMessage = item.getLastMessage();
                // A new database helper is created per row bind; the group and the last sender are
                // both looked up through it.
                MyDatabaseOperator operator = new MyDatabaseOperator(getContext().getApplicationContext());
                // Looks up the group stored locally under this Hyphenate id; when none is found,
                // logo and name stay empty.
                QuanerBean quanerBean = operator.queryQuanerByHXID(item.conversationId());
                String logo = "";
                String name = "";
                String speakName = "";
                if (quanerBean != null) {
                    logo = quanerBean.getLogoUrl();
                    // An empty group name falls back to the default name, so a group with both
                    // empty still triggers the remote lookup below.
                    if (CommonUtils.isEmpty(quanerBean.getName())) name = quanerBean.getDefName();
                    else name = quanerBean.getName();
                }
                // Resolves the last message's sender to a nickname shown as a prefix before the
                // digest.
                UserBean userBean = operator.quryUserByHXID(item.getLastMessage().getFrom());
                if (userBean != null) {
                    speakName = userBean.getNickName();
                } else {
                    // A sender missing from the database gets no prefix, except the "admin"
                    // account, which is labelled as a system message.
                    if (TextUtils.equals("admin", item.getLastMessage().getUserName()) == false) {
                        speakName = "";
                    } else {
                        speakName = "系统消息";
                    }
                }
                // An empty logo falls back to the bundled group placeholder drawable.
                if (CommonUtils.isEmpty(logo)) {
                    GlideUtils.glideRound3(getContext(), R.drawable.icon_quaner_head, holder.avatar);
                } else {
                    GlideUtils.glideRound3(getContext(), CommonUtils.dealUrl(logo), holder.avatar);
                }
                // The "name:" prefix is written only when a speaker name is known; otherwise
                // tvMsgName keeps its layout default.
                if (!CommonUtils.isEmpty(speakName)) {
                    holder.tvMsgName.setText(speakName + ":");
                }
                if (!TextUtils.isEmpty(name)) {
                    holder.name.setText(name);
                } else {
                    // With no usable local name, the group info is fetched by Hyphenate id. The
                    // callback writes into the holder captured here, and only the first returned
                    // entry counts. Each of name and logo is applied only when non-empty, and a
                    // failed request changes nothing.
                    GetGroupInfoBean infoBean = new GetGroupInfoBean();
                    infoBean.setHxGroupId(hxid);
                    ViewHolder finalHolder = holder;
                    AndroidEventManager.getInstance().pushEventEx(EventCode.HTTP_GETGROUPBYID, new EventManager.OnEventListener() {
                        @Override
                        public void onEventRunEnd(Event event) {
                            if (event.isSuccess()) {
                                GetGroupInfoByIdParams groupInfoByIdParams = (GetGroupInfoByIdParams) event.getReturnParamAtIndex(0);
                                if (groupInfoByIdParams != null && groupInfoByIdParams.getInfo() != null && groupInfoByIdParams.getInfo().size() > 0) {
                                    if (!TextUtils.isEmpty(groupInfoByIdParams.getInfo().get(0).getName()))
                                        finalHolder.name.setText(groupInfoByIdParams.getInfo().get(0).getName());
                                    if (!TextUtils.isEmpty(groupInfoByIdParams.getInfo().get(0).getLogoUrl()))
                                        GlideUtils.glideRound3(getContext(), CommonUtils.dealUrl(groupInfoByIdParams.getInfo().get(0).getLogoUrl()), finalHolder.avatar);
                                }
                            }
                        }
                    }, CommonUtils.getParams(infoBean, ActionType.GETGROUPBYID));
                }
            } else if (item.getType() == EMConversation.EMConversationType.Chat) {
                //单聊
                if (item.getLastMessage().getUserName().equals("admin")) {
                    // A one-to-one conversation whose last message is from "admin" shows the
                    // notification icon and a fixed system-message title, with no lookup.
                    GlideUtils.glideRound3(getContext(), R.drawable.icon_notifycation, holder.avatar);
                    holder.name.setText("系统消息");
                } else {
                    MyDatabaseOperator operator = new MyDatabaseOperator(getContext().getApplicationContext());
                    String name = "";
                    String logo = "";
                    // The peer is resolved from the last message's user name; a missing user
                    // leaves both name and logo empty.
                    UserBean userBean = operator.quryUserByHXID(item.getLastMessage().getUserName());
                    if (userBean != null) {
                        name = userBean.getNickName();
                        logo = userBean.getPortraitUrl();
                    }
                    if (CommonUtils.isEmpty(logo)) {
                        GlideUtils.glideRound3(getContext(), R.drawable.icon_quaner_head, holder.avatar);
                    } else {
                        GlideUtils.glideRound3(getContext(), CommonUtils.dealUrl(logo), holder.avatar);
                    }
                    // An empty local nickname triggers a user lookup with a one-element id list.
                    // On success the first entry's non-empty name and portrait overwrite the row.
                    // On failure the event's message is shown as a toast, unlike the group lookup,
                    // which stays silent.
                    if (CommonUtils.isEmpty(name)) {
                        IDSInfoBean idsInfoBean = new IDSInfoBean();
                        List<String> ids = new ArrayList<>();
                        ids.add(item.getLastMessage().getUserName());
                        idsInfoBean.setIds(ids);
                        ViewHolder finalHolder1 = holder;
                        AndroidEventManager.getInstance().pushEventEx(EventCode.HTTP_GETUSERBYIDS, new EventManager.OnEventListener() {
                            @Override
                            public void onEventRunEnd(Event event) {
                                if (event.isSuccess()) {
                                    GetUserByIdsResponseParams userByIdsResponseParams = (GetUserByIdsResponseParams) event.getReturnParamAtIndex(0);
                                    if (userByIdsResponseParams != null && userByIdsResponseParams.getInfo() != null && userByIdsResponseParams.getInfo().size() > 0) {
                                        if (!TextUtils.isEmpty(userByIdsResponseParams.getInfo().get(0).getName()))
                                            finalHolder1.name.setText(userByIdsResponseParams.getInfo().get(0).getName());
                                        if (!TextUtils.isEmpty(userByIdsResponseParams.getInfo().get(0).getPortraitUrl()))
                                            GlideUtils.glideRound3(getContext(), CommonUtils.dealUrl(userByIdsResponseParams.getInfo().get(0).getPortraitUrl()), finalHolder1.avatar);
                                    }
                                } else {
                                    CommonUtils.showToast(event.getFailMessage());
                                }
                            }
                        }, CommonUtils.getParams(idsInfoBean, ActionType.GETUSERBYIDS));
                    } else {
                        holder.name.setText(name);
                    }
                }
            } else if (item.getType() == EMConversation.EMConversationType.ChatRoom) {
                //聊天室
                GlideUtils.glideRound3(getContext(), R.drawable.icon_quaner_head, holder.avatar);
                // Chat rooms take their title from the SDK's room object and fall back to the raw
                // conversation id when the room is unknown or unnamed.
                EMChatRoom room = EMClient.getInstance().chatroomManager().getChatRoom(hxid);
                holder.name.setText(room != null && !TextUtils.isEmpty(room.getName()) ? room.getName() : hxid);
            } else {
                // Any other conversation type is delegated to EaseUserUtils, keyed by the
                // conversation id.
                EaseUserUtils.setUserAvatar(getContext(), hxid, holder.avatar);
                EaseUserUtils.setUserNick(hxid, holder.name);
            }

            // INVISIBLE rather than GONE keeps the badge's space, so the layout does not shift
            // between read and unread rows.
            if (item.getUnreadMsgCount() > 0) {
                holder.unreadLabel.setText(String.valueOf(item.getUnreadMsgCount()));
                holder.unreadLabel.setVisibility(View.VISIBLE);
            } else {
                holder.unreadLabel.setVisibility(View.INVISIBLE);
            }

            // Digest, time and failure marker are set only when the conversation has messages; an
            // empty conversation keeps the layout defaults.
            if (item.getAllMsgCount() != 0) {
                // show the content of latest message
                EMMessage lastMessage = item.getLastMessage();
                // The message is first reduced to a text digest, then emoji codes in it are turned
                // into image spans, hence the SPANNABLE buffer type.
                holder.message.setText(EaseSmileUtils.getSmiledText(getContext(), EaseCommonUtils.getMessageDigest(lastMessage, (this.getContext()))),
                        TextView.BufferType.SPANNABLE);

                holder.time.setText(DateUtils.getTimestampString(new Date(lastMessage.getMsgTime())));
                // The failure marker shows only for an outgoing message whose send failed;
                // incoming messages never show it.
                if (lastMessage.direct() == EMMessage.Direct.SEND && lastMessage.status() == EMMessage.Status.FAIL) {
                    holder.msgState.setVisibility(View.VISIBLE);
                } else {
                    holder.msgState.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }

    /**
     * Builds an expanded or collapsed map row. Both states set the badge, group logo, name and
     * time. Only the expanded state wires click handlers, loads up to four messages and sets up
     * the MapView. The returned view is always newly inflated.
     */
    private View getMapItemView(EMConversation item, GetMyMeetGroupsResponseParams.GroupInfoBean groupInfoBean) {
        View convertView = LayoutInflater.from(getContext()).inflate(R.layout.ease_my_map_row_chat_history, null, false);
        boolean show = false;

        // The first build of a conversation records it as expanded, so the toggle listener below
        // always finds a stored Boolean to negate.
        if (group_open_status.containsKey(item.conversationId())) {
            show = Boolean.TRUE.equals(group_open_status.get(item.conversationId()));
        } else {
            group_open_status.put(item.conversationId(), true);
            show = true;
        }
        MapViewHolder holder = (MapViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new MapViewHolder();
            holder.name = convertView.findViewById(R.id.name);

            holder.unreadLabel = convertView.findViewById(R.id.unread_msg_number);
            holder.time = convertView.findViewById(R.id.time);
            holder.avatar = convertView.findViewById(R.id.avatar);
            holder.msgs = convertView.findViewById(R.id.msgs);
            holder.mv_map = convertView.findViewById(R.id.mv_map);
            holder.switch_open = convertView.findViewById(R.id.switch_open);
            holder.map_content = convertView.findViewById(R.id.map_content);
            holder.list_itease_layout = convertView.findViewById(R.id.list_itease_layout);
            holder.message_layout = convertView.findViewById(R.id.message_layout);
            holder.map_view = convertView.findViewById(R.id.map_view);

            convertView.setTag(holder);
        }
        // For example, the first bind of group A stores its MapView and gets null back. The next
        // bind of A gets that earlier MapView back and destroys it, so only the newest map for a
        // conversation stays alive.
        MapView replacedMap = group_map_views.put(item.conversationId(), holder.mv_map);
        if (replacedMap != null) {
            replacedMap.onDestroy();
        }

        // The toggle flips the stored state and rebuilds the list. notiyfyByFilter is set so that
        // the rebuild does not copy a possibly filtered conversationList over the full snapshot.
        holder.switch_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Boolean b = group_open_status.get(item.conversationId());
                group_open_status.put(item.conversationId(), !b);
                notiyfyByFilter = true;
                notifyDataSetChanged();
            }
        });


        // Same unread badge rule as plain rows: INVISIBLE keeps the space when there is nothing
        // unread.
        if (item.getUnreadMsgCount() > 0) {
            holder.unreadLabel.setText(String.valueOf(item.getUnreadMsgCount()));
            holder.unreadLabel.setVisibility(View.VISIBLE);
        } else {
            holder.unreadLabel.setVisibility(View.INVISIBLE);
        }

        // Group name and logo are resolved exactly as for plain group rows: local name, then
        // default name, then the placeholder logo.
        MyDatabaseOperator operator = new MyDatabaseOperator(getContext().getApplicationContext());
        QuanerBean quanerBean = operator.queryQuanerByHXID(item.conversationId());
        String logo = "";
        String name = "";
        if (quanerBean != null) {
            logo = quanerBean.getLogoUrl();
            if (CommonUtils.isEmpty(quanerBean.getName())) name = quanerBean.getDefName();
            else name = quanerBean.getName();
        }
        if (CommonUtils.isEmpty(logo)) {
            GlideUtils.glideRound3(getContext(), R.drawable.icon_quaner_head, holder.avatar);
        } else {
            GlideUtils.glideRound3(getContext(), CommonUtils.dealUrl(logo), holder.avatar);
        }

        // Map rows show only the last message's time; the text preview comes from setMessages
        // instead of a digest.
        if (item.getAllMsgCount() != 0) {
            // show the time of latest message
            EMMessage lastMessage = item.getLastMessage();
            holder.time.setText(DateUtils.getTimestampString(new Date(lastMessage.getMsgTime())));
        }
        if (!TextUtils.isEmpty(name)) {
            holder.name.setText(name);
        } else {
            // With no local name, the group info is fetched remotely. On success the first entry's
            // non-empty name and logo are written into this row's holder; a failed request leaves
            // the row unchanged.
            GetGroupInfoBean infoBean = new GetGroupInfoBean();
            infoBean.setHxGroupId(item.conversationId());
            MapViewHolder finalHolder = holder;
            AndroidEventManager.getInstance().pushEventEx(EventCode.HTTP_GETGROUPBYID, new EventManager.OnEventListener() {
                @Override
                public void onEventRunEnd(Event event) {
                    if (event.isSuccess()) {
                        GetGroupInfoByIdParams groupInfoByIdParams = (GetGroupInfoByIdParams) event.getReturnParamAtIndex(0);
                        if (groupInfoByIdParams != null && groupInfoByIdParams.getInfo() != null && groupInfoByIdParams.getInfo().size() > 0) {
                            if (!TextUtils.isEmpty(groupInfoByIdParams.getInfo().get(0).getName()))
                                finalHolder.name.setText(groupInfoByIdParams.getInfo().get(0).getName());
                            if (!TextUtils.isEmpty(groupInfoByIdParams.getInfo().get(0).getLogoUrl()))
                                GlideUtils.glideRound3(getContext(), CommonUtils.dealUrl(groupInfoByIdParams.getInfo().get(0).getLogoUrl()), finalHolder.avatar);
                        }
                    }
                }
            }, CommonUtils.getParams(infoBean, ActionType.GETGROUPBYID));
        }
        // Only an expanded row gets click targets. The map area asks for location permission and
        // opens chat with map_type "all". The message preview does the same with "chat". The
        // header opens chat directly, with no permission check and no map_type extra.
        if (show) {
            holder.map_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getPermission("all", item);
                }
            });

            holder.message_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), ChatActivity.class);
                    intent.putExtra("key_ChatActivity_id", item.conversationId());
                    getContext().startActivity(intent);
                }
            });
            holder.msgs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getPermission("chat", item);
                }
            });
            // The long-click listeners return false, so a long press on these areas is left
            // unhandled.
            holder.msgs.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return false;
                }
            });
            holder.message_layout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return false;
                }
            });
            holder.map_view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return false;
                }
            });
            // Passing a null start id with page size 4 asks the SDK for up to four of the
            // conversation's latest stored messages, which setMessages then fits into a height
            // limit.
            setMessages(holder.msgs, item.loadMoreMsgFromDB(null, 4));
            //刷新图钉
            setMap(groupInfoBean, holder.mv_map);
            // The adapter's pause flag decides the new MapView's state, so a row rebuilt while the
            // host is paused does not start rendering.
            if (pause) {
                holder.mv_map.onPause();
                Log.e("xxxddd", "pause");
            } else {
                holder.mv_map.onResume();
                Log.e("xxxddd", "resume");
            }
        } else {
            // A collapsed row pauses its map and hides the whole map content, so neither the
            // preview nor the map is visible.
            holder.mv_map.onPause();
            Log.e("xxxddd", "xx pause");
            holder.map_content.setVisibility(View.GONE);
        }
        // The toggle icon shows the available action: the close image while expanded, the open
        // image while collapsed.
        if (show) {
            holder.switch_open.setImageResource(R.drawable.group_map_item_close);
        } else {
            holder.switch_open.setImageResource(R.drawable.group_map_item_open);
        }
        return convertView;
    }

    /**
     * Requests location permissions, then opens ChatActivity for the conversation with the given
     * map_type. getContext() is cast to FragmentActivity, so the adapter must be created with such
     * a context. If the user refuses, nothing opens, because onFalse only calls super.
     */
    private void getPermission(String type, EMConversation item) {
        String[] myPermission;
        // Above API 29, only coarse and fine location are asked here; background location follows
        // in a second request. At exactly API 29 all three are asked together. Below 29 background
        // location is not requested at all.
        if (Build.VERSION.SDK_INT > 29) {
            myPermission = (new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION});
        } else if (Build.VERSION.SDK_INT == 29) {
            myPermission = (new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION});
        } else {
            myPermission = (new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION});
        }
        new UsesPermission((FragmentActivity) getContext(), myPermission) {
            @Override
            protected void onFalse(@NonNull ArrayList<String> rejectFinalPermissions, @NonNull ArrayList<String> rejectPermissions, @NonNull ArrayList<String> invalidPermissions) {
                super.onFalse(rejectFinalPermissions, rejectPermissions, invalidPermissions);
            }

            @Override
            protected void onTrue(@NonNull ArrayList<String> lowerPermissions) {
                super.onTrue(lowerPermissions);
                if (Build.VERSION.SDK_INT > 29) {
                    // background location has to be requested on its own from Android 11 on
                    String[] per = {Manifest.permission.ACCESS_BACKGROUND_LOCATION};
                    // Chat opens only if this second request also succeeds, since only onTrue is
                    // overridden.
                    new UsesPermission((FragmentActivity) MyEaseConversationAdapater.this.getContext(), per) {
                        @Override
                        protected void onTrue(@NonNull ArrayList<String> lowerPermissions) {
                            super.onTrue(lowerPermissions);
                            Intent intent = new Intent(MyEaseConversationAdapater.this.getContext(), ChatActivity.class);
                            intent.putExtra("key_ChatActivity_id", item.conversationId());
                            intent.putExtra("map_type", type);
                            MyEaseConversationAdapater.this.getContext().startActivity(intent);
                        }
                    };
                } else {
                    Intent intent = new Intent(MyEaseConversationAdapater.this.getContext(), ChatActivity.class);
                    intent.putExtra("key_ChatActivity_id", item.conversationId());
                    intent.putExtra("map_type", type);
                    MyEaseConversationAdapater.this.getContext().startActivity(intent);
                }
            }

            // Returning null supplies no custom explanation text for the permission prompt.
            @Nullable
            @Override
            protected String onTips(int count, @NonNull ArrayList<String> permissions, boolean isFinal) {
                return null;
            }
        };
    }

    /**
     * Pins every group member onto the map once it has loaded, then fits the camera to them. All
     * gestures are turned off, which makes the map a fixed preview inside the list row.
     */
    private void setMap(GetMyMeetGroupsResponseParams.GroupInfoBean groupInfoBean, MapView mMapView) {
        mMapView.showZoomControls(false);
        //获取marjor地图需要的图片
        mMapView.getMap().setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                mMapView.getMap().getUiSettings().setAllGesturesEnabled(false);
                ArrayList<LatLng> latlngs = new ArrayList<>();
                Log.e("图片显示", "groupInfoBean:" + groupInfoBean.getUserList().size());
                for (GetMyMeetGroupsResponseParams.GroupInfoBean.UserListBean bean : groupInfoBean.getUserList()) {
                    // Each member's position is parsed from string latitude and longitude fields
                    // via Float.valueOf.
                    LatLng latLng = new LatLng(Float.valueOf(bean.getLat()), Float.valueOf(bean.getLng()));
                    latlngs.add(latLng);
                    // First overlay: a zuoqiWidth-square image anchored at the member's map
                    // position, which moves with the map in mapMode.
                    MapViewLayoutParams lp = new MapViewLayoutParams.Builder()
                            .position(latLng).width(zuoqiWidth).height(zuoqiWidth).layoutMode(MapViewLayoutParams.ELayoutMode.mapMode).build();
                    ImageView imageView = new ImageView(getContext());
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    mMapView.addView(imageView, 1, lp);
                    String url = "";
                    // Image source choice: mrzq wins over mrzq2 because it is assigned second.
                    // With both empty, an empty string is passed to dealUrl.
                    if (!TextUtils.isEmpty(bean.getMrzq2())) url = bean.getMrzq2();
                    if (!TextUtils.isEmpty(bean.getMrzq())) url = bean.getMrzq();
                    String touxiang = bean.getPortrait_url();
                    // Second overlay: a 40x40 head view at the same point, lifted by a -120 y
                    // offset so it sits above the marker image.
                    MapViewLayoutParams lp2 = new MapViewLayoutParams.Builder()
                            .position(latLng).width(40).height(40).layoutMode(MapViewLayoutParams.ELayoutMode.mapMode).yOffset(-120).build();
                    View realView = LayoutInflater.from(getContext()).inflate(R.layout.view_chathead, null);
                    ImageView icon = realView.findViewById(R.id.iv_head);
                    mMapView.addView(realView, 1, lp2);
                    mMapView.refreshDrawableState();
                    Glide.with(getContext()).load(CommonUtils.dealUrl(url)).into(imageView);
                    Glide.with(getContext()).load(CommonUtils.dealUrl(touxiang)).into(icon);
                }

                // The camera is fitted only when at least one member was pinned, because
                // getMaxMinLatLng reads the first element unconditionally.
                if (latlngs.size() > 0) {
                    ArrayList<LatLng> maxminlatlngs = getMaxMinLatLng(latlngs);
                    if (maxminlatlngs != null && maxminlatlngs.size() >= 2) {
                        LatLngBounds bounds = new LatLngBounds.Builder()
                                .include(maxminlatlngs.get(0))
                                .include(maxminlatlngs.get(1))
                                .build();
                        // The four numbers are pixel paddings around the bounds; the 150 side
                        // leaves extra room for the raised head overlays.
                        MapStatusUpdate mapStatus = MapStatusUpdateFactory.newLatLngBounds(bounds, 10, 150, 10, 10);
                        mMapView.getMap().animateMapStatus(mapStatus);
                    }
                }
            }
        });
    }

    /**
     * Returns two corners, min and max, of a box around all points, widened by 50dp worth of
     * degrees on each side. Despite their names, top and left hold the max and min latitude, while
     * right and bottom hold the max and min longitude. The list must be non-empty.
     */
    private ArrayList<LatLng> getMaxMinLatLng(ArrayList<LatLng> latlngs) {
        ArrayList<LatLng> rets = new ArrayList<>();
        double top = latlngs.get(0).latitude;
        double right = latlngs.get(0).longitude;
        double left = latlngs.get(0).latitude;
        double bottom = latlngs.get(0).longitude;
        for (LatLng latLng : latlngs) {
            if (top < latLng.latitude) top = latLng.latitude;
            if (right < latLng.longitude) right = latLng.longitude;
            if (left > latLng.latitude) left = latLng.latitude;
            if (bottom > latLng.longitude) bottom = latLng.longitude;
        }
        // Degrees per pixel: latitude span over a 200dp map height, longitude span over
        // (screenWidth - 15dp) / 2 in integer pixels, which truncates.
        double mapHeight = CommonUtils.dpToPx(getContext().getResources(), 200);
        double mapWidth = (MainActivity.screenWidth - CommonUtils.dip2px(MyApplication.instance.getApplicationContext(), 15)) / 2;
        double latsubWeight = (top - left) / mapHeight;
        double logsubWeight = (right - bottom) / mapWidth;

        double topspacing = CommonUtils.dip2px(MyApplication.instance.getApplicationContext(), 50);
        double righspacing = CommonUtils.dip2px(MyApplication.instance.getApplicationContext(), 50);
        // Example: latitudes 30.0 and 30.2 with a 400px map height give 0.0005 degrees per pixel.
        // With 50dp equal to 100px, the padding is 0.05, so the box runs from 29.95 to 30.25. A
        // single point has zero span, so both corners stay at that point.
        left = left - topspacing * latsubWeight;
        bottom = bottom - righspacing * logsubWeight;
        top = top + topspacing * latsubWeight;
        right = right + righspacing * logsubWeight;
        LatLng leftBottom = new LatLng(left, bottom);
        LatLng rightTop = new LatLng(top, right);
        rets.add(leftBottom);
        rets.add(rightTop);
        return rets;
    }

    /**
     * Fills the preview container from the end of the list backwards. Each view is inserted at
     * index 0, so the list order is kept top to bottom. Views are added until the stacked height
     * would pass 120dp.
     */
    private void setMessages(LinearLayout msgs, List<EMMessage> loadMoreMsgFromDB) {
        float lastY = 0;
        float maxHeight = CommonUtils.dpToPx(getContext().getResources(), 120);
        // Each message view is measured at half the screen width, so wrapped text gives a
        // realistic height before it is added.
        int width = MainActivity.screenWidth / 2;
        for (int i = loadMoreMsgFromDB.size() - 1; i >= 0; i--) {
            EMMessage emMessage = loadMoreMsgFromDB.get(i);
            View messageView;
            if (emMessage.direct() == EMMessage.Direct.SEND) {
                messageView = LayoutInflater.from(getContext()).inflate(R.layout.map_chat_item_r, null, false);
            } else {
                messageView = LayoutInflater.from(getContext()).inflate(R.layout.map_chat_item_l, null, false);
            }
            ImageView imageView = messageView.findViewById(R.id.head);
            // Sent messages show the logged-in user's portrait read from PreManager. "admin"
            // messages show the notification icon. Others use the locally stored user's portrait;
            // an unknown sender keeps the layout's default image.
            if (emMessage.direct() == EMMessage.Direct.SEND) {
                LoginOrRegisterResponseInfoBean infoBean = PreManager.get(MyApplication.instance.getApplicationContext(),
                        "LOGIN_USER_KEY", LoginOrRegisterResponseInfoBean.class);
                if (infoBean != null)
                    GlideUtils.glideRound3(getContext(), CommonUtils.dealUrl(infoBean.getPortraitUrl()), imageView);
            } else {
                if (emMessage.getUserName().equals("admin")) {
                    GlideUtils.glideRound3(getContext(), R.drawable.icon_notifycation, imageView);
                } else {
                    MyDatabaseOperator operator = new MyDatabaseOperator(getContext().getApplicationContext());
                    UserBean userBean = operator.quryUserByHXID(emMessage.getUserName());
                    if (userBean != null) {
                        GlideUtils.glideRound3(getContext(), CommonUtils.dealUrl(userBean.getPortraitUrl()), imageView);
                    }
                }
            }
            String degstStr = "";
            switch (emMessage.getType()) {
                case TXT:
                    Spannable smiledText = EaseSmileUtils.getSmiledText(getContext(), ((EMTextMessageBody) emMessage.getBody()).getMessage());
                    ((TextView) messageView.findViewById(R.id.msg)).setText(smiledText, TextView.BufferType.SPANNABLE);
                    break;
                case LOCATION:
                    ((TextView) messageView.findViewById(R.id.msg)).setText("[位置]");
                    break;
                case FILE:
                    // A FILE message whose "type" attribute is CustomGif is labelled as a picture;
                    // any other file is labelled as a file.
                    if ("CustomGif".equals(emMessage.getStringAttribute("type", null))) {
                        degstStr = "[图片]";
                    } else {
                        degstStr = "[文件]";
                    }
                    ((TextView) messageView.findViewById(R.id.msg)).setText(degstStr);
                    break;
                case IMAGE:
                    ((TextView) messageView.findViewById(R.id.msg)).setText("[图片]");
                    break;
                case VOICE:
                    ((TextView) messageView.findViewById(R.id.msg)).setText("[语音]");
                    break;
                case VIDEO:
                    ((TextView) messageView.findViewById(R.id.msg)).setText("[视频]");
                    break;
                // Unlisted message types keep the layout's default text.
                default:
                    break;
            }
            messageView.measure(View.MeasureSpec.makeMeasureSpec(width,
                    View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            // Example with 120dp equal to 120px and views of 50px each: the first view makes 50
            // and is added, the second makes 100 and is added, the third makes 150 and the method
            // returns, so two messages show.
            lastY += messageView.getMeasuredHeight();
            // stop once the stacked height exceeds the limit, but always keep the newest message
            if (lastY > maxHeight && i != loadMoreMsgFromDB.size() - 1) {
                return;
            }
            msgs.addView(messageView, 0);
        }
    }

    /**
     * super runs first so the list redraws. The snapshot is then replaced with conversationList
     * only for outside data changes. A filter result or a toggle skips the copy, so the filtered
     * subset never becomes the full snapshot.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (!notiyfyByFilter) {
            copyConversationList.clear();
            copyConversationList.addAll(conversationList);
        }
        notiyfyByFilter = false;
    }

    @Override
    public Filter getFilter() {
        // Created once and reused. It filters over the unfiltered snapshot list.
        if (conversationFilter == null) {
            // The filter keeps the snapshot's list object itself, so the in-place refresh in
            // notifyDataSetChanged reaches it without recreating the filter.
            conversationFilter = new ConversationFilter(copyConversationList);
        }
        return conversationFilter;
    }

    public void setPrimaryColor(int primaryColor) {
        this.primaryColor = primaryColor;
    }

    public void setSecondaryColor(int secondaryColor) {
        this.secondaryColor = secondaryColor;
    }

    public void setTimeColor(int timeColor) {
        this.timeColor = timeColor;
    }

    public void setPrimarySize(int primarySize) {
        this.primarySize = primarySize;
    }

    public void setSecondarySize(int secondarySize) {
        this.secondarySize = secondarySize;
    }

    public void setTimeSize(float timeSize) {
        this.timeSize = timeSize;
    }

    /**
     * Views of a plain conversation row; tvMsgName holds the "speaker:" prefix shown only in group
     * rows.
     */
    private static class ViewHolder {
        /**
         * who you chat with
         */
        TextView name;
        /**
         * unread message count
         */
        TextView unreadLabel;
        /**
         * content of last message
         */
        TextView message;
        TextView tvMsgName;
        /**
         * time of last message
         */
        TextView time;

        /**
         * avatar
         */
        ImageView avatar;
        /**
         * status of last message
         */
        View msgState;
        /**
         * layout
         */
        RelativeLayout list_itease_layout;
    }

    /**
     * Views of a map row. msgs holds the message preview, mv_map the map, and switch_open the
     * expand toggle. map_content is hidden when collapsed. message_layout and map_view are the
     * click targets.
     */
    private static class MapViewHolder {
        /**
         * who you chat with
         */
        TextView name;
        /**
         * unread message count
         */
        TextView unreadLabel;
        /**
         * time of last message
         */
        TextView time;
        /**
         * avatar
         */
        ImageView avatar;

        public LinearLayout msgs;

        public MapView mv_map;

        public ImageView switch_open;

        public LinearLayout map_content;

        public RelativeLayout list_itease_layout;
        public RelativeLayout message_layout;
        public RelativeLayout map_view;
    }

    /**
     * Narrows conversationList to conversations whose display name, or any space-separated word of
     * it, starts with the typed prefix. Per Android's Filter, performFiltering runs on a worker
     * thread and publishResults on the UI thread.
     */
    private class ConversationFilter extends Filter {
        List<EMConversation> mOriginalValues = null;

        public ConversationFilter(List<EMConversation> mList) {
            mOriginalValues = mList;
        }

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            if (mOriginalValues == null) {
                mOriginalValues = new ArrayList<EMConversation>();
            }
            // An empty prefix returns the snapshot list object itself; publishResults copies its
            // contents into conversationList.
            if (prefix == null || prefix.length() == 0) {
                results.values = copyConversationList;
                results.count = copyConversationList.size();
            } else {
                String prefixString = prefix.toString();
                final int count = mOriginalValues.size();
                final ArrayList<EMConversation> newValues = new ArrayList<EMConversation>();
                for (int i = 0; i < count; i++) {
                    final EMConversation value = mOriginalValues.get(i);
                    String username = value.conversationId();

                    // groups are matched by their group name
                    EMGroup group = EMClient.getInstance().groupManager().getGroup(username);
                    if (group != null) {
                        username = group.getGroupName();
                    } else {
                        EaseUserUtils.getUserInfo(username);
                    }

                    // First match against the whole ,non-splitted value
                    if (username.startsWith(prefixString)) {
                        newValues.add(value);
                    } else {
                        final String[] words = username.split(" ");
                        final int wordCount = words.length;

                        // Start at index 0, in case the name starts with
                        // space(s)
                        for (int k = 0; k < wordCount; k++) {
                            if (words[k].startsWith(prefixString)) {
                                newValues.add(value);
                                break;
                            }
                        }
                    }
                }
                results.values = newValues;
                results.count = newValues.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The live list is replaced with the results even when they are empty, so no match
            // leaves the list blank.
            conversationList.clear();
            if (results.values != null) {
                conversationList.addAll((List<EMConversation>) results.values);
            }
            // A non-empty result notifies with the flag set, so the snapshot is kept. An empty
            // result uses notifyDataSetInvalidated, which does not go through the overridden
            // notifyDataSetChanged and so leaves the snapshot alone too.
            if (results.count > 0) {
                notiyfyByFilter = true;
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

    }

    /**
     * Takes effect only when getMapItemView next builds a map row; MapViews that already exist are
     * not paused or resumed here.
     */
    public void setPause(boolean pause) {
        this.pause = pause;
    }
}
