/*
 * Renders an image or file chat message as a picture row, capping the ImageView at about a quarter
 * of the screen width and loading the picture through Glide. onSetUpView picks the source (local
 * path, remote URL, or a placeholder while a received thumbnail is still downloading) and hands it
 * to showImageView. For non-IMAGE bodies the size is not known in advance. The first bind only
 * measures the remote bitmap, caches "width|height" in a static map shared by all rows, and 200 ms
 * later asks the adapter to redraw; the next bind then reads the cached size and loads the
 * picture. Tapping the row opens ChatShowActivity over the conversation's messages.
 */
package com.app.quaner.im.ui.chatrow;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.quaner.AppContext;
import com.app.quaner.R;
import com.app.quaner.activity.ChatShowActivity;
import com.app.quaner.im.EaseCommonUtils;
import com.app.quaner.im.EaseImageUtils;
import com.app.quaner.utils.GlideUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;

import java.io.File;
import java.util.HashMap;

/**
 * 图片消息Item
 */
public class EaseChatRowImage extends EaseChatRowFile {
    protected ImageView imageView;
    /**
     * Process-wide cache shared by every image row, keyed by remote URL, holding the scaled
     * display size as "width|height" in whole pixels, e.g. "270|180"; no entry is removed anywhere
     * in this class.
     */
    private static HashMap<String, String> imgs = new HashMap<>();
    /**
     * Bound to the looper of the thread that builds the row; any message it receives, whatever its
     * what value, makes the adapter re-bind every row, which is how a size measured by Glide
     * reaches the ImageView.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            adapter.notifyDataSetChanged();
        }
    };

    public EaseChatRowImage(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflatView() {
        inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ?
                R.layout.ease_row_received_picture : R.layout.ease_row_sent_picture, this);

    }

    @Override
    protected void onFindViewById() {
        percentageView = (TextView) findViewById(R.id.percentage);
        imageView = (ImageView) findViewById(R.id.image);

    }

    @Override
    protected void onSetUpView() {
        if (message.getType() == EMMessage.Type.IMAGE) {
            EMImageMessageBody imgBody = (EMImageMessageBody) message.getBody();
            if (message.direct() == EMMessage.Direct.RECEIVE) {
                // While the received thumbnail is pending or downloading, only the placeholder is
                // shown and a receive callback is registered; nothing is loaded yet.
                if (imgBody.thumbnailDownloadStatus() == EMFileMessageBody.EMDownloadStatus.DOWNLOADING ||
                        imgBody.thumbnailDownloadStatus() == EMFileMessageBody.EMDownloadStatus.PENDING) {
                    imageView.setImageResource(R.drawable.ease_default_image);
                    setMessageReceiveCallback();
                } else {
                    progressBar.setVisibility(View.GONE);
                    percentageView.setVisibility(View.GONE);
                    imageView.setImageResource(R.drawable.ease_default_image);
                    String imgPath = imgBody.thumbnailLocalPath();
                    if (!new File(imgPath).exists()) {
                        imgPath = EaseImageUtils.getThumbnailImagePath(imgBody.getLocalUrl());
                    }
                    // Once the thumbnail is no longer pending, the picture is loaded from the
                    // remote URL.
                    showImageView(imgBody.getRemoteUrl(), imageView, imgBody.getRemoteUrl(), message);
                }
                // Received messages return here, so handleSendMessage below runs only for sent
                // messages of either body type.
                return;
            }

            // until here, deal with send image processing
            String sendPath = imgBody.getLocalUrl();
            // A sent image shows its local file while that file exists, falling back to the remote
            // URL when the path is null or the file is gone.
            if (sendPath == null || !new File(sendPath).exists()) {
                sendPath = imgBody.getRemoteUrl();
            }
            showImageView(sendPath, imageView, sendPath, message);
        } else {
            // Non-IMAGE bodies are treated as plain file bodies and are shown from their remote
            // URL in both directions.
            EMFileMessageBody imgBody = (EMFileMessageBody) message.getBody();
            if (message.direct() == EMMessage.Direct.RECEIVE) {
                progressBar.setVisibility(View.GONE);
                percentageView.setVisibility(View.GONE);
                imageView.setImageResource(R.drawable.ease_default_image);
                String imgPath = imgBody.getLocalUrl();
                if (!new File(imgPath).exists()) {
                    imgPath = EaseImageUtils.getThumbnailImagePath(imgBody.getLocalUrl());
                }
                showImageView(imgBody.getRemoteUrl(), imageView, imgBody.getRemoteUrl(), message);
                return;
            }

            // until here, deal with send image processing
            showImageView(imgBody.getRemoteUrl(), imageView, imgBody.getRemoteUrl(), message);
        }
        handleSendMessage();
    }

    @Override
    protected void onUpdateView() {
        super.onUpdateView();
    }

    @Override
    protected void onBubbleClick() {
        Intent intent = new Intent(getContext(), ChatShowActivity.class);
        // Loads stored messages before the id of the last entry in allMessage, with the
        // conversation's total message count as the page size, then passes the conversation's
        // in-memory list through ChatShowActivity's static allMessage field and this message's id
        // under "currentId".
        EMConversation conversation = EMClient.getInstance().chatManager()
                .getConversation(toChatUsername, EaseCommonUtils.getConversationType(chatType));
        conversation.loadMoreMsgFromDB(allMessage[allMessage.length - 1].getMsgId(), conversation
                .getAllMsgCount());
        ChatShowActivity.allMessage = conversation.getAllMessages();
        intent.putExtra("currentId", message.getMsgId());
        context.startActivity(intent);
    }

    private boolean showImageView(final String thumbernailPath, final ImageView iv, final String localFullSizePath,
                                  final EMMessage message) {
        // Display cap of about a quarter of the device width: a width of 1080 gives 1080 / 2 / 4 *
        // 2 = 270.
        float maxWidth = AppContext.DEVICE_WIDTH / 2 / 4 * 2;
        if (message.getType() == EMMessage.Type.IMAGE) {
            EMImageMessageBody imgBody = (EMImageMessageBody) message.getBody();
            float width = imgBody.getWidth();
            float height = imgBody.getHeight();
            // Only images wider than the cap are shrunk, keeping the aspect ratio: 1080 x 720 with
            // a cap of 270 gives ratio 0.25 and 270 x 180; narrower images keep their own size.
            if (width != 0) {
                if (width > maxWidth) {
                    float ratio = maxWidth / width;
                    height *= ratio;
                    width = maxWidth;
                }
            }
            // The cast requires the ImageView's parent in the inflated row layout to be a
            // RelativeLayout.
            RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) iv.getLayoutParams();
            para.width = (int) width;
            para.height = (int) height;
            // A zero width means the body carries no size, so the view wraps whatever Glide loads.
            if (width == 0) {
                para.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                para.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            }
            iv.setLayoutParams(para);
            GlideUtils.glideRound3(context, thumbernailPath, iv);
            Log.e("imgPath", thumbernailPath);
        } else {
            String picUrl = ((EMFileMessageBody) message.getBody()).getRemoteUrl();
            // Non-IMAGE bodies carry no dimensions, so the size comes from the static cache,
            // filled by an earlier pass that only measured the bitmap.
            if (imgs.containsKey(picUrl)) {
                // split takes a regex, hence the escaped "|"; the cached string holds two
                // integers, parsed as width and height in pixels.
                String[] spl = imgs.get(picUrl).split("\\|");
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Integer.parseInt(spl[0]),
                        Integer.parseInt(spl[1]));
                iv.setLayoutParams(params);
                GlideUtils.glideRound3(context, picUrl, iv);
            } else {
                // First sight of this URL: Glide decodes the bitmap only to read its size, and
                // nothing is set on the ImageView in this pass.
                Glide.with(context)
                        .asBitmap().load(picUrl)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource,
                                                        Transition<? super Bitmap> transition) {
                                float width = resource.getWidth();
                                float height = resource.getHeight();
                                if (width != 0) {
                                    if (width > maxWidth) {
                                        float ratio = maxWidth / width;
                                        height *= ratio;
                                        width = maxWidth;
                                    }
                                }

                                // Zero-width bitmaps are not cached, and a URL that another row
                                // has already measured keeps its first entry.
                                if (width == 0) {
                                    return;
                                }
                                if (imgs.containsKey(picUrl)) {
                                    return;
                                }
                                // A scaled size of exactly 120 by 120 is replaced by a square of
                                // side maxWidth.
                                if (width == 120 && height == 120) {
                                    width = maxWidth;
                                    height = maxWidth;
                                }
                                //缓存图片尺寸
                                imgs.put(picUrl, (int) width + "|" + (int) height);
                                // After 200 ms the handler refreshes the adapter, and the re-bound
                                // row takes the cached branch above to size and load the picture.
                                handler.sendEmptyMessageDelayed(1, 200);
                            }
                        });
            }
        }
        return true;
    }

}
