// Stand-in for a billing / payment SDK. With the default gateway every payment answers unpaid
// ("支付失败"). setGateway exists for tests only: test code swaps in a gateway that answers paid.
package paystub;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class PayAgent {

    public interface PayListener {
        void onPayResult(boolean paid, String message);
    }

    public interface Gateway {
        boolean charge(String goods, double price);
    }

    private static final Gateway UNPAID = new Gateway() {
        @Override
        public boolean charge(String goods, double price) {
            return false;
        }
    };

    private static volatile Gateway gateway = UNPAID;

    private PayAgent() {
    }

    /** Asks the gateway; the answer arrives on the main looper after pay() returned. */
    public static void pay(Activity activity, String goods, double price, final PayListener listener) {
        final boolean paid = gateway.charge(goods, price);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPayResult(paid, paid ? "支付成功" : "支付失败");
                }
            }
        });
    }

    /** Only tests call this; null restores the default (always unpaid). */
    public static void setGateway(Gateway newGateway) {
        gateway = newGateway != null ? newGateway : UNPAID;
    }
}
