/*
 * Displays QuickAccessItem rows with a title, URL, favicon and delete icon in a RecyclerView.
 * Binding looks up a stored favicon by host and starts a download when none is found. Row and
 * delete clicks go to listeners that hold this adapter and the bound item. Filtering searches
 * allItems, which callers must assign, and shows the result through submitList without changing
 * allItems.
 */
package app.quickaccess.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.browser.QuickAccessItem
import app.browser2.FaviconFileUtils
import app.browser2.HistoryDiffCallback
import app.browser2.UrlUtilsKt.extractHost
import com.belderia.browser.R

class QuickAccessAdapter(
    val context: Context,
    val listener: OnItemClickListener,
) : ListAdapter<QuickAccessItem, QuickAccessAdapter.ViewHolder>(HistoryDiffCallback()), Filterable {

    /**
     * This is the unfiltered source for getFilter. While it stays empty, every query, including an
     * empty one, produces an empty list.
     */
    var allItems: List<QuickAccessItem> = emptyList()

    interface OnItemClickListener {
        fun onItemClick(item: QuickAccessItem, position: Int)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = getItem(position)

        val host = extractHost(data.url)
        val bitmap = FaviconFileUtils.INSTANCE.readFaviconBitmap(context, host)
        // With no stored bitmap, a download is started by host, and this bind leaves the image
        // view unchanged.
        if (bitmap == null) {
            FaviconFileUtils.INSTANCE.downloadFavicon(context, host.toString())
        }

        holder.apply {
            titleView.text = data.title
            urlView.text = data.url
            bitmap?.let { faviconView.setImageBitmap(it) }
            // New listeners are created on every bind, so each captures the item currently at this
            // position.
            deleteView.setOnClickListener(DeleteQuickAccessListener(this@QuickAccessAdapter, data))
            itemView.setOnClickListener(OpenQuickAccessListener(this@QuickAccessAdapter, data))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_website, parent, false)
    )

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.txtTitle)
        val urlView: TextView = itemView.findViewById(R.id.txtUrl)
        val faviconView: ImageView = itemView.findViewById(R.id.browserContainer)
        val deleteView: ImageView = itemView.findViewById(R.id.imgDelete)
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                // The query is trimmed and lowercased. Titles are lowercased before matching, but
                // URLs are not: "GitHub" becomes "github", which matches the title "GitHub" but
                // not the URL "GitHub.com".
                val searchQuery = constraint.toString().trim().lowercase()
                val filteredList = mutableListOf<QuickAccessItem>()

                if (searchQuery.isEmpty()) {
                    // An empty query shows a copy of every item.
                    filteredList.addAll(allItems)
                } else {
                    filteredList.addAll(
                        allItems.filter { item ->
                            item.title.lowercase().contains(searchQuery) || 
                            item.url.contains(searchQuery)
                        }
                    )
                }

                // Only values is filled; publishResults does not read count.
                return FilterResults().apply {
                    values = filteredList
                }
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                // The filtered list replaces the displayed list. allItems keeps the full set, so
                // each later query searches everything again.
                results?.values?.let {
                    @Suppress("UNCHECKED_CAST")
                    val filteredList = it as MutableList<QuickAccessItem>
                    submitList(filteredList)
                }
            }
        }
    }
}
