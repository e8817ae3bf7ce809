// Stand-in for the app-open ad library's AppOpenManager: AdMob is not rebuilt, so an ad request never fills and nothing is shown.
package com.torvato.admoblibrary.ads;

import android.app.Application;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.ProcessLifecycleOwner;

public class AppOpenManager implements LifecycleObserver {
    // App-open ads asked for so far (none fills).
    public int adRequests;

    public AppOpenManager(Application application) {
        // Lifecycling finds AppOpenManager_LifecycleAdapter beside this class and calls onResume
        // through it on each process start.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    public void onResume() {
        // Asks for an app-open ad; the request is counted and never fills.
        adRequests++;
    }
}
