/*
 * Gives every screen a shared base: on create it applies optional window flags, derives a layout
 * name from the class name and, when that layout exists, sets it, which also caches the title view
 * and injects annotated fields. The title-bar helpers look up fixed view ids and do nothing when
 * the layout lacks them. Network events go through the shared event manager with this activity as
 * listener, and the base onEventRunEnd closes the progress dialog, so overriding subclasses call
 * super first. Picture picking hands a file path back to subclasses through returnPicpath.
 */
package com.app.quaner;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.app.quaner.net.AndroidEventManager;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventManager;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.view.ProgressDialog;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.pictureselector.pictureselector.GlideEngine;

import java.util.List;

/**
 * 所有界面的基类：按类名加载布局并注入 @ViewInject 控件，提供标题栏与网络事件的公共方法
 */
public class BaseActivity extends FragmentActivity implements EventManager.OnEventListener, View.OnClickListener {

    /** 子类在 super.onCreate 之前设置：全屏 / 导航栏透明 */
    protected boolean fullWindow = false;
    protected boolean navigationBarTransparent = false;

    /**
     * Set to this activity in onCreate, so it is null before that.
     */
    protected Context context;
    protected Gson gson = new Gson();
    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread posts it.
     */
    protected Handler mainHandler = new Handler(Looper.getMainLooper());
    /** 裁剪图片的宽高比 */
    protected int aspectX = 1;
    protected int aspectY = 1;

    /**
     * Created by the first showProgressDialog and then reused; one dialog serves all blocking
     * events of this screen.
     */
    private ProgressDialog progressDialog;
    /** The title of the screen's own layout; not one a fragment brings later (a chat's title bar) */
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        if (fullWindow) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (navigationBarTransparent) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // getIdentifier returns 0 when no layout of that name exists; then no view is set and no
        // fields are injected, so such a subclass must call setContentView itself. Example:
        // AboutActivity looks up activity_about.
        int layout = getResources().getIdentifier(layoutName(getClass().getSimpleName()), "layout", getPackageName());
        if (layout != 0) {
            setContentView(layout);
        }
    }

    /**
     * 布局名：activity_ 加上去掉 Activity 的类名的下划线形式，如 MyPrivateWalletKaiTongActivity →
     * activity_my_private_wallet_kai_tong
     */
    static String layoutName(String className) {
        String name = className.endsWith("Activity") ? className.substring(0, className.length() - "Activity".length()) : className;
        // The first replace splits a lower-case letter or digit from the capital after it, and the
        // second splits a run of capitals from a following capitalised word. So GoldVipList
        // becomes gold_vip_list and URLParser becomes url_parser; a name without the Activity
        // suffix is used whole.
        return "activity_" + name.replaceAll("([a-z0-9])([A-Z])", "$1_$2").replaceAll("([A-Z])([A-Z][a-z])", "$1_$2").toLowerCase();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Looked up before injection so onTitleChanged can write to it; stays null when the layout
        // has no tv_title.
        titleView = findViewById(R.id.tv_title);
        // Fills the @ViewInject fields from the view just set, so those fields are usable only
        // after this call.
        ViewUtils.inject(this);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // setTitle reaches this method, so it also updates the layout's own title text; before a
        // layout is set titleView is null and only the activity title changes.
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /** 点击该控件时关闭界面 */
    protected void addBack(int viewId) {
        // A missing view is ignored, as in each title-bar helper here.
        View back = findViewById(viewId);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /** 状态栏颜色：颜色资源直接使用，图片资源取主题色 */
    protected void setStatusBarTintResource(int res) {
        Resources r = getResources();
        // The resource type name separates colours from everything else: R.color.color_banner
        // gives that colour, while a drawable id falls back to color_banner. An id that does not
        // exist makes getResourceTypeName throw.
        int color = "color".equals(r.getResourceTypeName(res)) ? r.getColor(res, getTheme()) : r.getColor(R.color.color_banner, getTheme());
        getWindow().setStatusBarColor(color);
    }

    protected void setRightResource(int res) {
        ImageView right = findViewById(R.id.iv_right);
        if (right != null) {
            right.setImageResource(res);
            right.setVisibility(View.VISIBLE);
        }
    }

    protected void setRightClickListener(View.OnClickListener listener) {
        View right = findViewById(R.id.iv_right);
        if (right != null) {
            right.setOnClickListener(listener);
        }
    }

    protected void setRightText(String text) {
        TextView right = findViewById(R.id.tv_right);
        if (right != null) {
            right.setText(text);
            right.setVisibility(View.VISIBLE);
        }
    }

    protected void setRightTextClickListener(View.OnClickListener listener) {
        View right = findViewById(R.id.tv_right);
        if (right != null) {
            // Also makes the view visible, so a listener set without text shows whatever the
            // layout's tv_right already holds.
            right.setVisibility(View.VISIBLE);
            right.setOnClickListener(listener);
        }
    }

    protected void setRightTextClickListener(String text, View.OnClickListener listener) {
        setRightText(text);
        setRightTextClickListener(listener);
    }

    protected void setHeaderBg(int color) {
        View header = findViewById(R.id.header_bg);
        if (header != null) {
            header.setBackgroundColor(color);
        }
    }

    protected void setTitleTextColor(int color) {
        TextView tvTitle = findViewById(R.id.tv_title);
        if (tvTitle != null) {
            tvTitle.setTextColor(color);
        }
    }

    protected void setTitleSize(int sp) {
        TextView tvTitle = findViewById(R.id.tv_title);
        if (tvTitle != null) {
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        }
    }

    /** 执行网络事件，结束后回调 onEventRunEnd */
    protected void pushEvent(int eventCode, Object... params) {
        AndroidEventManager.getInstance().pushEventEx(eventCode, this, params);
    }

    /** 显示进度框并执行网络事件，onEventRunEnd 时关闭进度框 */
    protected void pushEventBlock(int eventCode, Object... params) {
        showProgressDialog();
        pushEvent(eventCode, params);
    }

    protected void pushEventNoProgress(int eventCode, Object... params) {
        pushEvent(eventCode, params);
    }

    @Override
    public void onEventRunEnd(Event event) {
        // Runs for every event, including ones started without a dialog; with two blocking events
        // in flight, the first to end closes the shared dialog.
        dismissProgressDialog();
    }

    @Override
    public void onClick(View v) {
    }

    protected void showToast(String text) {
        CommonUtils.showToast(text);
    }

    protected void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        // No show while the activity is finishing; the isShowing check avoids a second show.
        if (!isFinishing() && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    protected void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /** 从相册选取图片，crop 时按 aspectX:aspectY 裁剪；图片路径交给 returnPicpath */
    protected void selectPicFromLocal(boolean crop, ImageView view) {
        // Single selection without the camera tile; the crop ratio is taken from aspectX and
        // aspectY at this moment.
        PictureSelector.create(this).openGallery(PictureMimeType.ofImage()).loadImageEngine(GlideEngine.createGlideEngine())
                .selectionMode(PictureConfig.SINGLE)
                .isCamera(false)
                .isEnableCrop(crop)
                .withAspectRatio(aspectX, aspectY)
                .forResult(pictureResult(REQUEST_CODE_PIC_LOCAL));
    }

    /** 拍照，crop 时按 aspectX:aspectY 裁剪；图片路径交给 returnPicpath */
    protected void selectPicFromCamera(boolean crop, ImageView view) {
        PictureSelector.create(this).openCamera(PictureMimeType.ofImage()).loadImageEngine(GlideEngine.createGlideEngine())
                .isEnableCrop(crop)
                .withAspectRatio(aspectX, aspectY)
                .forResult(pictureResult(REQUEST_CODE_PIC_CAMERA));
    }

    /**
     * Passed back through returnPicpath so a subclass can tell gallery results from camera
     * results.
     */
    protected static final int REQUEST_CODE_PIC_LOCAL = 0x501;
    protected static final int REQUEST_CODE_PIC_CAMERA = 0x502;

    /** 图片选择器的结果：取裁剪后的、否则原图的路径交给 returnPicpath */
    private OnResultCallbackListener<LocalMedia> pictureResult(final int requestCode) {
        return new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(List<LocalMedia> result) {
                // Nothing is reported for a null or empty result; only the first item is used.
                if (result == null || result.isEmpty()) {
                    return;
                }
                LocalMedia media = result.get(0);
                // Order of preference: the cropped file when cropping happened and gave a path,
                // then the real path, then the plain path; if the chosen path is empty
                // returnPicpath is not called.
                String path = media.isCut() && !CommonUtils.isEmpty(media.getCutPath()) ? media.getCutPath()
                        : !CommonUtils.isEmpty(media.getRealPath()) ? media.getRealPath() : media.getPath();
                if (!CommonUtils.isEmpty(path)) {
                    returnPicpath(requestCode, path);
                }
            }

            @Override
            public void onCancel() {
            }
        };
    }

    /**
     * 选取或拍摄图片后得到图片路径，由需要图片的子类覆盖
     */
    protected void returnPicpath(int requestCode, String path) {
    }

    @Override
    protected void onDestroy() {
        // Closed before super.onDestroy so the dialog's window does not outlive the activity.
        dismissProgressDialog();
        super.onDestroy();
    }
}
