package com.app.quaner.im;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.quaner.newim.EaseUser;

/**
 * Avatar and nickname of an IM user for the list screens; the same lookups as
 * com.app.quaner.newim.EaseUserUtils.
 */
public class EaseUserUtils {

    public static EaseUser getUserInfo(String username) {
        return com.app.quaner.newim.EaseUserUtils.getUserInfo(username);
    }

    public static void setUserAvatar(Context context, String username, ImageView imageView) {
        com.app.quaner.newim.EaseUserUtils.setUserAvatar(context, username, imageView);
    }

    public static void setUserNick(String username, TextView textView) {
        com.app.quaner.newim.EaseUserUtils.setUserNick(username, textView);
    }
}
