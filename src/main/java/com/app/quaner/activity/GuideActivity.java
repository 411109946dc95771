/*
 * Shows a guide of three full-window image pages in a pager, and rebuilds them when the activity
 * receives a new intent.
 */
package com.app.quaner.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.app.quaner.BaseActivity;
import com.app.quaner.BaseFragment;
import com.app.quaner.R;
import com.app.quaner.view.CustomViewPager;
import com.app.quaner.view.TabPagerAdapter;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class GuideActivity extends BaseActivity {

	private ArrayList<BaseFragment> mFragments = new ArrayList<>();
	@ViewInject(R.id.viewpager)
	private CustomViewPager mViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The flag and window settings are applied before super.onCreate runs;
		// setNavigationBarColor needs API 21.
		fullWindow = true;
		Window window = getWindow();
		// Let the window draw the system bar backgrounds
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		if (Build.VERSION.SDK_INT >= 21) {
			window.setNavigationBarColor(getResources().getColor(R.color.guide_green));
		}

		super.onCreate(savedInstanceState);
		initView();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls see the new intent rather than the one that
		// launched the activity.
		setIntent(intent);
		initView();
	}

	private void initView() {
		// Clearing first keeps a rebuild from onNewIntent at three pages instead of appending
		// three more.
		mFragments.clear();

		ImgFragemnt fragemnt = new ImgFragemnt();
		fragemnt.setImg(R.drawable.yindao1);
		mFragments.add(fragemnt);

		ImgFragemnt fragemnt2 = new ImgFragemnt();
		fragemnt2.setImg(R.drawable.yindao2);
		mFragments.add(fragemnt2);

		ImgFragemnt fragemnt3 = new ImgFragemnt();
		fragemnt3.setImg(R.drawable.yindao3);
		// Only the last page is flagged with isOver(true).
		fragemnt3.isOver(true);
		mFragments.add(fragemnt3);

		TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), mFragments);
		mViewPager.setAdapter(adapter);
	}

}
