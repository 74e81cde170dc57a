// Stand-in for the Bmob cloud SDK (cn.bmob.v3): the SDK's own user table ("BmobUser" here).
package cn.bmob.v3;

public class BmobUser extends BmobObject {

    private String username;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
