/*
 * Settings hub that shows image, video, break-in and recycle-bin counts for the current user and
 * sends each row tap to another screen, dialog or task. onCreateView builds the DatabaseHelper,
 * queries the counts, and wires every row to the shared onClick, which switches on the view id.
 * onResume reloads the recovery email and security question entries each time the screen comes
 * back. Values saved on those sub-screens therefore show without rebuilding the view, and the
 * marker views flag whichever item is not yet set up.
 */
package com.valvatec.hider.settings;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.Navigation;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.database.DatabaseHelper;
import app.rate.RateAppDialog;
import app.hider.tasks.HiderConstants;
import app.hider.tasks.CommonUtils;
import app.hider.ui.BaseFragment;
import app.settings.SettingsCheckUpdateTask;

import com.valvatec.R;
import com.valvatec.database.models.SaveData;
import com.valvatec.hider.CalcxApplication;

public class Settings extends BaseFragment implements View.OnClickListener {
    public TextView imageCountView, videoCountView, breakInCountView, recycleBinCountView,emailText,securityQuestionText;
    public DatabaseHelper dataStore;
    public View markEmailView;
    public View markQuestionView;
    /**
     * Recovery email last read by onResume, or null when none is stored.
     */
    public com.valvatec.database.models.SaveData savedEmail;

    @Override
    public void onResume() {


        super.onResume();
        // Uses the same hashed key RecoveryEmail writes under. The null fallback lets a missing
        // entry be tested as null.
        savedEmail = dataStore.loadSaveData(CommonUtils.md5("EMAIl"), null);
            if (savedEmail!=null){
                emailText.setText(savedEmail.getValue());
                // With an email stored, the address replaces the prompt text and the marker is
                // hidden.
                markEmailView.setVisibility(View.GONE);
            }
            else{
                emailText.setText("Set up Recovery email ");
                // The marker stays visible while no recovery email exists.
                markEmailView.setVisibility(View.VISIBLE);
            }
            // Uses the same hashed key SecurityQuestionFragment reads. Only whether an entry
            // exists matters here, not which question it holds.
            SaveData saveData = dataStore.loadSaveData(CommonUtils.md5("secque"),null);


           // A stored question switches the row to "Change" wording and hides its marker.
           // Otherwise the row asks for setup and shows the marker.
           if (saveData!=null){
               markQuestionView.setVisibility(View.GONE);
               securityQuestionText.setText("Change Security Question");

            }
           else {
               securityQuestionText.setText("Setup Security Question");
               markQuestionView.setVisibility(View.VISIBLE);

           }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.setting_layout, container, false);
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("Settings");
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigation.findNavController(requireView()).navigateUp();
            }
        });
        markEmailView =rootView.findViewById(R.id.markEmail);
        markQuestionView= rootView.findViewById(R.id.markQuestion);
        // onResume reads dataStore and the mark and text views, and all of them are assigned only in
        // this method.
        dataStore = new DatabaseHelper(getActivity());
        emailText = (TextView) rootView.findViewById(R.id.email);
        imageCountView = (TextView) rootView.findViewById(R.id.imageCount);
        videoCountView = (TextView) rootView.findViewById(R.id.videoCount);
        breakInCountView = (TextView) rootView.findViewById(R.id.breakInCount);
        recycleBinCountView = (TextView) rootView.findViewById(R.id.recycleBinCount);
        securityQuestionText = (TextView) rootView.findViewById(R.id.securityQuestionTxt);
        // Rows are fetched only to call getCount, so the column list and sort order do not affect
        // the number. Each cursor is closed right after counting. Counts are the current user's.
        String userId = CalcxApplication.instance.getCurrentUser().getUseridString();
        // Binds the enum name "IMAGE" and the user id, so only that user's image rows that are not
        // deleted are counted.
        Cursor imageCursor = dataStore.getReadableDatabase().query("photos", null, "filetype = ? and deleted is null and user_id = ?", new String[]{HiderConstants.MediaType.IMAGE.name(), userId}, null, null, "added DESC");
        int imageCount = imageCursor.getCount();
        imageCursor.close();
        // %02d pads to at least two digits: 7 shows as 07, while 123 stays 123.
        imageCountView.setText(String.format("%02d", imageCount));
        // Same query as the image count, but bound to the "VIDEO" enum name.
        Cursor videoCursor = dataStore.getReadableDatabase().query("photos", null, "filetype = ? and deleted is null and user_id = ?", new String[]{HiderConstants.MediaType.VIDEO.name(), userId}, null, null, "added DESC");
        int videoCount = videoCursor.getCount();
        videoCursor.close();
        videoCountView.setText(String.format("%02d", videoCount));
        // Break-ins are rows of break_ins, which only the owner sees (as in the break-in list).
        Cursor breakInCursor = dataStore.getReadableDatabase().query("break_ins", null, null, null, null, null, "time DESC");
        // Account type 1 gets the row count. Any other type gets 0, shown as 00, even though the
        // cursor was still opened.
        int breakInCount = CalcxApplication.instance.getCurrentUser().getAccountType() == 1 ? breakInCursor.getCount() : 0;
        breakInCursor.close();
        breakInCountView.setText(String.format("%02d", breakInCount));
        // The recycle bin counts every deleted row whatever its filetype, so these rows never
        // appear in the image and video counts above.
        Cursor recycleBinCursor = dataStore.getReadableDatabase().query("photos", null, "deleted is not null and user_id = ?", new String[]{userId}, null, null, "added DESC");
        int recycleBinCount = recycleBinCursor.getCount();
        recycleBinCursor.close();
        recycleBinCountView.setText(String.format("%02d", recycleBinCount));
        // Each of the eleven rows registered here has a matching case in onClick below.
        rootView.findViewById(R.id.privateCamera).setOnClickListener(this);
        rootView.findViewById(R.id.joinGroup).setOnClickListener(this);
        rootView.findViewById(R.id.breakIn).setOnClickListener(this);
        rootView.findViewById(R.id.fakeAccount).setOnClickListener(this);
        rootView.findViewById(R.id.impNotice).setOnClickListener(this);
        rootView.findViewById(R.id.rateUs).setOnClickListener(this);
        rootView.findViewById(R.id.recoveryEmail).setOnClickListener(this);
        rootView.findViewById(R.id.changePassword).setOnClickListener(this);
        rootView.findViewById(R.id.checkForupdate).setOnClickListener(this);
        rootView.findViewById(R.id.aboutus).setOnClickListener(this);
        rootView.findViewById(R.id.securityQuestion).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Screen rows move through navigation-graph actions from this fragment. The other rows
        // open a dialog, start a task or launch an external view.
        switch (view.getId()) {
            case R.id.breakIn:
                Navigation.findNavController(requireView()).navigate(R.id.action_settings_to_breakinSetting,null);
                break;
            case R.id.changePassword:
                Navigation.findNavController(requireView()).navigate(R.id.action_settings_to_changePassword2,null);
                break;
            case R.id.checkForupdate:
                // Starts SettingsCheckUpdateTask with an empty Void array, which means no
                // arguments. The task is given this fragment and its activity.
                new SettingsCheckUpdateTask(this,getActivity()).execute(new Void[0]);
                break;
            case R.id.fakeAccount:
                Navigation.findNavController(requireView()).navigate(R.id.action_settings_to_fakeAccount2,null);
                break;
            case R.id.impNotice:
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                // Inflated with a null root so the view has no parent before the dialog takes it.
                View noticeView = getLayoutInflater().inflate(R.layout.important_notice, null, false);
                builder.setView(noticeView);
                final AlertDialog dialog = builder.create();
               noticeView.findViewById(R.id.understood).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      // Closes the dialog through BaseFragment.dismissDialog, paired with the
                      // showDialog call below.
                      dismissDialog(dialog);
                    }
                });
                showDialog(dialog);
                break;
            case R.id.joinGroup:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://groups.google.com/forum/#!forum/example-group/join"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Tries Chrome first by pinning its package. If Chrome is missing, startActivity
                // throws ActivityNotFoundException.
                intent.setPackage("com.android.chrome");
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // Clearing the package lets any browser handle the link, offered through a
                    // chooser.
                    intent.setPackage(null);
                    startActivity(Intent.createChooser(intent, "Select Browser"));
                }
                break;
            case R.id.privateCamera:
                Navigation.findNavController(requireView()).navigate(R.id.action_settings_to_cameraShort,null);
                break;
            case R.id.rateUs:
                // Shown on the child fragment manager under the tag "rate", with false passed to
                // newInstance.
                RateAppDialog.newInstance(false).show(getChildFragmentManager(), "rate");
                break;
            case R.id.recoveryEmail:
                Navigation.findNavController(requireView()).navigate(R.id.action_settings_to_recoveryEmail2,null);
                break;
            case R.id.aboutus:
                Navigation.findNavController(requireView()).navigate(R.id.action_settings_to_aboutUsAct,null);
                break;
            case R.id.securityQuestion:
                Navigation.findNavController(requireView()).navigate(R.id.action_settings_to_securityQuestionFragment,null);
                break;

        }

    }

    @Override
    public void onCreate( Bundle savedInstanceState) {

        // Unlike the other two settings screens, nothing is created here.
        super.onCreate(savedInstanceState);
    }

}
