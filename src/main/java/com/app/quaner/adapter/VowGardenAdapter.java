/*
 * Shows each VowGardenBean as a row with its creation time, times count, place, content and
 * completion state. The user can toggle that state or export the row as an image. Tapping the
 * status icon passes the id and current completion value to VowGardenActivity.setStatus. Tapping
 * share opens SaveVowGardenDialog: save() writes the row to CommonUtils.getSaveDir, and zf()
 * writes a JPEG under external storage and opens NewCircleActivity on it. Both export paths ask
 * for storage permissions first, then swap the share button for shuiyin_layout while the row is
 * drawn into a bitmap.
 */
package com.app.quaner.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.quaner.R;
import com.app.quaner.activity.NewCircleActivity;
import com.app.quaner.activity.VowGardenActivity;
import com.app.quaner.net.response.LoginOrRegisterResponseInfoBean;
import com.app.quaner.net.response.VowGardenBean;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.FileStorageUtils;
import com.app.quaner.utils.PreManager;
import com.app.quaner.utils.usespermission.UsesPermission;
import com.app.quaner.view.SaveVowGardenDialog;
import com.baidu.mapapi.search.geocode.GeoCoder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VowGardenAdapter extends SetBaseAdapter<VowGardenBean> {

    /**
     * Host activity, used as the adapter's Context, for permission requests and toasts, and to
     * start the next screen.
     */
    private VowGardenActivity vowGardenActivity;
    private GeoCoder mGeoCoder;
    private LoginOrRegisterResponseInfoBean loginBean;

    public VowGardenAdapter(VowGardenActivity vowGardenActivity, List<VowGardenBean> mList) {
        super(vowGardenActivity, mList);
        this.mGeoCoder = GeoCoder.newInstance();
        this.vowGardenActivity = vowGardenActivity;
        // Reads the stored login bean from PreManager under "LOGIN_USER_KEY" once, at
        // construction.
        this.loginBean = PreManager.get(vowGardenActivity.getApplicationContext(),
                "LOGIN_USER_KEY", LoginOrRegisterResponseInfoBean.class);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_vowgarden, null);
            holder = new ViewHolder();
            holder.tvFormTime = (TextView) convertView.findViewById(R.id.tv_formtime);
            holder.num = (TextView) convertView.findViewById(R.id.num);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.address = (TextView) convertView.findViewById(R.id.address);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.status = (ImageView) convertView.findViewById(R.id.status);
            holder.share = (ImageView) convertView.findViewById(R.id.share);
            holder.status_ = (TextView) convertView.findViewById(R.id.status_);
            holder.shuiyin_layout = (LinearLayout) convertView.findViewById(R.id.shuiyin_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final VowGardenBean bean = mList.get(position);
        if (!CommonUtils.isEmpty(bean.getCreateDate())) {
            // createDate is parsed as epoch milliseconds; a non-numeric value throws
            // NumberFormatException.
            holder.time.setText(timeToString(Long.parseLong(bean.getCreateDate())));
            holder.tvFormTime.setText(CommonUtils.getMyZongTime(bean.getCreateDate()));
        }
        holder.num.setText(bean.getTimes());
        String place = bean.getPlace();
        // When place and address differ, the address is appended in brackets, e.g. place "A" and
        // address "B" show "A(B)"; equal values are shown once.
        if (!place.equals(bean.getAddress())) {
            place = place + "(" + bean.getAddress() + ")";
        }
        // Only "0" counts as not completed and gets the gray icon; any other value gets the red
        // icon.
        if (bean.getComplete().equals("0")) {
            holder.status.setImageResource(R.drawable.xin_gray);
            holder.status_.setText("未了");
        } else {
            holder.status.setImageResource(R.drawable.xin_red);
            holder.status_.setText("已了");
        }
        // Listeners are reassigned on every bind, so a recycled row acts on the bean it currently
        // shows.
        holder.status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vowGardenActivity.setStatus(bean.getId(), bean.getComplete());
            }
        });
        // Final copies let the anonymous listener capture the row view and holder bound in this
        // call.
        final View finalConvertView = convertView;
        final ViewHolder finalHolder = holder;
        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SaveVowGardenDialog saveDialog = new SaveVowGardenDialog(vowGardenActivity);
                // zf() exports for sharing through NewCircleActivity; save() stores the image in
                // the save directory.
                saveDialog.setListener(new SaveVowGardenDialog.SaveVowGardenDialogListener() {
                    @Override
                    public void zf() {
                        saveBitmap(finalConvertView, finalHolder);
                    }

                    @Override
                    public void save() {
                        saveImageToSystem(finalConvertView, finalHolder);
                    }
                });
                saveDialog.show();
            }
        });

        holder.address.setText(place);
        holder.content.setText(bean.getContent());

        return convertView;
    }

    private void saveImageToSystem(final View view, final ViewHolder finalHolder) {
        String[] permissions = FileStorageUtils.getStoragePermissions();
        // Constructing the anonymous UsesPermission is the whole call; no method is invoked on it
        // afterwards, and the result arrives through onTrue or onFalse.
        new UsesPermission(vowGardenActivity, permissions) {
            @Override
            protected void onTrue(ArrayList<String> lowerPermissions) {
                super.onTrue(lowerPermissions);
                // The share button is hidden and shuiyin_layout shown, so the captured image
                // carries the overlay but not the button.
                finalHolder.share.setVisibility(View.GONE);
                finalHolder.shuiyin_layout.setVisibility(View.VISIBLE);
                // Posting defers the capture until after this call returns, giving the visibility
                // changes a chance to be applied before the view is drawn into the bitmap.
                finalHolder.shuiyin_layout.post(new Runnable() {
                    @Override
                    public void run() {
                        view.buildDrawingCache();
                        Bitmap bitmap = view.getDrawingCache();
                        try {
                            // The name is the current millisecond count plus ".png", so repeated
                            // saves get distinct files.
                            String fileName = System.currentTimeMillis() + ".png";
                            CommonUtils.saveFile(vowGardenActivity, bitmap, fileName, CommonUtils.getSaveDir());
                            Toast.makeText(vowGardenActivity, "保存成功", Toast.LENGTH_LONG).show();
                            File picFile = new File(CommonUtils.getSaveDir(), fileName);
                        } catch (IOException e) {
                            e.printStackTrace();
                            // An IOException from CommonUtils.saveFile shows the failure toast;
                            // the restore below runs in both cases.
                            Toast.makeText(vowGardenActivity, "保存失败", Toast.LENGTH_LONG).show();
                        }

                        // Restores the normal row look once the capture attempt is over.
                        finalHolder.share.setVisibility(View.VISIBLE);
                        finalHolder.shuiyin_layout.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            protected void onFalse(ArrayList<String> finalPermissions, ArrayList<String> tempPermissions, ArrayList<String> voidPermissions) {
                super.onFalse(finalPermissions, tempPermissions, voidPermissions);
                // A denied permission only shows a toast; nothing is captured and the row keeps
                // its share button.
                CommonUtils.showToast("请允许访问您设备上的文件.(打开储存权限)");
            }

            @Override
            protected String onTips(int resultCount, ArrayList<String> tempPermissions, boolean purelyTemporary) {
                return null;
            }
        };

    }

    /**
     * Same permission and capture flow as saveImageToSystem, but it writes a JPEG to a temp folder
     * and opens NewCircleActivity on that file.
     */
    private void saveBitmap(final View view, final ViewHolder finalHolder) {
        String[] permissions = FileStorageUtils.getStoragePermissions();
        new UsesPermission(vowGardenActivity, permissions) {
            @Override
            protected void onTrue(ArrayList<String> lowerPermissions) {
                super.onTrue(lowerPermissions);
                finalHolder.share.setVisibility(View.GONE);
                finalHolder.shuiyin_layout.setVisibility(View.VISIBLE);
                finalHolder.shuiyin_layout.post(new Runnable() {
                    @Override
                    public void run() {
                        view.buildDrawingCache();
                        Bitmap bitmap = view.getDrawingCache();
                        try {
                            // The folder sits under the external storage root; mkdirs creates any
                            // missing parent folders.
                            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/quaner/image_temp/";
                            File imagePathFile = new File(path);
                            if (!imagePathFile.exists()) {
                                imagePathFile.mkdirs();
                            }
                            File imageFile = new File(path, System.currentTimeMillis() + ".jpg");
                            FileOutputStream outputStream = new FileOutputStream(imageFile);
                            // Quality 100 asks for the least JPEG loss; the stream is flushed and
                            // closed before the path is handed on.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                            outputStream.flush();
                            outputStream.close();

                            Intent intent = new Intent(vowGardenActivity, NewCircleActivity.class);
                            // The next screen receives the absolute file path under the
                            // "image_path" extra.
                            intent.putExtra("image_path", imageFile.getAbsolutePath());
                            vowGardenActivity.startActivity(intent);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            Toast.makeText(vowGardenActivity, "分享失败", Toast.LENGTH_LONG).show();
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(vowGardenActivity, "分享失败", Toast.LENGTH_LONG).show();
                        } finally {
                            finalHolder.share.setVisibility(View.VISIBLE);
                            finalHolder.shuiyin_layout.setVisibility(View.GONE);
                        }
                    }
                });
            }

            @Override
            protected void onFalse(ArrayList<String> finalPermissions, ArrayList<String> tempPermissions, ArrayList<String> voidPermissions) {
                super.onFalse(finalPermissions, tempPermissions, voidPermissions);
                CommonUtils.showToast("请允许访问您设备上的文件.(打开储存权限)");
            }

            @Override
            protected String onTips(int resultCount, ArrayList<String> tempPermissions, boolean purelyTemporary) {
                return null;
            }
        };


    }

    /**
     * Formats epoch milliseconds as "yyyy-MM-dd HH:mm:ss" in the device's default time zone, using
     * a new formatter on each call.
     */
    private String timeToString(long createDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date(createDate));
    }

    /**
     * 把日期转为字符串
     */
    private String dateFormat(Date date, String format) {
        // format uses SimpleDateFormat pattern syntax; an invalid pattern throws
        // IllegalArgumentException.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }

    /**
     * shuiyin_layout stays hidden in normal rows and is shown only while the row is being
     * captured.
     */
    private class ViewHolder {
        public TextView time;
        public TextView num;
        public TextView address;
        public TextView content;
        public ImageView status;
        public ImageView share;
        public TextView status_;
        public LinearLayout shuiyin_layout;
        private TextView tvFormTime;
    }
}
