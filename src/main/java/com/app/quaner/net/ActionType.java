/*
 * Maps each constant to a fixed string that getType returns. The string is stored once per
 * constant at class initialization and is never changed afterwards.
 */
package com.app.quaner.net;

/**
 * Declaration order sets ordinal(), so inserting a constant anywhere but the end shifts the
 * ordinals of all later ones.
 */
public enum ActionType {
    /**
     * Each string is spelled out by hand and is not computed from the constant name, so the two
     * can differ.
     */
    UPLOAD("upload"),
    LOGINSYSTEM("loginSystem"),
    LOGINCODESYSTEM("loginCodeSystem"),
    LOGINPASSSYSTEM("loginPassSystem"),
    REGISTERSYSTEM("registerSystem"),
    GETVALIDSHORTCODE("getValidShortCode"),
    GETBACKPWD("getBackPwd"),
    GETADDRESSLIST("getAddressList"),
    UPLOADADDRESSLIST("uploadAddressList"),
    LISTMYGROUP("listMyGroup"),
    CREATEFRIENDGROUP("createFriendGroup"),
    GETUSERINFO("getUserInfo"),
    UPDATEUSERINFO("updateUserInfo"),
    GETGROUPBYID("getGroupById"),
    GETGROUPCODE("getGroupCode"),
    GETUSERBYID("getUserById"),
    SETMEETUSERLOCUS("setMeetUserLocus"),
    SETMEETLOCATION("setMeetLocation"),
    OPENPOINTMODEL("openPointModel"),
    CLOSEPOINTMODEL("closePointModel"),
    UPDATEMYGROUPINFO("updateMyGroupInfo"),
    SETUSERPOS("setUserPos"),
    GETMEETUSERPOS("getMeetUserPos"),
    LISTMEETUSERS("listMeetUsers"),
    SETMEETUSERS("setMeetUsers"),
    GETGROUPUSERS("getGroupUsers"),
    ADDFRIENDGROUPMEMBER("addFriendGroupMember"),
    GETJOINMEETUSERLOCUS("getJoinMeetUserLocus"),
    GETADVERTS("getAdverts"),
    CHECKANDGETUSERWALLET("checkAndGetUserWallet"),
    OPENUSERWALLET("openUserWallet"),
    SETUSERWALLETPWD("setUserWalletPwd"),
    WALLETCHARGEALI("walletChargeAli"),
    USERWALLETCHARGEWX("userWalletChargeWx"),
    /**
     * Unlike the others, this constant's name is lowercase, so name() and valueOf use
     * withdrawalUserMoney exactly.
     */
    withdrawalUserMoney("withdrawalUserMoney"),
    TURNOUTWALLET("turnOutWallet"),
    LISTUSERWALLETDETAILS("listUserWalletDetails"),
    GETUSERWALLETPWD("getUserWalletPwd"),
    DELETEMYGROUP("deleteMyGroup"),
    QUITMYFRIENDGROUP("quitMyFriendGroup"),
    LISTALLFRIENDCIRCLE("listAllFriendCircle"),
    GETGROUPBYIDS("getGroupByIds"),
    GETUSERBYIDS("getUserByIds"),
    GETUSERZUO("getUserZuo"),
    GETZUOCATEGORY("getZuoCategory"),
    GETZUOBYCATEGORY("getZuoByCategory"),
    ZFZUO("zfZuo"),
    SETUSERZUO("setUserZuo"),
    GETVIPLIST("getVipList"),
    GETSVIPLIST("getSVipList"),
    ZFVIP("zfVip"),
    GETMEETINUSER("getMeetInUser"),
    GETMEETVISITUSER("getMeetVisitUser"),
    UPDATEUSERAREA("updateUserArea"),
    PUBLISHMYFRIENDCIRCLE("publishMyFriendCircle"),
    REMOVEMYFRIENDCIRCLE("removeMyFriendCircle"),
    COMMENDFRIENDCIRCLE("commendFriendCircle"),
    EVALUATEFRIENDCIRCLE("evaluateFriendCircle"),
    REVERTEVALUATEFRIENDCIRCLE("revertEvaluateFriendCircle"),
    LISTMYFRIENDCIRCLE("listMyFriendCircle"),
    UPDATEBG("updateBg"),
    GETADDRESSLISTSINGLE("getAddressListSingle"),
    UPDATEADDRESSLISTNAME("updateAddressListName"),
    LISTHISFRIENDCIRCLE("listHisFriendCircle"),
    SETMYADDRESSLIST("setMyAddressList"),
    DELADDRESSLIST("delAddressList"),
    GETGROUPWALLETINFO("getGroupWalletInfo"),
    LISTGROUPWALLETYS("listGroupWalletYs"),
    LISTGROUPWALLETUSERYS("listGroupWalletUserYs"),
    GROUPWALLETSHARE("groupWalletShare"),
    ASSIGNGROUPWALLET("assignGroupWallet"),
    VALIDWALLETPWD("validWalletPwd"),
    GROUPWALLETDONATE("groupWalletDonate"),
    GROUPWALLETFINE("groupWalletFine"),
    LISTGROUPWALLETDETAILS("listGroupWalletDetails"),
    GROUPWALLETSETTING("groupWalletSetting"),
    GETGROUPWALLETSETTING("getGroupWalletSetting"),
    ASSIGNURGE("assignUrge"),
    LISTUSERWALLETYF("listUserWalletYf"),
    USERWALLETYFPAY("userWalletYfPay"),
    LISTUSERASSIGNSTATUS("listUserAssignStatus"),
    DOSIGN("doSign"),
    DOASSIGN("doAssign"),
    GROUPWALLETTURNOUT("groupWalletTurnOut"),
    ASSIGNSTATUS("assignStatus"),
    NOTIFYUSER("notifyUser"),
    DONOTASSIGN("doNotAssign"),
    SETMEETNOTICE("setMeetNotice"),
    SENDREDPACK("sendRedPack"),
    GRABREDPACK("grabRedPack"),
    GETREDPACKINFO("getRedPackInfo"),
    GETMYREDPACK("getMyRedPack"),
    GETGROUPREDPACK("getGroupRedPack"),
    OPENGROUPWHERE("openGroupWhere"),
    CLOSEGROUPWHERE("closeGroupWhere"),
    SETTINGMYGROUP("settingMyGroup"),
    OPENENDMODEL("openEndModel"),
    CLOSEENDMODEL("closeEndModel"),
    GETGROUPREDPACKSTATICS("getGroupRedPackStatics"),
    GETMYREDPACKSTATICS("getMyRedPackStatics"),
    CLOSEMEETNULL("closeMeetNull"),
    SETMEETLATE("setMeetLate"),
    GETMEETLATE("getMeetLate"),
    GETNEARLYCIRCLE("getNearlyCircle"),
    SETTINGOPENPOS("settingOpenPos"),
    SETADDFRIENDNOTICE("setAddFriendNotice"),
    SETUSERDISABLED("setUserDisabled"),
    ASSIGNADDFRIEND("assignAddFriend"),
    ADDOTHERADDRESSLIST("addOtherAddressList"),
    SETJOINGROUP("setJoinGroup"),
    GETJOINGROUP("getJoinGroup"),
    SETDISABLEDJOINGROUP("setDisabledJoinGroup"),
    GETDISABLEDJOINGROUP("getDisabledJoinGroup"),
    LISTNOTICE("listNotice"),
    ASSIGNJOINGROUP("assignJoinGroup"),
    SENDGROUPMSG("sendGroupMsg"),
    SETTRAVELMODE("setTravelMode"),
    GETTRAVELMODE("getTravelMode"),
    SETMEETJOINER("setMeetJoiner"),
    DOUPLOADPOS("doUploadPos"),
    JOINGROUPBYCODE("joinGroupByCode"),
    GETCONFIG("getConfig"),
    /**
     * The name has an underscore but the string "uploadVideo" does not.
     */
    UPLOAD_VIDEO("uploadVideo"),
    HANDSELVIP("handselVip"),
    HANDSELZUO("handselZuo"),
    /**
     * The string carries a V2 suffix that the constant name lacks.
     */
    LISTMYWISH("listMyWishV2"),
    PUBLISHMYWISH("publishMyWish"),
    UPDATEUSERPASS("updateUserPass"),
    /**
     * From here through GetMyMeetGroups the strings begin with an uppercase letter. String
     * comparison in Java is case-sensitive, so "listUserGoldDetails" would not match.
     */
    LISTUSERGOLDDETAILS("ListUserGoldDetails"),
    REMOVEUSER("RemoveUser"),
    GIVEUSERGOLD("GiveUserGold"),
    SETWISHSTATUS("SetWishStatus"),
    GETMYMEETGROUPS("GetMyMeetGroups"),
    OPENMANAGER("openManager"),
    BUYFIXED("buyFixed"),
    GETGROUPWELFAREINFO("getGroupWelfareInfo"),
    /**
     * The string is "openGroupWelfare", which differs in spelling from the constant name, and the
     * same holds for the next constant.
     */
    OPENGROUPWELFAARE("openGroupWelfare"),
    CLOSEGROUPWELFAARE("closeGroupWelfare"),
    WITHDRAWWELFARE("withdrawWelfare"),
    LISTWELFAREGOODS("listWelfareGoods"),
    BUYWELFAREGOODS("buyWelfareGoods"),
    LISTGROUPWELFARE("listGroupWelfare"),
    HANDLEAPPLY("handleApply"),
    LISTGROUPWELFAREAPPLY("listGroupWelfareApply"),
    LISTWELFARERANKS("listWelfareRanks"),
    GETTODAYTRACE("getTodayTrace"),
    GETTOTALTRACE("getTotalTrace"),
    GETUSERTODAYTRACE("getUserTodayTrace"),
    GETUSERTOTALTRACE("getUserTotalTrace"),
    EXCHANGETRACE("exchangeTrace"),
    GETTRACERANK("getTraceRank"),
    /**
     * The string "getCaptchaCode" is not a case change of the constant name.
     */
    GETCAPTCHCODE("getCaptchaCode"),
    GETVALIDSHORTCODENEW("getValidShortCodeNew"),
    /**
     * The string "userAuth" has no "get" prefix. The semicolon ends the constant list.
     */
    GETUSERAUTH("userAuth");



    /**
     * Private, and assigned only in the constructor, so each constant keeps the string it was
     * declared with.
     */
    private String type;
    /**
     * Enum constructors are implicitly private and run once per constant when the enum class is
     * initialized.
     */
    ActionType(String type){
        this.type = type;
    }

    /**
     * Returns the declared string, not the constant name; name() and the default toString give the
     * name instead. Because valueOf matches names, finding a constant from a string such as
     * "userAuth" means comparing against getType.
     */
    public String getType() {
        return type;
    }
}
