/*
 * Runs Baidu walking navigation full screen with voice prompts. onCreate switches the map SDK to
 * BD09LL coordinates, builds the navigation view, then checks runtime permissions; the camera view
 * starts either at once or after the permission result. Spoken prompts and the exit notice are
 * routed to the app-wide synthesizer when it exists, and the activity's resume, pause and destroy
 * are forwarded to the helper, with destroy restoring GCJ02 coordinates.
 */
package com.app.quaner.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.app.quaner.BaseActivity;
import com.app.quaner.MyApplication;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.walknavi.WalkNavigateHelper;
import com.baidu.mapapi.walknavi.adapter.IWNaviStatusListener;
import com.baidu.mapapi.walknavi.adapter.IWTTSPlayer;
import com.baidu.platform.comapi.walknavi.WalkNaviModeSwitchListener;

import java.util.ArrayList;

/*
 * 步行导航
 */
public class WNaviGuideActivity extends BaseActivity {
    private WalkNavigateHelper mNaviHelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The coordinate type is process-wide, which is why onDestroy sets it back to GCJ02.
        SDKInitializer.setCoordType(CoordType.BD09LL);
        initView();
        // Runs after initView because it may call startCameraAndSetMapView on mNaviHelper, which
        // initView assigns.
        initPermission();
    }

    private void initPermission() {
        String permissions[] = {
                Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_SETTINGS,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CAMERA,
                Manifest.permission.CHANGE_WIFI_STATE

        };

        ArrayList<String> toApplyList = new ArrayList<String>();

        // Only permissions not yet granted are requested; if all are granted, the camera view
        // starts without a dialog.
        for (String perm : permissions) {
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, perm)) {
                toApplyList.add(perm);
                //进入到这里代表没有权限.

            }
        }
        String tmpList[] = new String[toApplyList.size()];
        if (!toApplyList.isEmpty()) {
            // Request code 3001 is matched in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, toApplyList.toArray(tmpList), 3001);
        } else {
            mNaviHelper.startCameraAndSetMapView(this);
        }
    }

    private void initView() {
        // 获取导航控制类
        // 引擎初始化

        mNaviHelper = WalkNavigateHelper.getInstance();


        View view = null;
        try {
            // If the helper throws or returns null, the stack trace is printed and no content view
            // is set here.
            view = mNaviHelper.onCreate(WNaviGuideActivity.this);
            if (view != null) {
                setContentView(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mNaviHelper.setTTsPlayer(new IWTTSPlayer() {
            @Override
            public int playTTSText(String s, boolean b) {
                // Each prompt is spoken only when MyApplication's synthesizer exists, and 0 is
                // returned either way.
                Log.e("tts text", s);
                if (MyApplication.instance.synthesizer != null) {
                    MyApplication.instance.synthesizer.speak(s);
                }
                return 0;
            }
        });
        mNaviHelper.startWalkNavi(this);

        initListener();
    }

    private void initListener() {
        mNaviHelper.setWalkNaviStatusListener(new IWNaviStatusListener() {

            @Override
            public void onWalkNaviModeChange(int mode, WalkNaviModeSwitchListener listener) {
                Log.d("quaner", "onWalkNaviModeChange : " + mode);

                  /*
                      导航模式切换回调函数
                      在导航底部操作状态回调时通知上层进行导航模式切换，完成后使用回调进行反馈
                      @param mode 导航模式
                      @param listener 切换导航模式反馈监听器
                     */

                mNaviHelper.switchWalkNaviMode(WNaviGuideActivity.this, mode, listener);
            }

            @Override
            public void onNaviExit() {

                Log.e("tts", "onNaviExit");
                if (MyApplication.instance.synthesizer != null) {
                    // Speaks an end-of-navigation notice when the navigation exits.
                    MyApplication.instance.synthesizer.speak("导航结束");
                }
            }


        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 3001) {
            // The camera permission decides whether the camera view starts.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                System.out.println("没有权限,请打开后重试");
            } else {
                mNaviHelper.startCameraAndSetMapView(this);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SDKInitializer.setCoordType(CoordType.GCJ02);
        // Restores GCJ02 coordinates before releasing the navigation helper.
        mNaviHelper.quit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mNaviHelper.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mNaviHelper.pause();
    }
}
