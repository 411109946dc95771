/*
 * Searches the text messages of one group conversation and lets the user jump to a hit. The group
 * id arrives as KEY_HXGROUPID and is used in onCreate to get the Hyphenate group conversation.
 * Each edit of the search box runs searchMessage, which switches between the result list and the
 * image/video entry. Tapping a result posts an EventBus Message carrying the message id, then
 * closes this screen and QuanerSetActivity if that one is set. The image/video entry loads more
 * history from the database and passes the conversation's messages to SearchImgVideoActivity
 * through its static field.
 */
package com.app.quaner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.adapter.SearchMessageAdapter;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

//搜索聊天记录
public class SearchMessageActivity extends BaseActivity {
    private EMConversation conversation;
    public static final String KEY_HXGROUPID = "KEY_HXGROUPID";
    private String groupId;
    @ViewInject(R.id.search)
    private EditText search;
    @ViewInject(R.id.list)
    private ListView list;
    @ViewInject(R.id.calcle)
    private TextView calcle;
    @ViewInject(R.id.img_to)
    private TextView img_to;
    private ArrayList<EMMessage> searchMessages = new ArrayList<EMMessage>();
    private SearchMessageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupId = getIntent().getStringExtra(KEY_HXGROUPID);
        // The third argument true asks the SDK to create the conversation when none exists for
        // this id and type.
        conversation = EMClient.getInstance().chatManager().getConversation(groupId, EMConversation.EMConversationType.GroupChat, true);
        initView();
    }

    private void initView() {
        adapter = new SearchMessageAdapter(this, searchMessages);
        list.setAdapter(adapter);
        img_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id of the last message held in memory and a page size equal to the total
                // count go to loadMoreMsgFromDB, so the later getAllMessages call can include
                // messages read from the database; an empty conversation skips the load.
                EMMessage[] allMessage = conversation.getAllMessages().toArray(new EMMessage[0]);
                int pagesize = conversation.getAllMsgCount();
                if (allMessage.length > 0) {
                    String msgId = allMessage[allMessage.length - 1].getMsgId();
                    conversation.loadMoreMsgFromDB(msgId, pagesize);
                }
                Intent intent = new Intent(SearchMessageActivity.this, SearchImgVideoActivity.class);
                // Must be set before the activity starts, because SearchImgVideoActivity reads it
                // in onCreate.
                SearchImgVideoActivity.allMessage = conversation.getAllMessages();
                context.startActivity(intent);
            }
        });
        calcle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change, deletions included, so clearing the box brings the
                // image/video entry back.
                searchMessage(s);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // what is set to -1 and obj to the tapped message's id; subscribers to the default
                // EventBus receive this Message.
                Message msg = new Message();
                msg.what = -1;
                msg.obj = searchMessages.get(position).getMsgId();
                EventBus.getDefault().post(msg);
                finish();
                // The static reference is finished too when set, so both screens close on one tap.
                if (QuanerSetActivity.activity != null) {
                    QuanerSetActivity.activity.finish();
                }
            }
        });
    }

    /**
     * 搜索聊天记录
     */
    private void searchMessage(CharSequence s) {
        if (s.toString().length() > 0) {
            list.setVisibility(View.VISIBLE);
            img_to.setVisibility(View.GONE);
            // Searches from the current time in the UP direction for at most 100 matches, with
            // null as the sender argument. Only TXT messages are kept, so 100 hits of which 30 are
            // images leave 70 rows.
            List<EMMessage> searchResult = conversation.searchMsgFromDB(s.toString(), System.currentTimeMillis(), 100, null, EMConversation.EMSearchDirection.UP);
            Log.e("search", searchResult.size() + "str:" + s.toString());
            // The same list object the adapter was built with is cleared and refilled, then passed
            // to setData so the rows redraw.
            searchMessages.clear();
            for (EMMessage message : searchResult
                    ) {
                if (message.getType() == EMMessage.Type.TXT)
                    searchMessages.add(message);
            }
            adapter.setData(searchMessages);
        } else {
            // An empty query hides the results but keeps the old entries in searchMessages until
            // the next non-empty search.
            list.setVisibility(View.GONE);
            img_to.setVisibility(View.VISIBLE);
        }
    }

}
