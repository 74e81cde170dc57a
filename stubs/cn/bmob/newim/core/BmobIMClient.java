// Stand-in for the Bmob IM SDK (cn.bmob.newim): the client handle that BmobIMConversation.obtain
// takes. The chat "server" lives in this process (cn.bmob.newim.bean.IMStore), so the handle
// carries no state.
package cn.bmob.newim.core;

public class BmobIMClient {

    private static final BmobIMClient INSTANCE = new BmobIMClient();

    private BmobIMClient() {
    }

    public static BmobIMClient getInstance() {
        return INSTANCE;
    }
}
