/*
 * Displays one image or custom-GIF chat message full screen as a page of the ChatShowActivity
 * pager, and lets the user save it to the device. The host sets the message with setMessage, and
 * after recreation it is looked up again by the id kept in onSaveInstanceState. initView picks a
 * source for the picture. A long press leads through the save dialog and a storage-permission
 * explanation to checkPermissions, which either writes the bitmap already shown or downloads the
 * attachment and copies the downloaded file. The bitmap field is shared between the loader and the
 * save path.
 */
package com.app.quaner.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ProgressBar;

import com.app.quaner.BaseFragment;
import com.app.quaner.R;
import com.app.quaner.im.ui.EaseImageCache;
import com.app.quaner.im.ui.EaseLoadLocalBigImgTask;
import com.app.quaner.im.ui.photoview.EasePhotoView;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.FileStorageUtils;
import com.app.quaner.utils.usespermission.UsesPermission;
import com.app.quaner.view.BaseDialog;
import com.app.quaner.view.MyAlertDialog;
import com.app.quaner.view.SaveToPhoneDialog;
import com.bumptech.glide.Glide;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ChatShowImageFragemnt extends BaseFragment {


    private static final String TAG = "ShowBigImage";
    private ProgressDialog pd;
    private EasePhotoView image;
    /**
     * Placeholder used when the message has neither an existing local file nor a remote URL.
     * initView replaces it with the host intent's "default_image" extra.
     */
    private int default_res = R.drawable.ease_default_image;
    private Uri localUri;
    private String remoteUrl;
    /**
     * Decoded picture currently shown, filled from the cache or by the background loader. When it
     * is null at save time, the attachment is downloaded instead.
     */
    private Bitmap bitmap;
    private String secret;
    private ProgressBar loadLocalPb;
    private EMMessage message;
    private EMFileMessageBody imgBody;
    private SaveToPhoneDialog saveDialog;
    float touchX = 0;
    float touchY = 0;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_chatshowimage);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // After recreation the field set by setMessage is empty, so the message is fetched back
        // from the chat manager by the saved id. With no message, the view stays unbuilt.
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

    private void initView(){
        image = (EasePhotoView) contentView.findViewById(R.id.image);
        loadLocalPb = (ProgressBar) contentView.findViewById(R.id.pb_load_local);
        default_res = getActivity().getIntent().getIntExtra("default_image",R.drawable.ease_default_avatar);
        imgBody = (EMFileMessageBody) message.getBody();
        localUri = imgBody.getLocalUri();
        remoteUrl = imgBody.getRemoteUrl();
        secret = imgBody.getSecret();
        // Source order is a local file that exists on disk, then the remote URL through Glide,
        // then the placeholder. Only the local path fills the bitmap field, so a picture loaded
        // from the remote URL is saved by downloading it.
        if (localUri != null && new File(localUri.getPath()).exists()) {
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

            Bitmap bitmap = EaseImageCache.getInstance().get(localUri.getPath());
            this.bitmap = bitmap;
            if (bitmap == null) {
                // On a cache miss the file is decoded off the main thread at 640 by 960. The
                // listener stores the result so that a later save can reuse it.
                EaseLoadLocalBigImgTask task = new EaseLoadLocalBigImgTask(getActivity(),
                        localUri.getPath(), image, loadLocalPb,
                        640,
                        960,
                        new EaseLoadLocalBigImgTask.PostListener() {
                            @Override
                            public void post(Bitmap bitmap1) {
                                ChatShowImageFragemnt.this.bitmap = bitmap1;
                            }
                        });
                // From API 11 on, plain execute() queues tasks one after another, so the thread
                // pool is used to let this decode run beside other tasks.
                if (android.os.Build.VERSION.SDK_INT > 10) {
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                } else {
                    task.execute();
                }
            } else {
                image.setImageBitmap(bitmap);
            }
        }else if(remoteUrl != null){
            Glide.with(this).load(remoteUrl).into(image);
        }else{
            image.setImageResource(default_res);
        }
        // A single tap closes the whole host activity, not just this page.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }

        });

        image.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (saveDialog == null)
                    saveDialog = new SaveToPhoneDialog(getActivity());
                saveDialog.setListener(new SaveToPhoneDialog.SaveDialogListener() {
                    @Override
                    public void save() {
                        MyAlertDialog dialog = new MyAlertDialog(getActivity());
                        dialog.setTitle("储存权限获取");
                        dialog.setDetail("为了您能保存图片到本地存储中，为此向您获取储存权限");
                        // The permission request starts only once the user accepts the explanation
                        // dialog.
                        dialog.setListener(new BaseDialog.DialogListener() {
                            @Override
                            public void update(Object obj) {
                                checkPermissions();
                            }
                        });
                        dialog.show();

                    }
                });
                saveDialog.show();
                return true;
            }
        });
    }

    private void checkPermissions() {
        String[] permissions = FileStorageUtils.getStoragePermissions();
        new UsesPermission(getActivity(),permissions){

            @Override
            protected void onFalse(ArrayList<String> rejectFinalPermissions, ArrayList<String> rejectPermissions, ArrayList<String> invalidPermissions) {
                super.onFalse(rejectFinalPermissions, rejectPermissions, invalidPermissions);
                CommonUtils.showToast("请允许访问您设备上的文件.(打开储存权限)");
            }

            @Override
            protected void onTrue(ArrayList<String> lowerPermissions) {
                super.onTrue(lowerPermissions);
                // A bitmap already in memory is written straight away. Otherwise the attachment is
                // fetched and then saved from its local path.
                if(bitmap != null){
                    saveBitmap(bitmap);
                }
                else {
                    Map<String, String> maps = new HashMap<String, String>();
                    if (!TextUtils.isEmpty(secret)) {
                        maps.put("share-secret", secret);
                    }
                    downloadImage();
                }
            }

            @Override
            protected String onTips(int viewTipsCount, ArrayList<String> permissions, boolean isFinal) {
                return null;
            }
        };
    }

    private void saveBitmap(Bitmap bitmap) {
        // The current time in milliseconds names the new image, so saves made in different
        // milliseconds get distinct entries.
        String time = System.currentTimeMillis()+"";
        Uri photoUri = FileStorageUtils.getImageUri(time);
        FileStorageUtils.write2File(photoUri,FileStorageUtils.bitmapToInputStream(bitmap));
        CommonUtils.showToast("成功保存到本地");
    }


    private void saveFile(Uri fileUri){
        String time = System.currentTimeMillis()+"";
        Uri photoUri = FileStorageUtils.getImageUri(time);
        try {
            // Copies the file behind the message's local URI. If the file is missing, the
            // exception is only logged and no toast is shown.
            FileStorageUtils.write2File(photoUri,new FileInputStream(fileUri.getPath()));
            CommonUtils.showToast("成功保存到本地");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }
    private void downloadImage() {
        String st1 = getResources().getString(R.string.Download_the_pictures);
        pd = new ProgressDialog(getActivity());
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage(st1);
        pd.show();
        // Results are posted to the image view so that dialog and file work runs on the view's
        // thread. That work is skipped once the activity is gone, finishing or destroyed.
        EMCallBack callback = new EMCallBack() {

            @Override
            public void onSuccess() {

                image.post(new Runnable() {

                    public void run() {
                        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                            return;
                        }
                        if (pd != null) {
                            pd.dismiss();
                        }
                        saveFile(localUri);

                    }
                });
            }

            @Override
            public void onError(int error, String msg) {
                pd.dismiss();

            }

            @Override
            public void onProgress(final int progress, String status) {
                final String st2 = getResources().getString(R.string.Download_the_pictures_new);
                image.post(new Runnable() {

                    public void run() {
                        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                            return;
                        }
                        // Progress is appended as a percentage: for example, 45 gives the second
                        // download string followed by "45%".
                        pd.setMessage(st2 + progress + "%");
                    }
                });

            }

        };
        // The callback is attached before downloadAttachment starts, so progress and completion
        // reach this fragment.
        message.setMessageStatusCallback(callback);
        EMClient.getInstance().chatManager().downloadAttachment(message);

    }

    /**
     * Must be called before the fragment is attached, because onActivityCreated reads it to build
     * the view.
     */
    public void setMessage(EMMessage message) {
        this.message = message;
    }

}
