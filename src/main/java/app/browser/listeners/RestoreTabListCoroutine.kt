package app.browser.listeners

import com.belderia.browser.ui.MainActivity

/**
 * Elements are star-projected, so callers must cast them.
 */
suspend fun restoreTabMinimalList(mainActivity: MainActivity) =
    MainActivity.getHistoryRepository(mainActivity).database.tabDao()
        .getMinimalList() as MutableList<*>
