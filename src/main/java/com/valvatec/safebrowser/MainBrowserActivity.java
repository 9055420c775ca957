/*
 * Browser home fragment. It reads the saved bookmarks from HistoryStore, adds an extra add tile at
 * the end, and shows them in a four-column grid. Addresses from the field or a tile go through
 * openPage, which adds a scheme if needed and navigates to the browsing screen with the url. The
 * add, delete and clear-data dialogs are wired to listener classes that get this fragment and the
 * dialog. They are shown through showDialog, so the base class closes them on pause.
 */
package com.valvatec.safebrowser;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.browser.ui.AddBookmarkListener;
import app.browser.ui.ClearBrowsingDataListener;
import app.browser.ui.DeleteBookmarkListener;
import app.browser.ui.DeleteBookmarkCancelListener;
import app.browser.ui.ClearBrowsingDataCancelListener;
import app.browser.ui.AddBookmarkCancelListener;
import app.browser.ui.MainBrowserToSafeBrowserAction;
import app.browser.ui.ToggleCheckBoxListener;
import app.browser.ui.ToggleSecondCheckBoxListener;
import app.browser.ui.model.BookmarkItem;
import app.hider.browser.HistoryStore;
import app.hider.browser.adapter.BookmarkAdapter;
import app.hider.ui.BaseFragment;

import com.valvatec.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The private browser's home: an address field, the bookmarks (the last tile adds one, a long
 * press deletes one), and the ways to the history and to clearing browsing data.
 */
public class MainBrowserActivity extends BaseFragment implements BookmarkAdapter.OnBookmarkListener {
    /** Urls whose bookmark the browsing screen removed; the list is read again from the store. */
    public static ArrayList<String> removedBookmarkUrls = new ArrayList<>();
    /**
     * Created in onCreateView, which reads the bookmark list from it.
     */
    public HistoryStore browserStore;
    /**
     * After onCreateView it always ends with the add tile, so the last index is never a real
     * bookmark.
     */
    public List<BookmarkItem> bookmarks = new ArrayList<>();
    public BookmarkAdapter bookmarkAdapter;
    public EditText addressField;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_main_browser, container, false);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        // Up goes back on the navigation stack instead of finishing the activity.
        toolbar.setNavigationOnClickListener(v -> Navigation.findNavController(requireView()).navigateUp());

        browserStore = new HistoryStore(requireContext());
        // Bookmarks added or removed while browsing are already on file.
        bookmarks = browserStore.getBookmarks();
        // Emptied after the fresh read, since removals made while browsing are already absent from
        // it.
        removedBookmarkUrls.clear();
        // The add tile has an empty url and description. It goes last, so position size - 1 means
        // add.
        bookmarks.add(new BookmarkItem(getString(R.string.add_bookmark), "", "", getResources().getColor(R.color.colorPrimary)));
        bookmarkAdapter = new BookmarkAdapter(bookmarks, this);
        RecyclerView list = view.findViewById(R.id.rvBookmarks);
        list.setLayoutManager(new GridLayoutManager(requireContext(), 4));
        list.setAdapter(bookmarkAdapter);

        addressField = view.findViewById(R.id.etAddress);
        addressField.setOnEditorActionListener((TextView v, int actionId, android.view.KeyEvent event) -> {
            // Any editor action opens the trimmed text, and returning true marks the action as
            // handled.
            openPage(v.getText().toString().trim());
            return true;
        });
        view.findViewById(R.id.btnHistory).setOnClickListener(
                v -> Navigation.findNavController(requireView()).navigate(R.id.action_mainBrowser_to_historyFrag));
        view.findViewById(R.id.btnClearData).setOnClickListener(v -> showClearDataDialog());
        return view;
    }

    /** Opens an address in the browsing screen; one without a scheme is taken as http. */
    public void openPage(String address) {
        // An empty address opens nothing.
        if (address.isEmpty()) {
            return;
        }
        String url = address.contains("://") ? address : "http://" + address;
        Navigation.findNavController(requireView()).navigate(new MainBrowserToSafeBrowserAction().setUrl(url));
    }

    @Override
    public void onBookmarkClick(int position) {
        // With 3 saved bookmarks the list has 4 items, and position 3 is the add tile.
        if (position == bookmarks.size() - 1) {
            showAddBookmarkDialog();
        } else {
            openPage(bookmarks.get(position).path);
        }
    }

    @Override
    public void onBookmarkLongClick(int position) {
        // The add tile can't be deleted, so long presses on it are ignored.
        if (position < bookmarks.size() - 1) {
            showDeleteBookmarkDialog(bookmarks.get(position));
        }
    }

    public void showAddBookmarkDialog() {
        View content = getLayoutInflater().inflate(R.layout.dialog_add_bookmark, null);
        AlertDialog dialog = new AlertDialog.Builder(requireContext()).setView(content).create();
        // The add listener gets the dialog and both text fields of the dialog layout.
        content.findViewById(R.id.btnAdd).setOnClickListener(new AddBookmarkListener(this, dialog,
                content.findViewById(R.id.etTitle), content.findViewById(R.id.etUrl)));
        content.findViewById(R.id.btnCancel).setOnClickListener(new AddBookmarkCancelListener(this, dialog));
        showDialog(dialog);
    }

    public void showDeleteBookmarkDialog(BookmarkItem entry) {
        View content = getLayoutInflater().inflate(R.layout.exit_dialog, null);
        AlertDialog dialog = new AlertDialog.Builder(requireContext()).setView(content).create();
        ((TextView) content.findViewById(R.id.tv_dialogText)).setText(getString(R.string.delete_bookmark, entry.title));
        ((TextView) content.findViewById(R.id.tvOk)).setText(R.string.delete);
        content.findViewById(R.id.rlExit).setOnClickListener(new DeleteBookmarkListener(this, dialog, entry));
        content.findViewById(R.id.rlCancel).setOnClickListener(new DeleteBookmarkCancelListener(this, dialog));
        showDialog(dialog);
    }

    public void showClearDataDialog() {
        View content = getLayoutInflater().inflate(R.layout.dialog_clear_data, null);
        AlertDialog dialog = new AlertDialog.Builder(requireContext()).setView(content).create();
        CheckBox history = content.findViewById(R.id.cbHistory);
        CheckBox cookies = content.findViewById(R.id.cbCookies);
        content.findViewById(R.id.rowHistory).setOnClickListener(new ToggleCheckBoxListener(this, history));
        // The cookies row uses a different listener class from the history row.
        content.findViewById(R.id.rowCookies).setOnClickListener(new ToggleSecondCheckBoxListener(this, cookies));
        // The clear listener gets the dialog and both check boxes.
        content.findViewById(R.id.btnClear).setOnClickListener(new ClearBrowsingDataListener(this, dialog, history, cookies));
        content.findViewById(R.id.btnCancel).setOnClickListener(new ClearBrowsingDataCancelListener(this, dialog));
        showDialog(dialog);
    }

    /**
     * Each of these static hooks only dismisses its dialog, which also clears the dialog that
     * BaseFragment tracks.
     */
    public static void onAddBookmarkConfirm(MainBrowserActivity activity, AlertDialog dialog) {
        activity.dismissDialog(dialog);
    }

    public static void onAddBookmarkCancel(MainBrowserActivity activity, AlertDialog dialog) {
        activity.dismissDialog(dialog);
    }

    public static void onDeleteBookmarkConfirm(MainBrowserActivity activity, AlertDialog dialog) {
        activity.dismissDialog(dialog);
    }

    public static void onDeleteBookmarkCancel(MainBrowserActivity activity, AlertDialog dialog) {
        activity.dismissDialog(dialog);
    }

    public static void onClearDataConfirm(MainBrowserActivity activity, AlertDialog dialog) {
        activity.dismissDialog(dialog);
    }

    public static void onClearDataCancel(MainBrowserActivity activity, AlertDialog dialog) {
        activity.dismissDialog(dialog);
    }
}
