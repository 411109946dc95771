/*
 * Checks and requests runtime permissions starting from the constructor. Names are sorted into
 * invalid, non-runtime and still-needed lists. start then either reports at once or shows an
 * optional tip and asks the system through a headless PermissionFragment added to the activity.
 * The fragment hands grant results to onResult, which splits refusals into askable-again and final
 * ones, reports through finish and may then show a post-refusal tip. Subclasses override onTrue,
 * onFalse and onTips, and each finish calls exactly one of onTrue or onFalse.
 */
package com.app.quaner.utils.usespermission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

/**
 * 运行时权限检查与申请. 创建即开始: 已全部授权直接回调 onTrue, 否则向系统申请后回调
 * onTrue / onFalse. 用法: new UsesPermission(activity, permissions){ onTrue(...) ... };
 */
public class UsesPermission {

    /**
     * onTips 的类型: 申请前说明
     */
    private static final int TIPS_BEFORE_REQUEST = 0;
    /**
     * onTips 的类型: 被拒绝后说明
     */
    private static final int TIPS_AFTER_REJECT = 1;

    private static final String FRAGMENT_TAG = "UsesPermission";
    /**
     * The fragment ignores results carrying any other request code.
     */
    private static final int REQUEST_CODE = 0x5150;

    private final Activity activity;
    /**
     * Names needing no runtime grant on this API level; only this list reaches onTrue.
     */
    private final ArrayList<String> lowerPermissions = new ArrayList<>();
    /**
     * Null or blank names; any entry forces onFalse even when everything else is granted.
     */
    private final ArrayList<String> invalidPermissions = new ArrayList<>();
    /**
     * Runtime permissions not granted at construction. Ones already granted go into no list.
     */
    private final ArrayList<String> needPermissions = new ArrayList<>();

    public UsesPermission(Activity activity, String... permissions) {
        this.activity = activity;
        if (permissions != null) {
            for (String permission : permissions) {
                if (permission == null || permission.trim().length() == 0) {
                    invalidPermissions.add(permission);
                } else if (!isRuntimePermission(permission)) {
                    // 本系统版本无需动态申请
                    lowerPermissions.add(permission);
                } else if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    needPermissions.add(permission);
                }
            }
        }
        // Starting here means overridden callbacks can run before the constructor returns, e.g.
        // when nothing needs asking.
        start();
    }

    /**
     * 全部权限已授权
     *
     * @param lowerPermissions 本系统版本无需动态申请的权限
     */
    protected void onTrue(ArrayList<String> lowerPermissions) {
    }

    /**
     * 有权限未授权
     *
     * @param rejectFinalPermissions 被永久拒绝(不再询问)的权限, 需到设置中打开
     * @param rejectPermissions      本次被拒绝的权限
     * @param invalidPermissions     无效的权限名
     */
    protected void onFalse(ArrayList<String> rejectFinalPermissions, ArrayList<String> rejectPermissions, ArrayList<String> invalidPermissions) {
    }

    /**
     * 返回要给用户看的说明文字, null 为不提示
     *
     * @param tipsType    TIPS_BEFORE_REQUEST 或 TIPS_AFTER_REJECT
     * @param permissions 相关权限
     * @param isFinal     是否已被永久拒绝(此时确定后打开应用设置)
     */
    protected String onTips(int tipsType, ArrayList<String> permissions, boolean isFinal) {
        // The default null skips both tip dialogs.
        return null;
    }

    private static boolean isRuntimePermission(String permission) {
        // Below API 23 there are no runtime grants, so every name is treated as non-runtime.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        if (Manifest.permission.ACCESS_BACKGROUND_LOCATION.equals(permission)) {
            // Background location needs a grant only from API 29, and notification posting and
            // READ_MEDIA_* only from API 33. E.g. POST_NOTIFICATIONS on API 31 returns false and
            // lands in lowerPermissions.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
        }
        if ("android.permission.POST_NOTIFICATIONS".equals(permission)
                || permission.startsWith("android.permission.READ_MEDIA_")) {
            return Build.VERSION.SDK_INT >= 33;
        }
        return true;
    }

    private boolean isAlive() {
        // Dialogs and fragment transactions are skipped once the activity is finishing or
        // destroyed.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    private void start() {
        if (needPermissions.isEmpty()) {
            // Nothing to ask: empty refusal lists give onTrue, unless invalid names exist.
            finish(new ArrayList<String>(), new ArrayList<String>());
            return;
        }
        // The headless fragment needs a FragmentActivity's support FragmentManager. Without one,
        // or with a dying activity, every needed permission is reported as refused but not final.
        if (!(activity instanceof FragmentActivity) || !isAlive()) {
            finish(new ArrayList<String>(), new ArrayList<>(needPermissions));
            return;
        }
        // A copy is passed, so an override cannot alter needPermissions.
        String tips = onTips(TIPS_BEFORE_REQUEST, new ArrayList<>(needPermissions), false);
        if (tips == null) {
            request();
            return;
        }
        // Not cancelable, so the user must choose. Cancel reports the same result as the
        // non-FragmentActivity case.
        new AlertDialog.Builder(activity)
                .setTitle("权限申请")
                .setMessage(tips)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish(new ArrayList<String>(), new ArrayList<>(needPermissions));
                    }
                })
                .show();
    }

    private void request() {
        // If the activity died while the tip was open, the flow ends with no callback.
        if (!isAlive()) {
            return;
        }
        FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
        PermissionFragment fragment = new PermissionFragment();
        fragment.owner = this;
        // The commit attaches the fragment synchronously; Fragment.requestPermissions throws
        // IllegalStateException when the fragment is not attached to a host.
        fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
        fragment.requestPermissions(needPermissions.toArray(new String[0]), REQUEST_CODE);
    }

    private void onResult(String[] permissions, int[] grantResults) {
        ArrayList<String> rejectFinal = new ArrayList<>();
        ArrayList<String> reject = new ArrayList<>();
        // A permission counts as granted only if it appears in the results with
        // PERMISSION_GRANTED. A name missing from the results, as with empty arrays from an
        // interrupted request, counts as refused.
        for (String permission : needPermissions) {
            boolean granted = false;
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                if (permission.equals(permissions[i])) {
                    granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                    break;
                }
            }
            if (granted) {
                continue;
            }
            // After a refusal this flag is false when the system will no longer ask, so that
            // permission goes to rejectFinal. Example: CAMERA granted and RECORD_AUDIO denied with
            // the flag true gives onFalse([], [RECORD_AUDIO], invalidPermissions).
            if (activity.shouldShowRequestPermissionRationale(permission)) {
                reject.add(permission);
            } else {
                rejectFinal.add(permission);
            }
        }
        if (rejectFinal.isEmpty() && reject.isEmpty()) {
            finish(rejectFinal, reject);
            return;
        }
        ArrayList<String> rejected = new ArrayList<>(rejectFinal);
        rejected.addAll(reject);
        // One final refusal is enough for the tip to offer the settings screen.
        final boolean isFinal = !rejectFinal.isEmpty();
        String tips = onTips(TIPS_AFTER_REJECT, rejected, isFinal);
        // The result is reported before the tip dialog appears, so callbacks do not wait for the
        // user's choice on it.
        finish(rejectFinal, reject);
        if (tips != null && isAlive()) {
            new AlertDialog.Builder(activity)
                    .setTitle("权限申请")
                    .setMessage(tips)
                    .setPositiveButton(isFinal ? "去设置" : "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // For a non-final tip the button only closes the dialog.
                            if (!isFinal) {
                                return;
                            }
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", activity.getPackageName(), null));
                            activity.startActivity(intent);
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
        }
    }

    private void finish(ArrayList<String> rejectFinal, ArrayList<String> reject) {
        // invalidPermissions is part of the test, so an invalid name turns an all-granted result
        // into onFalse with two empty refusal lists.
        if (rejectFinal.isEmpty() && reject.isEmpty() && invalidPermissions.isEmpty()) {
            onTrue(lowerPermissions);
        } else {
            onFalse(rejectFinal, reject, invalidPermissions);
        }
    }

    /**
     * 无界面的 Fragment, 接收权限申请结果
     */
    public static class PermissionFragment extends Fragment {

        /**
         * Set by request before the fragment is added. Cleared on delivery so a result reaches
         * onResult at most once.
         */
        UsesPermission owner;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (owner == null) {
                // 被系统重建时回调已丢失, 直接移除
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            // Results for other request codes are left to the superclass alone.
            if (requestCode != REQUEST_CODE) {
                return;
            }
            UsesPermission current = owner;
            // Cleared before removal, so any repeated callback finds no owner.
            owner = null;
            if (isAdded()) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            if (current != null) {
                current.onResult(permissions, grantResults);
            }
        }
    }
}
