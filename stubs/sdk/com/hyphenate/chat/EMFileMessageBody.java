/**
 * Stand-in for the Hyphenate IM SDK (native, can't run on a JVM): payload with an attachment
 * (used as is for FILE messages). Paths and names are never null ("" when unknown). The download
 * status starts SUCCESSED when the local file exists, PENDING otherwise;
 * EMChatManager.downloadAttachment moves it on.
 */
package com.hyphenate.chat;

import android.net.Uri;

import java.io.File;

public class EMFileMessageBody extends EMMessageBody {

    public enum EMDownloadStatus {
        DOWNLOADING, SUCCESSED, FAILED, PENDING
    }

    private String fileName = "";
    private String localUrl = "";
    private String remoteUrl = "";
    private String secret = "";
    private volatile EMDownloadStatus downloadStatus;

    /** @param localPath the attachment's local file ("" or null when only a remote copy exists) */
    public EMFileMessageBody(String localPath) {
        setLocalUrl(localPath);
        if (!localUrl.isEmpty()) fileName = new File(localUrl).getName();
        downloadStatus = !localUrl.isEmpty() && new File(localUrl).exists()
                ? EMDownloadStatus.SUCCESSED : EMDownloadStatus.PENDING;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName == null ? "" : fileName;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl == null ? "" : localUrl;
    }

    /** The local file as a file: Uri, or null when there is no local path. */
    public Uri getLocalUri() {
        return localUrl.isEmpty() ? null : Uri.fromFile(new File(localUrl));
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl == null ? "" : remoteUrl;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret == null ? "" : secret;
    }

    public EMDownloadStatus downloadStatus() {
        return downloadStatus;
    }

    void setDownloadStatus(EMDownloadStatus status) {
        this.downloadStatus = status;
    }

    @Override
    public String toString() {
        return fileName;
    }
}
