/*
 * Lets a locked-out user recover by answering the stored security question, and offers email
 * recovery and a contact email as alternatives. onCreate loads the question index, the answer and
 * the saved email from the database. onCreateView then picks the layout from them: the question
 * form when both question and answer exist, otherwise a fallback block with the same alternatives.
 * In either layout, the email-recovery link is hidden when no email is saved. A correct answer
 * clears the field and navigates to the password-change screen.
 */
package com.valvatec.hider.recovery;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.Navigation;
import androidx.navigation.ActionOnlyNavDirections;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.database.DatabaseHelper;
import app.hider.tasks.CommonUtils;
import app.hider.tasks.HiderConstants;

import com.valvatec.R;
import com.valvatec.database.models.SaveData;

public class ResetFromQuestion extends Fragment {
    public RelativeLayout resetAvailableLayout;
    public LinearLayout noSecurityLayout;
    public TextView questionText;
    public TextView remainingText;
    public EditText answerEditText;

    public Button answerButton;

    /**
     * Loaded in onCreate, and null when no security answer is stored; the question form is then
     * never shown.
     */
    public SaveData securityAnswer;
    public SaveData securityQuestion;
    public DatabaseHelper database;
    public TextView contactUsNoSqView;
    public TextView emailNoSqView;
    public TextView emailLink;
    /**
     * Null when no recovery email is stored, and the email link in the visible layout is then
     * hidden.
     */
    public SaveData savedEmail;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.reset_from_answer, container, false);

        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Recovey Security Question");
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigation.findNavController(requireView()).navigateUp();
            }
        });


        questionText = (TextView) rootView.findViewById(R.id.question);
        answerEditText = (EditText) rootView.findViewById(R.id.answerEdittext);
        remainingText = (TextView) rootView.findViewById(R.id.remainingText);
        answerButton = (Button) rootView.findViewById(R.id.anserQuestion);

        resetAvailableLayout = rootView.findViewById(R.id.resetAvilable);

        emailLink = rootView.findViewById(R.id.email);
        noSecurityLayout = rootView.findViewById(R.id.noSq);

        // Both email links lead to the same email-recovery screen; only the one in the visible
        // layout can be tapped.
        emailLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigation.findNavController(requireView()).navigate(R.id.action_resetFromQuestion_to_emailReset, null);
            }
        });
        emailNoSqView = rootView.findViewById(R.id.emailNoSq);
        emailNoSqView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigation.findNavController(requireView()).navigate(R.id.action_resetFromQuestion_to_emailReset, null);
            }
        });

        contactUsNoSqView = rootView.findViewById(R.id.contactUsNoSq);

        // Both contact links open the same mail chooser with a fixed subject and body.
        rootView.findViewById(R.id.contactUs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.chooseAndSendEmail(getActivity(), "Password Recovery", "Unable to unlock ", null);
            }
        });
        contactUsNoSqView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.chooseAndSendEmail(getActivity(), "Password Recovery", "Unable to unlock ", null);
            }
        });

        answerEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows 20 minus the current length; e.g. 7 characters shows 13.
                remainingText.setText(String.valueOf((20 - s.length())));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        answerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty answer does nothing. The comparison is an exact, case-sensitive
                // String.equals against the stored value.
                if (!answerEditText.getText().toString().isEmpty()) {
                    if (answerEditText.getText().toString().equals(securityAnswer.getValue())) {
                        // The field is cleared before navigating away, so the answer is gone if
                        // the user returns to this screen.
                        answerEditText.setText("");
                        CommonUtils.hideKeyboard(getActivity());
                        Navigation.findNavController(requireView()).navigate(new ActionOnlyNavDirections(R.id.action_resetFromQuestion_to_chnagePasswordRecovery));
                    } else {
                        Toast.makeText(getActivity(), "Wrong Answer Please try again", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
            }
        });

        // A missing question or answer makes question recovery unavailable, so the fallback layout
        // is shown instead.
        if (securityQuestion == null || securityAnswer == null) {
            resetAvailableLayout.setVisibility(View.GONE);
            noSecurityLayout.setVisibility(View.VISIBLE);
            if (savedEmail == null) {
                emailNoSqView.setVisibility(View.GONE);
            }
        } else {
            resetAvailableLayout.setVisibility(View.VISIBLE);
            noSecurityLayout.setVisibility(View.GONE);
            if (savedEmail == null) {
                emailLink.setVisibility(View.GONE);
            }
            // The stored value is an index into HiderConstants.securityQuestions, kept as text;
            // e.g. "2" shows the entry at index 2.
            questionText.setText(HiderConstants.securityQuestions.get(Integer.parseInt(securityQuestion.getValue())));
        }
        return rootView;
    }

    /**
     * Loads everything before onCreateView, which reads these fields to choose the layout.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        database = new DatabaseHelper(getActivity());
        securityQuestion = database.loadSaveData(CommonUtils.md5("secque"), null);
        securityAnswer = database.loadSaveData(CommonUtils.md5("secans"), null);
        savedEmail = database.loadSaveData(CommonUtils.md5("EMAIl"), null);
    }
}
