/*
 * Publishes a wish with a place after the user confirms it, building a single PublishMyWishBean as
 * state shared by several callbacks. The place and content text watchers copy each edit into the
 * bean. The automatic location listener (started in onCreate only if coarse and fine location are
 * already granted) fills in address, place and coordinates, and so does a location chosen in
 * SetLocationActivity. The finish button checks address, place and content, then shows a
 * confirmation dialog whose cancel() callback wraps the content and pushes the blocking publish
 * event. A successful publish ends the screen with RESULT_OK, and onDestroy stops the location
 * client if one was created.
 */
package com.app.quaner.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.app.quaner.BaseActivity;
import com.app.quaner.MyApplication;
import com.app.quaner.R;
import com.app.quaner.bean.PositionBean;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.request.PublishMyWishBean;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.usespermission.UsesPermission;
import com.app.quaner.view.AddFriendAlertDialog;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class NewVowGardenActivity extends BaseActivity {


    @ViewInject(R.id.place)
    private EditText place;

    @ViewInject(R.id.content)
    private EditText content;

    @ViewInject(R.id.selectLocation)
    private ImageView selectLocation;


    private LocationClient mLocClient;

    /**
     * Request code for the SetLocationActivity launch; onActivityResult reads the picked position
     * only when both this code and RESULT_OK match.
     */
    private int REQUEST_CODE_LOCATION = 1;


    /**
     * Request under construction, written by the two text watchers, the location listener and
     * onActivityResult, and read only when publishing.
     */
    private PublishMyWishBean infobean = new PublishMyWishBean();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initLocation();
    }

    private void initView() {
        addBack(R.id.rl_back);
        setTitle("发表心情");
        setStatusBarTintResource(R.drawable.bg_banner);
        setRightResource(R.drawable.icon_finish);
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Address is set only by the location listener or a picked location, never by
                // typing, so a place typed by hand without a located or picked address still stops
                // here.
                if (CommonUtils.isEmpty(infobean.getAddress())) {
                    CommonUtils.showToast("请选择地址!");
                    return;
                }
                if (CommonUtils.isEmpty(infobean.getPlace())) {
                    CommonUtils.showToast("请输入地址!");
                    return;
                }
                if (CommonUtils.isEmpty(infobean.getContent())) {
                    CommonUtils.showToast("请输入愿望!");
                    return;
                }

                AddFriendAlertDialog dialog = new AddFriendAlertDialog(NewVowGardenActivity.this);
                dialog.setText("请仔细确认许下的心愿有无错误和错字，一旦发布则无法删除!", "取消", "确定");
                dialog.setListener(new AddFriendAlertDialog.Listener() {
                    @Override
                    public void add() {

                    }

                    @Override
                    public void cancel() {
                        // Wrapping is applied to the stored content just before sending; running
                        // it again after a failed publish changes nothing, because the inserted
                        // line breaks reset the counter in getContent.
                        infobean.setContent(getContent(infobean.getContent()));
                        pushEventBlock(EventCode.HTTP_PUBLISHMYWISH, CommonUtils.getParams(infobean, ActionType.PUBLISHMYWISH));
                    }
                });
                dialog.show();


            }
        });


        place.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Also fires for place.setText calls from location results, so the bean's place
                // always matches the field.
                infobean.setPlace(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Spaces are not allowed in the wish text
                String text = content.getText().toString();
                // Only space characters are removed (tabs and line breaks stay), e.g. "make a
                // wish" becomes "makeawish"; setText re-fires this watcher, but that second pass
                // finds no spaces, so it does not loop, and the cursor is moved to the end because
                // setText resets it.
                String trim = text.replaceAll(" ", "");
                if (trim.length() != text.length()) {
                    content.setText(trim);
                    content.setSelection(content.getText().length());
                    text = trim;
                }

                infobean.setContent(text);

            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });


        selectLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] permissions;
                // API 29 is the only level that also asks for background location; levels above
                // and below it ask for coarse and fine only.
                if (Build.VERSION.SDK_INT > 29) {
                    permissions = new String[]{
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                    };
                } else if (Build.VERSION.SDK_INT == 29) {
                    permissions = new String[]{
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_BACKGROUND_LOCATION
                    };
                } else {
                    permissions = new String[]{
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                    };
                }

                // The location picker is opened only from the onTrue callback; onFalse just defers
                // to the base class, and onTips supplies no tip text.
                new UsesPermission(NewVowGardenActivity.this, permissions) {
                    @Override
                    protected void onTrue(ArrayList<String> permissionlist) {
                        super.onTrue(permissionlist);
                        MainActivity.initUploadLocation();
                        Intent intent = new Intent(NewVowGardenActivity.this, SetLocationActivity.class);
                        // The extras use the key_MeetLocationActivity names, and the chosen
                        // position comes back under key_MeetLocationActivity_data.
                        intent.putExtra("key_MeetLocationActivity_circle", true);
                        intent.putExtra("key_MeetLocationActivity_title", "地址选择");
                        startActivityForResult(intent, REQUEST_CODE_LOCATION);
                    }

                    @Override
                    protected void onFalse(ArrayList<String> permissionlist, ArrayList<String> lowerList, ArrayList<String> authoritatives) {
                        super.onFalse(permissionlist, lowerList, authoritatives);
                    }

                    @Override
                    protected String onTips(int authorTipCount, ArrayList<String> arrayList, boolean isforbid) {
                        return null;
                    }

                };


            }
        });


    }


    // Breaks the text into lines of at most 15 characters
    private String getContent(String content) {
        // A line break is inserted in front of the character that would be the 15th, and i-- makes
        // the next pass land on that break, which resets the count, so each line gets 14
        // characters; e.g. a 20-character text becomes 14 characters, a break, then 6. Existing
        // line breaks restart the count, and empty text is returned unchanged.
        StringBuffer sb = new StringBuffer(content);
        int length = 0;
        char[] des = new char[1];
        for (int i = 0; i < sb.length(); i++) {
            sb.getChars(i, i + 1, des, 0);
            if (des[0] != '\n') {
                length++;
            } else {
                length = 0;
            }
            if (length == 15) {
                sb.insert(i, "\n");
                length = 0;
                i--;
            }
        }
        return sb.toString();
    }


    private void initLocation() {
        String[] requestPermissions = new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
        };
        // Collects whichever of the two location permissions are not yet granted.
        List<String> permissions = new ArrayList<>();

        for (int i = 0; i < requestPermissions.length; i++) {
            if (ContextCompat.checkSelfPermission(MyApplication.instance, requestPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(requestPermissions[i]);
            }
        }

        // If either permission is missing, no client is created, mLocClient stays null, and the
        // place can only be filled by typing or by the picker.
        if (!permissions.isEmpty()) {
            return;
        }

        // Any exception while building or starting the client is printed and ignored; the screen
        // keeps working without automatic location.
        try {
            mLocClient = new LocationClient(getApplicationContext());
            if (mLocClient != null) {
                mLocClient.registerLocationListener(new MeetLocationListener());
                LocationClientOption option = new LocationClientOption();
                option.setOpenGps(true);
                option.setCoorType("bd09ll");
                option.setScanSpan(100);
                // Asking for the address is what lets the listener read getAddrStr for the address
                // and place fields.
                option.setIsNeedAddress(true);
                mLocClient.setLocOption(option);
                mLocClient.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        // Only a successful publish closes the screen; on failure the form stays open with the
        // already-wrapped content.
        if (event.isSuccess()) {
            if (event.getEventCode() == EventCode.HTTP_PUBLISHMYWISH) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (mLocClient != null) {
            mLocClient.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picked position overwrites address, place, latitude and longitude, even if the
        // location listener set them earlier.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_LOCATION) {
            if (data != null) {
                PositionBean mLocationBeiean = (PositionBean) data.getSerializableExtra("key_MeetLocationActivity_data");
                if (mLocationBeiean != null) {
                    infobean.setAddress(mLocationBeiean.getAddress());
                    infobean.setPlace(mLocationBeiean.getAddress());
                    infobean.setLat(mLocationBeiean.getLat());
                    infobean.setLng(mLocationBeiean.getLng());
                    // Setting the text fires the place watcher, which writes the same address into
                    // place again.
                    place.setText(mLocationBeiean.getAddress());
                }
            }
        }

    }

    /**
     * Receives results from the Baidu location client started in initLocation.
     */
    private class MeetLocationListener implements BDLocationListener {


        @Override
        public void onReceiveLocation(BDLocation location) {
            // Server, network and criteria error results are dropped, so earlier values in the
            // bean stay as they were.
            if (location == null || location.getLocType() == BDLocation.TypeServerError
                    || location.getLocType() == BDLocation.TypeNetWorkException
                    || location.getLocType() == BDLocation.TypeCriteriaException) {
                return;
            } else {
                Log.e("---location", "location2");
                infobean.setAddress(location.getAddrStr());
                infobean.setPlace(location.getAddrStr());
                // Coordinates are stored as strings by appending an empty string to the doubles.
                infobean.setLat(location.getLatitude() + "");
                infobean.setLng(location.getLongitude() + "");
                // Overwrites whatever place the user typed or picked before this callback.
                place.setText(infobean.getPlace());
            }

        }

    }


}
