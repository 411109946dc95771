/*
 * Shows the user's contacts under a header of shortcut rows and a search box, and keeps the list
 * in step with the server through the base fragment's event calls. On activity creation it builds
 * the views and requests the address list. Each successful list or upload reply goes to
 * refreshData(ContactResponseParams), which replaces primaryDataList, redraws the adapter, clears
 * the search box and then fetches the full user records behind those contact ids into the local
 * database. Deleting a contact or returning from the add-friend screen triggers a new fetch, so
 * the list is rebuilt from the server reply rather than edited locally.
 */
package com.app.quaner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.quaner.AppContext;
import com.app.quaner.BaseFragment;
import com.app.quaner.MyApplication;
import com.app.quaner.R;
import com.app.quaner.adapter.ContactAdapter;
import com.app.quaner.bean.NoticeBean;
import com.app.quaner.im.dao.MyDatabaseOperator;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.AndroidEventManager;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.EventManager;
import com.app.quaner.net.request.DeleteFriendInfoBean;
import com.app.quaner.net.request.EmptyInfoBean;
import com.app.quaner.net.request.IDSInfoBean;
import com.app.quaner.net.request.UploadAddressListBean;
import com.app.quaner.net.response.ContactBean;
import com.app.quaner.net.response.ContactResponseParams;
import com.app.quaner.net.response.GetUserByIdsResponseBean;
import com.app.quaner.net.response.GetUserByIdsResponseParams;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.GlideUtils;
import com.app.quaner.utils.PreManager;
import com.app.quaner.view.BaseDialog;
import com.app.quaner.view.DeleteFriendDialog;
import com.app.quaner.view.QuickAlphabeticBar;

import java.util.ArrayList;
import java.util.List;

public class ContactFragment extends BaseFragment {

    private ListView contactList;
    private QuickAlphabeticBar alphabeticBar;
    private EditText edtSearch;
    private ContactAdapter adapter;
    /**
     * Full contact list from the last server reply; search filters from it and never changes it,
     * and an empty query shows it again.
     */
    List<ContactBean> primaryDataList = new ArrayList<>();
    /**
     * List given to ContactAdapter when it is created; the click handlers read the tapped contact
     * from here.
     */
    List<ContactBean> dataList = new ArrayList<>();

    private DeleteFriendDialog deleteFriendDialog;
    private RelativeLayout rlAddFriend;
    private RelativeLayout rlQunLiao;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the layout is set here; views are looked up later in onActivityCreated, through
        // contentView.
        setContentView(R.layout.fragment_contact);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView runs before the request so the adapter, search box and refresh layout exist by
        // the time the reply reaches onEventRunEnd.
        initView();
        getData();
    }

    private void initView() {

        RelativeLayout title_ = (RelativeLayout) contentView.findViewById(R.id.title_);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) title_.getLayoutParams();
        // Pushes the title bar down by the status bar height. The cast needs the title's parent to
        // be a LinearLayout, or it throws ClassCastException.
        layoutParams.topMargin = CommonUtils.getStatusBarHeight(getContext());
        title_.setLayoutParams(layoutParams);

        swipeRefreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.srl_contactlist);
        swipeRefreshLayout.setColorSchemeResources(R.color.color_main, R.color.color_main,
                R.color.color_main, R.color.color_main);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh sends the same list request without a progress dialog;
                // onEventRunEnd stops the spinner whether the request succeeds or fails.
                pushEventNoProgress(EventCode.HTTP_GETADDRESSLIST, CommonUtils.getParams(new EmptyInfoBean(), ActionType.GETADDRESSLIST));
            }
        });

        // The header is not part of the adapter data; it becomes list position 0, so every contact
        // row sits one position later than its index in dataList.
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.header_contact, null);
        ImageView imageView = (ImageView) header.findViewById(R.id.avatar);
        GlideUtils.glideRound3(getContext(), R.drawable.icon_gonggao, imageView);
        tvMsgName = (TextView) header.findViewById(R.id.msg_name);
        tvUnreadMsgNumber = (TextView) header.findViewById(R.id.unread_msg_number);
        rlGongGao = (RelativeLayout) header.findViewById(R.id.rl_gonggao);
        rlGongGao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SystemNoticeActivity.class);
                startActivity(intent);
            }
        });
        edtSearch = (EditText) header.findViewById(R.id.edt_search);
        rlAddFriend = (RelativeLayout) header.findViewById(R.id.rl_addfriend);
        rlQunLiao = (RelativeLayout) header.findViewById(R.id.rl_qunliao);
        rlQunLiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), QuanListActivity.class);
                startActivity(intent);
            }
        });
        header.findViewById(R.id.rl_siliao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), PrivateChatActivity.class));
            }
        });


        contactList = (ListView) contentView.findViewById(R.id.contact_list);
        // The header is added before setAdapter, which older ListView versions require.
        contactList.addHeaderView(header);
        alphabeticBar = (QuickAlphabeticBar) contentView.findViewById(R.id.fast_scroller);
        adapter = new ContactAdapter(getActivity(), dataList, alphabeticBar);
        contactList.setAdapter(adapter);
        contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the header. Tapping the first contact gives i = 1, which reads
                // dataList.get(0).
                if (i < 1) {
                    return;
                }
                ContactBean bean = dataList.get(i - 1);
                Intent intent = new Intent(getActivity(), ContactDetailActivity.class);
                intent.putExtra("key_ContactDetailActivity_data", bean);
                startActivity(intent);
            }
        });
        contactList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Returning false leaves a long press on the header unconsumed.
                if (i < 1) {
                    return false;
                }

                // The dialog is created once and reused. Its listener is replaced on every long
                // press, so it deletes the contact that was pressed last.
                if (deleteFriendDialog == null) {
                    deleteFriendDialog = new DeleteFriendDialog(getActivity());
                }
                final ContactBean contactBean = dataList.get(i - 1);
                deleteFriendDialog.setData(contactBean.getName());
                deleteFriendDialog.setListener(new BaseDialog.DialogListener() {
                    @Override
                    public void update(Object obj) {
                        if (obj != null) {
                            String str = (String) obj;
                            // The dialog reports a confirmed delete as the string "true"; null or
                            // any other value does nothing. The delete is keyed by mobile number,
                            // and a success triggers a fresh list fetch in onEventRunEnd.
                            if ("true".equals(str)) {
                                DeleteFriendInfoBean bean = new DeleteFriendInfoBean();
                                bean.setMobile(contactBean.getMobile());
                                pushEventBlock(EventCode.HTTP_DELADDRESSLIST, CommonUtils.getParams(bean, ActionType.DELADDRESSLIST));
                            }
                        }
                    }
                });
                deleteFriendDialog.show();
                // Consuming the long press keeps onItemClick from also opening the detail screen.
                return true;
            }
        });

        // The fast scroller is bound to the list only after the adapter is set.
        alphabeticBar.init(getActivity());
        alphabeticBar.setListView(contactList);
        alphabeticBar.setVisibility(View.VISIBLE);

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty query restores the full list. Otherwise the filter keeps names that
                // contain the text as a case-sensitive substring: "an" matches "Zhang" but not
                // "Andy". A toast appears when nothing matches.
                String str = editable.toString();
                if (TextUtils.isEmpty(str)) {
                    adapter.updateData(primaryDataList);
                } else {
                    List<ContactBean> arrayList = new ArrayList<ContactBean>();
                    for (ContactBean model : primaryDataList) {
                        if (model.getName().contains(str)) {
                            arrayList.add(model);
                        }
                    }
                    adapter.updateData(arrayList);
                    if(arrayList.size() == 0){
                        CommonUtils.showToast("为搜索到结果");
                    }
                }
            }
        });

        rlAddFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AddFriendActivity.class);
                intent.putExtra("key_AddFriendActivity_type", "TYPE_CONTACT");
                // The result comes back to onActivityResult under REQUESETCODE_ADD.
                startActivityForResult(intent, REQUESETCODE_ADD);
            }
        });
    }

    private RelativeLayout rlGongGao;
    private TextView tvMsgName;
    private TextView tvUnreadMsgNumber;

    /**
     * The badge is hidden first. It is shown again only when a notice is given, number is not "0",
     * and the id stored under KEY_SYSTEM_NOTIC_ID is missing or differs from the notice's id. For
     * example, a stored "12" with notice id "12" keeps it hidden, while notice "13" with number
     * "2" shows it. A null number counts as not "0".
     */
    public void refreshNotic(NoticeBean noticeBean, String number) {
        tvUnreadMsgNumber.setVisibility(View.GONE);
        if (noticeBean != null) {
            boolean hasRead = true;
            String id = PreManager.getString(getContext(), AppContext.KEY_SYSTEM_NOTIC_ID);
            if (id != null) {
                if (noticeBean.getId().equals(id)) {
                    hasRead = false;
                } else {
                    hasRead = true;
                }
            } else {
                hasRead = true;
            }
            if (!(("0").equals(number)) && hasRead) {
                tvUnreadMsgNumber.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Request code 0x200 (512), used when starting the add-friend screen and again when its result
     * returns.
     */
    public static final int REQUESETCODE_ADD = 0x200;

    /**
     * getData and the no-argument refreshData send the same empty list request; they differ only
     * in which base-class push method they use.
     */
    private void getData() {
        pushEvent(EventCode.HTTP_GETADDRESSLIST, CommonUtils.getParams(new EmptyInfoBean(), ActionType.GETADDRESSLIST));
    }

    private void refreshData() {
        pushEventNoProgress(EventCode.HTTP_GETADDRESSLIST, CommonUtils.getParams(new EmptyInfoBean(), ActionType.GETADDRESSLIST));
    }

    /**
     * A null reply is ignored. primaryDataList is filled before the search box is cleared, so the
     * text watcher that fires on clearing restores the new list, not the old one.
     */
    public void refreshData(ContactResponseParams params) {
        if (params != null) {
            primaryDataList.clear();
            primaryDataList.addAll(params.getInfo());
            adapter.updateData(params.getInfo());
            edtSearch.setText("");

            checkUserData(params.getInfo());
        }
    }

    /**
     * Contacts with an empty id are skipped. This request uses its own listener rather than the
     * fragment's onEventRunEnd. On success, each returned user is written through
     * MyDatabaseOperator.refreshUser, and an empty reply writes nothing. On failure it only shows
     * a toast.
     */
    private void checkUserData(List<ContactBean> list) {
        IDSInfoBean bean = new IDSInfoBean();
        List<String> ids = new ArrayList<>();
        for (ContactBean infoBean : list) {
            if (!CommonUtils.isEmpty(infoBean.getId())) {
                ids.add(infoBean.getId());
            }
        }
        bean.setIds(ids);


        AndroidEventManager.getInstance().pushEventEx(EventCode.HTTP_GETUSERBYIDS, new EventManager.OnEventListener() {
                    @Override
                    public void onEventRunEnd(Event event) {
                        if (event.isSuccess()) {
                            GetUserByIdsResponseParams returnParamAtIndex = (GetUserByIdsResponseParams) event.getReturnParamAtIndex(0);
                            if (returnParamAtIndex != null) {
                                //更新用户数据
                                if (returnParamAtIndex.getInfo() != null &&
                                        returnParamAtIndex.getInfo().size() > 0) {

                                    // The database operator is built from the application context
                                    // rather than the fragment's activity.
                                    MyDatabaseOperator opertor = new MyDatabaseOperator(MyApplication.instance.getApplicationContext());
                                    for (int i = 0; i < returnParamAtIndex.getInfo().size(); i++) {
                                        GetUserByIdsResponseBean resBean = returnParamAtIndex.getInfo().get(i);
                                        opertor.refreshUser(resBean.getUserBean());
                                    }
                                }
                            }
                        } else {
                            CommonUtils.showToast(event.getFailMessage());
                        }

                    }
                }, CommonUtils.getParams(bean
                        , ActionType.GETUSERBYIDS));

    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        if (event.isSuccess()) {
            if (event.getEventCode() == EventCode.HTTP_GETADDRESSLIST) {
                // Only the list fetch stops the refresh spinner. An upload reply also carries a
                // ContactResponseParams and refreshes the list directly.
                swipeRefreshLayout.setRefreshing(false);
                refreshData((ContactResponseParams) event.getReturnParamAtIndex(0));
            }
            if (event.getEventCode() == EventCode.HTTP_UPLOADADDRESSLIST) {
                refreshData((ContactResponseParams) event.getReturnParamAtIndex(0));
            }
            if (event.getEventCode() == EventCode.HTTP_DELADDRESSLIST) {
                // After a successful delete, the list is fetched again without a progress dialog.
                refreshData();
            }
        } else {
            if (event.getEventCode() == EventCode.HTTP_GETADDRESSLIST) {
                // On failure, the spinner is stopped for a failed list fetch, and every failed
                // event shows its message in a toast.
                swipeRefreshLayout.setRefreshing(false);
            }
            CommonUtils.showToast(event.getFailMessage());

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // resultCode is not checked: the list is fetched again after any return from the
        // add-friend screen, including a cancel. If an UploadAddressListBean comes back, it is
        // uploaded as a one-item list, and the reply is handled by the HTTP_UPLOADADDRESSLIST
        // branch.
        switch (requestCode) {
            case REQUESETCODE_ADD:
                getData();
                if (data == null) {
                    return;
                }
                UploadAddressListBean uploadAddressListBean = (UploadAddressListBean) data.getSerializableExtra("key_AddFriendActivity_data");
                if (uploadAddressListBean != null) {
                    List<UploadAddressListBean> list = new ArrayList<>();
                    list.add(uploadAddressListBean);
                    pushEventBlock(EventCode.HTTP_UPLOADADDRESSLIST, CommonUtils.getParamsByList(list, ActionType.UPLOADADDRESSLIST));
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
