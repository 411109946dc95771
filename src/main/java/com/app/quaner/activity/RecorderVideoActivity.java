/*
 * Records video with sound from the camera into a new MP4 file and hands its Uri back to the
 * caller. The recorder field also serves as the recording flag, so the record button starts a
 * recording when it is null and stops one when it is set. startRecording sets up the camera and
 * MediaRecorder and starts them. stopRecording ends the recording and finishes with a result, and
 * onPause throws away a recording that has not been stopped. All three end in release, which frees
 * the recorder and camera and clears videoFile.
 */
package com.app.quaner.activity;

import android.hardware.Camera;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.utils.CommonUtils;
import com.hyphenate.util.PathUtil;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.IOException;

/**
 * 录制视频：录好后以 RESULT_OK 返回，视频的 Uri 放在 "uri" 里；什么都没录时返回 RESULT_CANCELED。
 */
public class RecorderVideoActivity extends BaseActivity {

    @ViewInject(R.id.btn_cancel)
    private Button btnCancel;
    @ViewInject(R.id.btn_record)
    private Button btnRecord;
    @ViewInject(R.id.tv_tips)
    private TextView tvTips;
    @ViewInject(R.id.surface_view)
    private SurfaceView surfaceView;

    /**
     * Opened and unlocked in startRecording for the recorder's use; null whenever nothing is set
     * up.
     */
    private Camera camera;
    /**
     * Set only while a recording runs, because any start failure releases and nulls it again;
     * onClick and onPause decide what to do by testing it.
     */
    private MediaRecorder recorder;
    /** The video being recorded, null while not recording */
    private File videoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any tap, so leaving by the back key or a system finish reports that no video
        // was made.
        setResult(RESULT_CANCELED);
        // record with the camera: the first tap on btn_record starts, the second one stops and returns the video
        btnRecord.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_cancel) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (v.getId() == R.id.btn_record) {
            if (recorder == null) {
                startRecording();
            } else {
                stopRecording();
            }
        }
    }

    /** Opens the back camera and records video and sound into a new MP4 file */
    private void startRecording() {
        // The current time in milliseconds gives each recording its own file name.
        File file = new File(PathUtil.getInstance().getVideoPath(), "video" + System.currentTimeMillis() + ".mp4");
        try {
            file.getParentFile().mkdirs();
            camera = Camera.open();
            camera.setDisplayOrientation(90);
            // The camera must be unlocked before setCamera so that MediaRecorder can drive it;
            // release locks it again before freeing it.
            camera.unlock();
            recorder = new MediaRecorder();
            recorder.setCamera(camera);
            // MediaRecorder needs sources set before the output format, and the format before the
            // encoders, size and output file; another order throws IllegalStateException.
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setVideoSize(640, 480);
            recorder.setVideoEncodingBitRate(1024 * 1024);
            // Matches the 90-degree preview rotation so that players show the portrait video
            // upright.
            recorder.setOrientationHint(90);
            recorder.setOutputFile(file.getAbsolutePath());
            SurfaceHolder holder = surfaceView.getHolder();
            recorder.setPreviewDisplay(holder.getSurface());
            // prepare must follow every setter and come before start.
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            release();
            CommonUtils.showToast("无法使用相机录制视频");
            return;
        }
        // Assigned only after start succeeded, so videoFile is non-null exactly while a recording
        // runs.
        videoFile = file;
        btnRecord.setText("停止");
        tvTips.setText("正在录制");
    }

    /** Stops the recording and returns the video under "uri" */
    private void stopRecording() {
        // Kept locally because release clears videoFile.
        File file = videoFile;
        boolean recorded = true;
        try {
            // MediaRecorder.stop throws a RuntimeException when no valid data was captured.
            recorder.stop();
        } catch (RuntimeException e) {
            // stopped right after starting: nothing was recorded
            recorded = false;
        }
        // Runs before either branch so the camera and recorder are freed whatever the outcome.
        release();
        if (recorded) {
            setResult(RESULT_OK, new Intent().putExtra("uri", Uri.fromFile(file)));
        } else {
            // The caller sees the same result as for the cancel button, and no empty file is left
            // behind.
            file.delete();
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /**
     * Each part is checked for null so this works after a start that failed partway. reset returns
     * the recorder to idle before it is released, and the camera is locked back from the recorder
     * before its own release.
     */
    private void release() {
        if (recorder != null) {
            recorder.reset();
            recorder.release();
            recorder = null;
        }
        if (camera != null) {
            camera.lock();
            camera.release();
            camera = null;
        }
        videoFile = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // leaving the screen ends a recording without returning it
        if (recorder != null) {
            // Saved before release clears videoFile, so the partial file can still be deleted.
            File file = videoFile;
            try {
                recorder.stop();
            } catch (RuntimeException ignored) {
                // nothing recorded
            }
            release();
            file.delete();
            // Puts the button and hint back to their idle texts so a new recording can start when
            // the screen returns.
            btnRecord.setText("录制");
            tvTips.setText("点击开始录制");
        }
    }
}
