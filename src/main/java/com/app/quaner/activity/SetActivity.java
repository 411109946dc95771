/*
 * Settings screen that shows the user's privacy and friend options as switches and sends a request
 * to the server when one is tapped. Switch states start from the login bean passed in the Intent
 * and from two cached preference strings. A tap asks for the opposite of the current state and
 * tags the request "open" or "close". onEventRunEnd flips the switch only when a successful reply
 * carries one of those tags, then calls getData to fetch user info and both join settings again
 * into the cache. Logout, password reset, about, message settings and clearing local chat history
 * are also wired here.
 */
package com.app.quaner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.app.quaner.BaseActivity;
import com.app.quaner.MyApplication;
import com.app.quaner.R;
import com.app.quaner.bean.DisableType;
import com.app.quaner.bean.JoinNewQuanerNeedKnowType;
import com.app.quaner.bean.JoinNewQuanerType;
import com.app.quaner.bean.NoticeType;
import com.app.quaner.bean.OpenPosType;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.request.EmptyInfoBean;
import com.app.quaner.net.request.SetAddFriendNoticeInfoBean;
import com.app.quaner.net.request.SetDisabledJoinGroupInfoBean;
import com.app.quaner.net.request.SetJoinGroupInfoBean;
import com.app.quaner.net.request.SetUserDisabledInfoBean;
import com.app.quaner.net.request.SettingOpenPosInfoBean;
import com.app.quaner.net.response.EmptyResponseParams;
import com.app.quaner.net.response.GetDisabledJoinGroupResponseBean;
import com.app.quaner.net.response.GetDisabledJoinGroupResponseParam;
import com.app.quaner.net.response.GetJoinGroupResponseBean;
import com.app.quaner.net.response.GetJoinGroupResponseParams;
import com.app.quaner.net.response.LoginOrRegisterResponseInfoBean;
import com.app.quaner.net.response.LoginRegisterResponseParams;
import com.app.quaner.newim.DemoHelper;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.PreManager;
import com.app.quaner.view.MySwitchButton;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Iterator;
import java.util.Map;

/**
 * 设置界面
 * 用户设置用户的信，退出等操作
 */
public class SetActivity extends BaseActivity{
	/**
	 * Login data taken from the starting Intent under KEY_DATA; refreshView bases three switch
	 * states and every switch listener on it.
	 */
	private LoginOrRegisterResponseInfoBean loginData;
	/**
	 * Extra key that callers must use to pass a LoginOrRegisterResponseInfoBean into this screen.
	 */
	public static final String KEY_DATA = "key_SetActivity_data";
	//是否开启系统位置服务
	@ViewInject(R.id.switch_location)
	private MySwitchButton msbLocation;
	//添加好友是否需要验证
	@ViewInject(R.id.switch_add_confirm)
	private MySwitchButton msbAddConfirm;
	/**
	 * Shown on when loginData.getDisable() equals DisableType.DISAGREE.
	 */
	@ViewInject(R.id.switch_add_disable)
	private MySwitchButton msbAddDisable;
	//是否允许加群
	@ViewInject(R.id.switch_join_newquaner)
	private MySwitchButton msJoinNewQuaner;
	//新的Quaner是否需要认识
	@ViewInject(R.id.switch_join_newquaner_needknow)
	private MySwitchButton msJoinNewQuanerNeedKnow;

	//修改密码
    @ViewInject(R.id.reset_pass)
    private RelativeLayout reset_pass;

	//退出
	@ViewInject(R.id.btn_exit)
    private Button btnExit;
	//关于
	@ViewInject(R.id.rl_about)
    private RelativeLayout rlAbout;
	//消息设置
	@ViewInject(R.id.rl_messageset)
    private RelativeLayout rlMessageSet;

	//清空聊天记录
	@ViewInject(R.id.rl_clearchat)
	private RelativeLayout rlClearChat;

	//新的Quaner是否需要认识
	@ViewInject(R.id.rl_join_newquaner_needknow)
	private RelativeLayout rlJoinNewQuanerNeedKnow;

	//是否允许别人申请加Quaner为好友
	@ViewInject(R.id.rl_join_newquaner)
	private RelativeLayout rlJoinNewQuaner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before initView because refreshView, which runs at the end of initView, depends on
		// it.
		loginData = (LoginOrRegisterResponseInfoBean) getIntent().getSerializableExtra(KEY_DATA);
		initView();
	}

	/**
	 * Wires the plain navigation and action rows first and calls refreshView last. No request is
	 * sent here, so the screen starts from the Intent data and the preference cache only.
	 */
	private void initView() {
		setTitle("设置");
		addBack(R.id.rl_back);
		setStatusBarTintResource(R.color.color_banner);

		btnExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only onSuccess leaves the screen; onError and onProgress just show toasts and
				// keep the user here.
				DemoHelper.getInstance().logout(true, new EMCallBack() {

					@Override
					public void onSuccess() {
						// The login screen is started, the saved login flag is set to false, and
						// then MyApplication.instance.exit() is called.
						Intent intent = new Intent(SetActivity.this, LoginOrRegisterActivity.class);
						startActivity(intent);
						PreManager.saveLogin(getApplicationContext(), false);
						MyApplication.instance.exit();
					}

					@Override
					public void onError(int code, String message) {
						CommonUtils.showToast(message);
					}

					@Override
					public void onProgress(int progress, String status) {
						// Progress status strings are also shown as toasts, so one logout can
						// produce several.
						CommonUtils.showToast(status);
					}
				});

			}
		});

        reset_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //修改密码
                Intent intent = new Intent(SetActivity.this, ResetPassActivity.class);
                startActivity(intent);
            }
        });

		rlAbout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SetActivity.this, AboutActivity.class);
				startActivity(intent);
			}
		});

		rlMessageSet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SetActivity.this, MessageActivity.class);
				startActivity(intent);
			}
		});

		rlClearChat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the messages inside each conversation but leaves the entries in the map;
				// null values are skipped.
				Map<String, EMConversation> allConversations = EMClient.getInstance().chatManager().getAllConversations();
				//枚举
				Iterator<Map.Entry<String, EMConversation>> iterator = allConversations.entrySet().iterator();
				while(iterator.hasNext()){
					Map.Entry<String, EMConversation> next = iterator.next();
					EMConversation value = next.getValue();
					if(value!=null) {
						//清空聊天消息
						value.clearAllMessages();
					}
				}
				// Shown whatever the map held, including when it was empty.
				CommonUtils.showToast("消息已经清空");
			}
		});
		refreshView();
	}

	/**
	 * Sends three requests with pushEventNoProgress, unlike the pushEventBlock calls in the switch
	 * listeners. The replies arrive in onEventRunEnd, which stores user info under
	 * "LOGIN_USER_KEY" and the two join settings under "joingroup" and "disablejoingroup", the
	 * keys refreshView reads.
	 */
	private void getData() {
		//获取用户的信息
		pushEventNoProgress(EventCode.HTTP_GETUSERINFO,CommonUtils.getParams((new EmptyInfoBean()), ActionType.GETUSERINFO));
		//还原加群设置的状态
		pushEventNoProgress(EventCode.HTTP_GETJOINGROUP,CommonUtils.getParams((new EmptyInfoBean()), ActionType.GETJOINGROUP));
		//获取是否允许别人申请加Quaner为好友
		pushEventNoProgress(EventCode.HTTP_GETDISABLEDJOINGROUP,CommonUtils.getParams((new EmptyInfoBean()), ActionType.GETDISABLEDJOINGROUP));
	}

	/**
	 * 刷新View
	 */
	private void refreshView() {
		//新的Quaner是否需要认识，从缓存中读取
		String joinGroup = PreManager.getString(getApplicationContext(), "joingroup");
		// equals is called on the enum's string, so any other cached value, even null, leaves the
		// switch closed.
		if (JoinNewQuanerNeedKnowType.NEEDKNOW.getType().equals(joinGroup)) {
			msJoinNewQuanerNeedKnow.openSwitch();
		} else {
			msJoinNewQuanerNeedKnow.closeSwitch();
		}
		//是否允许别人申请加你为好友，从缓存中读取
		String disableJoinGroup = PreManager.getString(getApplicationContext(), "disablejoingroup");
		// Same rule as above: only an exact match with DISABLEYES turns this switch on.
		if (JoinNewQuanerType.DISABLEYES.getType().equals(disableJoinGroup)) {
			msJoinNewQuaner.openSwitch();
		} else {
			msJoinNewQuaner.closeSwitch();
		}
		// With null loginData, the location, add-confirm and add-disable switches keep whatever
		// state the layout gave them, and none of the five switches gets a click listener.
		if (loginData!=null) {
			//初始化View
			if(OpenPosType.OPEN.getType().equals(loginData.getOpenPos())){
				msbLocation.openSwitch();
			}else{
				msbLocation.closeSwitch();
			}
			//添加好友是否需要认证
			if(NoticeType.NEEDGREE.getType().equals(loginData.getNotice())){
				msbAddConfirm.openSwitch();
			}else{
				msbAddConfirm.closeSwitch();
			}
			//禁止添加好友
			if(DisableType.DISAGREE.getType().equals(loginData.getDisable())){
				msbAddDisable.openSwitch();
			}else{
				msbAddDisable.closeSwitch();
			}
			msbLocation.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//开启或关闭位置服务
					if(msbLocation.isSwitchOpen()){
						// Tapping an open switch requests "close" and tapping a closed one
						// requests "open". The switch is not flipped here; that waits for
						// onEventRunEnd to see the same tag in the reply.
						SettingOpenPosInfoBean mb = new SettingOpenPosInfoBean();
						mb.setOpenPos(OpenPosType.CLOSE.getType());
						pushEventBlock(EventCode.HTTP_SETTINGOPENPOS,CommonUtils.getParams(mb,ActionType.SETTINGOPENPOS,"close"));
					}else{
						SettingOpenPosInfoBean mb = new SettingOpenPosInfoBean();
						mb.setOpenPos(OpenPosType.OPEN.getType());
						pushEventBlock(EventCode.HTTP_SETTINGOPENPOS,CommonUtils.getParams(mb,ActionType.SETTINGOPENPOS,"open"));
					}
				}
			});

			msbAddConfirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//是否添加好友需要验证
					if(msbAddConfirm.isSwitchOpen()){
						SetAddFriendNoticeInfoBean mb = new SetAddFriendNoticeInfoBean();
						// An open switch sends DISNEEDGREE to turn verification off. A closed
						// switch sends NEEDGREE, the value refreshView treats as on.
						mb.setNotice(NoticeType.DISNEEDGREE.getType());
						pushEventBlock(EventCode.HTTP_SETADDFRIENDNOTICE,CommonUtils.getParams(mb,ActionType.SETADDFRIENDNOTICE,"close"));
					}else{
						SetAddFriendNoticeInfoBean mb = new SetAddFriendNoticeInfoBean();
						mb.setNotice(NoticeType.NEEDGREE.getType());
						pushEventBlock(EventCode.HTTP_SETADDFRIENDNOTICE,CommonUtils.getParams(mb,ActionType.SETADDFRIENDNOTICE,"open"));
					}
				}
			});

			msbAddDisable.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//是否允许别人申请加你为好友
					if(msbAddDisable.isSwitchOpen()){
						SetUserDisabledInfoBean mb = new SetUserDisabledInfoBean();
						// The values look inverted: closing sends DisableType.AGREE, and opening
						// sends DISAGREE, the value refreshView shows as on.
						mb.setDisable(DisableType.AGREE.getType());
						pushEventBlock(EventCode.HTTP_SETUSERDISABLED,CommonUtils.getParams(mb,ActionType.SETUSERDISABLED,"close"));
					}else{
						SetUserDisabledInfoBean mb = new SetUserDisabledInfoBean();
						mb.setDisable(DisableType.DISAGREE.getType());
						pushEventBlock(EventCode.HTTP_SETUSERDISABLED,CommonUtils.getParams(mb,ActionType.SETUSERDISABLED,"open"));
					}
				}
			});

			msJoinNewQuaner.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//是否允许被加Quaner成为好友
					if(msJoinNewQuaner.isSwitchOpen()){
						SetDisabledJoinGroupInfoBean mb = new SetDisabledJoinGroupInfoBean();
						// Closing sends DISABLENO and opening sends DISABLEYES. The new value
						// reaches the "disablejoingroup" cache only after getData's reply.
						mb.setDisabledJoinGroup(JoinNewQuanerType.DISABLENO.getType());
						pushEventBlock(EventCode.HTTP_SETDISABLEDJOINGROUP,CommonUtils.getParams(mb,ActionType.SETDISABLEDJOINGROUP,"close"));
					}else{
						SetDisabledJoinGroupInfoBean mb = new SetDisabledJoinGroupInfoBean();
						mb.setDisabledJoinGroup(JoinNewQuanerType.DISABLEYES.getType());
						pushEventBlock(EventCode.HTTP_SETDISABLEDJOINGROUP,CommonUtils.getParams(mb,ActionType.SETDISABLEDJOINGROUP,"open"));
					}
				}
			});

			msJoinNewQuanerNeedKnow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//新的Quaner是否需要认识
					if(msJoinNewQuanerNeedKnow.isSwitchOpen()){
						SetJoinGroupInfoBean mb = new SetJoinGroupInfoBean();
						// Closing sends UNEEDKNOW and opening sends NEEDKNOW, matching the
						// "joingroup" check in refreshView.
						mb.setJoinGroup(JoinNewQuanerNeedKnowType.UNEEDKNOW.getType());
						pushEventBlock(EventCode.HTTP_SETJOINGROUP,CommonUtils.getParams(mb,ActionType.SETJOINGROUP,"close"));
					}else{
						SetJoinGroupInfoBean mb = new SetJoinGroupInfoBean();
						mb.setJoinGroup(JoinNewQuanerNeedKnowType.NEEDKNOW.getType());
						pushEventBlock(EventCode.HTTP_SETJOINGROUP,CommonUtils.getParams(mb,ActionType.SETJOINGROUP,"open"));
					}
				}
			});
		}
	}

	@Override
	public void onEventRunEnd(Event event) {
		// Requests from the click handlers and from getData all come back here. On success, each
		// event code is checked in turn.
		super.onEventRunEnd(event);
		if (event.isSuccess()) {
			//设置位置服务成功
			if(event.getEventCode() == EventCode.HTTP_SETTINGOPENPOS){
				// Index 0 holds the parsed reply. Its invoker is compared with the "open"/"close"
				// tags that the click handlers pass. A null result, or any other invoker, leaves
				// the switch unchanged and skips getData.
				EmptyResponseParams result = (EmptyResponseParams) event.getReturnParamAtIndex(0);
				if(result!=null){
					if("open".equals(result.getInvoker())){
						msbLocation.openSwitch();
						//请求个人的数据，把开放个人的数据重新缓存在本地
						getData();
					}else if("close".equals(result.getInvoker())){
						msbLocation.closeSwitch();
						getData();
					}
				}

			}
			//设置添加好友是否要验证
			if(event.getEventCode() == EventCode.HTTP_SETADDFRIENDNOTICE){
				// Same tag handling as the location reply, applied to the add-confirm switch.
				EmptyResponseParams result = (EmptyResponseParams) event.getReturnParamAtIndex(0);
				if(result!=null){
					if("open".equals(result.getInvoker())){
						msbAddConfirm.openSwitch();
						getData();
					}else if("close".equals(result.getInvoker())){
						msbAddConfirm.closeSwitch();
						getData();
					}
				}

			}
			//设置是否允许别人申请加你为好友
			if(event.getEventCode() == EventCode.HTTP_SETUSERDISABLED){
				// Same tag handling, applied to the add-disable switch.
				EmptyResponseParams result = (EmptyResponseParams) event.getReturnParamAtIndex(0);
				if(result!=null){
					if("open".equals(result.getInvoker())){
						msbAddDisable.openSwitch();
						getData();
					}else if("close".equals(result.getInvoker())){
						msbAddDisable.closeSwitch();
						getData();
					}
				}

			}

			//设置新的Quaner是否需要认识
			if(event.getEventCode() == EventCode.HTTP_SETJOINGROUP){
				// Same tag handling, applied to the need-to-know switch.
				EmptyResponseParams result = (EmptyResponseParams) event.getReturnParamAtIndex(0);
				if(result!=null){
					if("open".equals(result.getInvoker())){
						msJoinNewQuanerNeedKnow.openSwitch();
						getData();
					}
					else if("close".equals(result.getInvoker())){
						msJoinNewQuanerNeedKnow.closeSwitch();
						getData();
					}
				}

			}

			//设置是否允许别人申请加Quaner为好友
			if(event.getEventCode() == EventCode.HTTP_SETDISABLEDJOINGROUP){
				// Same tag handling, applied to the allow-join switch.
				EmptyResponseParams result = (EmptyResponseParams) event.getReturnParamAtIndex(0);
				if(result!=null){
					if("open".equals(result.getInvoker())){
						msJoinNewQuaner.openSwitch();
						getData();
					}else if("close".equals(result.getInvoker())){
						msJoinNewQuaner.closeSwitch();
						getData();
					}
				}

			}

			//获取用户的信息
			if(event.getEventCode() == EventCode.HTTP_GETUSERINFO){
				// Cached only when the list has a non-null first element. An empty or missing list
				// keeps the previously stored user. The element is cast to
				// LoginOrRegisterResponseInfoBean before it is saved.
				LoginRegisterResponseParams result = (LoginRegisterResponseParams) event.getReturnParamAtIndex(0);
				if (result != null && result.getInfo()!=null &&
						result.getInfo().size()>0 &&
						result.getInfo().get(0) != null) {
					PreManager.put(MyApplication.instance.getApplicationContext(), "LOGIN_USER_KEY", (LoginOrRegisterResponseInfoBean) result.getInfo().get(0));
				}
			}

			//获取新的Quaner是否需要认识
			if(event.getEventCode() == EventCode.HTTP_GETJOINGROUP){
				GetJoinGroupResponseParams result = (GetJoinGroupResponseParams) event.getReturnParamAtIndex(0);
				if (result != null && result.getInfo()!=null &&
						result.getInfo().size()>0 &&
						result.getInfo().get(0) != null) {
					// Updates the cache only and does not redraw the switch. refreshView reads
					// this key again only when initView runs.
					PreManager.putString(MyApplication.instance.getApplicationContext(), "joingroup",((GetJoinGroupResponseBean) result.getInfo().get(0)).getJoinGroup());
				}
			}

			//获取是否允许别人申请加Quaner为好友
			if(event.getEventCode() == EventCode.HTTP_GETDISABLEDJOINGROUP){
				GetDisabledJoinGroupResponseParam result = (GetDisabledJoinGroupResponseParam) event.getReturnParamAtIndex(0);
				if (result != null && result.getInfo()!=null &&
						result.getInfo().size()>0 &&
						result.getInfo().get(0) != null) {
					// Same as above, for the "disablejoingroup" key.
					PreManager.putString(MyApplication.instance.getApplicationContext(), "disablejoingroup",((GetDisabledJoinGroupResponseBean) result.getInfo().get(0)).getDisabledJoinGroup());
				}
			}
		} else {
			// A failed request of any kind, including the getData refreshes, shows its fail
			// message, and every switch keeps its previous state.
			CommonUtils.showToast(event.getFailMessage());
		}
	}
}
