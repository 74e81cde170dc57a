package com.tellevan.cook.app.model;

import cn.bmob.v3.BmobObject;

/**
 * 用户提问表（大家帮大家，这是什么？）
 * Field names act as the column keys when saved or queried. Each string stays null until set.
 */
public class QuestionLists extends BmobObject {
    //提问用户的用户名
    private String user_name;
    //提问用户的头像地址
    private String head_image_url;
    //提问用户的objectId
    private String user_id;
    //提问设备的安装id
    private String userID;
    //问题标题
    private String title;
    //用户上传的图片地址
    private String native_image_url;
    //提问时的位置
    private String position;

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setHead_image_url(String head_image_url) {
        this.head_image_url = head_image_url;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setNative_image_url(String native_image_url) {
        this.native_image_url = native_image_url;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
