/*
 * A fragment that lists browser history, loaded from a HistoryStore and shown in a RecyclerView.
 * Tapping an entry navigates to the safe browser with that entry's path as the "url" argument.
 * Swiping a row or the adapter's delete callback removes the entry from historyItems, from the
 * adapter and from the store, then toggles the empty-state text. The options menu offers a confirm
 * dialog to clear all history. A preference flag makes the swipe hint snackbar appear only on the
 * first visit.
 */
package com.valvatec.safebrowser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.hider.ui.BaseFragment;
import app.hider.browser.HistoryStore;
import app.browser.ui.HistoryClearListener;
import app.browser.ui.HistoryClearCancelListener;
import app.browser.ui.HistoryToSafeBrowserAction;
import app.hider.browser.adapter.HistoryAdapter;
import app.gallery.args.NamedPathArgs;

import com.google.android.material.snackbar.Snackbar;
import com.valvatec.R;

import java.util.ArrayList;
import java.util.Collections;

public class HistoryActivity extends BaseFragment {
    public RecyclerView recyclerView;
    public HistoryAdapter adapter;
    /**
     * Mutated in place by the swipe callback and by ItemDeleteListener. Its positions must match
     * the adapter's rows, because each removal notifies the adapter with the same index.
     */
    public ArrayList<NamedPathArgs> historyItems = new ArrayList<>();
    public HistoryStore historyStore;
    public TextView emptyView;
    public LinearLayoutManager layoutManager;
    /**
     * Assigned in onCreateView. onViewCreated reads it, which works because the fragment lifecycle
     * calls onCreateView first.
     */
    public SharedPreferences preferences;

    @Override
    @SuppressLint("WrongConstant")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        View view = inflater.inflate(R.layout.activity_history, container, false);

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity)getActivity()).setTitle("History");
        // The toolbar's up arrow pops the navigation back stack.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigation.findNavController(getView()).navigateUp();
            }
        });

        PowerManager pm = (PowerManager)getActivity().getSystemService(Context.POWER_SERVICE);

        TelephonyManager telephonyManager =
                (TelephonyManager)getActivity().getSystemService(Context.TELEPHONY_SERVICE);

        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        emptyView = (TextView) view.findViewById(R.id.tvEmpty);
        historyStore = new HistoryStore(getActivity());
        recyclerView = view.findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        historyItems = historyStore.getHistory();
        // Reverses the store's order in place, so the last entry returned by getHistory is shown
        // at the top.
        Collections.reverse(historyItems);

        // The empty text is only made visible here. When there are entries, its visibility is left
        // as the layout sets it.
        if (historyItems.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        }

        // Clicking a row builds a navigation action whose "url" argument is the item's path.
        adapter = new HistoryAdapter(getActivity().getApplicationContext(), historyItems, new HistoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(NamedPathArgs item) {
                HistoryToSafeBrowserAction action = new HistoryToSafeBrowserAction();
                action.arguments.put("url", item.path);
                Navigation.findNavController(getView()).navigate(action);
            }
        }, new ItemActionListener(this), new ItemDeleteListener(this));
        recyclerView.setAdapter(adapter);
        // Drag directions are 0, so only left and right swipes are handled.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Returns false, so rows cannot be reordered.
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
                // Row is swiped from recycler view
                // remove it from adapter
                int position = viewHolder.getAdapterPosition();
                // The item is read before it is removed so its path is still available for the
                // store removal. List removal and adapter notification use the same position,
                // keeping the two in step.
                NamedPathArgs item = historyItems.get(position);
                historyItems.remove(position);
                adapter.notifyItemRemoved(position);
                historyStore.remove(item.path);
                // INVISIBLE hides the text but keeps its layout space.
                emptyView.setVisibility(historyItems.isEmpty() ? View.VISIBLE: View.INVISIBLE);
            }
        };

        new ItemTouchHelper(simpleItemTouchCallback).attachToRecyclerView(recyclerView);
        // Without this call, onCreateOptionsMenu is not invoked and the clear item never appears.
        setHasOptionsMenu(true);
        return view;
    }


    public void navigateBack() {

    }



    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // commit() writes synchronously. The flag is saved only the first time, so the hint shows
        // once per preferences store.
        SharedPreferences.Editor editor = preferences.edit();
        if (!preferences.getBoolean("isHistoryVisited", false)) {
            Snackbar.make(view, R.string.swip_history_item, Snackbar.LENGTH_LONG).show();
            editor.putBoolean("isHistoryVisited", true);
            editor.commit();
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_history, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Clearing an empty list only shows a toast and opens no dialog.
        if (item.getItemId() == R.id.item_clear) {
            if (historyItems.isEmpty()) {
                Toast.makeText(getActivity().getApplicationContext(), R.string.no_history_item_to_clear, Toast.LENGTH_SHORT).show();
                return false;
            }
            // The confirm dialog uses a custom layout. The cancel and confirm rows each get a
            // listener holding this fragment and the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            View exitView = getLayoutInflater().inflate(R.layout.exit_dialog, null);
            builder.setView(exitView);
            AlertDialog exitDialog = builder.create();
            TextView dialogText = ( TextView) exitView.findViewById(R.id.tv_dialogText);
            TextView okView =    ( TextView) exitView.findViewById(R.id.tvOk);
            okView.setText(R.string.clear);
            dialogText.setText(R.string.clear_history_broswer);
            exitDialog.setTitle(R.string.attention);
            exitView.findViewById(R.id.rlCancel).setOnClickListener(new HistoryClearCancelListener(this, exitDialog));

            exitView.findViewById(R.id.rlExit).setOnClickListener(new HistoryClearListener(this, exitDialog));

            showDialog(exitDialog);
        } else if (item.getItemId() == android.R.id.home) {
            navigateBack();
        }
        // The method returns false on every path, so selections are reported as not consumed.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Removes a single item on the adapter's delete callback. The item must be in historyItems:
     * indexOf gives the position of the first equal element, which is then used for list removal,
     * adapter notification and the empty-state update.
     */
    public class ItemDeleteListener implements HistoryAdapter.OnItemDeleteListener {

        public final HistoryActivity activity;

        public ItemDeleteListener(HistoryActivity activity) {

            this.activity = activity;
        }

        @Override
        public void onItemDelete(NamedPathArgs item) {
            int position = activity.historyItems.indexOf(item);
            activity.historyItems.remove(position);
            activity.adapter.notifyItemRemoved(position);
            activity.historyStore.remove(item.path);
            activity.emptyView.setVisibility(activity.historyItems.isEmpty() ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Holds only a reference to the fragment and overrides nothing itself.
     */
    public class ItemActionListener implements HistoryAdapter.OnItemActionListener  {

        public final HistoryActivity activity;

        public ItemActionListener(HistoryActivity activity) {
            this.activity = activity;
        }


    }
}
