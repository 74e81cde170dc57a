package com.tellevan.cook.app.model;

import cn.bmob.v3.BmobObject;

/**
 * 菜谱分类表
 * Rows are read only (filled from the backend). A parent class has parent true and parentId 0;
 * a child class carries its parent's classId in parentId.
 */
public class RecipeClass extends BmobObject {
    //分类的id（菜谱接口的classid）
    private int classId;
    //分类的名称
    private String className;
    //分类的默认图片
    private String defaultImageUrl;
    //是否是父分类
    private boolean parent;
    //父分类的id
    private int parentId;

    public int getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }

    public String getDefaultImageUrl() {
        return defaultImageUrl;
    }

    public boolean isParent() {
        return parent;
    }

    public int getParentId() {
        return parentId;
    }
}
