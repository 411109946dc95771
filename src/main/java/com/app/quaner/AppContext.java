/*
 * Holds app-wide constants shared by the rest of the app: server base URLs, string keys for stored
 * or passed values, local storage paths, map and paging tuning numbers, and fixed chat message
 * texts. Nothing here runs logic beyond building some values from others at class load. Fields
 * declared without final can be reassigned at runtime by any class, which then changes the value
 * for every reader.
 */
package com.app.quaner;

import java.io.File;

public class AppContext {

    public final static String RESOURCE = "http://www.appserver.example/res/";
    public final static String SERVER = "http://www.appserver.example/";
    public final static String PACKGE_NAME = "com.app.quaner";
    /**
     * The success code is held as the string "0", so it is compared as text, not as a number.
     */
    public static final String URL_SUCCESSCODE = "0";// 服务器返回成功状态码

    public static final float LIMIT_ADDMONEY = 10;// 添加红包提示限制

    // 红包界面参数key
    public final static String REDWALLET_TYPEDESCRIPTION = "description";// 扫描得到的红包信息Key
    public final static String REDWALLET_USERID = "userId";
    public final static String REDWALLET_REDID = "redId";
    public final static String REDWALLET_PORTRAIURL = "portraitUrl";
    public final static String REDWALLET_NICKNAME = "nickName";

    public static final String APP_NAME = "quaner";
    public static final String SAVE_PATH = "/quaner"; // 保存文件主文件夹根路径,不以斜杠结束
    /**
     * On Android this evaluates to "/quaner/", which has a trailing slash, unlike SAVE_PATH.
     */
    public static final String FILE_SAVE_ROOT_DIRECTORY = File.separator
            + "quaner" + File.separator;
    /**
     * Evaluates to "/quaner/camera", with no trailing slash, following SAVE_PATH.
     */
    public static final String TAKEPICTURE_PATH = SAVE_PATH + "/camera";
    public static final String TAKEPICTURE_FILE = "temp.jgp";

    public static final String APP_KEY = "YOUR_APP_KEY";
    public static final String APP_ID = "YOUR_APP_ID";
    public static final String APP_HUAWEI_ID = "YOUR_HUAWEI_APP_ID";
    public static final String SWITCH_OPEN = "open";
    public static final String SWITCH_CLOSE = "close";
    public static final String KEY_ACCOUNT = "KEY_ACCOUNT";
    public static final String KEY_PWD = "KEY_PWD";
    public static final String KEY_STATUS_TYPE = "type";
    public static final String KEY_STATUS_DATA = "data";
    /**
     * Not final, so this key name can be changed at runtime, and later readers then see the new
     * name.
     */
    public static String KEY_SYSTEM_NOTIC_ID = "KEY_SYSTEM_NOTIC_ID";
    public static String KEY_CIRCLE_ID = "KEY_CIRCLE_ID";
    public static String KEY_BIG_IMG = "KEY_BIG_IMG";

    // 环信
    public static final String HX_USERNAME = "HX_USERNAME";
    public static final String HX_PWD = "HX_PWD";

    /**
     * Holds the same string "type" as KEY_STATUS_TYPE, so the two name the same key wherever both
     * are used in one map or bundle.
     */
    public static final String MESSAGE_TYPE = "type";
    public static final String MESSAGE_VALUE_TARGET = "target_mobile";
    public static final String MESSAGE_VALUE_TARGET_GROUPID = "target_group_id";

    // 添加入群信息
    public static final String KEY_JOINGROUP = "joingroup";
    // 点击禁止入群时保存的群ID
    public static final String KEY_DISABLEJOINGROUP = "disablejoingroup";
    public static final String KEY_MAPTYPE = "key_maptype";

    public static final String NOTIFYCATION = "admin";

    public static final String KEY_TTS = "key_tts";
    public static final String TTS_APPID = "YOUR_TTS_APP_ID";

    public static final String KEY_DISTRAB = "_distrub";
    public static final String KEY_EXIT = "appexit";

    public static final String RECEIVER_STATUS = "status";
    public static final String KEY_JSSIONID = "sessionId";
    public static final String KEY_APPURL = "Quaner.me";
    public static final String KEY_MEETCOUNT = "meetCount";

    public static final String KEY_PROVINCE = "province";
    public static final String KEY_CITY = "city";
    public static final String KEY_ADDRESS = "address";
    public static final String KEY_LONGTITUDE = "longtitude";
    public static final String KEY_LATITUDE = "latitude";
    public static final String KEY_SET_PROVINCE = "set_province";
    public static final String KEY_SET_CITY = "set_city";
    public static final int GETLOCATION_TIME = 8;

    public static final String LOG_PUSH = "push";
    public static final String LOG_NET = "net";
    public static final String LOG_MAP = "map";
    public static final String LOG_ERROR = "error";
    public static final String LOG_MAIN = "main";

    public static final String KEY_MARKET_BUNDLE = "key_market_bundle";
    public static final String CITY_NAME = "成都";

    public static final String TAG = "quaner";

    public static final String EXPIRE_TIPS = "expireTips";

    public static final String LOGIN_USER_KEY = "LOGIN_USER_KEY";
    // Map
    public static final double ANIMATETIME = 30;// 滑动
    public static final int MARGIN_SIZE = 150;
    public static final int PICTURE_SIZE = 300;
    public static final int POI_COUNT = 10;
    public static final int POI_PAGE = 0;

    /**
     * Server paging starts at page 1, while POI_PAGE above starts at 0.
     */
    public static final int HTTP_PAGE = 1;// 默认获取第一页
    public static final int HTTP_LIMIT = 10;// 默认每页10个

    public static final double DISTANCE = 0.00002;// 虚拟落点距离
    public static final double DISTANCE_PIANLI = 50;// 防偏离最小距离(米)
    public static final double MAP_CHANGE = 0.3;// 防偏离区域范围
    public static final float MAP_CHANGE_TOP = 20;// 防偏离区域边缘距离
    public static final float MAP_CHANGE_BOTTOM = 20;
    public static final float MAP_CHANGE_LEFT = 20;
    public static final float MAP_CHANGE_RIGHT = 20;
    /**
     * Not final and starts at -1, which no real width takes, so readers can tell whether it has
     * been set yet.
     */
    public static int DEVICE_WIDTH = -1;
    /**
     * Evaluates to 6000.
     */
    public static final long GUANGGAOTIME = 6 * 1000;

    public static final int TIME_INTERVAL = 80;
    public static final int SIZE_EMOJ = 16;
    public static final int UPLOAD_TIME = 10;

    // 透明度
    public static String[] transparentCode = {"00", "0D", "1A", "26", "33",
            "40", "4D", "59", "66", "73", "80", "8C", "99", "A6", "B3", "BF",
            "CC", "D9", "E6", "F2", "FF"};

    // 消息常量
    public static final String MSG_ADDPERSON = "加入本群"; // 添加成员
    /**
     * The text ends where the new name would follow, so it reads as a prefix rather than a full
     * sentence.
     */
    public static final String MSG_CHANGENAME = "圈儿名称修改为"; // 修改圈儿名称
    public static final String MSG_WELCOME = "欢迎大家加入我的圈"; // 欢迎

}
