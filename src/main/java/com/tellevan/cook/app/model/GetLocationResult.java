package com.tellevan.cook.app.model;

/**
 * 位置列表中一条的字段
 * Local list item, not stored. Both strings start empty.
 */
public class GetLocationResult {
    //位置名称
    private String location = "";
    //详细地址
    private String locationDetail = "";

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLocationDetail() {
        return locationDetail;
    }

    public void setLocationDetail(String locationDetail) {
        this.locationDetail = locationDetail;
    }
}
