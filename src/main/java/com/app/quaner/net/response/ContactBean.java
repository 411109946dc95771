/*
 * Holds one contact on top of ResponseInfoBean: ids, name, mobile, portrait, role, a sort key and
 * a selection flag. compareTo orders contacts by firstChar alone, so sorting a list of them groups
 * the entries by that key.
 */
package com.app.quaner.net.response;

/**
 * 通讯录联系人，按首字母排序
 */
public class ContactBean extends ResponseInfoBean implements Comparable<ContactBean> {
    private String id;
    private String userId;
    private String target_id;
    private String name;
    private String mobile;
    private String portraitUrl;
    private String roleName;
    private String firstChar;
    private String hisAddressExistMe;
    /**
     * select is a primitive boolean that defaults to false and changes only through setSelect.
     */
    private boolean select;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTarget_id() {
        return target_id;
    }

    public void setTarget_id(String target_id) {
        this.target_id = target_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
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

    public String getFirstChar() {
        return firstChar;
    }

    public void setFirstChar(String firstChar) {
        this.firstChar = firstChar;
    }

    public String getHisAddressExistMe() {
        return hisAddressExistMe;
    }

    public void setHisAddressExistMe(String hisAddressExistMe) {
        this.hisAddressExistMe = hisAddressExistMe;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /**
     * Compares firstChar case-insensitively and treats null as "" on either side, so a contact
     * without a key sorts before all others: null against "a" gives a negative result, and "b"
     * against "B" gives 0. Contacts with equal keys compare as 0, so a stable sort such as
     * Collections.sort keeps their input order. The argument itself must be non-null, or the
     * getFirstChar call throws NullPointerException.
     */
    @Override
    public int compareTo(ContactBean another) {
        String self = firstChar == null ? "" : firstChar;
        String other = another.getFirstChar() == null ? "" : another.getFirstChar();
        return self.compareToIgnoreCase(other);
    }
}
