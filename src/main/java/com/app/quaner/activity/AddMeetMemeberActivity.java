/*
 * Lets the user give each member of a group a role (visitor, joiner or none) and then save the
 * choices. initData reads the group id from the intent and asks for the member list, and
 * onEventRunEnd hands the reply to the adapter and syncs the two master switches. Row callbacks
 * and the two master switches then rewrite meetUserRole on the entries of dataList, the list the
 * adapter was built with. Tapping the right-hand title text sends every entry back with
 * HTTP_SETMEETUSERS, and a successful save closes the screen.
 */
package com.app.quaner.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.adapter.AddMemeberAdapter;
import com.app.quaner.bean.MeetUserRoleType;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.request.GroupIdBean;
import com.app.quaner.net.request.MeetUserBean;
import com.app.quaner.net.request.SetMeetUserBean;
import com.app.quaner.net.response.ListMeetUserResponseBean;
import com.app.quaner.net.response.ListMeetUserResponseParams;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.view.MySwitchButton;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class AddMeetMemeberActivity extends BaseActivity {

    /**
     * Intent extra key under which the caller passes the group id that initData reads.
     */
    public static final String KEY_GROUPID = "key_SignActivity_groupId";

    @ViewInject(R.id.lv_member)
    private ListView lvMember;

    @ViewInject(R.id.switch_join)
    private MySwitchButton msbJoin;
    @ViewInject(R.id.switch_observer)
    private MySwitchButton msbObserver;


    private String groupId = "";

    private AddMemeberAdapter adatper = null;

    /**
     * The same list instance is given to AddMemeberAdapter, so role edits made here show after
     * notifyDataSetChanged and are also what the save handler reads.
     */
    private List<ListMeetUserResponseBean> dataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTintResource(R.drawable.bg_banner);

        // initData sets groupId, which the save handler checks. With no group id, no list request
        // is sent and a save only shows a toast.
        initData();
        initView();
    }


    private void initView() {
        addBack(R.id.rl_back);
        setTitle("选择地图显示人员");
        setStatusBarTintResource(R.drawable.bg_banner);

        setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isEmpty(groupId)) {
                    CommonUtils.showToast("数据有误");
                    return;
                }
                // Builds one MeetUserBean per row, including rows whose role is NOTHING, so the
                // whole list is sent and not just the changed rows.
                SetMeetUserBean params = new SetMeetUserBean();
                params.setFriendGroupId(groupId);
                List<MeetUserBean> users = new ArrayList<>();
                for (ListMeetUserResponseBean bean : dataList) {
                    MeetUserBean muBean = new MeetUserBean();
                    muBean.setMeetUserRole(bean.getMeetUserRole());
                    muBean.setUserId(bean.getUserId());
                    // An id is copied only when the row has one; rows without one are sent with
                    // the id unset.
                    if (!CommonUtils.isEmpty(bean.getId())) {
                        muBean.setId(bean.getId());
                    }
                    users.add(muBean);
                }
                params.setUsers(users);

                pushEvent(EventCode.HTTP_SETMEETUSERS, CommonUtils.getParams(params, ActionType.SETMEETUSERS));
            }
        });

        adatper = new AddMemeberAdapter(this, dataList);
        adatper.setListener(new AddMemeberAdapter.AddMemberListener() {
            @Override
            public void openVistor(ListMeetUserResponseBean bean, boolean isOpen) {
                // Every row whose userId equals the tapped row's userId gets the new role, not
                // only the first match.
                for (ListMeetUserResponseBean b : dataList) {
                    if (b.getUserId().equals(bean.getUserId())) {
                        // Turning visitor off clears a row only if it is currently VISITOR. For
                        // example, closing the visitor toggle on a JOINER row leaves it JOINER.
                        if (isOpen) {
                            b.setMeetUserRole(MeetUserRoleType.VISITOR.getType());
                        } else {
                            if (MeetUserRoleType.VISITOR.getType().equals(b.getMeetUserRole())) {
                                b.setMeetUserRole(MeetUserRoleType.NOTHING.getType());
                            }
                        }
                    }
                }
                adatper.notifyDataSetChanged();
                // Recomputes both master switches from the rows, so a switch shows open once every
                // row holds its role.
                refreshJoin();
                refreshObserver();
            }

            @Override
            public void openJoin(ListMeetUserResponseBean bean, boolean isOpen) {
                for (ListMeetUserResponseBean b : dataList) {
                    if (b.getUserId().equals(bean.getUserId())) {
                        if (isOpen) {
                            b.setMeetUserRole(MeetUserRoleType.JOINER.getType());
                        } else {
                            // Mirrors openVistor: closing join resets only JOINER rows, so a
                            // VISITOR row keeps its role.
                            if (MeetUserRoleType.JOINER.getType().equals(b.getMeetUserRole())) {
                                b.setMeetUserRole(MeetUserRoleType.NOTHING.getType());
                            }
                        }
                    }
                }
                adatper.notifyDataSetChanged();
                refreshJoin();
                refreshObserver();
            }
        });
        lvMember.setAdapter(adatper);

        // Both master switches start closed; refreshJoin and refreshObserver set their real state
        // once the list arrives.
        msbObserver.closeSwitch();
        msbJoin.closeSwitch();

        msbObserver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the observer switch clears only VISITOR rows. Opening it makes every row
                // VISITOR and closes the join switch, since no row is then a joiner.
                if (msbObserver.isSwitchOpen()) {
                    msbObserver.closeSwitch();
                    for (ListMeetUserResponseBean b : dataList) {
                        if (MeetUserRoleType.VISITOR.getType().equals(b.getMeetUserRole())) {
                            b.setMeetUserRole(MeetUserRoleType.NOTHING.getType());
                        }
                    }
                } else {
                    msbObserver.openSwitch();
                    msbJoin.closeSwitch();
                    for (ListMeetUserResponseBean b : dataList) {
                        b.setMeetUserRole(MeetUserRoleType.VISITOR.getType());
                    }
                }
                // These master handlers set both switch states directly rather than calling
                // refreshJoin or refreshObserver.
                adatper.notifyDataSetChanged();
            }
        });

        msbJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same scheme as the observer switch, with JOINER in place of VISITOR.
                if (msbJoin.isSwitchOpen()) {
                    msbJoin.closeSwitch();
                    for (ListMeetUserResponseBean b : dataList) {
                        if (MeetUserRoleType.JOINER.getType().equals(b.getMeetUserRole())) {
                            b.setMeetUserRole(MeetUserRoleType.NOTHING.getType());
                        }
                    }
                } else {
                    msbJoin.openSwitch();
                    msbObserver.closeSwitch();
                    for (ListMeetUserResponseBean b : dataList) {
                        b.setMeetUserRole(MeetUserRoleType.JOINER.getType());
                    }
                }
                adatper.notifyDataSetChanged();
            }
        });

    }

    private void initData() {
        groupId = getIntent().getStringExtra(KEY_GROUPID);
        if (CommonUtils.isEmpty(groupId)) {
            return;
        }

        GroupIdBean params = new GroupIdBean();
        params.setFriendGroupId(groupId);
        pushEvent(EventCode.HTTP_LISTMEETUSERS, CommonUtils.getParams(params, ActionType.LISTMEETUSERS));


    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        if (event.isSuccess()) {
            if (event.getEventCode() == EventCode.HTTP_LISTMEETUSERS) {
                ListMeetUserResponseParams result = (ListMeetUserResponseParams) event.getReturnParamAtIndex(0);
                if (result != null) {
                    // The reply goes to the adapter through updateData, and the two switches are
                    // then recomputed by scanning dataList.
                    adatper.updateData(result.getInfo());
                    refreshJoin();
                    refreshObserver();

                }
            }

            // On a successful save the screen closes; for a failed event nothing is shown here.
            if (event.getEventCode() == EventCode.HTTP_SETMEETUSERS) {
                CommonUtils.showToast("设置成功");
                finish();
            }

        }
    }

    /**
     * Opens the observer switch only when every row is VISITOR; the loop stops at the first row
     * with another role. With an empty list no row breaks the loop, so the switch opens.
     */
    private void refreshObserver() {
        boolean one = true;
        for (ListMeetUserResponseBean b : dataList) {
            if (!MeetUserRoleType.VISITOR.getType().equals(b.getMeetUserRole())) {
                one = false;
                break;
            }
        }
        if (one) {
            msbObserver.openSwitch();
        } else {
            msbObserver.closeSwitch();
        }
    }

    /**
     * Same rule for JOINER. For example, roles JOINER, JOINER, NOTHING leave the join switch
     * closed, because the third row sets one to false.
     */
    private void refreshJoin() {
        boolean one = true;
        for (ListMeetUserResponseBean b : dataList) {
            if (!MeetUserRoleType.JOINER.getType().equals(b.getMeetUserRole())) {
                one = false;
                break;
            }
        }
        if (one) {
            msbJoin.openSwitch();
        } else {
            msbJoin.closeSwitch();
        }
    }

}
