package com.app.quaner.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.quaner.R;
import com.app.quaner.adapter.ChooseMemberAdapter;
import com.app.quaner.bean.MeetUserPosSourceBean;
import com.app.quaner.utils.CommonUtils;

import java.util.List;

/**
 * Dialog for choosing group members: the list of MeetUserPosSourceBean is shown through
 * ChooseMemberAdapter, with a "check all" box kept in step with it both ways. When the adapter
 * reports that every item is or is not checked, the box is updated under lockCheckAll. Toggling
 * the box by hand pushes its state to every item. The complete button hands adapter.getData() to
 * CompleteListener. The adapter is created in onCreate, so setData has no effect until the dialog
 * has been created.
 */
public class CheckNavigationDialog extends BaseDialog{
    private RelativeLayout dialogContent;
    private ImageView back;
    private TextView title;
    private CheckBox checkAll;
    private ChooseMemberAdapter adapter;
    private TextView complete;
    private RecyclerView chooseMember;

    private Context context;
    private CompleteListener completeListener;
    /**
     * True while the code sets the box itself, so onCheckedChanged does not send that change back
     * to the adapter and overwrite every item.
     */
    private boolean lockCheckAll = false;
    public CheckNavigationDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_check_navigation);
        initView();
    }

    private void initView(){
        int statusHeight = CommonUtils.getStatusBarHeight(context);
        addClickCancel();
        dialogContent = findViewById(R.id.dialog_content);
        back = findViewById(R.id.iv_back);
        title = findViewById(R.id.tv_title);
        complete = findViewById(R.id.tv_complete);
        checkAll = findViewById(R.id.cb_check_all);
        chooseMember = findViewById(R.id.rv_choose_member);

        // The content gets a top margin equal to the status bar height, so the header sits below
        // the status bar.
        FrameLayout.LayoutParams headerLayoutParams = (FrameLayout.LayoutParams) dialogContent.getLayoutParams();
        headerLayoutParams.topMargin = statusHeight;
        dialogContent.setLayoutParams(dialogContent.getLayoutParams());

        title.setText("选择人员");
        adapter = new ChooseMemberAdapter(context);
        chooseMember.setLayoutManager(new LinearLayoutManager(context));
        adapter.setAllCheckedListener(new ChooseMemberAdapter.OnAllCheckedListener() {
            @Override
            public void onChecked(boolean isAllChecked) {
                // Lock, set, unlock: a setChecked call fires the change listener at once, and the
                // lock stops it reaching adapter.setAllChecked.
                lockCheckAll = true;
                if (isAllChecked) {
                    checkAll.setChecked(true);
                } else {
                    checkAll.setChecked(false);
                }
                lockCheckAll = false;
            }
        });
        chooseMember.setAdapter(adapter);

        checkAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only a change made by the user reaches the adapter and checks or unchecks every
                // member.
                if (!lockCheckAll){
                    adapter.setAllChecked(isChecked);
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (completeListener != null){
                    // The listener receives the adapter's current list, with any check changes the
                    // adapter has kept in it.
                    completeListener.onComplete(adapter.getData());
                }
                dismiss();
            }
        });
    }

    /**
     * 设置数据
     */
    public void setData(List<MeetUserPosSourceBean> users){
        // adapter is null until onCreate has run, so data passed before the first show is dropped.
        if (adapter != null){
            adapter.setData(users);
            adapter.notifyDataSetChanged();
            // The box starts checked and is cleared by the first user whose navigation is null or
            // "0"; for navigation values "1", "0" the result is false. An empty list leaves it
            // true.
            boolean allChecked = true;
            for (int i=0;i<users.size();i++){
                if (users.get(i).getNavigation() == null || users.get(i).getNavigation().equals("0")){
                    allChecked = false;
                    break;
                }
            }
            lockCheckAll = true;
            if (allChecked){
                checkAll.setChecked(true);
            }else {
                checkAll.setChecked(false);
            }
            lockCheckAll = false;
        }
    }

    @Override
    public void show() {
        super.show();
        // Refreshes the list on each show, since data may have been set while the dialog was
        // hidden.
        adapter.notifyDataSetChanged();
    }

    /**
     * 完成之后的监听
     */
    public interface CompleteListener{
        void onComplete(List<MeetUserPosSourceBean> users);
    }

    public void setCompleteListener(CompleteListener listener){
        this.completeListener = listener;
    }
}
