package app.browser.tab;

import android.webkit.ValueCallback;

/**
 * Callback that ignores the value it receives
 */
public final class IgnoreResultCallback implements ValueCallback {

    /**
     * Shared single instance; it holds no state, so every caller can use it.
     */
    public static final IgnoreResultCallback INSTANCE = new IgnoreResultCallback();

    /**
     * Ignores the result
     */
    @Override
    public final void onReceiveValue(final Object value) {
    }

}
