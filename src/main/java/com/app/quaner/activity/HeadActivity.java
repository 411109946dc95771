/*
 * Lets the user view their current avatar and replace it with a photo from the camera or the
 * device gallery, then uploads the result and saves it to their profile. Tapping the title-bar
 * action opens ChangeHeadDialog, whose two choices each show an explanation dialog and then ask
 * for a permission before launching the camera or the picker. Every source ends in CropActivity,
 * and its result is handled by onActivityResult, which starts an upload. onEventRunEnd then chains
 * a profile update after the upload succeeds and closes the screen once that update succeeds.
 */
package com.app.quaner.activity;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.im.EaseCommonUtils;
import com.app.quaner.im.utils.ImageUtil;
import com.app.quaner.im.utils.PictureUtils;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.request.UpdateUserInfoBean;
import com.app.quaner.net.response.UploadBean;
import com.app.quaner.net.response.UploadResponseParams;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.FileStorageUtils;
import com.app.quaner.utils.ImageLoaderUtil;
import com.app.quaner.utils.usespermission.UsesPermission;
import com.app.quaner.view.BaseDialog;
import com.app.quaner.view.ChangeHeadDialog;
import com.app.quaner.view.MyAlertDialog;
import com.hyphenate.chat.EMClient;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class HeadActivity extends BaseActivity {

    /**
     * Intent extra holding the current avatar URL; initData displays it only when it is non-empty.
     */
    public static final String KEY_DATA = "key_HeadActivity_data";

    protected static final int REQUEST_CODE_CAMERA = 2;
    protected static final int REQUEST_CODE_LOCAL = 3;
    /**
     * Equals the literal 20 that startPhotoZoom2 passes, so CropActivity results are handled in
     * the CROP_IMAGE branch of onActivityResult.
     */
    private static final int CROP_IMAGE = 20;

    @ViewInject(R.id.iv_head)
    private ImageView ivHead;
    private String headUrl;

    /**
     * Target file the camera writes into. It is created just before the camera is launched and
     * read back in onActivityResult, so it is also saved and restored across activity recreation.
     */
    protected File cameraFile;

    /**
     * Created lazily on the first tap and then reused; its listener is set again on every tap.
     */
    private ChangeHeadDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera target before anything else, so a result that arrives after the
        // activity was recreated while the camera app was open can still find the file.
        if (savedInstanceState != null && savedInstanceState.getString("cameraFile") != null) {
            cameraFile = new File(savedInstanceState.getString("cameraFile"));
        }
        initView();
        initData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraFile != null) {
            outState.putString("cameraFile", cameraFile.getAbsolutePath());
        }
    }

    private void initData() {
        headUrl = getIntent().getStringExtra(KEY_DATA);
        if(! CommonUtils.isEmpty(headUrl)){
            ImageLoaderUtil.display(headUrl, ivHead);
        }
    }

    private void initView() {
        setTitle("个人头像");
        addBack(R.id.rl_back);
        setStatusBarTintResource(R.color.color_banner);

        // Makes the image view a centred square as wide as the screen, e.g. a 1080 px wide screen
        // gives a 1080×1080 view.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(CommonUtils.getScreenWidth(this), CommonUtils.getScreenWidth(this));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        ivHead.setLayoutParams(layoutParams);
        setRightResource(R.drawable.icon_updatehead);

        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dialog == null){
                    dialog = new ChangeHeadDialog(HeadActivity.this);
                }

                dialog.setListener(new ChangeHeadDialog.ChangeHeadDialogListener() {
                    @Override
                    public void pic() {
                        selectPicFromLocal();
                    }

                    @Override
                    public void capture() {
                        selectPicFromCamera();
                    }
                });

                dialog.show();
            }
        });
    }

    protected void selectPicFromCamera() {
        // Capture needs external storage; without it the user only gets a toast and no dialog
        // opens.
        if (!EaseCommonUtils.isExitsSdcard()) {
            Toast.makeText(HeadActivity.this, R.string.sd_card_does_not_exist, Toast.LENGTH_SHORT).show();
            return;
        }

        // The explanation dialog comes first; the system permission request starts only from its
        // update callback.
        final MyAlertDialog dialog = new MyAlertDialog(this);
        dialog.setTitle("相机权限获取");
        dialog.setDetail("为了您能拍照作为头像，为此向您获取相机权限");
        dialog.setListener(new BaseDialog.DialogListener() {
            @Override
            public void update(Object object) {
                String[] permissions = new String[]{Manifest.permission.CAMERA};
                new UsesPermission(HeadActivity.this, permissions) {
                    @Override
                    protected void onTrue(ArrayList<String> lowerPermissions) {
                        super.onTrue(lowerPermissions);
                        // Name is the current chat user id followed by the current time in
                        // milliseconds, so each capture gets a new file in the app's own pictures
                        // folder.
                        cameraFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), EMClient.getInstance().getCurrentUser()+System.currentTimeMillis() + ".jpg");
                        try {
                            // Creates the empty file up front, so it exists when the camera app
                            // writes into it and when onActivityResult checks it.
                            cameraFile.createNewFile();

                            // Before Android N a plain file Uri is passed; from N on a content Uri
                            // from FileProvider is used, and its authority string must match the
                            // provider declared for the app.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)), REQUEST_CODE_CAMERA);
                            } else {
                                Uri picUri = FileProvider.getUriForFile(HeadActivity.this, "com.app.quaner.provider", cameraFile);
                                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, picUri), REQUEST_CODE_CAMERA);
                            }
                        } catch (IOException e) {
                            // If the file cannot be created, the camera is not launched and only
                            // the stack trace is logged.
                            e.printStackTrace();
                        }

                    }

                    @Override
                    protected void onFalse(ArrayList<String> rejectFinalPermissions, ArrayList<String> rejectPermissions, ArrayList<String> invalidPermissions) {
                        super.onFalse(rejectFinalPermissions, rejectPermissions, invalidPermissions);
                        CommonUtils.showToast("请允许访问您的相机.(打开相机权限)");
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

    protected void selectPicFromLocal() {
        final MyAlertDialog dialog = new MyAlertDialog(this);
        dialog.setTitle("文件读写权限获取");
        dialog.setDetail("为了您能选取本地图片作为头像，为此向您获取文件读写权限");
        dialog.setListener(new BaseDialog.DialogListener() {
            @Override
            public void update(Object object) {
                String[] permissions = FileStorageUtils.getStoragePermissions();
                new UsesPermission(HeadActivity.this, permissions) {
                    @Override
                    protected void onTrue(ArrayList<String> lowerPermissions) {
                        super.onTrue(lowerPermissions);
                        // Opens the system picker over external image media; the chosen item's Uri
                        // comes back as the intent data.
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, REQUEST_CODE_LOCAL);
                    }

                    @Override
                    protected void onFalse(ArrayList<String> rejectFinalPermissions, ArrayList<String> rejectPermissions, ArrayList<String> invalidPermissions) {
                        super.onFalse(rejectFinalPermissions, rejectPermissions, invalidPermissions);
                        CommonUtils.showToast("请允许访问您设备上的文件.(打开储存权限)");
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

    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT <= 19) {
            String imagePath = CommonUtils.getPath(context, uri);
            uri = Uri.fromFile(new File(imagePath));
            intent.setDataAndType(uri, "image/*");
        }else{
            intent.setDataAndType(uri, "image/*");
        }

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        intent.putExtra("return-data", true);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);

        startActivityForResult(intent, CROP_IMAGE);
    }

    public void startPhotoZoom2(Uri uri){
        Intent intent = new Intent(this, CropActivity.class);
        intent.putExtra("url", uri);
        startActivityForResult(intent, 20);

    }

    /**
     * Takes the bitmap from the result's "data" extra, shows it at once in the image view, and
     * returns it as a stream for upload. It returns null when there are no extras, and also when
     * any exception is thrown, which is logged.
     */
    private InputStream getImageToView(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            try {
                Bitmap photo = extras.getParcelable("data");
                ivHead.setImageBitmap(photo);
                return ImageUtil.bitmap2InputStream(photo, 90);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored for all three request codes.
        if(resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_CAMERA) {
                // The Uri is built the same way as at launch: a file Uri below N and a
                // FileProvider Uri from N on.
                if(cameraFile != null && cameraFile.exists()){
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        startPhotoZoom2(Uri.fromFile(cameraFile));
                    } else {
                        Uri picUri = FileProvider.getUriForFile(this, "com.app.quaner.provider", cameraFile);
                        startPhotoZoom2(picUri);
                    }
                }
            } else if (requestCode == REQUEST_CODE_LOCAL) {
                if (data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        // Asks the content resolver for the DATA column to turn the picked content
                        // Uri into a filesystem path.
                        String[] pathString = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getContentResolver().query(uri, pathString, null, null, null);
                        if (cursor != null) {
                            String path = null;
                            int index = cursor.getColumnIndex(pathString[0]);
                            // An empty cursor or a missing column leaves path null, which shows
                            // the "can't find pictures" toast below.
                            if (cursor.moveToFirst() && index >= 0) {
                                path = cursor.getString(index);
                            }
                            cursor.close();
                            // Also rejects the literal text "null" as a path.
                            if (path == null || path.equals("null")) {
                                CommonUtils.showToast(getResources().getString(R.string.cant_find_pictures));
                                return;
                            }

                            startPhotoZoom2(Uri.parse(PictureUtils.instance().getUriPath(path)));
                        } else {
                            // With no cursor, the Uri's own path is tried as a file path, and the
                            // user gets a toast if no such file exists.
                            File file = new File(uri.getPath());
                            if (!file.exists()) {
                                CommonUtils.showToast(getResources().getString(R.string.cant_find_pictures));
                                return;
                            }

                            startPhotoZoom2(Uri.parse(PictureUtils.instance().getUriPath(file.getAbsolutePath())));
                        }
                    }
                }
            }else if(requestCode == CROP_IMAGE) { //裁剪完成
                // The crop result is expected to carry the cropped bitmap under the "data" extra,
                // which getImageToView reads.
                if(data != null){
                    InputStream inputStream = getImageToView(data);
                    if(inputStream != null){
                        File file = ImageUtil.inputStreamToFile(this, inputStream);
                        // The upload runs with the local file path. Its result arrives in
                        // onEventRunEnd. A file that could not be written is not uploaded.
                        if (file != null) {
                            pushEventBlock(EventCode.HTTP_UPLOAD, file.getAbsolutePath());
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);

        // Failed events are ignored. A success runs a two-step chain: the upload, and then the
        // profile update.
        if(event.isSuccess()){
            if(event.getEventCode() == EventCode.HTTP_UPLOAD){
                UploadResponseParams params = (UploadResponseParams)event.getReturnParamAtIndex(0);
                // Uses only the first entry of the upload response; an empty URL there stops the
                // chain.
                if(params != null && ! CommonUtils.isEmpty(params.getInfo().get(0).getUrl())){
                    // headUrl keeps the URL after dealUrl processing for later display, while the
                    // unprocessed URL is what the profile update sends.
                    headUrl = CommonUtils.dealUrl(params.getInfo().get(0).getUrl());

                    UpdateUserInfoBean updateUserInfoBean = new UpdateUserInfoBean();
                    updateUserInfoBean.setPortraitUrl(params.getInfo().get(0).getUrl());
                    pushEventBlock(EventCode.HTTP_UPDATEUSERINFO, CommonUtils.getParams(updateUserInfoBean, ActionType.UPDATEUSERINFO));
                }
            }

            // Second step: after the profile update succeeds, the new avatar is shown and the
            // screen closes.
            if(event.getEventCode() == EventCode.HTTP_UPDATEUSERINFO){
                CommonUtils.showToast("修改成功");
                ImageLoaderUtil.display(headUrl, ivHead);
                finish();
            }
        }
    }
}
