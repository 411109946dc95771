/*
 * Shows a group settings menu whose rows forward a tap to a caller-supplied listener and then
 * dismiss the dialog. Views are bound in onCreate, so they exist only after the first show.
 * show(groupParam) stores the group and uses the openMap value of its first info entry to pick
 * which location row is visible: "1" shows the close-location row, any other value shows the
 * open-location row. Both rows call the same xingzong callback, each guarded so it acts only in
 * its matching state.
 */
package com.app.quaner.view;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.quaner.R;
import com.app.quaner.net.response.GetGroupInfoByIdParams;
import com.app.quaner.net.response.GroupBeanInfo;
import com.app.quaner.net.response.LoginOrRegisterResponseInfoBean;
import com.google.gson.Gson;

public class QuanerSetDialog extends BaseTranslateDialog {


    private RelativeLayout rlQuanerSet, rlWallet, rlLocation, rl_location_close;
   private RelativeLayout  rl_welfare ;

    private QuanerSetDialogListener mListener;
    private TextView tvLocation, tv_location_close;
    private Gson gson = new Gson();
    private LoginOrRegisterResponseInfoBean userBean;
    private GetGroupInfoByIdParams groupParam;
    /**
     * The groupParam given here is read by the location click guards until show(groupParam)
     * replaces it. The guards read its first info entry, so it needs at least one.
     */
    public QuanerSetDialog(Context context, GetGroupInfoByIdParams groupParam) {
        super(context);
        this.groupParam = groupParam;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popupwindow_quanerset);
        initView();
    }

    private void initView() {
        addClickCancel();
        rlQuanerSet = findViewById(R.id.rl_quanerset);
        rlWallet = findViewById(R.id.rl_wallet);
        rlLocation = findViewById(R.id.rl_location);
        rl_location_close = findViewById(R.id.rl_location_close);
        rl_welfare = findViewById(R.id.rl_welfare);
        tvLocation = findViewById(R.id.tv_location);
        tv_location_close = findViewById(R.id.tv_location_close);
        rlQuanerSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing and the dialog stays open. The same
                // holds for every row.
                if (mListener != null) {
                    mListener.quanerSet();
                    dismiss();
                }
            }
        });

        rlWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.wallet();
                    dismiss();
                }
            }
        });

        rlLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Acts only when openMap is not "1". A tap in the other state is ignored and
                    // the dialog stays open.
                    if(!"1".equals(((GroupBeanInfo) groupParam.getInfo().get(0)).getOpenMap())){
                        mListener.xingzong();
                        dismiss();
                    }
                }
            }
        });

        tv_location_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Mirror of the rlLocation guard: it acts only when openMap is "1", so the
                    // shared xingzong callback is reached from whichever row matches the current
                    // state. The listener sits on the text view, not on rl_location_close.
                    if("1".equals(((GroupBeanInfo) groupParam.getInfo().get(0)).getOpenMap())){
                        mListener.xingzong();
                        dismiss();
                    }
                }
            }
        });

        rl_welfare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.welfare();
                    dismiss();
                }
            }
        });

    }


    public void show(GetGroupInfoByIdParams groupParam) {
        // super.show() comes first because on the first show it triggers onCreate, which binds the
        // views updated below. The new group then becomes the one the click guards read.
        super.show();
        this.groupParam = groupParam;

        if (tvLocation != null) {
            // A null groupParam skips the update and leaves both rows as they were.
            if (groupParam != null) {
                Log.e("groupParam", String.valueOf(((GroupBeanInfo) groupParam.getInfo().get(0)).getOpenMap()));
                // openMap "1" greys the open-location text and hides its row, and shows the close
                // row with white text. Any other value, including null, does the reverse.
                if("1".equals(((GroupBeanInfo) groupParam.getInfo().get(0)).getOpenMap())){
                    tvLocation.setTextColor(mContext.getResources().getColor(R.color.line_deep));
                    rlLocation.setVisibility(View.GONE);

                    tv_location_close.setTextColor(mContext.getResources().getColor(R.color.white));
                    rl_location_close.setVisibility(View.VISIBLE);
                }else{
                    tvLocation.setTextColor(mContext.getResources().getColor(R.color.white));
                    rlLocation.setVisibility(View.VISIBLE);

                    tv_location_close.setTextColor(mContext.getResources().getColor(R.color.line_deep));
                    rl_location_close.setVisibility(View.GONE);
                }
            }
        }
    }

    public void setListener(QuanerSetDialogListener listener) {
        mListener = listener;
    }

    public interface QuanerSetDialogListener {
        void quanerSet();

        void wallet();

        void xingzong();

        void welfare();
    }
}
