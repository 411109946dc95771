package com.app.quaner.newim;

/**
 * An IM user as the chat UI shows it: the IM user name, a nickname and an avatar. The avatar is
 * either a drawable resource id written as digits or an image URL. Nickname and avatar stay null
 * until set.
 */
public class EaseUser {
    private String username;
    private String nickname;
    private String avatar;

    public EaseUser(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
