/*
 * Forwards lifecycle events from an observed owner to AppOpenManager, calling its onResume on
 * ON_START and ignoring every other event.
 */
package com.torvato.admoblibrary.ads;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import androidx.lifecycle.MethodCallsLogger;

public class AppOpenManager_LifecycleAdapter implements GeneratedAdapter {
    public final AppOpenManager appOpenManager;

    public AppOpenManager_LifecycleAdapter(AppOpenManager receiver) {
        this.appOpenManager = receiver;
    }


    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The catch-all ON_ANY pass does nothing, so onResume is reached only through the ON_START
        // branch.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            // Without a logger the call is made unconditionally; with one, approveCall decides
            // whether it goes ahead.
            if (hasLogger) {
                // Record the call; skip it when onResume was already dispatched.
                boolean alreadyCalled = !logger.approveCall("onResume", 1);
                if (alreadyCalled) {
                    return;
                }
            }
            this.appOpenManager.onResume();
        }
    }
}
