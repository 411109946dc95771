/*
 * Shows a grid of the image, video and custom-GIF messages from a chat. The caller must fill the
 * static allMessage list before starting the activity. initData filters that list into
 * imgvideoMssages, and initView then builds the adapter over the filtered list. Tapping a cell
 * hands the whole unfiltered list to ChatShowActivity through its static field and passes the
 * tapped message's id as "currentId".
 */
package com.app.quaner.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.adapter.SearchImgVideoAdapter;
import com.hyphenate.chat.EMMessage;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索
 */
public class SearchImgVideoActivity extends BaseActivity {

    @ViewInject(R.id.gridView)
    private GridView gridView;
    private SearchImgVideoAdapter adapter;
    protected static final int REQUEST_CODE_LOCAL = 3;
    private List<EMMessage> imgvideoMssages;
    /**
     * Static hand-off from the starting screen; it must be set before onCreate, since initData
     * reads its size directly.
     */
    public static List<EMMessage> allMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initView();
    }

    /**
     * 数据
     */
    private void initData() {
        imgvideoMssages=new ArrayList<EMMessage>();
        EMMessage message;
        // Messages are kept in allMessage order, so grid positions follow the order of the source
        // list.
        for (int i = 0; i < allMessage.size(); i++) {
            message=allMessage.get(i);
            switch (message.getType()) {
                case IMAGE:
                    imgvideoMssages.add(message);
                    break;
                case VIDEO:
                    imgvideoMssages.add(message);
                    break;
                // File messages are kept only when their "type" attribute is exactly "CustomGif";
                // a missing attribute yields null and the message is skipped.
                case FILE:
                    String type = message.getStringAttribute("type", null);
                    if (type != null && type.equals("CustomGif")) {
                        imgvideoMssages.add(message);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 绑定数据
     */
    private void initView() {

        addBack(R.id.rl_back);
        setTitle("图片/视频");
        setStatusBarTintResource(R.drawable.bg_banner);
        adapter = new SearchImgVideoAdapter(this, imgvideoMssages);
        gridView.setAdapter(adapter);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                Intent intent=new Intent(SearchImgVideoActivity.this,ChatShowActivity.class);
                // The full list is passed, not the filtered one, and the tapped message is
                // identified by id rather than by position.
                ChatShowActivity.allMessage=allMessage;
                // The position indexes the filtered list the adapter shows, so position 0 is the
                // first image, video or GIF message, not the first message overall.
                intent.putExtra("currentId",imgvideoMssages.get(position).getMsgId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
