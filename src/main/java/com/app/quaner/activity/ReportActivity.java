/*
 * Lets the user report another user by sending a chat text message through the Hyphenate EMClient
 * SDK, not through the app's HTTP events. The reported user's name and id arrive as the extras
 * "userName" and "userId". The commit button builds a three-line text from them and the typed
 * reason, then hands it to sendMessage, which attaches a status callback before sending. Only a
 * successful send shows the confirmation toast and closes the screen. Errors are only logged, so
 * the form stays open.
 */
package com.app.quaner.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.utils.CommonUtils;
import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

public class ReportActivity extends BaseActivity {

    private FrameLayout back;

    private TextView name;
    private EditText reason;
    private Button commit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up by hand in initView rather than injected, so setContentView must
        // come before that call.
        setContentView(R.layout.activity_report);
        // Declared final so the anonymous click listener can capture them; a missing extra is
        // concatenated as the text "null" in the report.
        final String userName = getIntent().getStringExtra("userName");
        final String userId = getIntent().getStringExtra("userId");
        Log.e("---",userName+"-"+userId);
        initView();
        name.setText(userName);
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(reason.getText())){
                    CommonUtils.showToast("请填写举报事由");
                }else {
                    // Each line is a label, the value and a newline, so a name "Tom", id "42" and
                    // reason "spam" give three lines in that order.
                    String content = "用户名：" + userName +"\n";
                    content += "用户ID：" + userId +"\n";
                    content += "事由：" + reason.getText()  +"\n";
                    // the report is sent as a chat message to the platform's report account
                    EMMessage message = EMMessage.createTxtSendMessage(content,"YOUR_REPORT_ACCOUNT_ID");
                    sendMessage(message);
                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void initView() {
        name = (TextView) findViewById(R.id.tv_name);
        reason = (EditText) findViewById(R.id.et_reason);
        commit = (Button) findViewById(R.id.btn_commit);
        back = (FrameLayout) findViewById(R.id.fl_back);
    }

    /**
     * A null message is ignored; otherwise the callback is attached before the SDK send so this
     * send's outcome reaches it.
     */
    protected void sendMessage(EMMessage message) {
        if (message == null) {
            return;
        }
        //send message
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                Log.e("onSuccess", "onSuccess: " );
                // The toast and finish are posted to mainHandler so they run on that handler's
                // thread, not on the thread that calls the SDK callback.
                mainHandler.post(new Runnable() {
                                     @Override
                                     public void run() {
                                         CommonUtils.showToast("收到举报，平台将对此用户进行审核！");
                                         finish();
                                     }
                                 }
                );
            }

            @Override
            public void onProgress(int arg0, String arg1) {
                Log.e("onProgress", "error: "+arg0+"  "+arg1 );

            }

            @Override
            public void onError(int arg0, String arg1) {
                Log.e("sendVideoErr", "error: "+arg0+"  "+arg1 );
            }
        });
        Log.e("---message",new Gson().toJson(message));
        EMClient.getInstance().chatManager().sendMessage(message);
    }
}
