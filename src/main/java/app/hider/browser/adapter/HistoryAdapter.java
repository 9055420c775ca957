/*
 * Binds a list of NamedPathArgs to history rows that show title and url. A row tap goes to
 * OnItemClickListener, and the row's delete button goes to OnItemDeleteListener. The list is held
 * by reference, not copied, so the owner edits it and then notifies the adapter for rows to
 * change. Both callbacks receive the entry itself rather than a position.
 */
package app.hider.browser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.args.NamedPathArgs;

import com.valvatec.R;

import java.util.ArrayList;

/** Rows of the browser history: a tap opens the page, the row's delete button removes it. */
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.Holder> {
    public Context context;
    public ArrayList<NamedPathArgs> items;
    public OnItemClickListener clickListener;
    public OnItemActionListener actionListener;
    public OnItemDeleteListener deleteListener;

    public HistoryAdapter(Context context, ArrayList<NamedPathArgs> items, OnItemClickListener clickListener,
            OnItemActionListener actionListener, OnItemDeleteListener deleteListener) {
        this.context = context;
        this.items = items;
        this.clickListener = clickListener;
        this.actionListener = actionListener;
        this.deleteListener = deleteListener;
    }

    public interface OnItemClickListener {
        void onItemClick(NamedPathArgs item);
    }

    /** Further row actions; HistoryActivity hands one in. */
    public interface OnItemActionListener {
    }

    public interface OnItemDeleteListener {
        void onItemDelete(NamedPathArgs item);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the context given to the adapter rather than the parent's. attachToRoot is
        // false because RecyclerView adds the row itself.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_history, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        NamedPathArgs item = items.get(position);
        holder.title.setText(item.title);
        holder.url.setText(item.path);
        // These lambdas capture the item bound here, not its index, so a later shift in the list
        // does not change which entry a tap reports until the row is rebound.
        holder.itemView.setOnClickListener(v -> clickListener.onItemClick(item));
        // Deleting is left to the listener; this adapter neither edits its list nor notifies
        // itself.
        holder.delete.setOnClickListener(v -> deleteListener.onItemDelete(item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView url;
        public View delete;

        public Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tvTitle);
            url = itemView.findViewById(R.id.tvUrl);
            delete = itemView.findViewById(R.id.btnDelete);
        }
    }
}
