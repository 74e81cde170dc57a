/*
 * Holds one record of six link and text fields as a BmobObject subclass with plain accessors and
 * no logic. No field has an initialiser, so each getter returns null until its setter runs, and a
 * missing link shows up as null rather than an empty string.
 */
package com.tellevan.cook.app.model;

import cn.bmob.v3.BmobObject;

/*
1、广告图片链接
2、跳转链接
3、星座图片链接
4、星座跳转链接
5、推荐词素材
6、整个广告小部件跳转链接
 */
public class TuiAADUrl extends BmobObject {
    //广告图片链接
    private String ShopImageUrl;
    //跳转链接
    private String ShopUrl;
    //星座图片链接
    private String XingzuoImageUrl;
    //星座跳转链接
    private String XingzuoUrl;
    //推荐词素材
    private String Sucai;
    //整个广告小部件跳转链接
    private String ADUrl;

    public String getShopImageUrl() {
        return ShopImageUrl;
    }

    public void setShopImageUrl(String shopImageUrl) {
        ShopImageUrl = shopImageUrl;
    }

    public String getShopUrl() {
        return ShopUrl;
    }

    public void setShopUrl(String shopUrl) {
        ShopUrl = shopUrl;
    }

    public String getXingzuoImageUrl() {
        return XingzuoImageUrl;
    }

    public void setXingzuoImageUrl(String xingzuoImageUrl) {
        XingzuoImageUrl = xingzuoImageUrl;
    }

    public String getXingzuoUrl() {
        return XingzuoUrl;
    }

    public void setXingzuoUrl(String xingzuoUrl) {
        XingzuoUrl = xingzuoUrl;
    }

    public String getSucai() {
        return Sucai;
    }

    public void setSucai(String sucai) {
        Sucai = sucai;
    }

    public String getADUrl() {
        return ADUrl;
    }

    public void setADUrl(String ADUrl) {
        this.ADUrl = ADUrl;
    }
}
