/*
 * Membership top-up screen offering three preset durations (one month, six months, one year) or a
 * typed value. The field type records the current choice. Picking a preset clears the input field,
 * and typing non-empty text clears every preset. The confirm button only distinguishes a typed
 * value from nothing chosen.
 */
package com.app.quaner.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.utils.CommonUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 会员充值
 */

public class HuiYuanActivity extends BaseActivity {

    @ViewInject(R.id.iv_onemonth)
    private ImageView ivOneMonth;
    @ViewInject(R.id.iv_sixmonth)
    private ImageView ivSixMonth;
    @ViewInject(R.id.iv_oneyear)
    private ImageView ivOneYear;
    @ViewInject(R.id.edt_inputyear)
    private EditText edtInputYear;
    @ViewInject(R.id.tv_relativetime)
    private TextView tvRelativeTime;
    @ViewInject(R.id.btn_confirm)
    private Button btnConfirm;

    @ViewInject(R.id.rl_onemonth)
    private RelativeLayout rlOneMonth;
    @ViewInject(R.id.rl_sixmonth)
    private RelativeLayout rlSixMonth;
    @ViewInject(R.id.rl_oneyear)
    private RelativeLayout rlOneYear;

    //0-输入 1-一月 2-半年 3-一年
    private int type = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        setTitle("会员充值");
        addBack(R.id.rl_back);
        setStatusBarTintResource(R.color.color_banner);

        rlOneMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All three rows share refreshSelected, which tells them apart by view id.
                refreshSelected(view.getId());
            }
        });
        rlSixMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshSelected(view.getId());
            }
        });
        rlOneYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshSelected(view.getId());
            }
        });


        edtInputYear.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only non-empty text resets the choice. This matters because refreshSelected
                // clears the field first, which fires this callback with empty text, and without
                // the check the preset it is about to select would be undone.
                if(! TextUtils.isEmpty(editable.toString())){
                    type = 0;
                    ivOneMonth.setSelected(false);
                    ivSixMonth.setSelected(false);
                    ivOneYear.setSelected(false);
                }
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A typed value with no preset selected ends the handler here.
                if(type == 0 && !TextUtils.isEmpty(edtInputYear.getText().toString())){
                    return;
                }

                // Reached with type 0 only when the field is empty, i.e. nothing is chosen, so the
                // user is prompted to pick a duration.
                if(type == 0){
                    CommonUtils.showToast("请选择对应时间");
                }
            }
        });
    }


    /**
     * Clears the typed value, then sets type to 1, 2 or 3 and marks exactly one preset icon as
     * selected. An id matching no case only clears the field.
     */
    private void refreshSelected(int id) {
        edtInputYear.setText("");
        switch (id){
            case R.id.rl_onemonth:
                type = 1;
                ivOneMonth.setSelected(true);
                ivSixMonth.setSelected(false);
                ivOneYear.setSelected(false);
                break;
            case R.id.rl_sixmonth:
                type = 2;
                ivOneMonth.setSelected(false);
                ivSixMonth.setSelected(true);
                ivOneYear.setSelected(false);
               break;
            case R.id.rl_oneyear:
                type = 3;
                ivOneMonth.setSelected(false);
                ivSixMonth.setSelected(false);
                ivOneYear.setSelected(true);
                break;
        }
    }
}
