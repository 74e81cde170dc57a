/*
 * Row type for writing a published recognition result to the backend table. It holds the result's
 * own fields plus the publisher's name, avatar, object id, install id, uploaded picture and
 * position. There are setters only, so a queried row's values cannot be read through this class's
 * own members. Every value is a string, calorie and similar_score included, so those columns hold
 * text.
 */
package com.tellevan.cook.app.model;

import cn.bmob.v3.BmobObject;

/**
 * 用户发布的识别结果表
 * Field names act as the column keys when saved or queried. Each string stays null until set.
 */
public class ResultLists extends BmobObject {
    //发布用户的用户名
    private String user_name;
    //发布用户的头像地址
    private String head_image_url;
    //发布用户的objectId
    private String user_id;
    //发布设备的安装id
    private String userID;
    //百科地址
    private String baike_url;
    //卡路里
    private String calorie;
    //描述
    private String description;
    //识别结果的参考图片地址
    private String image_url;
    //识别出的名称
    private String name;
    //相似度
    private String similar_score;
    //用户上传的图片地址
    private String native_image_url;
    //发布时的位置
    private String position;

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setHead_image_url(String head_image_url) {
        this.head_image_url = head_image_url;
    }

    /**
     * user_id takes the account's objectId while setUserID below takes the device install id; the
     * two names differ only by case and underscore, so the wrong setter is easy to pick.
     */
    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setBaike_url(String baike_url) {
        this.baike_url = baike_url;
    }

    /**
     * Kept as text like similar_score, so whatever formatting the caller gives is stored
     * unchanged.
     */
    public void setCalorie(String calorie) {
        this.calorie = calorie;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSimilar_score(String similar_score) {
        this.similar_score = similar_score;
    }

    public void setNative_image_url(String native_image_url) {
        this.native_image_url = native_image_url;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
