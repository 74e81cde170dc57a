/*
 * Holds one ad record as a BmobObject subclass: an image link, a description and a link to open on
 * click. No field has an initialiser, so each getter returns null until its setter runs.
 */
package com.tellevan.cook.app.model;

import cn.bmob.v3.BmobObject;

public class AdLists extends BmobObject {
    //广告图片链接
    private String AdImageUrl;
    //广告描述语
    private String AdDescribe;
    //广告点击后跳转链接
    private String ADJumpUrl;

    public String getAdImageUrl() {
        return AdImageUrl;
    }

    public void setAdImageUrl(String adImageUrl) {
        AdImageUrl = adImageUrl;
    }

    public String getAdDescribe() {
        return AdDescribe;
    }

    public void setAdDescribe(String adDescribe) {
        AdDescribe = adDescribe;
    }

    public String getADJumpUrl() {
        return ADJumpUrl;
    }

    public void setADJumpUrl(String ADJumpUrl) {
        this.ADJumpUrl = ADJumpUrl;
    }
}
