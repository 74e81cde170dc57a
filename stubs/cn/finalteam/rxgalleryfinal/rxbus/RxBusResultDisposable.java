// Stand-in for the gallery picker (cn.finalteam.rxgalleryfinal): receives the picker's result
// (onEvent), then onComplete. An exception thrown by onEvent is logged.
package cn.finalteam.rxgalleryfinal.rxbus;

import android.util.Log;

public abstract class RxBusResultDisposable<T> {

    protected abstract void onEvent(T t) throws Exception;

    public void onComplete() {
    }

    /** Called by the picker with its result. */
    public void onNext(T t) {
        try {
            onEvent(t);
        } catch (Exception e) {
            Log.e("RxBusResultDisposable", "onEvent failed", e);
        }
    }
}
