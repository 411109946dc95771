/*
 * Lets a user split an entered total among selected group members and upload that split for the
 * group wallet named by the intent's group id. onCreate reads the extras, wires the views and then
 * requests the member list, whose result onEventRunEnd hands to WalletUserAdapter. dataList, the
 * list given to that adapter, is the shared state. When the area tab is selected, three handlers
 * rewrite each selected member's money from the total: a tap on that tab, an edit to the total,
 * and a change in a member's selection. The finish button then sums those amounts and uploads
 * them.
 */
package com.app.quaner.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.adapter.WalletUserAdapter;
import com.app.quaner.bean.WalletUserBean;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.request.GroupIdBean;
import com.app.quaner.net.request.GroupWalletShareInfoBean;
import com.app.quaner.net.response.GetGroupUsersResponseBean;
import com.app.quaner.net.response.GetGroupUsersResponseParams;
import com.app.quaner.net.response.GroupWalletInfoResponseBean;
import com.app.quaner.utils.CommonUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈内钱包-分摊
 **/
public class QuanerWalletFenTanActivity extends BaseActivity {

    /**
     * Intent extra keys; QuanerWalletInComeActivity puts the wallet info under KEY_DATA and the
     * group id under KEY_ID.
     */
    public static final String KEY_DATA = "key_QuanerWalletFenTanActivity_data";
    public static final String KEY_ID = "key_QuanerWalletFenTanActivity_id";
    private GroupWalletInfoResponseBean dataBean;
    /**
     * Group id read from KEY_ID; it is the id the member request and the share upload both send.
     */
    private String quanerId;

    @ViewInject(R.id.lv_fentan)
    private ListView lvFenTan;
    @ViewInject(R.id.tv_area)
    private TextView tvArea;
    @ViewInject(R.id.tv_auto)
    private TextView tvAuto;
    @ViewInject(R.id.edt_resason)
    private EditText edtReason;
    @ViewInject(R.id.edt_fentan)
    private EditText edtFenTan;

    private WalletUserAdapter userAdapter;
    /**
     * Given to userAdapter; the split and submit loops read each member's selected flag and money
     * string from these beans.
     */
    private List<GetGroupUsersResponseBean> dataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataBean = (GroupWalletInfoResponseBean) getIntent().getSerializableExtra(KEY_DATA);
        quanerId = getIntent().getStringExtra(KEY_ID);
        // initView must run first so userAdapter exists when the member list arrives in
        // onEventRunEnd.
        initView();
        getGroupMember();
    }

    private void initView() {
        addBack(R.id.rl_back);
        setTitle("分摊");
        setStatusBarTintResource(R.color.white);
        setRightResource(R.drawable.icon_finish);
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run as reason, then total, then the sum comparison; the first failure
                // shows a toast and stops the upload.
                if (CommonUtils.isEmpty(edtReason.getText().toString())) {
                    CommonUtils.showToast("请输入分摊事由");
                    return;
                }
                if (CommonUtils.isEmpty(edtFenTan.getText().toString())) {
                    CommonUtils.showToast("请输入分摊金额");
                    return;
                }
                // Accumulated as a double, so 3.33 + 3.33 + 3.34 can land a little off 10; that is
                // why the comparison below rounds both sides to whole fen.
                double fentan = 0;
                // Sums every selected member that has an amount, the same members the upload loop
                // below sends.
                for (GetGroupUsersResponseBean getGroupUsersResponseBean : dataList) {
                    if (getGroupUsersResponseBean.isSelected() && !CommonUtils.isEmpty(getGroupUsersResponseBean.getMoney())) {
                        fentan += Double.valueOf(getGroupUsersResponseBean.getMoney());
                    }
                }
                double total;
                // The total passed the empty check but may still not parse (a lone "." for
                // example), so a NumberFormatException gets the same prompt as an empty total.
                try {
                    total = Double.valueOf(edtFenTan.getText().toString());
                } catch (NumberFormatException e) {
                    CommonUtils.showToast("请输入分摊金额");
                    return;
                }
                // Goes ahead only when the entered total equals the sum of the detail amounts, in fen.
                if (Math.round(fentan * 100) != Math.round(total * 100)) {
                    CommonUtils.showToast("你的分摊金额和分摊明细不相等，请检查");
                    return;
                }
                // Request carries the group id, the reason text as yl, and one WalletUserBean per
                // selected member with non-empty money, holding that money string and the member's
                // id.
                GroupWalletShareInfoBean shareInfoBean = new GroupWalletShareInfoBean();
                shareInfoBean.setFriendGroupId(quanerId);
                shareInfoBean.setYl(edtReason.getText().toString());
                List<WalletUserBean> walletUserBeanList = new ArrayList<>();
                for (GetGroupUsersResponseBean getGroupUsersResponseBean : dataList) {
                    if (getGroupUsersResponseBean.isSelected() && !CommonUtils.isEmpty(getGroupUsersResponseBean.getMoney())) {
                        WalletUserBean walletUserBean = new WalletUserBean();
                        walletUserBean.setMoney(getGroupUsersResponseBean.getMoney());
                        walletUserBean.setUserId(getGroupUsersResponseBean.getId());
                        walletUserBeanList.add(walletUserBean);
                    }
                }
                shareInfoBean.setUsers(walletUserBeanList);
                // The outcome returns through onEventRunEnd under HTTP_GROUPWALLETSHARE.
                pushEventBlock(EventCode.HTTP_GROUPWALLETSHARE, CommonUtils.getParams(shareInfoBean, ActionType.GROUPWALLETSHARE));
            }
        });
        // Auto tab only moves the highlight and selected state; with it selected, the total
        // watcher and the selected callback leave member amounts alone.
        tvAuto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvAuto.setTextColor(getResources().getColor(R.color.black));
                tvArea.setTextColor(getResources().getColor(R.color.color_text_main));
                tvAuto.setSelected(true);
                tvArea.setSelected(false);
            }
        });
        // Area tab takes the highlight and, when a total is already entered, redistributes at
        // once, so switching tabs refreshes amounts without a further edit.
        tvArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvArea.setTextColor(getResources().getColor(R.color.black));
                tvAuto.setTextColor(getResources().getColor(R.color.color_text_main));
                tvArea.setSelected(true);
                tvAuto.setSelected(false);
                if (!CommonUtils.isEmpty(edtFenTan.getText().toString())) {
                    // Unselected members are cleared and selected ones counted; size is the
                    // divisor handed to getAreaData.
                    int size = 0;
                    for (GetGroupUsersResponseBean getGroupUsersResponseBean : dataList) {
                        if (!getGroupUsersResponseBean.isSelected()) {
                            getGroupUsersResponseBean.setMoney("");
                        } else {
                            size++;
                        }
                    }
                    double money;
                    try {
                        money = Double.valueOf(edtFenTan.getText().toString());
                    } catch (NumberFormatException e) {
                        // An unparseable total stops here, after unselected members have already
                        // been cleared.
                        return;
                    }
                    // Per-member share comes from CommonUtils.getAreaData. Selected members are
                    // then walked in list order: each gets mon and advances currentMoney while the
                    // remainder in fen is at least twice mon in fen. Otherwise the member gets
                    // money − currentMoney, passed through CommonUtils.getFromXiaoShu with 3. With
                    // a total of 10, three selected members and mon of 3.33: 1000 ≥ 666 gives
                    // 3.33, 667 ≥ 666 gives 3.33, and 334 < 666 gives the remainder of about 3.34.
                    double mon = CommonUtils.getAreaData(money, size);
                    double currentMoney = 0;
                    for (int i = 0; i < dataList.size(); i++) {
                        if (dataList.get(i).isSelected()) {
                            if (Math.round((money - currentMoney) * 100) < Math.round(mon * 100) * 2) {
                                dataList.get(i).setMoney(CommonUtils.getFromXiaoShu("" +
                                        (money - currentMoney), 3));
                            } else {
                                dataList.get(i).setMoney("" + mon);
                                currentMoney += mon;
                            }
                        }
                    }
                    // Amounts were written straight into the beans, so the list must be told to
                    // redraw.
                    userAdapter.notifyDataSetChanged();
                }
            }
        });
        edtFenTan.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An emptied total clears every member's money, selected or not, whichever tab is
                // active.
                String fentanjine = s.toString();
                if (CommonUtils.isEmpty(fentanjine)) {
                    for (GetGroupUsersResponseBean getGroupUsersResponseBean : dataList) {
                            getGroupUsersResponseBean.setMoney("");
                    }
                    userAdapter.notifyDataSetChanged();
                } else {
                    if(!tvArea.isSelected()){
                        return;
                    }
                    // Same count and split as the area tab handler, rerun on every change to the
                    // total.
                    int size = 0;
                    for (GetGroupUsersResponseBean getGroupUsersResponseBean : dataList) {
                        if (!getGroupUsersResponseBean.isSelected()) {
                            getGroupUsersResponseBean.setMoney("");
                        } else {
                            size++;
                        }
                    }
                    double money;
                    try {
                        money = Double.valueOf(fentanjine);
                    } catch (NumberFormatException e) {
                        // Partial input that does not parse yet simply waits for the next edit.
                        return;
                    }
                    double mon = CommonUtils.getAreaData(money, size);
                    double currentMoney = 0;
                    for (int i = 0; i < dataList.size(); i++) {
                        if (dataList.get(i).isSelected()) {
                            if (Math.round((money - currentMoney) * 100) < Math.round(mon * 100) * 2) {
                                dataList.get(i).setMoney(CommonUtils.getFromXiaoShu("" +
                                        (money - currentMoney), 3));
                            } else {
                                dataList.get(i).setMoney("" + mon);
                                currentMoney += mon;
                            }
                        }
                    }
                    userAdapter.notifyDataSetChanged();
                }
            }
        });
        userAdapter = new WalletUserAdapter(this, dataList);
        userAdapter.setListener(new WalletUserAdapter.UpdateListener() {
            @Override
            public void changeMoney(GetGroupUsersResponseBean member) {

            }

            @Override
            public void selected(GetGroupUsersResponseBean member) {

                if (CommonUtils.isEmpty(edtFenTan.getText().toString())) {
                    return;
                }
                if(!tvArea.isSelected()){
                    return;
                }
                int size = 0;
                for (GetGroupUsersResponseBean getGroupUsersResponseBean : dataList) {
                    if (!getGroupUsersResponseBean.isSelected()) {
                        getGroupUsersResponseBean.setMoney("");
                    } else {
                        size++;
                    }
                }
                double money;
                try {
                    money = Double.valueOf(edtFenTan.getText().toString());
                } catch (NumberFormatException e) {
                    return;
                }
                double mon = CommonUtils.getAreaData(money, size);
                double currentMoney = 0;
                for (int i = 0; i < dataList.size(); i++) {
                    if (dataList.get(i).isSelected()) {
                        if (Math.round((money - currentMoney) * 100) < Math.round(mon * 100) * 2) {
                            dataList.get(i).setMoney(CommonUtils.getFromXiaoShu("" +
                                    (money - currentMoney), 3));
                        } else {
                            dataList.get(i).setMoney("" + mon);
                            currentMoney += mon;
                        }
                    }
                }
                userAdapter.notifyDataSetChanged();
            }
        });
        lvFenTan.setAdapter(userAdapter);
    }

    /**
     * 获取群成员
     **/
    public void getGroupMember() {
        // The member request goes out only with a non-empty group id.
        if (!CommonUtils.isEmpty(quanerId)) {
            GroupIdBean groupIdBean = new GroupIdBean();
            groupIdBean.setFriendGroupId(quanerId);
            pushEventNoProgress(EventCode.HTTP_GETGROUPUSERS, CommonUtils.getParams(groupIdBean, ActionType.GETGROUPUSERS));
        }
    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        // A failure of either request just shows its message; a successful share closes the
        // screen.
        if (event.isSuccess()) {
            if (event.getEventCode() == EventCode.HTTP_GETGROUPUSERS) {
                GetGroupUsersResponseParams getGroupUsersResponseParams = (GetGroupUsersResponseParams)
                        event.getReturnParamAtIndex(0);
                if (getGroupUsersResponseParams != null && getGroupUsersResponseParams.getInfo() != null) {
                    // No redistribution runs here, so split amounts appear after the next total
                    // edit, area tab tap or selection change.
                    userAdapter.updateData(getGroupUsersResponseParams.getInfo());
                }
            }
            if (event.getEventCode() == EventCode.HTTP_GROUPWALLETSHARE) {
                CommonUtils.showToast("分摊成功！");
                finish();
            }
        } else {
            CommonUtils.showToast(event.getFailMessage());
        }
    }
}
