/*
 * Plain holder for invitation data: text content, a download URL and an invite code, each an
 * unchecked string. It is not Serializable, so it cannot be put into an Intent extra as it stands.
 */
package com.obrolor.app.dibabo.model;

/**
 * 邀请信息
 */
public class InvitationModel {
    private String content;
    private String downloadURL;
    private String inviteCode;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDownloadURL() {
        return downloadURL;
    }

    public void setDownloadURL(String downloadURL) {
        this.downloadURL = downloadURL;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }
}
