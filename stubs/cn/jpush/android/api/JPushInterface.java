// Stand-in for the push SDK (cn.jpush.android.api): only the extra names of a push message that
// JPushMsgDetailActivity reads from its starting intent.
package cn.jpush.android.api;

public class JPushInterface {
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";

    private JPushInterface() {
    }
}
