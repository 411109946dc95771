/*
 * Lets the user fine members of a group: onCreate reads the wallet bean and the group id from the
 * intent, then getGroupMember requests the member list, which onEventRunEnd loads into the
 * adapter. Amounts and selection are read back from the same member beans when the right-hand
 * finish button is tapped, which checks the reason and the total and sends a fine request for the
 * selected members. A successful fine shows a confirmation toast and closes the screen.
 */
package com.app.quaner.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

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

public class QuanerWalletFaKuanActivity extends BaseActivity {
    public static final String KEY_DATA = "key_QuanerWalletFaKuanActivity_data";
    /**
     * The group id passed under this key is needed both for loading members and as the fined group
     * in the request.
     */
    public static final String KEY_ID = "key_QuanerWalletFaKuanActivity_id";

    @ViewInject(R.id.edt_resason)
    private EditText edtReason;
    @ViewInject(R.id.lv_fakuan)
    private ListView lvFaKuan;

    private WalletUserAdapter userAdapter;
    /**
     * Handed to the adapter below; the finish handler reads amounts and selection from this same
     * list.
     */
    private List<GetGroupUsersResponseBean> dataList = new ArrayList<>();
    private GroupWalletInfoResponseBean dataBean;
    private String quanerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataBean=(GroupWalletInfoResponseBean)getIntent().getSerializableExtra(KEY_DATA);
        quanerId=getIntent().getStringExtra(KEY_ID);
        initView();
        getGroupMember();
    }

    private void initView() {
        addBack(R.id.rl_back);
        setTitle("罚款");
        setStatusBarTintResource(R.color.white);
        setRightResource(R.drawable.icon_finish);
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isEmpty(edtReason.getText().toString())) {
                    CommonUtils.showToast("请输入分摊事由");
                    return;
                }
                double total = 0;
                // The total counts every member with an amount, selected or not: A selected with
                // "5" and B unselected with "3" gives 8, so the check passes, but only A goes into
                // the request below. A non-numeric amount makes Double.valueOf throw.
                for (GetGroupUsersResponseBean bean : dataList)
                    if (!CommonUtils.isEmpty(bean.getMoney())) total += Double.valueOf(bean.getMoney());
                if (total == 0) {
                    CommonUtils.showToast("请输入罚款金额");
                    return;
                }

                GroupWalletShareInfoBean requestBean = new GroupWalletShareInfoBean();
                requestBean.setFriendGroupId(quanerId);
                requestBean.setYl(edtReason.getText().toString());

                // Keeps only members that are both selected and have an amount; the amount string
                // is sent as typed, with no conversion.
                List<WalletUserBean> list = new ArrayList<>();
                for (GetGroupUsersResponseBean bean : dataList) {
                    if (bean.isSelected()&&!CommonUtils.isEmpty(bean.getMoney())) {
                        WalletUserBean param = new WalletUserBean();
                        param.setMoney(bean.getMoney());
                        param.setUserId(bean.getId());
                        list.add(param);
                    }
                }
                requestBean.setUsers(list);

                pushEventBlock(EventCode.HTTP_GROUPWALLETFINE, CommonUtils.getParams(requestBean, ActionType.GROUPWALLETFINE));

            }
        });

        userAdapter = new WalletUserAdapter(this, dataList);
        userAdapter.setListener(new WalletUserAdapter.UpdateListener() {
            @Override
            public void selected(GetGroupUsersResponseBean bean) {
            }

            @Override
            public void changeMoney(GetGroupUsersResponseBean bean) {
            }
        });
        lvFaKuan.setAdapter(userAdapter);
    }

    public void getGroupMember() {
        // Without a group id no member request is sent and the list stays empty.
        if (!CommonUtils.isEmpty(quanerId)) {
            GroupIdBean requestBean = new GroupIdBean();
            requestBean.setFriendGroupId(quanerId);
            pushEventNoProgress(EventCode.HTTP_GETGROUPUSERS, CommonUtils.getParams(requestBean, ActionType.GETGROUPUSERS));
        }
    }


    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        if (event.isSuccess()) {
            if(event.getEventCode() == EventCode.HTTP_GETGROUPUSERS){
                GetGroupUsersResponseParams response= (GetGroupUsersResponseParams) event.getReturnParamAtIndex(0);
                if(response!=null){
                    if(response.getInfo()!=null)
                    userAdapter.updateData(response.getInfo());
                }
            }
            // Checked separately from the member reply; only a successful fine closes the screen,
            // while a failure shows its message and leaves the input in place.
            if (event.getEventCode() == EventCode.HTTP_GROUPWALLETFINE) {
                CommonUtils.showToast("罚款通知已发出");
                finish();
            }

        } else {
            CommonUtils.showToast(event.getFailMessage());
        }
    }
}
