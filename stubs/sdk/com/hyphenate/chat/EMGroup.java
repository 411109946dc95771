/** Stand-in for the Hyphenate IM SDK (native, can't run on a JVM): a chat group (id and name). */
package com.hyphenate.chat;

public class EMGroup {

    private final String groupId;
    private volatile String groupName;

    EMGroup(String groupId, String groupName) {
        this.groupId = groupId;
        this.groupName = groupName == null ? "" : groupName;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    void setGroupName(String groupName) {
        this.groupName = groupName == null ? "" : groupName;
    }
}
