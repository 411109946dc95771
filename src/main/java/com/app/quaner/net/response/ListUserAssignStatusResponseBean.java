/*
 * Describes one wallet operation awaiting the user's authorisation by the group's groupId and
 * name, a nickName, the locked amount, currentPer and a description.
 */
package com.app.quaner.net.response;

/**
 * 待我授权的钱包操作
 */
public class ListUserAssignStatusResponseBean extends ResponseInfoBean {
    private String groupId;
    private String name;
    private String nickName;
    /**
     * lockMoney and currentPer are strings, so they must be parsed before any comparison or
     * arithmetic, and either may be null.
     */
    private String lockMoney;
    private String currentPer;
    /**
     * description is free text with no length or format rule here.
     */
    private String description;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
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

    public String getLockMoney() {
        return lockMoney;
    }

    public void setLockMoney(String lockMoney) {
        this.lockMoney = lockMoney;
    }

    public String getCurrentPer() {
        return currentPer;
    }

    public void setCurrentPer(String currentPer) {
        this.currentPer = currentPer;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
