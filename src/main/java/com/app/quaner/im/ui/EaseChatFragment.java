package com.app.quaner.im.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.app.quaner.BaseFragment;
import com.app.quaner.R;
import com.app.quaner.adapter.SpeedAdapter;
import com.app.quaner.bean.MyLine;
import com.app.quaner.im.EaseCommonUtils;
import com.app.quaner.im.dao.MyDatabaseOperator;
import com.app.quaner.im.dao.UserBean;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.usespermission.UsesPermission;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天页面基类: the message list of one conversation with its input menu, and above it the group
 * map with its controls (their behaviour is the subclass's). Arguments: "chatType" (1 one-to-one,
 * 2 group, 3 chat room), "userId" (the other party's IM name or the group id), "map_type" (the
 * map layout asked for when opening, or null).
 */
public class EaseChatFragment extends BaseFragment implements EMMessageListener {

    protected static final int REQUEST_CODE_CAMERA = 2;
    protected static final int REQUEST_CODE_LOCAL = 3;

    protected static final int ITEM_TAKE_PICTURE = 1;
    protected static final int ITEM_PICTURE = 2;

    /** The extend menu items this class registers (the subclass adds its own around them). */
    protected int[] itemStrings = {R.string.attach_take_pic, R.string.attach_picture};
    protected int[] itemdrawables = {R.drawable.ease_chat_takepic, R.drawable.ease_chat_image};
    protected int[] itemIds = {ITEM_TAKE_PICTURE, ITEM_PICTURE};

    protected Bundle fragmentArgs;
    protected int chatType;
    protected String toChatUsername;
    /** The map layout asked for by the opener ("all" full screen, else normal), or null. */
    protected String mapType;
    protected EMConversation conversation;

    protected EaseTitleBar titleBar;
    protected ListView listView;
    protected EaseMessageAdapter messageAdapter;
    protected EaseChatInputMenu inputMenu;
    protected View msgContentView;
    /** Transparent layer over the message list that sees the taps (double tap toggles the map). */
    protected View openMap;
    protected long openMapTouchDown;
    protected boolean isMessageListInited;

    protected ClipboardManager clipboard;
    protected Handler handler = new Handler(Looper.getMainLooper());
    protected File cameraFile;
    /** The message whose bubble was long-pressed (the context menu acts on it). */
    protected EMMessage contextMenuMessage;
    protected MyItemClickListener extendMenuItemClickListener;
    protected EaseChatFragmentListener chatFragmentListener;

    // group map
    public MapView mMapView;
    protected BaiduMap mBaiduMap;
    protected View rlMap;
    protected View rlMapLarge;
    protected View llMapSmall;
    protected View viewSmallMap;
    protected View rlInMap;
    protected View options;
    protected View juDianUI;
    protected TextView group_name;
    protected View map_back;
    protected View map_set;
    protected View ivAllScreen;
    protected View ivSmall;
    protected View ivLocation;
    protected View ivGongGao;
    protected View ivQun;
    protected View ivZuojia;
    protected TextView tvCanGuan;
    protected ListView lvSpeed;
    protected SpeedAdapter speedAdapter;
    protected View rlDaoHang;
    protected View rlLocation;
    protected TextView tvLocation;
    protected View rlNotice;
    protected TextView tvNotice;
    protected View rlObserve;
    protected TextView tvObserve;
    protected TextView tvObserveList;
    protected View rlArrive;
    protected TextView tvArrive;
    protected TextView tvArriveList;
    protected View rlUnArrive;
    protected TextView tvUnArrive;
    protected TextView tvUnArriveList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ease_fragment_chat, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fragmentArgs = getArguments() != null ? getArguments() : new Bundle();
        chatType = fragmentArgs.getInt("chatType", EaseCommonUtils.CHATTYPE_SINGLE);
        toChatUsername = fragmentArgs.getString("userId");
        mapType = fragmentArgs.getString("map_type");
        initView(view);
        setUpView();
    }

    /**
     * Finds the views, registers the extend menu items and hooks the send button.
     */
    protected void initView(View view) {
        titleBar = (EaseTitleBar) view.findViewById(R.id.title_bar);
        listView = (ListView) view.findViewById(R.id.list);
        inputMenu = (EaseChatInputMenu) view.findViewById(R.id.input_menu);
        msgContentView = view.findViewById(R.id.ll_msg_content);
        openMap = view.findViewById(R.id.view_open_map);

        mMapView = (MapView) view.findViewById(R.id.bmapView);
        rlMap = view.findViewById(R.id.rl_map);
        rlMapLarge = view.findViewById(R.id.rl_map_large);
        llMapSmall = view.findViewById(R.id.ll_map_small);
        viewSmallMap = view.findViewById(R.id.view_small_map);
        rlInMap = view.findViewById(R.id.rl_in_map);
        options = view.findViewById(R.id.rl_options);
        juDianUI = view.findViewById(R.id.ll_judian);
        group_name = (TextView) view.findViewById(R.id.group_name);
        map_back = view.findViewById(R.id.map_back);
        map_set = view.findViewById(R.id.map_set);
        ivAllScreen = view.findViewById(R.id.iv_all_screen);
        ivSmall = view.findViewById(R.id.iv_small);
        ivLocation = view.findViewById(R.id.iv_location);
        ivGongGao = view.findViewById(R.id.iv_gonggao);
        ivQun = view.findViewById(R.id.iv_qun);
        ivZuojia = view.findViewById(R.id.iv_zuojia);
        tvCanGuan = (TextView) view.findViewById(R.id.tv_canguan);
        lvSpeed = (ListView) view.findViewById(R.id.lv_speed);
        rlDaoHang = view.findViewById(R.id.rl_daohang);
        rlLocation = view.findViewById(R.id.rl_location);
        tvLocation = (TextView) view.findViewById(R.id.tv_location);
        rlNotice = view.findViewById(R.id.rl_notice);
        tvNotice = (TextView) view.findViewById(R.id.tv_notice);
        rlObserve = view.findViewById(R.id.rl_observe);
        tvObserve = (TextView) view.findViewById(R.id.tv_observe);
        tvObserveList = (TextView) view.findViewById(R.id.tv_observe_list);
        rlArrive = view.findViewById(R.id.rl_arrive);
        tvArrive = (TextView) view.findViewById(R.id.tv_arrive);
        tvArriveList = (TextView) view.findViewById(R.id.tv_arrive_list);
        rlUnArrive = view.findViewById(R.id.rl_unarrive);
        tvUnArrive = (TextView) view.findViewById(R.id.tv_unarrive);
        tvUnArriveList = (TextView) view.findViewById(R.id.tv_unarrive_list);

        speedAdapter = new SpeedAdapter(getActivity(), new ArrayList<MyLine>());
        lvSpeed.setAdapter(speedAdapter);
        clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);

        extendMenuItemClickListener = new MyItemClickListener();
        registerExtendMenuItem();
        inputMenu.setChatPrimaryMenuListener(new EaseChatPrimaryMenu.ChatPrimaryMenuListener() {
            @Override
            public void onSendBtnClicked(String content) {
                sendTextMessage(content);
            }
        });
        inputMenu.setBigImgListener(new EaseChatInputMenu.BigImgListener() {
            @Override
            public void onBigImgClicked(String path) {
                sendBigImgMessage(path);
            }
        });
    }

    /**
     * Registers this class's extend menu items; a subclass adds its own before or after calling
     * super.
     */
    protected void registerExtendMenuItem() {
        for (int i = 0; i < itemStrings.length; i++) {
            inputMenu.registerExtendMenuItem(itemStrings[i], itemdrawables[i], itemIds[i], extendMenuItemClickListener);
        }
    }

    /**
     * Title bar, the conversation and its message list. A subclass sets its listener and views up
     * first and calls super at the end.
     */
    protected void setUpView() {
        titleBar.setTitle(chatTitle());
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        if (chatType != EaseCommonUtils.CHATTYPE_SINGLE) {
            titleBar.setRightImageResource(R.drawable.icon_set_white);
        }
        titleBar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatFragmentListener != null) {
                    chatFragmentListener.onEnterToChatDetails();
                }
            }
        });

        conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername,
                EaseCommonUtils.getConversationType(chatType), true);
        markAllAsRead(conversation.getAllMessages());
        messageAdapter = new EaseMessageAdapter(getActivity(), conversation, listView);
        messageAdapter.setItemClickListener(new EaseMessageAdapter.MessageListItemClickListener() {
            @Override
            public void onBubbleLongClick(EMMessage message) {
                contextMenuMessage = message;
                if (chatFragmentListener != null) {
                    chatFragmentListener.onMessageBubbleLongClick(message);
                }
            }

            @Override
            public void onUserAvatarClick(String username) {
                if (chatFragmentListener != null) {
                    chatFragmentListener.onAvatarClick(username);
                }
            }
        });
        listView.setAdapter(messageAdapter);
        // scrolled up to the first message shown: the page of history before it
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && view.getFirstVisiblePosition() == 0) {
                    int added = messageAdapter.loadMore();
                    if (added > 0) {
                        listView.setSelection(added);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        isMessageListInited = true;
        messageAdapter.refreshSelectLast();
    }

    /**
     * A message picked in the history search (what -1, the message id in obj): the list goes back
     * page by page until it shows that message. What 111: the saved pictures changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Message event) {
        if (event.what == 111 && inputMenu != null) {
            // the saved pictures changed
            inputMenu.refreshBigImgs();
            return;
        }
        if (event.what != -1 || !(event.obj instanceof String) || !isMessageListInited) {
            return;
        }
        int position = messageAdapter.positionOf((String) event.obj);
        while (position < 0 && messageAdapter.loadMore() > 0) {
            position = messageAdapter.positionOf((String) event.obj);
        }
        if (position >= 0) {
            listView.setSelection(position);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /** The group's name, the other party's nickname, or else the id. */
    private String chatTitle() {
        if (chatType == EaseCommonUtils.CHATTYPE_SINGLE) {
            UserBean user = new MyDatabaseOperator(getActivity().getApplicationContext()).quryUserByHXID(toChatUsername);
            if (user != null && !CommonUtils.isEmpty(user.getNickName())) {
                return user.getNickName();
            }
        } else {
            EMGroup group = EMClient.getInstance().groupManager().getGroup(toChatUsername);
            if (group != null && !CommonUtils.isEmpty(group.getGroupName())) {
                return group.getGroupName();
            }
        }
        return toChatUsername;
    }

    /** The received messages are read now that they are shown. */
    private void markAllAsRead(List<EMMessage> messages) {
        for (EMMessage message : messages) {
            if (message.direct() == EMMessage.Direct.RECEIVE && !message.isAcked()) {
                try {
                    EMClient.getInstance().chatManager().ackMessageRead(message.getFrom(), message.getMsgId());
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setChatFragmentListener(EaseChatFragmentListener chatFragmentListener) {
        this.chatFragmentListener = chatFragmentListener;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
        if (isMessageListInited) {
            // messages that came while another screen was in front
            markAllAsRead(conversation.getAllMessages());
            messageAdapter.refresh();
        }
        EMClient.getInstance().chatManager().addMessageListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EMClient.getInstance().chatManager().removeMessageListener(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CODE_CAMERA) {
            if (cameraFile != null && cameraFile.exists() && cameraFile.length() > 0) {
                sendImageMessage(cameraFile.getAbsolutePath());
            }
        } else if (requestCode == REQUEST_CODE_LOCAL) {
            if (data != null && data.getData() != null) {
                sendPicByUri(data.getData());
            }
        }
    }

    // ---- incoming messages (EMMessageListener, called on the SDK's thread) ----

    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        List<EMMessage> mine = new ArrayList<>();
        for (EMMessage message : messages) {
            // a one-to-one message belongs to its sender's conversation, a group one to the group
            String username = message.getChatType() == EMMessage.ChatType.Chat ? message.getFrom() : message.getTo();
            if (username.equals(toChatUsername)) {
                mine.add(message);
            }
        }
        if (!mine.isEmpty()) {
            markAllAsRead(mine);
            refreshSelectLastOnMain();
        }
    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> messages) {
    }

    @Override
    public void onMessageRead(List<EMMessage> messages) {
        refreshOnMain();
    }

    @Override
    public void onMessageDelivered(List<EMMessage> messages) {
        refreshOnMain();
    }

    @Override
    public void onMessageRecalled(List<EMMessage> messages) {
        refreshOnMain();
    }

    @Override
    public void onMessageChanged(EMMessage message, Object change) {
        refreshOnMain();
    }

    private void refreshOnMain() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isMessageListInited) {
                    messageAdapter.refresh();
                }
            }
        });
    }

    private void refreshSelectLastOnMain() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isMessageListInited) {
                    messageAdapter.refreshSelectLast();
                }
            }
        });
    }

    // ---- sending ----

    protected void sendTextMessage(String content) {
        sendMessage(EMMessage.createTxtSendMessage(content, toChatUsername));
    }

    /** Sends the text to another conversation (forwarding). */
    protected void sendTextMessage(String content, String username) {
        sendMessageTo(EMMessage.createTxtSendMessage(content, username), username);
    }

    protected void sendImageMessage(String imagePath) {
        sendMessage(EMMessage.createImageSendMessage(imagePath, false, toChatUsername));
    }

    /** Sends the image to another conversation (forwarding). */
    protected void sendImageMessage(String imagePath, String username) {
        sendMessageTo(EMMessage.createImageSendMessage(imagePath, false, username), username);
    }

    protected void sendVideoMessage(String videoPath, String thumbPath, int videoLength) {
        sendMessage(EMMessage.createVideoSendMessage(videoPath, thumbPath, videoLength, toChatUsername));
    }

    /** Sends the video to another conversation (forwarding). */
    protected void sendVideoMessage(String videoPath, String thumbPath, int videoLength, String username) {
        sendMessageTo(EMMessage.createVideoSendMessage(videoPath, thumbPath, videoLength, username), username);
    }

    protected void sendLocationMessage(double latitude, double longitude, String locationAddress) {
        sendMessage(EMMessage.createLocationSendMessage(latitude, longitude, locationAddress, toChatUsername));
    }

    /** A saved picture goes as a file message marked "CustomGif" (shown as a picture) */
    protected void sendBigImgMessage(String filePath) {
        EMMessage message = EMMessage.createFileSendMessage(filePath, toChatUsername);
        message.setAttribute("type", "CustomGif");
        sendMessage(message);
    }

    protected void sendFileMessage(String filePath) {
        sendMessage(EMMessage.createFileSendMessage(filePath, toChatUsername));
    }

    /**
     * Sends a message of this conversation: the listener adds its attributes, the chat type
     * follows this chat, and the list shows it at the end.
     */
    protected void sendMessage(EMMessage message) {
        if (message == null) {
            return;
        }
        if (chatType == EaseCommonUtils.CHATTYPE_GROUP) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        } else if (chatType == EaseCommonUtils.CHATTYPE_CHATROOM) {
            message.setChatType(EMMessage.ChatType.ChatRoom);
        }
        // the attributes (push texts) are made for the message as it goes out: chat type first
        if (chatFragmentListener != null) {
            chatFragmentListener.onSetMessageAttributes(message);
        }
        EMClient.getInstance().chatManager().sendMessage(message);
        if (isMessageListInited) {
            messageAdapter.refreshSelectLast();
        }
    }

    /**
     * Sends a message to another conversation; its chat type is that of the target's existing
     * conversation (one-to-one when there is none).
     */
    private void sendMessageTo(EMMessage message, String username) {
        if (username == null || username.equals(toChatUsername)) {
            sendMessage(message);
            return;
        }
        EMConversation target = EMClient.getInstance().chatManager().getConversation(username);
        if (target != null && target.getType() == EMConversation.EMConversationType.GroupChat) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        } else if (target != null && target.getType() == EMConversation.EMConversationType.ChatRoom) {
            message.setChatType(EMMessage.ChatType.ChatRoom);
        }
        if (chatFragmentListener != null) {
            chatFragmentListener.onSetMessageAttributes(message);
        }
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    /** Sends the picture behind a content: or file: Uri. */
    protected void sendPicByUri(Uri selectedImage) {
        String path = pathOf(selectedImage);
        if (path == null || !new File(path).exists()) {
            CommonUtils.showToast(getResources().getString(R.string.cant_find_pictures));
            return;
        }
        sendImageMessage(path);
    }

    /** Sends the file behind a content: or file: Uri. */
    protected void sendFileByUri(Uri uri) {
        String path = pathOf(uri);
        if (path == null || !new File(path).exists()) {
            CommonUtils.showToast(getResources().getString(R.string.file_does_not_exist));
            return;
        }
        sendFileMessage(path);
    }

    /** The local file of a Uri: the media store's path for content:, the path itself otherwise. */
    private String pathOf(Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {MediaStore.MediaColumns.DATA};
            Cursor cursor = null;
            try {
                cursor = getActivity().getContentResolver().query(uri, projection, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return null;
        }
        return uri.getPath();
    }

    /**
     * Takes a picture with the camera app into a new file; it is sent when the camera returns
     * (REQUEST_CODE_CAMERA).
     */
    protected void selectPicFromCamera() {
        if (!EaseCommonUtils.isExitsSdcard()) {
            CommonUtils.showToast(getResources().getString(R.string.sd_card_does_not_exist));
            return;
        }
        new UsesPermission(getActivity(), Manifest.permission.CAMERA) {
            @Override
            protected void onTrue(ArrayList<String> lowerPermissions) {
                super.onTrue(lowerPermissions);
                cameraFile = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                        EMClient.getInstance().getCurrentUser() + System.currentTimeMillis() + ".jpg");
                try {
                    cameraFile.getParentFile().mkdirs();
                    cameraFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                Uri output = Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile(cameraFile)
                        : FileProvider.getUriForFile(getActivity(), "com.app.quaner.provider", cameraFile);
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, output)
                        .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), REQUEST_CODE_CAMERA);
            }
        };
    }

    /** Picks a picture from the gallery; it is sent when the picker returns (REQUEST_CODE_LOCAL). */
    protected void selectPicFromLocal() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_CODE_LOCAL);
    }

    /**
     * Extend menu clicks go to the listener. Without a listener this class handles its own items.
     */
    protected class MyItemClickListener implements EaseChatInputMenu.EaseChatExtendMenuItemClickListener {

        @Override
        public void onClick(int itemId, View view) {
            if (chatFragmentListener != null) {
                chatFragmentListener.onExtendMenuItemClick(itemId, view);
                return;
            }
            switch (itemId) {
                case ITEM_TAKE_PICTURE:
                    selectPicFromCamera();
                    break;
                case ITEM_PICTURE:
                    selectPicFromLocal();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * What the host of the chat decides: message attributes, the details screen, clicks.
     */
    public interface EaseChatFragmentListener {
        /** Called on every message before it is sent. */
        void onSetMessageAttributes(EMMessage message);

        /** The title bar's details button. */
        void onEnterToChatDetails();

        void onAvatarClick(String username);

        /** A message bubble was long-pressed (contextMenuMessage is that message). */
        void onMessageBubbleLongClick(EMMessage message);

        /**
         * An extend menu item was clicked. Once a listener is set it gets every item, this
         * class's own included, whatever it returns.
         */
        boolean onExtendMenuItemClick(int itemId, View view);
    }
}
