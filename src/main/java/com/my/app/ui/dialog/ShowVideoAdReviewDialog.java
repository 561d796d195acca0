/*
 * Plays a bundled video in a full-screen dialog as a reward flow and reports success or failure
 * through Listener. Each show call resets the static state and starts two background threads, which
 * end once that show's dialog is dismissed or a later show takes over. One thread lowers time once
 * per second while start is true. The other updates the countdown label and finishes the dialog
 * after its own fixed number of ticks. The skip label either pauses playback and asks Ad2Dialog
 * whether to leave while time remains, or finishes at once. Because all state is static, only one
 * instance works at a time.
 */
package com.my.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.VideoView;

import com.my.app.sdk.API;
import com.my.app.ui.activity.h5.H5Activity;
import com.my.sdk.R;

public class ShowVideoAdReviewDialog {
    /**
     * Pause flag read by the counting thread. It is false while the leave prompt is open, so time
     * stops dropping. volatile, as the UI thread writes it.
     */
    public static volatile boolean start;
    /**
     * Seconds of required watching left. Each show resets it to TIME, the counting thread writes
     * it, and the skip handler reads it (volatile for that reason).
     */
    private static volatile int time;
    private static volatile Dialog dialog;

    /**
     * Start value for time. The counting loop exits only once time drops below zero, so it runs
     * TIME+1 unpaused seconds: 16 when TIME is 15.
     */
    public static final int TIME = 15;

    private static VideoView videoView;
    /**
     * Playback position in milliseconds, saved by onStop and restored by onStart.
     */
    private static int videoPosition;

    /**
     * Set to the current time just before each track call. The label thread's success call passes
     * whatever value the field holds at that moment, or 0 while it is still null (no track yet).
     */
    public static Long customAdId;

    public static void show(final Context context, final Listener listener, final int rewardType) {

        final View inflate = View.inflate(context, R.layout.dialog_show_video_ad_review, null);

        dialog = new Dialog(context, R.style.AppDiaLogTheme);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(inflate);
        dialog.setCancelable(false);

        Window window = dialog.getWindow();

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        //width
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        //height
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

        dialog.getWindow().setAttributes(layoutParams);

        dialog.show();
        // This show's own dialog: its threads stop once it is dismissed or a later show has
        // replaced it, so they never reach a later show's dialog or listener.
        final Dialog shown = dialog;

        time = TIME;
        start = true;

        // Kept in a one-slot array so that each finishing path can report success once. Every path
        // clears the slot after onSuccess, and any later path then finds it null and skips the
        // call.
        LISTENERS[0] = listener;

        // counts down the required watch time while playback is not paused
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // While paused, the loop keeps sleeping without counting, so this
                            // thread lives until enough unpaused seconds pass or this show ends.
                            while (time >= 0 && shown == dialog && shown.isShowing()) {
                                Thread.sleep(1000);
                                if (start) {
                                    time--;
                                }

                            }
                        } catch (InterruptedException e) {

                        }
                    }
                }
        ).start();

        final TextView _TextViewDTime = inflate.findViewById(R.id._TextViewDTime);

        // shows the remaining seconds and finishes the dialog when they run out
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        // Counts down from 33 to 0 once per second and ignores start, so the label
                        // and the final auto-finish keep running during a pause, until this show
                        // ends.
                        int seconds = 33;
                        while (seconds >= 0 && shown == dialog && shown.isShowing()) {

                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                            }

                            // Copied into a final local because the posted Runnable runs later on
                            // the UI thread, after seconds has already changed.
                            final int secondsLeft = seconds;
                            inflate.post(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            _TextViewDTime.setText("" + secondsLeft);
                                            // The last tick finishes the flow as a success even if
                                            // time is still positive or the leave prompt is open,
                                            // and this path makes no track call; not once a later
                                            // show has taken over.
                                            if (secondsLeft == 0 && shown == dialog) {
                                                dialog.dismiss();
                                                if (LISTENERS[0] != null) {
                                                    LISTENERS[0].onSuccess(customAdId == null ? 0 : customAdId);
                                                    LISTENERS[0] = null;
                                                }
                                            }
                                        }
                                    }
                            );
                            seconds--;
                        }
                    }
                }
        ).start();

        // The try only guards the lookup and listener setup. The click opens H5Activity with an
        // empty title and a fixed page address.
        try {
            inflate.findViewById(R.id.textViewShow).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, H5Activity.class);
                    intent.putExtra(H5Activity.TITLE, "");
                    intent.putExtra(H5Activity.URL, "https://promo.example/site/landing");
                    context.startActivity(intent);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView jumpTextV = inflate.findViewById(R.id.jumpTextV);

        jumpTextV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While required time remains, leaving needs confirmation; once time reaches zero,
                // the skip label completes the reward directly.
                if (time > 0) {

                    // Stopping the counter together with the video keeps the remaining time in
                    // step with the frozen playback.
                    start = false;

                    onStop();

                    Ad2Dialog.show(
                            context, time,
                            new Ad2Dialog.Listener() {
                                @Override
                                public void onExit() {
                                    // Reports failure to the listener argument directly and clears
                                    // LISTENERS, so no later path reports success for this show.
                                    dialog.dismiss();
                                    if (listener != null) {
                                        listener.onFailure();
                                    }
                                    LISTENERS[0] = null;
                                }

                                @Override
                                public void onCancel() {
                                    // Resumes the counter, then resumes the video from the
                                    // position saved by onStop.
                                    start = true;

                                    onStart();
                                }
                            }
                    );
                } else {
                    // Same tracking and reporting as when playback completes naturally.
                    customAdId = System.currentTimeMillis();
                    API.getInstance().track("ad_show", "", "reward", "100", "sh", "sh", 1, customAdId, rewardType);
                    dialog.dismiss();
                    if (LISTENERS[0] != null) {
                        LISTENERS[0].onSuccess(customAdId);
                        LISTENERS[0] = null;
                    }
                }
            }
        });

        videoView = inflate.findViewById(R.id.videoView);

        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // A natural end of playback tracks the reward and finishes, whichever countdowns are still
        // running.
        videoView.setOnCompletionListener(
                new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        customAdId = System.currentTimeMillis();
                        API.getInstance().track("ad_show", "", "reward", "100", "sh", "sh", 1, customAdId, rewardType);
                        dialog.dismiss();
                        if (LISTENERS[0] != null) {
                            LISTENERS[0].onSuccess(customAdId);
                            LISTENERS[0] = null;
                        }
                    }
                }
        );

        // Addresses the raw resource through the android.resource scheme, using the package name
        // and the resource id.
        Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.lawvideo);

        videoView.setVideoURI(uri);
        // 当设置完视频路径后，videoView还需要调start()才会播放视频
        videoView.start();

        if(window != null){

            // A transparent ColorDrawable, so the full-screen window draws no background of its
            // own.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        }
    }

    public interface Listener {
        void onSuccess(long customAdId);

        void onFailure();
    }

    /**
     * Initialised at class load, before any show call, even though it appears after show in the
     * source.
     */
    private static final Listener[] LISTENERS = new Listener[1];


    /**
     * Saves the position before pausing so onStart can seek back. Before the first show, videoView
     * is null and this does nothing.
     */
    public static void onStop() {

        if (videoView != null) {
            videoPosition = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    /**
     * Seeks to the position stored by the last onStop, then resumes playback.
     */
    public static void onStart() {

        if (videoView != null) {
            videoView.seekTo(videoPosition);
            videoView.start();
        }
    }

}
