package com.tellevan.cook.app.model;

import cn.bmob.v3.BmobObject;

/**
 * 用户信息表
 * Field names act as the column keys when saved or queried; username and mobilePhoneNumber are
 * unique on the backend. Strings stay null until set; member is false until set.
 */
public class NewUserInfo extends BmobObject {
    //用户名
    private String username;
    //密码
    private String password;
    //手机号
    private String mobilePhoneNumber;
    //头像地址
    private String head_image_url;
    //是否是会员
    private boolean member;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMobilePhoneNumber() {
        return mobilePhoneNumber;
    }

    public void setMobilePhoneNumber(String mobilePhoneNumber) {
        this.mobilePhoneNumber = mobilePhoneNumber;
    }

    public String getHead_image_url() {
        return head_image_url;
    }

    public void setHead_image_url(String head_image_url) {
        this.head_image_url = head_image_url;
    }

    public boolean isMember() {
        return member;
    }

    public void setMember(boolean member) {
        this.member = member;
    }
}
