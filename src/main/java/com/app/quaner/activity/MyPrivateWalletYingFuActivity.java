/*
 * Shows the user's payable entries and lets them pick some to pay. The list is fetched from the
 * server each time the screen resumes, and the reply comes back through onEventRunEnd, which fills
 * the total text and the adapter. Tapping a row toggles its selection. The pay button gathers the
 * ids of the selected rows and opens ZhiFuPayActivity with them and the type "personalyingfu". The
 * adapter, the row-click handler and the pay handler all share dataList.
 */
package com.app.quaner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.adapter.PrivateWalletYingFuAdapter;
import com.app.quaner.bean.PrivateWalletYingFuBean;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.request.EmptyInfoBean;
import com.app.quaner.net.request.IDSInfoBean;
import com.app.quaner.net.response.ListUserWalletYfResponseParam;
import com.app.quaner.utils.CommonUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class MyPrivateWalletYingFuActivity extends BaseActivity {

    @ViewInject(R.id.lv_yingfu)
    private ListView lvYingFu;
    @ViewInject(R.id.btn_pay)
    private Button btnPay;
    @ViewInject(R.id.tv_yingfu)
    private TextView tvYingFu;
    /**
     * Handed to the adapter in initView; the row-click and pay handlers read each row's selected
     * flag from this list.
     */
    private List<PrivateWalletYingFuBean> dataList = new ArrayList<>();
    private PrivateWalletYingFuAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate reloads the entries every time the screen returns
        // to the front, for example after coming back from the payment screen.
        getData();
    }

    private void initView() {
        addBack(R.id.rl_back);
        setTitle("应付");
        setStatusBarTintResource(R.color.white);
        adapter = new PrivateWalletYingFuAdapter(this, dataList);
        lvYingFu.setAdapter(adapter);
        lvYingFu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Flips the tapped row's selected flag, then redraws the list so the adapter can
                // show the new state.
                PrivateWalletYingFuBean bean = dataList.get(position);
                if (bean.isSelected()) {
                    bean.setSelected(false);
                } else {
                    bean.setSelected(true);
                }
                adapter.notifyDataSetChanged();
            }
        });

        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects the ids of the selected rows in list order. If nothing is selected, the
                // list is empty and the payment screen still opens with no ids.
                List<String> list = new ArrayList<>();
                for (PrivateWalletYingFuBean bean : dataList) {
                    if (bean.isSelected()) {
                        list.add(bean.getId());
                    }
                }
                IDSInfoBean bean = new IDSInfoBean();
                bean.setIds(list);

                Intent intent = new Intent(MyPrivateWalletYingFuActivity.this,ZhiFuPayActivity.class);
                intent.putExtra("key_ZhiFuPayActivity_type","personalyingfu");
                intent.putExtra("key_ZhiFuPayActivity_data",bean);
                startActivity(intent);
            }
        });
    }

    private void getData() {
        EmptyInfoBean bean = new EmptyInfoBean();
        // The request body is empty; the result arrives later in onEventRunEnd under
        // HTTP_LISTUSERWALLETYF.
        pushEvent(EventCode.HTTP_LISTUSERWALLETYF, CommonUtils.getParams(bean, ActionType.LISTUSERWALLETYF));
    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        if (event.isSuccess()) {
            if (event.getEventCode() == EventCode.HTTP_LISTUSERWALLETYF) {
                ListUserWalletYfResponseParam param = (ListUserWalletYfResponseParam)event.getReturnParamAtIndex(0);
                // Only the first info entry is used: its total goes into the header text and its
                // details become the list rows. A null or empty reply leaves the screen as it was.
                if (param != null && param.getInfo() != null && param.getInfo().size() > 0) {
                    tvYingFu.setText(param.getInfo().get(0).getAll());
                    adapter.updateData(param.getInfo().get(0).getDetails());
                }
            }
        } else {
            // Any failed event, whatever its code, shows its failure message as a toast.
            CommonUtils.showToast(event.getFailMessage());
        }
    }
}
