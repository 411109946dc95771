/*
 * Shows the user's contact list with selection and returns the selected contacts to the caller.
 * The KEY_TYPE extra chooses the title, the result key and whether an empty selection is accepted.
 * The list is loaded over HTTP at start and on pull-to-refresh, and each response replaces
 * primaryDataList, clears the search box and then requests the users behind those ids so their
 * records can be written to the local database. The search box filters primaryDataList by name.
 * Adding a friend from the header reloads the list and uploads the new entry, whose response also
 * refreshes the list.
 */
package com.app.quaner.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.quaner.BaseActivity;
import com.app.quaner.MyApplication;
import com.app.quaner.R;
import com.app.quaner.adapter.ContactAdapter;
import com.app.quaner.im.dao.MyDatabaseOperator;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.AndroidEventManager;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.EventManager;
import com.app.quaner.net.request.EmptyInfoBean;
import com.app.quaner.net.request.IDSInfoBean;
import com.app.quaner.net.request.UploadAddressListBean;
import com.app.quaner.net.response.ContactBean;
import com.app.quaner.net.response.ContactResponseParams;
import com.app.quaner.net.response.GetUserByIdsResponseBean;
import com.app.quaner.net.response.GetUserByIdsResponseParams;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.view.QuickAlphabeticBar;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc: 选择人员
 */
public class SelectQuanerMemberNewActivity extends BaseActivity {
    /**
     * Request code for the add-friend screen; onActivityResult matches on it to reload the list
     * and upload the new entry.
     */
    public static final int REQUESETCODE_ADD = 0x200;
    /**
     * Intent extra naming the mode; its value is compared with the three TYPE_ constants below.
     */
    public static final String KEY_TYPE = "key_SelectQuanerMemberNewActivity_type";
    public static final String TYPE_FAQI = "key_SelectQuanerMemberNewActivity_faqi";
    public static final String TYPE_CIRCLESET = "key_SelectQuanerMemberNewActivity_CIRCLESET";
    public static final String TYPE_SELECT_USER = "key_SelectQuanerMemberNewActivity_singUser";
    /**
     * Result key used only in TYPE_SELECT_USER mode; the other two modes put their result under
     * their own literal keys.
     */
    public static final String KEY_DATA = "key_data";

    private String type = "";

    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView contactList;
    private QuickAlphabeticBar alphabeticBar;
    private ContactAdapter adapter;
    private EditText edtSearch;
    private RelativeLayout rlAddFriend;
    private RelativeLayout rlQunLiao;

    /**
     * Full list from the last server response; search always filters this list, never an earlier
     * filtered result, so clearing the box brings back every contact.
     */
    List<ContactBean> primaryDataList = new ArrayList<ContactBean>();
    /**
     * List handed to the adapter when it is created; every finish button gathers the selection
     * from it by each bean's isSelect flag.
     */
    List<ContactBean> dataList = new ArrayList<ContactBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        getData();
    }

    private void initView() {
        setStatusBarTintResource(R.color.color_banner);
        addBack(R.id.rl_back);
        setRightResource(R.drawable.icon_finish);

        type = getIntent().getStringExtra(KEY_TYPE);
        // A type that CommonUtils.isEmpty treats as empty also takes this branch, which, unlike
        // the other two, returns even when nothing is selected, as an empty list.
        if (CommonUtils.isEmpty(type) || type.equals(TYPE_FAQI)) {
            setTitle("选择群人员");
            setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<ContactBean> list = new ArrayList<>();
                    for (ContactBean bean : dataList) {
                        if (bean.isSelect()) {
                            list.add(bean);
                        }
                    }

                    Intent i = new Intent();
                    // The result key in this mode is not KEY_DATA, so the receiving screen must
                    // read this exact literal.
                    i.putExtra("key_QuanerFragment_data", list);
                    setResult(Activity.RESULT_OK, i);
                    finish();
                }
            });
        } else if (type.equals(TYPE_CIRCLESET)) {
            setTitle("不给谁看");
            setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<ContactBean> list = new ArrayList<>();
                    for (ContactBean bean : dataList) {
                        if (bean.isSelect()) {
                            list.add(bean);
                        }
                    }

                    // In this mode and in single-user mode an empty selection shows a toast and
                    // keeps the screen open instead of returning.
                    if (list.size() <=0 ){
                        CommonUtils.showToast("请选择人员");
                        return;
                    }

                    Intent i = new Intent();
                    i.putExtra("key_CircleSetActivity_data", list);
                    setResult(Activity.RESULT_OK, i);
                    finish();
                }
            });
        } else if (type.equals(TYPE_SELECT_USER)) {
            // This mode sets no title, and further down the adapter is switched with
            // setSingle(true).
            setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<ContactBean> list = new ArrayList<>();
                    for (ContactBean bean : dataList) {
                        if (bean.isSelect()) {
                            list.add(bean);
                        }
                    }

                    if (list.size() <=0 ){
                        CommonUtils.showToast("请选择人员");
                        return;
                    }
                    Intent i = new Intent();

                    Log.e("dataList",new Gson().toJson(list));
                    i.putExtra(KEY_DATA, list);
                    setResult(Activity.RESULT_OK, i);
                    finish();
                }
            });
        }

        swipeRefreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.srl_contactlist);
        swipeRefreshLayout.setColorSchemeResources(R.color.color_main, R.color.color_main,
                R.color.color_main, R.color.color_main);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh sends the same address-list request as getData, and
                // onEventRunEnd stops the spinner after either success or failure.
                pushEventNoProgress(EventCode.HTTP_GETADDRESSLIST, CommonUtils.getParams(new EmptyInfoBean(), ActionType.GETADDRESSLIST));
            }
        });

        View header = LayoutInflater.from(this).inflate(R.layout.header_contact, null);
        edtSearch = header.findViewById(R.id.edt_search);
        rlAddFriend = (RelativeLayout) header.findViewById(R.id.rl_addfriend);
        rlQunLiao = (RelativeLayout) header.findViewById(R.id.rl_qunliao);
        // The private-chat entry of the header is hidden, while search, add friend and the group
        // list stay active.
        header.findViewById(R.id.rl_siliao).setVisibility(View.GONE);
        rlQunLiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SelectQuanerMemberNewActivity.this, QuanListActivity.class);
                startActivity(i);
            }
        });

        contactList = findViewById(R.id.contact_list);
        contactList.addHeaderView(header);
        alphabeticBar = (QuickAlphabeticBar) findViewById(R.id.fast_scroller);
        adapter = new ContactAdapter(SelectQuanerMemberNewActivity.this, dataList, alphabeticBar);
        // type is null when the extra is missing, so it is checked before equals is called.
        if (type != null)
            if (type.equals(TYPE_SELECT_USER)) {
                adapter.setSingle(true);
            }

        // Selection is switched on in every mode, not only in single-user mode.
        adapter.setNeedSelect(true);
        contactList.setAdapter(adapter);
        contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {

            }
        });

        alphabeticBar.init(SelectQuanerMemberNewActivity.this);
        alphabeticBar.setListView(contactList);
        alphabeticBar.setVisibility(View.VISIBLE);

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String keywords = s.toString();
                // An empty box shows the full list again.
                if (TextUtils.isEmpty(keywords)) {
                    adapter.updateData(primaryDataList);
                } else {
                    List<ContactBean> filteredList = new ArrayList<ContactBean>();
                    for (ContactBean bean : primaryDataList) {
                        // Case-sensitive substring match on the name: the keyword "ab" keeps
                        // "xaby" but drops "xAby".
                        if (bean.getName().contains(keywords)) {
                            filteredList.add(bean);
                        }
                    }
                    adapter.updateData(filteredList);
                    if (filteredList.size() == 0) {
                        CommonUtils.showToast("为搜索到结果");
                    }
                }
            }
        });

        rlAddFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SelectQuanerMemberNewActivity.this, AddFriendActivity.class);
                intent.putExtra("key_AddFriendActivity_type", "TYPE_CONTACT");
                startActivityForResult(intent, REQUESETCODE_ADD);
            }
        });
    }

    /**
     * Used for the first load and after returning from add friend; the response arrives in
     * onEventRunEnd and goes on to refreshData.
     */
    private void getData() {
        pushEvent(EventCode.HTTP_GETADDRESSLIST, CommonUtils.getParams(new EmptyInfoBean(), ActionType.GETADDRESSLIST));
    }

    public void refreshData(ContactResponseParams params) {
        // A null response leaves the current list untouched.
        if (params == null) return;
        primaryDataList.clear();
        primaryDataList.addAll(params.getInfo());
        adapter.updateData(params.getInfo());
        // Clearing the box runs the text watcher with empty text, which shows primaryDataList
        // again, so a stale filter cannot hide the new data.
        edtSearch.setText("");
        checkUserData(params.getInfo());
    }

    /**
     * Collects every non-empty id from the new list and asks for those users; an empty list still
     * sends a request, with no ids.
     */
    private void checkUserData(List<ContactBean> contactlist) {
        IDSInfoBean infoBean = new IDSInfoBean();
        List<String> ids = new ArrayList<>();
        for (ContactBean bean : contactlist) {
            if (!CommonUtils.isEmpty(bean.getId())) {
                ids.add(bean.getId());
            }
        }
        infoBean.setIds(ids);
        // The answer is handled by this inline listener, which only updates the local database and
        // leaves the list on screen as it is.
        AndroidEventManager.getInstance().pushEventEx(EventCode.HTTP_GETUSERBYIDS, new EventManager.OnEventListener() {
            @Override
            public void onEventRunEnd(Event event) {
                if (event.isSuccess()) {
                    GetUserByIdsResponseParams responseParams = (GetUserByIdsResponseParams) event.getReturnParamAtIndex(0);
                    // A missing or empty answer is ignored without a message; only a failed
                    // request shows a toast.
                    if (responseParams == null || responseParams.getInfo() == null || responseParams.getInfo().size() <= 0) {
                        return;
                    } else {
                        MyDatabaseOperator operator = new MyDatabaseOperator(MyApplication.instance.getApplicationContext());
                        for (int i = 0; i < responseParams.getInfo().size(); i++) {
                            // Each returned bean's user record is written to the local database in
                            // turn through the single operator created above.
                            operator.refreshUser(((GetUserByIdsResponseBean) responseParams.getInfo().get(i)).getUserBean());
                        }
                    }
                } else {
                    CommonUtils.showToast(event.getFailMessage());
                }
            }
        }, CommonUtils.getParams(infoBean, ActionType.GETUSERBYIDS));
    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        if (event.isSuccess()) {
            // The load and upload responses both carry a ContactResponseParams and rebuild the
            // list the same way, but only the load request uses the refresh spinner, so only that
            // one stops it.
            if (event.getEventCode() == EventCode.HTTP_GETADDRESSLIST) {
                swipeRefreshLayout.setRefreshing(false);
                refreshData((ContactResponseParams) event.getReturnParamAtIndex(0));
            }
            if (event.getEventCode() == EventCode.HTTP_UPLOADADDRESSLIST) {
                refreshData((ContactResponseParams) event.getReturnParamAtIndex(0));
            }
        } else {
            // The spinner is stopped on failure too, so it does not keep spinning after an error.
            if (event.getEventCode() == EventCode.HTTP_GETADDRESSLIST) {
                swipeRefreshLayout.setRefreshing(false);
            }
            CommonUtils.showToast(event.getFailMessage());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUESETCODE_ADD) {
            // The list is reloaded whatever the result code, even when add friend was cancelled;
            // the upload below runs only when an entry came back.
            getData();
            if (data == null) return;
            UploadAddressListBean bean = (UploadAddressListBean) data.getSerializableExtra("key_AddFriendActivity_data");
            if (bean != null) {
                List<UploadAddressListBean> list = new ArrayList<>();
                list.add(bean);
                // The single new entry is sent as a one-item list; its response arrives in
                // onEventRunEnd under HTTP_UPLOADADDRESSLIST and refreshes the list again.
                pushEventBlock(EventCode.HTTP_UPLOADADDRESSLIST, CommonUtils.getParamsByList(list, ActionType.UPLOADADDRESSLIST));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
