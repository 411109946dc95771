/*
 * Shows a screen with an auto-rotating advert carousel and tiles that open the circle, vow garden
 * and welfare rank screens. initView builds the views and starts the carousel timer. Each onResume
 * calls getData, which queues two requests whose results come back through onEventRunEnd. The
 * advert result rebuilds the carousel pages and dot indicators, and the nearby-circle result
 * decides whether the circle tile shows a red dot and a portrait. The timer, the page listener and
 * the advert handler share autoIndex, imgsize and dotViews.
 */
package com.app.quaner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.app.quaner.AppContext;
import com.app.quaner.BaseFragment;
import com.app.quaner.MyApplication;
import com.app.quaner.R;
import com.app.quaner.bean.AdvertType;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.request.EmptyInfoBean;
import com.app.quaner.net.request.GetAdvertsBean;
import com.app.quaner.net.response.AdvertsResponseParams;
import com.app.quaner.net.response.GetNearlyCircleResponseBean;
import com.app.quaner.net.response.GetNearlyCircleResponseParam;
import com.app.quaner.net.response.GuangGaoBean;
import com.app.quaner.net.response.LoginOrRegisterResponseInfoBean;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.GlideUtils;
import com.app.quaner.utils.PreManager;
import com.app.quaner.view.GuangGaoPagerAdapter;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class LookFragment extends BaseFragment {
    private ViewPager mViewPager;// 轮播图的viewPager
    /**
     * Page views handed to the adapter; the advert handler clears and refills this same list, then
     * notifies the adapter.
     */
    private List<View> viewList = new ArrayList<>();
    private List<GuangGaoBean> list = new ArrayList<>();
    private GuangGaoPagerAdapter adapter;
    private LinearLayout dotLayout;
    /**
     * One indicator per advert, rebuilt by initDots; onPageSelected marks only the one at the
     * current page as selected.
     */
    private ImageView[] dotViews;
    /**
     * Page counter advanced by the timer and taken modulo imgsize so it wraps; it is reset to the
     * selected page on every page change.
     */
    private int autoIndex = 0;
    private int imgsize = 0;
    private TextView tvLocation;
    private RelativeLayout rlCircle, rlVowgarden,welfare_ranks;
    private ImageView ivCircle;
    /**
     * True while the loop is running, so start and stop each act once and the runnable is not
     * posted twice.
     */
    private boolean isLoop = false;

    Handler handler = new Handler();

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Each tick schedules the next one before moving, giving a step every 6000 ms until a
            // stop or onDestroy removes it. With no pages the runnable returns without reposting,
            // which ends the loop while isLoop stays true, so startLoopViewPager does nothing
            // until stopLoopViewPager clears the flag.
            if (mViewPager.getChildCount() > 0) {
                handler.postDelayed(runnable, 3000 * 2);
                autoIndex++;
                // Example: with 3 adverts and autoIndex at 2, the tick makes it 3 and shows page 3
                // % 3 = 0, wrapping to the first advert.
                mViewPager.setCurrentItem(autoIndex % imgsize, true);
            }
        }
    };

    /**
     * 开始轮播图切换
     */
    public void startLoopViewPager() {
        if (!isLoop && mViewPager != null) {
            isLoop = true;
            handler.postDelayed(runnable, 3000 * 2);
        }
    }

    /**
     * 停止轮播图切换
     */
    public void stopLoopViewPager() {
        if (isLoop && mViewPager != null) {
            isLoop = false;
            handler.removeCallbacks(runnable);
        }
    }
    private LoginOrRegisterResponseInfoBean bean;

    private RelativeLayout rlNearBy;
    private View redPoint;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set here, before onActivityCreated runs initView, which looks its children
        // up in contentView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_look);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }
    @Override
    public void onResume() {
        // Both requests are sent on every resume, so returning to this screen refreshes the
        // adverts and the circle tile.
        super.onResume();
        getData();
    }

    private void initView() {
        rlCircle = (RelativeLayout) contentView.findViewById(R.id.rl_circle);
        rlVowgarden = (RelativeLayout) contentView.findViewById(R.id.rl_vowgarden);
        welfare_ranks = (RelativeLayout) contentView.findViewById(R.id.welfare_ranks);
        ivCircle = (ImageView) contentView.findViewById(R.id.iv_circlehead);
        redPoint = contentView.findViewById(R.id.view_redpoint);
        tvLocation = (TextView) contentView.findViewById(R.id.tv_location);
        rlCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), CircleActivity.class);
                getActivity().startActivity(i);
            }
        });
        rlVowgarden.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), VowGardenActivity.class);
                getActivity().startActivity(i);
            }
        });
        welfare_ranks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), WelfareRanksActivity.class);
                getActivity().startActivity(i);
            }
        });
        //初始化轮播图
        mViewPager = (ViewPager) contentView.findViewById(R.id.viewpager_guanggao);
        //设置viewPager的宽度
        int screenWidth = CommonUtils.getScreenWidth(getActivity());
        // Makes the pager a square of screen width and pulls it up by a fifth of that width. A
        // 1080-pixel-wide screen gives 1080 by 1080 with a top margin of -216.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
        layoutParams.height = screenWidth;
        layoutParams.width = screenWidth;
        layoutParams.topMargin = (int)-((double)screenWidth * 0.2);
        mViewPager.setLayoutParams(layoutParams);
        dotLayout = (LinearLayout) contentView.findViewById(R.id.ly_dot);
        adapter = new GuangGaoPagerAdapter(viewList);
        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Syncing autoIndex here lets the timer continue from a page the user swiped to
                // instead of jumping back.
                autoIndex = position;
                for (int i = 0; i < dotViews.length; i++) {
                    if (i == position) {
                        dotViews[i].setSelected(true);
                    } else {
                        dotViews[i].setSelected(false);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The first tick fires 6000 ms later; if the advert pages are not in place by then, the
        // child check in the runnable ends the loop.
        startLoopViewPager();
        // Pauses rotation while a finger is down or moving and resumes it on release or cancel.
        // Returning false leaves the touch to the pager, so swiping still works.
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        stopLoopViewPager();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        startLoopViewPager();
                        break;
                }
                return false;
            }
        });
        mViewPager.setCurrentItem(0);
    }

    private void getData() {
        // Reads the stored login user, then queues the advert request for the KANKAN type and the
        // nearby-circle request through pushEventNoProgress; results arrive in onEventRunEnd.
        bean = PreManager.get(MyApplication.instance.getApplicationContext(), "LOGIN_USER_KEY", LoginOrRegisterResponseInfoBean.class);

        GetAdvertsBean tutuBean = new GetAdvertsBean();
        tutuBean.setType(AdvertType.KANKAN.getType());
        tutuBean.setPlatform(2);

        pushEventNoProgress(EventCode.HTTP_GETADVERTS, CommonUtils.getParams(tutuBean, ActionType.GETADVERTS));

        pushEventNoProgress(EventCode.HTTP_GETNEARLYCIRCLE,CommonUtils.getParams(new EmptyInfoBean(),ActionType.GETNEARLYCIRCLE));

    }

    /**
     * 初始化轮播图的dots
     *
     * @param size
     */
    private void initDots(LinearLayout dotViews, List<GuangGaoBean> size) {
        // The dotViews parameter is the dot container layout, while this.dotViews is the indicator
        // array, and size is the advert list. An empty list changes nothing.
        if (size.size() > 0) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommonUtils.dip2px(getActivity(), 5)
                    , CommonUtils.dip2px(getActivity(), 5));
            params.setMargins(CommonUtils.dip2px(getActivity(), 3), 0, CommonUtils.dip2px(getActivity(), 3), CommonUtils.dip2px(getActivity(), 3));
            this.dotViews = new ImageView[size.size()];
            // Clearing the container first keeps dots from an earlier result from piling up when
            // adverts reload on resume.
            dotViews.removeAllViews();
            for (int i = 0; i < size.size(); i++) {
                ImageView imageView = new ImageView(getActivity());
                imageView.setLayoutParams(params);
                imageView.setImageResource(R.drawable.selector_dot);
                // Only the first dot starts selected, matching page 0 shown after a reload.
                if (i == 0) {
                    imageView.setSelected(true);
                } else {
                    imageView.setSelected(false);
                }
                this.dotViews[i] = imageView;
                dotViews.addView(imageView);
            }
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any pending tick so the runnable does not run against the pager after the
        // fragment is destroyed.
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
    }

    private void refreshView(GetNearlyCircleResponseBean bean) {
        // Both markers are hidden first, so a null result or an already-seen circle leaves them
        // hidden.
        redPoint.setVisibility(View.GONE);
        ivCircle.setVisibility(View.GONE);
        if(bean!=null){
            String aBoolean = PreManager.getString(getContext(), AppContext.KEY_CIRCLE_ID);
            int isShow = 0;
            // Compares the circle id stored under KEY_CIRCLE_ID with this circle's id. For
            // example, a stored "12" and a bean id "12" give isShow 0 and the method returns with
            // the markers hidden; any other value, including no stored id, shows them.
            if(aBoolean!=null&&aBoolean.equals(bean.getId())){
                isShow = 0;
            }else{
                isShow = 1;
            }
            Log.e("isShow__","isShow:"+aBoolean);
            if(isShow==0)return ;
            redPoint.setVisibility(View.VISIBLE);
            ivCircle.setVisibility(View.VISIBLE);
            if(!CommonUtils.isEmpty(bean.getPortraitUrl())){
                GlideUtils.glideRound3(getContext(), CommonUtils.dealUrl(bean.getPortraitUrl()),ivCircle);
                // For the ROLE_SVIP role the portrait goes through glideRound3ToBg and the image
                // is set to the super VIP logo; other roles get only the rounded portrait. Without
                // a portrait URL the default head drawable is loaded.
                if(!CommonUtils.isEmpty(bean.getRoleName())&&bean.getRoleName().equals("ROLE_SVIP")){
                    GlideUtils.glideRound3ToBg(getContext(), CommonUtils.dealUrl(bean.getPortraitUrl()),ivCircle);
                    ivCircle.setImageResource(R.drawable.super_vip_logo);
                }else{
                    GlideUtils.glideRound3(getContext(), CommonUtils.dealUrl(bean.getPortraitUrl()),ivCircle);
                }
            }else{
                GlideUtils.glideRound3(getContext(), R.drawable.icon_quaner_head,ivCircle);
            }
        }
    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        // A failed event of either code shows its fail message as a toast.
        if (event.isSuccess()) {
            if (event.getEventCode() == EventCode.HTTP_GETADVERTS) {
                AdvertsResponseParams param = (AdvertsResponseParams) event.getReturnParamAtIndex(0);
                // A missing or empty advert list leaves the current pages and dots as they are.
                if (param != null && param.getInfo() != null && param.getInfo().size() > 0) {
                    list = param.getInfo();
                    // imgsize is the modulus the timer uses for the next page, so it follows the
                    // new list length.
                    imgsize = list.size();
                    initDots(dotLayout, list);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    viewList.clear();
                    for (int i = 0; i < list.size(); i++) {
                        // The final copy lets each page's click listener open the web screen with
                        // that advert's title and outUrl.
                        final GuangGaoBean bean = list.get(i);
                        ImageView imageView = new ImageView(getActivity());
                        imageView.setLayoutParams(params);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        Glide.with(getContext()).load(CommonUtils.dealUrl(bean.getPicUrl())).into(imageView);
                        viewList.add(imageView);
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), UrlWebClientActivity.class);
                                intent.putExtra("key_UrlWebClientActivity_title", bean.getTitle());
                                intent.putExtra("url", bean.getOutUrl());
                                getActivity().startActivity(intent);

                            }
                        });
                    }
                    // Notifying after viewList is refilled makes the pager show the new pages.
                    adapter.notifyDataSetChanged();
                }
            }
            if(event.getEventCode()==EventCode.HTTP_GETNEARLYCIRCLE){
                GetNearlyCircleResponseParam param = (GetNearlyCircleResponseParam) event.getReturnParamAtIndex(0);
                // Only the first returned circle is used; an empty or missing list is passed as
                // null, which leaves both markers hidden.
                if(param!=null&&param.getInfo()!=null&&param.getInfo().size()>0){
                    refreshView(param.getInfo().get(0));
                }else{
                    refreshView(null);
                }
            }

        } else {
            CommonUtils.showToast(event.getFailMessage());
        }
    }


}
