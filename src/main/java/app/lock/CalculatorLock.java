/*
 * Calculator screen built on the inherited PIN pad, with the operators enabled again. Each '=' is
 * checked in order against the recovery code, the stored user PINs and the wrong-PIN counter, and
 * then the text is evaluated as arithmetic. With the "isett" preference on, a front camera view is
 * added at 1x1 pixels, and the photo callback saves the picture and a break-in record. Results
 * return through onEvaluated, which sets showingResult.
 */
package app.lock;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.navigation.Navigation;

import app.core.calculator.CalculatorEngine;
import app.core.calculator.CalculatorEvaluator;
import app.database.DatabaseHelper;
import app.hider.tasks.CommonUtils;
import app.hider.tasks.HiderConstants;

import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.controls.Audio;
import com.otaliastudios.cameraview.controls.Facing;
import com.valvatec.NavhostAct;
import com.valvatec.R;
import com.valvatec.database.models.BreakInModel;
import com.valvatec.database.models.Users;
import com.valvatec.hider.CalcxApplication;
import com.valvatec.hider.PasswordSetup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The launcher's calculator. It evaluates arithmetic; '=' on a user's PIN opens that user's vault,
 * on the recovery code opens recovery, and wrong PINs count towards a break-in photo when intruder
 * alerts are on.
 */
public class CalculatorLock extends PasswordSetup implements CalculatorEvaluator.EvaluationListener {
    /**
     * Same value that PasswordFragment refuses as a new PIN, so it can't clash with a user's PIN.
     */
    public static final String RECOVERY_CODE = "11223344";

    public CalculatorEvaluator evaluator;
    /** Front camera for the break-in photo; only there while intruder alerts are on. */
    public CameraView camera;
    /**
     * Counts up across wrong PINs and returns to 0 on a correct PIN or when a photo is taken.
     */
    public int wrongAttempts;
    /**
     * Kept for saveBreakIn, which runs later from the camera callback.
     */
    public String attemptText;
    /** True while '=' has put a result on the display: a digit or point typed next starts a new number. */
    public boolean showingResult;

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        evaluator = new CalculatorEvaluator(new CalculatorEngine(requireContext()));
        hintsView.setVisibility(View.GONE);
        dotsText.setVisibility(View.GONE);
        // Plain text rather than the inherited password type, so numbers and results are readable.
        inputText.setInputType(InputType.TYPE_CLASS_TEXT);
        int[] operatorIds = {R.id.dec_point, R.id.op_add, R.id.op_sub, R.id.op_mul, R.id.op_div};
        for (int id : operatorIds) {
            // Enabled and routed to onButtonClick, so operators and the point reach the inherited
            // input handling.
            view.findViewById(id).setEnabled(true);
            view.findViewById(id).setOnClickListener(this::onButtonClick);
        }
        if (CommonUtils.getBoolPref(requireContext(), "isett", false)) {
            // Created only with alerts on, so camera == null is the test onWrongPin uses.
            camera = new CameraView(requireContext());
            camera.setFacing(Facing.FRONT);
            camera.setAudio(Audio.OFF);
            camera.addCameraListener(new CameraListener() {
                @Override
                public void onPictureTaken(@NonNull PictureResult result) {
                    saveBreakIn(result.getData());
                }
            });
            ((ViewGroup) view).addView(camera, 1, 1);
            // Binding it to the view lifecycle opens and closes the camera together with this
            // screen's view.
            camera.setLifecycleOwner(getViewLifecycleOwner());
        }
    }

    @Override
    public void onButtonClick(View view) {
        inputText.setTextColor(getResources().getColor(R.color.display_formula_text_color));
        // After a result, a digit or '.' replaces it: typing 5 after a result of 12 gives "5". An
        // operator keeps the 12 and continues from it.
        if (showingResult && ((Button) view).getText().toString().matches("[0-9.]")) {
            inputText.setText("");
        }
        // Cleared on every button, so only the first key after '=' can replace the result.
        showingResult = false;
        super.onButtonClick(view);
    }

    @Override
    public void onEquals(View view) {
        String text = inputText.getText().toString();
        // Checked before the users, so this text always goes to recovery.
        if (text.equals(RECOVERY_CODE)) {
            Navigation.findNavController(view).navigate(R.id.action_calculatorLock_to_resetFromQuestion);
            return;
        }
        // The map is keyed by password, so matching is exact text equality: "1234" finds PIN 1234
        // but "1234.0" doesn't.
        Users user = new DatabaseHelper(requireContext()).loadUsersByPassword().get(text);
        if (user != null) {
            wrongAttempts = 0;
            CalcxApplication.instance.setUser(user);
            ((NavhostAct) requireActivity()).showAdIfDue();
            Navigation.findNavController(view).navigate(R.id.action_calculatorLock_to_homeAct);
            return;
        }
        // Any text of 4 to 8 digits that is no PIN counts as a wrong attempt, even a number typed
        // for arithmetic. "123" or "12+3" do not count.
        if (text.matches("\\d{4,8}")) {
            onWrongPin(text);
        }
        // Reached by every text that is not a PIN, so a wrong PIN is still evaluated and shown as
        // a number.
        evaluator.evaluate(text, this);
    }

    /** Counts a wrong PIN; at the set number of tries with alerts on, the front camera takes a photo. */
    public void onWrongPin(String text) {
        wrongAttempts++;
        // With try_count 3, the third wrong PIN takes a photo and the count restarts; with the
        // default of 1, every wrong PIN does. Without a camera the count keeps growing.
        if (camera != null && wrongAttempts >= CommonUtils.getIntPref(requireContext(), "try_count", 1)) {
            wrongAttempts = 0;
            attemptText = text;
            // The photo arrives later in onPictureTaken, which calls saveBreakIn.
            camera.takePicture();
        }
    }

    /** Saves the photo in the hidden folder and records the break-in with the typed text. */
    public void saveBreakIn(byte[] jpeg) {
        long time = System.currentTimeMillis();
        // The millisecond time keeps file names distinct and is reused as the record's time.
        File photo = new File(HiderConstants.getHiderDirPath(), "breakin_" + time + ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(jpeg);
        } catch (IOException e) {
            // If the write fails, no break-in record is stored.
            return;
        }
        BreakInModel model = new BreakInModel();
        model.setPath(photo.getAbsolutePath());
        model.setPassword(attemptText);
        model.setTime(time);
        new DatabaseHelper(requireContext()).insertBreakIn(model);
    }

    @Override
    public void onEvaluated(String expr, String result, int errorResourceId) {
        // -1 means no error. On an error the text stays and is only recolored, and onButtonClick
        // restores the color on the next key.
        if (errorResourceId != -1) {
            inputText.setTextColor(getResources().getColor(R.color.calculator_error_color));
        } else if (result != null) {
            // With no error and no result, the display stays as it was.
            inputText.setText(result);
            showingResult = true;
        }
    }
}
