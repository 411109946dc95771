/*
 * Shows a paged feed of circle posts in a ListView, with a header holding the user's cover image,
 * portrait, name and signature, and a footer that shows either a loading text or a no-more text.
 * refreshData and getData send list requests tagged "refresh" or "load". onEventRunEnd reads that
 * tag back from the response to either replace or extend the adapter data, advances page, and
 * clears the isRefreshing, isLoading and isOver guards. Adapter callbacks choose the comment or
 * reply mode and fill a request bean, which the send button completes and posts. Tapping the cover
 * picks a picture, uploads it, then updates the background through a second request. The scroll
 * listener records row heights so the title bar can fade in as the list scrolls.
 */
package com.app.quaner.activity;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.quaner.AppContext;
import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.adapter.CircleAdapter;
import com.app.quaner.im.EaseDefaultEmojiconDatas;
import com.app.quaner.im.ui.emojicon.EaseEmojicon;
import com.app.quaner.im.ui.emojicon.EaseEmojiconGroupEntity;
import com.app.quaner.im.ui.emojicon.EaseEmojiconMenu;
import com.app.quaner.im.ui.emojicon.EaseEmojiconMenuBase;
import com.app.quaner.im.utils.PictureUtils;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.request.CircleIdInfoBean;
import com.app.quaner.net.request.EmptyInfoBean;
import com.app.quaner.net.request.EvaluateFriendCircleInfoBean;
import com.app.quaner.net.request.RevertEvaluateFriendCircleInfoBean;
import com.app.quaner.net.request.UpdateBgInfoBean;
import com.app.quaner.net.response.CircleBean;
import com.app.quaner.net.response.CircleBeanResponseParams;
import com.app.quaner.net.response.LoginOrRegisterResponseInfoBean;
import com.app.quaner.net.response.UploadBean;
import com.app.quaner.net.response.UploadResponseParams;
import com.app.quaner.utils.Base64;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.GlideUtils;
import com.app.quaner.utils.ImageLoaderUtil;
import com.app.quaner.utils.PreManager;
import com.app.quaner.view.ChangeHeadDialog;
import com.bumptech.glide.Glide;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @类名：CircleActivity
 * @类描述：亲友圈界面
 */
public class CircleActivity extends BaseActivity {

    /**
     * Request code for NewCircleActivity; onActivityResult refreshes the list only when this code
     * comes back with RESULT_OK.
     */
    private static final int REQUESTCODE_NEWCIRCLE = 2;// 新建亲友圈
    /**
     * Stored in type by the pingLun callback and compared with equals in the send handler to build
     * a comment request.
     */
    public static final String TYPE_PINGLUN = "pinglun";// 评论
    /**
     * Stored in type by the huifu callback; a reply needs both a circle id and a target id before
     * it is sent.
     */
    public static final String TYPE_HUIFU = "huifu";// 回复

    private LoginOrRegisterResponseInfoBean loginBean;
    private View listViewFooterView;
    private TextView loadingText, noMoreText;
    @ViewInject(R.id.emojicon)
    protected EaseEmojiconMenuBase emojiconMenu;
    @ViewInject(R.id.rl_face)
    private RelativeLayout rlFace;
    @ViewInject(R.id.btn_send)
    private Button btnSend;
    @ViewInject(R.id.et_sendmessage)
    private EditText edtSendMsg;
    @ViewInject(R.id.ll_circle_extend)
    private LinearLayout llExtend;
    @ViewInject(R.id.lv_circle)
    private ListView lvCircle;
    private ImageView ivBg, ivHead;
    private TextView tvName, tvSign;
    private ChangeHeadDialog picDialog;
    private int screenWidth, headHeight;

    /**
     * isLoading and isRefreshing keep list requests from overlapping, and onEventRunEnd clears
     * both on every list response, failed or not. isOver blocks further loads once a page comes
     * back shorter than pageSize, until the next refresh resets it.
     */
    private boolean isLoading = false, isOver = false, isRefreshing = false;
    /**
     * page is the next page to request: refreshData sets it to 1, and every successful list
     * response increments it, so the first load after a refresh asks for page 2.
     */
    private int pageSize = 10, page = 1;
    private CircleAdapter adapter;
    /**
     * The same list is passed to the CircleAdapter constructor; a refresh clears it, and its size
     * decides whether the empty footer is shown.
     */
    private List<CircleBean> circleList = new ArrayList<>();
    /**
     * Filled by refreshData, which onCreate runs before initView hands this list to the emoji
     * menu's init.
     */
    private List<EaseEmojiconGroupEntity> emojiconGroupList = new ArrayList<EaseEmojiconGroupEntity>();
    /**
     * Rebuilt from the input's current text on each emoji click.
     */
    private StringBuffer sb = new StringBuffer();
    private String type = "";
    /**
     * Reused across sends: pingLun sets the circle id here and the send button adds the Base64
     * content.
     */
    private EvaluateFriendCircleInfoBean efInfoBean = new EvaluateFriendCircleInfoBean();
    /**
     * Reused across sends: huifu sets the circle and target ids and the send button adds the
     * content.
     */
    private RevertEvaluateFriendCircleInfoBean refInfoBean = new RevertEvaluateFriendCircleInfoBean();
    @ViewInject(R.id.srl_quanerlist)
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Holds the uploaded image URL between the HTTP_UPLOAD and HTTP_UPDATEBG responses; it is
     * cleared when the update fails.
     */
    private String bgUrl;

    /**
     * Keyed by ListView position, which counts the header view as position 0, so getScrollY can
     * add up the heights of rows above the first visible one.
     */
    private SparseArray recordSp = new SparseArray(0);// 存储Item下标以及Item对应的高度信息
    /**
     * Written in onScroll and read by getScrollY.
     */
    private int mCurrentFirstVisibleItem = 0;// 屏幕可见的第一个Item的下标

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned ahead of super.onCreate, so any use of these flags in the inherited onCreate
        // already sees true.
        fullWindow = true;
        navigationBarTransparent = true;
        super.onCreate(savedInstanceState);
        // Used to size the square header background.
        screenWidth = CommonUtils.getScreenWidth(this);
        // The stored login user may be null, and then the header name, signature and images are
        // all left unset.
        loginBean = PreManager.get(
                getApplicationContext(), "LOGIN_USER_KEY",
                LoginOrRegisterResponseInfoBean.class);
        aspectX = 9998;
        aspectY = 9999;
        // Runs before initView, partly to fill emojiconGroupList before the emoji menu is
        // initialised with it.
        refreshData();
        initView();
    }

    /**
     * @方法名： initView
     * @返回值：void
     * @功能描述：初始化view
     */
    private void initView() {
        addBack(R.id.rl_back);
        setTitle("亲亲日志");
        View headView = LayoutInflater.from(this).inflate(R.layout.mode_circle, null);
        ivBg = (ImageView) headView.findViewById(R.id.iv_bg);
        RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) ivBg.getLayoutParams();
        // Makes the cover a square as wide as the screen and pulls it up by a fifth of that width;
        // with a 1080 px screen it is 1080 by 1080 with a top margin of -216.
        lp.height = screenWidth;
        lp.width = screenWidth;
        lp.topMargin = (int) -(screenWidth * 0.2);
        ivBg.setLayoutParams(lp);
        ivHead = (ImageView) headView.findViewById(R.id.iv_head);
        tvName = (TextView) headView.findViewById(R.id.tv_name);
        tvSign = (TextView) headView.findViewById(R.id.tv_sign);
        // Added before setAdapter, so the header takes list position 0 and every post row is
        // shifted down by one.
        lvCircle.addHeaderView(headView);
        if (loginBean != null) {
            tvName.setText(loginBean.getNickName());
            tvSign.setText(loginBean.getAutograph());
            if (!CommonUtils.isEmpty(loginBean.getPortraitUrl())) {
                // For ROLE_SVIP the portrait goes through glideRound3ToBg and the view's image is
                // then set to super_vip_logo; every other role gets glideRound3 alone.
                if (!CommonUtils.isEmpty(loginBean.getRoleName()) && loginBean.getRoleName().equals("ROLE_SVIP")) {
                    GlideUtils.glideRound3ToBg(this, CommonUtils.dealUrl(loginBean.getPortraitUrl()), ivHead);
                    ivHead.setImageResource(R.drawable.super_vip_logo);
                } else {
                    GlideUtils.glideRound3(this, CommonUtils.dealUrl(loginBean.getPortraitUrl()), ivHead);
                }
            }
            // With no stored bg the bundled circle_bg drawable is shown instead.
            if (!CommonUtils.isEmpty(loginBean.getBg())) {
                Glide.with(this).load(CommonUtils.dealUrl(loginBean.getBg())).into(ivBg);
            } else
                Glide.with(this).load(R.drawable.circle_bg).into(ivBg);
        }
        RelativeLayout rlTitle = (RelativeLayout) findViewById(R.id.header_bg);
        RelativeLayout.LayoutParams rlParams = (android.widget.RelativeLayout.LayoutParams) rlTitle.getLayoutParams();
        // The window is full screen, so the title bar is pushed below the status bar by that bar's
        // height.
        rlParams.topMargin = CommonUtils.getStatusBarHeight(this);
        rlTitle.setLayoutParams(rlParams);
        setRightResource(R.drawable.icon_fabiao);
        setRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // 发表
                Intent intent = new Intent(CircleActivity.this,
                        NewCircleActivity.class);
                // The result comes back in onActivityResult under REQUESTCODE_NEWCIRCLE.
                startActivityForResult(intent, REQUESTCODE_NEWCIRCLE);
            }
        });
        adapter = new CircleAdapter(this, circleList);
        adapter.setListener(new CircleAdapter.UpdateListener() {

            @Override
            public void refreshUI() {
                // Goes through refresh, so it is ignored while a list request is still running.
                refresh();
            }

            @Override
            public void huifu(String id, String targetId) {
                // 回复
                type = TYPE_HUIFU;
                refInfoBean.setCircleId(id);
                refInfoBean.setTargetId(targetId);
                llExtend.setVisibility(View.VISIBLE);
                edtSendMsg.setText("");
                edtSendMsg.setHint("回复");
            }

            @Override
            public void pingLun(String id) {
                // 评论
                type = TYPE_PINGLUN;
                efInfoBean.setCircleId(id);
                llExtend.setVisibility(View.VISIBLE);
                edtSendMsg.setText("");
                edtSendMsg.setHint("评论");
            }

            @Override
            public void delete(String id) {
                // 删除
                CircleIdInfoBean infoBean = new CircleIdInfoBean();
                infoBean.setCircleId(id);
                pushEventNoProgress(EventCode.HTTP_REMOVEMYFRIENDCIRCLE,
                        CommonUtils.getParams(infoBean,
                                ActionType.REMOVEMYFRIENDCIRCLE));
            }

        });
        lvCircle.setAdapter(adapter);
        lvCircle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the list hides the input bar and the keyboard. Returning false lets
                // the list still scroll and handle clicks.
                llExtend.setVisibility(View.GONE);
                if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
                    // getCurrentFocus can be null, and its window token is needed to hide the
                    // keyboard.
                    if (getCurrentFocus() != null)
                        ((InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE))
                                .hideSoftInputFromWindow(getCurrentFocus()
                                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return false;
            }
        });

        // The footer has two texts, loading and no more. It stays hidden until a load starts or
        // the last page is reached.
        listViewFooterView = LayoutInflater.from(CircleActivity.this)
                .inflate(R.layout.mode_more, null);
        noMoreText = (TextView) listViewFooterView.findViewById(R.id.no_more);
        loadingText = (TextView) listViewFooterView
                .findViewById(R.id.load_more);
        lvCircle.addFooterView(listViewFooterView);
        listViewFooterView.setVisibility(View.GONE);
        // Alpha 00 in #AARRGGBB, so the title and the header start fully transparent over the
        // cover image; onScroll fades them in.
        setTitleTextColor(Color.parseColor("#00000000"));
        setHeaderBg(Color.parseColor("#00ffffff"));
        swipeRefreshLayout.setColorSchemeResources(R.color.color_main, R.color.color_main, R.color.color_main, R.color.color_main);
        lvCircle.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Loads the next page only once scrolling stops with the last position visible and
                // at least one post present; getCount includes the header and footer, so the last
                // position is the footer.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (lvCircle.getLastVisiblePosition() == (lvCircle
                            .getCount() - 1) && circleList.size() != 0)
                        load();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstItemPosition,
                                 int visibleItemCount, int totalItemCount) {
                mCurrentFirstVisibleItem = firstItemPosition;

                View firstVisibleItemView = absListView
                        .getChildAt(0);
                if (firstVisibleItemView != null) {
                    // Stores the height and top of the first visible child under its position; the
                    // first sighting of a position creates its record.
                    ItemRecord itemRecord = (ItemRecord) recordSp
                            .get(firstItemPosition);
                    if (null == itemRecord) {
                        itemRecord = new ItemRecord();
                    }
                    itemRecord.height = firstVisibleItemView.getHeight();
                    itemRecord.top = firstVisibleItemView.getTop();
                    recordSp.append(firstItemPosition, itemRecord);

                    // 标题透明渐变
                    float scrollY = getScrollY();
                    // The fade starts 500 px down and is complete at 1000 px. For example, a
                    // scroll of 750 gives 250/500 = 0.5 and index 10, while 1000 gives index 21,
                    // capped at 20. So transparentCode is read at indexes 0 to 20 and used as the
                    // alpha part of the color.
                    scrollY = scrollY - 500;
                    if (scrollY < 0) {
                        scrollY = 0;
                    }
                    float f = scrollY / 500;
                    int ii = (int) (f * 21);
                    if (ii > 20) {
                        ii = 20;
                    }
                    setHeaderBg(Color.parseColor("#"
                            + AppContext.transparentCode[ii] + "ffffff"));
                    setTitleTextColor(Color.parseColor("#"
                            + AppContext.transparentCode[ii] + "000000"));
                }
            }
        });
        // Pull-to-refresh uses the same guarded refresh as the adapter callback.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        ((EaseEmojiconMenu) emojiconMenu).init(emojiconGroupList);
        emojiconMenu.setEmojiconMenuListener(new EaseEmojiconMenuBase.EaseEmojiconMenuListener() {

            @Override
            public void onExpressionClicked(EaseEmojicon emojicon) {
                // Appends the emoji text to whatever is already typed and writes the whole string
                // back.
                sb = new StringBuffer(edtSendMsg.getText().toString());
                sb.append(emojicon.getEmojiText());
                edtSendMsg.setText(sb.toString());
            }

            @Override
            public void onDeleteImageClicked() {
                if (!TextUtils.isEmpty(edtSendMsg.getText())) {
                    // Builds a synthetic DEL key press and dispatches it to the input, so removal
                    // goes through the editor's own delete handling; nothing happens when the
                    // field is empty.
                    KeyEvent event = new KeyEvent(0, 0, 0,
                            KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                            KeyEvent.KEYCODE_ENDCALL);
                    edtSendMsg.dispatchKeyEvent(event);
                }
            }
        });
        rlFace.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hides the keyboard before toggling the emoji panel, so the two are not open
                // together.
                if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
                    if (getCurrentFocus() != null)
                        ((InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE))
                                .hideSoftInputFromWindow(getCurrentFocus()
                                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                if (emojiconMenu.getVisibility() == View.VISIBLE) {
                    emojiconMenu.setVisibility(View.GONE);
                } else {
                    emojiconMenu.setVisibility(View.VISIBLE);
                    // Clearing focus when the panel opens means the next tap on the field gains
                    // focus again, and the focus listener below then hides the panel.
                    edtSendMsg.clearFocus();
                }
            }
        });
        edtSendMsg.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Keeps the keyboard and the emoji panel from being shown at the same time.
                if (hasFocus && emojiconMenu.getVisibility() == View.VISIBLE)
                    emojiconMenu.setVisibility(View.GONE);
            }
        });
        btnSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String temp = edtSendMsg.getText().toString();
                // Empty input only shows a toast. If type is still empty because no mode was
                // chosen, no request is sent, but the input is still cleared and the bar hidden.
                if (CommonUtils.isEmpty(temp))
                    CommonUtils.showToast("请输入内容");
                else {
                    if (TYPE_HUIFU.equals(type)) {
                        if (CommonUtils.isEmpty(refInfoBean.getCircleId())
                                || CommonUtils.isEmpty(refInfoBean.getTargetId())) {
                            CommonUtils.showToast("数据有误");
                            return;
                        }
                        // Content is Base64 of the text's bytes in the platform default charset.
                        refInfoBean.setContent(Base64.encode(temp.getBytes()));
                        pushEventNoProgress(EventCode.HTTP_REVERTEVALUATEFRIENDCIRCLE,
                                CommonUtils.getParams(refInfoBean,
                                        ActionType.REVERTEVALUATEFRIENDCIRCLE));
                    } else if (TYPE_PINGLUN.equals(type)) {
                        if (CommonUtils.isEmpty(efInfoBean.getCircleId())) {
                            CommonUtils.showToast("数据有误");
                            return;
                        }
                        efInfoBean.setContent(Base64.encode(temp.getBytes()));
                        pushEventNoProgress(EventCode.HTTP_EVALUATEFRIENDCIRCLE,
                                CommonUtils.getParams(efInfoBean,
                                        ActionType.EVALUATEFRIENDCIRCLE));
                    }
                    // The input is reset right away without waiting for the response; the success
                    // branch in onEventRunEnd resets it again and refreshes.
                    edtSendMsg.setText("");
                    emojiconMenu.setVisibility(View.GONE);
                    if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
                        if (getCurrentFocus() != null)
                            ((InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE))
                                    .hideSoftInputFromWindow(getCurrentFocus()
                                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    llExtend.setVisibility(View.GONE);
                }
            }
        });
        ivBg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is created once and reused, while its listener is set again on every
                // click.
                if (picDialog == null)
                    picDialog = new ChangeHeadDialog(CircleActivity.this);
                picDialog.setListener(new ChangeHeadDialog.ChangeHeadDialogListener() {

                    @Override
                    public void pic() {
                        // The chosen image comes back through returnPicpath, which uploads it.
                        selectPicFromLocal(true, ivBg);
                    }

                    @Override
                    public void capture() {
                        selectPicFromCamera(true, ivBg);
                    }
                });
                picDialog.show();
            }
        });
    }

    /**
     * Adds the cached heights of all positions above the first visible one, then subtracts that
     * row's top, which is zero or negative once it is partly scrolled off. For example, an 800 px
     * header with position 1 at top -100 gives 800 + 100 = 900. Positions never recorded, such as
     * those skipped by a fast fling, add 0.
     */
    private int getScrollY() {
        int height = 0;
        for (int i = 0; i < mCurrentFirstVisibleItem; i++) {
            ItemRecord itemRecord = (ItemRecord) recordSp.get(i);
            if (null != itemRecord) {
                height += itemRecord.height;
            }
        }
        ItemRecord itemRecord = (ItemRecord) recordSp
                .get(mCurrentFirstVisibleItem);
        if (null == itemRecord) {
            itemRecord = new ItemRecord();
        }
        return height - itemRecord.top;
    }

    /**
     * One measurement per list position: the row's last seen height and its top offset.
     */
    class ItemRecord {
        int height = 0;
        int top = 0;
    }

    @Override
    protected void returnPicpath(int webId, String picPath) {
        super.returnPicpath(webId, picPath);
        pushEventBlock(EventCode.HTTP_UPLOAD,
                PictureUtils.instance().compressFileToFile(picPath));
    }

    private void refresh() {
        // Ignored while a load or refresh is running; clearing isOver lets loads continue after
        // the reloaded first page.
        if (isLoading || isRefreshing)
            return;
        listViewFooterView.setVisibility(View.GONE);
        isRefreshing = true;
        isOver = false;
        refreshData();
    }

    private void refreshData() {
        // Adds one emoji group to the shared list each time this runs.
        emojiconGroupList.add(new EaseEmojiconGroupEntity(R.drawable.ee_1,
                Arrays.asList(EaseDefaultEmojiconDatas.getData())));
        // The "refresh" tag comes back as the response's invoker and selects the branch in
        // onEventRunEnd that replaces the data.
        page = 1;
        EmptyInfoBean infoBean = new EmptyInfoBean();
        pushEventNoProgress(EventCode.HTTP_LISTALLFRIENDCIRCLE, CommonUtils.getParams(
                infoBean, ActionType.LISTALLFRIENDCIRCLE, "refresh", page, pageSize));
    }

    private void load() {
        // Does nothing while another list request runs or after the last page has arrived.
        if (isRefreshing || isLoading || isOver)
            return;
        isLoading = true;
        listViewFooterView.setVisibility(View.VISIBLE);
        loadingText.setVisibility(View.VISIBLE);
        noMoreText.setVisibility(View.GONE);
        isOver = false;
        getData();
    }

    /**
     * Requests the current page, tagged "load" so the response is appended rather than replacing
     * the data.
     */
    private void getData() {
        EmptyInfoBean infoBean = new EmptyInfoBean();
        pushEventNoProgress(EventCode.HTTP_LISTALLFRIENDCIRCLE, CommonUtils.getParams(
                infoBean, ActionType.LISTALLFRIENDCIRCLE, "load", page, pageSize));
    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        if (event.getEventCode() == EventCode.HTTP_LISTALLFRIENDCIRCLE) {
            // The guards and the spinner are reset before checking success, so a failed request
            // does not block later refreshes or loads.
            isRefreshing = false;
            isLoading = false;
            swipeRefreshLayout.setRefreshing(false);
            if (event.isSuccess()) {
                CircleBeanResponseParams params = (CircleBeanResponseParams) event
                        .getReturnParamAtIndex(0);
                if (params != null && params.getInfo() != null) {
                    if ("refresh".equals(params.getInvoker())) {
                        // After a refresh page goes from 1 to 2, ready for the first load.
                        page++;
                        circleList.clear();
                        adapter.updateData(params.getInfo());
                        // A short page marks the end: with pageSize 10, a response of 7 items sets
                        // isOver and shows the no-more text.
                        if (params.getInfo().size() < pageSize) {
                            isOver = true;
                            listViewFooterView.setVisibility(View.VISIBLE);
                            noMoreText.setVisibility(View.VISIBLE);
                            loadingText.setVisibility(View.GONE);
                        }
                        swipeRefreshLayout.setRefreshing(false);
                        adapter.notifyDataSetChanged();
                        isRefreshing = false;
                    } else if ("load".equals(params.getInvoker())) {
                        isLoading = false;
                        page++;
                        // Appends the new page; a full page hides the footer again until the next
                        // load.
                        adapter.addAll(params.getInfo());
                        if (params.getInfo().size() < pageSize) {
                            isOver = true;
                            listViewFooterView.setVisibility(View.VISIBLE);
                            noMoreText.setVisibility(View.VISIBLE);
                            loadingText.setVisibility(View.GONE);
                        } else
                            listViewFooterView.setVisibility(View.GONE);
                    }
                    // After each successful list response, the id of the first item in the adapter
                    // is saved under KEY_CIRCLE_ID.
                    List<CircleBean> temp = adapter.getData();
                    if (temp != null && temp.size() > 0) {
                        PreManager.putString(this, AppContext.KEY_CIRCLE_ID, temp.get(0).getId());
                    }
                } else {
                    // A response without info shows the no-more text as an empty state only when
                    // nothing is loaded yet; otherwise the footer is hidden.
                    if (circleList.size() <= 0)
                        showEmpty(true);
                    else
                        showEmpty(false);
                }
            } else {
                CommonUtils.showToast(event.getFailMessage());
            }
        } else if (event.getEventCode() == EventCode.HTTP_REMOVEMYFRIENDCIRCLE) {
            if (event.isSuccess()) {
                // Reloads from page 1 so the deleted post disappears.
                refresh();
            } else {
                CommonUtils.showToast(event.getFailMessage());
            }
        } else if (event.getEventCode() == EventCode.HTTP_REVERTEVALUATEFRIENDCIRCLE
                || event.getEventCode() == EventCode.HTTP_EVALUATEFRIENDCIRCLE) {
            if (event.isSuccess()) {
                edtSendMsg.setText("");
                emojiconMenu.setVisibility(View.GONE);
                if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
                    if (getCurrentFocus() != null)
                        ((InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE))
                                .hideSoftInputFromWindow(getCurrentFocus()
                                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                llExtend.setVisibility(View.GONE);
                // Reloads from page 1 so the new comment or reply shows in the feed.
                refresh();
            } else {
                CommonUtils.showToast(event.getFailMessage());
            }
        } else if (event.getEventCode() == EventCode.HTTP_UPLOAD) {
            if (event.isSuccess()) {
                UploadResponseParams params = (UploadResponseParams) event
                        .getReturnParamAtIndex(0);
                // Continues only when the first upload item has a non-empty URL; any other
                // successful response is silently ignored.
                if (params != null && params.getInfo() != null && !params.getInfo().isEmpty()
                        && !CommonUtils.isEmpty(((UploadBean) params.getInfo().get(0)).getUrl())) {
                    // 刷新用户背景
                    bgUrl = ((UploadBean) params.getInfo().get(0)).getUrl();
                    UpdateBgInfoBean bean = new UpdateBgInfoBean();
                    bean.setBg(((UploadBean) params.getInfo().get(0)).getUrl());
                    pushEventBlock(EventCode.HTTP_UPDATEBG,
                            CommonUtils.getParams(bean, ActionType.UPDATEBG));
                }

            } else {
                CommonUtils.showToast(event.getFailMessage());
            }
        } else if (event.getEventCode() == EventCode.HTTP_UPDATEBG) {
            if (event.isSuccess()) {
                // On success the new cover is shown and saved into the stored login user, so
                // initView loads it on the next visit.
                if (!CommonUtils.isEmpty(bgUrl)) {
                    ImageLoaderUtil.display(CommonUtils.dealUrl(bgUrl), ivBg);
                    if (loginBean != null) {
                        loginBean.setBg(bgUrl);
                        PreManager.put(getApplicationContext(),
                                "LOGIN_USER_KEY", loginBean);
                    }
                }
            } else {
                // A failed update drops the pending URL.
                bgUrl = "";
                CommonUtils.showToast(event.getFailMessage());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent date) {
        super.onActivityResult(requestCode, resultCode, date);
        // 新建亲友圈
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUESTCODE_NEWCIRCLE) {
                // 刷新列表
                refresh();
            }
        }
    }

    /**
     * Reuses the footer's no-more text as the empty-feed message; false hides the whole footer.
     */
    private void showEmpty(boolean show) {
        if (show) {
            listViewFooterView.setVisibility(View.VISIBLE);
            noMoreText.setVisibility(View.VISIBLE);
            loadingText.setVisibility(View.GONE);
        } else {
            listViewFooterView.setVisibility(View.GONE);
        }
    }
}
