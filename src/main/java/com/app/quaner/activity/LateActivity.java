/*
 * Edits a friend group's late rules: a master switch, an hour and minute, and four tiers that each
 * have a selected flag, a minute count and an amount. onCreate reads the group id and initData
 * sends a fetch request. initView wires the controls with everything off, and onEventRunEnd passes
 * the fetched record to refreshView to fill the form. The finish button packs the form into
 * SetMeetLateInfoBean with four MeetLateSettingsBean entries and sends a save request; on success
 * the screen closes. Booleans travel as the strings "true" and "false" in both directions.
 */
package com.app.quaner.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.bean.MeetLateSettingsBean;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.request.FriendGroupIdInfoBean;
import com.app.quaner.net.request.SetMeetLateInfoBean;
import com.app.quaner.net.response.GetMeetLateResponseBean;
import com.app.quaner.net.response.GetMeetLateResponseParam;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.view.MySwitchButton;
import com.google.gson.Gson;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class LateActivity extends BaseActivity {
    /**
     * Extra holding the group id; the same id is sent with both the fetch and the save.
     */
    public static final String KEY_ID = "key_LateActivity_id";
    @ViewInject(R.id.switch_function)
    private MySwitchButton switchFunction;
    @ViewInject(R.id.edt_hour)
    private EditText edtHour;
    @ViewInject(R.id.edt_minute)
    private EditText edtMinute;
    @ViewInject(R.id.ll_chidao1)
    private LinearLayout llChiDao1;
    @ViewInject(R.id.iv_select1)
    private ImageView ivSelect1;
    @ViewInject(R.id.edt_minute1)
    private EditText edtMinute1;
    @ViewInject(R.id.edt_money1)
    private EditText edtMoney1;
    @ViewInject(R.id.ll_chidao2)
    private LinearLayout llChiDao2;
    @ViewInject(R.id.iv_select2)
    private ImageView ivSelect2;
    @ViewInject(R.id.edt_minute2)
    private EditText edtMinute2;
    @ViewInject(R.id.edt_money2)
    private EditText edtMoney2;
    @ViewInject(R.id.ll_chidao3)
    private LinearLayout llChiDao3;
    @ViewInject(R.id.iv_select3)
    private ImageView ivSelect3;
    @ViewInject(R.id.edt_minute3)
    private EditText edtMinute3;
    @ViewInject(R.id.edt_money3)
    private EditText edtMoney3;
    @ViewInject(R.id.ll_chidao4)
    private LinearLayout llChiDao4;
    @ViewInject(R.id.iv_select4)
    private ImageView ivSelect4;
    @ViewInject(R.id.edt_minute4)
    private EditText edtMinute4;
    @ViewInject(R.id.edt_money4)
    private EditText edtMoney4;
    /**
     * Read once in onCreate; if the extra is absent it is null and is sent as such.
     */
    private String groupId;
    /**
     * Used only in refreshView to turn each tier's JSON object into a MeetLateSettingsBean.
     */
    private Gson mGson = new Gson();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupId = getIntent().getStringExtra(KEY_ID);
        initData();
        initView();
    }
    private void initData() {
        FriendGroupIdInfoBean getInfo = new FriendGroupIdInfoBean();
        getInfo.setFriendGroupId(groupId);
        // The reply arrives in onEventRunEnd under HTTP_GETMEETLATE.
        pushEvent(EventCode.HTTP_GETMEETLATE, CommonUtils.getParams(getInfo, ActionType.GETMEETLATE));
    }
    private void initView() {
        setTitle("迟到设置");
        addBack(R.id.rl_back);
        setStatusBarTintResource(R.color.white);
        setRightResource(R.drawable.icon_finish);
        // Defaults are switch closed and all tiers unselected until refreshView applies stored
        // values.
        switchFunction.closeSwitch();
        ivSelect1.setSelected(false);
        ivSelect2.setSelected(false);
        ivSelect3.setSelected(false);
        ivSelect4.setSelected(false);
        // Each tier row toggles its own selector icon, and that selected state is what the save
        // handler reads as the tier's flag. The other three rows work the same way.
        llChiDao1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ivSelect1.isSelected()){
                    ivSelect1.setSelected(false);
                }else {
                    ivSelect1.setSelected(true);
                }
            }
        });
        llChiDao2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ivSelect2.isSelected()){
                    ivSelect2.setSelected(false);
                }else {
                    ivSelect2.setSelected(true);
                }
            }
        });
        llChiDao3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ivSelect3.isSelected()){
                    ivSelect3.setSelected(false);
                }else {
                    ivSelect3.setSelected(true);
                }
            }
        });
        llChiDao4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ivSelect4.isSelected()){
                    ivSelect4.setSelected(false);
                }else {
                    ivSelect4.setSelected(true);
                }
            }
        });
        // The switch is flipped by hand on each click; isSwitchOpen is read at save time.
        switchFunction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switchFunction.isSwitchOpen()){
                    switchFunction.closeSwitch();
                }else {
                    switchFunction.openSwitch();
                }
            }
        });
        edtHour.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit: non-empty text is parsed, and a value outside 0–23 shows
                // a toast and clears the field. Example: typing "2" then "5" gives 25, so the
                // field is emptied.
                String str = editable.toString();
                if (!CommonUtils.isEmpty(str)){
                    int hour = Integer.valueOf(str);
                    if(hour > 23 || hour < 0){
                        CommonUtils.showToast("非24小时制");
                        edtHour.setText("");
                    }
                }
            }
        });
        edtMinute.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same check for minutes, range 0–59; for example "75" is cleared.
                String str = editable.toString();
                if (!CommonUtils.isEmpty(str)){
                    int minute = Integer.valueOf(str);
                    if(minute > 59 || minute < 0){
                        CommonUtils.showToast("分钟数不正确");
                        edtMinute.setText("");
                    }
                }
            }
        });
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the request from whatever the form shows now. An empty hour or minute
                // field leaves that property unset rather than sending an empty string.
                SetMeetLateInfoBean setInfo = new SetMeetLateInfoBean();
                setInfo.setFriendGroupId(groupId);
                if (switchFunction.isSwitchOpen()){
                    setInfo.setOpenLateSetting("true");
                }else {
                    setInfo.setOpenLateSetting("false");
                }
                if (!CommonUtils.isEmpty(edtHour.getText().toString())){
                    setInfo.setLateHour(edtHour.getText().toString());
                }
                if (!CommonUtils.isEmpty(edtMinute.getText().toString())){
                    setInfo.setLateMinute(edtMinute.getText().toString());
                }
                // All four tiers are always sent, with index "1" to "4" and a selected flag;
                // minutes and amount are set only when typed. Example: if only tier 2 is selected
                // with 10 and 5, bean 2 has "true", "10" and "5", and the other beans have "false"
                // plus any values typed in their fields.
                List<MeetLateSettingsBean> list = new ArrayList<>();
                MeetLateSettingsBean subBean1 = new MeetLateSettingsBean();
                subBean1.setIndex("1");
                if (ivSelect1.isSelected()){
                    subBean1.setSelected("true");
                }else {
                    subBean1.setSelected("false");
                }
                if (!CommonUtils.isEmpty(edtMinute1.getText().toString())){
                    subBean1.setLateMin(edtMinute1.getText().toString());
                }
                if (!CommonUtils.isEmpty(edtMoney1.getText().toString())){
                    subBean1.setLateMoney(edtMoney1.getText().toString());
                }
                list.add(subBean1);
                MeetLateSettingsBean subBean2 = new MeetLateSettingsBean();
                subBean2.setIndex("2");
                if (ivSelect2.isSelected()){
                    subBean2.setSelected("true");
                }else {
                    subBean2.setSelected("false");
                }
                if (!CommonUtils.isEmpty(edtMinute2.getText().toString())){
                    subBean2.setLateMin(edtMinute2.getText().toString());
                }
                if (!CommonUtils.isEmpty(edtMoney2.getText().toString())){
                    subBean2.setLateMoney(edtMoney2.getText().toString());
                }
                list.add(subBean2);
                MeetLateSettingsBean subBean3 = new MeetLateSettingsBean();
                subBean3.setIndex("3");
                if (ivSelect3.isSelected()){
                    subBean3.setSelected("true");
                }else {
                    subBean3.setSelected("false");
                }
                if (!CommonUtils.isEmpty(edtMinute3.getText().toString())){
                    subBean3.setLateMin(edtMinute3.getText().toString());
                }
                if (!CommonUtils.isEmpty(edtMoney3.getText().toString())){
                    subBean3.setLateMoney(edtMoney3.getText().toString());
                }
                list.add(subBean3);
                MeetLateSettingsBean subBean4 = new MeetLateSettingsBean();
                subBean4.setIndex("4");
                if (ivSelect4.isSelected()){
                    subBean4.setSelected("true");
                }else {
                    subBean4.setSelected("false");
                }
                if (!CommonUtils.isEmpty(edtMinute4.getText().toString())){
                    subBean4.setLateMin(edtMinute4.getText().toString());
                }
                if (!CommonUtils.isEmpty(edtMoney4.getText().toString())){
                    subBean4.setLateMoney(edtMoney4.getText().toString());
                }
                list.add(subBean4);
                setInfo.setSettings(list);
                // The reply comes back to onEventRunEnd under HTTP_SETMEETLATE.
                pushEventBlock(EventCode.HTTP_SETMEETLATE, CommonUtils.getParams(setInfo, ActionType.SETMEETLATE));
            }
        });
    }
    /**
     * Copies a fetched record into the form; a null item leaves the form as it is. The switch
     * opens only when the value is exactly "true"; anything else, including null, closes it.
     */
    private void refreshView(GetMeetLateResponseBean item) {
        if (item != null){
            if ("true".equals(item.getOpenLateSetting())){
                switchFunction.openSwitch();
            }else {
                switchFunction.closeSwitch();
            }
            // setText fires the hour and minute watchers, so a stored value outside its range is
            // cleared with a toast just like typed input.
            edtHour.setText(item.getLateHour());
            edtMinute.setText(item.getLateMinute());
            try {
                // Each array element is matched to a row by its index string. Rows not present
                // keep their defaults, unknown indexes are ignored, and a repeated index
                // overwrites the earlier one. A parse error stops the loop but leaves rows already
                // filled, and is only logged.
                JSONArray array = new JSONArray(item.getSettings());
                for (int i = 0; i < array.length(); i++){
                    // Each element is turned back into a JSON string so Gson can map it onto the
                    // bean.
                    MeetLateSettingsBean subBean = mGson.fromJson(array.getJSONObject(i).toString(), MeetLateSettingsBean.class);
                    if (subBean != null){
                        if ("1".equals(subBean.getIndex())){
                            if ("true".equals(subBean.getSelected())){
                                ivSelect1.setSelected(true);
                            }else {
                                ivSelect1.setSelected(false);
                            }
                            edtMinute1.setText(subBean.getLateMin());
                            edtMoney1.setText(subBean.getLateMoney());
                        }else if ("2".equals(subBean.getIndex())){
                            if ("true".equals(subBean.getSelected())){
                                ivSelect2.setSelected(true);
                            }else {
                                ivSelect2.setSelected(false);
                            }
                            edtMinute2.setText(subBean.getLateMin());
                            edtMoney2.setText(subBean.getLateMoney());
                        }else if ("3".equals(subBean.getIndex())){
                            if ("true".equals(subBean.getSelected())){
                                ivSelect3.setSelected(true);
                            }else {
                                ivSelect3.setSelected(false);
                            }
                            edtMinute3.setText(subBean.getLateMin());
                            edtMoney3.setText(subBean.getLateMoney());
                        }else if ("4".equals(subBean.getIndex())){
                            if ("true".equals(subBean.getSelected())){
                                ivSelect4.setSelected(true);
                            }else {
                                ivSelect4.setSelected(false);
                            }
                            edtMinute4.setText(subBean.getLateMin());
                            edtMoney4.setText(subBean.getLateMoney());
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        if (event.isSuccess()){
            if (EventCode.HTTP_GETMEETLATE == event.getEventCode()){
                GetMeetLateResponseParam param = (GetMeetLateResponseParam) event.getReturnParamAtIndex(0);
                if (param != null && param.getInfo() != null && param.getInfo().size() > 0){
                    refreshView((GetMeetLateResponseBean) param.getInfo().get(0));
                }
            }
            if (EventCode.HTTP_SETMEETLATE == event.getEventCode()){
                CommonUtils.showToast("设置成功");
                finish();
            }
        }else {
            CommonUtils.showToast(event.getFailMessage());
        }
    }
}
