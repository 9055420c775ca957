/*
 * Lists stored break-in records (photo thumbnail, relative time, attempted password) in a vertical
 * RecyclerView and lets the user select and delete them. Records are loaded from the
 * DatabaseHelper into breakInModels, which the adapter reads directly. selectedModels holds the
 * current selection and only matters while an ActionMode is active. Selection mode starts from the
 * toolbar selection item or a long press and shows the bottom bar. A tap outside selection mode
 * opens the image viewer with the whole list and the tapped position, while a confirmed delete
 * runs BreakInDeleteTask, reloads the list and ends selection mode.
 */
package com.valvatec.hider.break_ins;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.Navigation;
import androidx.appcompat.view.ActionMode;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.database.DatabaseHelper;
import app.hider.ui.BaseFragment;
import app.imageviewer.ActionBreakInAlertsToImageViewerBreakin;
import app.hider.tasks.BreakInDeleteTask;

import com.bumptech.glide.Glide;
import com.valvatec.R;
import com.valvatec.database.models.BreakInModel;
import com.valvatec.hider.CalcxApplication;

import java.util.ArrayList;

public class BreakInAlerts extends BaseFragment {

  public RecyclerView recyclerView;
  public LinearLayoutManager layoutManager;
  /**
   * Backing list for the adapter, cleared and refilled in place by updateEmptyState so the adapter
   * never needs a new reference.
   */
  public ArrayList<BreakInModel> breakInModels = new ArrayList<>();
  /**
   * Membership is tested with contains and remove, so selection relies on BreakInModel equality
   * rather than list positions.
   */
  public ArrayList<BreakInModel> selectedModels = new ArrayList<>();
  /**
   * Non-null only from startSupportActionMode until onDestroyActionMode; the row listeners use it
   * to tell selection mode from normal taps.
   */
  public ActionMode actionMode;
  public DatabaseHelper breakInRepository;
  public RelativeLayout emptyView;
  public LinearLayout bottomMenu;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Created here so updateEmptyState can query it when onCreateView runs.
    breakInRepository = new DatabaseHelper(getActivity());
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    final View root = inflater.inflate(R.layout.break_in_alert, container, false);
    Toolbar toolbar = root.findViewById(R.id.toolbar);
    ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
    ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Break-in Alerts");
    ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    // The Up arrow pops the navigation back stack rather than finishing the activity.
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        Navigation.findNavController(requireView()).navigateUp();
      }
    });
    emptyView = root.findViewById(R.id.empty);
    bottomMenu = root.findViewById(R.id.bottoMenu);
    // The delete handler checks for an empty selection itself, so a press in any state is handled.
    root.findViewById(R.id.delete).setOnClickListener(deleteClickListener);

    recyclerView = root.findViewById(R.id.recycler);
    recyclerView.setHasFixedSize(true);
    layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
    recyclerView.setLayoutManager(layoutManager);
    // The adapter holds no data of its own; it reads breakInModels, which the branch below fills.
    recyclerView.setAdapter(new BreakInAlertsAdapter());
    // Needed so onCreateOptionsMenu is called and the selection item appears in the toolbar.
    setHasOptionsMenu(true);
    // Records are loaded only when the current user's account type is 1; for any other value
    // nothing is read and only the empty view is shown.
    if (CalcxApplication.instance.getCurrentUser().getAccountType() == 1) {
      updateEmptyState();
    } else {
      emptyView.setVisibility(View.VISIBLE);
    }

    return root;
  }

  /**
   * Reloads every record from the database and swaps the list and empty views, but does not notify
   * the adapter, so later callers such as the delete callback must call notifyDataSetChanged
   * themselves.
   */
  public final void updateEmptyState() {
    breakInModels.clear();
    breakInModels.addAll(breakInRepository.loadBreakIns());

    if (breakInModels.size() > 0) {
      recyclerView.setVisibility(View.VISIBLE);
      emptyView.setVisibility(View.GONE);
    } else {
      recyclerView.setVisibility(View.GONE);
      emptyView.setVisibility(View.VISIBLE);
    }
  }

  /**
   * With two of five records selected the title reads Selected(2/5); invalidate makes
   * onPrepareActionMode re-check the select-all toggle. Outside selection mode nothing happens.
   */
  public final void updateActionTitle() {
    if (actionMode != null) {
      actionMode.setTitle(String.format("Selected(%d/%d)", selectedModels.size(), breakInModels.size()));
      actionMode.invalidate();
    }
  }

  @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.edit_action, menu);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.selection:
        // Selection mode is refused with a toast when there are no records, so from this menu it
        // never starts on an empty list.
        if (breakInModels.size() > 0) {
          actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(actionModeCallback);
          updateActionTitle();
        } else {
          Toast.makeText(getActivity(), "No files to select", Toast.LENGTH_SHORT).show();
        }
        return true;
    }
    return false;
  }

  public class BreakInAlertsAdapter extends RecyclerView.Adapter<BreakInViewHolder> {

    public LayoutInflater inflater;

    public BreakInAlertsAdapter() {
      inflater = LayoutInflater.from(BreakInAlerts.this.getActivity());
    }

    @Override public BreakInViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return new BreakInViewHolder(inflater.inflate(R.layout.break_in_view_holder, parent, false));
    }

    @Override public void onBindViewHolder(BreakInViewHolder holder, int position) {

      final BreakInModel breakInModel = breakInModels.get(position);

      // Glide loads the image from the stored path asynchronously, replacing whatever a recycled
      // holder showed before.
      Glide.with(holder.thumbnail).load(breakInModel.getPath()).into(holder.thumbnail);
      // The stored time is rendered relative to now, such as "5 minutes ago".
      holder.timeText.setText(DateUtils.getRelativeTimeSpanString(breakInModel.getTime()));
      holder.passwordText.setText(new StringBuilder().append("Password : ")
          .append(breakInModel.getPassword())
          .toString());

      // Recomputed on every bind because recycled holders keep the overlay state of the row they
      // showed before.
      holder.selectedOverlay.setVisibility(
          (selectedModels.contains(breakInModels.get(position))) ? View.VISIBLE : View.GONE);

      // The click listeners read this tag back to index breakInModels; each rebind refreshes it to
      // the holder's current position.
      holder.parentLayout.setTag(position);
      // One shared listener instance serves every row, telling rows apart only by the tag.
      holder.parentLayout.setOnClickListener(itemClickListener);
      holder.parentLayout.setOnLongClickListener(itemLongClickListener);
    }

    @Override public int getItemCount() {
      return breakInModels.size();
    }
  }

  public class BreakInViewHolder extends RecyclerView.ViewHolder {

    public ImageView thumbnail;
    public LinearLayout parentLayout;
    public TextView timeText, passwordText;
    public RelativeLayout selectedOverlay;

    public BreakInViewHolder(View itemView) {
      super(itemView);
      thumbnail = itemView.findViewById(R.id.image);
      parentLayout = itemView.findViewById(R.id.parent);
      timeText = itemView.findViewById(R.id.time);
      passwordText = itemView.findViewById(R.id.password);
      selectedOverlay = itemView.findViewById(R.id.selected);
    }
  }

  public ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
    @Override public boolean onCreateActionMode(ActionMode mode, Menu menu) {
      mode.getMenuInflater().inflate(R.menu.select_file, menu);
      // The bottom bar is visible exactly while the action mode lives; onDestroyActionMode hides
      // it again.
      bottomMenu.setVisibility(View.VISIBLE);
      return true;
    }

    @Override public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

      MenuItem selectAll = menu.findItem(R.id.selectAll);
      // Only the sizes are compared, so 5 of 5 selected turns the item into Select None and 4 of 5
      // keeps Select All.
      if (selectedModels.size() == breakInModels.size()) {
        selectAll.setTitle("Select None");
        selectAll.setIcon(R.drawable.ic_select_none);
      } else {
        selectAll.setTitle("Select All");
        selectAll.setIcon(R.drawable.ic_select_all);
      }
      return true;
    }

    @Override public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
      if (item.getItemId() == R.id.selectAll) {
        // The direction is read from the item's current title, which this branch and
        // onPrepareActionMode keep in step with the selection.
        if (item.getTitle().equals("Select None")) {
          selectedModels.clear();
          item.setTitle("Select All");
          item.setIcon(R.drawable.ic_select_all);
        } else {
          selectedModels.clear();
          // Cleared first so a partial selection is not duplicated when every record is added.
          selectedModels.addAll(breakInModels);
          item.setTitle("Select None");
          item.setIcon(R.drawable.ic_select_none);
        }
        updateActionTitle();
        // A full rebind is needed because every row's overlay may have changed.
        recyclerView.getAdapter().notifyDataSetChanged();
        return true;
      }
      return false;
    }

    @Override public void onDestroyActionMode(ActionMode mode) {
      // Runs both on user exit and after actionMode.finish from the delete callback, dropping the
      // selection and hiding every overlay.
      selectedModels.clear();
      recyclerView.getAdapter().notifyDataSetChanged();
      bottomMenu.setVisibility(View.GONE);
      // Resetting this makes row taps open the viewer again.
      actionMode = null;
    }
  };

  public View.OnClickListener deleteClickListener = new View.OnClickListener() {
    @Override public void onClick(View v) {
      if (selectedModels.size() > 0) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The restore_all_alert layout is reused with its header and confirm button relabelled for
        // deleting.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.restore_all_alert, null, false);
        builder.setView(view);
        final AlertDialog dialog = builder.create();

        TextView header = view.findViewById(R.id.header);
        header.setText("Delete");
        TextView message = view.findViewById(R.id.message);
        // With one record selected the message says "1 File", with three "3 Files".
        message.setText(String.format("%d %s  will be deleted permanently, Are you sure.",
            selectedModels.size(), selectedModels.size() == 1 ? "File" : "Files"));
        view.findViewById(R.id.cancelAlert).setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            dismissDialog(dialog);
          }
        });

        TextView done = view.findViewById(R.id.done);
        done.setText("Delete");
        done.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            // Closed at once, so the delete is started only once; the task gets its own copy of
            // the selection, which leaving selection mode clears.
            dismissDialog(dialog);

            // On completion the list is reloaded from the database and redrawn, and selection mode
            // is finished, which also clears selectedModels.
            new BreakInDeleteTask(getActivity()) {
              @Override public void onDeleteCompleteBreakins(boolean status) {
                dismissDialog(dialog);
                updateEmptyState();
                recyclerView.getAdapter().notifyDataSetChanged();
                if (actionMode != null) {
                  actionMode.finish();
                }
              }
            }.execute(new ArrayList<>(selectedModels));
          }
        });

        showDialog(dialog);
      } else {
        Toast.makeText(getActivity(), "No file selected", Toast.LENGTH_SHORT).show();
      }
    }
  };

  public View.OnClickListener itemClickListener = new View.OnClickListener() {
    @Override public void onClick(View v) {

      // The tag is the position set during the last bind of this row.
      int position = (int) v.getTag();
      final BreakInModel selectedModel = breakInModels.get(position);
      if (actionMode != null) {
        // In selection mode a tap toggles the record, and only that row is rebound to update its
        // overlay.
        if (selectedModels.contains(selectedModel)) {
          selectedModels.remove(selectedModel);
        } else {
          selectedModels.add(selectedModel);
        }
        updateActionTitle();
        recyclerView.getAdapter().notifyItemChanged(position);
      } else {

        // The viewer receives the tapped position and an array snapshot of all records, so it can
        // page through them independently of this list.
        ActionBreakInAlertsToImageViewerBreakin action =
            new ActionBreakInAlertsToImageViewerBreakin(null);
        action.arguments.put("selectedPosition", position);
        action.arguments.put("selectedModel",
            breakInModels.toArray(new BreakInModel[breakInModels.size()]));

        Navigation.findNavController(requireView()).navigate(action);
      }
    }
  };

  public View.OnLongClickListener itemLongClickListener = new View.OnLongClickListener() {
    @Override public boolean onLongClick(View v) {
      int position = (int) v.getTag();
      final BreakInModel selectedModel = breakInModels.get(position);
      // A long press outside selection mode starts it with the pressed row already selected;
      // inside it toggles like a tap.
      if (actionMode == null) {
        actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(actionModeCallback);
        selectedModels.add(selectedModel);
      } else if (selectedModels.contains(selectedModel)) {
        selectedModels.remove(selectedModel);
      } else {
        selectedModels.add(selectedModel);
      }
      recyclerView.getAdapter().notifyItemChanged(position);
      // Runs after actionMode is assigned, so a fresh selection shows Selected(1/n) at once.
      updateActionTitle();
      // Returning true consumes the press, so the click listener does not also fire.
      return true;
    }
  };
}
