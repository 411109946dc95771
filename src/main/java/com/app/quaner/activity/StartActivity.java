/*
 * Splash screen that plays a welcome GIF and then routes the user. Each onResume schedules a
 * 4.5-second delayed decision and each onPause cancels it, so leaving early stops the routing and
 * returning restarts the full wait. The decision goes to the guide on first launch. It goes to
 * login when the user is not logged in or the stored chat values are empty, and otherwise to the
 * main screen. Every branch finishes this screen.
 */
package com.app.quaner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.PreManager;
import com.bumptech.glide.Glide;
import com.mob.MobSDK;

public class StartActivity extends BaseActivity{

    private TextView tvLogin;
    private Handler handler = new Handler();
    private static final int CODE_ERROR = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e("StartActivity","onCreate");
        // Set before super.onCreate, so the flag is already in place while the base class sets up.
        fullWindow = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        ImageView imageView = (ImageView) findViewById(R.id.img);
        Glide.with(this).asGif().load(R.drawable.welcome).into(imageView);
        tvLogin = (TextView)findViewById(R.id.tv_logining);
        Log.e("圈尔","圈尔");
        // Reports a granted privacy-policy result to MobSDK, with no callback.
        MobSDK.submitPolicyGrantResult(true, null);
    }

    private void begain() {
        // Clears any pending decision first, so repeated resumes never queue more than one.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String show = PreManager.getString(StartActivity.this,"showGuide_");
                Log.e("showGuide","showGuide:"+show);
                // A null showGuide_ value means the guide has not been shown. The flag is written
                // before leaving so the next launch skips the guide.
                if (show == null){
                    Log.e("StartActivity","GuideActivity");
                    PreManager.putString(StartActivity.this,"showGuide_","true");
                    Intent intent = new Intent(StartActivity.this,GuideActivity.class);
                    startActivity(intent);
                    finish();
                }else{
                    boolean isLogin = PreManager.getIsLogin(getApplicationContext());
                    if (!isLogin) {
                        Log.e("StartActivity","LoginOrRegisterActivity");
                        Intent intent = new Intent(StartActivity.this,LoginOrRegisterActivity.class);
                        startActivity(intent);
                        finish();
                    }else{
                        // Both values are read from the HX_USERNAME key; either being empty sends
                        // the user to login instead of main.
                        String hxPassword = PreManager.getString(getApplicationContext(),"HX_USERNAME");
                        String hxUsername = PreManager.getString(getApplicationContext(),"HX_USERNAME");
                        if (CommonUtils.isEmpty(hxPassword) || CommonUtils.isEmpty(hxUsername)){
                            Intent intent = new Intent(StartActivity.this,LoginOrRegisterActivity.class);
                            Log.e("StartActivity","LoginOrRegisterActivity");
                            startActivity(intent);
                            finish();
                        }else{
                            Log.e("StartActivity","MainActivity");
                            Intent intent = new Intent(StartActivity.this,MainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }

                }
            }
        },4500);
    }

    /**
     * Handles CODE_ERROR messages by toasting the string in msg.obj and going to login; other
     * message codes are ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == CODE_ERROR){
                CommonUtils.showToast((String)msg.obj);
                Intent intent = new Intent(StartActivity.this,LoginOrRegisterActivity.class);
                startActivity(intent);
                finish();
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        begain();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels the pending decision so no screen is started while this one is in the
        // background.
        handler.removeCallbacksAndMessages(null);
    }
}
