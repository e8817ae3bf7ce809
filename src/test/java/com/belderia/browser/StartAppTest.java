/*
 * Launches the app from the launch intent the package manager reports, follows the activity that
 * launcher screen starts, and checks that MainActivity settles with one tab on the home fragment.
 * The launcher class is looked up from the intent rather than named. The intent it starts is then
 * used to build MainActivity, so both screens are driven in order. A one-line summary of the first
 * screen is printed before the assertions.
 */
package com.belderia.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belderia.browser.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as the launcher does and prints what the first screen shows. README's start
 * command runs this class alone.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @Test
    public void launcherOpensMainActivityWithOneTabOnTheHomePage() throws Exception {
        // Creates ProcessLifecycleOwnerInitializer as a content provider by hand, before any
        // activity is built.
        Robolectric.setupContentProvider(androidx.lifecycle.ProcessLifecycleOwnerInitializer.class);
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull("the manifest names a launcher activity", launch);
        // Loads whatever class the launch intent's component names; asSubclass throws if that
        // class is not an Activity.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        // Robolectric does not start the next activity itself. The shadow records the intent the
        // launcher screen started, which is checked here and reused below.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Tabs and the Home fragment appear only after background work, so this idles the main
        // looper until both exist or waitFor gives up.
        TestUtil.waitFor(() -> main.tabs.size() == 1 && main.getSupportFragmentManager().findFragmentByTag("Home") != null);
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("Home");
        View grid = home.requireView().findViewById(R.id.rv_quick_access);
        View addressBox = home.requireView().findViewById(R.id.address_bar);
        TextView badge = main.findViewById(R.id.txtTabsCount);
        System.out.println("Start: " + launcher.getSimpleName() + " opened " + main.getClass().getSimpleName()
                + "; tabs open: " + main.tabs.size()
                + "; current tab on the home page: " + main.getCurrentTab().blankPage
                + "; quick-access grid shown: " + grid.isShown()
                + "; address box shown: " + addressBox.isShown()
                + "; tab count badge reads: " + badge.getText());
        assertTrue(main.getCurrentTab().blankPage);
        assertTrue(grid.isShown() && addressBox.isShown());
        // The badge holds the tab count as text, so one open tab reads "1".
        assertEquals("1", badge.getText().toString());
    }
}
