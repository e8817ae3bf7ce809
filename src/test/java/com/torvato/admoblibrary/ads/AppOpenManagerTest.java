/*
 * Checks that AppOpenManager, which registers on the process lifecycle in its constructor, counts
 * one ad request per process start. It also checks how the generated
 * AppOpenManager_LifecycleAdapter dispatches to onResume. The first test moves the shared
 * ProcessLifecycleOwner between states. The second calls the adapter's callMethods directly with
 * MethodCallsLogger instances, which let a method run once per logger.
 */
package com.torvato.admoblibrary.ads;

import static org.junit.Assert.assertEquals;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.MethodCallsLogger;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppOpenManagerTest {

    @Test
    public void eachProcessStartCallsOnResumeThroughTheAdapter() {
        // Installs the provider that initializes ProcessLifecycleOwner, as happens when the app
        // starts.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        // The process lifecycle is shared by the whole test run: begin from CREATED.
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        process.setCurrentState(Lifecycle.State.CREATED);
        AppOpenManager manager = new AppOpenManager(RuntimeEnvironment.getApplication());
        try {
            assertEquals(0, manager.adRequests);
            // Going from CREATED to RESUMED passes ON_START, which the adapter routes to onResume.
            process.setCurrentState(Lifecycle.State.RESUMED);
            assertEquals(1, manager.adRequests);
            process.setCurrentState(Lifecycle.State.CREATED);
            // Dropping to CREATED and rising to STARTED sends ON_START again, for a second
            // request.
            process.setCurrentState(Lifecycle.State.STARTED);
            assertEquals(2, manager.adRequests);
        } finally {
            // Removing the observer keeps later tests on the shared lifecycle from calling this
            // manager.
            process.removeObserver(manager);
        }
    }

    @Test
    public void adapterCallsOnResumeOncePerLogger() {
        AppOpenManager manager = new AppOpenManager(RuntimeEnvironment.getApplication());
        // Only direct adapter calls should count. before absorbs any call the registration made,
        // since addObserver brings a new observer up to the lifecycle's current state.
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(manager);
        int before = manager.adRequests;
        AppOpenManager_LifecycleAdapter adapter = new AppOpenManager_LifecycleAdapter(manager);
        LifecycleOwner owner = ProcessLifecycleOwner.get();
        MethodCallsLogger logger = new MethodCallsLogger();

        adapter.callMethods(owner, Lifecycle.Event.ON_START, false, logger);
        // The same logger approves onResume only once, so this repeat calls nothing.
        adapter.callMethods(owner, Lifecycle.Event.ON_START, false, logger);
        // Neither this onAny-only call nor the ON_RESUME event below reaches onResume, so the four
        // calls add one request in all.
        adapter.callMethods(owner, Lifecycle.Event.ON_START, true, new MethodCallsLogger());
        adapter.callMethods(owner, Lifecycle.Event.ON_RESUME, false, new MethodCallsLogger());
        assertEquals(before + 1, manager.adRequests);

        adapter.callMethods(owner, Lifecycle.Event.ON_START, false, new MethodCallsLogger());
        // A fresh logger allows one more call, and a null logger skips the once-only check, adding
        // two in all.
        adapter.callMethods(owner, Lifecycle.Event.ON_START, false, null);
        assertEquals(before + 3, manager.adRequests);
    }
}
