/*
 * One search record as a BmobObject subclass: what was searched, the result, the handling text and
 * the username. All four strings are null until set, and the user is kept by name only, not by
 * object id.
 */
package com.tellevan.cook.app.model;

import cn.bmob.v3.BmobObject;

public class RubbishSearch extends BmobObject {
    //搜索的结果
    private String search_result;
    //需要的处理
    private String need_todo;
    //搜索的内容
    private String search_content;
    //搜索用户
    private String username;

    public String getSearch_content() {
        return search_content;
    }

    public void setSearch_content(String search_content) {
        this.search_content = search_content;
    }

    public String getSearch_result() {
        return search_result;
    }

    public void setSearch_result(String search_result) {
        this.search_result = search_result;
    }

    public String getNeed_todo() {
        return need_todo;
    }

    public void setNeed_todo(String need_todo) {
        this.need_todo = need_todo;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
