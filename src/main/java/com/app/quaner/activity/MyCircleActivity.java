/*
 * Shows the signed-in user's own circle feed as a paged list under a profile header, and lets the
 * user comment, reply, delete posts, start a new post and change the header background. Every
 * server call goes out through pushEventNoProgress or pushEventBlock with an EventCode, and each
 * reply comes back through onEventRunEnd, which branches on that code. Listing has two modes:
 * refresh resets page to 1 and tags its request "refresh", while load asks for the current page
 * tagged "load". The isRefreshing, isLoading and isOver flags keep the two modes from overlapping
 * and stop loading once a short page arrives. Row positions are recorded as the list scrolls so
 * the title bar can fade in. A successful comment, reply, delete or new post each ends in a
 * refresh.
 */
package com.app.quaner.activity;

import android.app.Activity;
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
import com.app.quaner.adapter.MyCircleAdapter;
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

public class MyCircleActivity extends BaseActivity {

    /**
     * Footer row under the list that shows either the loading text or the no-more text; it stays
     * hidden until a load starts or the end of the feed is reached.
     */
    private View listViewFooterView;
    private TextView loadingText, noMoreText;

    /**
     * True from load() until a "load" response or a failure clears it; refresh() is refused while
     * it is set.
     */
    private boolean isLoading = false;
    /**
     * Set when a page comes back with fewer than pageSize items; load() does nothing while it is
     * set, and refresh() clears it.
     */
    private boolean isOver = false;
    /**
     * True from refresh() until the "refresh" response, an empty result or a failure; both
     * refresh() and load() are refused while it is set.
     */
    private boolean isRefreshing = false;
    private boolean isFirst = true;
    private int pageSize = 10;
    /**
     * Next page number to request. A refresh sends 1 and each successful response increments it,
     * so the first load after a refresh asks for page 2.
     */
    private int page = 1;

    private List<CircleBean> circleList = new ArrayList<>();

    @ViewInject(R.id.rl_face)
    private RelativeLayout rlFace;
    @ViewInject(R.id.srl_quanerlist)
    private SwipeRefreshLayout swipeRefreshLayout;

    @ViewInject(R.id.btn_send)
    private Button btnSend;
    @ViewInject(R.id.ll_circle_extend)
    private LinearLayout llExtend;
    @ViewInject(R.id.et_sendmessage)
    private EditText edtSendMsg;

    @ViewInject(R.id.emojicon)
    protected EaseEmojiconMenuBase emojiconMenu;
    @ViewInject(R.id.lv_circle)
    private ListView lvCircle;

    private List<EaseEmojiconGroupEntity> emojiconGroupList = new ArrayList<>();

    private int screenWidth;

    private MyCircleAdapter adapter;

    private StringBuffer sb = new StringBuffer();
    private LoginOrRegisterResponseInfoBean loginBean;

    private ImageView ivBg;
    private ImageView ivHead;
    private TextView tvName;
    private TextView tvSign;
    private int headHeight;

    /**
     * Chooses what the send button posts. TYPE_HUIFU sends a reply through refInfoBean and
     * TYPE_PINGLUN sends a comment through efInfoBean; it stays empty until an adapter callback
     * sets it.
     */
    private String type = "";
    public static final String TYPE_HUIFU = "huifu";
    public static final String TYPE_PINGLUN = "pinglun";
    /**
     * Request beans reused for every send. The adapter callbacks overwrite their ids, and the
     * content is filled in just before each request.
     */
    private EvaluateFriendCircleInfoBean efInfoBean = new EvaluateFriendCircleInfoBean();
    private RevertEvaluateFriendCircleInfoBean refInfoBean = new RevertEvaluateFriendCircleInfoBean();

    /**
     * Maps a list position, with the header row at 0, to its ItemRecord. Entries are stored as
     * rows become the first visible child and are read back by getScrollY.
     */
    private SparseArray recordSp = new SparseArray(0);
    private int mCurrentFirstVisibleItem = 0;

    /**
     * Height and top offset of a row as last measured while it was the first visible child.
     */
    class ItemRecord {
        int height = 0;
        int top = 0;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the value is already in place when BaseActivity.onCreate
        // runs.
        fullWindow = true;
        super.onCreate(savedInstanceState);
        screenWidth = CommonUtils.getScreenWidth(this);
        loginBean = PreManager.get(getApplicationContext(), "LOGIN_USER_KEY", LoginOrRegisterResponseInfoBean.class);
        aspectX = 9998;
        aspectY = 9999;
        // refreshData runs before initView, so emojiconGroupList already holds one group when
        // initView passes it to the emoji menu. This first request does not set isRefreshing.
        refreshData();
        initView();
    }

    private static final int REQUESTCODE_NEWCIRCLE = 2;

    private void initView() {
        addBack(R.id.rl_back);
        setTitle("我的空间");
        // Profile header with background, avatar, name and signature, added as the list's header
        // row so it scrolls with the posts.
        View view = LayoutInflater.from(this).inflate(R.layout.mode_mycircle, null);
        ivBg = (ImageView) view.findViewById(R.id.iv_bg);
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) ivBg.getLayoutParams();
        // Makes the background a square the width of the screen, shifted up by a fifth of that
        // width; a 1080 px screen gives 1080 by 1080 with topMargin -216.
        params1.height = screenWidth;
        params1.width = screenWidth;
        params1.topMargin = (int) -(screenWidth * 0.2);
        ivBg.setLayoutParams(params1);
        ivHead = (ImageView) view.findViewById(R.id.iv_head);
        tvName = (TextView) view.findViewById(R.id.tv_name);
        tvSign = (TextView) view.findViewById(R.id.tv_sign);
        lvCircle.addHeaderView(view);
        if (loginBean != null) {
            tvName.setText(loginBean.getNickName());
            tvSign.setText(loginBean.getAutograph());
            if (!CommonUtils.isEmpty(loginBean.getPortraitUrl())) {
                // For ROLE_SVIP the portrait goes through glideRound3ToBg, and the view's image
                // itself is set to super_vip_logo.
                if(!CommonUtils.isEmpty(loginBean.getRoleName()) && loginBean.getRoleName().equals("ROLE_SVIP")){
                    GlideUtils.glideRound3ToBg(this, CommonUtils.dealUrl(loginBean.getPortraitUrl()), ivHead);
                    ivHead.setImageResource(R.drawable.super_vip_logo);
                }else{
                    GlideUtils.glideRound3(this, CommonUtils.dealUrl(loginBean.getPortraitUrl()), ivHead);
                }
            }
            // Uses the stored background URL when there is one, otherwise the bundled circle_bg
            // drawable.
            if (!CommonUtils.isEmpty(loginBean.getBg())) {
                ImageLoaderUtil.display(CommonUtils.dealUrl(loginBean.getBg()), ivBg);
            } else {
                Glide.with(this).load(R.drawable.circle_bg).into(ivBg);
            }
        }
        // Moves the top bar down by the status bar height so it sits below the status bar.
        RelativeLayout rlHeadbg = (RelativeLayout) findViewById(R.id.header_bg);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlHeadbg.getLayoutParams();
        params.topMargin = CommonUtils.getStatusBarHeight(this);
        rlHeadbg.setLayoutParams(params);
        setRightResource(R.drawable.icon_fabiao);

        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens NewCircleActivity; onActivityResult refreshes the list when it returns
                // RESULT_OK.
                Intent intent = new Intent(MyCircleActivity.this, NewCircleActivity.class);
                startActivityForResult(intent, REQUESTCODE_NEWCIRCLE);
            }
        });

        adapter = new MyCircleAdapter(this, circleList);
        // huifu and pingLun only arm type, fill the target ids and open the input bar; nothing is
        // sent until btnSend is pressed. delete sends the removal, and its success triggers a
        // refresh in onEventRunEnd.
        adapter.setListener(new MyCircleAdapter.UpdateListener() {
            @Override
            public void huifu(String fatherId, String targetId) {
                type = MyCircleActivity.TYPE_HUIFU;
                refInfoBean.setCircleId(fatherId);
                refInfoBean.setTargetId(targetId);
                llExtend.setVisibility(View.VISIBLE);
                edtSendMsg.setText("");
                edtSendMsg.setHint("回复");
            }

            @Override
            public void delete(String circleId) {
                CircleIdInfoBean bean = new CircleIdInfoBean();
                bean.setCircleId(circleId);
                pushEventNoProgress(EventCode.HTTP_REMOVEMYFRIENDCIRCLE, CommonUtils.getParams(bean, ActionType.REMOVEMYFRIENDCIRCLE));
            }

            @Override
            public void refreshUI() {
                refresh();
            }

            @Override
            public void pingLun(String circleId) {
                type = MyCircleActivity.TYPE_PINGLUN;
                efInfoBean.setCircleId(circleId);
                llExtend.setVisibility(View.VISIBLE);
                edtSendMsg.setText("");
                edtSendMsg.setHint("评论");
            }
        });
        lvCircle.setAdapter(adapter);
        // Any touch on the list closes the input bar and the keyboard. Returning false leaves the
        // event to the ListView, so scrolling and item clicks still work.
        lvCircle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                llExtend.setVisibility(View.GONE);
                if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN && getCurrentFocus() != null) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return false;
            }
        });
        // Footer is added once and hidden; load, the response handlers and showEmpty switch it and
        // its two texts.
        listViewFooterView = LayoutInflater.from(this).inflate(R.layout.mode_more, null);
        noMoreText = (TextView) listViewFooterView.findViewById(R.id.no_more);
        loadingText = (TextView) listViewFooterView.findViewById(R.id.load_more);
        lvCircle.addFooterView(listViewFooterView);
        listViewFooterView.setVisibility(View.GONE);

        // Title text and header background both start fully transparent (alpha 00), and onScroll
        // fades them in.
        setTitleTextColor(Color.parseColor("#00000000"));
        setHeaderBg(Color.parseColor("#00ffffff"));
        swipeRefreshLayout.setColorSchemeResources(R.color.color_main, R.color.color_main, R.color.color_main, R.color.color_main);
        lvCircle.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // State 0 is SCROLL_STATE_IDLE, so loading starts only when the list comes to
                // rest. getCount includes the header and footer rows, so the check passes once the
                // footer is visible. The size check keeps it from paging before any data has
                // arrived.
                if (scrollState == 0) {
                    if (lvCircle.getLastVisiblePosition() == lvCircle.getCount() - 1 && circleList.size() != 0) {
                        load();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                mCurrentFirstVisibleItem = firstVisibleItem;

                View firstView = view.getChildAt(0);

                if (null != firstView) {
                    // Stores the measured height and top of the first visible row under its
                    // position, reusing the existing record when there is one.
                    ItemRecord itemRecord  = (ItemRecord) recordSp.get(firstVisibleItem);
                    if (null == itemRecord)
                        itemRecord = new ItemRecord();
                    itemRecord.height = firstView.getHeight();
                    itemRecord.top = firstView.getTop();
                    recordSp.append(firstVisibleItem, itemRecord);

                    // No fade for the first 500 px of scroll, then 21 steps over the next 500 px,
                    // capped at 20. For example, a scroll of 850 gives h = 350, 350 / 500 * 21 =
                    // 14.7, so step 14; any h above about 476 gives step 20.
                    int h = getScrollY() - 500;
                    if (h < 0)
                        h = 0;
                    int stepCount = (int) (h / 500f * 21);
                    if (stepCount > 20)
                        stepCount = 20;

                    // The transparentCode entry at stepCount is placed before the six colour
                    // digits; the title text uses the same index, so both fade together.
                    setHeaderBg(Color.parseColor("#"+ AppContext.transparentCode[stepCount]+"ffffff"));
                    setTitleTextColor(Color.parseColor("#"+ AppContext.transparentCode[stepCount]+"000000"));
                }
            }
        });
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
                // Rebuilds the text from the field's current content with the emoji text appended
                // at the end.
                sb = new StringBuffer(edtSendMsg.getText().toString());
                sb.append(emojicon.getEmojiText());
                edtSendMsg.setText(sb.toString());
            }

            @Override
            public void onDeleteImageClicked() {
                // Removes one character by sending a KEYCODE_DEL event with action 0 (ACTION_DOWN)
                // to the field. Nothing is sent when the field is empty.
                if (!TextUtils.isEmpty(edtSendMsg.getText())) {
                    KeyEvent event = new KeyEvent(0, 0, 0,
                            KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                            KeyEvent.KEYCODE_ENDCALL);
                    edtSendMsg.dispatchKeyEvent(event);
                }
            }
        });
        // Toggles the emoji panel. Opening it hides the keyboard and clears focus from the field,
        // so the focus listener below does not close the panel again.
        rlFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN && getCurrentFocus() != null) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(MyCircleActivity.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(
                            getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                if (emojiconMenu.getVisibility() == View.VISIBLE) {
                    emojiconMenu.setVisibility(View.GONE);
                } else {
                    emojiconMenu.setVisibility(View.VISIBLE);
                    edtSendMsg.clearFocus();
                }
            }
        });
        // Focusing the field closes the emoji panel, so the keyboard and the panel are not both on
        // screen.
        edtSendMsg.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (emojiconMenu.getVisibility() == View.VISIBLE) {
                        emojiconMenu.setVisibility(View.GONE);
                    }
                }
            }
        });
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = edtSendMsg.getText().toString();
                // Empty input only shows a toast; nothing is sent and the input bar stays open.
                if (CommonUtils.isEmpty(content)) {
                    CommonUtils.showToast("请输入内容");
                } else {
                    if (MyCircleActivity.TYPE_HUIFU.equals(type)) {//回复
                        if (CommonUtils.isEmpty(refInfoBean.getCircleId())
                                || CommonUtils.isEmpty(refInfoBean.getTargetId())) {
                            CommonUtils.showToast("数据有误");
                            return;
                        } else {
                            // Content is sent Base64-encoded from its bytes in the platform
                            // default charset.
                            refInfoBean.setContent(Base64.encode(content.getBytes()));
                            pushEventNoProgress(EventCode.HTTP_REVERTEVALUATEFRIENDCIRCLE, CommonUtils.getParams(refInfoBean, ActionType.REVERTEVALUATEFRIENDCIRCLE));
                        }
                    } else if (MyCircleActivity.TYPE_PINGLUN.equals(type)) {//评论
                        if (CommonUtils.isEmpty(efInfoBean.getCircleId())) {
                            CommonUtils.showToast("数据有误");
                            return;
                        } else {
                            efInfoBean.setContent(Base64.encode(content.getBytes()));
                            pushEventNoProgress(EventCode.HTTP_EVALUATEFRIENDCIRCLE, CommonUtils.getParams(efInfoBean, ActionType.EVALUATEFRIENDCIRCLE));
                        }
                    }
                    // This cleanup also runs when type matches neither mode, which closes the bar
                    // without sending anything.
                    edtSendMsg.setText("");
                    emojiconMenu.setVisibility(View.GONE);
                    if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN && getCurrentFocus() != null) {
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(MyCircleActivity.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(
                                getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    llExtend.setVisibility(View.GONE);
                }
            }
        });
        ivBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dialog is created on the first tap and reused, with its listener set again each
                // time. The album or camera choice hands the picked image to returnPicpath.
                if (picDialog == null) {
                    picDialog = new ChangeHeadDialog(MyCircleActivity.this);
                }
                picDialog.setListener(new ChangeHeadDialog.ChangeHeadDialogListener() {
                    @Override
                    public void pic() {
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

    private ChangeHeadDialog picDialog;

    /**
     * 获取ListView滚动的距离
     *
     * @return ListView滚动的距离
     */
    private int getScrollY() {
        // Sums the recorded heights of every position above the first visible one, skipping
        // positions with no record, then subtracts the first visible row's top, which is zero or
        // negative. For example, heights 600 and 200 with row 2 at top -50 give 800 - (-50) = 850.
        int height = 0;
        for (int i = 0; i < mCurrentFirstVisibleItem; i++) {
            ItemRecord itemRecord = (ItemRecord) recordSp.get(i);
            if (null != itemRecord) { // 当item不为空时 叠加总高度
                height = height + itemRecord.height;
            }
        }

        ItemRecord itemRecord = (ItemRecord) recordSp.get(mCurrentFirstVisibleItem);

        // A position with no record counts as top 0.
        if (null == itemRecord)
            itemRecord = new ItemRecord();

        return height - itemRecord.top;
    }

    private void refresh() {
        // Skipped while a load or refresh is pending, so repeated pulls or several delete results
        // do not stack requests.
        if (!isLoading && !isRefreshing) {
            listViewFooterView.setVisibility(View.GONE);
            isRefreshing = true;
            isOver = false;
            refreshData();
        }
    }

    private void refreshData() {
        // Appends a default emoji group to emojiconGroupList on every call.
        emojiconGroupList.add(new EaseEmojiconGroupEntity(R.drawable.ee_1, Arrays.asList(EaseDefaultEmojiconDatas.getData())));
        page = 1;
        EmptyInfoBean bean = new EmptyInfoBean();
        // The "refresh" tag comes back as the response's invoker, which tells onEventRunEnd to
        // replace the list instead of appending to it.
        pushEventNoProgress(EventCode.HTTP_LISTMYFRIENDCIRCLE, CommonUtils.getParams(bean, ActionType.LISTMYFRIENDCIRCLE, "refresh", page, pageSize));
    }

    private void load() {
        // No paging during a refresh, a pending load, or after the end has been reached.
        if (!isRefreshing && !isLoading && !isOver) {
            isLoading = true;
            listViewFooterView.setVisibility(View.VISIBLE);
            loadingText.setVisibility(View.VISIBLE);
            noMoreText.setVisibility(View.GONE);
            isOver = false;
            getData();
        }
    }

    private void getData() {
        EmptyInfoBean bean = new EmptyInfoBean();
        // Requests the current page tagged "load", so the response is appended.
        pushEventNoProgress(EventCode.HTTP_LISTMYFRIENDCIRCLE, CommonUtils.getParams(bean, ActionType.LISTMYFRIENDCIRCLE, "load", page, pageSize));
    }

    private String bgUrl;

    @Override
    protected void returnPicpath(int requestCode, String cameraImagePath) {
        super.returnPicpath(requestCode, cameraImagePath);
        // The picked image is compressed to a file and uploaded as a blocking event; the flow
        // continues in onEventRunEnd under HTTP_UPLOAD.
        String path = PictureUtils.instance().compressFileToFile(cameraImagePath).getPath();
        pushEventBlock(EventCode.HTTP_UPLOAD, path);
    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        if (event.getEventCode() == EventCode.HTTP_LISTMYFRIENDCIRCLE) {
            if (event.isSuccess()) {
                CircleBeanResponseParams params2 = (CircleBeanResponseParams) event.getReturnParamAtIndex(0);
                if (params2 != null && params2.getInfo() != null) {
                    // Refresh result: the list is cleared and replaced, and page goes from 1 to 2.
                    if ("refresh".equals(params2.getInvoker())) {
                        page++;
                        circleList.clear();
                        adapter.updateData(params2.getInfo());
                        // Fewer than pageSize (10) items marks the end. For example, 7 items sets
                        // isOver and shows the no-more footer.
                        if (params2.getInfo().size() < pageSize) {
                            isOver = true;
                            listViewFooterView.setVisibility(View.VISIBLE);
                            noMoreText.setVisibility(View.VISIBLE);
                            loadingText.setVisibility(View.GONE);
                        }
                        // Stops the pull spinner and clears isRefreshing so later pulls and loads
                        // are accepted.
                        swipeRefreshLayout.setRefreshing(false);
                        adapter.notifyDataSetChanged();
                        isRefreshing = false;
                    } else if ("load".equals(params2.getInvoker())) {
                        // Load result: rows are appended. A full page hides the footer again,
                        // while a short page marks the end.
                        isLoading = false;
                        page++;
                        adapter.addAll(params2.getInfo());
                        if (params2.getInfo().size() < pageSize) {
                            isOver = true;
                            listViewFooterView.setVisibility(View.VISIBLE);
                            noMoreText.setVisibility(View.VISIBLE);
                            loadingText.setVisibility(View.GONE);
                        } else {
                            listViewFooterView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // A null result or null info clears both flags; the footer shows the no-more
                    // text only when the list is empty.
                    isRefreshing = false;
                    isLoading = false;
                    swipeRefreshLayout.setRefreshing(false);
                    if (circleList.size() <= 0) {
                        showEmpty(true);
                    } else {
                        showEmpty(false);
                    }
                }
            } else {
                // On failure both flags are reset so the next pull or scroll can retry.
                isRefreshing = false;
                isLoading = false;
                swipeRefreshLayout.setRefreshing(false);
                listViewFooterView.setVisibility(View.GONE);
                CommonUtils.showToast(event.getFailMessage());
            }
        } else if (event.getEventCode() == EventCode.HTTP_REMOVEMYFRIENDCIRCLE) {
            if (event.isSuccess()) {
                // The post is gone on the server, so the list is reloaded from page 1.
                refresh();
            } else {
                CommonUtils.showToast(event.getFailMessage());
            }
        } else if (event.getEventCode() == EventCode.HTTP_REVERTEVALUATEFRIENDCIRCLE
                || event.getEventCode() == EventCode.HTTP_EVALUATEFRIENDCIRCLE) {//评论或回复
            if (event.isSuccess()) {
                // Closes the input bar and keyboard, then refreshes so the new comment or reply
                // appears.
                edtSendMsg.setText("");
                emojiconMenu.setVisibility(View.GONE);
                if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN && getCurrentFocus() != null) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(MyCircleActivity.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(
                            getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                llExtend.setVisibility(View.GONE);
                refresh();
            } else {
                CommonUtils.showToast(event.getFailMessage());
            }
        } else if (event.getEventCode() == EventCode.HTTP_UPLOAD) {
            if (event.isSuccess()) {
                UploadResponseParams params = (UploadResponseParams) event.getReturnParamAtIndex(0);
                // Takes the first uploaded URL, keeps it in bgUrl and asks the server to store it
                // as the background; the HTTP_UPDATEBG branch finishes the change.
                if (params != null && !CommonUtils.isEmpty(params.getInfo().get(0).getUrl())) {
                    bgUrl = params.getInfo().get(0).getUrl();
                    UpdateBgInfoBean bean = new UpdateBgInfoBean();
                    bean.setBg(params.getInfo().get(0).getUrl());
                    pushEventBlock(EventCode.HTTP_UPDATEBG, CommonUtils.getParams(bean, ActionType.UPDATEBG));
                }
            } else {
                CommonUtils.showToast(event.getFailMessage());
            }
        } else if (event.getEventCode() == EventCode.HTTP_UPDATEBG) {
            if (event.isSuccess()) {
                // Shows the new background and saves it into the stored login bean under
                // LOGIN_USER_KEY, so initView reads it the next time the screen opens.
                if (!CommonUtils.isEmpty(bgUrl)) {
                    ImageLoaderUtil.display(CommonUtils.dealUrl(bgUrl), ivBg);
                    loginBean.setBg(bgUrl);
                    PreManager.put(getApplicationContext(), "LOGIN_USER_KEY", loginBean);
                }
            } else {
                // On failure bgUrl is cleared and the old background stays on screen.
                bgUrl = "";
                CommonUtils.showToast(event.getFailMessage());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // A new post was saved, so the list is reloaded to include it.
            if (requestCode == REQUESTCODE_NEWCIRCLE) {
                refresh();
            }
        }
    }

    /**
     * true shows the footer with the no-more text; false hides the whole footer.
     */
    private void showEmpty(boolean isManual) {
        if (isManual) {
            listViewFooterView.setVisibility(View.VISIBLE);
            noMoreText.setVisibility(View.VISIBLE);
            loadingText.setVisibility(View.GONE);
        } else {
            listViewFooterView.setVisibility(View.GONE);
        }
    }
}
