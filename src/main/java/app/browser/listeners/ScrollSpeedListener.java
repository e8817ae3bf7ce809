/*
 * Turns the auto-scroll seek bar into values in AppPreferences. Each progress change saves the
 * level under "scroll_level" and, depending on the stored "scroll_speed", sets a scroll step and a
 * delay. MainActivity owns the handler and autoScrollRunnable. Touching the bar stops pending
 * ticks, and releasing it restarts auto-scroll with the values set during the drag.
 */
package app.browser.listeners;

import android.content.SharedPreferences;

import app.browser.AppPreferences;

import com.belderia.browser.ui.MainActivity;

import kotlin.jvm.internal.Intrinsics;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * Seek bar listener for auto-scroll: releasing starts it, touching cancels its pending runnable, and progress
 * changes pick a step and a delay.
 */
public final class ScrollSpeedListener implements DiscreteSeekBar.OnProgressChangeListener {
    /**
     * The activity supplies the scroll handler, its runnable and startAutoScroll.
     */
    public final MainActivity activity;

    public ScrollSpeedListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
        // This runs when the finger lifts, after the drag's progress changes, so auto-scroll
        // restarts with the last step and delay set below.
        activity.startAutoScroll();
    }

    // Stores the chosen level and maps it to a scroll step and delay for the current speed setting.
    @Override
    public void onProgressChanged(DiscreteSeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is not checked, so progress set from code also saves the level and changes the
        // delay.
        AppPreferences appPreferences = AppPreferences.instance;
        SharedPreferences sharedPreferences = AppPreferences.preferences;
        // AppPreferences.preferences must be set up before the bar is used; otherwise Kotlin's
        // UninitializedPropertyAccessException is thrown.
        if (sharedPreferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("preferences");
            throw null;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Intrinsics.checkNotNullExpressionValue(editor, "editor");
        // The level is only staged here and is written by apply() at the end, after the step and
        // delay are set.
        editor.putInt("scroll_level", progress);
        SharedPreferences preferences = AppPreferences.preferences;
        if (preferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("preferences");
            throw null;
        }
        // When no scroll_speed is stored, the default is the second value of
        // AppPreferences.scrollSpeed.
        int speed = preferences.getInt("scroll_speed", AppPreferences.scrollSpeed.getSecond());
        // Speed 1 uses step 2 with the longest delays, speed 2 uses step 2 with shorter ones, and
        // speed 3 uses step 4. Any other speed value sets neither step nor delay, but the level is
        // still saved.
        if (speed != 1) {
            if (speed != 2) {
                if (speed == 3) {
                    appPreferences.setScrollStep(4);
                    // Example: speed 3 with progress 5 gives step 4 and a delay of 26. Progress
                    // outside 0 to 15 leaves the delay unchanged, although the step is still set.
                    switch (progress) {
                        case 0:
                            appPreferences.setScrollDelay(80L);
                            break;
                        case 1:
                            appPreferences.setScrollDelay(64L);
                            break;
                        case 2:
                            appPreferences.setScrollDelay(50L);
                            break;
                        case 3:
                            appPreferences.setScrollDelay(40L);
                            break;
                        case 4:
                            appPreferences.setScrollDelay(32L);
                            break;
                        case 5:
                            appPreferences.setScrollDelay(26L);
                            break;
                        case 6:
                            appPreferences.setScrollDelay(20L);
                            break;
                        case 7:
                            appPreferences.setScrollDelay(16L);
                            break;
                        case 8:
                            appPreferences.setScrollDelay(13L);
                            break;
                        case 9:
                            appPreferences.setScrollDelay(10L);
                            break;
                        case 10:
                            appPreferences.setScrollDelay(8L);
                            break;
                        case 11:
                            appPreferences.setScrollDelay(6L);
                            break;
                        case 12:
                            appPreferences.setScrollDelay(5L);
                            break;
                        case 13:
                            appPreferences.setScrollDelay(4L);
                            break;
                        case 14:
                            appPreferences.setScrollDelay(3L);
                            break;
                        case 15:
                            appPreferences.setScrollDelay(2L);
                            break;
                    }
                }
            } else {
                // Example: speed 2 with progress 0 gives step 2 and a delay of 60; each higher
                // level lowers the delay, down to 1 at level 15.
                appPreferences.setScrollStep(2);
                switch (progress) {
                    case 0:
                        appPreferences.setScrollDelay(60L);
                        break;
                    case 1:
                        appPreferences.setScrollDelay(48L);
                        break;
                    case 2:
                        appPreferences.setScrollDelay(38L);
                        break;
                    case 3:
                        appPreferences.setScrollDelay(30L);
                        break;
                    case 4:
                        appPreferences.setScrollDelay(24L);
                        break;
                    case 5:
                        appPreferences.setScrollDelay(19L);
                        break;
                    case 6:
                        appPreferences.setScrollDelay(15L);
                        break;
                    case 7:
                        appPreferences.setScrollDelay(12L);
                        break;
                    case 8:
                        appPreferences.setScrollDelay(10L);
                        break;
                    case 9:
                        appPreferences.setScrollDelay(8L);
                        break;
                    case 10:
                        appPreferences.setScrollDelay(6L);
                        break;
                    case 11:
                        appPreferences.setScrollDelay(5L);
                        break;
                    case 12:
                        appPreferences.setScrollDelay(4L);
                        break;
                    case 13:
                        appPreferences.setScrollDelay(3L);
                        break;
                    case 14:
                        appPreferences.setScrollDelay(2L);
                        break;
                    case 15:
                        appPreferences.setScrollDelay(1L);
                        break;
                }
            }
        } else {
            // Example: speed 1 with progress 8 gives step 2 and a delay of 16; level 0 gives 100
            // and level 15 gives 2.
            appPreferences.setScrollStep(2);
            switch (progress) {
                case 0:
                    appPreferences.setScrollDelay(100L);
                    break;
                case 1:
                    appPreferences.setScrollDelay(80L);
                    break;
                case 2:
                    appPreferences.setScrollDelay(64L);
                    break;
                case 3:
                    appPreferences.setScrollDelay(50L);
                    break;
                case 4:
                    appPreferences.setScrollDelay(40L);
                    break;
                case 5:
                    appPreferences.setScrollDelay(32L);
                    break;
                case 6:
                    appPreferences.setScrollDelay(25L);
                    break;
                case 7:
                    appPreferences.setScrollDelay(20L);
                    break;
                case 8:
                    appPreferences.setScrollDelay(16L);
                    break;
                case 9:
                    appPreferences.setScrollDelay(14L);
                    break;
                case 10:
                    appPreferences.setScrollDelay(12L);
                    break;
                case 11:
                    appPreferences.setScrollDelay(10L);
                    break;
                case 12:
                    appPreferences.setScrollDelay(8L);
                    break;
                case 13:
                    appPreferences.setScrollDelay(6L);
                    break;
                case 14:
                    appPreferences.setScrollDelay(4L);
                    break;
                case 15:
                    appPreferences.setScrollDelay(2L);
                    break;
            }
        }
        // apply() updates the in-memory preferences at once and writes them to disk in the
        // background, without returning a result.
        editor.apply();
    }

    /**
     * Removing autoScrollRunnable from the scroll handler stops further ticks until a release starts
     * auto-scroll again.
     */
    @Override
    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
        activity.getScrollHandler().removeCallbacks(this.activity.autoScrollRunnable);
    }
}
