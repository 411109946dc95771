/*
 * Lets the user pick one item from a list passed in the intent and set it on the server,
 * optionally for a group. The list arrives as a serialized extra, and the item whose getUmr is "1"
 * starts out selected. Confirming sends a set request. On success the activity fetches the user
 * info, stores it under the login user key and finishes.
 */
package com.app.quaner.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.app.quaner.BaseActivity;
import com.app.quaner.MyApplication;
import com.app.quaner.R;
import com.app.quaner.adapter.HavedZuoJiaAdapter;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.request.EmptyInfoBean;
import com.app.quaner.net.request.SetUserZuoInfoBean;
import com.app.quaner.net.response.GetUserZuoResponsesBean;
import com.app.quaner.net.response.LoginOrRegisterResponseInfoBean;
import com.app.quaner.net.response.LoginRegisterResponseParams;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.PreManager;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class HavedZuoJiaActivity extends BaseActivity{


    public static final String KEY_DATA="key_HavedZuoJiaActivity_data";
    @ViewInject(R.id.gv_havedzuojia)
    private GridView gvZuoJia;

    private HavedZuoJiaAdapter adapter;

    /**
     * The item sent on confirm; null until it is preselected in getData or tapped in the grid.
     */
    private GetUserZuoResponsesBean selectBean;
    private String groupId;
    private ArrayList<GetUserZuoResponsesBean> zuojiaList=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getData();
        initView();
    }

    private void getData(){
       // May be null when the extra is absent. Then no item is preselected, the grid gets no
       // adapter, and confirm only shows the choose-first toast.
       zuojiaList= (ArrayList<GetUserZuoResponsesBean>)getIntent().getSerializableExtra(KEY_DATA);
        if (zuojiaList!=null){
            for (GetUserZuoResponsesBean bean:zuojiaList){
                // Takes the first item whose getUmr equals "1"; later matches are ignored.
                if("1".equals(bean.getUmr())){
                    selectBean=bean;
                    break;
                }
            }
        }
        // groupId stays null unless the intent carries extras, and a null groupId leaves the group
        // field unset on the request.
        if (getIntent().getExtras()!=null){
            groupId=getIntent().getStringExtra("groupId");
        }
    }

    private void initView(){
        setTitle("已有座驾");
        addBack(R.id.rl_back);
        setStatusBarTintResource(R.color.color_banner);
        setRightResource(R.drawable.icon_finish);
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(selectBean==null){
                    CommonUtils.showToast("请选择座驾");
                    return;
                }
                SetUserZuoInfoBean infoBean = new SetUserZuoInfoBean();
                infoBean.setId(selectBean.getId());

                if (groupId!=null){
                    infoBean.setFriendGroupId(groupId);
                }
                pushEventBlock(EventCode.HTTP_SETUSERZUO, CommonUtils.getParams(infoBean, ActionType.SETUSERZUO));
            }
        });
        gvZuoJia.setVerticalSpacing(CommonUtils.dip2px(this,5));
        gvZuoJia.setNumColumns(3);

        if(zuojiaList!=null){
            adapter=new HavedZuoJiaAdapter(this,zuojiaList);
            gvZuoJia.setAdapter(adapter);
            gvZuoJia.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // The adapter's highlight and selectBean both follow the tapped position, so
                    // the grid and the confirm action stay in step.
                    adapter.setSelectPosition(position);
                    selectBean=zuojiaList.get(position);
                }
            });
        }
    }

    /**
     * Reloads the user info after the change, so the stored login user comes from the server's
     * latest reply.
     */
    private void refreshZuoJia(){
        EmptyInfoBean infoBean = new EmptyInfoBean();
        pushEventNoProgress(EventCode.HTTP_GETUSERINFO, CommonUtils.getParams(infoBean, ActionType.GETUSERINFO));
    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        if(event.isSuccess()){
            if(event.getEventCode()==EventCode.HTTP_SETUSERZUO){
                CommonUtils.showToast("设置坐驾成功");
                // Success chains into the user info request instead of finishing at once.
                refreshZuoJia();
            }
            if(event.getEventCode()==EventCode.HTTP_GETUSERINFO){
                LoginRegisterResponseParams params = (LoginRegisterResponseParams) event.getReturnParamAtIndex(0);
                // The reply's first info is stored only when present, but the screen finishes
                // either way.
                if(params!=null&& params.getInfo()!=null&&params.getInfo().get(0)!=null)
                    PreManager.put(MyApplication.instance.getApplicationContext(), "LOGIN_USER_KEY", (LoginOrRegisterResponseInfoBean) params.getInfo().get(0));
                finish();
            }
        }else{
            // A failed set or fetch leaves the screen open with the current selection.
            CommonUtils.showToast(event.getFailMessage());
        }
    }
}
