/*
 * Binds BookmarkItem tiles and reports taps and long presses by adapter position only. The
 * listener must index the same list to find the bookmark. The list is kept by reference, so the
 * owner changes it and then notifies this adapter.
 */
package app.hider.browser.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.browser.ui.model.BookmarkItem;

import com.valvatec.R;

import java.util.List;

/** Tiles of the browser home: a letter in the bookmark's colour over its title. */
public class BookmarkAdapter extends RecyclerView.Adapter<BookmarkAdapter.Holder> {
    public List<BookmarkItem> items;
    public OnBookmarkListener listener;

    public BookmarkAdapter(List<BookmarkItem> items, OnBookmarkListener listener) {
        this.items = items;
        this.listener = listener;
    }

    public interface OnBookmarkListener {
        void onBookmarkClick(int position);

        void onBookmarkLongClick(int position);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the tile itself.
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bookmark, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        BookmarkItem item = items.get(position);
        holder.title.setText(item.title);
        // Uses the first character of the title, upper-cased in the default locale, e.g. "news"
        // gives "N". An empty title leaves the letter blank instead of failing in substring.
        holder.letter.setText(item.title.isEmpty() ? "" : item.title.substring(0, 1).toUpperCase());
        holder.letter.setBackgroundColor(item.color);
        // The position is read at click time, not captured at bind, so it follows inserts and
        // removals made since binding.
        holder.itemView.setOnClickListener(v -> listener.onBookmarkClick(holder.getAdapterPosition()));
        holder.itemView.setOnLongClickListener(v -> {
            listener.onBookmarkLongClick(holder.getAdapterPosition());
            // Returning true consumes the long press, so no plain click follows it.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public TextView letter;
        public TextView title;

        public Holder(View itemView) {
            super(itemView);
            letter = itemView.findViewById(R.id.tvLetter);
            title = itemView.findViewById(R.id.tvTitle);
        }
    }
}
