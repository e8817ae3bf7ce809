/*
 * Loads every saved minimal tab record and returns them as an untyped mutable list.
 */
package app.browser.listeners

import com.belderia.browser.ui.MainActivity

suspend fun restoreTabMinimalList(mainActivity: MainActivity) =
    mainActivity.databaseHelper.appDatabase.tabMinimalDao()
        .getAll() as MutableList<*>
