/*
 * Describes one contact's profile on top of ResponseInfoBean: id, mobile, name and nickName,
 * portrait URL, role, gender, address, autograph, an hxUsername and two friend-circle visibility
 * values. Every field is a String, so flags such as seeMyFriendCircle and seeHisFriendCircle are
 * text rather than booleans, and callers must compare them as strings.
 */
package com.app.quaner.net.response;

/**
 * 单个通讯录好友信息
 */
public class GetAddressListSingleResponseBean extends ResponseInfoBean {
    private String id;
    private String mobile;
    /**
     * name and nickName are separate fields and neither falls back to the other here, so a display
     * that wants one when the other is missing must make that choice itself.
     */
    private String name;
    private String nickName;
    private String portraitUrl;
    private String roleName;
    private String gender;
    private String address;
    private String autograph;
    private String hxUsername;
    /**
     * These two values are independent; setting one never changes the other.
     */
    private String seeMyFriendCircle;
    private String seeHisFriendCircle;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAutograph() {
        return autograph;
    }

    public void setAutograph(String autograph) {
        this.autograph = autograph;
    }

    public String getHxUsername() {
        return hxUsername;
    }

    public void setHxUsername(String hxUsername) {
        this.hxUsername = hxUsername;
    }

    public String getSeeMyFriendCircle() {
        return seeMyFriendCircle;
    }

    public void setSeeMyFriendCircle(String seeMyFriendCircle) {
        this.seeMyFriendCircle = seeMyFriendCircle;
    }

    public String getSeeHisFriendCircle() {
        return seeHisFriendCircle;
    }

    public void setSeeHisFriendCircle(String seeHisFriendCircle) {
        this.seeHisFriendCircle = seeHisFriendCircle;
    }
}
