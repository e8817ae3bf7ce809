/*
 * Wraps one string used in two ways: apply executes it as SQL on a SupportDatabase, and
 * onDeferredAvailable hands it as a session id to the provided native component's prepareSession.
 */
package crashlytics;

import function.Function;

import inject.Deferred;
import inject.Provider;

import nativecomponent.NativeComponent;

import sqlite.SupportDatabase;

public final class StringTask implements Function, Deferred.DeferredHandler {

    public final String value;

    public StringTask(String value, int variant) {
        this.value = value;
    }

    @Override
    public Object apply(Object obj) {
        String sql = this.value;
        ((SupportDatabase) obj).execSQL(sql);
        // The statement yields nothing, so apply always returns null.
        return null;
    }

    @Override
    public void onDeferredAvailable(Provider provider) {
        String sessionId = this.value;
        ((NativeComponent) provider.get()).prepareSession(sessionId);
    }
}
