/*
 * Describes one product listing as a BmobObject subclass with ten string fields and no logic;
 * every field is null until its setter runs.
 */
package com.tellevan.cook.app.model;

import cn.bmob.v3.BmobObject;

public class SaleProduct extends BmobObject {
    //主要项目图片链接
    private String main_image_url;
    //项目标题
    private String product_title;
    //项目来源类型
    private String come_from_type;
    //项目的来源店铺
    private String come_from_shop;
    //现在的价格
    private String now_price;
    //以前的价格
    private String before_price;
    //销量
    private String sale_number;
    //优惠券
    private String coupon;
    //佣金
    private String commission;
    //淘口令
    private String tao_kouling;

    public String getMain_image_url() {
        return main_image_url;
    }

    public void setMain_image_url(String main_image_url) {
        this.main_image_url = main_image_url;
    }

    public String getProduct_title() {
        return product_title;
    }

    public void setProduct_title(String product_title) {
        this.product_title = product_title;
    }

    public String getCome_from_type() {
        return come_from_type;
    }

    public void setCome_from_type(String come_from_type) {
        this.come_from_type = come_from_type;
    }

    public String getCome_from_shop() {
        return come_from_shop;
    }

    public void setCome_from_shop(String come_from_shop) {
        this.come_from_shop = come_from_shop;
    }

    public String getNow_price() {
        return now_price;
    }

    public void setNow_price(String now_price) {
        this.now_price = now_price;
    }

    public String getBefore_price() {
        return before_price;
    }

    public void setBefore_price(String before_price) {
        this.before_price = before_price;
    }

    public String getSale_number() {
        return sale_number;
    }

    public void setSale_number(String sale_number) {
        this.sale_number = sale_number;
    }

    public String getCoupon() {
        return coupon;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public String getTao_kouling() {
        return tao_kouling;
    }

    public void setTao_kouling(String tao_kouling) {
        this.tao_kouling = tao_kouling;
    }
}
