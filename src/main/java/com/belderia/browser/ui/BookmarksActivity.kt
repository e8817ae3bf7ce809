/*
 * Shows the stored bookmarks in a list that a search box filters. The list loads in a coroutine on
 * the activity's own scope, and the adapter keeps the full set in allItems for filtering. A tapped
 * row sets its url as the result and closes the screen.
 */
package com.belderia.browser.ui

import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.browser.DatabaseHelper
import app.browser.QuickAccessItem
import app.quickaccess.ui.QuickAccessAdapter
import com.belderia.browser.R
import com.belderia.browser.database.AppDatabase
import com.jakewharton.rxbinding4.widget.textChanges
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * Lists the stored bookmarks; a tapped one goes back to MainActivity as result 112.
 */
class BookmarksActivity : AppCompatActivity(), CoroutineScope, QuickAccessAdapter.OnItemClickListener {

    /**
     * Created lazily, so the DatabaseHelper is built only when the load coroutine first reads it.
     */
    val dbHelper: DatabaseHelper by lazy { DatabaseHelper(AppDatabase.getInstance(this)) }
    lateinit var adapter: QuickAccessAdapter
    private val job = Job()

    /**
     * Main dispatcher plus job: each launch here runs on the UI thread and ends when onDestroy
     * cancels job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bookmarks)
        adapter = QuickAccessAdapter(this, this)
        val recyclerView = findViewById<RecyclerView>(R.id.rvBookmarks)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        // skipInitialValue drops the current text that textChanges emits on subscribe, so the
        // filter first runs on an actual edit.
        findViewById<EditText>(R.id.edtSearchBookmarks).textChanges().skipInitialValue()
            .subscribe { adapter.filter.filter(it) }
        launch {
            // allItems is set before submitList so that later filtering works on the full set and
            // not on a filtered view.
            adapter.allItems = dbHelper.appDatabase.bookmarkDao().getAll()
            adapter.submitList(adapter.allItems)
        }
    }

    override fun onItemClick(item: QuickAccessItem, position: Int) {
        // The position argument is unused; only the url is returned, as an extra on a RESULT_OK
        // intent.
        setResult(RESULT_OK, Intent().putExtra("com.belderia.browser.EXTRA_BOOKMARKS_URL", item.url))
        finish()
    }

    override fun onDestroy() {
        // Cancelling before super.onDestroy stops a load still in flight, so it cannot submit to
        // the adapter of a destroyed activity.
        job.cancel()
        super.onDestroy()
    }
}
