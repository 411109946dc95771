/*
 * Shows a group's member list passed in by the launching intent and filters it as the user types.
 * onCreate reads the list into dataList and copies it into tmpList, which initView binds to a
 * UserAdapter. The search watcher then rebuilds tmpList from dataList on each edit, so dataList
 * stays the unfiltered source.
 */
package com.app.quaner.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.adapter.UserAdapter;
import com.app.quaner.net.response.GetGroupUsersResponseBean;
import com.app.quaner.utils.CommonUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class MemberActivity extends BaseActivity {
	/**
	 * Intent extra key under which callers put the serializable member list.
	 */
	public static final String KEY_DATA = "key_dataList_data";

	@ViewInject(R.id.lv_member)
	private ListView lvMember;// 成员数据

	@ViewInject(R.id.edt_search)
	private EditText edtSearch;// 搜索

	private UserAdapter adapter;

	private ArrayList<GetGroupUsersResponseBean> dataList;
	private ArrayList<GetGroupUsersResponseBean> tmpList = new ArrayList<GetGroupUsersResponseBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dataList = (ArrayList<GetGroupUsersResponseBean>) getIntent().getSerializableExtra(KEY_DATA);
		// A missing extra yields an empty list, so the title shows 0 and a search matches nothing.
		if (dataList == null) {
			dataList = new ArrayList<GetGroupUsersResponseBean>();
		}
		// tmpList is a separate list from dataList, so clearing it during a search leaves the full
		// member set intact.
		tmpList.addAll(dataList);
		this.initView();
	}

	private void initView() {
		this.addBack(R.id.rl_back);
		setStatusBarTintResource(R.color.color_banner);

		// The count is the full member total and is not changed by filtering.
		this.setTitle("群成员（" + dataList.size() + "）");
		adapter = new UserAdapter(this, tmpList);
		lvMember.setAdapter(adapter);

		edtSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String content = s.toString();
				// Cleared search text hands the full list to the adapter.
				if (CommonUtils.isEmpty(content)) {
					adapter.updateData(dataList);
				} else {
					tmpList.clear();
					for (GetGroupUsersResponseBean bean : dataList) {
						// This is a case-sensitive substring match on the nickname: typing "Li"
						// keeps "Lily" but not "lily".
						if (bean.getUserNick().contains(content)) {
							tmpList.add(bean);
						}
					}
					adapter.notifyDataSetChanged();
				}
			}
		});
	}
}
