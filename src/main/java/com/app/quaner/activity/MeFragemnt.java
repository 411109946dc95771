/*
 * The "me" tab screen: it loads user info and a banner of adverts from the server, shows the
 * avatar and nickname, runs an auto-scrolling ViewPager with page dots, and opens other screens
 * from a row of entries. Requests go out through the pushEvent calls, and their replies come back
 * to onEventRunEnd, which switches on the event code; the config request in onCreate has its own
 * listener instead. onCreate loads the config, onActivityCreated builds the views and starts the
 * carousel timer, and onResume fetches user and advert data again each time the tab returns.
 * loginData and config start null and stay so until their replies succeed, so the clicks that need
 * them do nothing before then.
 */
package com.app.quaner.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.app.quaner.BaseFragment;
import com.app.quaner.MyApplication;
import com.app.quaner.R;
import com.app.quaner.bean.AdvertType;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.AndroidEventManager;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.EventManager;
import com.app.quaner.net.request.EmptyInfoBean;
import com.app.quaner.net.request.GetAdvertsBean;
import com.app.quaner.net.request.GetConfigBean;
import com.app.quaner.net.response.AdvertsResponseParams;
import com.app.quaner.net.response.DoSignResponseParam;
import com.app.quaner.net.response.GetConfigResponseParams;
import com.app.quaner.net.response.GuangGaoBean;
import com.app.quaner.net.response.LoginOrRegisterResponseInfoBean;
import com.app.quaner.net.response.LoginRegisterResponseParams;
import com.app.quaner.net.response.PrivateWalletResponseParams;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.GlideUtils;
import com.app.quaner.utils.PreManager;
import com.app.quaner.view.GuangGaoPagerAdapter;
import com.bumptech.glide.Glide;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MeFragemnt extends BaseFragment {
    //轮播
    private List<View> viewList = new ArrayList<>();
    private RelativeLayout rlWallet,rlZone;
    /**
     * Adverts from the last non-empty reply, replaced as a whole each time.
     */
    private List<GuangGaoBean> list = new ArrayList<>();
    private RelativeLayout rlZuoJia;
    private RelativeLayout sms_verification;
    private RelativeLayout online_time;

    /**
     * One dot per advert, rebuilt by initDots; each array index matches the ViewPager page at the
     * same position.
     */
    private ImageView[] dotViews;
    private ViewPager mViewPager;
    private LinearLayout dotLayout;
    private ImageView ivHead;
    private TextView tvName;
    private RelativeLayout rlHead;

    private GuangGaoPagerAdapter adapter;
    private RelativeLayout rl_feedback;
    private RelativeLayout rl_help;
    private RelativeLayout rl_gold;
    private RelativeLayout rlSet;
    private RelativeLayout rlVip;
    /**
     * Taken from the first entry of the latest successful user-info reply; while it is null, the
     * SMS and settings entries ignore clicks.
     */
    private LoginOrRegisterResponseInfoBean loginData;
    /**
     * First entry of the config reply requested in onCreate; it supplies the help page URL.
     */
    private GetConfigResponseParams.InfoBean config;

    /*******************************
     *轮播
     */

    private int autoIndex=0;
    /**
     * Page count that the timer uses to wrap its index; it is set when adverts arrive.
     */
    private int imgsize=0;
    /**
     * True while a carousel tick is posted, so start and stop can be called repeatedly without
     * posting twice.
     */
    private boolean isLoop=false;
    Handler handler = new Handler();

    /**
     * One carousel tick, run every 6 seconds on the handler. It reposts itself only while the
     * pager has child pages. With none, it ends without reposting and isLoop stays true, so
     * startLoopViewPager does nothing until a touch-down runs stopLoopViewPager first. The index
     * wraps by modulo: with imgsize 3 and autoIndex 2, autoIndex becomes 3 and page 3 % 3 = 0 is
     * shown, which returns to the first advert.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (mViewPager.getChildCount()>0) {
                // 开始计时
                handler.postDelayed(this, 6000);
                // 往下一页滑动
                autoIndex++;
                // autoIndex is also set in onPageSelected, so after a manual swipe the next tick
                // continues from the page the user left.
                mViewPager.setCurrentItem(autoIndex%imgsize, true);
            }
        }
    };

    /**
     * Posts the first tick after 6 seconds. The isLoop guard keeps repeated calls, such as one on
     * every touch release, from stacking several ticks.
     */
    public void startLoopViewPager(){
        if(!isLoop && mViewPager!=null){
            handler.postDelayed(runnable, 6000);
            isLoop=true;
        }
    }

    /**
     * Removes any pending tick and clears isLoop so that the next start can post again.
     */
    public void stopLoopViewPager(){
        if(isLoop && mViewPager!=null){
            // 移除轮播任务
            handler.removeCallbacks(runnable);
            isLoop=false;
        }
    }

    /**
     * initView later looks up every view in contentView, so the layout is set here first. The
     * config request reports to its own listener rather than to onEventRunEnd, and a successful
     * reply keeps only its first info entry.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置跟fragment相关的布局
        setContentView(R.layout.fragment_me);
        AndroidEventManager.getInstance().pushEventEx(EventCode.HTTP_GETCONFIG, new EventManager.OnEventListener() {
            @Override
            public void onEventRunEnd(Event event) {
                if (event.isSuccess()) {
                    if (event.getEventCode() == EventCode.HTTP_GETCONFIG) {
                        GetConfigResponseParams getConfigResponseParams = (GetConfigResponseParams) event.getReturnParamAtIndex(0);
                        config = getConfigResponseParams.getInfo().get(0);
                    }
                }
            }
        }, CommonUtils.getParams(new GetConfigBean(), ActionType.GETCONFIG));
    }

    /**
     * Views are built here, after onCreate has set the layout, so the lookups in initView find
     * their targets.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();

    }

    /**
     * User info and adverts load again on every resume, so changes made on the screens opened from
     * here show up when the user comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        getData();
    }

    /**
     * The click handlers read loginData and config at click time, so they see values whose replies
     * arrive after this runs.
     */
    private void initView() {
        ivHead = (ImageView) contentView.findViewById(R.id.iv_head);
        tvName = (TextView) contentView.findViewById(R.id.tv_name);
        rlHead = (RelativeLayout) contentView.findViewById(R.id.rl_head);
        rlHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), MyInfoActivity.class);
                startActivity(intent);
            }
        });


        mViewPager = (ViewPager) contentView.findViewById(R.id.viewpager_guanggao);
        // The pager becomes a square as wide as the screen and moves up by a fifth of that width.
        // On a 1080-pixel-wide screen it is 1080 by 1080 with a top margin of -216, so its top
        // part overlaps the space above it.
        int width = CommonUtils.getScreenWidth(getActivity());
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
        layoutParams.height= width;
        layoutParams.width = width;
        layoutParams.topMargin=(int)-(width*0.2);
        mViewPager.setLayoutParams(layoutParams);

        dotLayout = (LinearLayout) contentView.findViewById(R.id.ly_dot);

         // The adapter is given viewList; the advert reply refills that same list in place and
         // then calls notifyDataSetChanged.
         adapter = new GuangGaoPagerAdapter(viewList);
        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                // Syncing autoIndex lets the timer continue from a page the user swiped to, and
                // only the dot at the selected position is marked.
                autoIndex = arg0;
                for (int i = 0; i < dotViews.length; i++) {
                    if (i == arg0) {
                        dotViews[i].setSelected(true);
                    } else {
                        dotViews[i].setSelected(false);
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // The timer starts before any adverts exist; if the first tick finds no pages, it stops
        // rescheduling.
        startLoopViewPager();

        // Pausing on down and move, and resuming on up or cancel, keeps the timer from turning the
        // page under the user's finger. Returning false leaves the event to the ViewPager, so
        // swiping still works.
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        stopLoopViewPager();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        stopLoopViewPager();
                        break;
                    case MotionEvent.ACTION_UP:
                        startLoopViewPager();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        startLoopViewPager();
                        break;
                }
                return false;
            }
        });
        mViewPager.setCurrentItem(0);

        rlWallet = (RelativeLayout) contentView.findViewById(R.id.rl_wallet);
        rlWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reply, not this click, picks the next screen; see the
                // HTTP_CHECKANDGETUSERWALLET branch of onEventRunEnd.
                pushEventBlock(EventCode.HTTP_CHECKANDGETUSERWALLET, CommonUtils.getParams(null, ActionType.CHECKANDGETUSERWALLET));
            }
        });
        rl_gold = (RelativeLayout) contentView.findViewById(R.id.rl_gold);
        rl_gold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),MyGoldActivity.class);
                startActivity(intent);
            }
        });
        contentView.findViewById(R.id.rl_footprint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MyLocationActivity.class));
            }
        });

        /**
         * 在线时长
         */
        online_time = (RelativeLayout) contentView.findViewById(R.id.online_time);
        online_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),OnLineTimeActivity.class);
                getActivity().startActivity(intent);
            }
        });
        sms_verification = (RelativeLayout) contentView.findViewById(R.id.sms_verification);
        sms_verification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored until user info has loaded; the SMS screen receives the auth value and
                // mobile from loginData.
                if(loginData!=null) {
                    Intent intent = new Intent(getActivity(), SmsVerificationActivity.class);
                    intent.putExtra("key_title","短信验证");//标题
                    intent.putExtra("key_verification",loginData.getAuth());
                    intent.putExtra("key_mobile",loginData.getMobile());
                    getActivity().startActivity(intent);
                }
            }
        });
        rl_help = (RelativeLayout) contentView.findViewById(R.id.rl_help);
        rl_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until the config reply from onCreate has arrived.
                if(config!=null) {
                    Intent intent = new Intent(getActivity(), UrlWebClientActivity.class);
                    intent.putExtra("key_UrlWebClientActivity_title", "帮助");
                    intent.putExtra("url", config.getHelpUrl());
                    getActivity().startActivity(intent);
                }
            }
        });
        rl_feedback = (RelativeLayout) contentView.findViewById(R.id.rl_feedback);
        rl_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://feedback.example/u/1000000000");
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
            }
        });



        rlSet = (RelativeLayout) contentView.findViewById(R.id.rl_set);
        rlSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored until user info has loaded. The whole loginData object goes in as an
                // extra, which putExtra accepts only for a Serializable or Parcelable type.
                if(loginData!=null) {
                    Intent intent = new Intent(getActivity(), SetActivity.class);
                    intent.putExtra("key_SetActivity_data", loginData);
                    startActivity(intent);
                }
            }
        });
        rlZone = (RelativeLayout) contentView.findViewById(R.id.rl_zone);
        rlZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),MyCircleActivity.class);
                startActivity(intent);
            }
        });

        rlZuoJia = (RelativeLayout) contentView.findViewById(R.id.rl_zuojia);
        rlZuoJia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),ZuoJiaActivity.class);
                startActivity(intent);
            }
        });


        rlVip = (RelativeLayout) contentView.findViewById(R.id.rl_huiyuan);
        rlVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),VipListActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Both requests go out without a progress indicator, and their replies are handled in
     * onEventRunEnd.
     */
    private void getData() {
        //获取用户信息
        pushEventNoProgress(EventCode.HTTP_GETUSERINFO, CommonUtils.getParams(new EmptyInfoBean(), ActionType.GETUSERINFO));

        //获取广告轮播图
        GetAdvertsBean getAdvertsBean = new GetAdvertsBean();
        getAdvertsBean.setType(AdvertType.WODE.getType());
        getAdvertsBean.setPlatform(2);
        pushEventNoProgress(EventCode.HTTP_GETADVERTS, CommonUtils.getParams(getAdvertsBean, ActionType.GETADVERTS));




    }

    /**
     * 轮播图小点初始化
     * @param linearLayout
     * @param list
     */
    private void initDots(LinearLayout linearLayout, List<GuangGaoBean> list) {
        // An empty list leaves the old dots and dotViews unchanged. Each dot is a 5dp square with
        // 3dp gaps at the sides and bottom.
        if (list.size()>0) {
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(CommonUtils.dip2px(getActivity(), 5), CommonUtils.dip2px(getActivity(), 5));
            llp.setMargins(CommonUtils.dip2px(getActivity(), 3), 0, CommonUtils.dip2px(getActivity(), 3), CommonUtils.dip2px(getActivity(), 3));
            dotViews = new ImageView[list.size()];
            // Clearing first keeps dots from piling up when the adverts reload on each resume;
            // only the first dot starts selected, matching page 0.
            linearLayout.removeAllViews();
            for (int i = 0; i < list.size(); i++) {
                ImageView imageView = new ImageView(getActivity());
                imageView.setLayoutParams(llp);
                imageView.setImageResource(R.drawable.selector_dot);
                if (i == 0) {
                    imageView.setSelected(true);
                } else {
                    imageView.setSelected(false);
                }
                dotViews[i] = imageView;
                linearLayout.addView(imageView);
            }
        }
    }

    /**
     * Removes the pending tick so it stops firing against the pager once the fragment is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(handler!=null&& runnable!=null){
            handler.removeCallbacks(runnable);
        }
    }

    /**
     * Handles the replies to requests pushed through the base class. Each branch checks its own
     * event code, and any failure, whatever its code, only shows the failure message as a toast.
     */
    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        if (event.isSuccess()) {
            if(event.getEventCode() == EventCode.HTTP_GETUSERINFO){
                LoginRegisterResponseParams loginRegisterResponseParams = (LoginRegisterResponseParams) event.getReturnParamAtIndex(0);
                // The checks keep a reply without info from changing loginData or the header.
                if(loginRegisterResponseParams!=null &&
                        loginRegisterResponseParams.getInfo()!=null &&
                        loginRegisterResponseParams.getInfo().get(0)!=null
                        ){
                    loginData=loginRegisterResponseParams.getInfo().get(0);
                    // The user is also saved under "LOGIN_USER_KEY" through PreManager, so the
                    // data outlives this fragment.
                    PreManager.put(MyApplication.instance.getApplicationContext(), "LOGIN_USER_KEY", loginRegisterResponseParams.getInfo().get(0));

                    if(!CommonUtils.isEmpty(loginRegisterResponseParams.getInfo().get(0).getPortraitUrl())) {
                        // For a role name of "ROLE_SVIP", the portrait loads as the rounded
                        // background and the super-VIP badge is drawn as the image on top. Other
                        // users get the portrait as the image itself, and a missing portrait URL
                        // gives the default head.
                        if(!CommonUtils.isEmpty(loginRegisterResponseParams.getInfo().get(0).getRoleName())&&loginRegisterResponseParams.getInfo().get(0).getRoleName().equals("ROLE_SVIP")) {
                            GlideUtils.glideRound3ToBg(getActivity(), CommonUtils.dealUrl(loginRegisterResponseParams.getInfo().get(0).getPortraitUrl()), ivHead);
                            ivHead.setImageResource(R.drawable.super_vip_logo);
                        }else{
                            GlideUtils.glideRound3(getActivity(), CommonUtils.dealUrl(loginRegisterResponseParams.getInfo().get(0).getPortraitUrl()), ivHead);
                        }
                    }else{
                        GlideUtils.glideRound3(getActivity(), R.drawable.icon_quaner_head,ivHead);
                    }

                    // An empty nickname leaves whatever text tvName already shows.
                    if(!CommonUtils.isEmpty(loginRegisterResponseParams.getInfo().get(0).getNickName())){
                        tvName.setText(loginRegisterResponseParams.getInfo().get(0).getNickName());
                    }
                }
            }
            if(event.getEventCode() == EventCode.HTTP_GETADVERTS){
                AdvertsResponseParams advertsResponseParams = (AdvertsResponseParams) event.getReturnParamAtIndex(0);
                // An empty or missing advert reply keeps the current pages and dots.
                if(advertsResponseParams!=null&&advertsResponseParams.getInfo()!=null&&advertsResponseParams.getInfo().size()>0) {
                    list = advertsResponseParams.getInfo();
                    // imgsize, the dots and the pages are all built from the same list, so the
                    // timer's modulo, the dot indices and the page positions agree; for example, 4
                    // adverts give 4 dots, 4 pages and a wrap at 4.
                    imgsize=list.size();
                    initDots(dotLayout, list);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                    viewList.clear();
                    for(int i=0;i<list.size();i++){
                        // Each page captures its own bean, so a tap opens that advert's outUrl in
                        // the web screen under its title.
                        final GuangGaoBean bean = list.get(i);
                        ImageView iv = new ImageView(getActivity());
                        iv.setLayoutParams(params);
                        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        Glide.with(getContext()).load(CommonUtils.dealUrl(bean.getPicUrl())).into(iv);
                        viewList.add(iv);
                        iv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent=new Intent(getActivity(), UrlWebClientActivity.class);
                                intent.putExtra("key_UrlWebClientActivity_title",bean.getTitle());
                                intent.putExtra("url",bean.getOutUrl());
                                getActivity().startActivity(intent);
                            }
                        });
                    }
                    // Tells the pager that the contents of viewList were replaced.
                    adapter.notifyDataSetChanged();
                }
            }
            if(event.getEventCode() == EventCode.HTTP_CHECKANDGETUSERWALLET){
                PrivateWalletResponseParams privateWalletResponseParams = (PrivateWalletResponseParams) event.getReturnParamAtIndex(0);
                // A non-empty wallet reply opens the wallet; otherwise the pay-password setup
                // screen opens with type "KAITONG".
                if(privateWalletResponseParams!=null&&privateWalletResponseParams.getInfo()!=null &&privateWalletResponseParams.getInfo().size()>0){
                    Intent intent=new Intent(getActivity(),MyPrivateWalletActivity.class);
                    getActivity().startActivity(intent);
                }else{
                    Intent intent = new Intent(getActivity(),PrivateWalltPayPwdSetActivity.class);
                    intent.putExtra("key_PrivateWalltPayPwdSetActivity_type","KAITONG");
                    startActivity(intent);
                }
            }
            if(event.getEventCode() == EventCode.HTTP_DOSIGN){
                DoSignResponseParam doSignResponseParam = (DoSignResponseParam) event.getReturnParamAtIndex(0);
                // A sign reply with info opens the VIP list and passes its first entry as an
                // extra. The Serializable cast throws at run time if that entry does not implement
                // Serializable.
                if(doSignResponseParam!=null &&doSignResponseParam.getInfo()!=null && doSignResponseParam.getInfo().size()>0){
                    Intent intent = new Intent(getActivity(),VipListActivity.class);
                    intent.putExtra("key_VipListActivity_data", (Serializable) doSignResponseParam.getInfo().get(0));
                    startActivity(intent);
                }
            }
        } else {
            CommonUtils.showToast(event.getFailMessage());
        }
    }
}
