/*
 * Edits the user's area. The value passed in the Intent prefills the field, a clear button empties
 * it, and the finish button sends the text to the server; the screen closes once the update
 * succeeds.
 */
package com.app.quaner.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.request.UpdateUserAreaInfoBean;
import com.app.quaner.utils.CommonUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

//地区
public class ZoneActivity extends BaseActivity {

    @ViewInject(R.id.edt_zone)
    private EditText edtZone;
    @ViewInject(R.id.rl_clear)
    private RelativeLayout rlClear;

    public static final String KEY_DATA = "key_ZoneActivity_data";
    private String zone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initView();
    }

    private void initData() {
        this.zone = getIntent().getStringExtra(KEY_DATA);
        // The field is filled only when the incoming value is non-empty; otherwise it keeps its
        // layout state.
        if (!CommonUtils.isEmpty(zone)) {
            edtZone.setText(zone);
        }
    }

    private void initView() {
        addBack(R.id.rl_back);
        setTitle("地区");
        setStatusBarTintResource(R.color.color_banner);

        rlClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing only empties the field; nothing is sent until the finish button is
                // pressed.
                edtZone.setText("");
            }
        });

        setRightResource(R.drawable.icon_finish);
        setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input only shows a toast, and no request is sent.
                if (CommonUtils.isEmpty(edtZone.getText().toString())) {
                    CommonUtils.showToast("输入完整");
                } else {
                    UpdateUserAreaInfoBean bean = new UpdateUserAreaInfoBean();
                    bean.setAddress(edtZone.getText().toString());
                    pushEventBlock(EventCode.HTTP_UPDATEUSERAREA,CommonUtils.getParams(bean, ActionType.UPDATEUSERAREA));
                }
            }
        });
    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        // A failed update is not handled in this method, so the screen stays open with the entered
        // text.
        if (event.isSuccess()) {
            if (event.getEventCode() == EventCode.HTTP_UPDATEUSERAREA) {
                CommonUtils.showToast("修改成功");
                finish();
            }
        }
    }
}
