/*
 * Composes and publishes a circle post. The post is text plus either up to nine uploaded images or
 * one compressed video, with an optional location and settings, all gathered in one
 * CircleSetInfoBean. Images come from the gallery, the camera or an "image_path" start extra. Each
 * image is compressed and sent as an HTTP_UPLOAD event, and onEventRunEnd appends the returned URL
 * to the grid adapter and rebuilds the bean's resource list from it. Gallery batches upload one
 * file at a time, with currentUploadIndex and currentUploadPaths carrying the position between
 * event callbacks. A chosen video is compressed, sent as HTTP_UPLOAD_VIDEO and then shown as a
 * thumbnail in place of the grid. The finish button sends HTTP_PUBLISHMYFRIENDCIRCLE, and its
 * success closes the screen with RESULT_OK.
 */
package com.app.quaner.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.adapter.NewCirclePicAdapter;
import com.app.quaner.bean.PositionBean;
import com.app.quaner.im.EaseCommonUtils;
import com.app.quaner.im.ui.EaseShowVideoActivity;
import com.app.quaner.im.utils.PictureUtils;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.request.CircleSetInfoBean;
import com.app.quaner.net.response.UploadResponseParams;
import com.app.quaner.net.response.UploadVideoResponseParams;
import com.app.quaner.utils.Base64;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.FileStorageUtils;
import com.app.quaner.utils.GlideUtils;
import com.app.quaner.utils.usespermission.UsesPermission;
import com.app.quaner.view.ChangeHeadDialog;
import com.app.quaner.view.MyGridView;
import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.util.PathUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.pictureselector.pictureselector.GlideEngine;
import com.vincent.videocompressor.VideoCompress;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NewCircleActivity extends BaseActivity {
    /**
     * Backing list for the picture grid, seeded with the "add" entry at index 0; wherever adapter
     * data is copied into resources, index 0 is dropped so that entry never reaches the request.
     */
    private List<String> picList = new ArrayList<>();
    @ViewInject(R.id.mgv_pic)
    private MyGridView mgvNew;
    private NewCirclePicAdapter adapter;
    /**
     * The single request body, filled in piece by piece across callbacks: resources, videos,
     * description, location fields, settings and status.
     */
    private CircleSetInfoBean infoBean = new CircleSetInfoBean();
    @ViewInject(R.id.edt_newcircle)
    private EditText edtNew;
    @ViewInject(R.id.rl_location)
    private RelativeLayout rlLocation;
    @ViewInject(R.id.tv_location)
    private TextView tvLocation;
    @ViewInject(R.id.rl_set)
    private RelativeLayout rlSet;
    /**
     * State for a sequential gallery upload: the list being uploaded and the index of the file
     * currently in flight. A null list means a single upload that has no follow-up.
     */
    private int currentUploadIndex;
    private ArrayList<String> currentUploadPaths;
    private ChangeHeadDialog dialog;
    private int selectType = 0;//1：图片，2：视频
    private String videoPath;
    @ViewInject(R.id.videoContent)
    private View videoContent;
    @ViewInject(R.id.video_pic)
    private ImageView video_pic;
    @ViewInject(R.id.del_video)
    private ImageView del_video;
    /**
     * Request codes used to route results in onActivityResult.
     */
    protected static final int REQUEST_CODE_CAMERA = 2;
    protected static final int REQUEST_CODE_LOCAL = 3;
    protected static final int REQUEST_CODE_DELETE = 4;
    protected static final int REQUEST_CODE_LOCATION = 5;
    protected static final int REQUEST_CODE_SET = 6;
    /**
     * Created before the capture intent so the camera app can write into it through a FileProvider
     * URI; it is read back when REQUEST_CODE_CAMERA returns.
     */
    protected File cameraFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // A caller may open the screen with one picture already chosen; it is compressed and
        // uploaded at once. Because currentUploadPaths is still null here, the upload does not
        // chain into a batch.
        String image_path = getIntent().getStringExtra("image_path");
        Log.e("NewCirclePicAdapter", "path" + image_path);
        if (image_path != null) {
            File f = PictureUtils.instance().compressFileToFile(image_path);
            pushEventBlock(EventCode.HTTP_UPLOAD, f);
        }
    }

    private void initView() {
        addBack(R.id.rl_back);
        setTitle("发表心情");
        setStatusBarTintResource(R.drawable.bg_banner);

        // The placeholder is added before the adapter is created so the grid shows an add cell
        // even when nothing is attached yet.
        picList.add("add");
        adapter = new NewCirclePicAdapter(this, picList);
        mgvNew.setAdapter(adapter);

        // Tapping the thumbnail plays the local compressed file at videoPath, not the uploaded
        // URL.
        videoContent.setOnClickListener((v) -> {
            Intent intent = new Intent(context, EaseShowVideoActivity.class);
            intent.putExtra("localpath", videoPath);
            startActivity(intent);
        });
        // Removing the video clears only the bean's video field and brings the grid back;
        // resources stay as the video upload left them, reset to empty.
        del_video.setOnClickListener((v) -> {
            infoBean.setVideos(null);
            videoContent.setVisibility(View.GONE);
            mgvNew.setVisibility(View.VISIBLE);
        });
        mgvNew.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the last grid position opens the add dialog; any other position opens
                // ImageViewActivity in delete mode. The viewer gets a copy of picList without its
                // first entry, and the edited list returns under REQUEST_CODE_DELETE. With the
                // initial list ["add"], position 0 equals size - 1, so the dialog opens.
                if (picList == null || (position != picList.size() - 1)) {
                    ArrayList<String> data = new ArrayList<>();
                    data.addAll(picList);
                    data.remove(0);
                    Intent intent = new Intent(NewCircleActivity.this, ImageViewActivity.class);
                    intent.putExtra(ImageViewActivity.KEY_DATA, data);
                    intent.putExtra(ImageViewActivity.KEY_INDEX, position);
                    intent.putExtra(ImageViewActivity.KEY_NEEDELETE, true);
                    startActivityForResult(intent, REQUEST_CODE_DELETE);
                    return;
                }
                // The dialog is built once and reused; both listeners are set again on each open,
                // replacing the previous ones.
                if (dialog == null)
                    dialog = new ChangeHeadDialog(NewCircleActivity.this);
                dialog.setVideoListener(new ChangeHeadDialog.SelectVideoListener() {
                    @Override
                    public void select() {
                        selectType = 2;
                        selectVideo();
                    }
                });
                dialog.setListener(new ChangeHeadDialog.ChangeHeadDialogListener() {
                    @Override
                    public void pic() {
                        selectType = 1;
                        selectPicFromLocal();
                    }

                    @Override
                    public void capture() {
                        selectType = 1;
                        selectPicFromCamera();
                    }
                });
                dialog.show();
            }
        });

        setRightResource(R.drawable.icon_finish);
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Publishing needs at least one image resource, a video or non-empty text. A post
                // with only a location or settings stops here with a toast.
                if ((infoBean.getResources() == null || infoBean.getResources().size() == 0) && CommonUtils.isEmpty(infoBean.getVideos()) && CommonUtils.isEmpty(edtNew.getText().toString())) {
                    CommonUtils.showToast("发表内容不能为空!");
                    return;
                }
                // The text is sent as Base64 of its bytes in the platform default charset, since
                // getBytes() is called without a charset.
                infoBean.setDescription(Base64.encode(edtNew.getText().toString().getBytes()));
                // The bean is turned into request params with the publish action type; the result
                // is handled in onEventRunEnd.
                pushEventBlock(EventCode.HTTP_PUBLISHMYFRIENDCIRCLE, CommonUtils.getParams(infoBean, ActionType.PUBLISHMYFRIENDCIRCLE));
            }
        });
        rlLocation.setOnClickListener((v) -> {
            String[] permissions = null;
            // The permission set depends on the API level: exactly on Android Q background
            // location is requested too, while above and below Q only coarse and fine location are
            // asked for.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION};
            } else {
                permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
            }
            new UsesPermission(this, permissions) {
                @Override
                protected void onTrue(ArrayList<String> lowerPermissions) {
                    super.onTrue(lowerPermissions);
                    // After the grant, MainActivity.initUploadLocation runs before the location
                    // picker opens; the picker returns a PositionBean under REQUEST_CODE_LOCATION.
                    MainActivity.initUploadLocation();
                    Intent intent = new Intent(NewCircleActivity.this, SetLocationActivity.class);
                    intent.putExtra("key_MeetLocationActivity_title", "我的位置");
                    startActivityForResult(intent, REQUEST_CODE_LOCATION);
                }

                @Override
                protected String onTips(int viewTipsCount, ArrayList<String> permissions, boolean isFinal) {
                    return null;
                }
            };
        });
        // The settings screen returns a CircleSetInfoBean, and only its settings and status are
        // copied into infoBean.
        rlSet.setOnClickListener((v) -> {
            Intent intent = new Intent(NewCircleActivity.this, CircleSetActivity.class);
            startActivityForResult(intent, REQUEST_CODE_SET);
        });
    }

    /**
     * select pic from camera
     */
    protected void selectPicFromCamera() {
        // The storage check comes first, then the nine-image cap, and only then the camera
        // permission request. The cap compares size with exactly 9.
        if (!EaseCommonUtils.isExitsSdcard()) {
            Toast.makeText(this, R.string.sd_card_does_not_exist, Toast.LENGTH_SHORT).show();
            return;
        }
        if (infoBean.getResources() != null && infoBean.getResources().size() == 9) {
            Toast.makeText(NewCircleActivity.this, "最多只能添加9张图片", Toast.LENGTH_LONG).show();
            return;
        }
        String[] permissions = {Manifest.permission.CAMERA};
        new UsesPermission(this, permissions) {
            @Override
            protected void onFalse(ArrayList<String> rejectFinalPermissions, ArrayList<String> rejectPermissions, ArrayList<String> invalidPermissions) {
                super.onFalse(rejectFinalPermissions, rejectPermissions, invalidPermissions);
                CommonUtils.showToast("请允许访问您的相机.(打开相机权限)");
            }

            @Override
            protected void onTrue(ArrayList<String> lowerPermissions) {
                super.onTrue(lowerPermissions);
                // The file name is the current chat user followed by the current millisecond time
                // and ".jpg", under the image path directory. Parent directories are created first
                // so createNewFile does not fail on a missing folder.
                cameraFile = new File(PathUtil.getInstance().getImagePath(), EMClient.getInstance().getCurrentUser() + System.currentTimeMillis() + ".jpg");
                cameraFile.getParentFile().mkdirs();
                try {
                    cameraFile.createNewFile();
                    // FileProvider.getUriForFile resolves the given authority to a provider
                    // declared for the app; the camera writes its full-size image to that URI and
                    // not into the result intent.
                    startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(NewCircleActivity.this, "com.app.quaner.provider", cameraFile)), REQUEST_CODE_CAMERA);
                } catch (IOException e) {
                    // If the file cannot be created, the stack trace is printed and the camera is
                    // not started.
                    e.printStackTrace();
                }
            }

            @Override
            protected String onTips(int viewTipsCount, ArrayList<String> permissions, boolean isFinal) {
                return null;
            }
        };
    }

    /**
     * select video
     */
    protected void selectVideo() {
        // Video picking asks for the same storage permissions as gallery image picking.
        String[] permissions = FileStorageUtils.getStoragePermissions();
        new UsesPermission(this, permissions) {
            @Override
            protected void onFalse(ArrayList<String> rejectFinalPermissions, ArrayList<String> rejectPermissions, ArrayList<String> invalidPermissions) {
                super.onFalse(rejectFinalPermissions, rejectPermissions, invalidPermissions);
                CommonUtils.showToast("请允许访问您设备上的文件.(打开储存权限)");
            }

            @Override
            protected void onTrue(ArrayList<String> lowerPermissions) {
                super.onTrue(lowerPermissions);
                // The picker is limited to videos and requires exactly one selection, since max
                // and min are both 1, with no camera entry.
                PictureSelector.create(NewCircleActivity.this).openGallery(PictureMimeType.ofVideo()).loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎
                        .isWithVideoImage(true)// 图片和视频是否可以同选
                        .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)//图片列表方向
                        .isWeChatStyle(true)// 是否开启微信图片选择风格
                        .isAndroidQTransform(false)// 是否需要处理Android Q 拷贝至应用沙盒的操作
                        .maxSelectNum(1)
                        .minSelectNum(1)// 最小选择数量
                        .imageSpanCount(4)// 每行显示个数
                        .selectionMode(PictureConfig.MULTIPLE)
                        .isCamera(false)
                        .isGif(true)// 是否显示gif图片
                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                            @Override
                            public void onResult(List<LocalMedia> result) {
                                // Each picked path is parsed as a URI and queried for its DATA
                                // column. When a cursor comes back, that column gives the file
                                // path. Otherwise the URI path is used directly and the file must
                                // exist. A missing path shows a toast and abandons the whole
                                // selection.
                                ArrayList<String> picPathList = new ArrayList<>();
                                if (result.size() == 0) {
                                    return;
                                }
                                for (LocalMedia media : result) {
                                    Uri uri = Uri.parse(media.getPath());
                                    if (uri != null) {
                                        String[] projection = {MediaStore.Images.Media.DATA};
                                        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
                                        if (cursor != null) {
                                            cursor.moveToFirst();
                                            int columnIndex = cursor.getColumnIndex(projection[0]);
                                            String picturePath = cursor.getString(columnIndex); // 获取照片路径
                                            cursor.close();
                                            if (picturePath == null || picturePath.equals("null")) {
                                                CommonUtils.showToast(getResources().getString(R.string.cant_find_pictures));
                                                return;
                                            }
                                            picPathList.add(picturePath);
                                        } else {
                                            File file = new File(uri.getPath());
                                            if (!file.exists()) {
                                                CommonUtils.showToast(getResources().getString(R.string.cant_find_pictures));
                                                return;
                                            }
                                            picPathList.add(file.getAbsolutePath());
                                        }
                                    }
                                }
                                // Only the first resolved path is compressed and uploaded.
                                uploadVideo(picPathList.get(0));

                            }

                            @Override
                            public void onCancel() {

                            }
                        });
            }

            @Override
            protected String onTips(int viewTipsCount, ArrayList<String> permissions, boolean isFinal) {
                return null;
            }
        };
    }


    /**
     * select file from local gallery
     */
    protected void selectPicFromLocal() {
        // maxNum is the number of slots left under the nine-image cap. For example, 6 existing
        // resources lets the picker allow 9 - 6 = 3, and no resources allows 9.
        int maxNum = 9;
        if (infoBean.getResources() != null) {
            if (infoBean.getResources().size() == 9) {
                Toast.makeText(NewCircleActivity.this, "最多只能添加9张图片", Toast.LENGTH_LONG).show();
                return;
            }
            maxNum = 9 - infoBean.getResources().size();
        }
        String[] permissions = FileStorageUtils.getStoragePermissions();
        // An effectively final copy is needed because the anonymous permission class captures it.
        int finalMaxNum = maxNum;
        new UsesPermission(this, permissions) {
            @Override
            protected void onFalse(ArrayList<String> rejectFinalPermissions, ArrayList<String> rejectPermissions, ArrayList<String> invalidPermissions) {
                super.onFalse(rejectFinalPermissions, rejectPermissions, invalidPermissions);
                CommonUtils.showToast("请允许访问您设备上的文件.(打开储存权限)");
            }

            @Override
            protected void onTrue(ArrayList<String> lowerPermissions) {
                super.onTrue(lowerPermissions);
                PictureSelector.create(NewCircleActivity.this).openGallery(PictureMimeType.ofImage()).loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎
                        .isWithVideoImage(true)// 图片和视频是否可以同选
                        .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)//图片列表方向
                        .isWeChatStyle(true)// 是否开启微信图片选择风格
                        .isAndroidQTransform(false)// 是否需要处理Android Q 拷贝至应用沙盒的操作
                        .maxSelectNum(finalMaxNum)
                        .minSelectNum(1)// 最小选择数量
                        .imageSpanCount(4)// 每行显示个数
                        .selectionMode(PictureConfig.MULTIPLE)
                        .isCamera(false)
                        .isGif(true)// 是否显示gif图片
                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                            @Override
                            public void onResult(List<LocalMedia> result) {
                                // Paths are resolved the same way as in video selection; any
                                // unresolved item aborts the batch before anything is uploaded.
                                ArrayList<String> picPathList = new ArrayList<>();
                                if (result.size() == 0) {
                                    return;
                                }
                                for (LocalMedia media : result) {
                                    Uri uri = Uri.parse(media.getPath());
                                    if (uri != null) {
                                        String[] projection = {MediaStore.Images.Media.DATA};
                                        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
                                        if (cursor != null) {
                                            cursor.moveToFirst();
                                            int columnIndex = cursor.getColumnIndex(projection[0]);
                                            String picturePath = cursor.getString(columnIndex); // 获取照片路径
                                            cursor.close();
                                            if (picturePath == null || picturePath.equals("null")) {
                                                CommonUtils.showToast(getResources().getString(R.string.cant_find_pictures));
                                                return;
                                            }
                                            picPathList.add(picturePath);
                                        } else {
                                            File file = new File(uri.getPath());
                                            if (!file.exists()) {
                                                CommonUtils.showToast(getResources().getString(R.string.cant_find_pictures));
                                                return;
                                            }
                                            picPathList.add(file.getAbsolutePath());

                                        }
                                    }
                                }
                                // Only the first file is uploaded here; each later file is started
                                // by onEventRunEnd after the previous upload succeeds.
                                uploadImg(picPathList, 0);

                            }

                            @Override
                            public void onCancel() {

                            }
                        });
            }

            @Override
            protected String onTips(int viewTipsCount, ArrayList<String> permissions, boolean isFinal) {
                return null;
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, so a cancelled camera, viewer, location or settings
        // screen leaves the state unchanged.
        if (resultCode == RESULT_OK) {

            if (requestCode == REQUEST_CODE_CAMERA) { // capture new image
                if (cameraFile != null && cameraFile.exists()) {
                    // Clearing currentUploadPaths keeps a finished camera upload from continuing
                    // an earlier gallery batch in onEventRunEnd.
                    File f = PictureUtils.instance().compressFileToFile(cameraFile.getAbsolutePath());
                    currentUploadPaths = null;
                    pushEventBlock(EventCode.HTTP_UPLOAD, f);
                }
            } else if (requestCode == REQUEST_CODE_DELETE) {
                if (data != null) {
                    // The viewer returns the remaining URLs; the placeholder is put back at index
                    // 0, and resources are rebuilt from the adapter data without it. For example,
                    // a returned [u1, u3] gives adapter [add, u1, u3] and resources [u1, u3].
                    ArrayList<String> result = (ArrayList<String>) data.getSerializableExtra("key_ImageViewActivity_result");
                    result.add(0, "add");
                    adapter.updateData(result);
                    List<String> list = new ArrayList<>();
                    list.addAll(adapter.getData());
                    list.remove(0);
                    infoBean.setResources(list);
                }
            } else if (requestCode == REQUEST_CODE_LOCATION) {
                if (data != null) {
                    // The chosen position fills the location label and the bean's lat, lng and
                    // address.
                    PositionBean bean = (PositionBean) data.getSerializableExtra("key_MeetLocationActivity_data");
                    if (bean != null) {
                        tvLocation.setText(bean.getAddress());
                        infoBean.setLat(bean.getLat());
                        infoBean.setLng(bean.getLng());
                        infoBean.setAddress(bean.getAddress());
                    }
                }
            } else if (requestCode == REQUEST_CODE_SET) {
                if (data != null) {
                    CircleSetInfoBean bean = (CircleSetInfoBean) data.getSerializableExtra("key_CircleSetActivity_result");
                    if (bean != null) {
                        infoBean.setSettings(bean.getSettings());
                        infoBean.setStatus(bean.getStatus());
                    }
                }

            }
        }
    }

    /**
     * One frame of the source video gives its width and height, which are passed as the target
     * size, so compression keeps the original dimensions. The output path from prepareVideoPath is
     * kept in videoPath for the player and the thumbnail. The progress dialog opens on start and
     * closes on both success and failure.
     */
    private void uploadVideo(String path) {
        Bitmap bitmap = GlideUtils.getNetVideoBitmap(path);
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        videoPath = PictureUtils.prepareVideoPath(path);
        VideoCompress.compressVideoWH(path, videoPath, (int) width, (int) height, new VideoCompress.CompressListener() {
            @Override
            public void onStart() {
                Log.e("asd", "start");
                showProgressDialog();
            }

            @Override
            public void onSuccess() {

                Log.e("asd", "onSuccess：");
                dismissProgressDialog();
                // The upload event carries the path of the compressed output, not the original
                // file.
                pushEventBlock(EventCode.HTTP_UPLOAD_VIDEO, videoPath);
            }

            @Override
            public void onFail() {
                Log.e("asd", "onFail：");
                dismissProgressDialog();
                CommonUtils.showToast("视频压缩失败");
            }

            @Override
            public void onProgress(float percent) {
                Log.e("asd", "percent：" + percent);
            }
        });

    }

    /**
     * Storing the index and list before pushing the event lets onEventRunEnd know which file
     * finished and which comes next.
     */
    private void uploadImg(ArrayList<String> path, int index) {
        currentUploadIndex = index;
        currentUploadPaths = path;
        File f = PictureUtils.instance().compressFileToFile(currentUploadPaths.get(currentUploadIndex));
        pushEventBlock(EventCode.HTTP_UPLOAD, f);
    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        // Failed events are not handled here, so in a batch a failed upload ends the chain,
        // because the next file starts only on success.
        if (event.isSuccess()) {
            if (event.getEventCode() == EventCode.HTTP_UPLOAD) {
                UploadResponseParams rp = (UploadResponseParams) event.getReturnParamAtIndex(0);
                // Only the URL of the first info entry is used; the resource list is then rebuilt
                // from the whole adapter data without its first entry.
                if (rp != null && !CommonUtils.isEmpty(rp.getInfo().get(0).getUrl())) {
                    Log.e("asd", "info:" + new Gson().toJson(rp.getInfo()));
                    adapter.addItem(rp.getInfo().get(0).getUrl());
                    List<String> list = new ArrayList<>();
                    list.addAll(adapter.getData());
                    list.remove(0);
                    infoBean.setResources(list);
                    // single uploads from the camera or the start intent have no batch
                    if (currentUploadPaths != null && currentUploadIndex != currentUploadPaths.size() - 1) {
                        // The chain advances until the finished index is the last one. For three
                        // paths, index 0 goes to 1, 1 goes to 2, and index 2 equals size - 1, so
                        // it stops.
                        uploadImg(currentUploadPaths, currentUploadIndex + 1);
                    }
                }
            }
            if (event.getEventCode() == EventCode.HTTP_PUBLISHMYFRIENDCIRCLE) {
                // Publish success reports RESULT_OK to the caller and closes the screen.
                setResult(RESULT_OK);
                finish();
            }
            if (event.getEventCode() == EventCode.HTTP_UPLOAD_VIDEO) {
                UploadVideoResponseParams rp = (UploadVideoResponseParams) event.getReturnParamAtIndex(0);
                if (rp != null && !CommonUtils.isEmpty(rp.getInfo().get(0).getUrl())) {
                    String path = rp.getInfo().get(0).getUrl();
                    Log.e("video","url:"+path);
                    // A successful video upload resets the grid to only the placeholder and
                    // empties resources, so the post carries either images or a video. The
                    // thumbnail comes from the local compressed file, and the grid is hidden.
                    ArrayList<String> list1 = new ArrayList<>();
                    list1.add(0, "add");
                    adapter.updateData(list1);
                    List<String> list = new ArrayList<>();
                    list.addAll(adapter.getData());
                    list.remove(0);
                    infoBean.setResources(list);
                    infoBean.setVideos(path);
                    videoContent.setVisibility(View.VISIBLE);
                    video_pic.setImageBitmap(GlideUtils.getNetVideoBitmap(videoPath));

                    mgvNew.setVisibility(View.GONE);
                }
            }
        }
    }


}
