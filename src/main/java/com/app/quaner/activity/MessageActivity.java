/*
 * Lets the user toggle message sound and vibration, and run the push action behind the notify row.
 * initView loads the current flags from the settings model held by DemoHelper and sets each switch
 * to match. From then on, each tap flips a switch and writes the new value back to the model, so
 * the screen and the stored setting move together. The notify row calls
 * NotificationsUtils.openPush with this activity.
 */
package com.app.quaner.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.newim.DemoHelper;
import com.app.quaner.newim.DemoModel;
import com.app.quaner.utils.NotificationsUtils;
import com.app.quaner.view.MySwitchButton;
import com.lidroid.xutils.view.annotation.ViewInject;

public class MessageActivity extends BaseActivity {
	@ViewInject(R.id.switch_sound)
	private MySwitchButton msbSound;
	@ViewInject(R.id.switch_virbe)
	private MySwitchButton msbVirbe;
	
	@ViewInject(R.id.message_notify)
	private LinearLayout message_notify;
	
	/**
	 * This is read once at startup and written on every toggle.
	 */
	private DemoModel settingsModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.initView();
	}

	private void initView() {
		this.setTitle("消息设置");
		this.addBack(R.id.rl_back);
		setStatusBarTintResource(R.color.color_banner);

		settingsModel = DemoHelper.getInstance().getModel();
		// The switches start in the saved state, so the screen reflects the stored preferences.
		if (settingsModel.getSettingMsgSound()) {
			msbSound.openSwitch();
		} else {
			msbSound.closeSwitch();
		}
		if (settingsModel.getSettingMsgVibrate()) {
			msbVirbe.openSwitch();
		} else {
			msbVirbe.closeSwitch();
		}

		// 声音
		msbSound.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The switch's current state decides the new value: open becomes closed and saves
				// false, and closed becomes open and saves true.
				if (msbSound.isSwitchOpen()) {
					msbSound.closeSwitch();
					settingsModel.setSettingMsgSound(false);
				} else {
					msbSound.openSwitch();
					settingsModel.setSettingMsgSound(true);
				}
			}
		});
		// 震动
		msbVirbe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This is the same toggle as for sound, applied to the vibrate flag, and the two
				// settings change independently.
				if (msbVirbe.isSwitchOpen()) {
					msbVirbe.closeSwitch();
					settingsModel.setSettingMsgVibrate(false);
				} else {
					msbVirbe.openSwitch();
					settingsModel.setSettingMsgVibrate(true);
				}
			}
		});
		
		message_notify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NotificationsUtils.openPush(MessageActivity.this);
			}
		});
	}
}
