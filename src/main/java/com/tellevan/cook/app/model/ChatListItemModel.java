/*
 * Plain data holder for one row of a conversation list, not tied to Bmob. Every field starts as an
 * empty string or zero, so getters return non-null values unless a setter passes null.
 * ConversationId, userHeadIVUrl and updateTime are public as well as having accessors, so direct
 * writes and setters change the same field.
 */
package com.tellevan.cook.app.model;

public class ChatListItemModel {
    //对话Id
    public String ConversationId = "";
    //用户的头像地址
    public String userHeadIVUrl = "";
    //未读
    private long unRead = 0;
    //对话题目
    private String conversationTitle = "";
    //最后次更新时间
    public long updateTime = 0;

    public String getConversationId() {
        return ConversationId;
    }

    public void setConversationId(String conversationId) {
        ConversationId = conversationId;
    }

    public String getUserHeadIVUrl() {
        return userHeadIVUrl;
    }

    public void setUserHeadIVUrl(String userHeadIVUrl) {
        this.userHeadIVUrl = userHeadIVUrl;
    }

    public long getUnRead() {
        return unRead;
    }

    public void setUnRead(long unRead) {
        this.unRead = unRead;
    }

    public String getConversationTitle() {
        return conversationTitle;
    }

    public void setConversationTitle(String conversationTitle) {
        this.conversationTitle = conversationTitle;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
