/*
 * Builds the chat's input area from a layout and wires its panels together. The primary menu
 * handles text. The more button toggles a grid of registered extend items, and the face button
 * inside the primary menu toggles a face panel holding the emoji menu and a grid of saved
 * pictures. Opening either panel through its button hides the other. Emoji clicks and the emoji
 * delete key go to the primary menu, each extend item click goes to that item's own listener, and
 * a picked saved picture goes to the BigImgListener.
 */
package com.app.quaner.im.ui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.quaner.AppContext;
import com.app.quaner.R;
import com.app.quaner.activity.ManagerBigImgActivity;
import com.app.quaner.adapter.BigImgAdapter;
import com.baidu.tts.tools.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.app.quaner.im.EaseDefaultEmojiconDatas;
import com.app.quaner.im.ui.emojicon.EaseEmojicon;
import com.app.quaner.im.ui.emojicon.EaseEmojiconGroupEntity;
import com.app.quaner.im.ui.emojicon.EaseEmojiconMenu;
import com.app.quaner.im.ui.emojicon.EaseEmojiconMenuBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The input area of the chat: the primary menu (text field and send button), a "more" button and
 * the extend menu it opens, a grid of registered items (location, camera, album, wallet ...), and
 * the emoji menu that the face button of the primary menu opens, with the saved pictures under it.
 */
public class EaseChatInputMenu extends LinearLayout {

    private EaseChatPrimaryMenu primaryMenu;
    private GridView extendMenu;
    private EaseEmojiconMenu emojiconMenu;
    /**
     * Holds both the emoji menu and the saved picture grid; the face button shows and hides this
     * whole view, not the emoji menu alone.
     */
    private View facePanel;
    private GridView bigImgGrid;
    /**
     * Paths of the saved pictures, filled by refreshBigImgs; this same list object is passed to
     * BigImgAdapter, so it is cleared and refilled in place rather than replaced.
     */
    private final ArrayList<String> bigImgs = new ArrayList<>();
    private BigImgAdapter bigImgAdapter;
    /**
     * May stay null; a picked picture is then ignored and the panel stays open.
     */
    private BigImgListener bigImgListener;
    /**
     * Extend items in registration order; a position in the extend grid is used directly as an
     * index into this list.
     */
    private final List<ExtendItem> items = new ArrayList<>();
    private final ItemAdapter itemAdapter = new ItemAdapter();

    public EaseChatInputMenu(Context context) {
        super(context);
        init(context);
    }

    public EaseChatInputMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Every findViewById below looks up a child of the layout inflated first; iv_face is looked up
     * inside the primary menu, so that child must already be inflated when its listener is set.
     */
    private void init(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.ease_widget_chat_input_menu, this);
        primaryMenu = (EaseChatPrimaryMenu) findViewById(R.id.primary_menu);
        extendMenu = (GridView) findViewById(R.id.extend_menu);
        extendMenu.setAdapter(itemAdapter);
        extendMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position indexes items directly, e.g. the third registered item sits at
                // position 2; the extend menu is hidden before the item's listener runs.
                ExtendItem item = items.get(position);
                extendMenu.setVisibility(GONE);
                if (item.listener != null) {
                    item.listener.onClick(item.id, view);
                }
            }
        });
        findViewById(R.id.btn_more).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the face panel first keeps the two panels from being open together; the
                // extend grid then flips between shown and hidden on each press.
                facePanel.setVisibility(GONE);
                extendMenu.setVisibility(extendMenu.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
        // the emoji menu: the default emojis; a click puts the emoji's code into the text
        emojiconMenu = (EaseEmojiconMenu) findViewById(R.id.emojicon);
        List<EaseEmojiconGroupEntity> groups = new ArrayList<>();
        groups.add(new EaseEmojiconGroupEntity(R.drawable.ee_1, Arrays.asList(EaseDefaultEmojiconDatas.getData())));
        emojiconMenu.init(groups);
        emojiconMenu.setEmojiconMenuListener(new EaseEmojiconMenuBase.EaseEmojiconMenuListener() {
            @Override
            public void onExpressionClicked(EaseEmojicon emojicon) {
                // Inserts the emoji's text code at the cursor, where the primary menu turns it
                // into its image.
                primaryMenu.onEmojiconInputEvent(emojicon.getEmojiText());
            }

            @Override
            public void onDeleteImageClicked() {
                // Sends a delete key to the text field, removing one character or emoji before the
                // cursor when there is text.
                primaryMenu.onEmojiconDeleteEvent();
            }
        });
        // under the emojis the saved pictures (ManagerBigImgActivity manages them, its first cell)
        facePanel = findViewById(R.id.ll_face);
        bigImgGrid = (GridView) findViewById(R.id.gv_big_img);
        bigImgAdapter = new BigImgAdapter(context, bigImgs);
        bigImgGrid.setAdapter(bigImgAdapter);
        bigImgGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the manager cell and opens ManagerBigImgActivity; any other
                // position n maps to bigImgs.get(n - 1), e.g. position 1 is the first saved path.
                if (position == 0) {
                    getContext().startActivity(new Intent(getContext(), ManagerBigImgActivity.class));
                } else if (bigImgListener != null) {
                    // The panel closes before the path is handed on, and only when a listener is
                    // set.
                    facePanel.setVisibility(GONE);
                    bigImgListener.onBigImgClicked(bigImgs.get(position - 1));
                }
            }
        });
        primaryMenu.findViewById(R.id.iv_face).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                extendMenu.setVisibility(GONE);
                // The saved list is reread only when the panel is about to open, so pictures
                // changed in the manager screen show up the next time it opens.
                if (facePanel.getVisibility() != VISIBLE) {
                    refreshBigImgs();
                }
                facePanel.setVisibility(facePanel.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
    }

    /** Reads the saved pictures again (saved in the chat's message menu or changed in their manager) */
    @SuppressWarnings("unchecked")
    public void refreshBigImgs() {
        // Cleared first, so a missing preference leaves an empty grid rather than stale paths.
        bigImgs.clear();
        String saved = SharedPreferencesUtils.getString(getContext(), AppContext.KEY_BIG_IMG);
        if (saved != null) {
            // Gson parses the stored JSON array into a raw ArrayList whose entries are added
            // unchecked, so they must be JSON strings for the later String reads of bigImgs to
            // hold.
            bigImgs.addAll(new Gson().fromJson(saved, ArrayList.class));
        }
        // Tells the grid to rebind after the list was changed in place.
        bigImgAdapter.notifyDataSetChanged();
    }

    public void setBigImgListener(BigImgListener bigImgListener) {
        this.bigImgListener = bigImgListener;
    }

    /** A saved picture was picked to be sent */
    public interface BigImgListener {
        void onBigImgClicked(String path);
    }

    /**
     * Adds an item to the extend menu, after the ones already there.
     *
     * @param nameRes     string resource of its label
     * @param drawableRes its icon
     * @param itemId      the id handed to the listener
     */
    public void registerExtendMenuItem(int nameRes, int drawableRes, int itemId, EaseChatExtendMenuItemClickListener listener) {
        // The new item appears at the end of the extend grid once the adapter is notified.
        items.add(new ExtendItem(nameRes, drawableRes, itemId, listener));
        itemAdapter.notifyDataSetChanged();
    }

    /**
     * Passes through to the primary menu, which calls the listener with the text when send is
     * pressed.
     */
    public void setChatPrimaryMenuListener(EaseChatPrimaryMenu.ChatPrimaryMenuListener listener) {
        primaryMenu.setChatPrimaryMenuListener(listener);
    }

    /**
     * Passes through; the primary menu calls this listener with the index right after a typed "@".
     */
    public void setEtListener(EaseChatPrimaryMenu.EditTextListener etListener) {
        primaryMenu.setEtListener(etListener);
    }

    /**
     * Meant to be used with that index to insert a member name; the primary menu clamps the index
     * to the text length.
     */
    public void addCustomTextAtIndex(String text, int index) {
        primaryMenu.addCustomTextAtIndex(text, index);
    }

    public interface EaseChatExtendMenuItemClickListener {
        void onClick(int itemId, View view);
    }

    private static class ExtendItem {
        final int nameRes;
        final int drawableRes;
        final int id;
        final EaseChatExtendMenuItemClickListener listener;

        ExtendItem(int nameRes, int drawableRes, int id, EaseChatExtendMenuItemClickListener listener) {
            this.nameRes = nameRes;
            this.drawableRes = drawableRes;
            this.id = id;
            this.listener = listener;
        }
    }

    /** One cell per item: the icon over its label. */
    private class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public ExtendItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Returns the caller's itemId, so ids are whatever callers chose and may repeat.
            return items.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell was built by this method, so child 0 is its ImageView and child 1
            // its TextView.
            LinearLayout cell = (LinearLayout) convertView;
            if (cell == null) {
                Context context = parent.getContext();
                // 48 dp converted to pixels for the icon's width and height, e.g. 96 px on a
                // screen with density 2.0.
                int icon = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, context.getResources().getDisplayMetrics());
                cell = new LinearLayout(context);
                cell.setOrientation(VERTICAL);
                cell.setGravity(Gravity.CENTER_HORIZONTAL);
                ImageView image = new ImageView(context);
                cell.addView(image, new LayoutParams(icon, icon));
                TextView label = new TextView(context);
                label.setTextSize(12);
                label.setGravity(Gravity.CENTER);
                cell.addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
            // Binding runs for both new and recycled cells, so a reused cell never keeps another
            // item's icon or label.
            ExtendItem item = items.get(position);
            ((ImageView) cell.getChildAt(0)).setImageResource(item.drawableRes);
            ((TextView) cell.getChildAt(1)).setText(item.nameRes);
            return cell;
        }
    }
}
