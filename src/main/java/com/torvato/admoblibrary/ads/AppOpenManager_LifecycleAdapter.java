package com.torvato.admoblibrary.ads;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import compat.MethodCallsLogger;

import java.util.Map;

/**
 * Passes lifecycle events on to AppOpenManager. Only ON_START does anything, and it calls
 * onResume.
 */
public class AppOpenManager_LifecycleAdapter implements GeneratedAdapter {
    public final AppOpenManager appOpenManager;

    public AppOpenManager_LifecycleAdapter(AppOpenManager receiver) {
        this.appOpenManager = receiver;
    }


    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The catch-all pass does nothing here, so it returns before the event is checked.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            if (hasLogger) {
                // Record the call; skip it when onResume was already dispatched.
                Integer previous = (Integer) ((Map) logger.calledMethods).get("onResume");
                // A missing entry counts as mask 0, meaning not yet called. Bit 1 is set before
                // the check, so later starts under the same logger are skipped.
                int mask = previous != null ? previous : 0;
                boolean alreadyCalled = (mask & 1) != 0;
                ((Map) logger.calledMethods).put("onResume", mask | 1);
                if (alreadyCalled) {
                    return;
                }
            }
            this.appOpenManager.onResume();
        }
    }
}
