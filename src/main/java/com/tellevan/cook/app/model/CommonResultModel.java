/*
 * Plain mutable bean for one recognition-result row, with a getter and setter for each field.
 * Because it is Serializable, any field added later must itself be serializable or marked
 * transient, or writing the object into a Bundle fails. Every string defaults to empty rather than
 * null, so readers can call string methods on them unless a setter was handed null.
 */
package com.tellevan.cook.app.model;

import java.io.Serializable;

/**
 * 识别结果列表中一条的字段
 * Passed whole to the detail screen as a Serializable extra. Strings start empty;
 * is_native_image marks the row of the user's own photo.
 */
public class CommonResultModel implements Serializable {
    /**
     * Kept fixed so a stored or passed instance still reads back after compatible changes such as
     * an added field; change it only when old serialized forms must be rejected.
     */
    private static final long serialVersionUID = 1L;

    //是否是用户拍的原图
    private boolean is_native_image;
    //识别出的名称
    private String name = "";
    //图片地址（原图时为本地路径）
    private String image_url = "";
    //相似度，0到1的小数
    private String similar_score = "";
    //卡路里（只有菜品有）
    private String calorie = "";
    //百科地址
    private String baike_url = "";
    //百科描述
    private String description = "";

    /**
     * The getter keeps the field's is_ prefix, hence the doubled "isIs"; bean tools derive the
     * property name is_native_image from it.
     */
    public boolean isIs_native_image() {
        return is_native_image;
    }

    public void setIs_native_image(boolean is_native_image) {
        this.is_native_image = is_native_image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getSimilar_score() {
        return similar_score;
    }

    /**
     * The score is held as text and no range check is made, so any string is accepted, not only a
     * decimal between 0 and 1.
     */
    public void setSimilar_score(String similar_score) {
        this.similar_score = similar_score;
    }

    public String getCalorie() {
        return calorie;
    }

    public void setCalorie(String calorie) {
        this.calorie = calorie;
    }

    public String getBaike_url() {
        return baike_url;
    }

    public void setBaike_url(String baike_url) {
        this.baike_url = baike_url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
