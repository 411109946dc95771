package com.app.quaner.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 录制视频：录好后以 RESULT_OK 返回，视频的 Uri 放在 "uri" 里；什么都没录时返回 RESULT_CANCELED。
 */
public class RecorderVideoActivity extends BaseActivity {

    @ViewInject(R.id.btn_cancel)
    private Button btnCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        // TODO(job): record a video with the camera and return its Uri under "uri" with RESULT_OK
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_cancel) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }
}
