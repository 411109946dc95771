/*
 * Hosts turn-by-turn driving guidance. onCreate registers the activity in
 * MyNewChatFragment.activityList and reads the start node from the intent extras. When a node is
 * present, it asks the navigation SDK's route guide manager for its view and inserts that view
 * above the status text. Guidance ends through the SDK's end callback or the exit button, and both
 * call finish. onDestroy then unregisters the activity and stops cruising if it had started.
 */
package com.app.quaner.daohang;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.activity.MyNewChatFragment;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.baidu.navisdk.adapter.IBNRouteGuideManager;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 驾车导航：算路成功后由地图页打开，起点在 "routePlanNode" 里。
 * It stays in MyNewChatFragment.activityList while open, so the map page does not open it twice.
 */
public class DaoHangActivity extends BaseActivity {

    @ViewInject(R.id.tv_navi_state)
    private TextView tvNaviState;
    @ViewInject(R.id.btn_exit_navi)
    private Button btnExitNavi;

    private BNRoutePlanNode startNode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added before anything else runs. The remove in onDestroy is its only counterpart, so the
        // two calls must stay paired.
        MyNewChatFragment.activityList.add(this);
        setTitle("导航");
        addBack(R.id.rl_back);
        setStatusBarTintResource(R.color.color_banner);
        if (getIntent().getExtras() != null) {
            // getParcelable returns null when the key is absent, so startNode stays null, no guide
            // view is built, and the label reports that there is no route.
            startNode = getIntent().getExtras().getParcelable("routePlanNode");
        }
        if (startNode != null) {
            View guide = BaiduNaviManagerFactory.getRouteGuideManager().onCreate(this, new IBNRouteGuideManager.OnNavigationListener() {
                @Override
                public void onNaviGuideEnd() {
                    // Finishing here also runs onDestroy, which does the list and cruise cleanup.
                    finish();
                }
            });
            if (guide != null) {
                ViewGroup parent = (ViewGroup) tvNaviState.getParent();
                // Inserting at tvNaviState's index places the guide view just above the label.
                // Height 0 with weight 1 lets it take the space the other children leave.
                parent.addView(guide, parent.indexOfChild(tvNaviState), new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            }
        }
        // Set on both paths, so the label always shows whether guidance started.
        tvNaviState.setText(startNode == null ? "没有可用的路线" : "正在导航");
        btnExitNavi.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_exit_navi) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy so the map page stops seeing this instance as open.
        MyNewChatFragment.activityList.remove(this);
        // 退出导航时也停止巡航
        if (BaiduNaviManagerFactory.getCruiserManager().isCruiserStarted()) {
            BaiduNaviManagerFactory.getCruiserManager().stopCruise();
        }
        super.onDestroy();
    }
}
