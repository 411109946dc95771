/*
 * Shows the users who have not arrived, taken entirely from the intent with no network request:
 * the list passed under KEY_DATA goes to the adapter, and its size goes into the title.
 */
package com.app.quaner.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.adapter.UnInAdapter;
import com.app.quaner.bean.UnArriveBean;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class MeetUnInUserActivity extends BaseActivity {
	public static final String KEY_DATA = "key_MeetUnInUserActivity_data";
	private UnInAdapter adapter;
	private List<UnArriveBean> list = new ArrayList<>();

    @ViewInject(R.id.lv_uninuser)
    private ListView lvUninUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	private void initData() {
		// The extra must be an ArrayList of UnArriveBean. If it is missing, no adapter is set and
		// the title stays "未到".
		list = (ArrayList<UnArriveBean>) getIntent().getSerializableExtra(KEY_DATA);
		if(list!=null) {
			adapter = new UnInAdapter(this, list);
			lvUninUser.setAdapter(adapter);
			setTitle("未到(" + list.size() + ")");
		}
	}

	private void initView() {
		setTitle("未到");
		addBack(R.id.rl_back);
		setStatusBarTintResource(R.color.color_banner);
	}
}
