/*
 * Shows one contact's post feed as a pull-to-refresh, page-by-page list under a profile header,
 * and lets the viewer comment on posts, reply to comments and delete posts. When started with a
 * KEY_DATA contact, onCreate runs getBg, refreshData and initView at once. When started with a
 * FRIEND_INFO user, it first asks the server for that user's feed and address-list entry, and
 * onEventRunEnd then runs the same three steps once the entry arrives. List requests share the
 * page counter and the isLoading, isRefreshing and isOver flags, and their replies reach
 * onEventRunEnd tagged "refresh" or "load". Text typed in the bottom bar is Base64-encoded and
 * sent with whichever request bean the type field selects.
 */
package com.app.quaner.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import com.app.quaner.net.ActionType;
import com.app.quaner.net.AndroidEventManager;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.EventManager;
import com.app.quaner.net.request.CircleIdInfoBean;
import com.app.quaner.net.request.EvaluateFriendCircleInfoBean;
import com.app.quaner.net.request.GetUserInfoBean;
import com.app.quaner.net.request.MobileInfoBean;
import com.app.quaner.net.request.RevertEvaluateFriendCircleInfoBean;
import com.app.quaner.net.request.TargetIdInfoBean;
import com.app.quaner.net.response.CircleBean;
import com.app.quaner.net.response.CircleBeanResponseParams;
import com.app.quaner.net.response.ContactBean;
import com.app.quaner.net.response.GetAddressListSingleResponseBean;
import com.app.quaner.net.response.GetAddressListSingleResponseParam;
import com.app.quaner.net.response.LoginOrRegisterResponseInfoBean;
import com.app.quaner.net.response.LoginRegisterResponseParams;
import com.app.quaner.utils.Base64;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.ImageLoaderUtil;
import com.app.quaner.view.AddFriendAlertDialog;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 联系人生活圈
 */
public class FriendCircleActivity extends BaseActivity {

    public final static String KEY_DATA = "key_FriendCircleActivity_data";//获取联系人列表某个人信息的key
    public final static String FRIEND_INFO = "key_FriendCircleActivity_friend_info";//登录者的通讯录好友
    /**
     * Gets one profile header and one loading/no-more footer in initView, so positions seen by the
     * scroll code include the header row.
     */
    @ViewInject(R.id.lv_circle)
    private ListView lvCircle;
    @ViewInject(R.id.srl_quanerlist)
    private SwipeRefreshLayout swipeRefreshLayout;
    private View listViewFooterView;
    /**
     * True while a "load" page request is running; cleared when a "load" reply, a reply without
     * data or a failed list request is handled.
     */
    private boolean isLoading = false;
    /**
     * Set once a reply holds fewer than pageSize posts; it blocks further load calls until refresh
     * resets it.
     */
    private boolean isOver = false;
    /**
     * True from refresh until the "refresh" reply, a reply without data or a failure arrives; load
     * and refresh both do nothing while it is set.
     */
    private boolean isRefreshing = false;
    /**
     * Posts asked for per page; a reply shorter than this marks the end of the feed, e.g. 7 posts
     * when 10 were asked for.
     */
    private int pageSize = 10;
    /**
     * One-based number of the next page to request: refreshData resets it to 1 and each handled
     * list reply adds one, so after the first refresh reply the next load asks for page 2.
     */
    private int page = 1;
    private ImageView ivHead;
    private ImageView ivBg;
    private TextView tvName;
    private TextView tvSign;
    private MyCircleAdapter adapter;
    /**
     * Backing list handed to the adapter in initView; the refresh reply clears it before the
     * adapter takes the new posts, and the empty-reply branch reads its size to choose the footer
     * state.
     */
    private List<CircleBean> circleList = new ArrayList<CircleBean>();
    private int screenWidth;
    private TextView noMoreText;
    private TextView loadingText;
    @ViewInject(R.id.emojicon)
    protected EaseEmojiconMenuBase emojiconMenu;
    @ViewInject(R.id.ll_circle_extend)
    private LinearLayout llExtend;
    private List<EaseEmojiconGroupEntity> emojiconGroupList = new ArrayList<EaseEmojiconGroupEntity>();
    @ViewInject(R.id.et_sendmessage)
    private EditText edtSendMsg;
    /**
     * Rebuilt from the current text box content on each emoji click.
     */
    private StringBuffer sb = new StringBuffer();
    @ViewInject(R.id.btn_send)
    private Button btnSend;
    //回复/评论
    private String type = "";
    /**
     * Comment request reused across sends: pingLun stores the post id, and the send button adds
     * the encoded content.
     */
    private EvaluateFriendCircleInfoBean efInfoBean = new EvaluateFriendCircleInfoBean();
    /**
     * Reply request reused across sends: huifu stores the post id and the id being answered, and
     * the send button adds the encoded content.
     */
    private RevertEvaluateFriendCircleInfoBean refInfoBean = new RevertEvaluateFriendCircleInfoBean();
    private static final int REQUESTCODE_NEWCIRCLE = 2;
    /**
     * Last seen height and top of each list position, keyed by position; onScroll fills it and
     * getScrollY adds it up to estimate how far the list has scrolled.
     */
    private SparseArray recordSp = new SparseArray(0);
    /**
     * First visible position from the latest onScroll call; getScrollY sums recorded rows up to
     * this position.
     */
    private int mCurrentFirstVisibleItem = 0;
    @ViewInject(R.id.rl_face)
    private RelativeLayout rlFace;
    private int headHeight;
    private GetAddressListSingleResponseBean dataBean;
    /**
     * The two values type can hold; the send button compares against them to pick the reply or the
     * comment request.
     */
    public final static String TYPE_HUIFU = "huifu";
    public final static String TYPE_PINGLUN = "pinglun";

    /**
     * Set only when the screen is started with FRIEND_INFO; its id and mobile drive checkFriend.
     */
    private LoginOrRegisterResponseInfoBean friendInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        fullWindow = true;
        super.onCreate(savedInstanceState);
        // Whether FRIEND_INFO is present decides which start path runs; KEY_DATA is read only when
        // it is absent.
        Serializable serializableExtra = getIntent().getSerializableExtra(FRIEND_INFO);
        Log.e("TAG", "friend_id" + serializableExtra);
        screenWidth = CommonUtils.getScreenWidth(this);
        //联系人空间
        if (serializableExtra == null) {
            dataBean = (GetAddressListSingleResponseBean) getIntent().getSerializableExtra(KEY_DATA);
            // refreshData sends the first-page request; the reply handler in onEventRunEnd uses
            // the adapter and footer that initView creates.
            getBg();
            refreshData();
            initView();
        }
        //登录者的通讯录好友空间
        else {
            friendInfo = (LoginOrRegisterResponseInfoBean) serializableExtra;
            // Nothing is built here; the page is built when the address-list reply reaches
            // onEventRunEnd.
            checkFriend(friendInfo);
        }
    }

    /**
     * 查看空间
     */
    private void checkFriend(final LoginOrRegisterResponseInfoBean friend) {
        // Requests the friend's feed as an access check: on success this listener asks for the
        // friend's address-list entry by mobile, and that reply builds the page in onEventRunEnd.
        TargetIdInfoBean info = new TargetIdInfoBean();
        info.setTargetId(friend.getId());
        AndroidEventManager.getInstance().pushEventEx(EventCode.HTTP_LISTHISFRIENDCIRCLE, new EventManager.OnEventListener() {
            @Override
            public void onEventRunEnd(Event event) {
                if (event.isSuccess()) {
                    if (event.getEventCode() == EventCode.HTTP_LISTHISFRIENDCIRCLE) {
                        MobileInfoBean info = new MobileInfoBean();
                        info.setMobile(friend.getMobile());
                        pushEventNoProgress(EventCode.HTTP_GETADDRESSLISTSINGLE, CommonUtils.getParams(info, ActionType.GETADDRESSLISTSINGLE));
                    }
                } else {
                    Exception ex = event.getFailException();
                    // Only these two exact server messages open the add-friend dialog; any other
                    // failure message is shown as a toast and the screen stays empty.
                    if (ex != null
                            && (ex.getMessage().equals("你不在对方通讯录中") || ex.getMessage().equals("他不在你的通讯录中,不能查看"))) {
                        // The dialog is built once and reused, with the current friend set again
                        // before each show.
                        if (addFriednDialog == null) {
                            addFriednDialog = new AddFriendAlertDialog(FriendCircleActivity.this);
                            addFriednDialog.setListener(new AddFriendAlertDialog.Listener() {
                                @Override
                                public void cancel() {
                                    // Declining closes the screen, since without access there is
                                    // nothing to show.
                                    finish();
                                }

                                @Override
                                public void add() {
                                    // Accepting sends the same address-list request as the success
                                    // path, so the page is built from its reply.
                                    MobileInfoBean info = new MobileInfoBean();
                                    info.setMobile(friend.getMobile());
                                    pushEventNoProgress(EventCode.HTTP_GETADDRESSLISTSINGLE, CommonUtils.getParams(info, ActionType.GETADDRESSLISTSINGLE));
                                }
                            });
                        }
                        addFriednDialog.setFriednInfo(friend);
                        addFriednDialog.show();
                    } else if (ex != null) CommonUtils.showToast(ex.getMessage());
                }

            }
        }, CommonUtils.getParams(info, ActionType.LISTHISFRIENDCIRCLE));
    }


    /**
     * Looks up the contact's user record by hx username and, if the record has a background image,
     * shows it in ivBg, which initView creates right after this call in both start paths; without
     * dataBean nothing is sent.
     */
    private void getBg() {
        //如果有数据
        if (dataBean != null) {
            GetUserInfoBean info = new GetUserInfoBean();
            info.setHxId(dataBean.getHxUsername());
            AndroidEventManager.getInstance().pushEventEx(EventCode.HTTP_GETUSERBYID
                    , new EventManager.OnEventListener() {
                @Override
                public void onEventRunEnd(Event event) {
                    if (event.isSuccess()) {
                        if (event.getEventCode() == EventCode.HTTP_GETUSERBYID) {
                            LoginRegisterResponseParams params = (LoginRegisterResponseParams) event.getReturnParamAtIndex(0);
                            // Only the first user record is used; an empty or missing list leaves
                            // the default background.
                            if (params != null && params.getInfo() != null && !params.getInfo().isEmpty() && params.getInfo().get(0) != null) {
                                if (!CommonUtils.isEmpty(params.getInfo().get(0).getBg()))
                                    ImageLoaderUtil.display(CommonUtils.dealUrl(params.getInfo().get(0).getBg()), ivBg);
                            }
                        }
                    } else {
                        Exception ex = event.getFailException();
                        if (ex != null) CommonUtils.showToast(ex.getMessage());
                    }
                }
            }, CommonUtils.getParams(info, ActionType.GETUSERBYID));
        }
    }


    /**
     * Builds the header, adapter, footer and every listener; each start path calls it after getBg
     * and refreshData.
     */
    private void initView() {
        addBack(R.id.rl_back);
        // The profile header is inflated without a parent and added as the list header, so it
        // scrolls away with the posts.
        View view = LayoutInflater.from(this).inflate(R.layout.mode_mycircle, null);
        ivBg = view.findViewById(R.id.iv_bg);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ivBg.getLayoutParams();
        lp.height = screenWidth;
        lp.width = screenWidth;
        // Square background one screen wide, pulled up by a fifth of its size; a width of 1080
        // gives a 1080x1080 image with topMargin -216.
        lp.topMargin = (int) -(screenWidth * 0.2);
        ivBg.setLayoutParams(lp);
        ivHead = view.findViewById(R.id.iv_head);
        tvName = view.findViewById(R.id.tv_name);
        tvSign = view.findViewById(R.id.tv_sign);
        lvCircle.addHeaderView(view);
        //如果有数据
        if (dataBean != null) {
            tvName.setText(dataBean.getNickName());
            setTitle(dataBean.getName() + "的空间");
            tvSign.setText(dataBean.getAutograph());
            if (!CommonUtils.isEmpty(dataBean.getPortraitUrl())) {
                ImageLoaderUtil.display(CommonUtils.dealUrl(dataBean.getPortraitUrl()), ivHead);
            }
        }
        ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactBean info = new ContactBean();
                // The detail screen is opened with a contact bean that carries only the mobile
                // number.
                info.setMobile(dataBean.getMobile());
                Intent intent=new Intent(FriendCircleActivity.this,ContactDetailActivity.class);
                intent.putExtra("key_ContactDetailActivity_data",info);
                startActivity(intent);
            }
        });
        adapter = new MyCircleAdapter(this, circleList);
        adapter.setListener(new MyCircleAdapter.UpdateListener() {
            @Override
            public void refreshUI() {
                refresh();
            }

            @Override
            public void pingLun(String circleId) {
                // Stores the target post and opens the input bar; the send button reads type to
                // know which request to build.
                type = TYPE_PINGLUN;
                efInfoBean.setCircleId(circleId);
                llExtend.setVisibility(View.VISIBLE);
                edtSendMsg.setText("");
                edtSendMsg.setHint("评论");
            }

            @Override
            public void huifu(String circleId,String targetId) {
                // Stores the post and the id being answered, then opens the input bar in reply
                // mode.
                type = TYPE_HUIFU;
                refInfoBean.setCircleId(circleId);
                refInfoBean.setTargetId(targetId);
                llExtend.setVisibility(View.VISIBLE);
                edtSendMsg.setText("");
                edtSendMsg.setHint("回复");
            }

            @Override
            public void delete(String circleId) {
                CircleIdInfoBean info = new CircleIdInfoBean();
                info.setCircleId(circleId);
                // A successful delete is answered by refresh in onEventRunEnd.
                pushEventNoProgress(EventCode.HTTP_REMOVEMYFRIENDCIRCLE, CommonUtils.getParams(info, ActionType.REMOVEMYFRIENDCIRCLE));
            }
        });
        lvCircle.setAdapter(adapter);
        lvCircle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Any touch on the list closes the input bar and keyboard; returning false lets
                // the list still scroll and take clicks.
                llExtend.setVisibility(View.GONE);
                //隐藏键盘
                if (FriendCircleActivity.this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
                    if (FriendCircleActivity.this.getCurrentFocus() != null)
                        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(FriendCircleActivity.this.getCurrentFocus()
                                        .getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return false;
            }
        });
        //实例化底部布局
        listViewFooterView = LayoutInflater.from(this).inflate(R.layout.mode_more, null);
        noMoreText = listViewFooterView.findViewById(R.id.no_more);
        loadingText = listViewFooterView.findViewById(R.id.load_more);
        //添加底部视图
        lvCircle.addFooterView(listViewFooterView);
        //因为底部视图已经添加了，所以应该隐藏起来，当需要时再显示
        listViewFooterView.setVisibility(View.GONE);

        // Title and header start fully transparent (alpha 00) and fade in as onScroll computes a
        // new alpha.
        setTitleTextColor(Color.parseColor("#00000000"));
        setHeaderBg(Color.parseColor("#00ffffff"));
        swipeRefreshLayout.setColorSchemeResources(R.color.color_main,
                R.color.color_main, R.color.color_main,
                R.color.color_main);

        lvCircle.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // State 0 is SCROLL_STATE_IDLE, so paging is checked only when scrolling stops;
                // getCount includes header and footer, so the check fires when the footer is
                // visible, and an empty feed never pages.
                if (i == 0) {
                    //如果滚到最后
                    if (lvCircle.getLastVisiblePosition() == lvCircle.getCount() - 1 && circleList.size() != 0) {
                        load();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 保存当前第一个可见的位置
                mCurrentFirstVisibleItem = firstVisibleItem;
                // The first child view belongs to firstVisibleItem; its height and top are stored
                // under that position for getScrollY.
                View firstView = absListView.getChildAt(0);
                if (null != firstView) {
                    ItemRecord itemRecord = (ItemRecord) recordSp.get(firstVisibleItem);
                    if (null == itemRecord) {
                        itemRecord = new ItemRecord();
                    }
                    itemRecord.height = firstView.getHeight();
                    itemRecord.top = firstView.getTop();
                    recordSp.append(firstVisibleItem, itemRecord);
                    // 滚动超过500像素后，标题栏在接下来的500像素内逐渐变为不透明
                    float scrollHeight = getScrollY() - 500f;
                    scrollHeight = scrollHeight < 0 ? 0f : scrollHeight;
                    float fl = scrollHeight / 500;
                    // E.g. scrolled 750 px gives 250 / 500 = 0.5 and index 10; 1000 px gives 21,
                    // clamped to 20; anything under 500 px stays at index 0.
                    int transparentCodeIndex = (int) (fl * 21);
                    if (transparentCodeIndex > 20)
                        transparentCodeIndex = 20;
                    // The chosen transparentCode entry becomes the alpha byte in front of white
                    // for the header and black for the title.
                    setHeaderBg(Color.parseColor("#" + AppContext.transparentCode[transparentCodeIndex] + "ffffff"));
                    setTitleTextColor(Color.parseColor("#" + AppContext.transparentCode[transparentCodeIndex] + "000000"));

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
                // The emoji text goes at the end of the current text, not at the cursor.
                sb = new StringBuffer(edtSendMsg.getText().toString());
                sb.append(emojicon.getEmojiText());
                edtSendMsg.setText(sb.toString());
            }

            @Override
            public void onDeleteImageClicked() {
                if (!TextUtils.isEmpty(edtSendMsg.getText())) {
                    // Sends an ACTION_DOWN of key code 67 (KEYCODE_DEL) to the box, so one
                    // character before the cursor is removed as from a keyboard.
                    KeyEvent event = new KeyEvent(0L, 0L, 0, 67, 0, 0, 0, 0, 6);
                    edtSendMsg.dispatchKeyEvent(event);
                }
            }
        });

        // Toggles the emoji panel after hiding the keyboard; clearing focus when the panel opens
        // lets a later tap on the box regain focus, which the focus listener uses to hide the
        // panel.
        rlFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //隐藏键盘
                if (FriendCircleActivity.this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
                    if (FriendCircleActivity.this.getCurrentFocus() != null)
                        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(FriendCircleActivity.this.getCurrentFocus()
                                        .getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                }

                if (emojiconMenu.getVisibility() == View.VISIBLE) {
                    emojiconMenu.setVisibility(View.GONE);
                } else {
                    emojiconMenu.setVisibility(View.VISIBLE);
                    edtSendMsg.clearFocus();
                }
            }
        });

        edtSendMsg.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    //输入框获得焦点时隐藏表情盘
                    if (emojiconMenu.getVisibility() == View.VISIBLE) {
                        emojiconMenu.setVisibility(View.GONE);
                    }
                }
            }
        });

        btnSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Empty text stops here; otherwise type selects the reply or comment request, each
                // checked for its ids before sending.
                String content = edtSendMsg.getText().toString();
                if (CommonUtils.isEmpty(content)) {
                    CommonUtils.showToast("请输入内容");
                    return;
                }
                if (TYPE_HUIFU.equals(type)) {
                    if (CommonUtils.isEmpty(refInfoBean.getCircleId()) || CommonUtils.isEmpty(refInfoBean.getTargetId())) {
                        CommonUtils.showToast("数据有误");
                        return;
                    }
                    // Content is sent Base64-encoded from the text's bytes in the platform default
                    // charset.
                    refInfoBean.setContent(Base64.encode(content.getBytes()));
                    pushEventNoProgress(EventCode.HTTP_REVERTEVALUATEFRIENDCIRCLE, CommonUtils.getParams(refInfoBean, ActionType.REVERTEVALUATEFRIENDCIRCLE));
                } else if (TYPE_PINGLUN.equals(type)) {
                    if (CommonUtils.isEmpty(efInfoBean.getCircleId())) {
                        CommonUtils.showToast("数据有误");
                        return;
                    }
                    efInfoBean.setContent(Base64.encode(content.getBytes()));
                    pushEventNoProgress(EventCode.HTTP_EVALUATEFRIENDCIRCLE, CommonUtils.getParams(efInfoBean, ActionType.EVALUATEFRIENDCIRCLE));
                }

                // Input is cleared and the bar closed right after sending, before any reply; if
                // type holds neither value nothing is sent but the bar still closes.
                edtSendMsg.setText("");
                emojiconMenu.setVisibility(View.GONE);
                if (FriendCircleActivity.this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
                    if (FriendCircleActivity.this.getCurrentFocus() != null)
                        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(FriendCircleActivity.this.getCurrentFocus()
                                        .getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                }
                llExtend.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Height and top of one list row, as measured the last time it was the first visible row.
     */
    class ItemRecord {
        int height = 0;
        int top = 0;
    }

    /**
     * Estimates pixels scrolled as the recorded heights of rows above the first visible one minus
     * that row's top; e.g. rows 0 and 1 of 400 and 300 px with row 2 first at top -50 give 700 +
     * 50 = 750. Rows never recorded count as 0.
     */
    private int getScrollY() {
        int height = 0;
        for (int i = 0; i < mCurrentFirstVisibleItem; i++) {
            ItemRecord itemRecord = (ItemRecord) recordSp.get(i);
            if (null != itemRecord) {
                height += itemRecord.height;
            }
        }
        ItemRecord itemRecord = (ItemRecord) recordSp.get(mCurrentFirstVisibleItem);
        if (null == itemRecord) {
            itemRecord = new ItemRecord();
        }
        return height - itemRecord.top;
    }


    /**
     * Restarts the feed from page 1 unless a page or refresh request is running; the footer is
     * hidden and isOver reset so paging can resume.
     */
    private void refresh() {
        if (!isLoading && !isRefreshing) {
            listViewFooterView.setVisibility(View.GONE);
            isRefreshing = true;
            isOver = false;
            refreshData();
        }
    }

    /**
     * Also runs at startup, where isRefreshing is still false. It adds the default emoji group to
     * the list that initView hands to the emoji menu, resets page to 1 and asks for that page
     * tagged "refresh".
     */
    private void refreshData() {
        EaseEmojiconGroupEntity emojiconGroupEntity = new EaseEmojiconGroupEntity(
                R.drawable.ee_1, Arrays.asList(EaseDefaultEmojiconDatas.getData()));
        emojiconGroupList.add(emojiconGroupEntity);
        page = 1;
        //如果有数据
        if (dataBean != null) {
            TargetIdInfoBean info = new TargetIdInfoBean();
            info.setTargetId(dataBean.getId());
            pushEventNoProgress(EventCode.HTTP_LISTHISFRIENDCIRCLE, CommonUtils.getParams(
                    info, ActionType.LISTHISFRIENDCIRCLE, "refresh", page, pageSize));
        }

    }

    private void load() {
        // Only one page request can be in flight at a time, and none once the end is reached.
        // isLoading is cleared when a list reply arrives or the request fails.
        if (!isRefreshing && !isLoading && !isOver) {
            isLoading = true;
            listViewFooterView.setVisibility(View.VISIBLE);
            loadingText.setVisibility(View.VISIBLE);
            noMoreText.setVisibility(View.GONE);
            isOver = false;
            getData();
        }
    }

    /**
     * Asks for the current page tagged "load"; page already points one past the last page
     * received.
     */
    private void getData() {
        //如果有数据
        if (dataBean != null) {
            TargetIdInfoBean info0 = new TargetIdInfoBean();
            info0.setTargetId(dataBean.getId());

            pushEventNoProgress(EventCode.HTTP_LISTHISFRIENDCIRCLE, CommonUtils.getParams(
                    info0, ActionType.LISTHISFRIENDCIRCLE, "load", page, pageSize));
        }
    }

    private AddFriendAlertDialog addFriednDialog;

    /**
     * Handles finished events by code: list replies, post deletion, comment and reply sends, and
     * the address-list lookup used by the FRIEND_INFO start path.
     */
    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        if (event.getEventCode() == EventCode.HTTP_LISTHISFRIENDCIRCLE) {
            if (event.isSuccess()) {
                CircleBeanResponseParams params = (CircleBeanResponseParams) event.getReturnParamAtIndex(0);
                if (params != null && params.getInfo() != null) {
                    // Refresh reply: the list is replaced and page becomes 2; a short first page,
                    // e.g. 4 posts, shows the no-more footer at once.
                    if ("refresh".equals(params.getInvoker())) {
                        page++;
                        circleList.clear();
                        adapter.updateData(params.getInfo());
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
                        // Load reply: posts are appended, then the footer shows no-more for a
                        // short page or hides for a full one.
                        isLoading = false;
                        page++;
                        adapter.addAll(params.getInfo());
                        if (params.getInfo().size() < pageSize) {
                            isOver = true;
                            listViewFooterView.setVisibility(View.VISIBLE);
                            noMoreText.setVisibility(View.VISIBLE);
                            loadingText.setVisibility(View.GONE);
                        } else {
                            listViewFooterView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // A successful reply without data ends either request kind; the no-more footer
                    // shows only when no posts are held.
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
                // Failure clears both flags and the spinner, so a later refresh or load can run.
                isRefreshing = false;
                isLoading = false;
                swipeRefreshLayout.setRefreshing(false);
                CommonUtils.showToast(event.getFailMessage());
            }
        } else if (event.getEventCode() == EventCode.HTTP_REMOVEMYFRIENDCIRCLE) {
            if (event.isSuccess()) {
                // After a delete the feed is reloaded from page 1 to drop the removed post.
                refresh();
            } else {
                CommonUtils.showToast(event.getFailMessage());
            }
        } else if (event.getEventCode() == EventCode.HTTP_REVERTEVALUATEFRIENDCIRCLE ||
                event.getEventCode() == EventCode.HTTP_EVALUATEFRIENDCIRCLE) {
            if (event.isSuccess()) {
                // Success repeats the send button's input cleanup and reloads the feed so the new
                // comment or reply appears.
                edtSendMsg.setText("");
                emojiconMenu.setVisibility(View.GONE);
                if (FriendCircleActivity.this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
                    if (FriendCircleActivity.this.getCurrentFocus() != null)
                        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(FriendCircleActivity.this.getCurrentFocus()
                                        .getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                }
                llExtend.setVisibility(View.GONE);
                refresh();
            } else {
                CommonUtils.showToast(event.getFailMessage());
            }
        }
        //获取好友的通讯录信息后加载其空间
        if (event.getEventCode() == EventCode.HTTP_GETADDRESSLISTSINGLE) {
            // A failure with this exact message closes the screen.
            Exception ex = event.getFailException();
            if (ex != null
                    && ex.getMessage().equals("你不在对方的通讯录中")) {
                finish();
            }
            GetAddressListSingleResponseParam returnParam
                    = (GetAddressListSingleResponseParam)
                    event.getReturnParamAtIndex(0);
            // The first entry becomes dataBean, and the page is built in the same order as the
            // KEY_DATA start path.
            if (returnParam != null && returnParam.getInfo() != null && !returnParam.getInfo().isEmpty() && returnParam.getInfo().get(0) != null) {
                dataBean = returnParam.getInfo().get(0);
                getBg();
                refreshData();
                initView();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return for request code 2 reloads the feed.
        if (resultCode == RESULT_OK && requestCode == REQUESTCODE_NEWCIRCLE) {
            refresh();
        }
    }

    /**
     * true shows the footer with the no-more text and hides the loading text; false hides the
     * whole footer.
     */
    private void showEmpty(boolean b) {
        if (b) {
            listViewFooterView.setVisibility(View.VISIBLE);
            noMoreText.setVisibility(View.VISIBLE);
            loadingText.setVisibility(View.GONE);
        } else {
            listViewFooterView.setVisibility(View.GONE);
        }
    }
}
