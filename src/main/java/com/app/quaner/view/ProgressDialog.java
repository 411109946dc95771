/*
 * Shows a progress bar with a percentage label that key presses cannot close while it is showing.
 * The views are bound in the constructor, so setProgress works right after construction.
 */
package com.app.quaner.view;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.quaner.R;

public class ProgressDialog extends BaseDialog {


    private TextView tvDetail;
    private ProgressBar progressBar;
    private TextView text;

    public ProgressDialog(Context context) {
        super(context);
        setContentView(R.layout.popupwindow_progressdialog);
        initView();
    }

    private void initView() {
        tvDetail = (TextView) findViewById(R.id.tv_alert_detail);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        text = (TextView) findViewById(R.id.text);
    }



    public void setProgress(int max,int progess) {
        progressBar.setMax(max);
        progressBar.setProgress(progess);
        // Casting to long before multiplying avoids int overflow for large progress values. For
        // example, max 200 and progress 50 give 5000 / 200 = 25, shown as "25%". A max of zero or
        // less shows 0% instead of dividing by zero.
        int i = max > 0 ? (int) ((long) progess * 100 / max) : 0;
        text.setText(i+"%");
    }





    /** 显示时拦截所有按键，对话框不可被按键关闭 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (this.isShowing()){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
