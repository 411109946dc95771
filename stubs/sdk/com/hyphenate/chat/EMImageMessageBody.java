/**
 * Stand-in for the Hyphenate IM SDK (native, can't run on a JVM): image payload. Width and height
 * are read from the local file's header when it can be decoded (0 otherwise). The thumbnail is
 * SUCCESSED for a local image and PENDING otherwise until the message is delivered through
 * EMChatManager.receiveMessage (no server: the thumbnail fetch completes at once).
 */
package com.hyphenate.chat;

import android.graphics.BitmapFactory;

import java.io.File;

public class EMImageMessageBody extends EMFileMessageBody {

    private int width;
    private int height;
    private String thumbnailLocalPath = "";
    private volatile EMDownloadStatus thumbnailDownloadStatus;

    /** @param imageFile the local image, or null for an image known only by its remote URL */
    public EMImageMessageBody(File imageFile) {
        super(imageFile == null ? "" : imageFile.getPath());
        thumbnailDownloadStatus = downloadStatus();
        if (imageFile != null && imageFile.exists()) {
            thumbnailLocalPath = imageFile.getPath();
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imageFile.getPath(), options);
                width = Math.max(options.outWidth, 0);
                height = Math.max(options.outHeight, 0);
            } catch (Throwable ignored) {
                width = 0;
                height = 0;
            }
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Never null ("" when there is no local thumbnail). */
    public String thumbnailLocalPath() {
        return thumbnailLocalPath;
    }

    public EMDownloadStatus thumbnailDownloadStatus() {
        return thumbnailDownloadStatus;
    }

    void setThumbnailDownloadStatus(EMDownloadStatus status) {
        this.thumbnailDownloadStatus = status;
    }
}
