package app.browser.listeners

import app.browser.TabMinimal
import com.belderia.browser.ui.MainActivity

/**
 * Suspends while databaseHelper stores these tabs as the saved session.
 */
suspend fun MainActivity.saveSession(tabs: List<TabMinimal>) {
        databaseHelper.saveTabs(tabs)
    }
