/*
 * Splits an amount from a group wallet among selected group members and submits the split.
 * onCreate reads the group id and wallet info from the intent, builds the views, then requests the
 * member list, and the response is handed to the adapter. While tvArea is selected, each edit of
 * the total, each click on tvArea and each selection change recomputes the amounts of selected
 * members in the shared dataList and refreshes the list; tvAuto only moves the highlight and stops
 * that recomputation. The finish button checks that the selected amounts add up to the total,
 * sends the assignment, and the result either closes the screen or opens
 * QuanerWalletShouQuanActivity.
 */
package com.app.quaner.activity;

import android.content.Intent;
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
import com.app.quaner.bean.ShouQuanStatus;
import com.app.quaner.bean.WalletAssignsBean;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.request.AssignGroupWalletInfoBean;
import com.app.quaner.net.request.GroupIdBean;
import com.app.quaner.net.response.GetGroupUsersResponseBean;
import com.app.quaner.net.response.GetGroupUsersResponseParams;
import com.app.quaner.net.response.GroupWalletInfoResponseBean;
import com.app.quaner.net.response.GroupWalletTurnOutResponseBean;
import com.app.quaner.net.response.GroupWalletTurnOutResponseParam;
import com.app.quaner.utils.CommonUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 分配
 */
public class QuanerWalletFenPeiActivity extends BaseActivity {
    /**
     * Intent extra holding the group id as a String; without it getGroupMember sends no request
     * and the list stays empty.
     */
    public static final String KEY_ID = "key_QuanerWalletFenPeiActivity_id";
    /**
     * Intent extra holding a Serializable GroupWalletInfoResponseBean; it may be absent, in which
     * case dataBean is null and the hint is not set.
     */
    public static final String KEY_DATA = "key_QuanerWalletFenPeiActivity_data";
    @ViewInject(R.id.edt_fenpei)
    private EditText edtFenPei;
    @ViewInject(R.id.tv_area)
    private TextView tvArea;

    /**
     * Created in initView over dataList, so initView must run before any member response reaches
     * onEventRunEnd.
     */
    private WalletUserAdapter userAdapter;

    @ViewInject(R.id.tv_auto)
    private TextView tvAuto;

    @ViewInject(R.id.lv_fenpei)
    private ListView lvFenPei;

    @ViewInject(R.id.edt_resason)
    private EditText edtReason;

    /**
     * Shared by the adapter and all three redistribution blocks; amounts are stored on each bean
     * as strings, with an empty string meaning no amount.
     */
    private List<GetGroupUsersResponseBean> dataList = new ArrayList<GetGroupUsersResponseBean>();


    private String quanerId;

    private GroupWalletInfoResponseBean dataBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras are read before initView, because initView uses dataBean for the amount
        // hint.
        dataBean = (GroupWalletInfoResponseBean) getIntent().getSerializableExtra(KEY_DATA);
        quanerId = getIntent().getStringExtra(KEY_ID);
        initView();
        getGroupMember();
    }

    private void initView() {
        addBack(R.id.rl_back);
        setTitle("分配");
        setStatusBarTintResource(R.color.white);
        setRightResource(R.drawable.icon_finish);
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (CommonUtils.isEmpty(edtReason.getText().toString())) {
                    CommonUtils.showToast("请输入分配事由");
                    return;
                }
                if (CommonUtils.isEmpty(edtFenPei.getText().toString())) {
                    CommonUtils.showToast("请输入分配金额");
                    return;
                }
                // Rows without an amount are skipped, so a selected member left blank adds nothing
                // and is not sent.
                double money = 0;
                for (GetGroupUsersResponseBean bean : dataList) {
                    if (bean.isSelected() && !CommonUtils.isEmpty(bean.getMoney())) {
                        money = money + Double.valueOf(bean.getMoney());
                    }
                }
                double total;
                try {
                    // A total that does not parse gets the same toast as an empty one.
                    total = Double.valueOf(edtFenPei.getText().toString());
                } catch (NumberFormatException e) {
                    CommonUtils.showToast("请输入分配金额");
                    return;
                }
                // The sum covers the same selected rows with an amount that the request below
                // sends. The sum must equal the entered total in fen.
                if (Math.round(money * 100) != Math.round(total * 100)) {
                    CommonUtils.showToast("你的分配金额和分配明细不相等，请检查");
                    return;
                }

                // The request carries the group id, the reason text and one entry per paid member,
                // identified by mobile number.
                AssignGroupWalletInfoBean bean = new AssignGroupWalletInfoBean();
                bean.setFriendGroupId(quanerId);
                bean.setDescription(edtReason.getText().toString());
                List<WalletAssignsBean> list = new ArrayList<WalletAssignsBean>();
                for (GetGroupUsersResponseBean b : dataList) {
                    if (b.isSelected() && !CommonUtils.isEmpty(b.getMoney())) {
                        WalletAssignsBean beana = new WalletAssignsBean();
                        // The amount string is sent exactly as stored on the row, whether typed or
                        // computed by the split below.
                        beana.setMoney(b.getMoney());
                        beana.setMobile(b.getMobile());
                        list.add(beana);
                    }

                }
                bean.setAssigns(list);


                pushEventBlock(EventCode.HTTP_ASSIGNGROUPWALLET, CommonUtils.getParams(bean, ActionType.ASSIGNGROUPWALLET));
            }
        });

        // Only changes highlight and selection state; amounts already on the rows stay as they
        // are.
        tvAuto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvAuto.setTextColor(getResources().getColor(R.color.black));
                tvArea.setTextColor(getResources().getColor(R.color.color_text_main));
                tvAuto.setSelected(true);
                tvArea.setSelected(false);

            }
        });
        tvArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvArea.setTextColor(getResources().getColor(R.color.black));
                tvAuto.setTextColor(getResources().getColor(R.color.color_text_main));
                tvArea.setSelected(true);
                tvAuto.setSelected(false);
                // Nothing is recomputed while the total field is empty; the amounts keep their
                // last values.
                if (!CommonUtils.isEmpty(edtFenPei.getText().toString())) {
                    int count = 0;
                    // Unselected rows are cleared here so that they cannot keep a share from an
                    // earlier split.
                    for (GetGroupUsersResponseBean bean : dataList) {
                        if (bean.isSelected()) {
                            count++;
                        } else {
                            bean.setMoney("");
                        }
                    }
                    double total;
                    try {
                        total = Double.valueOf(edtFenPei.getText().toString());
                    } catch (NumberFormatException e) {
                        return;
                    }
                    // money is the per-member share returned by CommonUtils.getAreaData for the
                    // total and the number of selected members.
                    double money = CommonUtils.getAreaData(total, count);
                    // p adds up only the full shares handed out so far, so total - p is what is
                    // still unassigned.
                    double p = 0;
                    for (int i = 0; i < dataList.size(); i++) {
                        if (dataList.get(i).isSelected()) {
                            // the remainder goes to the member once less than two shares are left
                            double rest = total - p;
                            if (Math.round(rest * 100) < Math.round(money * 100) * 2) {
                                // Example: for a total of 10 and a share of 3.33, the first row
                                // has rest 1000 fen and the second 667 fen, both at least 666, so
                                // each gets 3.33 and p becomes 6.66; the third has rest 3.34, 334
                                // < 666, so it receives 3.34 and the rows add up to 10.
                                dataList.get(i).setMoney(CommonUtils.getFromXiaoShu("" + rest, 3));
                            } else {
                                dataList.get(i).setMoney("" + money);
                                p = p + money;
                            }
                        }
                    }
                    userAdapter.notifyDataSetChanged();
                }
            }
        });
        if (dataBean != null && !CommonUtils.isEmpty(dataBean.getMoney())) {
            // The hint shows the wallet balance formatted by getFromXiaoShu; the balance is not
            // enforced as an upper limit anywhere in this class.
            edtFenPei.setHint("可分配总金额" + CommonUtils.getFromXiaoShu(dataBean.getMoney(), 3) + "元");
        }

        edtFenPei.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // Clearing the total clears every row in either mode, selected or not.
                if (CommonUtils.isEmpty(text)) {

                    for (GetGroupUsersResponseBean bean : dataList) {
                        bean.setMoney("");
                    }
                    userAdapter.notifyDataSetChanged();
                    return;
                }
                // Typing a total changes the rows only while tvArea is selected; with tvAuto
                // selected the rows keep their amounts.
                if (tvArea.isSelected()) {
                    int count = 0;
                    for (GetGroupUsersResponseBean bean : dataList) {
                        if (bean.isSelected()) {
                            count++;
                        } else {
                            bean.setMoney("");
                        }
                    }
                    double total;
                    try {
                        total = Double.valueOf(text);
                    } catch (NumberFormatException e) {
                        // Partial input such as "." does not parse, and the rows keep their
                        // previous amounts.
                        return;
                    }
                    // The same share and remainder steps as in the tvArea click handler, run on
                    // the text that was just entered.
                    double money = CommonUtils.getAreaData(total, count);
                    double p = 0;
                    for (int i = 0; i < dataList.size(); i++) {
                        if (dataList.get(i).isSelected()) {
                            double rest = total - p;
                            if (Math.round(rest * 100) < Math.round(money * 100) * 2) {
                                dataList.get(i).setMoney(CommonUtils.getFromXiaoShu("" + rest, 3));
                            } else {
                                dataList.get(i).setMoney("" + money);
                                p = p + money;
                            }
                        }
                    }
                    userAdapter.notifyDataSetChanged();
                }
            }
        });
        userAdapter = new WalletUserAdapter(QuanerWalletFenPeiActivity.this, dataList);
        // changeMoney is empty, so editing a single row does not rebalance the other rows.
        userAdapter.setListener(new WalletUserAdapter.UpdateListener() {
            @Override
            public void changeMoney(GetGroupUsersResponseBean bean) {

            }

            @Override
            public void selected(GetGroupUsersResponseBean bean) {

                // With no total entered, a selection change leaves every amount untouched.
                if (CommonUtils.isEmpty(edtFenPei.getText().toString())) {
                    return;
                }

                // A member joining or leaving the selection changes the count, so all shares are
                // recomputed from the current total.
                if (tvArea.isSelected()) {
                    int count = 0;
                    for (GetGroupUsersResponseBean ba : dataList) {
                        if (ba.isSelected()) {
                            count++;
                        } else {
                            ba.setMoney("");
                        }
                    }
                    double total;
                    try {
                        total = Double.valueOf(edtFenPei.getText().toString());
                    } catch (NumberFormatException e) {
                        return;
                    }
                    double money = CommonUtils.getAreaData(total, count);
                    double p = 0;
                    for (int i = 0; i < dataList.size(); i++) {
                        if (dataList.get(i).isSelected()) {
                            double rest = total - p;
                            if (Math.round(rest * 100) < Math.round(money * 100) * 2) {
                                dataList.get(i).setMoney(CommonUtils.getFromXiaoShu("" + rest, 3));
                            } else {
                                dataList.get(i).setMoney("" + money);
                                p = p + money;
                            }
                        }
                    }
                    userAdapter.notifyDataSetChanged();
                }

            }
        });
        lvFenPei.setAdapter(userAdapter);
    }

    public void getGroupMember() {
        if (!CommonUtils.isEmpty(quanerId)) {
            GroupIdBean bean = new GroupIdBean();
            bean.setFriendGroupId(quanerId);
            // The response arrives in onEventRunEnd under HTTP_GETGROUPUSERS.
            pushEventNoProgress(EventCode.HTTP_GETGROUPUSERS, CommonUtils.getParams(bean, ActionType.GETGROUPUSERS));
        }

    }

    @Override
    public void onEventRunEnd(Event event) {
        // Failures of either request are shown as a toast with the event's fail message.
        super.onEventRunEnd(event);
        if (event.isSuccess()) {
            if (event.getEventCode() == EventCode.HTTP_GETGROUPUSERS) {
                GetGroupUsersResponseParams params = (GetGroupUsersResponseParams) event.getReturnParamAtIndex(0);
                if (params != null && params.getInfo() != null) {
                    // The member list goes to the adapter; a null params or info leaves the list
                    // as it was.
                    userAdapter.updateData(params.getInfo());
                }
            }
            if (event.getEventCode() == EventCode.HTTP_ASSIGNGROUPWALLET) {
                GroupWalletTurnOutResponseParam params = (GroupWalletTurnOutResponseParam) event.getReturnParamAtIndex(0);
                if (params != null && params.getInfo() != null && params.getInfo().size() > 0) {
                    // Only the status of the first info entry is checked; a status other than the
                    // two handled here leaves the screen open with no message.
                    if (ShouQuanStatus.SUCCESS.getType().equals(((GroupWalletTurnOutResponseBean) params.getInfo().get(0)).getStatus())) {
                        CommonUtils.showToast("转账成功");
                        finish();
                    }
                    if (ShouQuanStatus.NEEDSHOUQUAN.getType().equals(((GroupWalletTurnOutResponseBean) params.getInfo().get(0)).getStatus())) {
                        CommonUtils.showToast("授权请求已经发出");
                        //需要授权
                        Intent intent = new Intent(QuanerWalletFenPeiActivity.this, QuanerWalletShouQuanActivity.class);
                        // The keys are written as literals named for
                        // QuanerWalletInTranslateActivity, so the receiving screen must read them
                        // under these exact strings.
                        intent.putExtra("key_QuanerWalletInTranslateActivity_data", dataBean);
                        intent.putExtra("key_QuanerWalletInTranslateActivity_id", quanerId);
                        startActivity(intent);
                        // This screen closes once the authorisation screen is started, so going
                        // back does not return here.
                        finish();
                    }

                }
            }
        } else {
            CommonUtils.showToast(event.getFailMessage());
        }

    }
}
