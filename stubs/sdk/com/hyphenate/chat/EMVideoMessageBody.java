/** Stand-in for the Hyphenate IM SDK (native, can't run on a JVM): video payload with a remote thumbnail URL. */
package com.hyphenate.chat;

public class EMVideoMessageBody extends EMFileMessageBody {

    private String thumbnailUrl = "";

    /** @param localVideoPath the local video file ("" or null when only a remote copy exists) */
    public EMVideoMessageBody(String localVideoPath) {
        super(localVideoPath);
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl == null ? "" : thumbnailUrl;
    }
}
