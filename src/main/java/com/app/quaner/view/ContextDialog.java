/*
 * Shows one app-wide prompt with the given message, offering to log in again or to quit.
 * getInstance returns a lazily created singleton and does not use its context. show replaces any
 * dialog still on screen, then builds a non-cancellable alert in an overlay window so it can
 * appear even when the context is not an activity. Quitting first logs out of the Hyphenate chat
 * client and exits the app only if that logout succeeds.
 */
package com.app.quaner.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.app.quaner.MyApplication;
import com.app.quaner.activity.LoginOrRegisterActivity;
import com.app.quaner.utils.CommonUtils;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

public class ContextDialog {
    private static ContextDialog INSTANCE;
    /**
     * Last dialog built; kept so the next show call can dismiss it instead of stacking a second
     * prompt.
     */
    private AlertDialog dialog;

    private ContextDialog(){

    }

    public static ContextDialog getInstance(Context context){
        if (INSTANCE==null){
            INSTANCE=new ContextDialog();
        }
        return INSTANCE;
    }

    public void show(final Context context, String message){
        if (dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
        }

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle("提示");
        dialogBuilder.setMessage(message);
        dialogBuilder.setPositiveButton("重新登陆", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                if (CommonUtils.appIsRun(context)) {
                    Intent intent = new Intent(context, LoginOrRegisterActivity.class);
                    // The context may not be an activity, and starting an activity from such a
                    // context needs FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        });
        dialogBuilder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                // The dialog closes and the app exits only in onSuccess. On error a toast shows
                // the message and code, and the dialog stays open because it cannot be cancelled.
                EMClient.getInstance().logout(true, new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        dialog.dismiss();
                        MyApplication.instance.exit();
                    }

                    @Override
                    public void onError(int code, String message) {
                        CommonUtils.showToast(message+" code:"+code);
                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }
                });
            }
        });
        dialogBuilder.setCancelable(false);
        dialog = dialogBuilder.create();
        Window window = dialog.getWindow();
        // TYPE_APPLICATION_OVERLAY replaces the deprecated TYPE_SYSTEM_ALERT from API 26 on;
        // either window type needs the overlay permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
