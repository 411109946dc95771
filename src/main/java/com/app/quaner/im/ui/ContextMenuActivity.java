/*
 * Shows a full-screen menu with no title for one chat message passed in the "message" extra,
 * choosing the layout from the message's attributes and type. Each action method sets its own
 * result code and finishes, so the starting activity learns the chosen action from that code. A
 * touch that reaches the activity itself finishes with no result set, which the caller receives as
 * cancelled.
 */
package com.app.quaner.im.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.app.quaner.MyApplication;
import com.app.quaner.R;
import com.hyphenate.chat.EMMessage;

public class ContextMenuActivity extends Activity {
	public static final int RESULT_CODE_COPY = 1;
	public static final int RESULT_CODE_DELETE = 2;
	public static final int RESULT_CODE_FORWARD = 3;
	public static final int RESULT_CODE_SAVE = 4;
	public static final int RESULT_CODE_ADD_IMG = 5;
	protected MyApplication mApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content view is set, so this runs ahead of
		// super.onCreate and setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		EMMessage message = getIntent().getParcelableExtra("message");
		boolean isChatRoom = getIntent().getBooleanExtra("ischatroom", false);
		int itemId = message.getType().ordinal();
		String type = message.getStringAttribute("type",null);
		// The CustomGif attribute is checked first, so such a message gets the image menu whatever
		// its type.
		if(null!=type&&type.equals("CustomGif")){
			setContentView(R.layout.em_context_menu_for_image);
		}else if (itemId == EMMessage.Type.TXT.ordinal()) {
			// Text messages flagged as video or voice calls get the location layout; other text
			// gets the image layout if flagged as a big expression, and the text layout otherwise.
			if (!message.getBooleanAttribute("is_video_call", false) && !message.getBooleanAttribute("is_voice_call", false))
				if (message.getBooleanAttribute("em_is_big_expression", false)) {
					setContentView(R.layout.em_context_menu_for_image);
				} else {
					setContentView(R.layout.em_context_menu_for_text);
				}
			else {
				setContentView(R.layout.em_context_menu_for_location);
			}
		} else if (itemId == EMMessage.Type.LOCATION.ordinal()) {
			setContentView(R.layout.em_context_menu_for_location);
		} else if (itemId == EMMessage.Type.IMAGE.ordinal()) {
			setContentView(R.layout.em_context_menu_for_image);
		} else if (itemId == EMMessage.Type.VOICE.ordinal()) {
			setContentView(R.layout.em_context_menu_for_voice);
		} else if (itemId == EMMessage.Type.VIDEO.ordinal()) {
			setContentView(R.layout.em_context_menu_for_video);
		} else if (itemId == EMMessage.Type.FILE.ordinal()) {
			setContentView(R.layout.em_context_menu_for_location);
		}
		// Hides the forward entry only when the chosen layout has one, since findViewById returns
		// null otherwise.
		if (isChatRoom) {
			View menu = (View) findViewById(R.id.forward);
			if(null != menu){
				menu.setVisibility(View.GONE);
			}
		}
		mApplication = (MyApplication) getApplication();
		mApplication.addActivity(this);
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

	public void copy(View view) {
		setResult(RESULT_CODE_COPY);
		finish();
	}

	public void delete(View view) {
		setResult(RESULT_CODE_DELETE);
		finish();
	}

	public void forward(View view) {
		setResult(RESULT_CODE_FORWARD);
		finish();
	}

	public void save(View view) {
		setResult(RESULT_CODE_SAVE);
		finish();
	}
	
	public void addImg(View view) {
		setResult(RESULT_CODE_ADD_IMG);
		finish();
	}

}
