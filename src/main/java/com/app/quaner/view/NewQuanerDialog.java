/*
 * An action menu dialog with rows for starting something, adding a friend, adding a group,
 * location and sharing. The first four rows only forward to a NewQuanerDialogListener set through
 * setListener and then close; with no listener set they do nothing and the dialog stays open. The
 * share row builds a share sheet itself from JSON held in MainActivity.shareData. The location
 * label depends on the logged-in user bean read from preferences, which is loaded in onCreate and
 * read again on each show, so the label follows changes made while the dialog was hidden.
 */
package com.app.quaner.view;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.app.quaner.R;
import com.app.quaner.activity.MainActivity;
import com.app.quaner.bean.OpenPosType;
import com.app.quaner.net.response.LoginOrRegisterResponseInfoBean;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.PreManager;
import com.mob.MobSDK;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NewQuanerDialog extends BaseTranslateDialog {
    private RelativeLayout rlLocation, rlFaqi, rlAddFriend, rlAddGroup,rl_share;
    private TextView tvLocation;
    private NewQuanerDialogListener mListener;
    private LoginOrRegisterResponseInfoBean userBean;

    public NewQuanerDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popupwindow_newquaner);
        // The stored user is looked up under "LOGIN_USER_KEY" in application-wide preferences, and
        // initView reads it at once, so it must be loaded first.
        userBean = PreManager.get(mContext.getApplicationContext(), "LOGIN_USER_KEY", LoginOrRegisterResponseInfoBean.class);
        initView();
    }

    private void initView() {
        addClickCancel();
        rlFaqi = findViewById(R.id.rl_faqi);
        rlAddFriend = findViewById(R.id.rl_addfriend);
        rlLocation = findViewById(R.id.rl_location);
        tvLocation = findViewById(R.id.tv_location);
        rlAddGroup = findViewById(R.id.rl_add_group);
        rl_share = findViewById(R.id.rl_share);
        // A stored value equal to the CLOSE type string picks one label; any other value, null
        // included, picks the other.
        if (OpenPosType.CLOSE.getType().equals(userBean.getOpenPos())) {
            tvLocation.setText("位置开");
        } else {
            tvLocation.setText("位置关");
        }
        rlFaqi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.faQi();
                    dismiss();
                }
            }
        });
        rlAddGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.addGroup();
                    dismiss();
                }
            }
        });
        rlAddFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.addFriend();
                    dismiss();
                }
            }
        });
        rlLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.location();
                    dismiss();
                }
            }
        });
        // 分享
        rl_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnekeyShare oks = new OnekeyShare();
                // With no share data, the tap does nothing and the dialog stays open.
                if (MainActivity.shareData != null) {
                    try {
                        // shareData must be a JSON object with the string keys title, url, desc
                        // and img. getString throws if any key is missing, which skips the show
                        // and dismiss below and only prints the stack trace.
                        JSONObject object = new JSONObject(MainActivity.shareData);
                        oks.setTitle(object.getString("title"));
                        oks.setTitleUrl(object.getString("url")); // 标题的超链接
                        oks.setText(object.getString("desc"));
                        // The image address passes through CommonUtils.dealUrl first, while both
                        // uses of url go in unchanged.
                        oks.setImageUrl(CommonUtils.dealUrl(object.getString("img")));    // 网络图片url
                        oks.setUrl(object.getString("url"));//网友点进链接后，可以看到分享的详情
                        // The callback only logs each platform's outcome, and nothing reaches the
                        // listener.
                        oks.setCallback(new PlatformActionListener() {
                            @Override
                            public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
                                Log.e("share", "onComplete" + platform.getName());
                            }

                            @Override
                            public void onError(Platform platform, int i, Throwable throwable) {
                                Log.e("share", platform.getName() + throwable.getMessage());
                            }

                            @Override
                            public void onCancel(Platform platform, int i) {
                                Log.e("share", "onCancel" + platform.getName());
                            }
                        });
                        // The share sheet is shown with the SDK's stored context rather than this
                        // dialog's, and the dialog then closes.
                        oks.show(MobSDK.getContext());
                        dismiss();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    @Override
    public void show() {
        // super.show comes first because on the first call it runs onCreate, which finds
        // tvLocation; the null check skips relabelling if that view is not there.
        super.show();
        if (tvLocation != null) {
            userBean = PreManager.get(mContext.getApplicationContext(), "LOGIN_USER_KEY", LoginOrRegisterResponseInfoBean.class);
            if (OpenPosType.CLOSE.getType().equals(userBean.getOpenPos())) {
                tvLocation.setText("位置开");
            } else {
                tvLocation.setText("位置关");
            }
        }
    }

    public void setListener(NewQuanerDialogListener listener) {
        mListener = listener;
    }

    public interface NewQuanerDialogListener {
        void faQi();

        void addFriend();

        void location();

        void addGroup();
    }
}
