// Stand-in for the Bmob IM SDK (cn.bmob.newim): a chat user's id and display name.
package cn.bmob.newim.bean;

public class BmobIMUserInfo {

    private String userId = "";
    private String name = "";

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    BmobIMUserInfo copy() {
        BmobIMUserInfo info = new BmobIMUserInfo();
        info.userId = userId;
        info.name = name;
        return info;
    }
}
