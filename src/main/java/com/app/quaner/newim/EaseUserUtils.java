/*
 * Looks up user profiles through the EaseUI profile provider and shows a user's avatar and
 * nickname in views. It falls back to a default avatar image and to the raw username.
 */
package com.app.quaner.newim;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.quaner.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class EaseUserUtils {
    
    /**
     * Read once when the class loads; a provider set on EaseUI afterwards is not seen here, and a
     * null provider makes every lookup return null.
     */
    static EaseUI.EaseUserProfileProvider userProvider = EaseUI.getInstance().getUserProfileProvider();
    
    /**
     * get EaseUser according username
     * @param username
     * @return
     */
    public static EaseUser getUserInfo(String username){
        if(userProvider != null)
            return userProvider.getUser(username);
        
        return null;
    }
    
    /**
     * set user avatar
     * @param username
     */
    public static void setUserAvatar(Context context, String username, ImageView imageView){
        EaseUser user = getUserInfo(username);
        if(user != null && user.getAvatar() != null){
            try {
                // An avatar string that parses as an integer is loaded as a drawable resource ID.
                // Any other value throws and is loaded as a URL with full disk caching and the
                // default avatar as placeholder.
                int avatarResId = Integer.parseInt(user.getAvatar());
                Glide.with(context).load(avatarResId).into(imageView);
            } catch (Exception e) {
                //avatar is not a resource id, load it as url
                Glide.with(context).load(user.getAvatar()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ease_default_avatar).into(imageView);
            }
        }else{
            Glide.with(context).load(R.drawable.ease_default_avatar).into(imageView);
        }
    }

    /**
     * set user's nickname
     */
    public static void setUserNick(String username,TextView textView){
        // A null view is ignored; a missing user or nickname shows the username itself.
        if(textView != null){
            EaseUser user = getUserInfo(username);
            if(user != null && user.getNickname() != null){
                textView.setText(user.getNickname());
            }else{
                textView.setText(username);
            }
        }
    }
    
}
