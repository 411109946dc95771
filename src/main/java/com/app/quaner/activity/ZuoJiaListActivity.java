/*
 * Lists the items of one category, passed in as a serialized bean, and lets the user pick one to
 * give away, pay for or buy with gold. onCreate reads the category and then builds the list and
 * requests its items. Each adapter tap stores selectBean, which every later step reads: the picker
 * result in onActivityResult, the payment intents and the gold request. onEventRunEnd fills the
 * list, finishes after a gold purchase, or on a low-balance failure offers the gold page.
 */
package com.app.quaner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.adapter.ZuoJiaListAdapter;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.request.GetZuoByCategoryInfoBean;
import com.app.quaner.net.request.ZfZuoInfoBean;
import com.app.quaner.net.response.ContactBean;
import com.app.quaner.net.response.EmptyResponseParams;
import com.app.quaner.net.response.GetZuoByCategoryResponseBean;
import com.app.quaner.net.response.GetZuoByCategoryResponseParam;
import com.app.quaner.net.response.GetZuoCategoryResponseBean;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.view.AddFriendAlertDialog;
import com.app.quaner.view.SelectZuoJiBuyDialog;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:座驾列表
 */
public class ZuoJiaListActivity extends BaseActivity {
    public static final String KEY_ZUOJIATAYPE = "key_ZuoJiaListActivity_type";
    @ViewInject(R.id.lv_zuojia)
    private ListView lvZuoJia;
    /**
     * Null when the intent lacks the extra; initView then builds no adapter and sends no request,
     * leaving the list empty.
     */
    private GetZuoCategoryResponseBean bean;
    private ZuoJiaListAdapter adapter;
    private List<GetZuoByCategoryResponseBean> dataList = new ArrayList<>();
    private GetZuoByCategoryResponseBean selectBean;
    /**
     * Request code for the member picker; onActivityResult does not compare it.
     */
    private int CODE_DATA = 1;
    /**
     * Created lazily on the first low-balance failure and reused afterwards. The dialogs built in
     * the tap listener and in onActivityResult are separate locals.
     */
    private AddFriendAlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initView();
    }

    private void initData() {
        bean = (GetZuoCategoryResponseBean) getIntent().getSerializableExtra(KEY_ZUOJIATAYPE);
    }

    private void initView() {
        addBack(R.id.rl_back);
        setStatusBarTintResource(R.color.color_banner);
        if (bean != null) {
            setTitle(bean.getCategory());
            adapter = new ZuoJiaListAdapter(this, dataList);
            adapter.setListener(new ZuoJiaListAdapter.UpdateListener() {
                @Override
                public void update(GetZuoByCategoryResponseBean bean) {
                    // Kept in a field because the give, buy and gold paths finish later, after the
                    // dialog or the picker returns.
                    selectBean = bean;
                    SelectZuoJiBuyDialog dialog = new SelectZuoJiBuyDialog(ZuoJiaListActivity.this);
                    dialog.setListener(new SelectZuoJiBuyDialog.SelectZuoJiType() {
                        @Override
                        public void give() {
                            Intent intent = new Intent(ZuoJiaListActivity.this, SelectQuanerMemberNewActivity.class);
                            intent.putExtra("key_SelectQuanerMemberNewActivity_type", "key_SelectQuanerMemberNewActivity_singUser");
                            // The singUser type asks the picker for one member; onActivityResult
                            // reads only the first contact it returns.
                            startActivityForResult(intent, CODE_DATA);
                        }

                        @Override
                        public void buy() {
                            Intent intent = new Intent(ZuoJiaListActivity.this, ZhiFuPayActivity.class);
                            intent.putExtra("key_ZhiFuPayActivity_type", "zuojia");
                            intent.putExtra("key_ZhiFuPayActivity_data", selectBean);
                            startActivity(intent);
                            // Finishing here means returning from payment skips this list.
                            finish();
                        }

                        @Override
                        public void goldbuy() {
                            ZfZuoInfoBean bean = new ZfZuoInfoBean();
                            bean.setId(selectBean.getId());
                            // UseGold "1" makes the same purchase request pay from gold. The
                            // blocking push keeps the screen busy until onEventRunEnd handles
                            // HTTP_ZFZUO.
                            bean.setUseGold("1");
                            pushEventBlock(EventCode.HTTP_ZFZUO, CommonUtils
                                    .getParams(bean, ActionType.ZFZUO));
                        }
                    });
                    dialog.show();
                }
            });
            lvZuoJia.setAdapter(adapter);
            getZuoByCategory(this.bean.getCategoryType());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //礼物赠送
        if (resultCode == RESULT_OK && data != null) {
            ArrayList<ContactBean> list = (ArrayList<ContactBean>) data.getSerializableExtra("key_data");
            // list.get(0) assumes the picker returned at least one contact under key_data.
            final ContactBean user = list.get(0);
            final AddFriendAlertDialog dialog = new AddFriendAlertDialog(ZuoJiaListActivity.this);
            dialog.setText("是否确定赠送【" + selectBean.getName() + "】会员给【" + user.getName() + "】", "取消", "确定");
            dialog.setListener(new AddFriendAlertDialog.Listener() {
                @Override
                public void cancel() {
                    Intent intent = new Intent(ZuoJiaListActivity.this, ZhiFuPayActivity.class);
                    intent.putExtra("key_ZhiFuPayActivity_type", "zuojia");
                    intent.putExtra("key_ZhiFuPayActivity_data", selectBean);
                    intent.putExtra("key_ZhiFuPayActivity_giveuser", user);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void add() {
                }
            });
            dialog.show();
        }
    }

    private void getZuoByCategory(String type) {
        // An empty category type sends no request, so the list stays empty.
        if (!CommonUtils.isEmpty(type)) {
            GetZuoByCategoryInfoBean bean = new GetZuoByCategoryInfoBean();
            bean.setType(type);
            pushEventNoProgress(EventCode.HTTP_GETZUOBYCATEGORY, CommonUtils
                    .getParams(bean, ActionType.GETZUOBYCATEGORY));
        }
    }


    private void refreshView(List<GetZuoByCategoryResponseBean> res) {
        adapter.updateData(res);
    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        if (event.isSuccess()) {
            if (event.getEventCode() == EventCode.HTTP_GETZUOBYCATEGORY) {
                GetZuoByCategoryResponseParam param = (GetZuoByCategoryResponseParam) event
                        .getReturnParamAtIndex(0);
                // An empty or missing reply leaves the adapter showing its earlier data.
                if (param != null && param.getInfo() != null && param.getInfo().size() > 0) {
                    refreshView(param.getInfo());

                }
            }

            // This branch is reached only after the gold purchase, so success there opens the
            // result screen and closes this list.
            if (event.getEventCode() == EventCode.HTTP_ZFZUO) {
                Intent intent = new Intent(ZuoJiaListActivity.this, PayResultActivity.class);
                startActivity(intent);
                finish();
            }
        } else {
            if (event.getEventCode() == EventCode.HTTP_ZFZUO) {
                EmptyResponseParams param = (EmptyResponseParams) event
                        .getReturnParamAtIndex(0);
                // Only this exact message text opens the prompt to the gold page; any other
                // failure message gets only the toast.
                if (param.getMessage().equals("圈宝余额不足")) {
                    if (dialog == null) {
                        dialog = new AddFriendAlertDialog(ZuoJiaListActivity.this);
                        dialog.setText("圈宝余额不足，去看看怎么获得圈宝吧", "取消", "确定");
                        dialog.setListener(new AddFriendAlertDialog.Listener() {

                            @Override
                            public void cancel() {
                                Intent intent = new Intent(ZuoJiaListActivity.this, MyGoldActivity.class);
                                startActivity(intent);
                            }

                            @Override
                            public void add() {
                            }
                        });
                    }
                    dialog.show();
                }
            }
            // The toast is shown for every failure, including after the low-balance prompt.
            CommonUtils.showToast(event.getFailMessage());
        }

    }
}
