/*
 * One comment as a BmobObject subclass, linking the commenter by comment_user_id and the commented
 * item by detailId. The commenter's nickname is stored beside the id, so it is only as current as
 * when it was set. All four fields are null until their setters run.
 */
package com.tellevan.cook.app.model;

import cn.bmob.v3.BmobObject;

public class CommentLists extends BmobObject {
    //评论的用户ObjId（便于查询用户名称）
    private String comment_user_id;
    //评论用户的昵称
    private String comment_username;
    //评论的详情id
    private String detailId;
    //评论的内容
    private String commentContent;

    public String getComment_username() {
        return comment_username;
    }

    public void setComment_username(String comment_username) {
        this.comment_username = comment_username;
    }

    public String getDetailId() {
        return detailId;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public String getComment_user_id() {
        return comment_user_id;
    }

    public void setComment_user_id(String comment_user_id) {
        this.comment_user_id = comment_user_id;
    }
}
