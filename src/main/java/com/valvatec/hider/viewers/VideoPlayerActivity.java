/*
 * Full-screen player for one hidden video: onCreate reads the file path and the playback URI from
 * the launching intent, attaches a MediaController whose show and hide also fade the toolbar, and
 * starts playback from the beginning. Touch input becomes one of three exclusive gestures, tracked
 * in currentAction. A vertical drag on the right half changes window brightness, and a vertical
 * drag on the left half changes STREAM_MUSIC volume. A horizontal drag builds a seek offset in
 * timeToSeek, which is applied only when the finger lifts. Brightness is saved as a 0 to 100
 * preference and reapplied in onResume, and a ContentObserver active between onResume and onPause
 * keeps the volume bar in step with outside changes. Outside preview mode, the share, open-with
 * and unhide buttons pass the file to another app through a content URI or to UnlockFilesTask, and
 * the static finishOnPause flag decides whether leaving the screen closes the whole task.
 */
package com.valvatec.hider.viewers;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.args.VideoPlayerActivityArgs;
import app.hider.tasks.CommonUtils;
import app.callbacks.FileTaskListener;
import app.database.DatabaseHelper;
import app.hider.tasks.HiderConstants;
import app.hider.tasks.UnlockFilesTask;

import com.valvatec.R;
import com.valvatec.database.models.FileModel;
import com.valvatec.hider.CalcxApplication;
import com.valvatec.view.CustomVideoView;
import com.valvatec.view.TextViewPlus;

import java.io.File;
import java.util.ArrayList;
import java.text.DecimalFormat;
import java.util.concurrent.TimeUnit;

public class VideoPlayerActivity extends AppCompatActivity implements OnClickListener {
    /**
     * Static, so it is shared by every instance. While true, onPause ends the task through
     * closeAndRemoveTask, so sending the player to the background closes it. onCreate and
     * showChooser set it to true, and onBackPressed clears it.
     */
    public static boolean finishOnPause = true;
    /**
     * Id of the pointer followed during a multi-touch gesture, or -1 for none. ACTION_POINTER_UP
     * hands it to the other pointer when the tracked one lifts, and ACTION_CANCEL and a short tap
     * reset it to -1.
     */
    public int activePointerId = -1;
    public AudioManager audioManager;
    public LinearLayout brightnessContainer;
    public ProgressBar brightnessProgress;
    /**
     * Last STREAM_MUSIC level read by adjustVolume or by the volume observer. adjustVolume adds
     * its step to this value.
     */
    public int currentVolume;
    /**
     * Path length in pixels of the latest ACTION_MOVE batch, as computed by getTotalDistance.
     * ACTION_DOWN resets it to 0.
     */
    public float distance;

    public Animation fadeInAnimation;
    public Animation fadeOutAnimation;
    public Handler handler;
    /**
     * Screen size used to split the screen into the brightness half and the volume half.
     * onConfigurationChanged refreshes it, so the split follows rotation.
     */
    public DisplayMetrics displayMetrics;

    public boolean isPlaybackActive = true;

    public MediaController mediaController;
    public int maxVolume;
    public int minVolume = 0;
    /**
     * Time of the last ACTION_DOWN. On ACTION_UP it is compared with the tap timeout to tell a tap
     * from a drag.
     */
    public long tStart;

    /**
     * Count of quick consecutive taps and the time of the last one. A tap within the double-tap
     * timeout of the previous tap raises the count, any other tap restarts it at 1, and a long
     * press clears both.
     */
    public int tapCount = 0;
    public long tapTime = 0;
    public LinearLayout typeContainer;
    public TextViewPlus typeIcon;
    public View toolbar;
    public String videoPath;
    public CustomVideoView videoView;
    public LinearLayout volumeContainer;
    public TextViewPlus volumeIcon;
    public ProgressBar volumeProgress;
    public LinearLayout seekInfoContainer;
    public TextView seekSecText;
    public TextView totalTimeText;
    public SharedPreferences prefs;

    /**
     * Gesture modes for currentAction. From INIT_STATE, the first volume, brightness or seek
     * handler reached in a drag claims its mode, and the other two return early until ACTION_UP or
     * ACTION_CANCEL restores INIT_STATE. As a result, one drag never mixes volume with seeking.
     */
    public int INIT_STATE = 1;
    public int ACTIVE_VOLUME = 2;
    public int ACTIVE_BRIGHTNESS = 3;
    public int ACTIVE_SEEK = 4;
    public TextView valueText;
    public int currentAction = INIT_STATE;

    /**
     * Pending seek offset in milliseconds, built up by seekByGesture and negative for a backward
     * seek. It is clamped to the video bounds, then applied and reset to 0 on ACTION_UP.
     */
    public int timeToSeek = 0;

    /** The listener CustomVideoView casts to, to reach this player. */
    public class PlayPauseCallback implements CustomVideoView.PlayPauseListener {
        /**
         * Bound to the enclosing player when the callback is created, so holders of the listener
         * can reach the activity.
         */
        public VideoPlayerActivity activity = VideoPlayerActivity.this;
    }

    /**
     * Static accessor that returns the given player's isPlaybackActive field.
     */
    public static boolean isPlaybackActive(VideoPlayerActivity activity) {
        return activity.isPlaybackActive;
    }

    @SuppressLint({"ClickableViewAccessibility", "WrongConstant", "InlinedApi"})
    public void onCreate(Bundle savedInstanceState) {
        handler = new Handler();
        // A fresh player resets the shared flag here, since a back press in an earlier instance
        // may have left it false.
        finishOnPause = true;
        super.onCreate(savedInstanceState);
        // FLAG_KEEP_SCREEN_ON keeps the display on during playback. It is cleared
        // again in onDestroy.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_video_view_new);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        prefs.edit();

        toolbar = findViewById(R.id.toolbar);

        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // STREAM_MUSIC is the same stream the gesture and the observer use.
        maxVolume = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        this.videoView = (CustomVideoView) findViewById(R.id.videoView1);
        // videoPath names the hidden file for the title, the content URIs and the unhide lookup.
        // Playback itself uses the URI parsed from the raw "address" extra further down.
        this.videoPath = VideoPlayerActivityArgs.fromBundle(getIntent().getExtras()).getAddress();
        this.displayMetrics = new DisplayMetrics();

        typeContainer = (LinearLayout) findViewById(R.id.increase);
        typeIcon = (TextViewPlus) findViewById(R.id.typeIcon);
        valueText = (TextView) findViewById(R.id.vauleOfType);
        volumeContainer = (LinearLayout) findViewById(R.id.volumeCont);
        volumeContainer.setVisibility(View.GONE);
        volumeIcon = (TextViewPlus) findViewById(R.id.voulumeIcon);
        volumeProgress = (ProgressBar) findViewById(R.id.voulumeProgress);
        this.brightnessContainer = (LinearLayout) findViewById(R.id.britnessCont);
        this.brightnessProgress = (ProgressBar) findViewById(R.id.britnessProgress);
        seekInfoContainer = (LinearLayout) findViewById(R.id.seekInfo);
        seekSecText = (TextView) findViewById(R.id.seekSec);
        totalTimeText = (TextView) findViewById(R.id.totalAdd);

        this.brightnessContainer.setVisibility(View.GONE);
        // The volume bar spans 0 to the stream maximum, so its progress can be set in raw volume
        // steps. The brightness bar spans 0 to 100, matching the stored percentage.
        this.volumeProgress.setMax(maxVolume);
        this.volumeProgress.setProgress(this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        this.brightnessProgress.setMax(100);
        getWindowManager().getDefaultDisplay().getMetrics(this.displayMetrics);
        // Controller subclass with three changes. Back inside the controller closes the player
        // instead of only hiding the controls. show with a timeout does nothing once the activity
        // is finishing. Every plain show or hide also fades the toolbar in or out, so the toolbar
        // and the controls appear and vanish together.
        this.mediaController = new MediaController(this) {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    hide();
                    finish();
                    return true;
                }
                return super.dispatchKeyEvent(event);
            }
            @Override
            public void show(int timeout) {
                if (!isFinishing()) {
                    super.show(timeout);
                }
            }
            @Override
            public void hide() {

                toolbar.clearAnimation();
                toolbar.startAnimation(fadeOutAnimation);
                super.hide();
            }
            @Override
            public void show() {
                toolbar.clearAnimation();
                toolbar.startAnimation(fadeInAnimation);
                mediaController.startAnimation(fadeInAnimation);
                super.show();
            }
        };
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(-16777216);
        }
        this.videoView.setMediaController(this.mediaController);
        this.videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("address")));
        this.videoView.setOnCompletionListener(new OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                // After playback ends, the controls stay on screen with the largest int as their
                // timeout.
                mediaController.show(Integer.MAX_VALUE);
            }
        });
        this.videoView.setOnErrorListener(new OnErrorListener() {
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // A playback error opens the same dialog as the open-with button, offering an
                // external player.
                onClick(findViewById(R.id.btnOpenWith));
                return false;
            }
        });
        // Registers an anonymous PlayPauseCallback, whose activity field refers to this player.
        this.videoView.setPlayPauseListener(new PlayPauseCallback() {
        });
        this.videoView.seekTo(0);
        findViewById(R.id.btnBack).setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                onBackPressed();
            }
        });
        this.fadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.d_fade_in);
        this.fadeInAnimation.setAnimationListener(new AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
            }
        });
        this.fadeOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.d_fade_out);
        this.fadeOutAnimation.setAnimationListener(new AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
            }
        });
        // The toolbar starts hidden and comes back with the controller's show.
        toolbar.clearAnimation();
        toolbar.startAnimation(fadeOutAnimation);
        // In preview mode, the share, unhide and open-with buttons are hidden and given no
        // listener. A playback error still opens the open-with dialog through onError.
        if (VideoPlayerActivityArgs.fromBundle(getIntent().getExtras()).getMode().equals("preview")) {
            findViewById(R.id.btnShare).setVisibility(View.GONE);
            findViewById(R.id.btnUnhide).setVisibility(View.GONE);
            findViewById(R.id.btnOpenWith).setVisibility(View.GONE);
        } else {
            findViewById(R.id.btnShare).setOnClickListener(this);
            findViewById(R.id.btnUnhide).setOnClickListener(this);
            findViewById(R.id.btnOpenWith).setOnClickListener(this);
        }
        // The title shows only the file name, without its folder.
        TextView textView = (TextView) findViewById(R.id.tvTitle);
        StringBuilder sb = new StringBuilder();
        sb.append("");
        sb.append(new File(this.videoPath).getName());
        textView.setText(sb.toString());
        this.videoView.start();
    }

    /**
     * finishAndRemoveTask exists from API 21 on. Older versions only finish this activity.
     */
    public void closeAndRemoveTask() {
        if (Build.VERSION.SDK_INT >= 21) {
            this.finishAndRemoveTask();
        } else {
            finish();
        }
    }

    public void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    // Opens the video in an external player through the content provider
    @SuppressLint("WrongConstant")
    private void showChooser(String encAddress) {
        Intent intent;
        intent = new Intent("android.intent.action.VIEW");
        // As the share button builds it: the authority string plus the file name and ".mp4",
        // which PrivateProvider cuts off again to find the file in the hidden folder.
        encAddress = new File(encAddress).getName() + ".mp4";
        intent.setDataAndType(Uri.parse(this.getString(R.string.content_auth) + encAddress), "video/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Sets finishOnPause and finishes before launching the external viewer, so the player does
        // not stay behind that app.
        finishOnPause = true;
        this.finish();
        startActivity(intent);
    }

    public void onPause() {
        super.onPause();
        // This depends on call order with onBackPressed. A back press clears the flag before this
        // runs, so only leaving by other means ends the task.
        if (finishOnPause)
            closeAndRemoveTask();
        // The observer is unregistered here and registered again in onResume, so it only reacts
        // while the player is in front.
        getApplicationContext().getContentResolver().unregisterContentObserver(this.volumeObserver);
    }

    public void onResume() {
        super.onResume();
        // Reapplies the saved brightness percentage to both the bar and the window, using 25 when
        // none is stored. A value set by gesture therefore survives leaving and returning.
        brightnessProgress.setProgress(CommonUtils.getIntPref(this, "brightness", 25));
        setWindowBrightness(brightnessProgress.getProgress());
        // Watches every Settings.System URI, descendants included. The observer rereads
        // STREAM_MUSIC itself rather than relying on which setting changed.
        getApplicationContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, this.volumeObserver);
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the position in milliseconds under "videoPosition" and whether the video was
        // playing under "isPlaying".
        outState.putInt("videoPosition", this.videoView.getCurrentPosition());
        outState.putBoolean("isPlaying", this.videoView.isPlaying());
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(this.displayMetrics);
    }

    public void onBackPressed() {
        super.onBackPressed();
        // Cleared after super.onBackPressed(), so the next onPause does not close and remove
        // the task.
        finishOnPause = false;
    }

    /**
     * Runs on the main looper through a Handler made at field initialization. Whatever system
     * setting changed, it rereads the music volume, records it in currentVolume when it differs,
     * and moves the volume bar. Volume changes from hardware keys or other apps therefore show up
     * on the bar.
     */
    public ContentObserver volumeObserver = new ContentObserver(new Handler()) {
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int delta = VideoPlayerActivity.this.currentVolume - volume;
            if (delta > 0 || delta < 0) {
                VideoPlayerActivity.this.currentVolume = volume;
            }
            volumeProgress.setProgress(volume);
        }

        public boolean deliverSelfNotifications() {
            return super.deliverSelfNotifications();
        }
    };

    /**
     * Maps a 0 to 100 percentage onto the window's 0.0 to 1.0 screenBrightness, so 25 becomes
     * 0.25. Only this window's attributes change.
     */
    public void setWindowBrightness(int brightness) {
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.screenBrightness = brightness / 100.0f;
        this.getWindow().setAttributes(lp);
    }

    /**
     * Runs the gesture state machine. DOWN starts a press, MOVE batches feed the brightness,
     * volume or seek handlers, and UP or CANCEL ends the current mode. The method returns true for
     * every event, so the activity consumes each touch it receives.
     */
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_CANCEL:
                // A cancelled seek drops its pending offset and resumes playback as release does.
                if (currentAction == ACTIVE_SEEK && !this.videoView.isPlaying()) {
                    this.videoView.start();
                }
                timeToSeek = 0;
                activePointerId = -1;
                currentAction = INIT_STATE;
                break;
            case MotionEvent.ACTION_DOWN:
                // A new touch resets the path length and starts the timer for tap detection.
                distance = 0;
                tStart = System.currentTimeMillis();
                break;

            case MotionEvent.ACTION_POINTER_UP:
                final int pointerIndex = event.getActionIndex();
                final int pointerId = event.getPointerId(pointerIndex);

                if (pointerId == activePointerId) {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    activePointerId = event.getPointerId(newPointerIndex);
                }
                break;

            case MotionEvent.ACTION_MOVE:

                float x = event.getX();
                float y = event.getY();
                // Path length of this batch. A batch with no movement gives 0 and is skipped by
                // the check below.
                distance = getTotalDistance(x, y, event);
                if (distance > 0)
                    try {
                        // travelX and travelY are the
                        // horizontal and vertical travel from the oldest sample in the batch to
                        // now. If the history lookups throw one of the caught exceptions, this
                        // move event is dropped.
                        int travelX = (int) (event.getX() - event.getHistoricalAxisValue(MotionEvent.AXIS_X, 0));
                        int travelY = (int) (event.getY() - event.getHistoricalAxisValue(MotionEvent.AXIS_Y, 0));
                        // A drag counts as vertical only when its vertical travel is strictly
                        // larger than its horizontal travel; a tie goes to the horizontal branch.
                        // The oldest sample is passed as currentX/currentY and the present point
                        // as oldX/oldY, so inside the dispatchers oldY < currentY means the finger
                        // moved up. For example, an oldest y of 500 and a present y of 400 give
                        // 400 < 500, which is an increase.
                        if (Math.abs(travelX) < Math.abs(travelY)) {
                            // right half controls brightness, left half controls volume
                            if (x >= this.displayMetrics.widthPixels / 2)
                                dispatchBrightnessGesture(
                                        event.getHistoricalX(0, 0),
                                        event.getHistoricalY(0, 0),
                                        x, y, distance, "Y");
                            else
                                dispatchVolumeGesture(
                                        event.getHistoricalX(0, 0),
                                        event.getHistoricalY(0, 0),
                                        x, y, distance, "Y");
                        } else {
                            // Horizontal travel under 20 pixels either way is ignored. At 20 or
                            // beyond, the path length is passed to seekByGesture, signed by
                            // direction.
                            if (travelX >= 20) {
                                seekByGesture(distance);
                            } else if (travelX <= -20) {
                                seekByGesture(-distance);
                            }
                        }
                    } catch (IllegalArgumentException | IndexOutOfBoundsException ex) {
                    }
                break;

            case MotionEvent.ACTION_UP:
                if (currentAction == ACTIVE_SEEK) {
                    // The offset is added to the current position, which stayed fixed while
                    // seekByGesture held playback paused. Playback then resumes.
                    this.videoView.seekTo(this.videoView.getCurrentPosition() + timeToSeek);
                    if (!this.videoView.isPlaying()) {
                        this.videoView.start();
                    }
                    timeToSeek = 0;
                }
                currentAction = INIT_STATE;
                // Overlays stay up for 2000 ms after the finger lifts. A new Handler is made each
                // time and nothing removes earlier posts, so earlier hides still run.
                handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        volumeContainer.setVisibility(View.GONE);
                        brightnessContainer.setVisibility(View.GONE);
                        typeContainer.setVisibility(View.GONE);
                        seekInfoContainer.setVisibility(View.GONE);
                    }
                }, 2000);
                // A press held longer than the tap timeout counts as a drag and clears the tap
                // sequence. Only a tap resets activePointerId.
                if ((System.currentTimeMillis() - tStart) > ViewConfiguration.getTapTimeout()) {
                    tapCount = 0;
                    tapTime = 0;
                } else {
                    if (tapCount > 0 && (System.currentTimeMillis() - tapTime) < ViewConfiguration.getDoubleTapTimeout()) {
                        tapCount++;
                    } else {
                        tapCount = 1;
                    }
                    tapTime = System.currentTimeMillis();
                    activePointerId = -1;
                }
                break;
        }
        return true;
    }

    /**
     * Sums straight segments along pointer 0's path: from the given point to the oldest historical
     * sample, through each later sample, then from the newest sample to the current position. For
     * example, one historical sample at (0,0) with the current point at (3,4) gives 5 for the
     * first leg and 5 for the last, 10 in all. With no history, both points are the same and the
     * result is 0.
     */
    public float getTotalDistance(float currentX, float currentY, MotionEvent event) {
        float lastX = currentX;
        float lastY = currentY;
        float distance = 0.0f;
        int count = event.getHistorySize();
        for (int i = 0; i < count; i++) {
            currentX = event.getHistoricalX(0, i);
            currentY = event.getHistoricalY(0, i);
            float deltaX = currentX - lastX;
            float deltaY = currentY - lastY;
            distance += Math.sqrt((double) ((deltaX * deltaX) + (deltaY * deltaY)));
            lastX = currentX;
            lastY = currentY;
        }
        float deltaX2 = event.getX(0) - lastX;
        float deltaY2 = event.getY(0) - lastY;
        distance += Math.sqrt((double) ((deltaX2 * deltaX2) + (deltaY2 * deltaY2)));
        return distance;
    }

    /**
     * Scales the step by 0.1 and moves screenBrightness within 0.01 to 1.0. For example, a 40
     * pixel drag arrives here as 40/200 = 0.2, becomes 0.02, and raises 0.25 to 0.27, which is
     * shown and saved as 27. When brightness already sits exactly at the limit in the drag's
     * direction, the method returns without change.
     */
    public void adjustBrightness(float increase) {
        Window mywindow = getWindow();
        WindowManager.LayoutParams lp = mywindow.getAttributes();
        typeContainer.setVisibility(View.VISIBLE);
        typeIcon.setText(R.string.ic_brightness);
        if (increase > 0) {
            if (getWindow().getAttributes().screenBrightness == 1.0f)
                return;
            increase *= 0.1f;
            float newBrightValue = 0.01f;
            // An overshoot past 1.0 lands on 1.0 - s + s, which is 1.0 up to float rounding.
            if (getWindow().getAttributes().screenBrightness + increase > 1.0f) {
                newBrightValue = 1.0f - getWindow().getAttributes().screenBrightness + getWindow().getAttributes().screenBrightness;
            } else {
                newBrightValue = increase + getWindow().getAttributes().screenBrightness;
            }
            lp.screenBrightness = newBrightValue;
            mywindow.setAttributes(lp);
            brightnessProgress.setProgress((int) (newBrightValue * 100));
            // Each step is written to the preference, so onResume restores the last brightness set
            // by gesture.
            CommonUtils.putIntPref(this, "brightness", brightnessProgress.getProgress());
            valueText.setText(brightnessProgress.getProgress() + "");
        } else {
            if (getWindow().getAttributes().screenBrightness == 0.01f)
                return;
            increase *= 0.1f;
            float newBrightValue3 = 0.01f;
            // Brightness never reaches 0 here. The floor is 0.01, the same value the early return
            // above checks.
            if (getWindow().getAttributes().screenBrightness + increase <= 0) {
                newBrightValue3 = 0.01f;
            } else {
                newBrightValue3 = increase + getWindow().getAttributes().screenBrightness;
            }
            lp.screenBrightness = newBrightValue3;
            mywindow.setAttributes(lp);
            brightnessProgress.setProgress((int) (newBrightValue3 * 100));
            CommonUtils.putIntPref(this, "brightness", brightnessProgress.getProgress());
            valueText.setText(brightnessProgress.getProgress() + "");
        }
    }

    /**
     * Claims or checks the brightness mode, then shows the brightness bar and hides the volume and
     * seek overlays. It turns the drag into a signed step of distance/200. onTouchEvent only
     * passes "Y", so the "X" branch, which uses distance/100, is not reached from it.
     */
    public void dispatchBrightnessGesture(float currentX, float currentY,
                                          float oldX, float oldY,
                                          float distance, String axis) {
        if (currentAction == INIT_STATE) {
            currentAction = ACTIVE_BRIGHTNESS;
        } else if (currentAction != ACTIVE_BRIGHTNESS) {
            return;
        }
        this.brightnessContainer.setVisibility(View.VISIBLE);
        this.volumeContainer.setVisibility(View.GONE);
        seekInfoContainer.setVisibility(View.GONE);
        if (axis == "Y") {
            if (oldY < currentY) {
                adjustBrightness(distance / 200.0f);
            } else {
                adjustBrightness(-(distance / 200.0f));
            }
        } else {
            if (axis == "X") {
                if (oldX > currentX) {
                    adjustBrightness(distance / 100.0f);
                } else {
                    adjustBrightness(-(distance / 100.0f));
                }
            }
        }
    }

    /**
     * Moves STREAM_MUSIC by five steps per unit of volumeBar, clamped to minVolume and maxVolume,
     * and updates both icons, the bar and the number. For example, a 40 pixel upward drag arrives
     * as 0.4, giving 5 * 0.4 = 2, so level 7 becomes 9. A 40 pixel downward drag arrives as about
     * -0.38, giving 7 - 1.9 = 5.1, which truncates to 5. An upward step under 1 truncates back to
     * the current level, so nothing changes.
     */
    public void adjustVolume(float volumeBar) {
        int newVolume2 = 1;
        // Rereads the live level on every call, so changes made with hardware keys between moves
        // are included.
        this.currentVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        this.volumeContainer.setVisibility(View.VISIBLE);
        typeContainer.setVisibility(View.VISIBLE);
        this.brightnessContainer.setVisibility(View.GONE);
        seekInfoContainer.setVisibility(View.GONE);
        if (volumeBar > 0) {
            // At either limit, only the icons are refreshed and the method returns without setting
            // the stream.
            if (this.currentVolume == this.maxVolume) {
                this.volumeIcon.setText(R.string.ic_volume_high);
                typeIcon.setText(R.string.ic_volume_high);
                return;
            } else if (((float) this.currentVolume) + (5.0f * volumeBar) >= ((float) this.maxVolume)) {
                newVolume2 = this.maxVolume;
                this.volumeIcon.setText(R.string.ic_volume_high);
                typeIcon.setText(R.string.ic_volume_high);
            } else {
                newVolume2 = (int) (((float) this.currentVolume) + (5.0f * volumeBar));
                this.volumeIcon.setText(R.string.ic_volume_low);
                typeIcon.setText(R.string.ic_volume_low);
            }
        } else if (this.currentVolume == this.minVolume) {
            this.volumeIcon.setText(R.string.ic_volume_mute);
            typeIcon.setText(R.string.ic_volume_mute);
            return;
        } else if (((float) this.currentVolume) + (5.0f * volumeBar) <= ((float) this.minVolume)) {
            newVolume2 = this.minVolume;
            this.volumeIcon.setText(R.string.ic_volume_mute);
            typeIcon.setText(R.string.ic_volume_mute);
        } else {
            newVolume2 = (int) Math.abs(((float) this.currentVolume) + (5.0f * volumeBar));
            this.volumeIcon.setText(R.string.ic_volume_low);
            typeIcon.setText(R.string.ic_volume_low);
        }
        Log.i("incress", "by :" + newVolume2);
        // Flags 0 set the level without showing the system volume panel.
        this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume2, 0);
        this.volumeProgress.setProgress(newVolume2);
        valueText.setText(String.valueOf(newVolume2));
    }

    /**
     * Claims or checks the volume mode, then turns distance into a signed step. Upward drags
     * divide by 100 and downward drags by 105, so a downward drag of the same length changes the
     * level slightly less. onTouchEvent only passes "Y".
     */
    public void dispatchVolumeGesture(float currentX, float currentY, float oldX, float oldY, float distance, String axis) {
        if (currentAction == INIT_STATE) {
            currentAction = ACTIVE_VOLUME;
        } else if (currentAction != ACTIVE_VOLUME) {
            return;
        }
        if (axis == "Y") {
            if (oldY < currentY) {
                adjustVolume(distance / 100.0f);
                return;
            } else {
                adjustVolume(-(distance / 105.0f));
                return;
            }
        } else if (axis == "X") {
            if (oldX > currentX) {
                adjustVolume(distance / 100.0f);
            } else {
                adjustVolume(-(distance / 105.0f));
            }
        }
    }

    public DecimalFormat df = new DecimalFormat("00");

    /**
     * Formats milliseconds as two-digit minutes and seconds. For example, 125000 ms gives 2
     * minutes and 125 - 120 = 5 seconds, which prints as "02:05". The "00" pattern only sets a
     * minimum width, so minutes past 99 print with more digits.
     */
    public final String formatTime(int milliSec) {
        return String.format("%s:%s",
                df.format(TimeUnit.MILLISECONDS.toMinutes(milliSec)),
                df.format(TimeUnit.MILLISECONDS.toSeconds(milliSec) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliSec)))
        );
    }

    /**
     * Claims or checks the seek mode and shows only the seek overlay. It pauses playback so the
     * current position stays fixed while the offset grows. Each pixel of drag adds 500 ms, so a 30
     * pixel rightward drag adds 15000 ms.
     */
    public final void seekByGesture(float distance) {
        if (currentAction == INIT_STATE) {
            currentAction = ACTIVE_SEEK;
        } else if (currentAction != ACTIVE_SEEK) {
            return;
        }

        if (seekInfoContainer.getVisibility() == View.GONE)
            seekInfoContainer.setVisibility(View.VISIBLE);
        this.volumeContainer.setVisibility(View.GONE);
        this.brightnessContainer.setVisibility(View.GONE);
        typeContainer.setVisibility(View.GONE);
        if (this.videoView.isPlaying()) {
            this.videoView.pause();
        }
        int currentPos = this.videoView.getCurrentPosition();
        int totalDif = this.videoView.getDuration();
        distance = distance * 500;
        // if swipe to right
        if (distance >= 0) {
            // if new value is gretter or equal ro total
            if (currentPos + (int) distance + timeToSeek >= totalDif) {
                // The forward clamp keeps position plus offset from passing the duration. The
                // backward clamp at 628 keeps the sum from going below 0.
                timeToSeek = totalDif - currentPos;
            } else {
                timeToSeek += (int) distance;
            }
            // show difference on top
            if (timeToSeek > 100) {
                // For example, position 60000 ms with an offset of 15000 ms shows "00:01:15" and
                // "[ +00:15 ]". An offset of 100 ms or less shows zeros instead.
                totalTimeText.setText("00:" + formatTime(currentPos + timeToSeek));
                seekSecText.setText(String.format("[ +%s ]", formatTime(timeToSeek)));
            } else {
                totalTimeText.setText("00:00:00");
                seekSecText.setText("+00:00");
            }
        } // if swipe to left
        else {
            if (currentPos + (int) distance + timeToSeek <= 0) {
                timeToSeek = -currentPos;
            } else {
                timeToSeek += (int) distance;
            }
            if (timeToSeek + currentPos >= 0) {
                totalTimeText.setText("00:" + formatTime(currentPos + timeToSeek));
                seekSecText.setText(String.format("[ %s ]", formatTime(timeToSeek)));
            } else {
                totalTimeText.setText("00:00:00");
                seekSecText.setText("-00:00");
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    public void onStart() {
        super.onStart();
    }

    public void onStop() {
        super.onStop();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Handles the three file buttons. The open-with case is also called directly from the video
     * view's error listener.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnOpenWith:
                // Builds a two-row dialog. rlIntent hands the file to showChooser, which finishes
                // the player, and rlCancel only dismisses the dialog.
                final View dialogView = getLayoutInflater().inflate(R.layout.oops_video_dialog, null);
                final TextView subject = (TextView) dialogView.findViewById(R.id.tv_dialogText);
                ((TextView) dialogView.findViewById(R.id.textView1)).setText(R.string.play_with_video);
                ((TextView) dialogView.findViewById(R.id.tv_dialogText)).setText(R.string.play_with_other_player);
                final Dialog dialog = new Dialog(this);
                dialog.setContentView(dialogView);
                dialogView.findViewById(R.id.rlIntent).setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        showChooser(videoPath);
                    }
                });
                dialogView.findViewById(R.id.rlCancel).setOnClickListener(new OnClickListener() {
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                return;
            case R.id.btnShare:
                // Shares the same content URI form that showChooser uses: the authority string,
                // then the file name plus ".mp4". Read permission is granted to the receiver, and
                // the result goes to onActivityResult, which only calls super.
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("video/mp4");
                String name = new File(this.videoPath).getName();
                StringBuilder sb = new StringBuilder();
                sb.append(this.getString(R.string.content_auth));
                sb.append(name);
                sb.append(".mp4");
                intent.putExtra("android.intent.extra.STREAM", Uri.parse(sb.toString()));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                this.startActivityForResult(Intent.createChooser(intent, this.getString(R.string.share_via)), 7645);
                return;
            case R.id.btnUnhide:
                // As ImageViewer's unhide: unhide_view_dialog shows the path and its done button
                // hands the shown file to UnlockFilesTask; the player closes once it is unhidden.
                View unhideView = getLayoutInflater().inflate(R.layout.unhide_view_dialog, null);
                ((TextView) unhideView.findViewById(R.id.path)).setText(videoPath);
                final AlertDialog unhideDialog = new AlertDialog.Builder(this).setView(unhideView).create();
                // A tap on the dialog body outside the done button dismisses the dialog.
                unhideView.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        unhideDialog.dismiss();
                    }
                });
                unhideView.findViewById(R.id.done).setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        unhideDialog.dismiss();
                        ArrayList<FileModel> files = new ArrayList<>();
                        // Loads the current user's video records and keeps only those whose stored
                        // path equals videoPath. If none match, an empty list is passed to the
                        // task.
                        for (FileModel file : new DatabaseHelper(VideoPlayerActivity.this).loadFilesByFolderType(HiderConstants.MediaType.VIDEO, CalcxApplication.instance.getCurrentUser().getUseridString())) {
                            if (file.getPath().equals(videoPath)) {
                                files.add(file);
                            }
                        }
                        // On failure, the player stays open and shows a short toast. On success,
                        // the player closes.
                        new UnlockFilesTask(new FileTaskListener() {
                            public void onTaskFailed() {
                                Toast.makeText(VideoPlayerActivity.this, "Unable to unhide the video", Toast.LENGTH_SHORT).show();
                            }

                            public void onTaskDone() {
                                finish();
                            }
                        }, VideoPlayerActivity.this, files).execute();
                    }
                });
                unhideDialog.show();
                return;
            default:
                return;
        }
    }
}
