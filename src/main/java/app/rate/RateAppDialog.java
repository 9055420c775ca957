/*
 * Rating prompt shown as a dialog fragment: picking stars rewrites the message, shows or hides
 * cancel, enables submit and records the rating as an analytics user property. Submit dismisses
 * the dialog and opens the store page, never stores a preference and dismisses, and cancel just
 * dismisses. The never button appears only when the factory flag is true.
 */
package app.rate;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import app.hider.tasks.CommonUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.valvatec.R;

public class RateAppDialog extends DialogFragment {

    public boolean showNever;
    public TextView messageView;
    public TextView cancelButton;
    public TextView neverButton;
    public TextView submitButton;
    public RatingBar ratingBar;

    /**
     * Factory that stores the flag under "show"; onCreate reads it back with the same key, so both must
     * change together.
     */
    public static final RateAppDialog newInstance(boolean show) {
        RateAppDialog f = new RateAppDialog();
        Bundle args = new Bundle();
        args.putBoolean("show", show);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are set only by newInstance, so building the fragment another way leaves
        // getArguments null and fails here.
        showNever = getArguments().getBoolean("show");

        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.rate_app_dialog, container, false);
        messageView = v.findViewById(R.id.message);
        cancelButton = v.findViewById(R.id.cancel);
        neverButton = v.findViewById(R.id.never);
        // GONE rather than INVISIBLE, so the hidden button takes no layout space.
        if (!showNever) neverButton.setVisibility(View.GONE);
        neverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.putBoolPref(getActivity(), "rate_never", true);
                dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        submitButton = v.findViewById(R.id.submit);
        // Submit stays disabled until the first rating change, so the store cannot be opened
        // before a star choice.
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RateAppDialog.this.dismiss();
                // The cast requires the host activity to be an AppCompatActivity.
                CommonUtils.openPlayStore((AppCompatActivity) getActivity());
            }
        });
        ratingBar = v.findViewById(R.id.rating_bar);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // For example, 4 or 4.5 stars take the thank-you branch and hide cancel, while 3.5
                // or less asks for feedback and shows cancel again.
                if (rating > 3.5f) {
                    messageView.setText("Thank you for your review ?");
                    cancelButton.setVisibility(View.GONE);
                } else {
                    messageView.setText("Do you want to give us feedback and suggestion ?");
                    cancelButton.setVisibility(View.VISIBLE);
                }
                submitButton.setEnabled(true);
                // Runs on every change, whether from the user or not, and overwrites the property
                // with the float's text, for example "4.0".
                FirebaseAnalytics.getInstance(getActivity()).setUserProperty("user_rated", String.valueOf(rating));
            }
        });
        return v;
    }
}
