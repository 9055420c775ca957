/*
 * Shows the intruder-alert settings. A switch saved under "isett" shows or hides the group holding
 * the attempt-count row, and a spinner with the choices 1, 2 and 3 sets the count saved under
 * "try_count". Tapping the count row opens the spinner, and its dropdown highlights the current
 * count. A separate row navigates to the list of recorded break-in alerts. Both settings are read
 * back from preferences each time the view is created.
 */
package com.valvatec.hider.settings;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.Navigation;
import androidx.core.content.ContextCompat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import app.hider.ui.BaseFragment;
import app.hider.tasks.CommonUtils;

import com.valvatec.R;

import java.util.Arrays;

public class BreakinSetting extends BaseFragment {
    /**
     * A spinner position maps to a count by index: position 0 is 1 and position 2 is 3.
     */
    public Integer[] tryOptions = {
            1,2,3
    };
    public SwitchCompat intruderSwitch;
    public Spinner trySpinner;
    /**
     * Current attempt count, loaded from "try_count" and compared with each dropdown row to pick
     * that row's text colour.
     */
    public int tryCount;
    public TextView tryCountText;
    public LinearLayout tryCountContainer, showIntrudersLayout;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.break_in_settings, container, false);
        Toolbar toolbar = layoutView.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).setTitle("Intruder Alert");
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
    Navigation.findNavController(requireView()).navigateUp();
            }
        });

        showIntrudersLayout = layoutView.findViewById(R.id.showIntruders);
        showIntrudersLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               Navigation.findNavController(requireView()).navigate(R.id.action_breakinSetting_to_breakInAlerts,null);
            }
        });
        trySpinner = layoutView.findViewById(R.id.trySpinner);
        trySpinner.setAdapter(new ArrayAdapter<Integer>(getActivity(), android.R.layout.simple_list_item_1,tryOptions){
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                TextView textView = (TextView) super.getDropDownView(position, convertView, parent);
               // Example: with tryCount 2, the row for 2 is drawn in blue_button and the rows for
               // 1 and 3 in white, all on a black background.
               textView.setTextColor(ContextCompat.getColor(getActivity(), tryOptions[position] == tryCount?R.color.blue_button:R.color.white));
               textView.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.black));
                return textView;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View textView = super.getView(position,convertView,parent);
                return textView;
            }
        });
        trySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Skips the selection callback the spinner fires when it is first set up.
            public boolean initialized = false;

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (initialized) {

                    // Only a user's choice gets here: the new count is stored under "try_count"
                    // and copied into the summary text.
                    tryCount = tryOptions[i];
                    CommonUtils.putIntPref(getActivity(),"try_count",tryCount);
                    tryCountText.setText("" + tryCount);
                }else {
                    initialized = true;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        tryCountContainer = layoutView.findViewById(R.id.numberOFtrys);
        tryCountText = layoutView.findViewById(R.id.trys);
        // Falls back to 1 when no count has been saved yet.
        tryCount = CommonUtils.getIntPref(getActivity(),"try_count",1);
        tryCountText.setText("" + tryCount);
        // The spinner starts on the saved count, so picking any other count fires the callback.
        trySpinner.setSelection(Arrays.asList(tryOptions).indexOf(tryCount));

        intruderSwitch = layoutView.findViewById(R.id.intruder);
        // The saved state is restored before the listener below is attached, so setting it does
        // not write "isett" back or run the visibility code; the initial visibility is therefore
        // applied by hand just before the return.
        intruderSwitch.setChecked(CommonUtils.getBoolPref(getActivity(), "isett", false));
        tryCountContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping anywhere on the count row opens the spinner's dropdown, so the spinner
                // itself need not be the tap target.
                trySpinner.performClick();
            }
        });
        // Checking the switch shows the group that holds the count row; unchecking sets it to GONE
        // so it takes no space. Each change is saved under "isett".
        intruderSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                ((ViewGroup) tryCountContainer.getParent()).setVisibility(checked ? View.VISIBLE : View.GONE);
                CommonUtils.putBoolPref(getActivity(), "isett", checked);
            }
        });
        ((ViewGroup) tryCountContainer.getParent()).setVisibility(intruderSwitch.isChecked() ? View.VISIBLE : View.GONE);
        return layoutView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
