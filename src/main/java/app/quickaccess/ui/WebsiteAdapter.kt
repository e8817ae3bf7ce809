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
import app.browser.HistoryEntry
import app.browser2.FaviconFileUtils
import app.browser2.ItemIdDiffCallback
import com.belderia.browser.R
import java.net.MalformedURLException
import java.net.URL

class WebsiteAdapter(
    val context: Context,
    val listener: OnWebsiteClickListener,
) : ListAdapter<HistoryEntry, WebsiteAdapter.WebsiteViewHolder>(ItemIdDiffCallback()), Filterable {

    var allItems: List<HistoryEntry> = emptyList()

    interface OnWebsiteClickListener {
        fun onItemClick(item: HistoryEntry, position: Int)
    }

    override fun onBindViewHolder(holder: WebsiteViewHolder, position: Int) {
        // Reads the same element as getItem(position).
        val data = currentList[position]
        val urlWithScheme =
            if (!data.url.startsWith("http://", true) && !data.url.startsWith("https://", true)) {
                "http://" + data.url
            } else {
                data.url
            }

        var host: String?

        try {
            val netUrl = URL(urlWithScheme)
            host = netUrl.host

            if (host.contains("www.")) {
                host = host.replace("www.", "")
            }
            if (host.startsWith("m.", true)) {
                host = host.substring(2)
            }
        } catch (e: MalformedURLException) {
            // An unparseable URL passes a null host to the cache lookup.
            host = null
        }

        // Only a cached bitmap is read; a miss leads to the fallback icon below.
        val bitmap = FaviconFileUtils.readCachedBitmap(FaviconFileUtils.INSTANCE, context, host, null, 4)

        holder.apply {
            titleView.text = data.title
            urlView.text = data.url
            // Setting the fallback on a miss keeps a recycled row from showing the previous
            // entry's favicon.
            bitmap?.let { faviconView.setImageBitmap(it) } ?: faviconView.setImageResource(R.drawable.ic_smart_browser)
            deleteView.setOnClickListener(DeleteWebsiteListener(this@WebsiteAdapter, data))
            itemView.setOnClickListener(OpenWebsiteListener(this@WebsiteAdapter, data))
        }
    }

    class WebsiteViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.txtTitle)
        val urlView: TextView = itemView.findViewById(R.id.txtUrl)
        val faviconView: ImageView = itemView.findViewById(R.id.browserContainer)
        val deleteView: ImageView = itemView.findViewById(R.id.imgDelete)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = WebsiteViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_website, parent, false)
    )

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                // Unlike QuickAccessAdapter, the query is not trimmed, so surrounding spaces must
                // also appear in the title or URL. Both fields are lowercased, so matching ignores
                // case on both.
                val searchQuery = constraint.toString().lowercase()
                val filteredList = mutableListOf<HistoryEntry>()

                // An empty query restores every entry from allItems.
                if (searchQuery.isEmpty()) {
                    filteredList.addAll(allItems)
                } else {
                    filteredList.addAll(
                        allItems.filter { item ->
                            item.title.lowercase().contains(searchQuery) || 
                            item.url.lowercase().contains(searchQuery)
                        }
                    )
                }

                return FilterResults().apply {
                    values = filteredList
                }
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                // The cast holds because performFiltering always stores a MutableList of
                // HistoryEntry in values.
                results?.values?.let {
                    @Suppress("UNCHECKED_CAST")
                    val filteredList = it as MutableList<HistoryEntry>
                    submitList(filteredList)
                }
            }
        }
    }
}
