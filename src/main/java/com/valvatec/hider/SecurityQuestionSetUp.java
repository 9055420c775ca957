/*
 * Shows a setup screen where the user picks a security question from a spinner and types an
 * answer, then passes both to SecurityQuestionDialog for confirmation. Save with a non-empty
 * answer opens the dialog, and its onConfirmed callback navigates to the home destination with a
 * success toast. Skip logs an analytics event and navigates to the same destination without the
 * toast. The view fields are filled in onCreateView and read by the listeners, so the listeners
 * depend on the view having been created.
 */
package com.valvatec.hider;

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
import androidx.fragment.app.Fragment;

import app.database.DatabaseHelper;
import app.hider.tasks.HiderConstants;
import app.settings.SecurityQuestionDialog;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.valvatec.R;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.Navigation;

public class SecurityQuestionSetUp extends Fragment implements SecurityQuestionDialog.SecurityQuestionCallback {

    public Spinner questionSpinner;
    public TextView selectedQuestionText;
    public TextView remainingCountText;
    public LinearLayout questionContainer;
    public Button saveButton;
    public LinearLayout skipButton;
    public EditText answerEditText;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new DatabaseHelper(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.security_question_setup, container, false);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().
                setDisplayHomeAsUpEnabled(false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(
                "SETUP SECURITY QUESTION");


        saveButton = view.findViewById(R.id.save);
        // saveClickListener is a field initializer, so it is already non-null when onCreateView
        // runs.
        saveButton.setOnClickListener(saveClickListener);

        skipButton = view.findViewById(R.id.skip);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping logs an event and then goes home without the success toast.
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
                Bundle params = new Bundle();
                mFirebaseAnalytics.logEvent("skiped_question", params);
                Navigation.findNavController(requireView()).navigate(R.id.action_securityQuestionSetUp_to_homeAct, null);
            }
        });

        questionContainer = view.findViewById(R.id.questionCont);
        questionContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the container opens the spinner's list, so the whole row acts as the
                // picker.
                questionSpinner.performClick();
            }
        });

        selectedQuestionText = view.findViewById(R.id.selectedQuestion);
        questionSpinner = view.findViewById(R.id.questionSpinner);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, HiderConstants.securityQuestions) {


        };

        questionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
                // Position i indexes HiderConstants.securityQuestions, the same list that backs
                // the adapter, so the label always matches the chosen item.
                selectedQuestionText.setText(HiderConstants.securityQuestions.get(i));

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        questionSpinner.setAdapter(adapter);
        adapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);

        answerEditText = view.findViewById(R.id.answerEdittext);
        answerEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Shows 20 minus the current length, for example 13 after seven characters are
                // typed.
                remainingCountText.setText(String.valueOf(20 - charSequence.length()));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The watcher reads this field only when the text changes, which is why assigning it after
        // registering the watcher works for edits made after this point.
        remainingCountText = view.findViewById(R.id.remainingText);


        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }


    public View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Only a fully empty answer is rejected here, so an answer made only of spaces still
            // reaches the dialog.
            if (!answerEditText.getText().toString().isEmpty()) {
                // The spinner position is passed as the question index. It is valid for
                // HiderConstants.securityQuestions because the adapter is built from that list.
                SecurityQuestionDialog question = SecurityQuestionDialog.newInstance(questionSpinner.getSelectedItemPosition(), answerEditText.getText().toString(), true);
                // The dialog is shown on this fragment's child fragment manager, so this fragment
                // is its host.
                question.show(getChildFragmentManager(), "SecurityConfirmDialog");

            } else {
                Toast.makeText(getActivity(), "Answer can't be blank ", Toast.LENGTH_SHORT).show();
            }
        }
    };


    /**
     * The dialog callback ends here once the question is saved.
     */
    @Override
    public void onConfirmed() {
        // Confirmation navigates home first and then shows the toast. The toast uses the activity,
        // which outlives this fragment's navigation.
        Navigation.findNavController(requireView()).navigate(R.id.action_securityQuestionSetUp_to_homeAct, null);
        Toast.makeText(getActivity(), "Set up successfully", Toast.LENGTH_SHORT).show();

    }
}
