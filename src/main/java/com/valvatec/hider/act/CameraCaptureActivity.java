/*
 * Runs a full-screen camera screen that records videos or takes pictures and files them into the
 * current user's folders. Capture mode 0 is video and 1 is picture; icon taps and horizontal
 * swipes call switchMode, which resets the preview layout, the centred icon strip, the record bar,
 * the last-capture thumbnail and the target folder. The shutter either takes a picture, whose
 * bitmap is written as a JPEG and handed to ImportFilesTask for currentFolder, or starts a video
 * whose result is written straight into the database in onVideoTaken. The flash choice lives in
 * the "flash" preference and is applied to the camera once it has opened. The fields captureMode,
 * isRecording and currentFolder are shared by every one of these paths.
 */
package com.valvatec.hider.act;

import androidx.navigation.Navigation;
import app.callbacks.FolderClickListener;
import app.callbacks.FileTaskListener;
import app.database.DatabaseHelper;
import app.folders.picker.SaveToFolderFragment;
import app.gesture.SwipeListener;
import app.hider.tasks.CommonUtils;
import app.hider.tasks.HiderConstants;
import app.hider.tasks.HiderConstants.FlashMode;
import app.hider.tasks.HiderConstants.HomeItemType;
import app.hider.tasks.HiderConstants.MediaType;
import app.hider.tasks.ImportFilesTask;
import app.hider.ui.BaseFragment;
import app.folder.args.CameraCaptureActivityArgs;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.VideoResult;
import com.otaliastudios.cameraview.controls.Mode;
import com.otaliastudios.cameraview.BitmapCallback;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraOptions;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Flash;
import androidx.core.content.ContextCompat;
import com.bumptech.glide.Glide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.otaliastudios.cameraview.CameraView;
import com.valvatec.R;
import com.valvatec.database.models.FileModel;
import com.valvatec.database.models.FoldersModel;
import com.valvatec.hider.CalcxApplication;
import com.valvatec.selectors.model.FileEncaculate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * The fragment is its own swipe, click, folder-pick and import-task listener, so these callbacks
 * all read and change the same captureMode, isRecording and currentFolder fields.
 */
public class CameraCaptureActivity extends BaseFragment
        implements SwipeListener.SwipeCallback, View.OnClickListener, FolderClickListener, FileTaskListener {
    public CameraView cameraView;

    /**
     * Read only by modeClickListener; while it is false, taps on the mode icons are ignored, but
     * swipes still switch modes.
     */
    public boolean controlsEnabled = true;
    public LinearLayout recordContainer;
    public LinearLayout iconContainer;
    public TextView recordTime;
    public View recordDot;
    /**
     * Reused across calls; loadFolders clears it and refills it with the folders of the current
     * media type.
     */
    public ArrayList<FoldersModel> folders;
    /**
     * Destination of every new capture: picture imports and video rows both read it, and
     * loadFolders and onFolderClick set it.
     */
    public FoldersModel currentFolder;
    public LinearLayout cameraOption;
    public TextView folderName;
    public DatabaseHelper fileDatabase;
    public RelativeLayout shutterButton;
    /**
     * 0 means video and 1 means picture; the value is also the index of the matching icon in
     * iconContainer and the tag on that icon.
     */
    public int captureMode = 0;
    public View selectionDot;
    /**
     * Screen width in pixels, used by switchMode to centre the selected mode icon.
     */
    public int screenWidth;
    /**
     * Created fresh for each recording and cancelled in onVideoTaken.
     */
    public CountDownTimer recordTimer;
    public ImageView previousPic;
    /**
     * Mirrors the stored "flash" preference once applyFlashMode or a flash menu tap has run.
     */
    public FlashMode flashMode;
    public ImageView flashButton;
    public ImageView closeButton;
    public ImageView swipeCameraButton;

    /**
     * Handles the close, flash-menu and switch-camera buttons wired up in onCreateView.
     */
    public View.OnClickListener controlsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.close:
                    // navigateUp returns false when there is no destination to go back to, and
                    // then the whole activity is finished instead.
                    if (!Navigation.findNavController(requireView())
                            .navigateUp()) requireActivity().finish();
                    break;
                case R.id.flashSetting:
                    final View menuLayout = LayoutInflater.from(getActivity()).inflate(R.layout.flash_mode_menu, null, false);
                    // Reads the stored mode so the matching option can be pre-checked before the
                    // menu appears.
                    String settings = CommonUtils.getStringPref(getActivity(), "flash", FlashMode.FLASH_OFF.name());
                    ViewGroup parent = (ViewGroup) menuLayout.findViewById(R.id.flashRadio);
                    // Each child of flashRadio must be a ViewGroup tagged with a FlashMode name
                    // and holding its RadioButton at child index 2, otherwise the casts fail.
                    for (int i = 0; i < parent.getChildCount(); i++) {
                        ViewGroup flashOption = (ViewGroup) parent.getChildAt(i);
                        if (flashOption.getTag().equals(settings)) {
                            RadioButton radioButton = (RadioButton) flashOption.getChildAt(2);
                            radioButton.setChecked(true);
                        }
                    }
                    final PopupWindow popupWindow = new PopupWindow(getActivity());
                    popupWindow.setContentView(menuLayout);
                    popupWindow.setWidth(ActionBar.LayoutParams.WRAP_CONTENT);
                    popupWindow.setHeight(ActionBar.LayoutParams.WRAP_CONTENT);
                    // Focusable with a background drawable, the popup takes focus and can be
                    // dismissed by a touch outside it.
                    popupWindow.setFocusable(true);
                    popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    final int[] location = new int[2];
                    view.getLocationOnScreen(location);
                    // Show the menu just below the flash button
                    popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0], location[1] + view.getHeight() + 1);

                    // One listener serves all three options: the tapped view's tag is parsed as a
                    // FlashMode, saved, shown on the toolbar icon, stored in flashMode and pushed
                    // to the camera before the popup closes.
                    View.OnClickListener flashModelistener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RadioButton radioButton = (RadioButton) ((ViewGroup) v).getChildAt(2);
                            radioButton.setChecked(true);
                            FlashMode mode = FlashMode.valueOf((String) v.getTag());
                            CommonUtils.putStringPref(getActivity(), "flash", mode.name());

                            ImageView flash = (ImageView) getView().findViewById(R.id.flashSetting);
                            flash.setImageResource(HiderConstants.flashModes.get(mode));
                            flashMode = mode;
                            // applyFlashMode re-reads the preference that was just written, so the
                            // stored value, the icon and the camera stay in step.
                            applyFlashMode(CameraCaptureActivity.this);
                            popupWindow.dismiss();
                        }
                    };
                    (menuLayout.findViewById(R.id.actionFlashAuto)).setOnClickListener(flashModelistener);
                    (menuLayout.findViewById(R.id.actionFlashOn)).setOnClickListener(flashModelistener);
                    (menuLayout.findViewById(R.id.actionFlashOff)).setOnClickListener(flashModelistener);
                    break;
                case R.id.swipeCamera:
                    // The facing is switched only when the camera options are known and list the
                    // other side; getCameraOptions can return null before the camera has opened,
                    // and that case also ends in the toast.
                    if (cameraView.getFacing() == Facing.BACK) {
                        if (cameraView.getCameraOptions() != null && cameraView.getCameraOptions().getSupportedFacing().contains(Facing.FRONT)) {
                            cameraView.setFacing(Facing.FRONT);
                        } else {
                            Toast.makeText(getActivity(), "Front camera not avilable", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (cameraView.getCameraOptions() != null && cameraView.getCameraOptions().getSupportedFacing().contains(Facing.BACK)) {
                            cameraView.setFacing(Facing.BACK);
                        } else {
                            Toast.makeText(getActivity(), "Back camera not avilable", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Does nothing unless isAdded() is true and getView() is non-null. The stored "flash" value defaults to
     * FLASH_OFF and must be a FlashMode name, or valueOf throws.
     */
    public static void applyFlashMode(CameraCaptureActivity fragment) {
        if (fragment.isAdded() && fragment.getView() != null) {
            String settings = CommonUtils.getStringPref(fragment.getActivity(), "flash", FlashMode.FLASH_OFF.name());
            fragment.flashMode = FlashMode.valueOf(settings);
            ImageView flash = (ImageView) fragment.getView().findViewById(R.id.flashSetting);
            flash.setImageResource(HiderConstants.flashModes.get(fragment.flashMode));
            // FLASH_AUTO maps to Flash.AUTO, FLASH_ON to Flash.ON, and any other mode to
            // Flash.OFF.
            if (fragment.flashMode == FlashMode.FLASH_AUTO) {
                fragment.cameraView.setFlash(Flash.AUTO);
            } else {
                fragment.cameraView.setFlash(fragment.flashMode == FlashMode.FLASH_ON
                        ? Flash.ON : Flash.OFF);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Loads the folders for the current media type and user, then picks currentFolder by the
     * stored default name and shows its name in the folder label.
     */
    public final void loadFolders() {
        if (folders == null) {
            folders = new ArrayList<>();
        }
        folders.clear();
        MediaType type = captureMode == 0 ? MediaType.VIDEO : MediaType.IMAGE;
        folders.addAll(fileDatabase.loadFoldersByType(type.name(), CalcxApplication.instance.getCurrentUser().getUseridString()));
        // The key is per media type, so for video it is "key_def_fol" followed by "VIDEO", and the
        // name falls back to "Default" when unset.
        String folderName = CommonUtils.getStringPref(getActivity(), "key_def_fol" + type.name(), "Default");
        // The loop has no break, so when several folders share the stored name the last one wins.
        for (FoldersModel mFolder : folders) {
            if (mFolder.getName().equals(folderName)) {
                currentFolder = mFolder;
            }
        }
        // Only when nothing matched, and currentFolder was not already set, is the folder
        // literally named "Default" used.
        if (currentFolder == null) {
            for (FoldersModel mFolder : folders) {
                if (mFolder.getName().equals("Default")) {
                    currentFolder = mFolder;
                }
            }
        }
        this.folderName.setText(currentFolder.getName());
    }

    /**
     * Shows the first file returned for the current media type and user as the thumbnail of the
     * last capture, or blanks the view when there is none.
     */
    public final void loadPreviousPreview() {
        MediaType type = captureMode == 0 ? MediaType.VIDEO : MediaType.IMAGE;
        ArrayList<FileModel> mFiles = fileDatabase.loadFilesByFolderType(type, CalcxApplication.instance.getCurrentUser().getUseridString());
        // Which file is shown depends on the order loadFilesByFolderType returns; index 0 is used
        // as is.
        if (mFiles.size() != 0) {
            Glide.with(previousPic)
                    .load(mFiles.get(0).getPath())
                    .into(previousPic);
        } else {
            previousPic.setImageBitmap(null);
            previousPic.setBackgroundColor(Color.parseColor("#000000FD"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.changeFolder:
                // Folder changes are ignored while a video is recording, so the target of the
                // running recording cannot change mid-way.
                if (!isRecording) {
                    MediaType type = captureMode == 0 ? MediaType.VIDEO : MediaType.IMAGE;
                    // The picker is opened for the current media type, with 1225 as the request
                    // code passed through to it.
                    SaveToFolderFragment.newInstance(1225, type).show(getChildFragmentManager(), "SelectFolderBottomSheet");
                }
                break;
            case R.id.shutter:
                // While recording, the shutter only calls stopVideo(). isRecording is cleared in the video
                // result callback, not here.
                if (isRecording) {
                    cameraView.stopVideo();
                } else {
                    if (captureMode == 1) {
                        // Skips the capture while isTakingPicture() returns true.
                        if (!cameraView.isTakingPicture()) {
                            cameraView.setMode(Mode.PICTURE);
                            cameraView.takePicture();
                        }
                    } else {
                        try {
                            // createTempFile puts generated characters between the "CALC_" prefix
                            // and the "XXX" suffix; if the directory cannot be written the
                            // exception is thrown here, before isRecording is set, and only the
                            // toast appears.
                            File videoFile = File.createTempFile("CALC_", "XXX", new File(HiderConstants.getHiderDirPath()));
                            isRecording = true;
                            cameraView.setMode(Mode.VIDEO);
                            cameraView.takeVideo(videoFile);
                            shutterButton.setBackgroundResource(R.drawable.stop_record);
                            cameraOption.setVisibility(View.GONE);
                            // Used as a stopwatch: shows the elapsed time and blinks the record dot every second
                            recordTimer = new CountDownTimer(Integer.MAX_VALUE, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    // Elapsed time is the total minus what remains: five seconds
                                    // in, millisUntilFinished is about Integer.MAX_VALUE minus
                                    // 5000, so the label reads 00:00:05.
                                    recordTime.setText(formatDuration(Integer.MAX_VALUE - millisUntilFinished));
                                    // Flips the dot on every one-second tick, so it blinks at a
                                    // two-second period.
                                    recordDot.setVisibility(recordDot.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
                                }

                                @Override
                                public void onFinish() {
                                }
                            };
                            recordTimer.start();
                        } catch (Exception e) {
                            Toast.makeText(getActivity(), "Unable to Record video", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public android.view.View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.camera_activity, container, false);
        view.findViewById(R.id.changeFolder)
                .setOnClickListener(this);
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager()
                .getDefaultDisplay()
                .getMetrics(metrics);
        recordDot = view.findViewById(R.id.recordDot);
        recordTime = (TextView) view.findViewById(R.id.recordTime);
        cameraOption = (LinearLayout) view.findViewById(R.id.cameraOption);
        previousPic = (ImageView) view.findViewById(R.id.previousPic);
        recordContainer = (LinearLayout) view.findViewById(R.id.recordCont);
        recordContainer.setVisibility(View.GONE);
        shutterButton = view.findViewById(R.id.shutter);
        shutterButton.setOnClickListener(this);
        screenWidth = metrics.widthPixels;
        View operations = view.findViewById(R.id.operations);
        operations.setOnTouchListener(new SwipeListener(getActivity(), this));
        iconContainer = (LinearLayout) view.findViewById(R.id.iconContainer);
        folderName = ((TextView) view.findViewById(R.id.folderName));
        fileDatabase = new DatabaseHelper(getActivity());
        flashButton = (ImageView) view.findViewById(R.id.flashSetting);
        flashButton.setOnClickListener(controlsClickListener);
        closeButton = (ImageView) view.findViewById(R.id.close);
        closeButton.setOnClickListener(controlsClickListener);
        swipeCameraButton = (ImageView) view.findViewById(R.id.swipeCamera);
        swipeCameraButton.setOnClickListener(controlsClickListener);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        int[] modes = {
                R.drawable.ic_video_capture,
                R.drawable.ic_camera_capture
        };

        for (int i = 0; i < modes.length; i++) {
            ImageView image = (ImageView) inflater.inflate(R.layout.operation_view_holder, iconContainer, false);
            image.setImageResource(modes[i]);
            // The tag is the mode number that modeClickListener passes to switchMode.
            image.setTag(i);
            image.setOnClickListener(modeClickListener);
            iconContainer.addView(image);
        }

        selectionDot = view.findViewById(R.id.selectionDot);
        selectionDot.post(new Runnable() {
            @Override
            public void run() {
                // Summing the laid-out icon widths sets the strip's width to exactly its icons, so
                // the centring offsets in switchMode line up.
                int totalWidth = 0;
                for (int i = 0; i < iconContainer.getChildCount(); i++) {
                    totalWidth += iconContainer.getChildAt(i)
                            .getWidth();
                }
                iconContainer.getLayoutParams().width = totalWidth;
                Log.i("total", totalWidth + " this is the total");
                HashMap<String, Object> hashMap;
                Bundle args = getArguments();
                hashMap = new HashMap();
                // Capture mode argument, picture mode when not given
                args.setClassLoader(CameraCaptureActivityArgs.class.getClassLoader());
                // With no "capture_mode" argument the screen opens in picture mode, 1.
                int mode = args.containsKey("capture_mode") ? args.getInt("capture_mode") : 1;
                hashMap.put("capture_mode", Integer.valueOf(mode));
                // The first switch is not animated so the strip starts already centred on the
                // chosen mode.
                switchMode((Integer) hashMap.get("capture_mode"), false);
            }
        });
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // A recording in progress is sent to stopVideo() here as well.
        if (isRecording) {
            cameraView.stopVideo();
        }
    }

    /**
     * Formats milliseconds as hours, minutes and seconds with a trailing space; for 3723000 ms,
     * hours is 1, minutes is 62 % 60 = 2 and seconds is 3723 - 3720 = 3, giving "01:02:03 ".
     */
    public final String formatDuration(long millis) {
        return String.format("%02d:%02d:%02d ",
                TimeUnit.MILLISECONDS.toHours(millis),
                TimeUnit.MILLISECONDS.toMinutes(millis) % 60,
                TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    /**
     * Tints the icon at the given mode index with the blue button colour when selected and removes
     * the tint otherwise.
     */
    public final void setModeIconSelected(int position, boolean selected) {
        if (selected) {
            ImageView iconView = (ImageView) iconContainer.getChildAt(position);
            iconView.setColorFilter(ContextCompat
                    .getColor(getActivity(), R.color.blue_button), PorterDuff.Mode.SRC_IN);
        } else {
            ((ImageView) iconContainer.getChildAt(position))
                    .clearColorFilter();
        }

    }

    public View.OnClickListener modeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (controlsEnabled) {
                if (!isRecording) {
                    // The tag set in onCreateView is the mode index of the tapped icon.
                    int index = (int) v.getTag();
                    switchMode(index, true);
                }
            }
        }
    };
    public boolean isRecording = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cameraView = (CameraView) view.findViewById(R.id.cameraView);
        // Binding to the view lifecycle lets CameraView open and close the camera itself as the
        // fragment's view starts and stops.
        cameraView.setLifecycleOwner(getViewLifecycleOwner());
        cameraView.addCameraListener(new CameraListener() {
            @Override
            public void onPictureTaken(PictureResult result) {
                // The bitmap is decoded asynchronously and delivered to onBitmapReady.
                result.toBitmap(new BitmapCallback() {
                    @SuppressLint("WrongThread")
                    @Override
                    public void onBitmapReady(Bitmap bitmap) {
                        try {
                            // The name joins the current milliseconds with a random number from 0
                            // to 299 as text, so 123456 ms and 7 give "1234567.jpg" in the public
                            // Pictures directory.
                            File imageFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                                    .getAbsolutePath() + File.separator + System.currentTimeMillis() + new Random().nextInt(300) + ".jpg");
                            FileOutputStream fos = new FileOutputStream(imageFile);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            fos.close();
                            final ArrayList<FileEncaculate> selected = new ArrayList<>();
                            selected.add(new FileEncaculate(imageFile.getAbsolutePath()));
                            // The import task is started from the UI thread with a one-element
                            // list holding the new JPEG's path.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The fragment is passed as the FileTaskListener, so
                                    // onTaskDone or onTaskFailed reports the outcome of the import
                                    // into currentFolder.
                                    new ImportFilesTask(CameraCaptureActivity.this, getActivity(), currentFolder)
                                            .execute(selected);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onAutoFocusStart(PointF point) {
                super.onAutoFocusStart(point);
            }

            @Override
            public void onAutoFocusEnd(boolean stopped, PointF point) {
                super.onAutoFocusEnd(stopped, point);
            }

            @Override
            public void onOrientationChanged(int newState) {
                super.onOrientationChanged(newState);
            }

            @Override
            public void onCameraOpened(CameraOptions options) {
                super.onCameraOpened(options);
                Handler handler = new Handler(Looper.getMainLooper());
                // Flash is applied 500 ms after the camera opens, on the main thread;
                // applyFlashMode does nothing if the fragment has lost its view by then.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        applyFlashMode(CameraCaptureActivity.this);
                    }
                }, 500);
            }

            @Override
            public void onVideoTaken(VideoResult result) {
                super.onVideoTaken(result);
                FileModel file = new FileModel();
                file.setUserId(CalcxApplication.instance.getCurrentUser().getUseridString());
                file.setName(result.getFile().getName());
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(getActivity(), Uri.fromFile(result.getFile()));
                // The duration metadata is a string of milliseconds and is parsed as a long before
                // being stored.
                long timeInMill = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                try {
                    retriever.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                file.setDuration(timeInMill);
                // The original path points at a file of the same name under DCIM, while path holds
                // the real recorded file in the hider directory.
                file.setOrgPath(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), result.getFile().getName()).getAbsolutePath());
                file.setPath(result.getFile().getAbsolutePath());
                // A folder id of -1 is stored as a null folder id.
                file.setFolder_id(currentFolder.getId() == -1 ? null : String.valueOf(currentFolder.getId()));
                file.setFolder_name(currentFolder.getName());
                file.setCreated(System.currentTimeMillis());
                file.setAdded(System.currentTimeMillis());
                file.setModified(System.currentTimeMillis());
                file.setFileType(HomeItemType.VIDEO);
                // Restores the shutter look and option bar that were changed when recording
                // started.
                shutterButton.setBackgroundResource(R.drawable.camera_capture_state);
                cameraOption.setVisibility(View.VISIBLE);
                fileDatabase.insertFile(file);
                // The timer is stopped and the label reset so the next recording starts again from
                // 00:00:00 with the dot visible.
                recordTimer.cancel();
                recordTime.setText("00:00:00");
                recordDot.setVisibility(View.VISIBLE);
                // Clearing the flag here, after the result arrives, is what allows the shutter,
                // folder picker and mode switching to work again.
                isRecording = false;
                loadPreviousPreview();
            }
        });
        // The camera preview takes the same swipe gestures as the operations bar.
        cameraView.setOnTouchListener(new SwipeListener(getActivity(), this));


    }

    @Override
    public void onFolderClick(FoldersModel folder, int requestCode) {
        // loadFolders then runs with this folder set; it is replaced only if a loaded folder
        // matches the stored default name for the media type.
        this.currentFolder = folder;
        loadFolders();
    }

    /**
     * Call only after iconContainer is laid out, because the offsets use child widths. The first
     * call is posted from onCreateView for that reason.
     */
    public final void switchMode(int newMode, boolean animate) {
        MediaType type = newMode == 0 ? MediaType.VIDEO : MediaType.IMAGE;

        // childPosition is the total width of the icons before the new mode's icon, that is its
        // left edge inside the strip.
        int childPosition = 0;
        if (newMode != 0) {
            for (int i = 0; i < newMode; i++) {
                childPosition += iconContainer.getChildAt(i).getWidth();
            }
        }
        // The old mode's highlight is cleared before captureMode changes, then the new mode's icon
        // is highlighted.
        setModeIconSelected(captureMode, false);
        captureMode = newMode;
        setModeIconSelected(captureMode, true);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cameraView.getLayoutParams();
        // In picture mode the preview sits above the controls; in video mode the rule is removed
        // so the preview is no longer held above them.
        if (captureMode == 1) {
            params
                    .addRule(RelativeLayout.ABOVE, R.id.controls);
            cameraView.setMode(Mode.PICTURE);
        } else {
            params
                    .removeRule(RelativeLayout.ABOVE);
            cameraView.setMode(Mode.VIDEO);

        }
        cameraView.setLayoutParams(params);
        // Shift the icon strip so the selected mode icon sits in the middle of the screen
        if (animate) {
            // Moves the strip so the new icon's centre lands at mid-screen: with a 1080-pixel
            // screen, 120-pixel icons and mode 1, childPosition is 120 and translationX is 540 -
            // (60 + 120) = 360.
            iconContainer.animate()
                    .translationX(screenWidth / 2 - (iconContainer.getChildAt(newMode)
                            .getWidth() / 2 + childPosition))
                    .setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                        }
                    });
        } else {
            iconContainer.setTranslationX(screenWidth / 2 - (iconContainer.getChildAt(newMode)
                    .getWidth() / 2 + childPosition));
        }
        // The recording time bar is shown only in video mode.
        if (newMode == 0) {
            recordContainer.setVisibility(View.VISIBLE);
        } else {
            recordContainer.setVisibility(View.GONE);
        }
        // The thumbnail and target folder both depend on the media type, so they are reloaded for
        // the new mode.
        loadPreviousPreview();
        loadFolders();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onDestroy clears this same fullscreen flag, so the two calls must stay paired.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onSwipeLeft() {
        // A left swipe moves from video to picture and is ignored while recording or already in
        // picture mode.
        if (captureMode < 1 && !isRecording) {
            switchMode(1, true);
        }
    }

    @Override
    public void onSwipeRight() {
        // A right swipe moves back to video and is ignored while recording or already in video
        // mode.
        if (captureMode > 0 && !isRecording) {
            switchMode(0, true);
        }
    }

    @Override
    public void onSwipeUp() {
    }

    @Override
    public void onSwipeDown() {
    }

    @Override
    public void onTaskFailed() {
        // Reported when the picture import task fails.
        Toast.makeText(getContext(), "Failed to capture Image", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onTaskDone() {
        // A finished import refreshes the thumbnail so it shows the latest capture.
        loadPreviousPreview();
    }
}
