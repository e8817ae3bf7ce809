/*
 * Shows the stored history in a list that a search box filters, plus a button that clears browsing
 * data. Loads and clears run on a main-thread scope tied to job, which onDestroy cancels. A tapped
 * row sets its url as the result and finishes the screen.
 */
package com.belderia.browser.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.browser.DatabaseHelper
import app.browser.HistoryEntry
import app.browser.listeners.clearBrowsingDataCoroutine
import app.quickaccess.ui.WebsiteAdapter
import com.belderia.browser.R
import com.belderia.browser.database.AppDatabase
import com.jakewharton.rxbinding4.widget.textChanges
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * Lists the stored history; a tapped entry goes back to MainActivity as result 111.
 */
class HistoryActivity : AppCompatActivity(), CoroutineScope, WebsiteAdapter.OnWebsiteClickListener {

    val dbHelper: DatabaseHelper by lazy { DatabaseHelper(AppDatabase.getInstance(this)) }
    lateinit var adapter: WebsiteAdapter
    private val job = Job()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history)
        adapter = WebsiteAdapter(this, this)
        val recyclerView = findViewById<RecyclerView>(R.id.rvHistory)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        findViewById<EditText>(R.id.edtSearchHistory).textChanges().skipInitialValue()
            .subscribe { adapter.filter.filter(it) }
        findViewById<View>(R.id.btnClearHistory).setOnClickListener {
            // Runs on the main dispatcher. The list is emptied only after
            // clearBrowsingDataCoroutine returns, so if that throws, the shown rows stay.
            launch {
                clearBrowsingDataCoroutine(this@HistoryActivity)
                // allItems is reset as well as the shown list, so a later filter cannot bring back
                // cleared rows from the old full set.
                adapter.allItems = emptyList()
                adapter.submitList(emptyList())
            }
        }
        launch {
            // Filled the same way as in BookmarksActivity: the full set first, then the shown
            // list.
            adapter.allItems = dbHelper.appDatabase.historyDao().getAll()
            adapter.submitList(adapter.allItems)
        }
    }

    override fun onItemClick(item: HistoryEntry, position: Int) {
        // This extra key differs from BookmarksActivity's, so whoever reads the result must use
        // the key that matches the screen.
        setResult(RESULT_OK, Intent().putExtra("com.belderia.browser.EXTRA_URL", item.url))
        finish()
    }

    override fun onDestroy() {
        job.cancel()
        super.onDestroy()
    }
}
