/*
 * Shows and edits the settings of one chat group, identified by the chat-SDK group id passed in
 * the KEY_DATA extra. Each onResume reloads that id and the stored login user, then refreshData
 * asks the server for the group record. onEventRunEnd receives that reply, fills the switches and
 * labels through refreshView, and then requests the member list that feeds the grid. Click
 * handlers check the cached groupParam, setBean, roleType and login role before posting a request,
 * and most switches change state only after the matching reply succeeds, followed by a fresh group
 * fetch. Disbanding, leaving or tapping the title-bar text ends the screen with a KEY_RESPONSE
 * result.
 */
package com.app.quaner.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.quaner.BaseActivity;
import com.app.quaner.MyApplication;
import com.app.quaner.R;
import com.app.quaner.adapter.MeetUserGridAdapter;
import com.app.quaner.bean.DistrubType;
import com.app.quaner.bean.GroupRoleType;
import com.app.quaner.bean.RoleType;
import com.app.quaner.bean.SettingBean;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.AndroidEventManager;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.EventManager;
import com.app.quaner.net.request.AddFriendGroupMemberBean;
import com.app.quaner.net.request.DeleteMyGroupBean;
import com.app.quaner.net.request.FriendGroupIdInfoBean;
import com.app.quaner.net.request.GetGroupInfoBean;
import com.app.quaner.net.request.GetUserInfoBean;
import com.app.quaner.net.request.GroupIdBean;
import com.app.quaner.net.request.SettingMyGroupInfoBean;
import com.app.quaner.net.request.UploadAddressListBean;
import com.app.quaner.net.response.ContactBean;
import com.app.quaner.net.response.GetGroupInfoByIdParams;
import com.app.quaner.net.response.GetGroupUsersResponseBean;
import com.app.quaner.net.response.GetGroupUsersResponseParams;
import com.app.quaner.net.response.GroupBeanInfo;
import com.app.quaner.net.response.LoginOrRegisterResponseInfoBean;
import com.app.quaner.net.response.LoginRegisterResponseParams;
import com.app.quaner.net.response.PrivateWalletResponseParams;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.PreManager;
import com.app.quaner.utils.usespermission.UsesPermission;
import com.app.quaner.view.AddFriendAlertDialog;
import com.app.quaner.view.AlertDialog;
import com.app.quaner.view.BaseDialog;
import com.app.quaner.view.GroupCodeDialog;
import com.app.quaner.view.MyAlertDialog;
import com.app.quaner.view.MyGridView;
import com.app.quaner.view.MySwitchButton;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds three caches taken from server replies: the group record (groupParam), the parsed per-user
 * settings (setBean) and the caller's group role (roleType). Most click handlers decide from these
 * caches rather than from what the switches currently show.
 */
public class QuanerSetActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Intent extra with the chat-SDK group id. initData reads it on every resume, and initView
	 * reads it once to build the do-not-disturb preference key.
	 */
	public static final String KEY_DATA = "activity_QuanerSetActivity_data";
	/**
	 * Result extra key. Its value is RESPONSE_FINISH for the title-bar text, RESPONSE_DELETE after
	 * a successful disband, or RESPONSE_QUIT after a successful leave.
	 */
	public static final String KEY_RESPONSE = "activity_QuanerSetActivity_response";
	public static final String RESPONSE_FINISH = "activity_QuanerSetActivity_finish";
	public static final String RESPONSE_DELETE = "activity_QuanerSetActivity_delete";
	public static final String RESPONSE_QUIT = "activity_QuanerSetActivity_quit";
	@ViewInject(R.id.btn_delete)
	private Button btnDelete;
	@ViewInject(R.id.rl_name)
	private RelativeLayout rlName;
	@ViewInject(R.id.tv_name)
	private TextView tvName;
	@ViewInject(R.id.rl_clear)
	private RelativeLayout rlClear;
	@ViewInject(R.id.ll_overmode)
	private LinearLayout llOverMode;
	@ViewInject(R.id.rl_qundongtai)
	private RelativeLayout rlQunXingZong;
	@ViewInject(R.id.ll_target_notice)
	private LinearLayout llNotice;
	@ViewInject(R.id.tv_notice)
	private TextView tvNotice;
	@ViewInject(R.id.rl_jdmode)
	private RelativeLayout rlJdMode;
	@ViewInject(R.id.rl_selectmember)
	private RelativeLayout rlSelectMember;
	// 静点模式
	@ViewInject(R.id.switch_target)
	private MySwitchButton swtichJuDian;
	// 群动态
	@ViewInject(R.id.switch_qundongtai)
	private MySwitchButton swtichQunDongTai;
	// 个人动态
	@ViewInject(R.id.switch_persondongtai)
	private MySwitchButton swtichPersonDongTai;
	// 动态消息免打扰
	@ViewInject(R.id.switch_notice)
	private MySwitchButton swtichDongTaiNotice;
	@ViewInject(R.id.switch_over)
	private MySwitchButton swtichOver;
	// 据点所在区域
	@ViewInject(R.id.rl_target_location)
	private RelativeLayout rlLocation;
	// 据点所在区域
	@ViewInject(R.id.tv_location_name)
	private TextView tvLocation;
	@ViewInject(R.id.mgv_users)
	private MyGridView mgvMeetUser;
	@ViewInject(R.id.rl_lateset)
	private RelativeLayout rlLate;
	@ViewInject(R.id.search_message)
	private RelativeLayout search_message;
	@ViewInject(R.id.rl_share)
	private RelativeLayout rl_share;
	//群成员
	@ViewInject(R.id.rl_member)
	private RelativeLayout rlMember;
	private MeetUserGridAdapter userAdapter;
	/**
	 * Stays "" until initData runs. refreshData returns early while it is empty, so no group
	 * request is sent without an id.
	 */
	private String groupId = "";
	/**
	 * Local chat-SDK group object, which may be null. Only the clear-history row reads it.
	 */
	private EMGroup group;
	/**
	 * The list the adapter is built on. Later grid contents arrive through updateData instead.
	 */
	private ArrayList<GetGroupUsersResponseBean> dataList = new ArrayList<>();
	/**
	 * Full member list from the latest member reply, without the trailing blank entry that the
	 * grid gets.
	 */
	private ArrayList<GetGroupUsersResponseBean> tmpList = new ArrayList<>();
	/**
	 * Request code 0x100 (256) for the member picker. onActivityResult matches it to build the
	 * add-member request.
	 */
	public static final int KEY_CREATEQUANER = 0x100;
	/**
	 * Starts as COMMON, so owner-only actions are refused until a group record marks the caller as
	 * MAIN.
	 */
	private GroupRoleType roleType = GroupRoleType.COMMON;
	/**
	 * Created with the activity and destroyed in onDestroy. Its reverse-geocode results fill
	 * tvLocation.
	 */
	private GeoCoder mGeoCoder = GeoCoder.newInstance();
	/**
	 * Static handle to the live instance. It is set in onCreate and cleared in onDestroy.
	 */
	public static QuanerSetActivity activity = null;
	/**
	 * Contacts chosen in the member picker. They are kept here so the add-member reply handler can
	 * send one join message for each of them.
	 */
	private ArrayList<ContactBean> tmpAddPersonList;
	/**
	 * Last record given to refreshView, possibly null. The name row reads the server id and name
	 * from it.
	 */
	private GroupBeanInfo groupBean;
	/**
	 * Latest group reply. Handlers read its first info entry for the server id, hasMeet,
	 * coordinates, money and tracking flags.
	 */
	private GetGroupInfoByIdParams groupParam;
	/**
	 * Per-user settings parsed from the record's setting JSON string. The personal-tracking and
	 * clear-location handlers do nothing while it is null.
	 */
	private SettingBean setBean;
	/**
	 * Login user loaded from preferences on each resume. The VIP checks call getRoleName on it
	 * directly.
	 */
	private LoginOrRegisterResponseInfoBean loginInfo;
	/**
	 * Membership prompt. Its cancel callback opens VipListActivity, and its add callback does
	 * nothing.
	 */
	private AddFriendAlertDialog tishidialog;
	
	/**
	 * Server id of the group, set on each group reply and passed to groupCodeDialog. It stays null
	 * until the first reply arrives.
	 */
	private String mGroupId;
	private GroupCodeDialog groupCodeDialog;
	private MyAlertDialog alertDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets the static handle before initView so it is available while the listeners are wired.
		this.activity = this;
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Destroying the geocoder here means no reverse-geocode result can reach tvLocation after
		// the screen is gone.
		mGeoCoder.destroy();
		this.activity = null;
	}

	private void initData() {
		groupId = getIntent().getStringExtra(KEY_DATA);
		loginInfo = PreManager.get(MyApplication.instance.getApplicationContext(), "LOGIN_USER_KEY", LoginOrRegisterResponseInfoBean.class);
		// Looks up the local chat-SDK group for groupId. The result can be null, which makes the
		// clear-history row do nothing.
		group = EMClient.getInstance().groupManager().getGroup(groupId);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// initData must come first because refreshData needs groupId. Running both on every resume
		// reloads the record after child screens such as name, notice or location return.
		initData();
		refreshData();
	}

	@SuppressWarnings("unchecked")
	private void initView() {
		addBack(R.id.rl_back);
		setTitle("群设置");
		setStatusBarTintResource(R.drawable.bg_banner);
		alertDialog = new MyAlertDialog(this);
		groupCodeDialog = new GroupCodeDialog(this);
		// The title-bar right text finishes with RESULT_OK and RESPONSE_FINISH, independent of any
		// server call.
		setRightTextClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra(KEY_RESPONSE, RESPONSE_FINISH);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		tishidialog = new AddFriendAlertDialog(this);
		tishidialog.setText("您还不是会员", "确定", "去会员页看下");
		tishidialog.setListener(new AddFriendAlertDialog.Listener() {
			
			@Override
			public void cancel() {
				Intent intent  = new Intent(QuanerSetActivity.this,VipListActivity.class);
				startActivity(intent);
			}

			@Override
			public void add() {

			}
		});
		rlName.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Passes the server id and name only once a record is loaded and the name is
				// non-empty. The chat id is always sent.
				Intent intent = new Intent(QuanerSetActivity.this, QuanerNameActivity.class);
				if (groupBean != null) {
					intent.putExtra("key_QuanerNameActivity_groupid", groupBean.getId());
				}
				if (groupBean != null && !CommonUtils.isEmpty(groupBean.getName())) {
					intent.putExtra("key_QuanerNameActivity_data", groupBean.getName());
				}
				intent.putExtra("key_QuanerNameActivity_hxgroupid", groupId);
				startActivity(intent);
			}
		});
		search_message.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent  = new Intent(QuanerSetActivity.this,SearchMessageActivity.class);
				intent.putExtra("KEY_HXGROUPID", groupId);
				startActivity(intent);
			}
		});
		// 据点模式
		swtichOver.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
		
				
				// Requires a loaded record with a non-empty server id and a parsed setBean.
				// Otherwise the click ends silently with no prompt.
				if (groupParam == null || groupParam.getInfo() == null || groupParam.getInfo().size() <= 0) {
					return;
				}
				if (CommonUtils.isEmpty(groupParam.getInfo().get(0).getId())) {
					return;
				}
				if(setBean == null){
					return;
				}

				// This switch clears the stored meet location. That is allowed only while meet
				// mode (hasMeet) is on and both coordinates are set. The click itself never flips
				// the switch; only a successful HTTP_CLOSEMEETNULL reply does.
				if(!"true".equals(groupParam.getInfo().get(0).getHasMeet())){//未打开据点
					if(!alertDialog.isShowing()){
						alertDialog.setDetail("地图模式已关闭，无法使用此功能");
						alertDialog.show();
					}
					return;
				}
				
				// Both coordinates must pass CommonUtils.isLocationEmpty as non-empty. If either
				// is missing, the user gets the "no position set" notice instead of a request.
				if(!CommonUtils.isLocationEmpty(groupParam.getInfo().get(0).getLat()) && !CommonUtils.isLocationEmpty(groupParam.getInfo().get(0).getLng())){//关闭 据点
					FriendGroupIdInfoBean bean = new FriendGroupIdInfoBean();
					bean.setFriendGroupId(groupParam.getInfo().get(0).getId());
					pushEventBlock(EventCode.HTTP_CLOSEMEETNULL, CommonUtils.getParams(bean, ActionType.CLOSEMEETNULL));
				}else{
					if(!alertDialog.isShowing()){
						alertDialog.setDetail("尚未设置据点位置，无法使用此功能");
						alertDialog.show();
					}
				}
				return;
			}
		});

		// 据点模式
		swtichJuDian.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				
				// Owner-only check, based on roleType from the last group record.
				if(roleType != GroupRoleType.MAIN){
					if(!alertDialog.isShowing()){
						alertDialog.setDetail("非群主，无法使用此功能");
						alertDialog.show();
					}
					return;
				}

				// 用户
				if(!RoleType.VIP.getType().equals(loginInfo.getRoleName()) && !RoleType.SVIP.getType().equals(loginInfo.getRoleName())){
					if(!tishidialog.isShowing()){
						tishidialog.show();
					}
					return;
				}
				// Unlike the clear-location switch, a missing record or id here shows a toast
				// instead of returning silently.
				if (groupParam == null || groupParam.getInfo() == null || groupParam.getInfo().size() <= 0) {
					CommonUtils.showToast("数据有误，请稍后再试");
					return;
				}
				if (CommonUtils.isEmpty(groupParam.getInfo().get(0).getId())) {
					CommonUtils.showToast("数据有误，请稍后再试");
					return;
				}

				// With meet mode on, the close request goes out without a permission prompt. The
				// switch flips in onEventRunEnd when HTTP_CLOSEPOINTMODEL succeeds.
				if ("true".equals(groupParam.getInfo().get(0).getHasMeet())) {//取消
					GroupIdBean bean = new GroupIdBean();
					bean.setFriendGroupId(groupParam.getInfo().get(0).getId());
					pushEventBlock(EventCode.HTTP_CLOSEPOINTMODEL, CommonUtils.getParams(bean, ActionType.CLOSEPOINTMODEL));
				}else{//选择
					// The permission set depends on SDK level. Above 29 it asks for coarse and
					// fine, with background location requested in a second step. At exactly 29 it
					// asks for all three at once. Below 29 it asks for coarse and fine only. For
					// example, SDK 30 makes two permission requests before the open request.
					String[] PERMISSIONS;
					if(Build.VERSION.SDK_INT > 29){
						PERMISSIONS = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION};
					}else if (Build.VERSION.SDK_INT == 29){
						PERMISSIONS = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_BACKGROUND_LOCATION};
					}else{
						PERMISSIONS = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION};
					}
					// An explanatory dialog comes first. The permission request is created only
					// from its update callback.
					MyAlertDialog dialog = new MyAlertDialog(QuanerSetActivity.this);
					dialog.setTitle("位置权限获取");
					dialog.setDetail("为了您能和好友共享位置，为此向您获取位置权限");
					// Copies the array into an effectively final local so the anonymous listener
					// can capture it.
					String[] finalPERMISSIONS = PERMISSIONS;
					dialog.setListener(new BaseDialog.DialogListener() {
						@Override
						public void update(Object object) {
                            // Constructing UsesPermission is the only call made here. onTrue is
                            // the callback in which the open request is sent.
                            new UsesPermission(QuanerSetActivity.this, finalPERMISSIONS) {
                                @Override
                                protected void onTrue(ArrayList<String> lowerPermissions) {
                                    super.onTrue(lowerPermissions);
                                    // Android 11+ 需要单独申请后台定位权限
                                    if (Build.VERSION.SDK_INT > 29 ) {
                                        String[] PERMISSIONS = {Manifest.permission.ACCESS_BACKGROUND_LOCATION};
                                        // On the two-step path, the open request is sent only from
                                        // this inner onTrue, after the background-location
                                        // request.
                                        new UsesPermission(QuanerSetActivity.this, PERMISSIONS) {
                                            @Override
                                            protected void onTrue(ArrayList<String> lowerPermissions) {
                                                super.onTrue(lowerPermissions);
                                                GroupIdBean bean = new GroupIdBean();
                                                bean.setFriendGroupId(groupParam.getInfo().get(0).getId());
                                                // groupParam is read when the callback runs, not
                                                // when the switch was clicked, so a reload in
                                                // between changes which id is sent.
                                                pushEventBlock(EventCode.HTTP_OPENPOINTMODEL, CommonUtils.getParams(bean, ActionType.OPENPOINTMODEL));
                                            }
                                        };

                                    }else {
                                        GroupIdBean bean = new GroupIdBean();
                                        bean.setFriendGroupId(groupParam.getInfo().get(0).getId());
                                        pushEventBlock(EventCode.HTTP_OPENPOINTMODEL, CommonUtils.getParams(bean, ActionType.OPENPOINTMODEL));

                                    }
                                }

                                @Override
                                protected String onTips(int viewTipsCount, ArrayList<String> permissions, boolean isFinal) {
                                    return null;
                                }
                            };
						}
					});
					dialog.show();
				}
			}
		});

		// 群动态
		swtichQunDongTai.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Group tracking needs a separate one-time purchase flagged by isHasFixed. Without
				// it, the click turns into the purchase prompts and returns.
				if (!loginInfo.isHasFixed()) {
					final AddFriendAlertDialog dialog = new AddFriendAlertDialog(
							QuanerSetActivity.this);
					dialog.setText("需要单独开通该功能！", "取消", "开通");
					// This is a two-step prompt. The first dialog leads to a second one showing
					// the price, and that one starts the wallet check (HTTP_CHECKANDGETUSERWALLET).
					dialog.setListener(new AddFriendAlertDialog.Listener() {

						@Override
						public void cancel() {
							AddFriendAlertDialog dialog = new AddFriendAlertDialog(
									QuanerSetActivity.this);
							dialog.setText(
									MainActivity.FixedPrice + "元永久开通该功能！",
									"取消", "开通");
							dialog.setListener(new AddFriendAlertDialog.Listener() {

								@Override
								public void cancel() {
									// The price dialog's cancel callback is what starts the wallet
									// check. Its reply is compared with MainActivity.FixedPrice in
									// onEventRunEnd.
									pushEventBlock(
											EventCode.HTTP_CHECKANDGETUSERWALLET,
											CommonUtils.getParams(null,
													ActionType.CHECKANDGETUSERWALLET));
								}

								@Override
								public void add() {
								}
							});
							dialog.show();
						}

						@Override
						public void add() {
						}
					});
					dialog.show();
					return;
				}

				// Without a loaded record and a non-empty server id, the click ends silently.
				if (groupParam == null || groupParam.getInfo() == null || groupParam.getInfo().size() <= 0) {
					return;
				}
				if (CommonUtils.isEmpty(groupParam.getInfo().get(0).getId())) {
					return;
				}

						if ("true".equals(groupParam.getInfo().get(0).getOpenGroupWhere())) {
							FriendGroupIdInfoBean bean2 = new FriendGroupIdInfoBean();
							bean2.setFriendGroupId(groupParam.getInfo().get(0).getId());
						}else{//选择
							// With group tracking off, HTTP_OPENGROUPWHERE is sent. The switch
							// turns on only when that reply succeeds.
							FriendGroupIdInfoBean bean2 = new FriendGroupIdInfoBean();
							bean2.setFriendGroupId(groupParam.getInfo().get(0).getId());
							pushEventBlock(EventCode.HTTP_OPENGROUPWHERE, CommonUtils.getParams(bean2, ActionType.OPENGROUPWHERE));
						}
			}
		});

		// 个人行踪
		swtichPersonDongTai.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// 用户
				
				if(!RoleType.VIP.getType().equals(loginInfo.getRoleName()) && !RoleType.SVIP.getType().equals(loginInfo.getRoleName())){
					if(!tishidialog.isShowing()){
						tishidialog.show();
					}
					return;
				}
				if (groupParam == null
						|| groupParam.getInfo() == null
						|| groupParam.getInfo().size() <= 0) {
					return;
				}
				if (CommonUtils.isEmpty(groupParam.getInfo().get(0).getId())) {
					return;
				}
				if(setBean == null){
					return;
				}

				// Personal tracking cannot be changed while the server record has group tracking
				// on.
				if ("true".equals(groupParam.getInfo().get(0).getOpenGroupWhere())) {
					if(!alertDialog.isShowing()){
						alertDialog.setDetail("群行踪动态已开启，无法使用此功能");
						alertDialog.show();
					}
					return;
				}else{//选择
					// The current state comes from setBean, not the switch. Close and open use
					// separate event codes with the same SETTINGMYGROUP action, so the reply
					// handler knows which way to set the switch.
					if ("true".equals(setBean.getOpenPersonWhere())) {//取消
						SettingMyGroupInfoBean bean = new SettingMyGroupInfoBean();
						bean.setOpenPersonWhere("false");
						bean.setFriendGroupId(groupParam.getInfo().get(0).getId());
						pushEventBlock(EventCode.HTTP_SETTINGMYGROUP_CLOSE, CommonUtils.getParams(bean, ActionType.SETTINGMYGROUP));
					}else{//选择
						SettingMyGroupInfoBean bean = new SettingMyGroupInfoBean();
						bean.setOpenPersonWhere("true");
						bean.setFriendGroupId(groupParam.getInfo().get(0).getId());
						pushEventBlock(EventCode.HTTP_SETTINGMYGROUP_OPEN, CommonUtils.getParams(bean, ActionType.SETTINGMYGROUP));
					}
				}
			}
		});


		// 动态消息免打扰
		swtichDongTaiNotice.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Purely local: the state lives in a preference keyed by groupId plus "_distrub",
				// for example "g1_distrub" for group "g1". The switch flips at once with no server
				// call.
				String type = PreManager.getString(context, groupId + "_distrub");
				if (DistrubType.OPEN.getType().equals(type)) {
					swtichDongTaiNotice.closeSwitch();
					PreManager.putString(context, groupId + "_distrub", DistrubType.CLOSE.getType());
				}else{
					swtichDongTaiNotice.openSwitch();
					PreManager.putString(context, groupId + "_distrub", DistrubType.OPEN.getType());
				}
			}
		});

		// 据点模式
		rlLocation.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opening the location picker requires a loaded record with hasMeet equal to
				// "true".
				if (groupParam == null || groupParam.getInfo() == null || groupParam.getInfo().size() <= 0) {
					return;
				}
				if(!"true".equals(groupParam.getInfo().get(0).getHasMeet())){//未打开据点
					if(!alertDialog.isShowing()){
						alertDialog.setDetail("地图模式已关闭，无法使用此功能");
						alertDialog.show();
					}
					return;
				}
				if (groupParam == null || groupParam.getInfo() == null || groupParam.getInfo().size() <= 0) {
					return;
				}
				// Coordinates are added only when both are non-empty and neither is the string
				// "0". For example, lat "0" with lng "116.4" opens the picker without coordinate
				// extras.
				Intent intent = new Intent(QuanerSetActivity.this, MeetLocationActivity.class);
				if (!CommonUtils.isEmpty(groupParam.getInfo().get(0).getId())) {
					intent.putExtra("key_MeetLocationActivity_data", groupParam.getInfo().get(0).getId());
					if(!CommonUtils.isEmpty(groupParam.getInfo().get(0).getLat()) && !CommonUtils.isEmpty(groupParam.getInfo().get(0).getLng()) ){
						if(!"0".equals(groupParam.getInfo().get(0).getLat()) && !"0".equals(groupParam.getInfo().get(0).getLng()) ){
							intent.putExtra("key_MeetLocationActivity_lat", groupParam.getInfo().get(0).getLat());
							intent.putExtra("key_MeetLocationActivity_lng", groupParam.getInfo().get(0).getLng());
						}
					}
				}
				startActivity(intent);
			}
		});
		
		
		llNotice.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (groupParam == null || groupParam.getInfo() == null || groupParam.getInfo().size() <= 0) {
					return;
				}
				if(!"true".equals(groupParam.getInfo().get(0).getHasMeet())){//未打开据点
					if(!alertDialog.isShowing()){
						alertDialog.setDetail("地图模式已关闭，无法使用此功能");
						alertDialog.show();
					}
					return;
				}
				// Unlike the other handlers, this one also checks the meet switch's visual state,
				// so it returns silently while that switch shows closed.
				if (!swtichJuDian.isSwitchOpen()) {
					return;
				}
				if (groupParam == null
						|| groupParam.getInfo() == null
						|| groupParam.getInfo().size() <= 0) {
					return;
				}
				Intent intent = new Intent(QuanerSetActivity.this,
						NoticeActivity.class);
				if (!CommonUtils.isEmpty(groupParam.getInfo().get(0).getId())) {
					// Sends the current notice text and the server id under the key_SignActivity_
					// extra names.
					intent.putExtra("key_SignActivity_data", groupParam
							.getInfo().get(0).getNotice());
					intent.putExtra("key_SignActivity_groupId", groupParam
							.getInfo().get(0).getId());
				}
				startActivity(intent);
			}
		});

		
		
		rlSelectMember.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The same hasMeet gate as the location row. The group id is added only when it is
				// non-empty.
				if (groupParam == null || groupParam.getInfo() == null
						|| groupParam.getInfo().size() <= 0) {
					return;
				}
				if(!"true".equals(groupParam.getInfo().get(0).getHasMeet())){//未打开据点
					if(!alertDialog.isShowing()){
						alertDialog.setDetail("地图模式已关闭，无法使用此功能");
						alertDialog.show();
					}
					return;
				}
				if (groupParam == null || groupParam.getInfo() == null || groupParam.getInfo().size() <= 0) {
					return;
				}
				Intent intent = new Intent(QuanerSetActivity.this, AddMeetMemeberActivity.class);
				if (!CommonUtils.isEmpty(groupParam.getInfo().get(0).getId())) {
					intent.putExtra("key_SignActivity_groupId", groupParam.getInfo().get(0).getId());
				}
				startActivity(intent);
			}
		});

		rlMember.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hands over tmpList, the full member list, and not the capped grid list.
				Intent intent  = new Intent(QuanerSetActivity.this,MemberActivity.class);
				intent.putExtra("key_dataList_data",tmpList);
				startActivity(intent);
			}
		});

		rlLate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 群主
				if (groupParam == null || groupParam.getInfo() == null || groupParam.getInfo().size() <= 0) {
					return;
				}
				if (CommonUtils.isEmpty(groupParam.getInfo().get(0).getId())) {
					return;
				}
				if (roleType != GroupRoleType.MAIN) {
					if(!alertDialog.isShowing()){
						alertDialog.setDetail("非群主，无法使用此功能");
						alertDialog.show();
					}
					return;
				}
				Intent intent = new Intent(QuanerSetActivity.this, LateActivity.class);
				intent.putExtra("key_LateActivity_id",groupParam.getInfo().get(0).getId());
				startActivity(intent);
			}
		});
		

		rlClear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// group is null when the chat SDK has no local group for groupId. The toast below
				// still shows when the group exists but has no conversation.
				if (group == null) {
					return;
				}
				// Looks up the conversation by the SDK group's own id as a group chat. The toast
				// shows whether or not a conversation was found.
				EMConversation conversation = EMClient.getInstance().chatManager().getConversation(group.getGroupId(), EMConversation.EMConversationType.GroupChat);
				if (conversation != null) {
					conversation.clearAllMessages();
				}
				CommonUtils.showToast("消息已经清空");
			}
		});

		// Grid clicks fetch the tapped user by chat username. The reply is handled in the listener
		// passed to pushEventEx.
		userAdapter = new MeetUserGridAdapter(getApplicationContext(), dataList);
		userAdapter.setListener(new MeetUserGridAdapter.MeetUsersGridListener() {

			@Override
			public void click(GetGroupUsersResponseBean bean) {
				
				GetUserInfoBean bean2 = new GetUserInfoBean();
				bean2.setHxId(bean.getHxUsername());
				AndroidEventManager.getInstance().pushEventEx(EventCode.HTTP_GETUSERBYID, new EventManager.OnEventListener() {
					@Override
					public void onEventRunEnd(Event event) {
						if (!event.isSuccess()) {
							Exception exception = event.getFailException();
							if (exception != null) {
								CommonUtils.showToast(exception.getMessage());
							}
						} else {
							if (event.getEventCode() == EventCode.HTTP_GETUSERBYID) {
								LoginRegisterResponseParams params1 = (LoginRegisterResponseParams) event.getReturnParamAtIndex(0);
								// Opens the profile screen only when the reply's first info entry
								// is non-null, passing it as Serializable.
								if (params1 != null && params1.getInfo() != null && params1.getInfo().get(0) != null) {
									Intent intent = new Intent(QuanerSetActivity.this, FriendCircleActivity.class);
									intent.putExtra("key_FriendCircleActivity_friend_info", (Serializable)params1.getInfo().get(0));
									startActivity(intent);
								}
							}
						}
					}
				}, CommonUtils.getParams(bean2, ActionType.GETUSERBYID));
			}

			@Override
			public void addMember() {
					if (groupParam != null && groupParam.getInfo() != null && groupParam.getInfo().size() > 0) {
						// Blocks adding members when the group's money parses above 10. For
						// example, "10" is allowed and "10.5" shows the notice.
						if (!CommonUtils.isEmpty(groupParam.getInfo().get(0).getMoney()) && Float.valueOf(groupParam.getInfo().get(0).getMoney()) > 10) {
							if(!alertDialog.isShowing()){
								alertDialog.setDetail("群钱包不愿意添加新群员分享它的财富");
								alertDialog.show();
							}
							return;
						}
					}

					Intent intent = new Intent(QuanerSetActivity.this, SelectQuanerMemberNewActivity.class);
					// The picked contacts come back through onActivityResult under
					// KEY_CREATEQUANER.
					startActivityForResult(intent, KEY_CREATEQUANER);
				
			}

		});
		// The delete button stays disabled until refreshDelete runs with the first group record.
		btnDelete.setEnabled(false);
		mgvMeetUser.setAdapter(userAdapter);

		// All server-backed switches start closed, and refreshView sets them from the record.
		swtichQunDongTai.closeSwitch();
		swtichPersonDongTai.closeSwitch();
		swtichJuDian.closeSwitch();
		swtichOver.closeSwitch();
		
		// This runs from onCreate, before onResume calls initData, so the key is built from the
		// intent value directly. The do-not-disturb click handler reads the key after groupId is set.
		String type = PreManager.getString(context, getIntent().getStringExtra(KEY_DATA) + "_distrub");
		if (DistrubType.OPEN.getType().equals(type)) {
			swtichDongTaiNotice.openSwitch();
		}else{
			swtichDongTaiNotice.closeSwitch();
		}
		
		// Only the reverse-geocode callback does anything. It shows the first POI name of the
		// result.
		mGeoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			@Override
			public void onGetGeoCodeResult(GeoCodeResult geoResult) {
				
			}

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverResult) {
				if (reverResult == null || reverResult.getPoiList() == null || reverResult.getPoiList().isEmpty()) {
					return;
				}
				tvLocation.setText(reverResult.getPoiList().get(0).name);
			}
		});

		rl_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Skips the click while the dialog is already showing, so init is not re-run on a
				// visible dialog.
				if(!groupCodeDialog.isShowing()){
					groupCodeDialog.init(mGroupId);
					groupCodeDialog.show();
				}
			}
		});
	}

	/**
	 * Sends no request until initData has set groupId. The reply is handled under
	 * HTTP_GETGROUPBYID in onEventRunEnd.
	 */
	private void refreshData() {
		if (CommonUtils.isEmpty(groupId)) {
			return;
		}
		GetGroupInfoBean bean = new GetGroupInfoBean();
		bean.setHxGroupId(groupId);
		pushEventNoProgress(EventCode.HTTP_GETGROUPBYID, CommonUtils.getParams(bean, ActionType.GETGROUPBYID));
	}
	
	private void refreshView(GroupBeanInfo bean) {
		// groupBean is replaced even with null, so the name row stops sending a stale id.
		groupBean = bean;
		if (bean == null) {
			return;
		}
		// Uses the gson instance that BaseActivity provides to parse the record's setting JSON
		// into SettingBean.
		setBean = gson.fromJson(bean.getSetting(), com.app.quaner.bean.SettingBean.class);
		// The location name arrives asynchronously through the mGeoCoder listener, which shows the
		// first POI name. An empty POI list leaves the previous text in place.
		if(!CommonUtils.isLocationEmpty(bean.getLat()) && !CommonUtils.isLocationEmpty(bean.getLng())){
			LatLng latLng = new LatLng(Double.valueOf(bean.getLat()),Double.valueOf(bean.getLng()));
			ReverseGeoCodeOption option = new ReverseGeoCodeOption();
			option.location(latLng);
			mGeoCoder.reverseGeoCode(option);
			// swtichOver reflects whether a meet position is stored, independent of the hasMeet
			// flag.
			swtichOver.openSwitch();
		}else{
			tvLocation.setText("未设置");
			swtichOver.closeSwitch();
		}

		if(setBean != null && "true".equals(setBean.getOpenPersonWhere())){
			swtichPersonDongTai.openSwitch();
		}else{
			swtichPersonDongTai.closeSwitch();
		}

		if("true".equals(bean.getHasMeet())){
			swtichJuDian.openSwitch();
		}else{
			swtichJuDian.closeSwitch();
		}

		if("true".equals(bean.getOpenGroupWhere())){
			swtichQunDongTai.openSwitch();
		}else{
			swtichQunDongTai.closeSwitch();
		}

		"true".equals(bean.getSetting());

		// Owners get the group-tracking row made visible. For other roles its visibility is left
		// as it already is. Both branches rebind the delete button.
		if(GroupRoleType.MAIN.getType().equals(bean.getGroupRole())){
			roleType = GroupRoleType.MAIN;
			rlQunXingZong.setVisibility(View.VISIBLE);
			refreshDelete(bean);
		}else{
			roleType = GroupRoleType.COMMON;
			refreshDelete(bean);
		}

		if(!CommonUtils.isEmpty(bean.getName())){
			tvName.setText(bean.getName());
		}else{
			tvName.setText("未设置");
		}

		if(!CommonUtils.isEmpty(bean.getForgatherNotice())){
			tvNotice.setText(bean.getForgatherNotice());
		}else{
			tvNotice.setText("未设置");
		}
	}

	/**
	 * Rebinds the click listener on each refresh with the record captured at that moment. Owners
	 * send a disband request and other members send a leave request. The screen finishes only when
	 * the matching reply succeeds.
	 */
	private void refreshDelete(final GroupBeanInfo bean){
		btnDelete.setEnabled(true);
		btnDelete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(GroupRoleType.MAIN.getType().equals(bean.getGroupRole())){// 群主-解散群
							DeleteMyGroupBean bean1 = new DeleteMyGroupBean();
							bean1.setFriendGroupId(bean.getId());
							pushEventBlock(EventCode.HTTP_DELETEMYGROUP, CommonUtils.getParams(bean1, ActionType.DELETEMYGROUP));
						
				}else{// 普通成员退群
					GroupIdBean bean1 = new GroupIdBean();
					bean1.setFriendGroupId(bean.getId());
					pushEventBlock(EventCode.HTTP_QUITMYFRIENDGROUP, CommonUtils.getParams(bean1, ActionType.QUITMYFRIENDGROUP));
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any return without data, including a cancelled pick, shows the failure toast and stops
		// here.
		if (data == null) {
			CommonUtils.showToast("获取数据失败");
			return;
		}
		if (requestCode == KEY_CREATEQUANER) {
			// The picked contacts are kept in a field because the join messages are sent
			// only after the server reply. Only mobile and name go into the request.
			tmpAddPersonList = (ArrayList<ContactBean>) data.getSerializableExtra("key_QuanerFragment_data");
			if (tmpAddPersonList != null) {
				// The add request is built only when a group record is loaded. Each contact
				// contributes just its mobile number and name.
				if (groupParam != null && groupParam.getInfo() != null && groupParam.getInfo().size() > 0) {
					AddFriendGroupMemberBean bean = new AddFriendGroupMemberBean();
					bean.setFriendGroupId(groupParam.getInfo().get(0).getId());
					List<UploadAddressListBean> userList = new ArrayList<UploadAddressListBean>();
					for (ContactBean u : tmpAddPersonList) {
						UploadAddressListBean addBean = new UploadAddressListBean();
						addBean.setMobile(u.getMobile());
						addBean.setName(u.getName());
						userList.add(addBean);
					}
					bean.setUsers(userList);
					pushEventBlock(EventCode.HTTP_ADDFRIENDGROUPMEMBER, CommonUtils.getParams(bean, ActionType.ADDFRIENDGROUPMEMBER));
				}
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		
		// Each event code is tested in its own if statement, so one reply can match only the
		// branch with its code.
		if (EventCode.HTTP_ADDFRIENDGROUPMEMBER == event.getEventCode()) {// 新增群成员（云平台）
			if (event.isSuccess()) {
				CommonUtils.showToast("添加成功");
			}

			// One join message is sent per picked contact once the add request ends, whether or
			// not it succeeded. The contacts come from tmpAddPersonList, set in onActivityResult.
			for (ContactBean b : tmpAddPersonList) {
				sendMsg(b);
			}
		}

		//群成员列表
		if (EventCode.HTTP_GETGROUPUSERS == event.getEventCode()) {// 已有群成员列表
			if (event.isSuccess()) {
				GetGroupUsersResponseParams params = (GetGroupUsersResponseParams) event.getReturnParamAtIndex(0);
				if (params != null && params.getInfo() != null) {
					// tmpList is filled before the blank bean is appended below, so it holds only
					// the real members. That full list, not the capped grid list, is what rlMember
					// hands to MemberActivity.
					tmpList.clear();
					tmpList.addAll(params.getInfo());
					// The grid shows at most 40 members plus a trailing empty bean. For example,
					// 55 members give 41 grid items and 12 members give 13.
					if(params.getInfo().size() > 40){
						ArrayList<GetGroupUsersResponseBean> newList = new ArrayList<>(params.getInfo().subList(0,40));
						newList.add(new GetGroupUsersResponseBean());
						userAdapter.updateData(newList);
					}else{
						// The blank bean is appended to the reply list itself, after tmpList has
						// already copied it.
						params.getInfo().add(new GetGroupUsersResponseBean());
						userAdapter.updateData(params.getInfo());
					}
					
				}
			}
		}

		//群数据
		if (EventCode.HTTP_GETGROUPBYID == event.getEventCode()) {
			// groupParam is replaced by the reply's first return value before any check, so later
			// clicks see whatever this reply carried.
			groupParam = (GetGroupInfoByIdParams)event.getReturnParamAtIndex(0);
			if (groupParam != null && groupParam.getInfo() != null && groupParam.getInfo().size() > 0) {
				GroupBeanInfo bu = groupParam.getInfo().get(0);
				refreshView(bu);
				// The member list is fetched only after a record arrives, because that request
				// needs the server id.
				mGroupId = bu.getId();
				GroupIdBean bean = new GroupIdBean();
				bean.setFriendGroupId(groupParam.getInfo().get(0).getId());
				pushEventNoProgress(EventCode.HTTP_GETGROUPUSERS, CommonUtils.getParams(bean, ActionType.GETGROUPUSERS));

			}
		}

		// On success the switch is set and the record is fetched again, so groupParam matches the
		// new mode.
		if (EventCode.HTTP_OPENPOINTMODEL == event.getEventCode() && event.isSuccess()) {//开启静点模式
			swtichJuDian.openSwitch();
			refreshData();


		}
		if (EventCode.HTTP_CLOSEPOINTMODEL == event.getEventCode() && event.isSuccess()) {//关闭静点模式
			swtichJuDian.closeSwitch();
			refreshData();
		}
		// A successful disband returns RESPONSE_DELETE and closes the screen. A leave returns
		// RESPONSE_QUIT in the same way.
		if (EventCode.HTTP_DELETEMYGROUP == event.getEventCode() && event.isSuccess()) {//解散群聊
			Intent intent = new Intent();
			intent.putExtra(KEY_RESPONSE, RESPONSE_DELETE);
			setResult(RESULT_OK, intent);
			finish();
		}
		if (EventCode.HTTP_QUITMYFRIENDGROUP == event.getEventCode() && event.isSuccess()) {//群成员退群
			Intent intent = new Intent();
			intent.putExtra(KEY_RESPONSE, RESPONSE_QUIT);
			setResult(RESULT_OK, intent);
			finish();
		}
		if(EventCode.HTTP_OPENGROUPWHERE == event.getEventCode() && event.isSuccess()){//开启群行踪模式
			swtichQunDongTai.openSwitch();
			refreshData();
		}
		if(EventCode.HTTP_CLOSEGROUPWHERE == event.getEventCode() && event.isSuccess()){//关闭群行踪模式
			swtichQunDongTai.closeSwitch();
			refreshData();
		}
		// Open and close of personal tracking arrive as separate event codes, so each sets the
		// switch directly before reloading.
		if(EventCode.HTTP_SETTINGMYGROUP_CLOSE == event.getEventCode() && event.isSuccess()){//关闭个人行踪模式
			swtichPersonDongTai.closeSwitch();
			refreshData();
		}if(EventCode.HTTP_SETTINGMYGROUP_OPEN == event.getEventCode() && event.isSuccess()){//打开个人行踪模式
			swtichPersonDongTai.openSwitch();
			refreshData();
		}
		if(EventCode.HTTP_SETTINGMYGROUP_CLOSE_DISTURB == event.getEventCode() && event.isSuccess()){//关闭群动态免打扰开关
			swtichDongTaiNotice.closeSwitch();
			refreshData();
		}if(EventCode.HTTP_SETTINGMYGROUP_OPEN_DISTURB == event.getEventCode() && event.isSuccess()){//打开群动态免打扰开关
			swtichDongTaiNotice.openSwitch();
			refreshData();
		}
		// With an empty wallet list, the user is prompted to open a wallet. Otherwise the first
		// wallet's money is compared with FixedPrice. For example, a price of "30" and balance
		// "25.5" leads to the recharge prompt, while a balance of "30" opens ZhiFuPayActivity with
		// type "fixed" and finishes this screen.
		if(event.getEventCode()==EventCode.HTTP_CHECKANDGETUSERWALLET) {
			PrivateWalletResponseParams params = (PrivateWalletResponseParams)
					event.getReturnParamAtIndex(0);
			if (params.getInfo().size() == 0) {
				final AlertDialog dialog = new AlertDialog(this);
				dialog.show("还未开通个人钱包!", "立即开通", "取消");
				dialog.setListener(new AlertDialog.Listener() {
					@Override
					public void cancel() {
						dialog.dismiss();
					}

					@Override
					public void sure() {
						Intent walletIntent = new Intent(QuanerSetActivity.this, MyPrivateWalletKaiTongActivity.class);
						startActivity(walletIntent);
						dialog.dismiss();
					}
				});
			} else {
				float fixed = Float.parseFloat(MainActivity.FixedPrice);
				if (Float.parseFloat(params.getInfo().get(0).getMoney()) < fixed) {
					final AlertDialog dialog = new AlertDialog(this);
					dialog.show("余额不足!", "立即充值", "取消");
					dialog.setListener(new AlertDialog.Listener() {
						@Override
						public void cancel() {
							dialog.dismiss();
						}
						@Override
						public void sure() {
							Intent walletIntent = new Intent(QuanerSetActivity.this, MyPrivateWalletActivity.class);
							startActivity(walletIntent);
							dialog.dismiss();
						}
					});
				} else {
					Intent intent = new Intent(this, ZhiFuPayActivity.class);
					intent.putExtra("key_ZhiFuPayActivity_type", "fixed");
					startActivity(intent);
					finish();
				}
			}
		}
		// After the stored position is cleared, the switch and label are reset before the record
		// is fetched again.
		if(EventCode.HTTP_CLOSEMEETNULL == event.getEventCode() && event.isSuccess()){//关闭据点位置
			swtichOver.closeSwitch();
			tvLocation.setText("未设置");
			refreshData();
		}
	}

	//欢迎语
	private void sendMsg(ContactBean bean){
		// Needs a loaded record for the chat group id and a stored login user. Otherwise no join
		// message is sent.
		if(groupParam == null || groupParam.getInfo() == null || groupParam.getInfo().size() <= 0){
			return;
		}
        LoginOrRegisterResponseInfoBean loginInfo = PreManager.get(getApplicationContext(), "LOGIN_USER_KEY", LoginOrRegisterResponseInfoBean.class);
		if(loginInfo == null){
			return;
		}
		// Builds a text message from the contact's name plus a fixed suffix and sends it as a
		// group-chat message to the record's chat group id.
		EMMessage message = EMMessage.createTxtSendMessage(bean.getName()+"加入本群", groupParam.getInfo().get(0).getHuanXinGroupId());
		message.setChatType(EMMessage.ChatType.GroupChat);
		EMClient.getInstance().chatManager().sendMessage(message);
	}
}
