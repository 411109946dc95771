/*
 * Shows a swipeable pager of image, video and custom-GIF chat messages, opening at the page for
 * the message the caller picked. Callers must fill the static allMessage list and pass a
 * "currentId" extra before starting it. Both onCreate and onNewIntent rebuild the fragment list in
 * initData and then bind it to the pager in initView. The static activity field lets over() close
 * the live instance from elsewhere, and onDestroy clears it.
 */
package com.app.quaner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.app.quaner.BaseActivity;
import com.app.quaner.BaseFragment;
import com.app.quaner.R;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.view.CustomViewPager;
import com.app.quaner.view.TabPagerAdapter;
import com.hyphenate.chat.EMMessage;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class ChatShowActivity extends BaseActivity {
    /**
     * Live instance for over(). It is set in onCreate and cleared in onDestroy, so over() does
     * nothing once the screen is gone.
     */
    private static ChatShowActivity activity;
    /**
     * Shared message list read by initData. It must be set before the activity starts, and the
     * list button hands the same list on to SearchImgVideoActivity.
     */
    public static List<EMMessage> allMessage;
    @ViewInject(R.id.back_)
    private LinearLayout back_;
    @ViewInject(R.id.viewpager)
    private CustomViewPager mViewPager;
    @ViewInject(R.id.toList)
    private ImageView toList;
    private ArrayList<BaseFragment> mFragments;
    private int currentIndex;

    public static void over(){
        if (activity != null)
            activity.finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activity = null;
    }

    /**
     * Builds one fragment per image message, video message or file message tagged type
     * "CustomGif", in list order. Any other message gets no page.
     */
    private void initData() {
        String thisId = (String) getIntent().getExtras().get("currentId");
        mFragments = new ArrayList<>();
        for (int i = 0; i < allMessage.size(); i++) {
            EMMessage emMessage = allMessage.get(i);
            if (emMessage.getMsgId().equals(thisId)){
                // The index is taken before this message's fragment is added, so it equals that
                // fragment's page index. For example, if two pages were added earlier, the index
                // is 2. If no fragment is added for the message, the index lands on the next page
                // added.
                currentIndex = mFragments.size();
            }
            switch (emMessage.getType()) {
                case IMAGE: {
                    ChatShowImageFragemnt fragemnt = new ChatShowImageFragemnt();
                    fragemnt.setMessage(emMessage);
                    mFragments.add(fragemnt);
                }
                break;
                case VIDEO: {
                    ChatShowVideoFragment fragment = new ChatShowVideoFragment();
                    fragment.setMessage(emMessage);
                    mFragments.add(fragment);
                }
                break;
                case FILE: {
                    String type_ = emMessage.getStringAttribute("type",null);
                    if (type_ != null && type_.equals("CustomGif")){
                        ChatShowImageFragemnt fragemnt = new ChatShowImageFragemnt();
                        fragemnt.setMessage(emMessage);
                        mFragments.add(fragemnt);
                    }
                }
                break;
            }
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        initData();
        initView();
    }


    private void initView() {
        ((RelativeLayout.LayoutParams) back_.getLayoutParams()).topMargin += CommonUtils.getStatusBarHeight(this);
        back_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(adapter);
        // Keeps one page on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setCurrentItem(currentIndex);
        toList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChatShowActivity.this,SearchImgVideoActivity.class);
                SearchImgVideoActivity.allMessage = allMessage;
                context.startActivity(intent);
            }
        });
    }
}
