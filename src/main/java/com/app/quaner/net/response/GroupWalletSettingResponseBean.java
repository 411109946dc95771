/*
 * Carries three group wallet setting values on top of ResponseInfoBean, each kept as a String.
 */
package com.app.quaner.net.response;

public class GroupWalletSettingResponseBean extends ResponseInfoBean{
    //1 是公开 0 是不公开
    private String allowOther;

    //我已阅读声明并接受规则
    private String shoushui;

    //群管理是否分享
    private String openGroupAssign;

    /**
     * Since allowOther is a String, callers compare it as text, for example against "1", and must
     * handle null when the value was never set.
     */
    public String getAllowOther() {
        return allowOther;
    }

    public void setAllowOther(String allowOther) {
        this.allowOther = allowOther;
    }

    public String getShoushui() {
        return shoushui;
    }

    public void setShoushui(String shoushui) {
        this.shoushui = shoushui;
    }

    public String getOpenGroupAssign() {
        return openGroupAssign;
    }

    public void setOpenGroupAssign(String openGroupAssign) {
        this.openGroupAssign = openGroupAssign;
    }
}
