/*
 * Turns incoming chat messages into one system notification with optional sound and vibration.
 * init must run first: it stores the context, picks phrases by locale, gets system services and,
 * from Android O, creates the notification channel. onNewMsg drops a message that is flagged to be
 * ignored, refused by the settings provider, or from a group whose do-not-disturb preference
 * matches. It passes on only messages that arrive while the app is in the background.
 * sendNotification builds title and text from the local database and unread counts, then
 * iconHandler loads the icon with Glide and h_msg posts the notification under the shared
 * notifyID.
 */
package com.app.quaner.newim;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.app.quaner.MyApplication;
import com.app.quaner.R;
import com.app.quaner.bean.DistrubType;
import com.app.quaner.im.EaseSmileUtils;
import com.app.quaner.im.dao.MyDatabaseOperator;
import com.app.quaner.im.dao.QuanerBean;
import com.app.quaner.im.dao.UserBean;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.GlideUtils;
import com.app.quaner.utils.PreManager;
import com.app.quaner.utils.ShortcutBadgerUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.util.EMLog;
import com.hyphenate.util.EasyUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EaseNotifier {

  private static final String TAG = "notify";
  /**
   * Phrases appended to the sender name in the ticker, indexed 0 text, 1 image, 2 voice, 3
   * location, 4 video, 5 file; index 6 has %1 and %2 placeholders for a sender and message
   * summary. msg_ch holds the same entries in Chinese, in the same order.
   */
  protected static final String[] msg_eng = {"sent a message", "sent a picture", "sent a voice",
      "sent location message", "sent a video", "sent a file", "%1 contacts sent %2 messages"};
  protected static final String[] msg_ch = {"发来一条消息", "发来一张图片", "发来一段语音", "发来位置信息", "发来一个视频", "发来一个文件",
      "%1个联系人发来%2条消息"};

  /**
   * Pattern for Vibrator.vibrate in milliseconds, alternating off and on: no delay, buzz 180,
   * pause 80, buzz 120. It plays once because vibrateAndPlayTone passes repeat index -1.
   */
  protected static final long[] VIBRATION_PATTERN = {0, 180, 80, 120};

  protected Context appContext;
  protected AudioManager audioManager;
  protected Vibrator vibrator;

  /**
   * Every chat notification is posted under this one ID, which is also the request code of its
   * PendingIntents, so a new message replaces the previous notification and cancelNotificaton
   * removes it.
   */
  protected static int notifyID = 0x155;
  protected static int foregroundNotifyID = 0x16D;
  /**
   * Read by the channel created in init and by every builder; init may replace it per device
   * vendor before the channel is created, so builders and channel share the value.
   */
  public static String CHANNEL_ID = "quaner_notification";
  protected String packageName;
  protected String[] msgs;
  protected long lastNotifiyTime;
  /**
   * Time of the last accepted sound or vibration, used by vibrateAndPlayTone to allow at most one
   * alert per second.
   */
  private long lastNotifyTime;

  // notification manager
  protected NotificationManager notificationManager = null;

  protected EaseNotificationInfoProvider notificationInfoProvider;

  /**
   * Senders and number of messages received in the background, accumulated by the List overload of
   * sendNotification and cleared by reset.
   */
  protected HashSet<String> fromUsers = new HashSet<String>();
  protected int notificationNum = 0;

  /**
   * init method
   *
   * @param context
   */
  public EaseNotifier init(Context context){


    // Kept for database access, Glide loads, PendingIntents and the notification handlers, so
    // every other method needs init to have run.
    appContext = context;
    notificationManager =
        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    // The channel ID must be settled before the channel below is created, because builders read
    // CHANNEL_ID later.
    if(Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")){
      CHANNEL_ID = "111510";
    }
    packageName = appContext.getApplicationInfo().packageName;

    // Only the locale at init time counts; a language change afterwards keeps the old phrase set
    // until init runs again.
    if(Locale.getDefault().getLanguage().equals("zh")) {
      msgs = msg_ch;
    }else {
      msgs = msg_eng;
    }

    audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
    vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);

    // Channels exist from Android O; there the sound, lights and badge come from the channel,
    // which is why h_msg plays the tone itself only on older versions.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
      NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, "新消息通知", NotificationManager.IMPORTANCE_HIGH);
      // Configure the notification channel.
      mChannel.enableLights(true);
      mChannel.setLightColor(Color.RED);
      mChannel.setShowBadge(true);
      mChannel.setSound(soundUri,null);
      mChannel.canShowBadge();
      // VISIBILITY_SECRET keeps these notifications hidden on a secure lock screen.
      mChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
      notificationManager.createNotificationChannel(mChannel);
    }
    return this;
  }

  /**
   * reset the notification count and cancel the notification
   */
  public void reset(){
    // Clears the counters, then removes the posted notification; cancelNotificaton skips the
    // cancel when init has not yet set the manager.
    resetNotificationCount();
    cancelNotificaton();
  }

  void resetNotificationCount(){
    notificationNum = 0;
    fromUsers.clear();
  }

  void cancelNotificaton(){
    if (notificationManager != null)
      notificationManager.cancel(notifyID);
  }

  /**
   * handle incoming message
   *
   * @param message
   */
  public synchronized void onNewMsg(EMMessage message) {
    Log.e("推送测试","1");
    // A message carrying em_ignore_notification=true produces no notification at all.
    if(message.getBooleanAttribute("em_ignore_notification", false)){
      return;
    }
    Log.e("推送测试","2");
    // The EaseUI settings provider decides per message whether notifications are allowed.
    if(!EaseUI.getInstance().getSettingsProvider().isMsgNotifyAllowed(message)){
      return;
    }
    Log.e("推送测试","3");
    // For group and chat-room messages the recipient ID is the group, and its do-not-disturb
    // choice is read from preferences under '<groupId>_distrub'. A stored value equal to
    // DistrubType.OPEN's type suppresses the notification; any other value lets it through.
    if(message.getChatType() == EMMessage.ChatType.GroupChat||message.getChatType() == EMMessage.ChatType.ChatRoom){
      String teamId=message.getTo();
      String distrubtype = PreManager.getString(appContext, teamId + "_distrub");
      if (DistrubType.OPEN.getType().equals(distrubtype)) {
        return;
      }
    }

    Log.e("推送测试","4");
    // check if app running in background
    if (!EasyUtils.isAppRunningForeground(appContext)) {//如果应用在后台
      Log.e("推送测试","6");
      sendNotification(message, false);
    } else {//如果应用在前台
      Log.e("推送测试","5");
    }
  }

  /**
   * Counts messages and senders received in background.
   *
   * @param messages       messages
   * @param isForeground   if message received in foreground, it is not counted
   */
  protected void sendNotification(List<EMMessage> messages, boolean isForeground){
    // Only background messages are counted; a repeated sender raises notificationNum but adds
    // nothing to fromUsers.
    for(EMMessage message : messages) {
      if (!isForeground) {
        notificationNum++;
        fromUsers.add(message.getFrom());
      }

    }
  }

  /**
   * Notification
   * @param message
   * @param isForeground if message received in foreground
   */
  protected void sendNotification(EMMessage message, boolean isForeground) {
    // Delegates to the three-argument overload, which does the building and posting.
    sendNotification(message, isForeground, true);
  }

/**
 * Computes the same title and body text as sendNotification without posting anything, and returns
 * {title, text}. The title is the contact's nickname or, for a group found in the local database,
 * its name or default name. If a step inside the try throws, the exception is logged and the
 * values built so far are returned.
 */
public String[] getMessageText(EMMessage message){
  MyDatabaseOperator operator = new MyDatabaseOperator(MyApplication.instance);
  UserBean userBean = null;
  // Local contact data wins over the name carried by the message; sender 'admin' without a local
  // record is shown as a fixed system-message label.
  userBean = operator.quryUserByHXID(message.getFrom());
  String contactName ="";
  if(userBean != null){
    contactName = userBean.getNickName();
  }else {
    contactName = message.getUserName();
    if("admin".equals(message.getUserName())){
      contactName = "系统消息";
    }
  }

  // Fallback text for message types the switch does not list; those also leave the ticker as just
  // the sender name and a space.
  String messageStr = message.getBody().toString();
  String title = "";
  try {
    String ticker = contactName + " ";
    // Non-text types get a fixed Chinese phrase as text whatever the locale, while the ticker uses
    // the locale phrase from msgs; text bodies go through EaseSmileUtils.
    switch (message.getType()) {
      case LOCATION: {
        ticker += msgs[3];
        messageStr = "发来一个位置";
        break;
      }
      case IMAGE: {
        ticker += msgs[1];
        messageStr = "发来一张图片";
        break;
      }
      case VOICE: {
        ticker += msgs[2];
        messageStr = "发来一段语音";
        break;
      }
      case VIDEO: {
        ticker += msgs[4];
        messageStr = "发来一段视频";
        break;
      }
      case TXT: {
        ticker += msgs[0];
        EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
        messageStr = EaseSmileUtils.getSmiledText(appContext, txtBody.getMessage()).toString();
        break;
      }
      case FILE: {
        ticker += msgs[5];
        messageStr = "发来一个文件";
        break;
      }
    }
    title = contactName;
    // One-to-one chats look up the conversation by sender, groups by recipient. With more than one
    // unread message the count is prefixed, e.g. 3 unread turns 'hi' into '[3条] hi'. Chat rooms
    // take neither branch, so they get no prefix.
    if (message.getChatType() == EMMessage.ChatType.Chat) {
      int count = EMClient.getInstance().chatManager().getConversation(message.getFrom()).getUnreadMsgCount();
      if(count>1){
        /**获取会话的未读消息数,多条时在消息内容前面包含'[条数]'**/
        messageStr = "[" + count + "条] "+messageStr;
      }
      String url = userBean != null ? userBean.getPortraitUrl() : "";
    } else if (message.getChatType() == EMMessage.ChatType.GroupChat) {
      Log.e("exception","message:"+"GroupChat"+message.getUserName()+"||"+message.getFrom()+"||"+message.getTo());
      // Group text becomes 'sender:text' before the prefix, so 3 unread from Tom gives '[3条]
      // Tom:hi'.
      EMConversation conversation = EMClient.getInstance().chatManager().getConversation(message.getTo());
      messageStr = contactName + ":" + messageStr;
      int count = conversation.getUnreadMsgCount();
      if(count>1){
        /**获取会话的未读消息数,多条时在消息内容前面包含'[条数]'**/
        messageStr = "[" + count + "条] "+messageStr;
      }
      // A group missing from the local database keeps the sender's name as title.
      QuanerBean quanerBean = operator.queryQuanerByHXID(conversation.conversationId());
      if(quanerBean != null){
        String url = quanerBean.getLogoUrl();
        if(CommonUtils.isEmpty(quanerBean.getName())){
          title = quanerBean.getDefName();
        }else {
          title = quanerBean.getName();
        }

      }
    }
    int fromUsersNum = fromUsers.size();

    Map<String,String> em = new HashMap<String,String>();
    em.put("[):]", "[微笑]");
    em.put("[:D]", "[呲牙]");
    em.put("[;)]", "[表情]");
    em.put("[:-o]", "[惊讶]");
    em.put("[:p]", "[吐舌头]");
    em.put("[(H)]", "[表情]");
    em.put("[:@]", "[愤怒]");
    em.put("[:s]", "[撇嘴]");
    em.put("[:$]", "[脸红]");
    em.put("[:(]", "[伤心]");
    em.put("[:'(]", "[大哭]");
    em.put("[:|]", "[懵]");
    em.put("[(a)]", "[表情]");
    em.put("[8o|]", "[生气]");
    em.put("[8-|]", "[表情]");
    em.put("[+o(]", "[表情]");
    em.put("[<o)]", "[表情]");
    em.put("[|-)]", "[困]");
    em.put("[*-)]", "[傲娇]");
    em.put("[:-#]", "[表情]");
    em.put("[:-*]", "[表情]");
    em.put("[^o)]", "[皱眉]");
    em.put("[8-)]", "[表情]");
    em.put("[(|)]", "[爱心]");
    em.put("[(u)]", "[心碎]");
    em.put("[(S)]", "[月亮]");
    em.put("[(*)]", "[星星]");
    em.put("[(#)]", "[太阳]");
    em.put("[(R)]", "[彩虹]");
    em.put("[({)]", "[表情]");
    em.put("[(})]", "[亲亲]");
    em.put("[(k)]", "[嘴唇]");
    em.put("[(F)]", "[玫瑰]");
    em.put("[(W)]", "[落叶]");
    em.put("[(D)]", "[赞]");

    // Each emoticon code such as '[:D]' is replaced by a bracketed Chinese name. Pattern.quote
    // makes brackets, parentheses and symbols match literally. No replacement contains any key, so
    // the HashMap's iteration order does not change the result.
    for (Map.Entry<String,String> entry : em.entrySet()){
      String key = entry.getKey();
      String val = entry.getValue();
      Pattern pattern = Pattern.compile(Pattern.quote(key));
      Matcher matcher = pattern.matcher(messageStr);
      messageStr = matcher.replaceAll(val);
    }
  } catch (Exception e) {
    Log.e("exception","message:"+e.getMessage());
    e.printStackTrace();
  }
  return new String[]{title,messageStr};
}

  /**
   * Notification
   * @param message
   * @param isForeground     if message received in foreground
   * @param numIncrease      not used
   */
  protected void sendNotification(EMMessage message, boolean isForeground, boolean numIncrease) {

    // Builds and posts the notification for one message in these steps: resolve the sender name,
    // derive ticker and body by message type, add the unread count and group name, convert
    // emoticon codes, then hand the builder and icon URL to iconHandler. The notification appears
    // later, after the icon load finishes or fails. An exception after the name lookup is logged,
    // and then no notification is posted.
    MyDatabaseOperator operator = new MyDatabaseOperator(appContext.getApplicationContext());
    UserBean userBean = null;
    userBean = operator.quryUserByHXID(message.getFrom());
    String contactName ="";
    if(userBean != null){
      contactName = userBean.getNickName();
    }else {
      contactName = message.getUserName();
      if("admin".equals(message.getUserName())){
        contactName = "系统消息";
      }
    }

    String messageStr = message.getBody().toString();
    String title = "";
    try {
      // title becomes the ticker, e.g. with English locale an IMAGE from Tom gives 'Tom sent a
      // picture', while contactName becomes the visible content title.
      title = contactName + " ";
      switch (message.getType()) {
        case LOCATION: {
          title += msgs[3];
          messageStr = "发来一个位置";
          break;
        }
        case IMAGE: {
          title += msgs[1];
          messageStr = "发来一张图片";
          break;
        }
        case VOICE: {
          title += msgs[2];
          messageStr = "发来一段语音";
          break;
        }
        case VIDEO: {
          title += msgs[4];
          messageStr = "发来一段视频";
          break;
        }
        case TXT: {
          title += msgs[0];
          EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
          messageStr = EaseSmileUtils.getSmiledText(appContext, txtBody.getMessage()).toString();
          break;
        }
        case FILE: {
          title += msgs[5];
          messageStr = "发来一个文件";
          break;
        }
      }
      // Stays empty for chat rooms, unknown contacts and groups not in the local database.
      String url = "";
      if (message.getChatType() == EMMessage.ChatType.Chat) {
        int count = EMClient.getInstance().chatManager().getConversation(message.getFrom()).getUnreadMsgCount();
        if(count>1){
          /**获取会话的未读消息数,多条时在消息内容前面包含'[条数]'**/
          messageStr = "[" + count + "条] "+messageStr;
        }
        if (userBean != null) {
          url = userBean.getPortraitUrl();
        }
      } else if (message.getChatType() == EMMessage.ChatType.GroupChat) {
        Log.e("exception","message:"+"GroupChat"+message.getUserName()+"||"+message.getFrom()+"||"+message.getTo());
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(message.getTo());
        messageStr = contactName + ":" + messageStr;
        int count = conversation.getUnreadMsgCount();
        if(count>1){
          /**获取会话的未读消息数,多条时在消息内容前面包含'[条数]'**/
          messageStr = "[" + count + "条] "+messageStr;
        }
        // For a known group, its logo becomes the icon and its name replaces the sender as content
        // title; if the name is empty, the default name is used.
        QuanerBean quanerBean = operator.queryQuanerByHXID(conversation.conversationId());
        if(quanerBean != null){
          url = quanerBean.getLogoUrl();
          if(CommonUtils.isEmpty(quanerBean.getName())){
            contactName = quanerBean.getDefName();
          }else {
            contactName = quanerBean.getName();
          }

        }
      }
      int fromUsersNum = fromUsers.size();

      Map<String,String> em = new HashMap<String,String>();
      em.put("[):]", "[微笑]");
      em.put("[:D]", "[呲牙]");
      em.put("[;)]", "[表情]");
      em.put("[:-o]", "[惊讶]");
      em.put("[:p]", "[吐舌头]");
      em.put("[(H)]", "[表情]");
      em.put("[:@]", "[愤怒]");
      em.put("[:s]", "[撇嘴]");
      em.put("[:$]", "[脸红]");
      em.put("[:(]", "[伤心]");
      em.put("[:'(]", "[大哭]");
      em.put("[:|]", "[懵]");
      em.put("[(a)]", "[表情]");
      em.put("[8o|]", "[生气]");
      em.put("[8-|]", "[表情]");
      em.put("[+o(]", "[表情]");
      em.put("[<o)]", "[表情]");
      em.put("[|-)]", "[困]");
      em.put("[*-)]", "[傲娇]");
      em.put("[:-#]", "[表情]");
      em.put("[:-*]", "[表情]");
      em.put("[^o)]", "[皱眉]");
      em.put("[8-)]", "[表情]");
      em.put("[(|)]", "[爱心]");
      em.put("[(u)]", "[心碎]");
      em.put("[(S)]", "[月亮]");
      em.put("[(*)]", "[星星]");
      em.put("[(#)]", "[太阳]");
      em.put("[(R)]", "[彩虹]");
      em.put("[({)]", "[表情]");
      em.put("[(})]", "[亲亲]");
      em.put("[(k)]", "[嘴唇]");
      em.put("[(F)]", "[玫瑰]");
      em.put("[(W)]", "[落叶]");
      em.put("[(D)]", "[赞]");

      for (Map.Entry<String,String> entry : em.entrySet()){
        String key = entry.getKey();
        String val = entry.getValue();
        Pattern pattern = Pattern.compile(Pattern.quote(key));
        Matcher matcher = pattern.matcher(messageStr);
        messageStr = matcher.replaceAll(val);
      }

      // The base builder sets the app label as title and an app-launch click intent; the lines
      // below override the title and ticker, and possibly the click action.
      NotificationCompat.Builder builder = generateBaseBuilder(messageStr);

        builder.setContentTitle(contactName);

      builder.setTicker(title);
      builder.setAutoCancel(true);
      builder.setPriority(NotificationCompat.PRIORITY_HIGH);

      Intent intent = null;

      // Without a provider, or when it returns null, the base builder's app-launch intent stays
      // the click action.
      if(notificationInfoProvider != null){
        intent = notificationInfoProvider.getLaunchIntent(message);
      }

      if(intent!=null) {
        PendingIntent pendingIntent = null;
        // FLAG_UPDATE_CURRENT refreshes the extras of a matching earlier PendingIntent with this
        // message's intent; FLAG_IMMUTABLE is added from Android M.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          pendingIntent = PendingIntent.getActivity(appContext, notifyID, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
          pendingIntent = PendingIntent.getActivity(appContext, notifyID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // Below Android O the provider intent becomes a full-screen intent, leaving the base
        // app-launch content intent in place; from O it replaces the content intent.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
          builder.setFullScreenIntent(pendingIntent, false);
        } else {
          builder.setContentIntent(pendingIntent);
        }
      }

      // the large icon is loaded first, then the notification is shown
      Object[] objects = new Object[]{CommonUtils.dealUrl(url),builder};
      // The URL and builder travel together as a two-element Object[] that iconHandler reads back
      // by index.
      Message msg = new Message();
      msg.obj = objects;
      iconHandler.sendMessage(msg);
    }catch (Exception e) {
      Log.e("exception","message:"+e.getMessage());
      e.printStackTrace();
    }


  }
  /**
   * Bound to the looper of the thread that constructs this EaseNotifier. Each message starts one
   * Glide load, and either callback forwards the builder to h_msg, so the notification is posted
   * with or without a large icon.
   */
  private Handler iconHandler = new Handler() {
    @Override
    public void dispatchMessage(@NonNull Message msg) {
      super.dispatchMessage(msg);
      // Index 0 is the URL and index 1 the builder, matching the array built in sendNotification.
      final String iconUrl = (String) (((Object[])msg.obj)[0]);
      final NotificationCompat.Builder builder = (NotificationCompat.Builder) (((Object[])msg.obj)[1]);
      // Loads the icon with rounded corners (radius 5). The notification is posted from
      // onResourceReady, or without a large icon from onLoadFailed.
      Glide.with(appContext)
              .asBitmap()
              .load(iconUrl)
              .transform(new GlideUtils.GlideRoundTransform(appContext, 5))
              .into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                  builder.setLargeIcon(resource);
                  Message msg = new Message();
                  msg.obj = builder;
                  h_msg.sendMessage(msg);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                  Message msg = new Message();
                  msg.obj = builder;
                  h_msg.sendMessage(msg);
                }
      });
    }
  };

  /**
   * Posts the finished builder on this handler's thread.
   */
  private Handler h_msg = new Handler() {
    @Override
    public void dispatchMessage(@NonNull Message msg) {
      super.dispatchMessage(msg);
      NotificationCompat.Builder builder = (NotificationCompat.Builder) msg.obj;
      // ShortcutBadgerUtil receives the builder before build(), so anything it sets on it ends up
      // in the posted notification.
      ShortcutBadgerUtil.setBandger(appContext,builder);
      // Posting under the shared notifyID replaces any earlier chat notification.
      notificationManager.notify(notifyID,builder.build());
      // From O the channel's sound alerts, so tone and vibration run here only on older versions;
      // with a null message the settings provider decides without a specific message.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
        vibrateAndPlayTone(null);
      }
    }
  };

  /**
   * Returns a builder with the app label as title, the message text as ticker and content, the
   * current time, auto-cancel, default sound, vibration and lights, and a click intent that opens
   * the app's launch activity. The badge number is the total unread count across all
   * conversations.
   */
  private NotificationCompat.Builder generateBaseBuilder(String messageStr){

    String smallIconPkg = appContext.getPackageManager().getApplicationLabel(appContext.getApplicationInfo()).toString();//获取应用名称
    Intent clickIntent = appContext.getPackageManager().getLaunchIntentForPackage(packageName);
    PendingIntent pendingIntent = null;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      pendingIntent = PendingIntent.getActivity(appContext, notifyID, clickIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    } else {
      pendingIntent = PendingIntent.getActivity(appContext, notifyID, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
    int smallIcon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O?R.drawable.apnotifyp:R.drawable.apnotifyp_w;
    NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext, CHANNEL_ID)
            .setSmallIcon(smallIcon)
            .setContentTitle(smallIconPkg)
            .setTicker(messageStr)
            .setContentText(messageStr)
            .setWhen(System.currentTimeMillis())
            .setAutoCancel(true)
            .setDefaults(Notification.DEFAULT_ALL)
            .setContentIntent(pendingIntent);

    try {
      // If the chat client throws here, the builder is returned without a number or badge icon
      // type.
      int number = EMClient.getInstance().chatManager().getUnreadMessageCount();
      builder.setNumber(number);
      builder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);

    } catch (Exception e) {
      Log.e("ShortcutBadgerUtil","setNumber出错");
    }


    return builder;
  }

  /**
   * handle sound and vibrator
   *
   * @param message
   */
  public void vibrateAndPlayTone(EMMessage message) {

    EaseUI.EaseSettingsProvider settingsProvider = EaseUI.getInstance().getSettingsProvider();

    // The general notify setting is checked with a null message; when it is off, neither sound nor
    // vibration plays.
    if(!settingsProvider.isMsgNotifyAllowed(null)){
      return ;
    }

    // 1秒钟内收到了多条msg，只有一条会响铃和震动
    if (System.currentTimeMillis() - lastNotifyTime < 1000) {
      return;
    }

    try {
      // The time is recorded before the silent-mode check, so a call in silent mode still blocks
      // alerts for the next second.
      lastNotifyTime = System.currentTimeMillis();

      // in slient mode, skip the ringer and vibrator
      if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
        EMLog.e(TAG, "in slient mode now");
        return;
      }
      // Vibration and sound are decided separately, so either can play alone.
      if (settingsProvider.isMsgVibrateAllowed(message)) {
        vibrator.vibrate(VIBRATION_PATTERN, -1);
      }

      if(settingsProvider.isMsgSoundAllowed(message)) {
        // The ringtone is looked up once and kept in the field. If no default notification sound
        // is found, the method returns silently and tries again on the next call.
        if(ringtone == null) {
          Uri notificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
          ringtone = RingtoneManager.getRingtone(appContext, notificationUri);
          if (ringtone == null) {
            EMLog.d(TAG, "cant find ringtone at:" + notificationUri.getPath());
            return;
          }
        }

        // A tone still playing is not restarted, so overlapping calls give one sound.
        if (!ringtone.isPlaying()) {
          String vendor = Build.MANUFACTURER;

          ringtone.play();
          // on samsung devices the ringtone may keep playing,
          // so stop it after 3s
          if (vendor != null && vendor.toLowerCase().contains("samsung")) {
            // On devices whose manufacturer string contains that vendor name, a background thread
            // stops the tone after 3000 ms if it is still playing; exceptions there are ignored.
            Thread ctlThread = new Thread() {
              public void run() {
                try {
                  Thread.sleep(3000);
                  if (ringtone.isPlaying()) {
                    ringtone.stop();
                  }
                } catch (Exception e) {
                }
              }
            };
            ctlThread.start();
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Cached default notification ringtone, null until the first sound is attempted.
   */
  Ringtone ringtone = null;

  /**
   * set Notification info Provider
   * @param provider
   */
  public void setNotificationInfoProvider(EaseNotificationInfoProvider provider){
    // Without a provider, notification clicks open the app's launch activity.
    notificationInfoProvider = provider;
  }

  /**
   * Callbacks for notification content; of these, this class calls only getLaunchIntent.
   */
  public interface EaseNotificationInfoProvider {

    /**
     * Notification display title
     *
     * @param message
     * @return title
     */
    public String getTitle(EMMessage message);

    /**
     * Text shown in the status bar when a new message is received.
     *
     * @param message
     * @return text
     */
    public String getDisplayedText(EMMessage message);

    /**
     * This is the latest Notification status bar.
     *
     * @param message
     * @param fromUsersNum    Num of users
     * @param messageNum    Num of message
     * @return text
     */
    public String getLatestText(EMMessage message, int fromUsersNum, int messageNum);

    /**
     * The icon of Notification status bar.
     *
     * @param message
     * @return resource ID
     */
    public int getSmallIcon(EMMessage message);
    /**
     * The Activity intent of a click event.
     * @param message
     * @return Intent
     */
    public Intent getLaunchIntent(EMMessage message);
  }

}
