/*
 * Holds a single string, RSA_PRIVATE, as a BmobObject subclass; the getter returns null until the
 * setter runs.
 */
package com.tellevan.cook.app.model;

import cn.bmob.v3.BmobObject;

//存储支付宝的信息，这里只存了RSA_PRIVATE
public class AliPayInfo extends BmobObject{
    private String RSA_PRIVATE;

    public String getRSA_PRIVATE() {
        return RSA_PRIVATE;
    }

    public void setRSA_PRIVATE(String RSA_PRIVATE) {
        this.RSA_PRIVATE = RSA_PRIVATE;
    }
}
