/*
 * Shows a group's dynamic code in a dialog, fetched through the app's event-based HTTP layer. init
 * stores the group id and requests the current code, and the asynchronous result lands in setCode,
 * which rewires both text views. With a code, the confirm view triggers a refresh and the detail
 * view copies the code. Without one, the detail view triggers the refresh and the confirm view
 * goes blank and inert.
 */
package com.app.quaner.view;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.app.quaner.R;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.AndroidEventManager;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.EventManager;
import com.app.quaner.net.request.GetGroupCodeBean;
import com.app.quaner.net.response.GetGroupCodeResponseBean;
import com.app.quaner.net.response.GetGroupCodeResponseParams;
import com.app.quaner.utils.CommonUtils;

import java.util.List;

public class GroupCodeDialog extends BaseDialog {
    private TextView tvConfirm;
    private TextView tvDetail;
    private String friendGroupId;

    public GroupCodeDialog(Context context) {
        super(context);
        setContentView(R.layout.popupwindow_group_codedialog);
        initView();
    }

    private void initView() {
        tvDetail = findViewById(R.id.tv_alert_detail);
        tvConfirm = findViewById(R.id.tv_confirm);
        findViewById(R.id.dialog_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    /**
     * need is sent as the refresh flag: init sends "0" to read the current code, and every refresh
     * tap sends "1". The listener runs when the event finishes and ends in setCode in both
     * branches, with the first returned code, or with null when the list is empty or the request
     * failed.
     */
    public void getCode(String need) {
        GetGroupCodeBean bean = new GetGroupCodeBean();
        bean.setFriendGroupId(friendGroupId);
        bean.setNeedRefresh(need);
        AndroidEventManager.getInstance().pushEventEx(EventCode.HTTP_GETGROUPCODE, new EventManager.OnEventListener() {
            @Override
            public void onEventRunEnd(Event event) {
                if (event.isSuccess()) {
                    GetGroupCodeResponseParams params = (GetGroupCodeResponseParams) event.getReturnParamAtIndex(0);
                    List<GetGroupCodeResponseBean> info = params.getInfo();
                    if (info.size() == 0) {
                        setCode(null);
                    } else {
                        setCode(info.get(0).getCode());
                    }
                } else {
                    setCode(null);
                    // A failure also shows the failure message from the event, while a successful
                    // empty list stays silent.
                    CommonUtils.showToast(event.getFailMessage());
                }
            }
        }, CommonUtils.getParams(bean, ActionType.GETGROUPCODE));
    }

    public void init(String friendGroupId) {
        this.friendGroupId = friendGroupId;
        getCode("0");
    }

    public void setCode(final String code) {
        if (code == null) {
            tvDetail.setText("请刷新动态码");
            tvConfirm.setText("");
            tvDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getCode("1");
                }
            });
            // Removes the refresh action that an earlier non-null state installed, so the blank
            // confirm view does nothing when tapped.
            tvConfirm.setOnClickListener(null);
        } else {
            tvDetail.setText(code);
            tvConfirm.setText("刷新动态码");
            tvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getCode("1");
                }
            });
            tvDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    // code is captured when setCode runs, so the copy uses the value shown at that
                    // moment, with surrounding whitespace trimmed.
                    cmb.setText(code.trim());
                    CommonUtils.showToast("动态码已复制");
                }
            });
        }

    }
}
