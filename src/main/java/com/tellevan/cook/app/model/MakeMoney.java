/*
 * A BmobObject subclass with a Name string, an Alipay_Zhikouling string and a UseNow flag. UseNow
 * starts false and is read through getUseNow rather than an is-prefixed getter.
 */
package com.tellevan.cook.app.model;

import cn.bmob.v3.BmobObject;

public class MakeMoney extends BmobObject {
    private String Name;
    private String Alipay_Zhikouling;
    private boolean UseNow;

    public boolean getUseNow() {
        return UseNow;
    }

    public void setUseNow(boolean useNow) {
        UseNow = useNow;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getAlipay_Zhikouling() {
        return Alipay_Zhikouling;
    }

    public void setAlipay_Zhikouling(String Alipay_Zhikouling) {
        this.Alipay_Zhikouling = Alipay_Zhikouling;
    }
}
