/*
 * Shows the signed-in user's wish list ("许愿花园") as a ListView under a profile header, with a
 * collapsing title bar and two filter buttons. initView builds the header, footer, scroll and
 * refresh listeners, and every reload goes through refreshData, which sends an HTTP_LISTMYWISH
 * event filtered by the shared flag field. The result comes back in onEventRunEnd, which fills the
 * adapter, sets the footer, the two counters and the filter-button animation. A successful status
 * change, a new wish saved in NewVowGardenActivity, or a pull-to-refresh all end in the same
 * refreshData call.
 */
package com.app.quaner.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.quaner.AppContext;
import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.adapter.VowGardenAdapter;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.request.ListMyWishBean;
import com.app.quaner.net.request.SetWishStatusBean;
import com.app.quaner.net.response.LoginOrRegisterResponseInfoBean;
import com.app.quaner.net.response.VowGardenBean;
import com.app.quaner.net.response.VowGardenResponseParams;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.GlideUtils;
import com.app.quaner.utils.PreManager;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class VowGardenActivity extends BaseActivity {
    @ViewInject(R.id.lv_circle)
    private ListView lvCircle;
    //头布局
    private ImageView ivBg, ivHead;
    private TextView tvName;
    private int screenWidth;

    private LoginOrRegisterResponseInfoBean loginBean;

    private boolean isLoading = false, isOver = false, isRefreshing = false, isFirst = true;

    private View listViewFooterView;
    private TextView noMoreText, loadingText;
    /**
     * flag is the list filter: -1 means no filter, 1 is selected through yl_img and 0 through
     * wl_img; only values other than -1 are sent to the server, as a string.
     */
    private int pageSize = 10, page = 1, flag = -1;
    private ArrayList<VowGardenBean> vowGardenList = new ArrayList<VowGardenBean>();
    private StringBuffer sb = new StringBuffer();
    private VowGardenAdapter adapter;
    private String type = "";
    private final static int REQUESTCODE_NEWVOW = 0x02;

    @ViewInject(R.id.srl_quanerlist)
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Keyed by ListView position, header included, and holding the last seen height and top of the
     * item that was first visible at that position; getScrollY sums these.
     */
    private SparseArray recordSp = new SparseArray(0);
    private int mCurrentFirstVisibleItem = 0;

    private TextView yl_text, wl_text;
    private ImageView yl_img, wl_img;

    private ScaleAnimation scaleAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so they are in place when the base class's onCreate runs.
        fullWindow = true;
        navigationBarTransparent = true;
        super.onCreate(savedInstanceState);
        // Must be read before initView, which sizes the header background from it.
        screenWidth = CommonUtils.getScreenWidth(this);
        // May be null, in which case the header name and avatar are left unset.
        loginBean = PreManager.get(getApplicationContext(), "LOGIN_USER_KEY", LoginOrRegisterResponseInfoBean.class);
        scaleAnimation = (ScaleAnimation) AnimationUtils.loadAnimation(VowGardenActivity.this, R.anim.scale);
        initView();

        // Initial load with flag -1, so the first list is unfiltered.
        refreshData();
    }

    private void initView() {
        addBack(R.id.rl_back);
        setTitle("许愿花园");

        //--------------------头布局------------------------------//
        View view = LayoutInflater.from(this).inflate(R.layout.mode_vowgarden, null);
        ivBg = view.findViewById(R.id.iv_bg);
        RelativeLayout.LayoutParams para;
        // 1.获取当前控件的布局对象
        para = (RelativeLayout.LayoutParams) ivBg.getLayoutParams();

        // 2.设置布局对象的高度
        para.height = screenWidth;

        //设置宽度
        para.width = screenWidth;
        // The background is a square of the screen width pulled up by a fifth of it; for a 1080 px
        // wide screen that is 1080×1080 with topMargin -216.
        para.topMargin=(int) -(screenWidth*0.2);
        ivBg.setLayoutParams(para);
        ivHead = (ImageView) view.findViewById(R.id.iv_head);
        tvName = (TextView) view.findViewById(R.id.tv_name);

        // The header takes list position 0, so positions in recordSp and in onScroll are offset by
        // one from the adapter's data.
        lvCircle.addHeaderView(view);

        yl_img = (ImageView) view.findViewById(R.id.yl_img);
        yl_text = (TextView) view.findViewById(R.id.yl_text);
        wl_img = (ImageView) view.findViewById(R.id.wl_img);
        wl_text = (TextView) view.findViewById(R.id.wl_text);

        yl_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the active filter again clears it back to -1; tapping it while the other
                // filter is active switches straight to 1.
                if (flag == 1) {
                    flag = -1;
                } else {
                    flag = 1;
                }
                refreshData();
            }
        });

        wl_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same toggle as yl_img, but for filter value 0.
                if (flag == 0) {
                    flag = -1;
                } else {
                    flag = 0;
                }
                refreshData();
            }
        });

        if (loginBean != null) {
            tvName.setText(loginBean.getNickName());
            if (!CommonUtils.isEmpty(loginBean.getPortraitUrl())) {
                // SVIP users get the portrait through glideRound3ToBg and then the super_vip_logo
                // drawable set as ivHead's image; others get the portrait through glideRound3 as
                // the image.
                if (!CommonUtils.isEmpty(loginBean.getRoleName()) && loginBean.getRoleName().equals("ROLE_SVIP")) {
                    GlideUtils.glideRound3ToBg(this, CommonUtils.dealUrl(loginBean.getPortraitUrl()), ivHead);
                    ivHead.setImageResource(R.drawable.super_vip_logo);
                } else {
                    GlideUtils.glideRound3(this, CommonUtils.dealUrl(loginBean.getPortraitUrl()), ivHead);
                }



            }
        }

        //---------------------头布局---------------------------//
        RelativeLayout rr = (RelativeLayout) findViewById(R.id.header_bg);
        RelativeLayout.LayoutParams mMarginLp;
        // 1.获取当前控件的布局对象
        mMarginLp = (RelativeLayout.LayoutParams) rr.getLayoutParams();
        // Pushes the title bar below the status bar, since the window is laid out full screen.
        mMarginLp.topMargin = CommonUtils.getStatusBarHeight(this);
        rr.setLayoutParams(mMarginLp);
        setRightResource(R.drawable.icon_fabiao);
        setRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(VowGardenActivity.this, NewVowGardenActivity.class);
                // The result is handled in onActivityResult, which reloads only when this request
                // code comes back with RESULT_OK.
                startActivityForResult(intent, REQUESTCODE_NEWVOW);
            }
        });
        adapter = new VowGardenAdapter(this, vowGardenList);
        lvCircle.setAdapter(adapter);

        //加载更多的脚布局
        listViewFooterView = LayoutInflater.from(this).inflate(R.layout.mode_more, null);
        noMoreText = (TextView) listViewFooterView.findViewById(R.id.no_more);
        loadingText = (TextView) listViewFooterView.findViewById(R.id.load_more);
        lvCircle.addFooterView(listViewFooterView);
        // Hidden until the first response decides between the "no more" text and nothing.
        listViewFooterView.setVisibility(View.GONE);
        // Alpha "00" makes the title text and bar fully transparent until the list is scrolled.
        setTitleTextColor(Color.parseColor("#" + "00" + "000000"));
        setHeaderBg(Color.parseColor("#" + "00" + "ffffff"));
        swipeRefreshLayout.setColorSchemeResources(R.color.color_main,
                R.color.color_main,
                R.color.color_main,
                R.color.color_main
        );
        lvCircle.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //滚动listview
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        int lastVisibleItemPosition = lvCircle.getLastVisiblePosition();
                        int count = lvCircle.getCount();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Records the first visible row's height and top each scroll frame so getScrollY
                // can rebuild a pixel offset, which ListView does not give directly.
                mCurrentFirstVisibleItem = firstVisibleItem;
                View firstVisibleItemView = view.getChildAt(0);
                if (firstVisibleItemView != null) {
                    ItemRecord itemRecord = (ItemRecord) recordSp.get(firstVisibleItem);
                    if (null == itemRecord) {
                        itemRecord = new ItemRecord();
                    }
                    itemRecord.height = firstVisibleItemView.getHeight();
                    itemRecord.top = firstVisibleItemView.getTop();
                    recordSp.append(firstVisibleItem, itemRecord);

                    //修改顶部透明度
                    int alpha = getScrollY() - 500;
                    if (alpha < 0) {
                        alpha = 0;
                    }
                    alpha = (int) (((float) alpha / 500) * 21);
                    if (alpha > 20) {
                        alpha = 20;
                    }
                    // The chosen alpha prefix is applied to both the white bar and the black title
                    // so they fade together.
                    setHeaderBg(Color.parseColor("#" + AppContext.transparentCode[alpha] + "ffffff"));
                    setTitleTextColor(Color.parseColor("#" + AppContext.transparentCode[alpha] + "000000"));
                }

            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the whole list with the current filter.
                refreshData();
            }
        });

    }

    /**
     * 计算列表滚动的距离。
     * 1,ListView界面实现复用的时候，第一条记录并可能永远是0，因为第一条记录可能已经被回收。
     * 2,我们只记录了第一条可见记录，看不到的getView不会被调用
     */
    private int getScrollY() {
        // Adds the stored heights of every position above the first visible one, then subtracts
        // that row's top; with position 0 recorded at 300 px and position 1 first visible at top
        // -50, the result is 300 + 50 = 350. Positions never recorded add nothing.
        int height = 0;
        for (int i = 0; i < mCurrentFirstVisibleItem; i++) {
            ItemRecord itemRecord = (ItemRecord) recordSp.get(i);
            if (null != itemRecord) {
                height += itemRecord.height;
            }
        }
        ItemRecord itemRecord = (ItemRecord) recordSp.get(mCurrentFirstVisibleItem);
        if (null == itemRecord) {
            // An unrecorded first row counts as top 0.
            itemRecord = new ItemRecord();
        }
        return height - itemRecord.top;
    }

    /**
     * Per-position size and offset captured in onScroll; both default to 0.
     */
    class ItemRecord {
        int height = 0;
        int top = 0;

    }

    /**
     * Sends the opposite of the wish's current status: "0" becomes "1" and any other value becomes
     * "0". On success onEventRunEnd reloads the list.
     */
    public void setStatus(String wishId, String status) {
        SetWishStatusBean bean = new SetWishStatusBean();
        bean.setWishId(wishId);
        bean.setFlag(status.equals("0") ? "1" : "0");
        pushEventNoProgress(EventCode.HTTP_SETWISHSTATUS, CommonUtils.getParams(bean, ActionType.SETWISHSTATUS));
    }

    /**
     * 刷新页面
     */
    public void refreshData() {
        // Always reloads the full list; no page or page size is set on the request.
        ListMyWishBean bean = new ListMyWishBean();
        Log.e("listMyWishV2", "flag" + flag);
        if (flag != -1)
            bean.setFlag(flag + "");
        pushEventNoProgress(EventCode.HTTP_LISTMYWISH, CommonUtils.getParams(bean, ActionType.LISTMYWISH));

    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        // Only HTTP_LISTMYWISH and HTTP_SETWISHSTATUS are handled here; other event codes reach
        // only the base class.
        if (event.getEventCode() == EventCode.HTTP_LISTMYWISH) {
            if (event.isSuccess()) {
                VowGardenResponseParams responseParams = (VowGardenResponseParams) event.getReturnParamAtIndex(0);
                int closeNum = 0;
                int openNum = 0;

                // Only the first info entry is used; it supplies both the wish list and the two
                // counters.
                if (responseParams != null && responseParams.getInfo() != null && responseParams.getInfo().size() > 0) {
                    adapter.updateData(responseParams.getInfo().get(0).getList());
                    closeNum = responseParams.getInfo().get(0).getComplete();
                    openNum = responseParams.getInfo().get(0).getLast();
                    // Both branches mark the list finished and show the "no more" footer, because
                    // one response holds the whole list.
                    isOver = true;
                    listViewFooterView.setVisibility(View.VISIBLE);
                    noMoreText.setVisibility(View.VISIBLE);
                    loadingText.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                    adapter.notifyDataSetChanged();
                    isRefreshing = false;

                    // Clears both buttons first so only the current filter's button is animated;
                    // with flag -1 neither animates.
                    yl_img.clearAnimation();
                    wl_img.clearAnimation();

                    if (flag == 0) {
                        wl_img.startAnimation(scaleAnimation);
                    } else if (flag == 1) {
                        yl_img.startAnimation(scaleAnimation);
                    }
                } else {
                    // With no data the backing list is emptied and the counters stay at 0.
                    vowGardenList.clear();
                    isOver = true;
                    listViewFooterView.setVisibility(View.VISIBLE);
                    noMoreText.setVisibility(View.VISIBLE);
                    loadingText.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                    adapter.notifyDataSetChanged();
                    isRefreshing = false;

                }

                // Runs after the footer was made visible above, so a non-empty list ends with the
                // footer hidden again.
                if (vowGardenList.size() == 0) {
                    showEmpty(true);
                } else {
                    showEmpty(false);
                }

                // closeNum comes from getComplete and labels yl_img; openNum comes from getLast
                // and labels wl_img.
                yl_text.setText(closeNum + "已了");
                wl_text.setText(openNum + "未了");

            } else {
                // On failure the list and counters keep their previous content; only the spinner
                // stops and the server message is shown.
                swipeRefreshLayout.setRefreshing(false);
                CommonUtils.showToast(event.getFailMessage());
            }
        } else if (event.getEventCode() == EventCode.HTTP_SETWISHSTATUS) {
            if (event.isSuccess()) {

                // Reloads so the list and counters reflect the changed status.
                refreshData();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is acted on; a cancelled NewVowGardenActivity leaves the list as it is.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case REQUESTCODE_NEWVOW:
                        refreshData();
                        break;
                }
                break;
            default:
                break;
        }

    }

    /**
     * true shows the footer with only the "no more" text; false hides the whole footer.
     */
    private void showEmpty(boolean showEmpty) {
        if (showEmpty) {
            listViewFooterView.setVisibility(View.VISIBLE);
            noMoreText.setVisibility(View.VISIBLE);
            loadingText.setVisibility(View.GONE);
        } else {
            listViewFooterView.setVisibility(View.GONE);
        }

    }
}
