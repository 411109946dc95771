/*
 * Shows one video chat message as a thumbnail page in the ChatShowActivity pager. A tap hands the
 * video to EaseShowVideoActivity and closes the pager, and a long press offers to save it. The
 * message comes from setMessage or, after recreation, from the chat manager by the id saved in
 * onSaveInstanceState. Saving runs from the long-press listener through the handler h to the save
 * dialog, then a storage-permission explanation, the permission request, an HTTP download into the
 * app's external Movies folder, and a copy into the URI from FileStorageUtils.getVideoUri.
 */
package com.app.quaner.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.app.quaner.BaseFragment;
import com.app.quaner.R;
import com.app.quaner.im.ui.EaseShowVideoActivity;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.FileStorageUtils;
import com.app.quaner.utils.usespermission.UsesPermission;
import com.app.quaner.view.BaseDialog;
import com.app.quaner.view.MyAlertDialog;
import com.app.quaner.view.SaveToPhoneDialog;
import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVideoMessageBody;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public class ChatShowVideoFragment extends BaseFragment {

    float touct_x = 0;
    float touct_y = 0;
    private EMMessage message;
    private SaveToPhoneDialog saveDialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_chatshowvideo);
        Log.e("showFragment", "video");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A recreated fragment has lost the message set by setMessage, so it is fetched again by
        // the saved id. Without a message, no view is built.
        if (message == null && savedInstanceState != null) {
            message = EMClient.getInstance().chatManager().getMessage(savedInstanceState.getString("msgId"));
        }
        if (message == null) {
            return;
        }
        initView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (message != null) {
            outState.putString("msgId", message.getMsgId());
        }
    }

    private ContentValues getVideoContentValues(Context paramContext , File paramFile, long paramLong) {
        ContentValues localContentValues = new ContentValues();
        localContentValues.put("title", paramFile.getName());
        localContentValues.put("_display_name", paramFile.getName());
        localContentValues.put("mime_type", "video/3gp");
        localContentValues.put("datetaken", Long.valueOf(paramLong));
        localContentValues.put("date_modified", Long.valueOf(paramLong));
        localContentValues.put("date_added", Long.valueOf(paramLong));
        localContentValues.put("_data", paramFile.getAbsolutePath());
        localContentValues.put("_size", Long.valueOf(paramFile.length()));
        return localContentValues;
    }

    /**
     * The handler is created on the thread that builds the fragment, so messages sent from the
     * long-press listener are handled there. The message's what value is not checked, so any
     * message opens the save dialog.
     */
    Handler h = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // One save dialog is kept per fragment and reused, and its listener is reset each
            // time.
            if (saveDialog == null)
                saveDialog = new SaveToPhoneDialog(getActivity());
            saveDialog.setListener(new SaveToPhoneDialog.SaveDialogListener() {
                @Override
                public void save() {
                    // The body is read when Save is pressed, using the fragment's current message.
                    EMVideoMessageBody videoBody = (EMVideoMessageBody) message.getBody();
                    final String url = videoBody.getRemoteUrl();
                    // Only the last path segment of the body's file name is kept, so /a/b/clip.mp4
                    // becomes clip.mp4. The download target and the saved entry share that plain
                    // name.
                    final String fileName = new File(videoBody.getFileName()).getName();
                    // Download target inside the app's own external Movies folder.
                    final String saveFilePath = new File(getActivity().
                            getExternalFilesDir(Environment.DIRECTORY_MOVIES),
                            fileName).getAbsolutePath();
                    Log.e("ulr:","Path:"+saveFilePath);
                    final HttpUtils httpUtils = new HttpUtils();
                    final String[] permissions = FileStorageUtils.getStoragePermissions();
                    MyAlertDialog dialog = new MyAlertDialog(getActivity());
                    dialog.setTitle("储存权限获取");
                    dialog.setDetail("为了您能保存视频到本地存储中，为此向您获取储存权限");
                    dialog.setListener(new BaseDialog.DialogListener() {
                        @Override
                        public void update(Object obj) {
                            // The permission request starts only after the user accepts the
                            // explanation dialog.
                            new UsesPermission(getActivity(),permissions){

                                @Override
                                protected void onFalse(ArrayList<String> rejectFinalPermissions, ArrayList<String> rejectPermissions, ArrayList<String> invalidPermissions) {
                                    super.onFalse(rejectFinalPermissions, rejectPermissions, invalidPermissions);
                                    CommonUtils.showToast("请允许访问您设备上的文件.(打开储存权限)");
                                }

                                @Override
                                protected void onTrue(ArrayList<String> lowerPermissions) {
                                    super.onTrue(lowerPermissions);
                                    Toast.makeText(getActivity(), "开始下载视频", Toast.LENGTH_SHORT).show();
                                    // xUtils downloads into saveFilePath. On success, the file is
                                    // copied into the media URI named after fileName.
                                    httpUtils.download(url, saveFilePath, new RequestCallBack<File>() {
                                        @Override
                                        public void onSuccess(ResponseInfo<File> responseInfo) {
                                            File result = responseInfo.result;
                                            Uri photoUri = FileStorageUtils.getVideoUri(fileName);
                                            // If the downloaded file cannot be opened, the error
                                            // is logged and the toast below still shows.
                                            try {
                                                FileStorageUtils.write2File(photoUri,new FileInputStream(result));
                                            } catch (FileNotFoundException e) {
                                                e.printStackTrace();
                                            }

                                            Toast.makeText(getActivity(),"视频已保存",Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onLoading(long total, long current, boolean isUploading) {
                                            super.onLoading(total, current, isUploading);
                                        }

                                        @Override
                                        public void onFailure(HttpException e, String s) {
                                            // A failed download only shows a toast and is not
                                            // retried.
                                            Toast.makeText(getActivity(),"视频下载失败",Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }

                                @Override
                                protected String onTips(int viewTipsCount, ArrayList<String> permissions, boolean isFinal) {
                                    return null;
                                }
                            };
                        }
                    });
                    dialog.show();

                }
            });
            saveDialog.show();
        }
    };



    private void initView(){
        // The body is final so that the click listener can read the local path, secret and remote
        // URL when tapped.
        final EMVideoMessageBody videoBody = (EMVideoMessageBody) message.getBody();
        ImageView img = (ImageView) contentView.findViewById(R.id.img);
        RelativeLayout click_ = (RelativeLayout) contentView.findViewById(R.id.click_);
        click_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), EaseShowVideoActivity.class);
                intent.putExtra("localpath", videoBody.getLocalUrl());
                intent.putExtra("secret", videoBody.getSecret());
                intent.putExtra("remotepath", videoBody.getRemoteUrl());
                // A read receipt is sent only for an incoming, not yet acknowledged, one-to-one
                // chat message. A failure to send it is logged and does not stop playback.
                if (message != null && message.direct() == EMMessage.Direct.RECEIVE && !message.isAcked()
                        && message.getChatType() == EMMessage.ChatType.Chat) {
                    try {
                        EMClient.getInstance().chatManager().ackMessageRead(message.getFrom(), message.getMsgId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Playback opens in its own activity, and the pager is closed behind it.
                getActivity().startActivity(intent);
                getActivity().finish();
            }
        });
        click_.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press only signals the handler, which builds and shows the save dialog.
                h.sendEmptyMessage(1);
                return true;

            }
        });
        // The page shows just the thumbnail, loaded from its URL.
        Glide.with(getContext()).load(videoBody.getThumbnailUrl()).into(img);
    }

    /**
     * Must be called before attachment, because onActivityCreated uses it to build the view.
     */
    public void setMessage(EMMessage message) {
        this.message = message;
    }
}
