/*
 * Binds each HTTP-related event code to the object that will handle it, by registering runner
 * instances with the app's event manager. The single static method takes no input and returns
 * nothing. Every statement fetches the manager through getInstance, then passes one EventCode
 * constant and a newly constructed runner from the httprunner subpackage. The mapping it builds
 * lives in the manager, not in this class. That mapping covers login, contacts, groups, meetings,
 * wallets, red packets, posts, VIP, welfare and trace requests, so init must run before code that
 * raises any of these codes and expects a handler.
 */
package com.app.quaner.net;

import com.app.quaner.net.httprunner.AddFriendGroupMemberHttpRunner;
import com.app.quaner.net.httprunner.AddOtherAddressListHttpRunner;
import com.app.quaner.net.httprunner.AssignAddFriendHttpRunner;
import com.app.quaner.net.httprunner.AssignGroupWalletHttpRunner;
import com.app.quaner.net.httprunner.AssignJoinGroupHttpRunner;
import com.app.quaner.net.httprunner.AssignStatusHttpRunner;
import com.app.quaner.net.httprunner.AssignUrgeHttpRunner;
import com.app.quaner.net.httprunner.BuyFixedHttpRunner;
import com.app.quaner.net.httprunner.BuyWelfareGoodsHttpRunner;
import com.app.quaner.net.httprunner.CheckAndGetUserWalletHttpRunner;
import com.app.quaner.net.httprunner.CloseEndModelHttpRunner;
import com.app.quaner.net.httprunner.CloseGroupWelfareHttpRunner;
import com.app.quaner.net.httprunner.CloseGroupWhereHttpRunner;
import com.app.quaner.net.httprunner.CloseMeetNullHttpRunner;
import com.app.quaner.net.httprunner.ClosePointModelHttpRunner;
import com.app.quaner.net.httprunner.CommendFriendCircleHttpRunner;
import com.app.quaner.net.httprunner.CreateFriendGroupHttpRunner;
import com.app.quaner.net.httprunner.DelAddressListHttpRunner;
import com.app.quaner.net.httprunner.DeleteMyGroupHttpRunner;
import com.app.quaner.net.httprunner.DoAssignHttpRunner;
import com.app.quaner.net.httprunner.DoNotAssignHttpRunner;
import com.app.quaner.net.httprunner.DoSignHttpRunner;
import com.app.quaner.net.httprunner.DoUploadPoSHttpRunner;
import com.app.quaner.net.httprunner.EvaluateFriendCircleHttpRunner;
import com.app.quaner.net.httprunner.ExchangeTraceHttpRunner;
import com.app.quaner.net.httprunner.GetAddressListHttpRunner;
import com.app.quaner.net.httprunner.GetAddressListSingleHttpRunner;
import com.app.quaner.net.httprunner.GetAdvertsHttpRunner;
import com.app.quaner.net.httprunner.GetBackPwdHttpRunner;
import com.app.quaner.net.httprunner.GetCaptchaCodeHttpRunner;
import com.app.quaner.net.httprunner.GetConfigHttpRunner;
import com.app.quaner.net.httprunner.GetDisabledJoinGroupHttpRunner;
import com.app.quaner.net.httprunner.GetGroupByIdHttpRunner;
import com.app.quaner.net.httprunner.GetGroupByIdsHttpRunner;
import com.app.quaner.net.httprunner.GetGroupCodeHttpRunner;
import com.app.quaner.net.httprunner.GetGroupRedPackHttpRunner;
import com.app.quaner.net.httprunner.GetGroupRedPackStaticsHttpRunner;
import com.app.quaner.net.httprunner.GetGroupUsersHttpRunner;
import com.app.quaner.net.httprunner.GetGroupWalletInfoHttpRunner;
import com.app.quaner.net.httprunner.GetGroupWalletSettingHttpRunner;
import com.app.quaner.net.httprunner.GetGroupWelfareInfoHttpRunner;
import com.app.quaner.net.httprunner.GetJoinGroupHttpRunner;
import com.app.quaner.net.httprunner.GetJoinMeetUserLocusHttpRunner;
import com.app.quaner.net.httprunner.GetMeetInUserHttpRunner;
import com.app.quaner.net.httprunner.GetMeetLateHttpRunner;
import com.app.quaner.net.httprunner.GetMeetUserPosHttpRunner;
import com.app.quaner.net.httprunner.GetMeetVisitUserHttpRunner;
import com.app.quaner.net.httprunner.GetMyMeetGroupsHttpRunner;
import com.app.quaner.net.httprunner.GetMyRedPackHttpRunner;
import com.app.quaner.net.httprunner.GetMyRedPackStaticsHttpRunner;
import com.app.quaner.net.httprunner.GetNearlyCircleHttpRunner;
import com.app.quaner.net.httprunner.GetRedPackInfoHttpRunner;
import com.app.quaner.net.httprunner.GetTodayTraceHttpRunner;
import com.app.quaner.net.httprunner.GetTotalTraceHttpRunner;
import com.app.quaner.net.httprunner.GetTraceRankHttpRunner;
import com.app.quaner.net.httprunner.GetTravelModeHttpRunner;
import com.app.quaner.net.httprunner.GetUserByIdHttpRunner;
import com.app.quaner.net.httprunner.GetUserByIdsHttpRunner;
import com.app.quaner.net.httprunner.GetUserInfoHttpRunner;
import com.app.quaner.net.httprunner.GetUserTodayTraceHttpRunner;
import com.app.quaner.net.httprunner.GetUserTotalTraceHttpRunner;
import com.app.quaner.net.httprunner.GetUserWalletPwdHttpRunner;
import com.app.quaner.net.httprunner.GetUserZuoHttpRunner;
import com.app.quaner.net.httprunner.GetValidShortCodeHttpRunner;
import com.app.quaner.net.httprunner.GetValidShortCodeNewHttpRunner;
import com.app.quaner.net.httprunner.GetVipListHttpRunner;
import com.app.quaner.net.httprunner.GetZuoByCategoryHttpRunner;
import com.app.quaner.net.httprunner.GetZuoCategoryHttpRunner;
import com.app.quaner.net.httprunner.GiveUserGoldHttpRunner;
import com.app.quaner.net.httprunner.GrabRedPackHttpRunner;
import com.app.quaner.net.httprunner.GroupWalletDonateHttpRunner;
import com.app.quaner.net.httprunner.GroupWalletFineHttpRunner;
import com.app.quaner.net.httprunner.GroupWalletSettingHttpRunner;
import com.app.quaner.net.httprunner.GroupWalletShareHttpRunner;
import com.app.quaner.net.httprunner.GroupWalletTurnOutHttpRunner;
import com.app.quaner.net.httprunner.HandleApplyHttpRunner;
import com.app.quaner.net.httprunner.HandselVipHttpRunner;
import com.app.quaner.net.httprunner.HandselZuoHttpRunner;
import com.app.quaner.net.httprunner.JoinGroupByCodeHttpRunner;
import com.app.quaner.net.httprunner.ListAllFriendCircleHttpRunner;
import com.app.quaner.net.httprunner.ListGroupWalletDetailsHttpRunner;
import com.app.quaner.net.httprunner.ListGroupWalletUserYsHttpRunner;
import com.app.quaner.net.httprunner.ListGroupWalletYsHttpRunner;
import com.app.quaner.net.httprunner.ListGroupWelfareApplyHttpRunner;
import com.app.quaner.net.httprunner.ListGroupWelfareHttpRunner;
import com.app.quaner.net.httprunner.ListHisFriendCircleHttpRunner;
import com.app.quaner.net.httprunner.ListMeetUsersHttpRunner;
import com.app.quaner.net.httprunner.ListMyFriendCircleHttpRunner;
import com.app.quaner.net.httprunner.ListMyGroupHttpRunner;
import com.app.quaner.net.httprunner.ListMyWishHttpRunner;
import com.app.quaner.net.httprunner.ListNoticeHttpRunner;
import com.app.quaner.net.httprunner.ListUserAssignStatusHttpRunner;
import com.app.quaner.net.httprunner.ListUserGoldDetailsHttpRunner;
import com.app.quaner.net.httprunner.ListUserWalletDetailsHttpRunner;
import com.app.quaner.net.httprunner.ListUserWalletYfHttpRunner;
import com.app.quaner.net.httprunner.ListWelfareGoodsHttpRunner;
import com.app.quaner.net.httprunner.ListWelfareRanksHttpRunner;
import com.app.quaner.net.httprunner.LoginSystemHttpRunner;
import com.app.quaner.net.httprunner.NotifyUserHttpRunner;
import com.app.quaner.net.httprunner.OpenEndModelHttpRunner;
import com.app.quaner.net.httprunner.OpenGroupWelfareHttpRunner;
import com.app.quaner.net.httprunner.OpenGroupWhereHttpRunner;
import com.app.quaner.net.httprunner.OpenManagerRunner;
import com.app.quaner.net.httprunner.OpenPointModelHttpRunner;
import com.app.quaner.net.httprunner.OpenUserWalletHttpRunner;
import com.app.quaner.net.httprunner.PublishMyFriendCircleHttpRunner;
import com.app.quaner.net.httprunner.PublishMyWishHttpRunner;
import com.app.quaner.net.httprunner.QuitMyFriendGroupHttpRunner;
import com.app.quaner.net.httprunner.RemoveMyFriendCircleHttpRunner;
import com.app.quaner.net.httprunner.RemoveUserHttpRunner;
import com.app.quaner.net.httprunner.RevertEvaluateFriendCircleHttpRunner;
import com.app.quaner.net.httprunner.SendGroupMsgHttpRunner;
import com.app.quaner.net.httprunner.SendRedPackHttpRunner;
import com.app.quaner.net.httprunner.SetAddFriendNoticeHttpRunner;
import com.app.quaner.net.httprunner.SetDisabledJoinGroupHttpRunner;
import com.app.quaner.net.httprunner.SetJoinGroupHttpRunner;
import com.app.quaner.net.httprunner.SetMeetJoinerHttpRunner;
import com.app.quaner.net.httprunner.SetMeetLateHttpRunner;
import com.app.quaner.net.httprunner.SetMeetLocationHttpRunner;
import com.app.quaner.net.httprunner.SetMeetNoticeHttpRunner;
import com.app.quaner.net.httprunner.SetMeetUserLocusHttpRunner;
import com.app.quaner.net.httprunner.SetMeetUsersHttpRunner;
import com.app.quaner.net.httprunner.SetMyAddressListHttpRunner;
import com.app.quaner.net.httprunner.SetTravelModeHttpRunner;
import com.app.quaner.net.httprunner.SetUserDisabledHttpRunner;
import com.app.quaner.net.httprunner.SetUserPosHttpRunner;
import com.app.quaner.net.httprunner.SetUserWalletPwdHttpRunner;
import com.app.quaner.net.httprunner.SetUserZuoHttpRunner;
import com.app.quaner.net.httprunner.SetWishStatusHttpRunner;
import com.app.quaner.net.httprunner.SettingMyGroupHttpRunner;
import com.app.quaner.net.httprunner.SettingOpenPosHttpRunner;
import com.app.quaner.net.httprunner.TurnOutWalletHttpRunner;
import com.app.quaner.net.httprunner.UpdateAddressListNameHttpRunner;
import com.app.quaner.net.httprunner.UpdateBgHttpRunner;
import com.app.quaner.net.httprunner.UpdateMyGroupInfoHttpRunner;
import com.app.quaner.net.httprunner.UpdateUserAreaHttpRunner;
import com.app.quaner.net.httprunner.UpdateUserInfoHttpRunner;
import com.app.quaner.net.httprunner.UpdateUserPassHttpRunner;
import com.app.quaner.net.httprunner.UploadAddressListHttpRunner;
import com.app.quaner.net.httprunner.UploadHttpRunner;
import com.app.quaner.net.httprunner.UploadVideoHttpRunner;
import com.app.quaner.net.httprunner.UserAuthHttpRunner;
import com.app.quaner.net.httprunner.UserWalletChargeWxHttpRunner;
import com.app.quaner.net.httprunner.UserWalletYfPayHttpRunner;
import com.app.quaner.net.httprunner.ValidWalletPwdHttpRunner;
import com.app.quaner.net.httprunner.WalletChargeAliHttpRunner;
import com.app.quaner.net.httprunner.WithdrawWelfareHttpRunner;
import com.app.quaner.net.httprunner.WithdrawalUserMoneyHttpRunner;
import com.app.quaner.net.httprunner.ZfVipHttpRunner;
import com.app.quaner.net.httprunner.ZfZuoHttpRunner;

/**
 * Has no fields and is never instantiated by the shown code. Its only contribution is the static
 * registration below, so the table of which code goes to which runner exists only inside the event
 * manager once init has run. AndroidEventManager and EventCode are used without imports, so by
 * Java's name rules they resolve from this same package.
 */
public class NetUtils {

    /**
     * Walks a fixed list of event codes in source order. For each code it calls
     * registerEventRunner on the manager with a fresh runner object, so the manager can later
     * route an event carrying that code to that runner. Nothing is read from or returned to the
     * caller. Each call constructs a new set of runner instances, so calling init a second time
     * builds a second set, and what the manager does with a code it already holds is decided by
     * registerEventRunner. Callers should run it once, early, before any of these codes is raised.
     */
    public static void init() {
        // The login, quick-login, password-login and register codes all get a
        // LoginSystemHttpRunner, each its own instance. Because one class serves four codes,
        // whatever differs between these requests has to be decided inside that class from the
        // event it is given. A change to LoginSystemHttpRunner therefore affects all four flows at
        // once. A further login variant needs its own EventCode constant and another line here, or
        // this method gives it no runner.
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_LOGINSYSTEM, new LoginSystemHttpRunner());//登录请求
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_LOGINCODESYSTEM, new LoginSystemHttpRunner());//快速登录请求
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_LOGINPASSSYSTEM, new LoginSystemHttpRunner());//密码登录请求
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_REGISTERSYSTEM, new LoginSystemHttpRunner());//注册请求
        // Password recovery and three separate code-fetching requests follow. Each has its own
        // constant and runner class, so the register code, the general code and the login captcha
        // are not interchangeable at this level. Raising one code never reaches another's runner.
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_GETBACKPWD, new GetBackPwdHttpRunner());//找回密码
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_GETVALIDSHORTCODE, new GetValidShortCodeHttpRunner());//注册验证码
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_GETVALIDSHORTCODENEW, new GetValidShortCodeNewHttpRunner());//获取验证码
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_GETCAPTCHACODE, new GetCaptchaCodeHttpRunner());//登录验证码
        // Contact-list, friend-group and profile requests are registered from here. Reading and
        // writing the same data go through distinct codes and runner classes, such as
        // HTTP_GETUSERINFO and HTTP_UPDATEUSERINFO. Nothing in this table links such a pair, so a
        // read followed by a write is two separate events.
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_GETADDRESSLIST, new GetAddressListHttpRunner());//获取手机通讯录
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_UPLOADADDRESSLIST, new UploadAddressListHttpRunner());//上传手机通讯录
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_LISTMYGROUP, new ListMyGroupHttpRunner());//获取我的好友分组
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_CREATEFRIENDGROUP, new CreateFriendGroupHttpRunner());//创建好友分组
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_GETUSERINFO, new GetUserInfoHttpRunner());//获取系统当前登录用户所有信息
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_UPDATEUSERINFO, new UpdateUserInfoHttpRunner());//修改用户信息
        // These are single-id lookups for a group and a user. The batch lookups HTTP_GETGROUPBYIDS
        // and HTTP_GETUSERBYIDS are registered further down with different runner classes, so one
        // id and several ids never share a handler here.
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_GETGROUPBYID, new GetGroupByIdHttpRunner());//根据好友分组id获取好友分组信息
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_GETUSERBYID, new GetUserByIdHttpRunner());//通过id获取用户信息
        // Multi-image upload has its own code and runner. Video upload is registered near the end
        // under HTTP_UPLOAD_VIDEO with UploadVideoHttpRunner, so the two kinds of upload are
        // handled apart.
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_UPLOAD, new UploadHttpRunner());//多图上传
        // Meeting position and track requests begin here. Setting a user's meeting track and
        // reading the tracks of meeting participants are separate registrations, SetMeetUserLocus
        // here and GetJoinMeetUserLocus a few lines down. Setting and listing meeting users are
        // likewise split between SetMeetUsers and ListMeetUsers.
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_SETMEETUSERLOCUS, new SetMeetUserLocusHttpRunner());//设置会议中的位置
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_SETMEETLOCATION, new SetMeetLocationHttpRunner());//设置会议地点
        // The open and close forms of the point model are two codes, each with its own runner
        // class, rather than one code with a flag. The same split recurs for the group-where,
        // end-model and group-welfare switches below. A caller therefore chooses the state by
        // choosing which code to raise.
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_OPENPOINTMODEL, new OpenPointModelHttpRunner());
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_CLOSEPOINTMODEL, new ClosePointModelHttpRunner());
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_UPDATEMYGROUPINFO, new UpdateMyGroupInfoHttpRunner());//修改群信息
        // HTTP_SETUSERPOS is distinct from HTTP_DOUPLOADPOS, registered near the end with
        // DoUploadPoSHttpRunner. The two position requests go to different runners.
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_SETUSERPOS, new SetUserPosHttpRunner());//设置用户位置
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_GETMEETUSERPOS, new GetMeetUserPosHttpRunner());//获取会议中人的位置信息
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_LISTMEETUSERS, new ListMeetUsersHttpRunner());//获取会议中人员信息
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_SETMEETUSERS, new SetMeetUsersHttpRunner());//设置会议中人员信息
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_GETGROUPUSERS, new GetGroupUsersHttpRunner());//获取群成员
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_ADDFRIENDGROUPMEMBER, new AddFriendGroupMemberHttpRunner());//添加群成员
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_GETJOINMEETUSERLOCUS, new GetJoinMeetUserLocusHttpRunner());//查询参与会议的用户轨迹
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_GETADVERTS, new GetAdvertsHttpRunner());//查询广告启动页
        // Personal wallet requests run from here to the password-set check. They cover looking up
        // the wallet, opening it, setting its payment password, two charge codes handled by the
        // Ali and Wx runner classes, withdrawal, transfer out and the statement list. Each charge
        // channel is its own code, so the channel is picked by the code that is raised, not by a
        // parameter seen here.
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_CHECKANDGETUSERWALLET, new CheckAndGetUserWalletHttpRunner());//查询用户的钱包账户
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_OPENUSERWALLET, new OpenUserWalletHttpRunner());//开通个人钱包
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_SETUSERWALLETPWD, new SetUserWalletPwdHttpRunner());//设置支付密码
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_WALLETCHARGEALI, new WalletChargeAliHttpRunner());//充值
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_USERWALLETCHARGEWX, new UserWalletChargeWxHttpRunner());
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_WITHDRAWALUSERMONEY, new WithdrawalUserMoneyHttpRunner());
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_TURNOUTWALLET, new TurnOutWalletHttpRunner());
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_LISTUSERWALLETDETAILS, new ListUserWalletDetailsHttpRunner());//查询用户钱包流水
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_GETUSERWALLETPWD, new GetUserWalletPwdHttpRunner());//查询用户是否设置钱包密码
        // Deleting a group chat and quitting one are two codes with two runner classes, so these
        // actions never share a handler here.
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_DELETEMYGROUP, new DeleteMyGroupHttpRunner());//删除群聊天
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_QUITMYFRIENDGROUP, new QuitMyFriendGroupHttpRunner());//退出群聊天
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_LISTALLFRIENDCIRCLE, new ListAllFriendCircleHttpRunner());//广场动态列表
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_GETGROUPBYIDS, new GetGroupByIdsHttpRunner());//查询群聊天信息
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_GETUSERBYIDS, new GetUserByIdsHttpRunner());//查询群聊天人员信息
        // Zuo requests: a user's current one, the categories, items within a category, payment and
        // setting. Payment (ZfZuo) and setting (SetUserZuo) are separate registrations, so this
        // table gives no single runner that pays and applies together.
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_GETUSERZUO, new GetUserZuoHttpRunner());//查询用户座驾
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_GETZUOCATEGORY, new GetZuoCategoryHttpRunner());//查询座驾分类信息
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_GETZUOBYCATEGORY, new GetZuoByCategoryHttpRunner());//查询分类座驾信息
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_ZFZUO, new ZfZuoHttpRunner());//座驾支付
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_SETUSERZUO, new SetUserZuoHttpRunner());//设置用户座驾
        // HTTP_GETVIPLIST and HTTP_GETSVIPLIST both map to GetVipListHttpRunner, each with a new
        // instance. The two lists can only differ through logic inside that one class, and editing
        // it changes both. Payment for either list is then routed through the single HTTP_ZFVIP
        // code.
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_GETVIPLIST, new GetVipListHttpRunner());//获取普通vip列表
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_GETSVIPLIST, new GetVipListHttpRunner());//获取商务vip列表
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_ZFVIP, new ZfVipHttpRunner());//vip规则支付
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_GETMEETINUSER, new GetMeetInUserHttpRunner());//获取会议中的人
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_GETMEETVISITUSER, new GetMeetVisitUserHttpRunner());//获取会议中查看游客
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_UPDATEUSERAREA, new UpdateUserAreaHttpRunner());//更新用户区域
        // Friend-circle requests: publish, remove, like, comment, a revert-evaluate code with a
        // runner of its own, the user's own listing, background, and a friend's listing. Every
        // action is its own registration, so a new post action needs both a new EventCode constant
        // and a line here.
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_PUBLISHMYFRIENDCIRCLE, new PublishMyFriendCircleHttpRunner());//发布动态
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_REMOVEMYFRIENDCIRCLE, new RemoveMyFriendCircleHttpRunner());//删除动态
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_COMMENDFRIENDCIRCLE, new CommendFriendCircleHttpRunner());//点赞
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_EVALUATEFRIENDCIRCLE, new EvaluateFriendCircleHttpRunner());//评论
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_REVERTEVALUATEFRIENDCIRCLE, new RevertEvaluateFriendCircleHttpRunner());
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_LISTMYFRIENDCIRCLE, new ListMyFriendCircleHttpRunner());//列出自己的朋友圈
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_UPDATEBG, new UpdateBgHttpRunner());//设置背景
        // Per-contact requests: fetch one contact, rename, move into a friend group and delete.
        // Each has its own runner, so none of these steps implies another.
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_GETADDRESSLISTSINGLE, new GetAddressListSingleHttpRunner());//获取好友信息
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_UPDATEADDRESSLISTNAME, new UpdateAddressListNameHttpRunner());//修改备注名
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_LISTHISFRIENDCIRCLE, new ListHisFriendCircleHttpRunner());//查看好友的朋友圈
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_SETMYADDRESSLIST, new SetMyAddressListHttpRunner());//将好友加入分组
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_DELADDRESSLIST, new DelAddressListHttpRunner());//删除好友
        // Group wallet requests run from here to the group wallet transfer out. They cover info,
        // bill lists, shared and AA payments, password validation, donation, fine, detail list,
        // setting write and read, per-user list, urging, the payable list and its payment.
        // Password validation is its own code, separate from each payment code, so checking the
        // password and moving money are two requests in this table.
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_GETGROUPWALLETINFO, new GetGroupWalletInfoHttpRunner());//群聊天钱包基本信息
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_LISTGROUPWALLETYS, new ListGroupWalletYsHttpRunner());//获取账单流水列表
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_GROUPWALLETSHARE, new GroupWalletShareHttpRunner());//共用款
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_ASSIGNGROUPWALLET, new AssignGroupWalletHttpRunner());//AA款
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_VALIDWALLETPWD, new ValidWalletPwdHttpRunner());//验证钱包密码
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_GROUPWALLETDONATE, new GroupWalletDonateHttpRunner());//捐款
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_GROUPWALLETFINE, new GroupWalletFineHttpRunner());//罚款
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_LISTGROUPWALLETDETAILS, new ListGroupWalletDetailsHttpRunner());//群聊天钱包流水
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_GROUPWALLETSETTING, new GroupWalletSettingHttpRunner());//设置群钱包
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_GETGROUPWALLETSETTING, new GetGroupWalletSettingHttpRunner());//获取群钱包设置
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_LISTGROUPWALLETUSERYS, new ListGroupWalletUserYsHttpRunner());//列出单个用户的流水
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_ASSIGNURGE, new AssignUrgeHttpRunner());//支付催款
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_LISTUSERWALLETYF, new ListUserWalletYfHttpRunner());//列出用户应付款
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_USERWALLETYFPAY, new UserWalletYfPayHttpRunner());//支付应付款
        // The assignment and sign-off requests follow: list status, sign, assign, status, notify
        // and refuse each have a distinct code and runner. Signing (HTTP_DOSIGN) and refusing
        // (HTTP_DONOTASSIGN) are not one runner with a choice.
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_LISTUSERASSIGNSTATUS, new ListUserAssignStatusHttpRunner());
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_DOSIGN, new DoSignHttpRunner());//签收
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_DOASSIGN, new DoAssignHttpRunner());
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_GROUPWALLETTURNOUT, new GroupWalletTurnOutHttpRunner());//群钱包转出
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_ASSIGNSTATUS, new AssignStatusHttpRunner());
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_NOTIFYUSER, new NotifyUserHttpRunner());//通知好友签收
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_DONOTASSIGN, new DoNotAssignHttpRunner());//拒绝签收
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_SETMEETNOTICE, new SetMeetNoticeHttpRunner());//设置会议通知
        // Red packet requests: send, grab, info, mine and group. Their statistics counterparts are
        // registered a few lines down under HTTP_GETGROUPREDPACKSTATICS and
        // HTTP_GETMYREDPACKSTATICS with classes of their own.
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_SENDREDPACK, new SendRedPackHttpRunner());//发红包
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_GRABREDPACK, new GrabRedPackHttpRunner());//抢红包
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_GETREDPACKINFO, new GetRedPackInfoHttpRunner());//红包信息
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_GETMYREDPACK, new GetMyRedPackHttpRunner());//我的红包
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_GETGROUPREDPACK, new GetGroupRedPackHttpRunner());//群红包
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_OPENGROUPWHERE, new OpenGroupWhereHttpRunner());//开启会议签
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_CLOSEGROUPWHERE, new CloseGroupWhereHttpRunner());//关闭会议签
        // HTTP_SETTINGMYGROUP_CLOSE and HTTP_SETTINGMYGROUP_OPEN share SettingMyGroupHttpRunner,
        // each with a new instance. Unlike the open and close pairs just above and below, which
        // use separate classes, here the open or close choice is made within that one runner.
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_SETTINGMYGROUP_CLOSE, new SettingMyGroupHttpRunner());
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_SETTINGMYGROUP_OPEN, new SettingMyGroupHttpRunner());
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_OPENENDMODEL, new OpenEndModelHttpRunner());
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_CLOSEENDMODEL, new CloseEndModelHttpRunner());
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_GETGROUPREDPACKSTATICS, new GetGroupRedPackStaticsHttpRunner());//群红包统计
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_GETMYREDPACKSTATICS, new GetMyRedPackStaticsHttpRunner());//我的红包统计
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_CLOSEMEETNULL, new CloseMeetNullHttpRunner());
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_CLOSEMEETNULL, new CloseMeetNullHttpRunner());
        // Late-arrival set and get, then nearby highlights. After these come several settings with
        // no note of their own: open position, add-friend notice, user disabled, assign add-friend
        // and add other address list. Each binds its constant to the runner class of matching
        // name.
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_SETMEETLATE, new SetMeetLateHttpRunner());//设置会议迟到
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_GETMEETLATE, new GetMeetLateHttpRunner());//获取会议迟到
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_GETNEARLYCIRCLE, new GetNearlyCircleHttpRunner());//获取附近精彩
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_SETTINGOPENPOS, new SettingOpenPosHttpRunner());
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_SETADDFRIENDNOTICE, new SetAddFriendNoticeHttpRunner());
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_SETUSERDISABLED, new SetUserDisabledHttpRunner());
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_ASSIGNADDFRIEND, new AssignAddFriendHttpRunner());
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_ADDOTHERADDRESSLIST, new AddOtherAddressListHttpRunner());
        // Join-group settings and disabled-join settings come as two set and get pairs backed by
        // four runner classes. A set and the matching get never share a runner instance.
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_SETJOINGROUP, new SetJoinGroupHttpRunner());//入群设置
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_GETJOINGROUP, new GetJoinGroupHttpRunner());//获取入群设置
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_SETDISABLEDJOINGROUP, new SetDisabledJoinGroupHttpRunner());//禁止群聊设置
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_GETDISABLEDJOINGROUP, new GetDisabledJoinGroupHttpRunner());//获取禁止群聊设置
        // The notice list is followed by the assign-join-group code, then group messaging, the
        // travel mode set and get pair, the meeting joiner and position upload.
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_LISTNOTICE, new ListNoticeHttpRunner());//通知列表
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_ASSIGNJOINGROUP, new AssignJoinGroupHttpRunner());
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_SENDGROUPMSG, new SendGroupMsgHttpRunner());//发送消息通知
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_SETTRAVELMODE, new SetTravelModeHttpRunner());//设置出行方式
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_GETTRAVELMODE, new GetTravelModeHttpRunner());//获取出行方式
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_SETMEETJOINER, new SetMeetJoinerHttpRunner());//设置会议参与者
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_DOUPLOADPOS, new DoUploadPoSHttpRunner());//上传当前位置
        // Reading a group's code and joining a group by code are separate requests, followed by
        // the system config fetch and the video upload.
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_GETGROUPCODE, new GetGroupCodeHttpRunner());//查询群二维码
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_JOINGROUPBYCODE, new JoinGroupByCodeHttpRunner());//通过二维码加入群
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_GETCONFIG, new GetConfigHttpRunner());//获取系统参数
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_UPLOAD_VIDEO, new UploadVideoHttpRunner());//上传视频
        // Gifting VIP and gifting Zuo use two runner classes. The wish list, wish publishing and
        // wish status change are three codes. Password change, gold detail listing, account
        // removal and gold gifting each have their own runner as well.
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_HANDSELVIP, new HandselVipHttpRunner());//赠送VIP
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_HANDSELZUO, new HandselZuoHttpRunner());//赠送座驾
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_LISTMYWISH, new ListMyWishHttpRunner());//个人愿望列表
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_PUBLISHMYWISH, new PublishMyWishHttpRunner());//发布愿望
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_UPDATEUSERPASS, new UpdateUserPassHttpRunner());//修改密码
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_LISTUSERGOLDDETAILS, new ListUserGoldDetailsHttpRunner());//查询用户金币详情
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_REMOVEUSER, new RemoveUserHttpRunner());//注销账号
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_GIVEUSERGOLD, new GiveUserGoldHttpRunner());//赠送金币
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_SETWISHSTATUS, new SetWishStatusHttpRunner());//修改愿望状态
        // Upcoming meeting groups, the manager application through OpenManagerRunner, and position
        // purchase each keep to one code and one runner.
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_GETMYMEETGROUPS, new GetMyMeetGroupsHttpRunner());//获取最近要开会的群
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_OPENMANAGER, new OpenManagerRunner());//管理员申请
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_BUYFIXED, new BuyFixedHttpRunner());//购买位置
        // The group welfare requests through HTTP_LISTWELFARERANKS carry no notes of their own.
        // They cover info, open, close, withdrawal, goods list and purchase, the welfare list,
        // handling an application, the application list and ranks. Open and close again use two
        // codes with two classes.
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_GETGROUPWELFAREINFO, new GetGroupWelfareInfoHttpRunner());
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_OPENGROUPWELFAARE, new OpenGroupWelfareHttpRunner());
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_CLOSEGROUPWELFAARE, new CloseGroupWelfareHttpRunner());
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_WITHDRAWWELFARE, new WithdrawWelfareHttpRunner());
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_LISTWELFAREGOODS, new ListWelfareGoodsHttpRunner());
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_BUYWELFAREGOODS, new BuyWelfareGoodsHttpRunner());
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_LISTGROUPWELFARE, new ListGroupWelfareHttpRunner());
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_HANDLEAPPLY, new HandleApplyHttpRunner());
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_LISTGROUPWELFAREAPPLY, new ListGroupWelfareApplyHttpRunner());
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_LISTWELFARERANKS, new ListWelfareRanksHttpRunner());
        // Trace requests: today and total, the matching per-user today and total, exchange and
        // rank. That is six codes and six runner classes, so the per-user variants are not served
        // by the runners of the plain ones.
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_GETTODAYTRACE, new GetTodayTraceHttpRunner());
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_GETTOTALTRACE, new GetTotalTraceHttpRunner());
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_GETUSERTODAYTRACE, new GetUserTodayTraceHttpRunner());
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_GETUSERTOTALTRACE, new GetUserTotalTraceHttpRunner());
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_EXCHANGETRACE, new ExchangeTraceHttpRunner());
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_GETTRACERANK, new GetTraceRankHttpRunner());
        // User authentication is the last registration. A new code added after it follows the same
        // pattern. It needs an EventCode constant and an import for its runner class, since
        // runners live in the httprunner subpackage while the manager and codes resolve from this
        // package without imports.
        AndroidEventManager.getInstance().registerEventRunner(EventCode.HTTP_USERAUTH, new UserAuthHttpRunner());
    }
}
