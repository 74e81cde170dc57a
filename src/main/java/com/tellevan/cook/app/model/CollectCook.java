/*
 * Records one user's collected dish as a BmobObject subclass, pairing the user's name and avatar
 * link with the dish's name, image link and numeric id. Most strings start empty, but
 * head_image_url starts null, and cook_id starts at 0, so an unset id reads the same as an id of
 * 0.
 */
package com.tellevan.cook.app.model;

import cn.bmob.v3.BmobObject;

public class CollectCook extends BmobObject {
    //用户名
    private String user_name = "";
    //用户的头像地址
    private String head_image_url;
    //收藏的美食的名称
    private String cook_name = "";
    //收藏的美食的图片
    private String cook_image_url = "";
    //该道美食的id
    private int cook_id;

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getHead_image_url() {
        return head_image_url;
    }

    public void setHead_image_url(String head_image_url) {
        this.head_image_url = head_image_url;
    }

    public String getCook_name() {
        return cook_name;
    }

    public void setCook_name(String cook_name) {
        this.cook_name = cook_name;
    }

    public String getCook_image_url() {
        return cook_image_url;
    }

    public void setCook_image_url(String cook_image_url) {
        this.cook_image_url = cook_image_url;
    }

    public int getCook_id() {
        return cook_id;
    }

    public void setCook_id(int cook_id) {
        this.cook_id = cook_id;
    }
}
