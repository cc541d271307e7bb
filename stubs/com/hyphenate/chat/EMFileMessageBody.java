package com.hyphenate.chat;

import android.net.Uri;

/**
 * Stand-in for the Hyphenate chat SDK's EMFileMessageBody: an attachment with a local copy and a
 * remote URL. Sender and receiver share this process, so "uploading" publishes the sender's local
 * URI as the remote URL and "downloading" points the receiver's local URI at it.
 */
public abstract class EMFileMessageBody extends EMMessageBody {

    public enum EMDownloadStatus {
        DOWNLOADING, SUCCESSED, FAILED, PENDING
    }

    private Uri localUri;
    private String remoteUrl;
    private final String fileName;
    private EMDownloadStatus downloadStatus;

    EMFileMessageBody(Uri localUri) {
        this.localUri = localUri;
        this.fileName = localUri == null ? null : localUri.getLastPathSegment();
        this.downloadStatus = EMDownloadStatus.SUCCESSED;
    }

    /**
     * Receiver's copy: remote URL only, to be downloaded.
     */
    EMFileMessageBody(EMFileMessageBody sent) {
        this.remoteUrl = sent.remoteUrl;
        this.fileName = sent.fileName;
        this.downloadStatus = EMDownloadStatus.PENDING;
    }

    public Uri getLocalUri() {
        return localUri;
    }

    void setLocalUri(Uri localUri) {
        this.localUri = localUri;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public EMDownloadStatus downloadStatus() {
        return downloadStatus;
    }

    void setDownloadStatus(EMDownloadStatus downloadStatus) {
        this.downloadStatus = downloadStatus;
    }
}
