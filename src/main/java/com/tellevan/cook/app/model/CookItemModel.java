package com.tellevan.cook.app.model;

/**
 * 菜谱列表和菜谱步骤中一条的字段
 * Local list item, not stored. Strings start empty; id is 0 until set. A recipe row uses id,
 * name, content, image and tag; a step row uses process, content and image.
 */
public class CookItemModel {
    //菜谱的id
    private int id;
    //菜谱的名称
    private String name = "";
    //菜谱的简介或步骤说明
    private String content = "";
    //菜谱或步骤的图片
    private String image = "";
    //菜谱的标签
    private String tag = "";
    //第几步
    private String process = "";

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

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getProcess() {
        return process;
    }

    public void setProcess(String process) {
        this.process = process;
    }
}
