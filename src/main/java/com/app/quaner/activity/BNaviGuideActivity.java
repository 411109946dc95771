/*
 * Hosts a bike navigation session from the Baidu map SDK. onCreate switches the SDK coordinate
 * type to BD09LL, embeds the navigation view from BikeNavigateHelper and routes its spoken prompts
 * to the app's speech synthesizer. It then starts navigation and requests any missing permissions.
 * The helper is a singleton driven through onCreate, resume and quit in step with this activity's
 * lifecycle, and onDestroy sets the coordinate type back to GCJ02.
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
import com.baidu.mapapi.bikenavi.BikeNavigateHelper;
import com.baidu.mapapi.bikenavi.adapter.IBNaviStatusListener;
import com.baidu.mapapi.bikenavi.adapter.IBTTSPlayer;

import java.util.ArrayList;
import java.util.List;

public class BNaviGuideActivity extends BaseActivity {

    private int type;
    BikeNavigateHelper mNaviHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the helper is created so the SDK works in BD09LL while navigation runs;
        // onDestroy restores GCJ02.
        SDKInitializer.setCoordType(CoordType.BD09LL);
        type = getIntent().getIntExtra("type", 0);
        initView();
        initPermission();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SDKInitializer.setCoordType(CoordType.GCJ02);
        mNaviHelper.quit();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Relies on initView having assigned mNaviHelper during onCreate.
        mNaviHelper.resume();
    }

    private void initView() {
        mNaviHelper = BikeNavigateHelper.getInstance();
        try {
            // If creating the view throws, the error is only printed and no content view is set,
            // but starting navigation below is still attempted.
            View view = mNaviHelper.onCreate(this);
            if (view != null) {
                setContentView(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //导航语音播报回调
        mNaviHelper.setTTsPlayer(new IBTTSPlayer() {
            @Override
            public int playTTSText(String s, boolean b) {
                Log.e("tts",s);
                // Prompts are dropped when the application has no synthesizer; 0 is returned
                // either way.
                if (MyApplication.instance.synthesizer!=null) {
                    MyApplication.instance.synthesizer.speak(s);
                }
                return 0;
            }
        });
        //开启骑行导航
        mNaviHelper.startBikeNavi(this);


        //退出导航后的回调
        mNaviHelper.setBikeNaviStatusListener(new IBNaviStatusListener() {
            @Override
            public void onNaviExit() {
                //退出导航回调
                if (MyApplication.instance.synthesizer!=null) {
                    MyApplication.instance.synthesizer.speak("导航结束");
                }
            }
        });
    }

    /**
     * 申请尚未授予的权限
     */
    private void initPermission() {
        // Only the permissions not yet granted are requested, under request code 123. When all are
        // already granted, no request is made.
        String[] authBaseArr = {
                Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_SETTINGS,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CHANGE_WIFI_STATE
        };
        List<String> permissionList = new ArrayList<>();
        for (String eachPermission : authBaseArr) {
            if (ContextCompat.checkSelfPermission(this, eachPermission) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(eachPermission);
            }
        }
        String[] deniedPermissions = new String[permissionList.size()];
        if (!permissionList.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissionList.toArray(deniedPermissions), 123);
        }
    }

    /**
     * Grant results are ignored; navigation has already been started in initView, whatever the
     * user decides.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
