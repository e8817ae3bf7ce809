/*
 * Builds the home grid from a ListAdapter of stored entries plus one trailing tile. Each entry
 * bind reads the favicon from local files by the url's host and starts a download when none is
 * stored. Taps and long presses go to the QuickAccessListener that the screen supplies.
 */
package app.quickaccess.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.browser.QuickAccess
import app.browser2.FaviconFileUtils
import app.browser2.NamedItemDiffCallback
import app.browser2.UrlUtilsKt
import com.belderia.browser.R

/**
 * The home grid: one tile per stored entry, then a last tile that opens the add dialog.
 */
class QuickAccessAdapter2(
    val context: Context,
    val listener: QuickAccessListener,
) : ListAdapter<QuickAccess, QuickAccessAdapter2.ViewHolder>(NamedItemDiffCallback()) {

    interface QuickAccessListener {
        fun onEntryToggled(entry: QuickAccess, functionLater: Boolean)
        fun onRemoveQuickAccess(item: QuickAccess, remove: Boolean)
    }

    /**
     * The extra item is the add tile, so it exists even with no entries: an empty list gives a
     * count of 1, with the add tile at position 0.
     */
    override fun getItemCount() = currentList.size + 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_quick_access, parent, false)
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The add tile sits one past the last entry; with three entries it is position 3. Its
        // long-click listener is cleared because the holder may be recycled from an entry tile.
        if (position == currentList.size) {
            holder.titleView.setText(R.string.lay_add)
            holder.faviconView.setImageResource(R.drawable.ic_add)
            holder.itemView.setOnClickListener(DialogClickHandler(this))
            holder.itemView.setOnLongClickListener(null)
            return
        }
        val item = getItem(position)
        val bitmap = FaviconFileUtils.INSTANCE.readFaviconBitmap(context, UrlUtilsKt.extractHost(item.url))
        // A missing icon is fetched; it shows on a later bind.
        if (bitmap == null) {
            FaviconFileUtils.INSTANCE.downloadFavicon(context, item.url)
        }
        holder.titleView.text = item.title
        // A null bitmap clears any icon left over from a recycled holder, so an entry without a
        // stored favicon shows none rather than another site's.
        holder.faviconView.setImageBitmap(bitmap)
        // A tap reports the entry with false. A long press reports it with true and returns true,
        // which consumes the event. The listener decides what each flag means.
        holder.itemView.setOnClickListener { listener.onEntryToggled(item, false) }
        holder.itemView.setOnLongClickListener {
            listener.onRemoveQuickAccess(item, true)
            true
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val faviconView: ImageView = itemView.findViewById(R.id.imgFavicon)
        val titleView: TextView = itemView.findViewById(R.id.txtTitle)
    }
}
