package com.app.quaner.activity;
import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;
import androidx.fragment.app.FragmentActivity;

import com.app.quaner.AppContext;
import com.app.quaner.R;
import com.app.quaner.bean.PositionBean;
import com.app.quaner.im.ui.EaseChatFragment;
import com.app.quaner.tts.MainHandlerConstant;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.FileStorageUtils;
import com.app.quaner.utils.usespermission.UsesPermission;
import com.app.quaner.view.BaseDialog;
import com.app.quaner.view.MyAlertDialog;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.tts.tools.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVideoMessageBody;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.PathUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class MyNewChatFragment extends EaseChatFragment implements EaseChatFragment.EaseChatFragmentListener, BaiduMap.OnMapLoadedCallback,MainHandlerConstant {

    private int markIndex = 0;
    private FragmentActivity activity;
    /**
     * Receives a local path, either the original one or the one a download produced.
     */
    interface SaveFile {
        void save(String path);
    }

    /**
     * 录制视频
     */
    private void lushipin() {

            String[] permissions = {
                    Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            };
            new UsesPermission(activity, permissions) {

                @Override
                protected void onTrue(ArrayList<String> lowerPermissions) {
                    super.onTrue(lowerPermissions);
                    Intent intent = new Intent();
                    intent.setClass(activity, RecorderVideoActivity.class);
                    // Started from the fragment so the result returns to this fragment's
                    // onActivityResult under request 100.
                    MyNewChatFragment.this.startActivityForResult(intent, 100);

                }

                @Override
                protected String onTips(int viewTipsCount, ArrayList<String> permissions, boolean isFinal) {
                    return null;
                }

                @Override
                protected void onFalse(ArrayList<String> rejectFinalPermissions, ArrayList<String> rejectPermissions, ArrayList<String> invalidPermissions) {
                    super.onFalse(rejectFinalPermissions, rejectPermissions, invalidPermissions);
                    CommonUtils.showToast("请允许访问您的相机.(打开相机权限)");
                }
            };



    }

    /**
     * Sends a recorded video given its URI. The file must exist and be at most 10 MB. A thumbnail
     * and the duration are extracted before sending.
     */
    public void sendMessageFoUri(Uri uri) {
        if (uri != null) {
            String filePath = null;
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            // The path is looked up through the MediaStore DATA column. Only the first row is
            // read.
            Cursor cursor = activity.getContentResolver().query(uri, filePathColumn, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                filePath = cursor.getString(columnIndex);
                cursor.close();

                // The literal string "null" is rejected as well as a null reference.
                if (filePath == null || filePath.equals("null")) {
                    CommonUtils.showToast(getResources().getString(R.string.cant_find_pictures));
                    return;
                }
            } else {
                File file = new File(uri.getPath());
                if (!file.exists()) {
                    CommonUtils.showToast(getResources().getString(R.string.cant_find_pictures));

                    return;
                }

                filePath = file.getAbsolutePath();
            }
            File file = new File(filePath);
            // Size in megabytes. 12,582,912 bytes gives 12.0 and is rejected. Exactly 10,485,760
            // bytes gives 10.0, which is not greater than 10 and is allowed.
            float flota=file.length()/1024f/1024f;
            if(flota>10){
                CommonUtils.showToast("视频不能大于10M");
                return;
            }
            final String finalPath = filePath;
            // Reading metadata and grabbing a frame can be slow, so both run off the main thread.
            // The result is handed back through videosend.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Log.e("sendVideo","path"+ finalPath);
                        MediaMetadataRetriever mmr = new MediaMetadataRetriever();

                        mmr.setDataSource(finalPath);

                        int duration = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));

                        mmr.release();
                        final String videoPath=finalPath;
                        // The timestamp keeps thumbnail names distinct between sends. The file has
                        // no extension.
                        File file = new File(PathUtil.getInstance().getImagePath(), "thvideo" + System.currentTimeMillis());
                        FileOutputStream fos = new FileOutputStream(file);
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        retriever.setDataSource(videoPath);
                        // A negative time lets the retriever choose a representative frame. It is
                        // written as a full-quality JPEG thumbnail.
                        retriever.getFrameAtTime(-1).compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.close();
                        Message msg=new Message();
                        // The receiver of videosend reads this array as video path, thumbnail
                        // path, then duration in milliseconds. Keep this order in step with it.
                        msg.obj=new Object[]{videoPath,file.getAbsolutePath(),duration};
                        videosend.sendMessage(msg);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("REQUEST_C","????????????????????"+requestCode);
        Log.e("RESULT_C","????????????????????"+resultCode);
        // Request 16 returns from the message context menu. resultCode 1 to 5 selects an action on
        // contextMenuMessage. The casts below assume the menu only offers each action for the
        // matching message type.
        if (requestCode == 16) {
            switch (resultCode) {
                case 1: // 复制消息
                    clipboard.setPrimaryClip(ClipData.newPlainText(null,
                            ((EMTextMessageBody) contextMenuMessage.getBody()).getMessage()));
                    break;
                case 2: // 删除消息
                    conversation.removeMessage(contextMenuMessage.getMsgId());
                    break;

                // The chosen conversation comes back under request 15 and is handled further down.
                case 3: // 转发消息
                    Intent intent = new Intent(activity, SelectConversation.class);
                    startActivityForResult(intent, 15);

                    break;
                case 4://保存视频

                    EMVideoMessageBody videoMessageBody= (EMVideoMessageBody) contextMenuMessage.getBody();
                    String url=videoMessageBody.getRemoteUrl();

                    // Only the last path segment of the remote file name is kept, so
                    // "a/b/clip.mp4" becomes "clip.mp4". An empty name, "." or ".." is rejected so
                    // the target can't resolve to the Movies directory itself or its parent.
                    String fileName = new File(videoMessageBody.getFileName()).getName();
                    if (fileName.isEmpty() || ".".equals(fileName) || "..".equals(fileName)) {
                        Toast.makeText(activity, "视频下载失败", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // The download goes to the app-specific Movies directory first. On success it
                    // is copied into the media store by file name.
                    final String saveFilePath = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_MOVIES),fileName).getAbsolutePath();
                    Log.e("ulr:","Path:"+saveFilePath);
                    final HttpUtils httpUtils = new HttpUtils();
                    String[] permissions=FileStorageUtils.getStoragePermissions();
                    new UsesPermission(activity,permissions ) {

                        @Override
                        protected void onTrue(ArrayList<String> lowerPermissions) {
                            super.onTrue(lowerPermissions);
                            Toast.makeText(activity,"开始下载视频",Toast.LENGTH_SHORT).show();
                            httpUtils.download(url, saveFilePath, new RequestCallBack<File>() {
                                @Override
                                public void onSuccess(ResponseInfo<File> responseInfo) {

                                    File file=responseInfo.result;

                                    Uri uri=FileStorageUtils.getVideoUri(fileName) ;
                                    try {
                                        FileStorageUtils.write2File(uri,new FileInputStream(file));
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    }


                                }

                                @Override
                                public void onLoading(long total, long current, boolean isUploading) {
                                    super.onLoading(total, current, isUploading);
                                }

                                @Override
                                public void onFailure(HttpException e, String s) {
                                    Log.e("---onFailure", e.getMessage()+"-"+s);
                                    Toast.makeText(activity, "视频下载失败", Toast.LENGTH_SHORT).show();
                                }
                            });

                        }

                        @Override
                        protected String onTips(int viewTipsCount, ArrayList<String> permissions, boolean isFinal) {
                            return null;
                        }

                        @Override
                        protected void onFalse(ArrayList<String> rejectFinalPermissions, ArrayList<String> rejectPermissions, ArrayList<String> invalidPermissions) {
                            super.onFalse(rejectFinalPermissions, rejectPermissions, invalidPermissions);
                            CommonUtils.showToast("请允许访问您设备上的文件.(打开储存权限)");
                        }
                    };

                    break;
                case 5://保存大图
                    // The dialog explains the storage request first. saveImage runs only when the
                    // dialog's listener fires.
                    MyAlertDialog myAlertDialog=new MyAlertDialog(getActivity());
                    myAlertDialog.setTitle("储存权限获取");
                    myAlertDialog.setDetail("为了您能保存图片到本地存储中，为此向您获取储存权限");
                    myAlertDialog.setListener(new BaseDialog.DialogListener() {
                        @Override
                        public void update(Object o) {
                            saveImage(contextMenuMessage);
                        }
                    });
                    myAlertDialog.show();
                    break;
            }
        } else if (requestCode == 15) {
            // A forward target was chosen in SelectConversation. FILE and IMAGE messages both go
            // through forwardImg, so a forwarded file is sent as an image message. Other message
            // types send nothing, but the screen still switches.
            if (resultCode == SelectConversation.TYPE_SELECT) {
                int type=data.getIntExtra(SelectConversation.KEY_TYPE,-1);
                String realid = data.getStringExtra(SelectConversation.KEY_USERNAME);

                    switch (contextMenuMessage.getType()) {
                        case TXT:
                            forwardText(realid);
                            break;
                        case FILE:
                            forwardImg(realid);
                            break;
                        case IMAGE:
                            forwardImg(realid);
                            break;
                        case VIDEO:
                            forwardVideo(realid);
                            break;
                    }

                // The current chat is closed and a new ChatActivity is opened for the target. The
                // type extra is only added when the picker returned one, since -1 is the default
                // for a missing extra.
                activity.finish();
                Intent intent = new Intent(activity, ChatActivity.class);
                intent.putExtra("key_ChatActivity_id", realid);
                if (type!=-1){
                    intent.putExtra("key_ChatActivity_type",type);
                }
                startActivity(intent);

            }
        }
        // This block runs regardless of the two branches above. So requestCode 15 is checked again
        // here against RESULT_OK, where its extras carry a group settings action rather than a
        // forward target.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 12: // 发送选中的文件
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            sendFileByUri(uri);
                        }
                    }
                    break;
                case 15:
                    if (data != null) {

                        String typeAciton = data.getStringExtra("activity_QuanerSetActivity_response");
                        if ("activity_QuanerSetActivity_delete".equals(typeAciton)) {
                            CommonUtils.showToast("成功删除");
                            // The screen is closed first. The group call blocks and can throw
                            // HyphenateException, so it runs on its own thread.
                            activity.finish();
                            new Thread() {
                                @Override
                                public void run() {
                                    try {
                                        EMClient.getInstance().groupManager().destroyGroup(toChatUsername);
                                    } catch (HyphenateException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }.start();
                        }

                        if ("activity_QuanerSetActivity_quit".equals(typeAciton)) {

                            CommonUtils.showToast("成功退出圈儿");
                            activity.finish();
                            new Thread() {
                                @Override
                                public void run() {
                                    try {
                                        EMClient.getInstance().groupManager().leaveGroup(toChatUsername);
                                    } catch (HyphenateException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }.start();

                        }


                        if ("activity_QuanerSetActivity_finish".equals(typeAciton)) {
                            refreshData();
                        }
                    }
                    break;


                case 100:
                    // Request 100 comes from lushipin. The recorder must return the video URI in
                    // the "uri" extra.
                    Uri uri = data.getParcelableExtra("uri");
                    sendMessageFoUri(uri);
                    break;

                case 14:
                    if (data != null) {
                        PositionBean positionBean = (PositionBean) data.getSerializableExtra("key_MeetLocationActivity_data");
                        // lat and lng must be numeric strings, since Double.valueOf parses them.
                        if (positionBean != null)
                            sendLocationMessage(Double.valueOf(positionBean.getLat()), Double.valueOf(positionBean.getLng()), positionBean.getAddress());
                    }

                    break;
                case 17: {
                    if (data != null) {
                        String message = data.getStringExtra("key_myprivatewalletactivity_result");
                        sendTextMessage(message);
                    }
                    break;
                }

                case 18:
                    String account = data.getStringExtra("nickName");
                    // The nickname returned by the picker is inserted into the input at markIndex.
                    inputMenu.addCustomTextAtIndex(account,markIndex);
                    break;

            }
        }
    }

    private void forwardText(String username) {
        sendTextMessage(((EMTextMessageBody) contextMenuMessage.getBody()).getMessage(), username);
    }


    /**
     * An image is sent from its local file while that file still exists; otherwise from the remote
     * URL. A file message always uses the remote URL. The send is posted through inputMenu so it
     * runs on the UI thread.
     */
    private void forwardImg(String username) {
        String path;
        if (contextMenuMessage.getType() == EMMessage.Type.IMAGE) {
            EMImageMessageBody body = (EMImageMessageBody) contextMenuMessage
                    .getBody();
            if (new File(body.getLocalUrl()).exists()) {
                path = body.getLocalUrl();
            } else {
                path = body.getRemoteUrl();

            }

        } else {
            EMFileMessageBody imageBody = (EMFileMessageBody) contextMenuMessage.getBody();
            path = imageBody.getRemoteUrl();
        }
        saveFile(path, new SaveFile() {
            @Override
            public void save(final String path) {
                inputMenu.post(new Runnable() {
                    @Override
                    public void run() {
                        sendImageMessage(path, username);
                    }
                });

            }
        });
    }

    /**
     * Uses the local video if it still exists, otherwise the remote one. Once saveFile yields a
     * local path, a thumbnail and duration are derived off the main thread, as in
     * sendMessageFoUri. The send is then posted back to the UI thread.
     */
    private void forwardVideo(final String username) {
        EMVideoMessageBody body = (EMVideoMessageBody) contextMenuMessage.getBody();
        String path;
        File file = new File(body.getLocalUrl());
        if (file.exists()) {
            path = body.getLocalUrl();
        } else {
            path = body.getRemoteUrl();
        }
        saveFile(path, new SaveFile() {
            @Override
            public void save(final String path) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            MediaMetadataRetriever mmr = new MediaMetadataRetriever();

                            mmr.setDataSource(path);

                            int duration = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));

                            mmr.release();
                            File file = new File(PathUtil.getInstance().getImagePath(), "thvideo" + System.currentTimeMillis());
                            FileOutputStream fos = new FileOutputStream(file);

                            MediaMetadataRetriever retriever = new MediaMetadataRetriever();


                            retriever.setDataSource(path);
                            retriever.getFrameAtTime(-1).compress(Bitmap.CompressFormat.JPEG, 100, fos);

                            fos.close();

                            inputMenu.post(new Runnable() {
                                @Override
                                public void run() {
                                    sendVideoMessage(path, file.getAbsolutePath(), duration, username);

                                }
                            });
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        });
    }

    /**
     * 保存文件
     *
     * @param url      文件路径
     * @param saveFile 保存完成后的回调
     */
    private void saveFile(final String url, final SaveFile saveFile) {
        // Any path not starting with "http" (which also covers "https") is treated as a local file
        // and passed straight to the callback. A remote URL ending in "/abc123" is downloaded to
        // "<external storage>/quaner/other/abc123". If the download fails or permission is
        // refused, save is not called.
        if (!url.startsWith("http")) {
            saveFile.save(url);
        } else {
            final String saveFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/quaner/other/" + url.substring(url.lastIndexOf("/") + 1);
            final HttpUtils httpUtils = new HttpUtils();
            String[] permissions=FileStorageUtils.getStoragePermissions();
            new UsesPermission(activity,permissions ) {

                @Override
                protected void onTrue(ArrayList<String> lowerPermissions) {
                    super.onTrue(lowerPermissions);
                    httpUtils.download(url, saveFilePath, new RequestCallBack<File>() {
                        @Override
                        public void onSuccess(ResponseInfo<File> responseInfo) {

                            File file = responseInfo.result;
                            String path = file.getAbsolutePath();
                            saveFile.save(path);
                        }

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {
                            super.onLoading(total, current, isUploading);
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {

                        }
                    });
                }

                @Override
                protected String onTips(int viewTipsCount, ArrayList<String> permissions, boolean isFinal) {
                    return null;
                }

                @Override
                protected void onFalse(ArrayList<String> rejectFinalPermissions, ArrayList<String> rejectPermissions, ArrayList<String> invalidPermissions) {
                    super.onFalse(rejectFinalPermissions, rejectPermissions, invalidPermissions);

                }
            };

        }
    }

    /**
     * 保存大图到本地，并储存到SP里面
     */
    private void saveImage(EMMessage contextMessage) {
        String url;
        if (contextMenuMessage.getType() == EMMessage.Type.IMAGE) {
            EMImageMessageBody body = (EMImageMessageBody) contextMessage
                    .getBody();

            url = body.getRemoteUrl();
        } else {
            EMFileMessageBody body = (EMFileMessageBody) contextMessage
                    .getBody();
            url = body.getRemoteUrl();
        }
        // The timestamped name keeps saved images apart. It carries no extension.
        final String fileName = "bigimg" + System.currentTimeMillis();
        String pathDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/quaner/localbigimg/" + fileName;


        final String p = pathDir;
        final String u = url;
        final HttpUtils httpUtils = new HttpUtils();

        String[] permissions=FileStorageUtils.getStoragePermissions();
        new UsesPermission(activity,permissions ) {

            @Override
            protected void onTrue(ArrayList<String> lowerPermissions) {
                super.onTrue(lowerPermissions);
                httpUtils.download(u, p, new RequestCallBack<File>() {
                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        File file = responseInfo.result;

                        String pathDir = file.getAbsolutePath();
                        String pathDir2 = pathDir.substring(0, pathDir.lastIndexOf("/") + 1);

                        String fileName2 = fileName;
                        File dir = new File(pathDir2 + fileName2);
                        file.renameTo(dir);
                        // Saved image paths are kept as a JSON array string under KEY_BIG_IMG. A
                        // missing value starts a new list. Each save appends one entry, and names
                        // stay distinct through the timestamp.
                        String data = SharedPreferencesUtils.getString(activity, AppContext.KEY_BIG_IMG);

                        ArrayList<String> datas;
                        if (data == null) {
                            datas = new ArrayList<>();
                            datas.add(pathDir2 + fileName2);

                        } else {
                            datas = new Gson().fromJson(data, ArrayList.class);
                            datas.add(pathDir2 + fileName2);
                        }


                        String jstrings = new Gson().toJson(datas);
                        SharedPreferencesUtils.putString(activity, AppContext.KEY_BIG_IMG, jstrings);

                        // A Message with what 111 goes out on the default EventBus, so subscribers
                        // to Message are told the saved list changed.
                        Message msg = new Message();
                        msg.what = 111;
                        EventBus.getDefault().post(msg);
                        Toast.makeText(activity, "添加成功！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Log.e("---onFailure", e.getMessage() + "-" + s);
                        Toast.makeText(activity, "视频下载失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            protected String onTips(int viewTipsCount, ArrayList<String> permissions, boolean isFinal) {
                return null;
            }

            @Override
            protected void onFalse(ArrayList<String> rejectFinalPermissions, ArrayList<String> rejectPermissions, ArrayList<String> invalidPermissions) {
                super.onFalse(rejectFinalPermissions, rejectPermissions, invalidPermissions);
                CommonUtils.showToast("请允许访问您设备上的文件.(打开储存权限)");

            }
        };


    }


    /**
     * Builds MediaStore columns for a video file. paramLong is used for the taken, modified and
     * added times. The MIME type is fixed at video/3gp.
     */
    private android.content.ContentValues getVideoContentValues(Context paramContext, File paramFile, long paramLong)
    {
        android.content.ContentValues localContentValues = new android.content.ContentValues();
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
}
