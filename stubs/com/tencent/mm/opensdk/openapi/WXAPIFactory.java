// Stand-in for the WeChat SDK (com.tencent.mm.opensdk): creates the IWXAPI. WeChat is the host
// app com.tencent.mm: isWXAppInstalled() asks the PackageManager, and sendReq hands a share to it
// as an ACTION_SEND text intent (title + " " + url, subject = title, int extra "scene").
package com.tencent.mm.opensdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

public class WXAPIFactory {
    static final String WX_PACKAGE = "com.tencent.mm";

    private WXAPIFactory() {
    }

    /**
     * Both appId and checkSignature are ignored in this stub, while the SDK uses them.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApi(context);
    }

    private static final class WXApi implements IWXAPI {
        private final Context context;

        WXApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo(WX_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean sendReq(BaseReq req) {
            // Only share requests pass; other request types the SDK also sends, such as login,
            // return false here.
            if (!(req instanceof SendMessageToWX.Req) || !isWXAppInstalled()) {
                return false;
            }
            SendMessageToWX.Req sendReq = (SendMessageToWX.Req) req;
            WXMediaMessage message = sendReq.message;
            String title = message != null && message.title != null ? message.title : "";
            String url = "";
            if (message != null && message.mediaObject instanceof WXWebpageObject
                    && ((WXWebpageObject) message.mediaObject).webpageUrl != null) {
                url = ((WXWebpageObject) message.mediaObject).webpageUrl;
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setPackage(WX_PACKAGE);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, title + " " + url);
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            intent.putExtra("scene", sendReq.scene);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                return false;
            }
        }
    }
}
