/*
 * Plain data holder for one reply to a recognition result, not a BmobObject. All six strings start
 * empty, so getters return non-null values unless a setter passes null. The first four fields are
 * public and also have accessors, so both paths reach the same field. reply_time is held as text,
 * so any ordering by time needs parsing first.
 */
package com.tellevan.cook.app.model;

/**
 * 识别结果回复
 */
public class ReplyItemModel {
    //回复Id
    public String reply_id = "";
    //识别结果Id
    public String image_result_id = "";
    //回复的内容
    public String reply_message = "";
    //回复时间
    public String reply_time = "";
    //回复用户名
    private String reply_username = "";
    //回复用户Id
    private String reply_user_object_id = "";


    public String getReply_username() {
        return reply_username;
    }

    public void setReply_username(String reply_username) {
        this.reply_username = reply_username;
    }

    public String getReply_id() {
        return reply_id;
    }

    public void setReply_id(String reply_id) {
        this.reply_id = reply_id;
    }

    public String getImage_result_id() {
        return image_result_id;
    }

    public void setImage_result_id(String image_result_id) {
        this.image_result_id = image_result_id;
    }

    public String getReply_message() {
        return reply_message;
    }

    public void setReply_message(String reply_message) {
        this.reply_message = reply_message;
    }

    public String getReply_time() {
        return reply_time;
    }

    public void setReply_time(String reply_time) {
        this.reply_time = reply_time;
    }

    public String getReply_user_object_id() {
        return reply_user_object_id;
    }

    public void setReply_user_object_id(String reply_user_object_id) {
        this.reply_user_object_id = reply_user_object_id;
    }
}
