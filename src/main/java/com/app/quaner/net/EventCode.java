/*
 * Gives each event kind a distinct int code by pre-incrementing one private counter while the
 * class initializes, so the codes run 1, 2, 3 and onward in declaration order. A code depends only
 * on its position in the list. Adding, removing or reordering a declaration therefore renumbers
 * every constant after it, so a number written down in one build can name a different event in
 * another.
 */
package com.app.quaner.net;

public class EventCode {

    /**
     * Counter shared by every initializer below. It starts at 0, so the first code is 1 and no
     * constant ever equals 0. After class initialization it holds 157, the number of constants,
     * and nothing in this class changes it again.
     */
    private static int BASECODE = 0 ;

    /**
     * Pre-increment yields the new value: BASECODE goes from 0 to 1 and HTTP_LOGINSYSTEM gets 1.
     * Static initializers run top to bottom, so each following constant is exactly one more than
     * the one above it.
     */
    public static final int HTTP_LOGINSYSTEM = ++BASECODE;
    /**
     * Value 2. The initializer reads a mutable field, so these are not compile-time constants:
     * they cannot be used as case labels in a switch, and other classes read them at run time
     * rather than having the numbers inlined.
     */
    public static final int HTTP_GETVALIDSHORTCODE = ++BASECODE;
    public static final int HTTP_GETBACKPWD = ++BASECODE;
    public static final int HTTP_GETADDRESSLIST = ++BASECODE;
    public static final int HTTP_UPLOADADDRESSLIST = ++BASECODE;
    public static final int HTTP_LISTMYGROUP = ++BASECODE;
    public static final int HTTP_JOINGROUPBYCODE = ++BASECODE;
    public static final int HTTP_CREATEFRIENDGROUP = ++BASECODE;
    public static final int HTTP_GETUSERINFO = ++BASECODE;
    public static final int HTTP_UPDATEUSERINFO = ++BASECODE;
    public static final int HTTP_GETGROUPBYID = ++BASECODE;
    public static final int HTTP_GETGROUPCODE = ++BASECODE;
    public static final int HTTP_GETUSERBYID = ++BASECODE;
    /**
     * HTTP_UPLOAD is 14; HTTP_UPLOAD_VIDEO further down is a separate code, 123.
     */
    public static final int HTTP_UPLOAD = ++BASECODE;
    public static final int HTTP_SETMEETUSERLOCUS = ++BASECODE;
    public static final int HTTP_SETMEETLOCATION = ++BASECODE;
    public static final int HTTP_CLOSEPOINTMODEL = ++BASECODE;
    public static final int HTTP_OPENPOINTMODEL = ++BASECODE;
    public static final int HTTP_UPDATEMYGROUPINFO = ++BASECODE;
    public static final int HTTP_SETUSERPOS = ++BASECODE;
    public static final int HTTP_GETMEETUSERPOS = ++BASECODE;
    public static final int HTTP_LISTMEETUSERS = ++BASECODE;
    public static final int HTTP_SETMEETUSERS = ++BASECODE;
    public static final int HTTP_GETGROUPUSERS = ++BASECODE;
    public static final int HTTP_ADDFRIENDGROUPMEMBER = ++BASECODE;
    public static final int HTTP_GETJOINMEETUSERLOCUS = ++BASECODE;
    public static final int HTTP_GETADVERTS = ++BASECODE;
    public static final int HTTP_CHECKANDGETUSERWALLET = ++BASECODE;
    public static final int HTTP_OPENUSERWALLET = ++BASECODE;
    public static final int HTTP_SETUSERWALLETPWD = ++BASECODE;
    /**
     * HTTP_WALLETCHARGEALI is 31 and HTTP_USERWALLETCHARGEWX is 32. Any code equals its position
     * in this list counted from 1, which is the line's place among the declarations.
     */
    public static final int HTTP_WALLETCHARGEALI = ++BASECODE;
    public static final int HTTP_USERWALLETCHARGEWX = ++BASECODE;
    public static final int HTTP_WITHDRAWALUSERMONEY = ++BASECODE;
    public static final int HTTP_TURNOUTWALLET = ++BASECODE;
    public static final int HTTP_LISTUSERWALLETDETAILS = ++BASECODE;
    public static final int HTTP_GETUSERWALLETPWD = ++BASECODE;
    public static final int HTTP_DELETEMYGROUP = ++BASECODE;
    public static final int HTTP_QUITMYFRIENDGROUP = ++BASECODE;
    public static final int HTTP_LISTALLFRIENDCIRCLE = ++BASECODE;
    public static final int HTTP_GETGROUPBYIDS = ++BASECODE;
    public static final int HTTP_GETUSERBYIDS = ++BASECODE;
    public static final int HTTP_GETUSERZUO = ++BASECODE;
    /**
     * Inserting a declaration above this one would move HTTP_GETZUOCATEGORY from 43 to 44 and
     * shift every later code by one. Anything that compares against a stored number rather than
     * the constant would then match the wrong event.
     */
    public static final int HTTP_GETZUOCATEGORY = ++BASECODE;
    public static final int HTTP_GETZUOBYCATEGORY = ++BASECODE;
    public static final int HTTP_ZFZUO = ++BASECODE;
    public static final int HTTP_SETUSERZUO = ++BASECODE;
    public static final int HTTP_GETVIPLIST = ++BASECODE;
    public static final int HTTP_GETSVIPLIST = ++BASECODE;
    public static final int HTTP_ZFVIP = ++BASECODE;
    public static final int HTTP_GETMEETINUSER = ++BASECODE;
    public static final int HTTP_GETMEETVISITUSER = ++BASECODE;
    public static final int HTTP_UPDATEUSERAREA = ++BASECODE;
    public static final int HTTP_PUBLISHMYFRIENDCIRCLE = ++BASECODE;
    public static final int HTTP_REMOVEMYFRIENDCIRCLE = ++BASECODE;
    public static final int HTTP_COMMENDFRIENDCIRCLE = ++BASECODE;
    public static final int HTTP_EVALUATEFRIENDCIRCLE = ++BASECODE;
    public static final int HTTP_REVERTEVALUATEFRIENDCIRCLE = ++BASECODE;
    public static final int HTTP_LISTMYFRIENDCIRCLE = ++BASECODE;
    public static final int HTTP_UPDATEBG = ++BASECODE;
    public static final int HTTP_GETADDRESSLISTSINGLE = ++BASECODE;
    public static final int HTTP_UPDATEADDRESSLISTNAME = ++BASECODE;
    public static final int HTTP_LISTHISFRIENDCIRCLE = ++BASECODE;
    public static final int HTTP_SETMYADDRESSLIST = ++BASECODE;
    public static final int HTTP_DELADDRESSLIST = ++BASECODE;
    public static final int HTTP_GETGROUPWALLETINFO = ++BASECODE;
    public static final int HTTP_LISTGROUPWALLETYS = ++BASECODE;
    public static final int HTTP_LISTGROUPWALLETUSERYS = ++BASECODE;
    public static final int HTTP_GROUPWALLETSHARE = ++BASECODE;
    public static final int HTTP_ASSIGNGROUPWALLET = ++BASECODE;
    public static final int HTTP_VALIDWALLETPWD = ++BASECODE;
    public static final int HTTP_GROUPWALLETDONATE = ++BASECODE;
    public static final int HTTP_GROUPWALLETFINE = ++BASECODE;
    public static final int HTTP_LISTGROUPWALLETDETAILS = ++BASECODE;
    public static final int HTTP_GROUPWALLETSETTING = ++BASECODE;
    public static final int HTTP_GETGROUPWALLETSETTING = ++BASECODE;
    public static final int HTTP_ASSIGNURGE = ++BASECODE;
    public static final int HTTP_LISTUSERWALLETYF = ++BASECODE;
    public static final int HTTP_USERWALLETYFPAY = ++BASECODE;
    public static final int HTTP_LISTUSERASSIGNSTATUS = ++BASECODE;
    public static final int HTTP_DOSIGN = ++BASECODE;
    public static final int HTTP_DOASSIGN = ++BASECODE;
    public static final int HTTP_GROUPWALLETTURNOUT = ++BASECODE;
    public static final int HTTP_ASSIGNSTATUS = ++BASECODE;
    public static final int HTTP_NOTIFYUSER = ++BASECODE;
    public static final int HTTP_DONOTASSIGN = ++BASECODE;
    public static final int HTTP_SETMEETNOTICE = ++BASECODE;
    /**
     * HTTP_SENDREDPACK is 87 and HTTP_GRABREDPACK is 88; neighbouring declarations always differ
     * by exactly one, with no gaps or repeats.
     */
    public static final int HTTP_SENDREDPACK = ++BASECODE;
    public static final int HTTP_GRABREDPACK = ++BASECODE;
    public static final int HTTP_GETREDPACKINFO = ++BASECODE;
    public static final int HTTP_GETMYREDPACK = ++BASECODE;
    public static final int HTTP_GETGROUPREDPACK = ++BASECODE;
    public static final int HTTP_OPENGROUPWHERE = ++BASECODE;
    public static final int HTTP_CLOSEGROUPWHERE = ++BASECODE;
    /**
     * The four HTTP_SETTINGMYGROUP_* entries take 94 through 97. Open and close, with or without
     * disturb, are four separate codes, not one code with a flag.
     */
    public static final int HTTP_SETTINGMYGROUP_OPEN = ++BASECODE;
    public static final int HTTP_SETTINGMYGROUP_CLOSE = ++BASECODE;
    public static final int HTTP_SETTINGMYGROUP_CLOSE_DISTURB = ++BASECODE;
    public static final int HTTP_SETTINGMYGROUP_OPEN_DISTURB = ++BASECODE;
    public static final int HTTP_OPENENDMODEL = ++BASECODE;
    public static final int HTTP_CLOSEENDMODEL = ++BASECODE;
    public static final int HTTP_GETGROUPREDPACKSTATICS = ++BASECODE;
    public static final int HTTP_GETMYREDPACKSTATICS = ++BASECODE;
    public static final int HTTP_CLOSEMEETNULL = ++BASECODE;
    public static final int HTTP_SETMEETLATE = ++BASECODE;
    public static final int HTTP_GETMEETLATE = ++BASECODE;
    public static final int HTTP_GETNEARLYCIRCLE = ++BASECODE;
    public static final int HTTP_SETTINGOPENPOS = ++BASECODE;
    public static final int HTTP_SETADDFRIENDNOTICE = ++BASECODE;
    public static final int HTTP_SETUSERDISABLED = ++BASECODE;
    public static final int HTTP_ASSIGNADDFRIEND = ++BASECODE;
    public static final int HTTP_ADDOTHERADDRESSLIST = ++BASECODE;
    public static final int HTTP_SETJOINGROUP = ++BASECODE;
    public static final int HTTP_GETJOINGROUP = ++BASECODE;
    public static final int HTTP_SETDISABLEDJOINGROUP = ++BASECODE;
    public static final int HTTP_GETDISABLEDJOINGROUP = ++BASECODE;
    public static final int HTTP_LISTNOTICE = ++BASECODE;
    public static final int HTTP_ASSIGNJOINGROUP = ++BASECODE;
    public static final int HTTP_SENDGROUPMSG = ++BASECODE;
    public static final int HTTP_SETTRAVELMODE = ++BASECODE;
    public static final int HTTP_GETTRAVELMODE = ++BASECODE;
    public static final int HTTP_SETMEETJOINER = ++BASECODE;
    public static final int HTTP_DOUPLOADPOS = ++BASECODE;
    public static final int HTTP_GETCONFIG = ++BASECODE;
    public static final int HTTP_UPLOAD_VIDEO = ++BASECODE;
    public static final int HTTP_HANDSELVIP = ++BASECODE;
    public static final int HTTP_HANDSELZUO = ++BASECODE;
    public static final int HTTP_LISTMYWISH = ++BASECODE;
    public static final int HTTP_PUBLISHMYWISH = ++BASECODE;
    public static final int HTTP_UPDATEUSERPASS = ++BASECODE;
    public static final int HTTP_LISTUSERGOLDDETAILS = ++BASECODE;
    public static final int HTTP_REMOVEUSER = ++BASECODE;
    public static final int HTTP_GIVEUSERGOLD = ++BASECODE;
    public static final int HTTP_SETWISHSTATUS = ++BASECODE;
    public static final int HTTP_GETMYMEETGROUPS = ++BASECODE;
    public static final int HTTP_OPENMANAGER = ++BASECODE;
    public static final int HTTP_BUYFIXED = ++BASECODE;
    public static final int HTTP_GETGROUPWELFAREINFO = ++BASECODE;
    /**
     * HTTP_OPENGROUPWELFAARE is 137 and HTTP_CLOSEGROUPWELFAARE is 138. Renaming either would
     * change only the identifier, not the number, as long as its position stays the same.
     */
    public static final int HTTP_OPENGROUPWELFAARE = ++BASECODE;
    public static final int HTTP_CLOSEGROUPWELFAARE = ++BASECODE;
    public static final int HTTP_WITHDRAWWELFARE = ++BASECODE;
    public static final int HTTP_LISTWELFAREGOODS = ++BASECODE;
    public static final int HTTP_BUYWELFAREGOODS = ++BASECODE;
    public static final int HTTP_LISTGROUPWELFARE = ++BASECODE;
    public static final int HTTP_HANDLEAPPLY = ++BASECODE;
    public static final int HTTP_LISTGROUPWELFAREAPPLY = ++BASECODE;
    public static final int HTTP_LISTWELFARERANKS = ++BASECODE;
    public static final int HTTP_GETTODAYTRACE  = ++BASECODE;
    public static final int HTTP_GETTOTALTRACE = ++BASECODE;
    public static final int HTTP_GETUSERTODAYTRACE = ++BASECODE;
    public static final int HTTP_GETUSERTOTALTRACE = ++BASECODE;
    public static final int HTTP_EXCHANGETRACE = ++BASECODE;
    public static final int HTTP_GETTRACERANK = ++BASECODE;
    /**
     * The login and registration variants take 152 through 155. HTTP_GETVALIDSHORTCODENEW, at 156,
     * is distinct from HTTP_GETVALIDSHORTCODE, which is 2.
     */
    public static final int HTTP_LOGINCODESYSTEM = ++BASECODE;
    public static final int HTTP_LOGINPASSSYSTEM = ++BASECODE;
    public static final int HTTP_REGISTERSYSTEM = ++BASECODE;
    public static final int HTTP_GETCAPTCHACODE = ++BASECODE;
    public static final int HTTP_GETVALIDSHORTCODENEW = ++BASECODE;
    /**
     * Last code, 157, which is also BASECODE's final value. A new entry appended after this line
     * would get 158 without renumbering any existing code, unlike an insertion higher up.
     */
    public static final int HTTP_USERAUTH = ++BASECODE;
}
