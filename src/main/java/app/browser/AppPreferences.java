/*
 * Reads and writes the browser's settings in one SharedPreferences object that is held in a static
 * field and reached through the single instance. Every accessor copies that field and throws an
 * uninitialized-property exception while it is still null, so the field must be assigned before
 * the first call. Each accessor then reads or writes one fixed key. Getters fall back to a default
 * when the key is absent, and two of them take that default from the key/default pairs built in
 * the static block. Setters write one value with apply(), so the change is visible at once while
 * saving to disk happens later.
 */
package app.browser;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

public final class AppPreferences {
   /**
    * Key and default for the selected tab index. getCurrentTabPosition takes the default from here
    * but spells the key out again, so both must change together.
    */
   public static final Pair<String, Integer> currentTabPosition;
   public static final AppPreferences instance = new AppPreferences();
   /**
    * Not assigned anywhere in this class; it must be set before any getter or setter runs, or that
    * accessor throws.
    */
   public static SharedPreferences preferences;
   /**
    * Default is 6 milliseconds; setScrollDelay writes under this same key.
    */
   public static final Pair<String, Long> scrollDelayedMillis;
   public static final Pair<String, Float> scrollDistanceRate;
   public static final Pair<String, Long> scrollHideMillis;
   public static final Pair<String, Integer> scrollLevel;
   public static final Pair<String, Integer> scrollSpeed;
   /**
    * Key and default step for scrolling; setScrollStep writes under this key.
    */
   public static final Pair<String, Integer> scrollByValue;

   // Each pair holds a preference key and its default value
   static {
      currentTabPosition = new Pair<String, Integer>("current_tab_position", 0);
      scrollByValue = new Pair<String, Integer>("scroll_by_value", 1);
      scrollSpeed = new Pair<String, Integer>("scroll_speed", 2);
      scrollLevel = new Pair<String, Integer>("scroll_level", 6);
      scrollHideMillis = new Pair<String, Long>("scroll_hide_millis", 3000L);
      scrollDistanceRate = new Pair<String, Float>("scroll_distance_rate", 0.8F);
      scrollDelayedMillis = new Pair<String, Long>("scroll_delayed_millis", 6L);
   }

   public final int getCurrentTabPosition() {
      SharedPreferences prefs = preferences;
      if(preferences == null) {
         // throws when the preferences were never initialized
         Intrinsics.throwUninitializedPropertyAccessException("preferences");
      }

      // Returns the stored int, or 0 from the pair when nothing was saved. A value stored under
      // this key as another type makes getInt throw ClassCastException.
      return prefs.getInt("current_tab_position", currentTabPosition.getSecond());
   }

   /**
    * Generic float read for callers that pass their own key and default. For example, passing the
    * scrollDistanceRate pair yields 0.8 while nothing is stored.
    */
   public final float getFloatValue(String key, float defaultValue) {
      SharedPreferences prefs = preferences;
      if(preferences == null) {
         Intrinsics.throwUninitializedPropertyAccessException("preferences");
      }

      return prefs.getFloat(key, defaultValue);
   }

   public final long getScrollHideMillis() {
      SharedPreferences prefs = preferences;
      if(preferences == null) {
         Intrinsics.throwUninitializedPropertyAccessException("preferences");
      }

      // Falls back to 3000 from the scrollHideMillis pair.
      return prefs.getLong("scroll_hide_millis", scrollHideMillis.getSecond());
   }

   public final boolean isAdBlockPlus() {
      SharedPreferences prefs = preferences;
      if(preferences == null) {
         Intrinsics.throwUninitializedPropertyAccessException("preferences");
      }

      return prefs.getBoolean("ad_block_plus", false);
   }

   public final boolean isAutoScroll() {
      SharedPreferences prefs = preferences;
      if(preferences == null) {
         Intrinsics.throwUninitializedPropertyAccessException("preferences");
      }

      // The only boolean here that defaults to true, so auto scroll stays on until
      // setAutoScroll(false) is saved.
      return prefs.getBoolean("is_auto_scroll", true);
   }

   public final boolean isDarkMode() {
      SharedPreferences prefs = preferences;
      if(preferences == null) {
         Intrinsics.throwUninitializedPropertyAccessException("preferences");
      }

      return prefs.getBoolean("is_dark_mode", false);
   }

   public final boolean isDoubleTouchScroll() {
      SharedPreferences prefs = preferences;
      if(preferences == null) {
         Intrinsics.throwUninitializedPropertyAccessException("preferences");
      }

      return prefs.getBoolean("is_double_touch_scroll", false);
   }

   public final boolean isEnableBackgroundMedia() {
      SharedPreferences prefs = preferences;
      if(preferences == null) {
         Intrinsics.throwUninitializedPropertyAccessException("preferences");
      }

      return prefs.getBoolean("enable_background_media", false);
   }

   public final void setAdblockListUpdated(boolean value) {
      SharedPreferences prefs = preferences;
      if(preferences == null) {
         Intrinsics.throwUninitializedPropertyAccessException("preferences");
      }

      Editor editor = prefs.edit();
      // Throws if edit() returned null, before anything is written.
      Intrinsics.checkNotNullExpressionValue(editor, "editor");
      editor.putBoolean("adblock_list_updated", value);
      // Queues the write and returns without reporting whether saving to disk succeeded.
      editor.apply();
   }

   public final void setAutoScroll(boolean value) {
      SharedPreferences prefs = preferences;
      if(preferences == null) {
         Intrinsics.throwUninitializedPropertyAccessException("preferences");
      }

      Editor editor = prefs.edit();
      Intrinsics.checkNotNullExpressionValue(editor, "editor");
      editor.putBoolean("is_auto_scroll", value);
      editor.apply();
   }

   public final void setDarkMode(boolean value) {
      SharedPreferences prefs = preferences;
      if(preferences == null) {
         Intrinsics.throwUninitializedPropertyAccessException("preferences");
      }

      Editor editor = prefs.edit();
      Intrinsics.checkNotNullExpressionValue(editor, "editor");
      editor.putBoolean("is_dark_mode", value);
      editor.apply();
   }

   public final void setScrollStep(int value) {
      SharedPreferences prefs = preferences;
      if(preferences == null) {
         Intrinsics.throwUninitializedPropertyAccessException("preferences");
      }

      Editor editor = prefs.edit();
      Intrinsics.checkNotNullExpressionValue(editor, "editor");
      // The key differs from the method name: it is the key of the scrollByValue pair, whose
      // default is 1.
      editor.putInt("scroll_by_value", value);
      editor.apply();
   }

   public final void setScrollDelay(long value) {
      SharedPreferences prefs = preferences;
      if(preferences == null) {
         Intrinsics.throwUninitializedPropertyAccessException("preferences");
      }

      Editor editor = prefs.edit();
      Intrinsics.checkNotNullExpressionValue(editor, "editor");
      editor.putLong("scroll_delayed_millis", value);
      editor.apply();
   }
}
