package com.belderia.browser

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.PreferenceManager
import app.browser.AppPreferences
import com.torvato.admoblibrary.ads.AppOpenManager

/**
 * Sets up what every screen relies on: the settings store (the one the settings screen writes),
 * the media notification channel, the stored dark mode and the app-open ad manager.
 */
class BrowserApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        AppPreferences.preferences = PreferenceManager.getDefaultSharedPreferences(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel("SMART_BROWSER_CHANNEL", getString(R.string.app_name),
                NotificationManager.IMPORTANCE_LOW)
            getSystemService(NotificationManager::class.java).createNotificationChannel(channel)
        }
        AppCompatDelegate.setDefaultNightMode(if (AppPreferences.instance.isDarkMode)
            AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO)
        AppOpenManager(this)
    }
}
