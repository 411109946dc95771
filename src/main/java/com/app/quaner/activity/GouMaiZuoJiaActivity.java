/*
 * Shows the list of vehicle categories on offer and opens the list screen for the category the
 * user taps. onCreate builds the list around an empty adapter, then asks the server for categories
 * without a progress indicator. The reply arrives in onEventRunEnd, which hands a non-empty
 * category list to the adapter. Tapping a row passes that row's category bean on to
 * ZuoJiaListActivity.
 */
package com.app.quaner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.adapter.ZuoJiaCategoryAdapter;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.request.EmptyInfoBean;
import com.app.quaner.net.response.GetZuoCategoryResponseBean;
import com.app.quaner.net.response.GetZuoCategoryResponseParam;
import com.app.quaner.utils.CommonUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 購買座駕的類別
 */
public class GouMaiZuoJiaActivity extends BaseActivity {

    @ViewInject(R.id.lv_goumai)
    private ListView lvGouMai;
    /**
     * Starts empty and is the list the adapter is built on; later replies reach the screen through
     * the adapter's updateData, not through this field.
     */
    private List<GetZuoCategoryResponseBean> dataList = new ArrayList<>();
    private ZuoJiaCategoryAdapter zuojiaCategoryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        setTitle("购买座驾");
        addBack(R.id.rl_back);
        setStatusBarTintResource(R.color.color_banner);

        zuojiaCategoryAdapter = new ZuoJiaCategoryAdapter(this, dataList);
        lvGouMai.setAdapter(zuojiaCategoryAdapter);
        lvGouMai.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(GouMaiZuoJiaActivity.this, ZuoJiaListActivity.class);
                // Reads the tapped row from the adapter and forwards the whole bean as an extra
                // under key_ZuoJiaListActivity_type.
                GetZuoCategoryResponseBean item = (GetZuoCategoryResponseBean) zuojiaCategoryAdapter.getItem(position);
                intent.putExtra("key_ZuoJiaListActivity_type", item);

                startActivity(intent);
            }
        });
        // Sent only after the adapter and click listener exist, so a reply always has an adapter
        // to update.
        getZuoCategory();

    }

    private void refreshView(List<GetZuoCategoryResponseBean> list) {
        zuojiaCategoryAdapter.updateData(list);
    }

    private void getZuoCategory() {
        EmptyInfoBean infoBean = new EmptyInfoBean();
        pushEventNoProgress(EventCode.HTTP_GETZUOCATEGORY, CommonUtils.getParams(infoBean, ActionType.GETZUOCATEGORY));
    }


    /**
     * The event code is not checked because the category request is the only one this screen
     * sends. A null or empty list leaves the rows as they were, and a failure only shows the
     * server's message.
     */
    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        if (event.isSuccess()) {
            GetZuoCategoryResponseParam responseParam = (GetZuoCategoryResponseParam) event.getReturnParamAtIndex(0);
            if (responseParam != null && responseParam.getInfo() != null && responseParam.getInfo().size() > 0) {
                refreshView(responseParam.getInfo());
            }
        } else {
            CommonUtils.showToast(event.getFailMessage());
        }
    }
}
