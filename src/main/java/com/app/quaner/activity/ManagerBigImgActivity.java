/*
 * Lets the user manage a saved list of image file paths: add pictures from the gallery, select
 * items, and delete them or move them to the front. The list is stored as JSON in shared
 * preferences under KEY_BIG_IMG, loaded once in initView into imgs, and written back by save after
 * each change. Gallery picks go through savePicByUri, which resolves a file path, and saveImg,
 * which copies the file into app storage and puts its path first. The "管理" and "完成" buttons switch
 * the adapter in and out of edit mode, and onDestroy posts an EventBus message if anything was
 * saved.
 */
package com.app.quaner.activity;

import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.app.quaner.AppContext;
import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.adapter.BigImgAdapter;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.FileStorageUtils;
import com.app.quaner.utils.usespermission.UsesPermission;
import com.app.quaner.view.BaseDialog;
import com.app.quaner.view.MyAlertDialog;
import com.baidu.tts.tools.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.pictureselector.pictureselector.GlideEngine;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ManagerBigImgActivity extends BaseActivity {

    @ViewInject(R.id.gridView)
    private GridView gridView;
    @ViewInject(R.id.manager)
    private View manager;
    @ViewInject(R.id.del)
    private View del;
    @ViewInject(R.id.move)
    private View move;

    private BigImgAdapter adapter;
    /**
     * Passed to the adapter and edited in place by the move, delete and add paths, each of which
     * ends in save.
     */
    private ArrayList<String> imgs;
    /**
     * Set by save; onDestroy posts its message only when at least one save happened.
     */
    private boolean isUpdate = false;
    /**
     * Reset before each gallery result and set by saveImg on an I/O error, so one failed copy
     * among several makes the whole batch report failure.
     */
    private boolean saveFailed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        addBack(R.id.rl_back);
        setTitle("表情管理");
        setStatusBarTintResource(R.drawable.bg_banner);
        // endEdit(false) only installs the "管理" button without saving; its listener reads adapter
        // at click time, after the adapter below is assigned.
        endEdit(false);
        String str = SharedPreferencesUtils.getString(context, AppContext.KEY_BIG_IMG);
        // With no stored string the list starts empty.
        if (str != null) {
            imgs = new Gson().fromJson(str, ArrayList.class);
        } else {
            imgs = new ArrayList<String>();
        }
        adapter = new BigImgAdapter(ManagerBigImgActivity.this, imgs);
        gridView.setAdapter(adapter);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Grid position 0 is the add tile and image i sits at position i + 1, so
                // selections are stored as position - 1.
                if (position == 0) {
                    // 选择本地
                    MyAlertDialog dialog = new MyAlertDialog(ManagerBigImgActivity.this);
                    dialog.setTitle("储存权限获取");
                    dialog.setDetail("为了您能保存图片到本地存储中，为此向您获取储存权限");
                    // Only the dialog's update callback starts the permission check and picker.
                    dialog.setListener(new BaseDialog.DialogListener() {
                        @Override
                        public void update(Object dialog) {
                            selectPicFromLocal();
                        }
                    });
                    dialog.show();
                } else {
                    ArrayList<String> selectImgPosition = adapter.selectImgPosition;

                    // Tapping an image toggles its index in the selection. Indexes are kept as
                    // strings, so indexOf matches them by text.
                    int index = selectImgPosition.indexOf(((position - 1) + ""));

                    if (index >= 0) {
                        adapter.selectImgPosition.remove(index);
                    } else {
                        adapter.selectImgPosition.add((position - 1) + "");
                    }
                    adapter.notifyDataSetChanged();
                }

            }
        });
        move.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter.selectImgPosition.size() != 0) {
                    int size = adapter.selectImgPosition.size();

                    int[] ddd = new int[size];
                    for (int i = 0; i < adapter.selectImgPosition.size(); i++) {
                        ddd[i] = Integer.parseInt(adapter.selectImgPosition.get(i));
                    }
                    // Sorting lets each removal below allow for the items already taken out before
                    // it.
                    Arrays.sort(ddd);
                    ArrayList<String> ddf = new ArrayList<>();
                    for (int i = 0; i < size; i++) {
                        // Example: selected indexes 1 and 3 sort to [1, 3]; the first pass removes
                        // index 1, after which the old index 3 sits at 3 - 1 = 2, so subtracting i
                        // hits the right item.
                        ddf.add(imgs.get(ddd[i] - i));
                        imgs.remove(ddd[i] - i);
                    }
                    // Inserting from last to first at index 0 puts the moved images at the top in
                    // their earlier relative order.
                    for (int i = ddf.size() - 1; i >= 0; i--) {
                        imgs.add(0, ddf.get(i));
                    }
                    adapter.selectImgPosition.clear();
                    // The moved images now fill indexes 0 to n-1, so the selection is reset to
                    // those and they stay selected.
                    for (int i = 0; i < ddf.size(); i++) {
                        adapter.selectImgPosition.add(i + "");
                    }
                    save();
                }
            }
        });
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter.selectImgPosition.size() != 0) {
                    int size = adapter.selectImgPosition.size();

                    int[] ddd = new int[size];
                    for (int i = 0; i < adapter.selectImgPosition.size(); i++) {
                        ddd[i] = Integer.parseInt(adapter.selectImgPosition.get(i));
                    }
                    Arrays.sort(ddd);
                    // Uses the same sorted, shifted removal as move; the selection is cleared
                    // because its indexes no longer match the list.
                    for (int i = 0; i < size; i++) {
                        imgs.remove(ddd[i] - i);
                    }
                    adapter.selectImgPosition.clear();
                    save();
                }
            }
        });
    }

    // 从本地选择照片
    protected static final int REQUEST_CODE_LOCAL = 3;

    protected void selectPicFromLocal() {
        // Asks for the storage permissions from FileStorageUtils. Denial shows a toast; a grant
        // opens the picker for one to nine images.
        String[] storagePermissions = FileStorageUtils.getStoragePermissions();
        new UsesPermission(ManagerBigImgActivity.this, storagePermissions) {
            @Override
            protected String onTips(int tipsSize, ArrayList<String> permissions, boolean needLimit) {
                return null;
            }

            @Override
            protected void onFalse(ArrayList<String> falsePermissions, ArrayList<String> finalAuthorizedPermissions, ArrayList<String> originalDeniedPermissions) {
                super.onFalse(falsePermissions, finalAuthorizedPermissions, originalDeniedPermissions);
                CommonUtils.showToast("请允许访问您设备上的文件.(打开储存权限)");
            }

            @Override
            protected void onTrue(ArrayList<String> permissions) {
                super.onTrue(permissions);
                PictureSelector.create(ManagerBigImgActivity.this)   //传入所属activity或fragment
                        .openGallery(PictureMimeType.ofImage())       // 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .loadImageEngine(GlideEngine.createGlideEngine())
                        .isWithVideoImage(true)             //图片或视频是否一起展示,默认false，开启后会默认展示所有文件
                        .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                        .isWeChatStyle(true)//是否UI风格仿微信
                        .isAndroidQTransform(false)
                        .maxSelectNum(9)
                        .minSelectNum(1)                     // 最小选择数量
                        .imageSpanCount(4)                  // 每行显示个数
                        .selectionMode(PictureConfig.MULTIPLE)  // 多选 or 单选
                        .isCamera(false)                    // 是否显示拍照按钮
                        .isGif(true)                        // 是否显示gif图
                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                            @Override
                            public void onResult(List<LocalMedia> result) {
                                // Each chosen item is copied in turn, and a single toast reports
                                // the whole batch.
                                saveFailed = false;
                                for (LocalMedia media : result) {
                                    savePicByUri(Uri.parse(media.getPath()));
                                }

                                if (saveFailed) {
                                    Toast.makeText(ManagerBigImgActivity.this, "添加失败！", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(ManagerBigImgActivity.this, "添加成功！", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
            }
        };

    }


    /**
     * 1、初始化结束、管理
     */
    private void endEdit(boolean isSave) {
        // Sets the right button to "管理"; tapping it switches the button via startEdit, shows the
        // bar holding delete and move, and puts the adapter in edit mode.
        setRightTextClickListener("管理", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startEdit();
                manager.setVisibility(View.VISIBLE);
                adapter.isEdit = true;
                adapter.notifyDataSetChanged();
            }
        });
        // The list is saved only when leaving edit mode, not at startup.
        if (isSave)
            save();
    }

    //2、开始编辑
    private void startEdit() {
        // Tapping "完成" calls endEdit(true), which saves and restores the "管理" button, then hides
        // the bar and ends edit mode.
        setRightTextClickListener("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endEdit(true);
                manager.setVisibility(View.GONE);
                adapter.isEdit = false;
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 3、保存数据
     */
    private void save() {
        // Writes the whole list, then refreshes the grid and marks that a change was saved.
        SharedPreferencesUtils.putString(this, AppContext.KEY_BIG_IMG, new Gson().toJson(imgs));
        adapter.notifyDataSetChanged();
        isUpdate = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posts a Message with what 111 on the default EventBus only when the list was saved
        // during this screen's life.
        if (isUpdate) {
            Message message = new Message();
            message.what = 111;
            EventBus.getDefault().post(message);
        }
    }

    // 保存图片到本地
    private void saveImg(String path) {
        InputStream oInputStream = null;
        FileOutputStream oFileOutputStream = null;
        try {

            // Creates the target folder under the app's external Pictures directory; each copy is
            // named "bigimg" plus the current time in milliseconds.
            new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/quaner/localbigimg/").mkdirs();
            oInputStream = new FileInputStream(path);
            String filename = "bigimg" + System.currentTimeMillis();
            String currentImage = getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/quaner/localbigimg/" + filename;
            oFileOutputStream = new FileOutputStream(currentImage);
            byte[] buffer = new byte[1444];
            int len = 0;
            // Copies in chunks; read returns the byte count, or -1 at end of file.
            while ((len = oInputStream.read(buffer)) != -1) {
                System.out.println(len);
                oFileOutputStream.write(buffer, 0, len);
            }
            oInputStream.close();
            oFileOutputStream.close();
            // The new path goes first in the list and is saved only after a full copy. On an
            // exception it is not added and saveFailed is set, and the finally block closes both
            // streams either way.
            imgs.add(0, currentImage);
            save();
        } catch (FileNotFoundException e) {
            saveFailed = true;
            e.printStackTrace();
        } catch (IOException e) {
            saveFailed = true;
            e.printStackTrace();
        } finally {
            FileStorageUtils.closeQuietly(oInputStream);
            FileStorageUtils.closeQuietly(oFileOutputStream);
        }
    }


    protected void savePicByUri(Uri selectedImage) {
        // Asks the content resolver for the MediaStore DATA column of the uri to get a file path.
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = ManagerBigImgActivity.this.getContentResolver().query(selectedImage,
                filePathColumn, null, null, null);

        if (cursor != null) {
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String filePath = cursor.getString(columnIndex);
            cursor.close();

            // A null path, or the text "null", shows the not-found toast instead of copying.
            if (filePath != null && !filePath.equals("null")) {
                saveImg(filePath);
                return;
            } else {
                Toast toast = Toast.makeText(this, R.string.cant_find_pictures, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
        }

        // 无法查询时直接按文件路径读取
        File file = new File(selectedImage.getPath());
        // A missing file shows the same toast as an unresolved path.
        if (file.exists()) {
            saveImg(file.getAbsolutePath());
        } else {
            Toast toast = Toast.makeText(this, R.string.cant_find_pictures, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

}
