/*
 * Plays one chat video full-window. It picks a local file when the "localpath" extra names a file
 * that exists, otherwise the "remotepath" URL, and closes with a toast when neither can be used. A
 * spinner shows until the player is prepared, and then playback starts by itself. Errors hide the
 * spinner and show a toast. Playback pauses along with the screen and the player is released when
 * the screen is destroyed.
 */
package com.app.quaner.im.ui;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.utils.CommonUtils;

import java.io.File;

/**
 * 播放视频: plays the local file ("localpath") when it exists, otherwise streams "remotepath".
 */
public class EaseShowVideoActivity extends BaseActivity {

    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        fullWindow = true;
        super.onCreate(savedInstanceState);
        videoView = (VideoView) findViewById(R.id.video_view);
        final ProgressBar loading = (ProgressBar) findViewById(R.id.pb_loading);

        String localPath = getIntent().getStringExtra("localpath");
        String remotePath = getIntent().getStringExtra("remotepath");
        Uri uri;
        // A local path whose file has since been deleted falls back to the remote URL.
        if (!TextUtils.isEmpty(localPath) && new File(localPath).exists()) {
            uri = Uri.fromFile(new File(localPath));
        } else if (!TextUtils.isEmpty(remotePath)) {
            uri = Uri.parse(remotePath);
        } else {
            CommonUtils.showToast("视频不存在");
            finish();
            return;
        }
        videoView.setMediaController(new MediaController(this));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                loading.setVisibility(View.GONE);
                videoView.start();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                loading.setVisibility(View.GONE);
                CommonUtils.showToast("视频无法播放");
                // Returning true marks the error as handled, so VideoView shows no error dialog of
                // its own.
                return true;
            }
        });
        // This is set last so that both listeners are in place before preparing begins.
        videoView.setVideoURI(uri);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
        super.onDestroy();
    }
}
