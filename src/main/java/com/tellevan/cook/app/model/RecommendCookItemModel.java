/*
 * Mutable bean for one recommended-dish row, pairing the recommender's name and avatar with the
 * dish's id, name, summary, picture and tag. It is not Serializable, so it cannot go into an
 * Intent extra as a whole object. Tag has a setter but no getter, so it can be filled but not read
 * back through this class.
 */
package com.tellevan.cook.app.model;

/**
 * 用户推荐的美食列表中一条的字段
 * Local list item, not stored. Strings start empty; id is 0 until set.
 */
public class RecommendCookItemModel {
    //推荐人的用户名
    private String user_name = "";
    //推荐人的头像地址
    private String head_image_url = "";
    //美食的id
    private int id;
    //美食的名称
    private String name = "";
    //美食的简介
    private String content = "";
    //美食的图片
    private String image = "";
    //美食的标签
    private String tag = "";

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

    /**
     * 0 means no id has been set.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
