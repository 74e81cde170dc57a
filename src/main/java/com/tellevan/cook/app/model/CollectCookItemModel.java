/*
 * Plain row model for a list of collected dishes, not a BmobObject. collect_time is held as text,
 * so the time must be formatted before setCollect_time; cook_image_url starts null while the other
 * strings start empty, and cook_id starts at 0.
 */
package com.tellevan.cook.app.model;

/**
 * RecyclerView中收藏的美食的字段
 */
public class CollectCookItemModel {
    //收藏的美食的名称
    private String cook_name = "";
    //收藏的美食的图片
    private String cook_image_url;
    //收藏美食的时间
    private String collect_time = "";
    //该道美食的id
    private int cook_id;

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

    public String getCollect_time() {
        return collect_time;
    }

    public void setCollect_time(String collect_time) {
        this.collect_time = collect_time;
    }

    public int getCook_id() {
        return cook_id;
    }

    public void setCook_id(int cook_id) {
        this.cook_id = cook_id;
    }
}
