/*
 * A BmobObject subclass holding a suggestion's text and an optional QQ string; both fields are
 * null until their setters run.
 */
package com.tellevan.cook.app.model;

import cn.bmob.v3.BmobObject;

//用户建议
public class UserSuggest extends BmobObject {
    //用户建议
    private String Suggest;
    //用户的QQ（非必填）
    private String QQ;

    public String getSuggest() {
        return Suggest;
    }

    public void setSuggest(String suggest) {
        Suggest = suggest;
    }

    public String getQQ() {
        return QQ;
    }

    public void setQQ(String QQ) {
        this.QQ = QQ;
    }
}
