/*
 * Screen for choosing one of the fixed security questions and typing an answer for it. A spinner
 * over HiderConstants.securityQuestions picks the question, a label mirrors the chosen text, and a
 * counter shows 20 minus the answer length. Saving passes the spinner index and the answer to
 * SecurityQuestionDialog, whose onConfirmed callback leaves the screen. onViewCreated reads the
 * stored question index to show the previous question and choose the toolbar title. It needs
 * dataStore from onCreate and the views found in onCreateView.
 */
package com.valvatec.hider.settings;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.Navigation;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.database.DatabaseHelper;
import app.hider.tasks.HiderConstants;
import app.hider.tasks.CommonUtils;
import app.hider.ui.BaseFragment;
import app.settings.SecurityQuestionDialog;

import com.valvatec.R;
import com.valvatec.database.models.SaveData;

public class SecurityQuestionFragment extends BaseFragment implements SecurityQuestionDialog.SecurityQuestionCallback {
    public Button saveButton;
    public LinearLayout questionContainer;
    public Spinner questionSpinner;
    public TextView selectedQuestionView;
    public EditText answerEdit;
    public TextView remainingText;
    public LinearLayout previousContainer;
    public TextView previousQuestionView;
    /**
     * Created in onCreate and read in onViewCreated to find any earlier question.
     */
    public DatabaseHelper dataStore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.security_question_fragment, container, false);
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigation.findNavController(requireView()).navigateUp();
            }
        });
        saveButton = (Button) rootView.findViewById(R.id.save);
        // saveClickListener is a field initializer, so it already exists when onCreateView runs.
        saveButton.setOnClickListener(saveClickListener);
       LinearLayout skipButton = (LinearLayout) rootView.findViewById(R.id.skip);
       questionContainer = (LinearLayout) rootView.findViewById(R.id.questionCont);
        // Tapping anywhere on the container row opens the spinner's dropdown through performClick.
        questionContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                questionSpinner.performClick();
            }
        });

       previousContainer =(LinearLayout) rootView.findViewById(R.id.previousCont);
       previousQuestionView = (TextView) rootView.findViewById(R.id.previousQuestion);
       selectedQuestionView = (TextView) rootView.findViewById(R.id.selectedQuestion);
        questionSpinner= (Spinner) rootView.findViewById(R.id.questionSpinner);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1,
                HiderConstants.securityQuestions) {


        };

        questionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same list the adapter was built from, so the label
                // shows exactly the chosen question.
                selectedQuestionView.setText(HiderConstants.securityQuestions.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        questionSpinner.setAdapter(arrayAdapter);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        answerEdit = (EditText) rootView.findViewById(R.id.answerEdittext);
        answerEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Shows 20 minus the current length, for example 15 after five characters. This
                // only displays a number and sets no limit itself.
                remainingText.setText(String.valueOf(20 - s.length()));

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Assigned after the watcher is attached. The watcher only runs on text changes, which
        // come after onCreateView has returned.
        remainingText = (TextView) rootView.findViewById(R.id.remainingText);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A null fallback means a missing entry reads as no question set. The stored value is
        // parsed below as a decimal index into securityQuestions.
        SaveData saveData = dataStore.loadSaveData(CommonUtils.md5("secque"),null);
        if (saveData != null) {
            previousContainer.setVisibility(View.VISIBLE);
            // For example, a stored "2" shows securityQuestions.get(2) as the previous question.
            previousQuestionView.setText(HiderConstants.securityQuestions.get(Integer.parseInt(saveData.getValue())));
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("CHANGE SECURITY QUESTION");

        } else {
            // On first setup there is no earlier question, so the row is hidden.
            previousContainer.setVisibility(View.GONE);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("SETUP SECURITY QUESTION");
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before the view exists so onViewCreated can read stored data.
        dataStore = new DatabaseHelper(getActivity());
    }

    public View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only emptiness is checked. A blank answer shows a toast and opens no dialog.
            if (!answerEdit.getText().toString().isEmpty()){
                // The spinner position is passed as the question index, matching the index that
                // onViewCreated(View, Bundle) later parses back from storage.
                SecurityQuestionDialog confirmDialog = SecurityQuestionDialog.newInstance(questionSpinner.getSelectedItemPosition(), answerEdit.getText().toString(), false);
                // Shown on the child fragment manager under the tag "SecurityConfirmDialog".
                confirmDialog.show(getChildFragmentManager(), "SecurityConfirmDialog");
            }
            else {
                 Toast.makeText(getActivity(),"Answer can't be blank ",Toast.LENGTH_SHORT).show();
            }

        }
    };

    @Override
    public void onConfirmed() {
       // Called by SecurityQuestionDialog once the user confirms. It returns to the previous
       // screen and then reports the update.
       Navigation.findNavController(requireView()).navigateUp();
        Toast.makeText(getActivity(),"Security question updated sucessfully",Toast.LENGTH_SHORT).show();
    }
}
