/*
 * Base for fragments: a subclass inflates its layout once in onCreate, onCreateView hands back
 * that same view each time, and network events end in onEventRunEnd, which closes the progress
 * dialog that pushEventBlock opens.
 */
package com.app.quaner;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.app.quaner.net.AndroidEventManager;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventManager;
import com.app.quaner.view.ProgressDialog;
import com.lidroid.xutils.ViewUtils;

/**
 * Fragment 基类：setContentView 加载 contentView 并注入 @ViewInject 控件，提供网络事件的公共方法
 */
public class BaseFragment extends Fragment implements EventManager.OnEventListener {

    protected View contentView;
    private ProgressDialog progressDialog;

    /** 在 onCreate 中调用，onCreateView 返回该布局 */
    protected void setContentView(int layoutResID) {
        contentView = LayoutInflater.from(requireContext()).inflate(layoutResID, null, false);
        ViewUtils.inject(this, contentView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The kept view may still sit in the container of an earlier onCreateView, and a view can
        // have only one parent, so it is detached before being returned again. Returns null when
        // setContentView was never called.
        if (contentView != null && contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        return contentView;
    }

    /** The answer reaches onEventRunEnd only while the fragment is still attached to its screen */
    protected void pushEvent(int eventCode, Object... params) {
        AndroidEventManager.getInstance().pushEventEx(eventCode, event -> {
            // getContext is null once the fragment is detached, so late answers are dropped
            // without touching its views.
            if (getContext() != null) {
                onEventRunEnd(event);
            }
        }, params);
    }

    protected void pushEventBlock(int eventCode, Object... params) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(requireActivity());
        }
        progressDialog.show();
        pushEvent(eventCode, params);
    }

    protected void pushEventNoProgress(int eventCode, Object... params) {
        pushEvent(eventCode, params);
    }

    @Override
    public void onEventRunEnd(Event event) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
