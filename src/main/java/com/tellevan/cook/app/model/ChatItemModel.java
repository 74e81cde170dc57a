package com.tellevan.cook.app.model;

/**
 * One row of the chat screen, not stored. User type 0 is this user (right side), any other value
 * the peer (left side). Strings start empty and numbers at zero.
 */
public class ChatItemModel {
    //用户类型：0 自己，1 对方
    private int user_type = 0;
    //用户的头像地址
    private String userHeadIVUrl = "";
    //消息内容
    private String content = "";
    //发送时间
    private long releaseTime = 0;

    public int getUser_type() {
        return user_type;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }

    public String getUserHeadIVUrl() {
        return userHeadIVUrl;
    }

    public void setUserHeadIVUrl(String userHeadIVUrl) {
        this.userHeadIVUrl = userHeadIVUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(long releaseTime) {
        this.releaseTime = releaseTime;
    }
}
