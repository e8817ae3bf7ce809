/*
 * Shows each custom host as a row with a delete icon. The adapter's current list is the working
 * copy: rows leave by submitting a new list without the host.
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
import app.browser2.StringDiffCallback
import com.belderia.browser.R

/**
 * Hosts of the custom ad-block list; the delete button drops a host from the shown list, which
 * is what a save writes.
 */
class CustomHostAdapter(
    context: Context,
) : ListAdapter<String, CustomHostAdapter.ViewHolder>(StringDiffCallback()) {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val host = getItem(position)
        holder.hostView.text = host
        // The listener captures the host string, not the position, so it removes the right entry
        // after rows shift. List minus element drops only the first match, so a host listed twice
        // needs two taps.
        holder.deleteView.setOnClickListener { submitList(currentList - host) }
    }

    /**
     * attachToRoot is false because RecyclerView attaches rows itself; parent is still passed so
     * the row gets its layout params.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_custom_host, parent, false)
    )

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val hostView: TextView = itemView.findViewById(R.id.txtHost)
        val deleteView: ImageView = itemView.findViewById(R.id.imgDeleteHost)
    }
}
