/*
 * One dish shared by a user, as a BmobObject subclass. Besides the separate name, image, id and
 * content fields, Cook_Json_Str carries the full dish data as a single JSON string, so the two can
 * disagree if only one is updated. user_name, cook_name, cook_image_url and cook_content start
 * empty, head_image_url and Cook_Json_Str start null, and cook_id starts at 0, so an unset id
 * reads the same as an id of 0.
 */
package com.tellevan.cook.app.model;

import cn.bmob.v3.BmobObject;

//用户分享美食的类
public class UserRecommendCook extends BmobObject {
    //用户名
    private String user_name = "";
    //用户的头像地址
    private String head_image_url;
    //用户分享的美食的名称
    private String cook_name = "";
    //该道美食的id
    private int cook_id;
    //用户分享的美食的图片
    private String cook_image_url = "";
    //用户分享该道美食的内容
    private String cook_content = "";

    //美食数据的JSON字符串
    private String Cook_Json_Str;

    public String getCook_Json_Str() {
        return Cook_Json_Str;
    }

    public void setCook_Json_Str(String cook_Json_Str) {
        Cook_Json_Str = cook_Json_Str;
    }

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

    public int getCook_id() {
        return cook_id;
    }

    public void setCook_id(int cook_id) {
        this.cook_id = cook_id;
    }

    public String getCook_image_url() {
        return cook_image_url;
    }

    public void setCook_image_url(String cook_image_url) {
        this.cook_image_url = cook_image_url;
    }

    public String getCook_content() {
        return cook_content;
    }

    public void setCook_content(String cook_content) {
        this.cook_content = cook_content;
    }
}
