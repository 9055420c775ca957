/*
 * Dialog that shows a chosen security question with its answer and stores both when the user
 * confirms. newInstance packs the arguments, onCreate reads them back, and onCreateView uses them
 * to fill the two text views. On confirm, the question index and the answer are saved as SaveData
 * rows keyed by the MD5 of fixed labels, and then the parent fragment's callback runs. The parent
 * fragment has to implement SecurityQuestionCallback.
 */
package app.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.database.DatabaseHelper;
import app.hider.tasks.CommonUtils;
import app.hider.tasks.HiderConstants;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.valvatec.R;
import com.valvatec.database.models.SaveData;
import com.valvatec.hider.CalcxApplication;

public class SecurityQuestionDialog extends androidx.fragment.app.DialogFragment {
    public DatabaseHelper dataStore;
    public TextView answerText, questionText;
    /**
     * Used as the lookup key into HiderConstants.securityQuestions and saved as text.
     */
    public int questionIndex;
    public String answer;
    public boolean fromSetup;
    public SecurityQuestionCallback callback;

    public SecurityQuestionDialog() {
    }

    /**
     * The bundle keys must match the ones onCreate() reads back: "selectedquestion", "selected_answer"
     * and "from_setup".
     */
    public static final SecurityQuestionDialog newInstance(int selectedQuestion, String answer, boolean from_setup) {
        SecurityQuestionDialog fragment = new SecurityQuestionDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("selectedquestion", selectedQuestion);
        bundle.putString("selected_answer", answer);
        bundle.putBoolean("from_setup", from_setup);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_conform_question, container, false);
        // If the parent fragment does not implement SecurityQuestionCallback, this cast throws
        // ClassCastException.
        callback = (SecurityQuestionCallback) getParentFragment();

        answerText = (TextView) rootView.findViewById(R.id.answerTxt);
        questionText = (TextView) rootView.findViewById(R.id.questionTxt);
        // This works only because onCreate, which runs before onCreateView, has already set
        // questionIndex and answer from the arguments.
        questionText.setText(HiderConstants.securityQuestions.get(questionIndex));
        answerText.setText(answer);
        rootView.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // During setup the answer is always saved and dismiss() is not called. Otherwise the
                // answer is saved only for account type 1, and dismiss() always runs. onConfirmed fires
                // in both paths.
                if (fromSetup) {
                    saveSecurityAnswers();
                } else {
                    if (CalcxApplication.instance.getCurrentUser().getAccountType() == 1) {
                        saveSecurityAnswers();
                    }
                    dismiss();
                }
                callback.onConfirmed();
            }
        });
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogStyle);
        // A new DatabaseHelper is created on each onCreate, and saveSecurityAnswers writes through
        // it.
        dataStore = new DatabaseHelper(getActivity());
        questionIndex = getArguments().getInt("selectedquestion");
        answer = getArguments().getString("selected_answer");
        fromSetup = getArguments().getBoolean("from_setup");
        // Logged on every onCreate() call, before the user confirms anything.
        FirebaseAnalytics.getInstance(getActivity()).logEvent("question_confirmed", new Bundle());
    }

    public final void saveSecurityAnswers() {
        // Both values are stored as text: index 3 becomes "3", and because of String.valueOf a
        // null answer is stored as "null".
        SaveData secque = new SaveData(CommonUtils.md5("secque"), String.valueOf(questionIndex));
        SaveData secAns = new SaveData(CommonUtils.md5("secans"), String.valueOf(answer));
        // Analytics records only the question index as a user property, never the answer.
        FirebaseAnalytics.getInstance(getActivity()).setUserProperty("security_question", String.valueOf(questionIndex));
        dataStore.saveSaveData(secque);
        dataStore.saveSaveData(secAns);
    }

    public interface SecurityQuestionCallback {
        void onConfirmed();
    }
}
