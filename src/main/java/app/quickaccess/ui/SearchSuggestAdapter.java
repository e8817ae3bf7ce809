/*
 * Offers autocomplete suggestions of saved websites. getView fills a row with a Website's title
 * and URL. The Filter from getFilter matches a typed query against allItems, and publishResults
 * then puts the matches into the adapter's visible contents, so the shown list changes while
 * allItems stays fixed.
 */
package app.quickaccess.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import app.browser.Website;

import com.belderia.browser.R;

import java.util.ArrayList;
import java.util.List;

public class SearchSuggestAdapter extends ArrayAdapter<Website> {
    /**
     * A separate copy of the starting data. ArrayAdapter uses the passed list as its own contents,
     * which publishResults clears, so filtering reads from this copy instead.
     */
    public final ArrayList<Website> allItems;

    public SearchSuggestAdapter(Context context, List<Website> data) {
        super(context, 0, data);
        this.allItems = new ArrayList<>(data);
    }

    @Override
    public int getCount() {
        // Caps the dropdown at five rows, even when more items match.
        return Math.min(super.getCount(), 5);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext())
                    .inflate(R.layout.search_suggest_layout, parent, false);
        }
        TextView titleView = convertView.findViewById(R.id.tvTitle);
        TextView urlView = convertView.findViewById(R.id.tvUrl);
        Website website = getItem(position);
        if (website != null) {
            titleView.setText(website.title);
            urlView.setText(website.url);
        }
        return convertView;
    }

    public final Filter filter = new Filter() {
        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            List<Website> filteredList = new ArrayList<>();
            // A null or empty query restores every item. Trimming happens after this check, so a
            // query of only spaces becomes "" and matches every item through contains.
            if (constraint != null && constraint.length() != 0) {
                String query = constraint.toString().toLowerCase().trim();

                for (Website website : allItems) {
                    // Filter by Title or URL (without prefixes like http/www)
                    if (website.title.toLowerCase().contains(query)
                            || website.url.replaceFirst("^(http[s]?://www\\.|http[s]?://|www\\.)", "")
                            .toLowerCase()
                            .replace("-", " ")
                            .contains(query)) {
                        filteredList.add(website);
                    }
                }
            } else {
                filteredList.addAll(allItems);
            }

            results.values = filteredList;
            results.count = filteredList.size();
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the visible contents with the matches and redraws the dropdown.
            clear();
            addAll((List<Website>) results.values);
            notifyDataSetChanged();
        }
    };

    @Override
    public Filter getFilter() {
        return filter;
    }

}
