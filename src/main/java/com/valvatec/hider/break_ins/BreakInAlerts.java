package com.valvatec.hider.break_ins;

import a.b.k.k;
import a.b.k.l;
import a.b.k.w;
import a.b.p.a_2;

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
import app.hider.fragments.BaseFragment;
import app.imageviewer.ActionBreakInAlertsToImageViewerBreakin;
import app.hider.tasks.BreakInDeleteTask;

import com.valvatec.R;
import com.valvatec.database.models.BreakInModel;
import com.valvatec.hider.CalcxApplication;

import java.util.ArrayList;

/**
 * Lists the stored break-in records. A selection mode lets the user mark records and delete them
 * after a confirmation dialog.
 */
public class BreakInAlerts extends BaseFragment {

  public RecyclerView recyclerView;
  public LinearLayoutManager layoutManager;
  public ArrayList<BreakInModel> breakInModels = new ArrayList<>();
  /**
   * Holds records taken from breakInModels. Lookups and removals use contains() and remove(), so
   * matching relies on BreakInModel equality.
   */
  public ArrayList<BreakInModel> selectedModels = new ArrayList<>();
  /**
   * Not null only while selection mode is open. The click handlers branch on it, and the destroy
   * callback sets it back to null.
   */
  public a_2 actionMode;
  public DatabaseHelper breakInRepository;
  public RelativeLayout emptyView;
  public LinearLayout bottomMenu;

  @Override public void b(Bundle savedInstanceState) {
    super.b(savedInstanceState);
    breakInRepository = new DatabaseHelper(z());
  }

  @Override public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    final View root = inflater.inflate(R.layout.break_in_alert, container, false);
    Toolbar toolbar = root.findViewById(R.id.toolbar);
    ((l) z()).a(toolbar);
    ((l) z()).v().a("Break-in Alerts");
    ((l) z()).v().c(true);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        w.a(c0()).b();
      }
    });
    emptyView = root.findViewById(R.id.empty);
    bottomMenu = root.findViewById(R.id.bottoMenu);
    root.findViewById(R.id.delete).setOnClickListener(deleteClickListener);

    recyclerView = root.findViewById(R.id.recycler);
    recyclerView.setHasFixedSize(true);
    z();
    layoutManager = new LinearLayoutManager(1, false);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(new BreakInAlertsAdapter());
    e(true);
    // Only account type 1 loads records. Any other type shows the empty view and leaves the list
    // empty, so the selection menu then reports "No files to select".
    if (CalcxApplication.Companion.getCurrentUser().getAccountType() == 1) {
      updateEmptyState();
    } else {
      emptyView.setVisibility(View.VISIBLE);
    }

    return root;
  }

  public final void updateEmptyState() {
    // Clearing first keeps repeated reloads from duplicating entries.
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
   * Produces a title such as "Selected(2/5)" for 2 of 5 records. Outside selection mode it does
   * nothing.
   */
  public final void updateActionTitle() {
    if (actionMode != null) {
      actionMode.b(String.format("Selected(%d/%d)", selectedModels.size(), breakInModels.size()));
      actionMode.g();
    }
  }

  @Override public void a(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.edit_action, menu);
  }

  @Override public boolean a(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.selection:
        // Selection mode opens only when there is at least one record.
        if (breakInModels.size() > 0) {
          actionMode = ((l) z()).b(actionModeCallback);
          updateActionTitle();
        } else {
          Toast.makeText(z(), "No files to select", Toast.LENGTH_SHORT).show();
        }
        return true;
    }
    return false;
  }

  public class BreakInAlertsAdapter extends RecyclerView.g_2<BreakInViewHolder> {

    public LayoutInflater inflater;

    public BreakInAlertsAdapter() {
      inflater = LayoutInflater.from(BreakInAlerts.this.z());
    }

    @Override public BreakInViewHolder b(ViewGroup parent, int viewType) {
      return new BreakInViewHolder(inflater.inflate(R.layout.break_in_view_holder, parent, false));
    }

    @Override public void b(BreakInViewHolder holder, int position) {

      final BreakInModel breakInModel = breakInModels.get(position);

      b.b.a.b_2.a(holder.thumbnail).a(breakInModel.getPath()).a(holder.thumbnail);
      holder.timeText.setText(DateUtils.getRelativeTimeSpanString(breakInModel.getTime()));
      holder.passwordText.setText(new StringBuilder().append("Password : ")
          .append(breakInModel.getPassword())
          .toString());

      // The overlay is set both ways on every bind, because a recycled row would otherwise keep
      // the previous row's highlight.
      holder.selectedOverlay.setVisibility(
          (selectedModels.contains(breakInModels.get(position))) ? View.VISIBLE : View.GONE);

      // The shared listeners read the position back from this tag. It is reset on every bind
      // because recycled rows show new positions.
      holder.parentLayout.setTag(position);
      holder.parentLayout.setOnClickListener(itemClickListener);
      holder.parentLayout.setOnLongClickListener(itemLongClickListener);
    }

    @Override public int a() {
      return breakInModels.size();
    }
  }

  public class BreakInViewHolder extends RecyclerView.d0 {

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

  public a_2.a_3 actionModeCallback = new a_2.a_3() {
    @Override public boolean b(a_2 mode, Menu menu) {
      mode.d().inflate(R.menu.select_file, menu);
      bottomMenu.setVisibility(View.VISIBLE);
      return true;
    }

    @Override public boolean a(a_2 mode, Menu menu) {

      MenuItem selectAll = menu.findItem(R.id.selectAll);
      // Comparing sizes works as long as selectedModels holds only entries of breakInModels, each
      // at most once.
      if (selectedModels.size() == breakInModels.size()) {
        selectAll.setTitle("Select None");
        selectAll.setIcon(R.drawable.ic_select_none);
      } else {
        selectAll.setTitle("Select All");
        selectAll.setIcon(R.drawable.ic_select_all);
      }
      return true;
    }

    @Override public boolean a(a_2 mode, MenuItem item) {
      if (item.getItemId() == R.id.selectAll) {
        // The toggle is chosen from the item's current title, so these strings must match the ones
        // set in the prepare callback exactly.
        if (item.getTitle().equals("Select None")) {
          selectedModels.clear();
          item.setTitle("Select All");
          item.setIcon(R.drawable.ic_select_all);
        } else {
          selectedModels.clear();
          selectedModels.addAll(breakInModels);
          item.setTitle("Select None");
          item.setIcon(R.drawable.ic_select_none);
        }
        updateActionTitle();
        recyclerView.getAdapter().a_5.b();
        return true;
      }
      return false;
    }

    // Leaving selection mode drops the selection and redraws every row to clear the overlays. It
    // also hides the bottom menu and nulls actionMode so that taps open the viewer again.
    @Override public void a(a_2 mode) {
      selectedModels.clear();
      recyclerView.getAdapter().a_5.b();
      bottomMenu.setVisibility(View.GONE);
      actionMode = null;
    }
  };

  public View.OnClickListener deleteClickListener = new View.OnClickListener() {
    @Override public void onClick(View v) {
      // The confirmation dialog is built only when something is selected.
      if (selectedModels.size() > 0) {

        final k.a_2 builder = new k.a_2(z());
        View view = LayoutInflater.from(z()).inflate(R.layout.restore_all_alert, null, false);
        builder.a(view);
        final k dialog = builder.a();

        TextView header = view.findViewById(R.id.header);
        header.setText("Delete");
        TextView message = view.findViewById(R.id.message);
        // Gives, for example, "1 File" for one record and "3 Files" for three.
        message.setText(String.format("%d %s  will be deleted permanently, Are you sure.",
            selectedModels.size(), selectedModels.size() == 1 ? "File" : "Files"));
        view.findViewById(R.id.cancelAlert).setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            a(dialog);
          }
        });

        TextView done = view.findViewById(R.id.done);
        done.setText("Delete");
        done.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {

            new BreakInDeleteTask(z()) {
            }.execute(selectedModels);
          }
        });

        b(dialog);
      } else {
        Toast.makeText(z(), "No file selected", Toast.LENGTH_SHORT).show();
      }
    }
  };

  public View.OnClickListener itemClickListener = new View.OnClickListener() {
    @Override public void onClick(View v) {

      int position = (int) v.getTag();
      final BreakInModel selectedModel = breakInModels.get(position);
      // In selection mode a tap toggles the record and redraws only that row. Otherwise the tap
      // opens the viewer.
      if (actionMode != null) {
        if (selectedModels.contains(selectedModel)) {
          selectedModels.remove(selectedModel);
        } else {
          selectedModels.add(selectedModel);
        }
        updateActionTitle();
        recyclerView.getAdapter().c(position);
      } else {

        ActionBreakInAlertsToImageViewerBreakin action =
            new ActionBreakInAlertsToImageViewerBreakin(null);
        action.arguments.put("selectedPosition", position);
        // The viewer receives the whole list plus the tapped index, so it can page through every
        // record starting from that one.
        action.arguments.put("selectedModel",
            breakInModels.toArray(new BreakInModel[breakInModels.size()]));

        w.a(c0()).a(action);
      }
    }
  };

  public View.OnLongClickListener itemLongClickListener = new View.OnLongClickListener() {
    @Override public boolean onLongClick(View v) {
      int position = (int) v.getTag();
      final BreakInModel selectedModel = breakInModels.get(position);
      // A long press outside selection mode opens it with the pressed record already selected.
      // Inside selection mode it toggles the record, like a tap.
      if (actionMode == null) {
        actionMode = ((l) z()).b(actionModeCallback);
        selectedModels.add(selectedModel);
      } else if (selectedModels.contains(selectedModel)) {
        selectedModels.remove(selectedModel);
      } else {
        selectedModels.add(selectedModel);
      }
      recyclerView.getAdapter().c(position);
      updateActionTitle();
      return true;
    }
  };
}
