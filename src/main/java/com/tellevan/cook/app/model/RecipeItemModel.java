package com.tellevan.cook.app.model;

/**
 * 菜谱分类列表中一条的字段
 * Local list item, not stored. Strings start empty; the numbers are 0 and parent is false
 * until set.
 */
public class RecipeItemModel {
    //分类的id
    private int classId;
    //分类的名称
    private String className = "";
    //分类的默认图片
    private String defaultImageUrl = "";
    //是否是父分类
    private boolean parent;
    //父分类的id
    private int parentId;

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getDefaultImageUrl() {
        return defaultImageUrl;
    }

    public void setDefaultImageUrl(String defaultImageUrl) {
        this.defaultImageUrl = defaultImageUrl;
    }

    public void setParent(boolean parent) {
        this.parent = parent;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }
}
