/*
 * Runs a devotional screen: a background image slideshow, a mantra track with play, pause, stop
 * and a seek bar, and tappable bells, conch and garland that play sounds or show GIFs. Two
 * main-thread handlers drive the timed work. hand reposts the slideshow runnable and the
 * bell-restore callbacks, and mHandler reposts the 100 ms progress task. The mantra player field
 * is shared by the click handlers, the seek bar listener, the progress task, the lifecycle methods
 * and the audio focus callback. The progress task reads it without a null check, so the task must
 * be removed whenever the player is released or nulled. Interstitial and banner ads load at
 * creation.
 */
package com.elvozo.omsainamonamah;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.koushikdutta.ion.Ion;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * The activity passes itself to every requestAudioFocus call, so onAudioFocusChange below reacts
 * for the mantra player only; the bell and conch players are never paused by it.
 */
public class newMainActivity extends Activity implements AudioManager.OnAudioFocusChangeListener {
    /**
     * Holds the seconds value parsed from the last tapped interval label; it starts at 3, matching
     * the 3000 ms default of GET_DATA_INTERVAL and the label that inItView marks red.
     */
    public static int noOfsec = 3;
    LinearLayout menglishLyricsTVLayout, mhindiLyricsTVLayout, mmore_imageLayout, mNextBtnTVlayout;
    private TextView stop_text, more_text, text10Sec, text1Sec, text3Sec, text5Sec;
    private TextView play_paush_text, mtextview;
    private TextView nextBtnInMain;
    private TextView timerTextView;

    private TextView setShareMain;
    private TextView rateAppMain;
    TextView repeatText11, repeatText21, repeatText51, repeatText108;
    private TextView saiMantraLyric;
    private Context mContext;
    /**
     * Both are created in onCreate on the main thread. Because they are static, each new
     * instance's onCreate replaces the handlers, which keeps every postDelayed call on the UI
     * thread.
     */
    static Handler hand, mHandler;
    private ImageView play_paush_image, stop_image, more_image, minimize_image;
    private MediaPlayer play_paush_audio;
    ImageView bell_left, bell_right, diya_center, shankh_left, flower_right, mmore_image, newDiya;
    GifImageView bellGif, bellGifLeft, mgod_images_flowergif;
    private RelativeLayout maddLayout, flowerAnimation, adViewLayout;
    private View view;
    /**
     * Tells onAudioFocusChange whether regaining focus may restart the mantra; it starts true and
     * is read nowhere else.
     */
    private boolean playRequested = true;
    public int repeatTimes = 11;
    private InterstitialAd mInterstitialAd;
    private MediaPlayer mediaPlayerGhntaLeft, mediaPlayerGhntaRight, mediaPlayerShank;
    /**
     * Milliseconds between slides, always set as noOfsec * 1000; for example, tapping the 10 label
     * gives 10000. Being static, the choice outlives the activity instance within the process.
     */
    private static long GET_DATA_INTERVAL = 3000;
    private static long GET_DATA_INTERVAL_Gif = 10000;
    private AudioManager audioManager;

    ImageView imagesLayout;
    /**
     * Position in images of the next slide; run reads it, then increments it and wraps it to 0.
     */
    int index = 0;
    private boolean garlandHidden = true;
    private boolean flag2 = true;

    private Utilities utils;
    /**
     * run walks these 12 entries in order, one per interval, and then starts again from the first.
     */
    private int[] images = {R.drawable.image1, R.drawable.image2, R.drawable.image3,
            R.drawable.image4, R.drawable.image4, R.drawable.image5, R.drawable.image6,
            R.drawable.image7, R.drawable.image8, R.drawable.image9, R.drawable.image10,
            R.drawable.image11};
    SeekBar seekbar;
    TextView txt;

    /**
     * The load is asynchronous, and only its callback writes mInterstitialAd. A failed load leaves
     * it null, so showScreenAd then shows nothing.
     */
    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id),
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });
    }

    /**
     * Shows the ad only if a load has completed, and then always starts a new load so that a later
     * call has a fresh ad to show.
     */
    private void showScreenAd() {
        if (mInterstitialAd != null) {
            mInterstitialAd.show(this);
        }
        loadAd();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before inItView, because every findViewById there looks up views
        // in it.
        setContentView(R.layout.main);
        loadAd();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // mContext must be set before inItView, because inItView passes it to Ion.
        mContext = this;
        inItView();
        hand = new Handler();
        mHandler = new Handler();
        utils = new Utilities();
        mContext = this;
        play_paush_image.setBackgroundResource(R.drawable.play);

        // Removing first keeps at most one slideshow callback pending; with the default interval
        // the first slide appears after 3000 ms.
        hand.removeCallbacks(run);
        hand.postDelayed(run, GET_DATA_INTERVAL);

        AdView adView = findViewById(R.id.addView);
        final AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // The click handler has three states. With no player, it creates one and starts it. While
        // playing, it pauses and gives up audio focus. While paused or finished, it resumes.
        // playRequested is set true on every start and false on pause or completion.
        play_paush_image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (play_paush_audio == null) {
                    Log.i("", "calling play()..");
                    // create returns a player already prepared from the raw resource, so start can
                    // follow immediately without prepare.
                    play_paush_audio = MediaPlayer.create(mContext, R.raw.om_sai_namoh_namah);
                    play_paush_audio.start();

                    playRequested = true;

                    // Starts the 100 ms progress loop that feeds the timer text and the seek bar.
                    updateProgressBar();
                    play_paush_image.setBackgroundResource(R.drawable.pause);
                    play_paush_text.setText("Pause");
                    audioManager.requestAudioFocus(newMainActivity.this, AudioManager.STREAM_MUSIC,
                            AudioManager.AUDIOFOCUS_GAIN);

                } else if (play_paush_audio.isPlaying()) {
                    Log.i("", "calling paush()..");
                    play_paush_audio.pause();
                    playRequested = false;

                    play_paush_image.setBackgroundResource(R.drawable.play);
                    play_paush_text.setText("Play");
                    audioManager.abandonAudioFocus(newMainActivity.this);
                } else {
                    Log.i("", "calling paush() play..");
                    play_paush_audio.start();
                    playRequested = true;

                    updateProgressBar();
                    play_paush_image.setBackgroundResource(R.drawable.pause);
                    play_paush_text.setText("Pause");

                    audioManager.requestAudioFocus(newMainActivity.this, AudioManager.STREAM_MUSIC,
                            AudioManager.AUDIOFOCUS_GAIN);
                }
                // Set again on every tap, replacing the previous listener. On completion it only
                // resets the button and playRequested; the player is kept, so the next tap takes
                // the resume branch.
                play_paush_audio.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        play_paush_image.setBackgroundResource(R.drawable.play);
                        play_paush_text.setText("Play");
                        playRequested = false;
                    }
                });
            }

        });
        // The seek bar's max is set to the track duration in mUpdateTimeTask, so progressValue is
        // a position in milliseconds and can go straight to seekTo.
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // On Progress bar changes
            @Override
            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {

                // mUpdateTimeTask calls setProgress every 100 ms, which also fires this callback.
                // Without the fromUser check, every tick would seek the player to where it already
                // is.
                if (fromUser) {
                    if (play_paush_audio != null) {
                        play_paush_audio.seekTo(progressValue);
                    }
                }
            }

            // When user starts moving the progress handler
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // When user stops moving the progress handler
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        flower_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // garlandHidden is cleared only after the GIF loads. If decoding throws, the next tap
                // tries again instead of clearing the overlay.
                if (garlandHidden) {
                    try {
                        GifDrawable gifFromResource = new GifDrawable(getResources(), R.drawable.garlandanimation);
                        mgod_images_flowergif.setImageDrawable(gifFromResource);
                        garlandHidden = false;
                    } catch (Exception e) {
                    }

                } else {
                    mgod_images_flowergif.setImageDrawable(null);
                    garlandHidden = true;
                }

            }
        });
        bell_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                showGifLeft();
            }
        });

        bell_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showGif();

            }
        });
        shankh_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Every tap ends with a newly created player that is started, and the one before
                // is released. After the first branch the field is non-null, so the second check
                // is skipped.
                if (mediaPlayerShank != null) {
                    Log.i("", "Is playing");
                    mediaPlayerShank.release();
                    mediaPlayerShank = null;
                    mediaPlayerShank = MediaPlayer.create(mContext, R.raw.shankhsound);
                    mediaPlayerShank.start();

                }
                if (mediaPlayerShank == null) {
                    mediaPlayerShank = MediaPlayer.create(mContext, R.raw.shankhsound);
                    mediaPlayerShank.start();

                }
            }
        });

        // Sends the user to the home screen without finishing the activity. onStop then stops only
        // the progress loop, so the mantra keeps playing in the background.
        minimize_image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                Intent i = new Intent(Intent.ACTION_MAIN);
                i.addCategory(Intent.CATEGORY_HOME);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        });
        stop_image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                play_paush_image.setBackgroundResource(R.drawable.play);
                play_paush_text.setText("Play");

                // A paused player is kept and not set to null, so a later Play resumes it. A
                // playing one is released. The progress callbacks are removed at the same moment
                // the field is nulled, because mUpdateTimeTask reads the field without a null
                // check.
                if (play_paush_audio != null && play_paush_audio.isPlaying()) {
                    play_paush_audio.stop();
                    play_paush_audio.release();
                    play_paush_audio = null;
                    mHandler.removeCallbacks(mUpdateTimeTask);
                }

            }
        });
        mmore_imageLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // mContext is this activity, so the new screen starts in the current task.
                Intent intent = new Intent(mContext, MoreFeaturesActivity.class);
                mContext.startActivity(intent);

            }
        });

        saiMantraLyric.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, SaiMantraLyricsActivity.class);
                mContext.startActivity(intent);

            }
        });

        text3Sec.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The label's text must be a plain integer, or parseInt throws
                // NumberFormatException; for example, a label reading 3 gives noOfsec 3 and an
                // interval of 3000 ms.
                noOfsec = Integer.parseInt(text3Sec.getText().toString());
                TextView[] views = {text10Sec, text1Sec, text5Sec};
                // The multiplication is done in int and then widened to long, which is ample for
                // small second counts.
                GET_DATA_INTERVAL = noOfsec * 1000;

                // Cancels the pending slide and posts a new one, so the next slide comes one full
                // new interval after the tap. This also restarts a slideshow that had stopped.
                if (hand != null) {
                    hand.removeCallbacks(run);
                    hand.postDelayed(run, GET_DATA_INTERVAL);
                }

                // Marks the tapped label red and the other three green; the array always lists the
                // three labels other than the tapped one.
                changeFocus(text3Sec, views);
            }
        });
        text1Sec.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Same steps as the 3-second label, with changeFocus called before the reschedule;
                // the order makes no difference because both run in the same click.
                noOfsec = Integer.parseInt(text1Sec.getText().toString());
                TextView[] views = {text10Sec, text3Sec, text5Sec};
                changeFocus(text1Sec, views);
                GET_DATA_INTERVAL = noOfsec * 1000;

                if (hand != null) {
                    hand.removeCallbacks(run);
                    hand.postDelayed(run, GET_DATA_INTERVAL);
                }
            }
        });
        text5Sec.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Same pattern: parse the label, highlight it, and reschedule run with the new
                // interval.
                noOfsec = Integer.parseInt(text5Sec.getText().toString());
                TextView[] views = {text10Sec, text3Sec, text1Sec};
                changeFocus(text5Sec, views);
                GET_DATA_INTERVAL = noOfsec * 1000;

                if (hand != null) {
                    hand.removeCallbacks(run);
                    hand.postDelayed(run, GET_DATA_INTERVAL);
                }
            }
        });
        text10Sec.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Same pattern for the longest interval, for example 10 seconds giving 10000 ms
                // between slides.
                noOfsec = Integer.parseInt(text10Sec.getText().toString());
                TextView[] views = {text5Sec, text3Sec, text1Sec};
                changeFocus(text10Sec, views);
                GET_DATA_INTERVAL = noOfsec * 1000;

                if (hand != null) {
                    hand.removeCallbacks(run);
                    hand.postDelayed(run, GET_DATA_INTERVAL);
                }
            }
        });
        rateAppMain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Opens the app's store listing in whatever app handles ACTION_VIEW for that web
                // address.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.example.devotionalapp&hl=en"));
                startActivity(browserIntent);
            }
        });
        setShareMain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT,
                        "Let me recommend you this application \n\n"
                                + "https://play.google.com/store/apps/details?id=com.example.devotionalapp&hl=en \n");
                // The chooser lets the user pick any app that accepts plain text.
                startActivity(Intent.createChooser(shareIntent, "choose one"));

            }
        });
    }

    /**
     * Binds every view field. It must run after setContentView and after mContext is set; onCreate
     * and the click handlers rely on every field it assigns.
     */
    private void inItView() {
        mtextview = findViewById(R.id.CountTv);
        minimize_image = findViewById(R.id.minimize_image);
        timerTextView = findViewById(R.id.timerTextView);
        text1Sec = findViewById(R.id.text1Sec);
        text3Sec = findViewById(R.id.text3Sec);
        text5Sec = findViewById(R.id.text5Sec);
        text10Sec = findViewById(R.id.text10Sec);
        // Highlights the 3-second label at start, matching the default GET_DATA_INTERVAL of 3000
        // ms.
        TextView[] views = {text1Sec, text5Sec, text10Sec};
        changeFocus(text3Sec, views);
        menglishLyricsTVLayout = findViewById(R.id.englishLyricsTVLayout);
        mhindiLyricsTVLayout = findViewById(R.id.hindiLyricsTVLayout);
        mmore_imageLayout = findViewById(R.id.more_imageLayout);
        stop_image = findViewById(R.id.stop_image);
        more_image = findViewById(R.id.more_image);
        play_paush_text = findViewById(R.id.play_paush_text);
        stop_text = findViewById(R.id.stop_text);
        more_text = findViewById(R.id.more_text);
        play_paush_image = findViewById(R.id.play_paush_image);
        bell_left = findViewById(R.id.bell_left);
        bellGifLeft = findViewById(R.id.bellGifLeft);
        // bringToFront moves a view to the top of its parent's drawing order. Raising the GIF
        // first and the static bell second leaves the static bell on top when they share a parent.
        bellGifLeft.bringToFront();
        bell_left.bringToFront();
        bell_right = findViewById(R.id.bell_right);
        bellGif = findViewById(R.id.bellGif);
        bellGif.bringToFront();
        bell_right.bringToFront();
        maddLayout = findViewById(R.id.addLayout);
        maddLayout.bringToFront();
        shankh_left = findViewById(R.id.shankh_left);
        shankh_left.bringToFront();
        flower_right = findViewById(R.id.flower_right);
        flower_right.bringToFront();
        diya_center = findViewById(R.id.diya_center);
        imagesLayout = findViewById(R.id.god_images);
        mgod_images_flowergif = findViewById(R.id.god_images_flowergif);
        flowerAnimation = findViewById(R.id.flowerAnimation);
        newDiya = findViewById(R.id.diya);
        setShareMain = findViewById(R.id.setShareMain);
        rateAppMain = findViewById(R.id.rateAppMain);
        seekbar = findViewById(R.id.seekbar);
        // Loads the diya drawable asynchronously through an android.resource URI built from the
        // package name and the resource id. The package part of the string must match the app's
        // package for the URI to resolve.
        Ion.with(mContext)
                .load("android.resource://com.elvozo.omsainamonamah/" + R.drawable.diya)
                .intoImageView(newDiya);
        saiMantraLyric = findViewById(R.id.saiMantraLyric);

    }

    /**
     * Releases the previous bell sound, plays the bell sound and swaps the static left bell for the
     * bell GIF for 3000 ms. Then it restores the static bell and raises it again. The restore is
     * posted on hand, which must already exist when a tap arrives.
     */
    void showGifLeft() {
        // Same release-and-recreate pattern as the conch: each tap restarts the bell sound from
        // the beginning on a new player.
        if (mediaPlayerGhntaLeft != null) {
            Log.i("", "Is playing");
            mediaPlayerGhntaLeft.release();
            mediaPlayerGhntaLeft = null;
            mediaPlayerGhntaLeft = MediaPlayer.create(mContext, R.raw.bell);
            mediaPlayerGhntaLeft.start();
        }
        if (mediaPlayerGhntaLeft == null) {
            mediaPlayerGhntaLeft = MediaPlayer.create(mContext, R.raw.bell);
            mediaPlayerGhntaLeft.start();
        }

        // If the GIF cannot be decoded, the exception is swallowed and the static bell stays
        // visible; the sound has already started.
        try {
            final GifDrawable gifFromResource = new GifDrawable(getResources(), R.drawable.bell);
            bellGifLeft.setImageDrawable(gifFromResource);
            bellGifLeft.setVisibility(View.VISIBLE);
            bell_left.setVisibility(View.GONE);

            Runnable runnable = () -> {
                bellGifLeft.setVisibility(View.GONE);
                bell_left.setVisibility(View.VISIBLE);
                bell_left.bringToFront();
            };
            // Each tap posts its own restore. Taps less than 3000 ms apart leave several pending,
            // and the first to fire hides the GIF, even one started by a later tap.
            hand.postDelayed(runnable, 3000);

        } catch (Exception e) {
        }

    }

    /**
     * Shows images[index], advances index and reposts itself. For example, with index 11 it shows
     * the last image, index becomes 12, which equals the length, and it wraps to 0. If anything
     * inside the try throws, the repost is skipped and the slideshow stops until an interval label
     * is tapped.
     */
    Runnable run = new Runnable() {
        @Override
        public void run() {
            try {
                imagesLayout.setBackgroundDrawable(getResources().getDrawable(images[index++]));
                if (index == images.length) {
                    index = 0;
                }
                hand.postDelayed(run, GET_DATA_INTERVAL);
            } catch (Exception e) {
            }
        }

    };

    /**
     * Right-hand twin of showGifLeft, using mediaPlayerGhntaRight, bellGif and bell_right, with
     * the same 3000 ms restore posted on hand.
     */
    void showGif() {
        if (mediaPlayerGhntaRight != null) {
            Log.i("", "Is playing");
            mediaPlayerGhntaRight.release();
            mediaPlayerGhntaRight = null;
            mediaPlayerGhntaRight = MediaPlayer.create(mContext, R.raw.bell);
            mediaPlayerGhntaRight.start();
        }
        if (mediaPlayerGhntaRight == null) {
            mediaPlayerGhntaRight = MediaPlayer.create(mContext, R.raw.bell);
            mediaPlayerGhntaRight.start();
        }

        try {
            final GifDrawable gifFromResource = new GifDrawable(getResources(), R.drawable.bell);
            bellGif.setImageDrawable(gifFromResource);
            bellGif.setVisibility(View.VISIBLE);
            bell_right.setVisibility(View.GONE);
            Runnable runnable = () -> {
                bellGif.setVisibility(View.GONE);
                bell_right.setVisibility(View.VISIBLE);
                bell_right.bringToFront();
            };
            hand.postDelayed(runnable, 3000);

        } catch (Exception e) {
        }
    }

    /**
     * view becomes red and every entry of tv becomes DarkGreen. Callers pass the three labels
     * other than view, so exactly one label is red afterwards.
     */
    private void changeFocus(TextView view, TextView[] tv) {
        view.setTextColor(Color.RED);
        for (int i = 0; i < tv.length; i++) {
            tv[i].setTextColor(getResources().getColor(R.color.DarkGreen));
        }
    }

    @Override
    public void onBackPressed() {
        // Stops the mantra and removes the progress loop at the same moment. The player is stopped
        // but not nulled; onDestroy releases it.
        if (play_paush_audio != null && play_paush_audio.isPlaying()) {
            play_paush_audio.stop();
            mHandler.removeCallbacks(mUpdateTimeTask);
        }
        // Runs after the mantra was stopped, so its mantra check finds it not playing and only the
        // bell and conch players can still be stopped here.
        stopMediaPlayer();
        super.onBackPressed();
    }

    /**
     * Stops only the players that are currently playing; none is released or nulled here, which is
     * left to onDestroy.
     */
    void stopMediaPlayer() {
        if (mediaPlayerGhntaLeft != null && mediaPlayerGhntaLeft.isPlaying()) {
            mediaPlayerGhntaLeft.stop();
        }
        if (mediaPlayerGhntaRight != null && mediaPlayerGhntaRight.isPlaying()) {
            mediaPlayerGhntaRight.stop();
        }

        if (mediaPlayerShank != null && mediaPlayerShank.isPlaying()) {
            mediaPlayerShank.stop();
        }

        if (play_paush_audio != null && play_paush_audio.isPlaying()) {
            play_paush_audio.stop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onStop removed the progress loop, so it is restarted here, but only when the mantra is
        // actually playing.
        if (play_paush_audio != null && play_paush_audio.isPlaying()) {
            updateProgressBar();
        }

        // Focus is requested on every resume, even when nothing is playing.
        audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    @Override
    protected void onStop() {
        // Stops the progress updates while the activity is not visible. The slideshow runnable on
        // hand keeps running until onDestroy.
        mHandler.removeCallbacks(mUpdateTimeTask);
        super.onStop();
    }

    /**
     * When The Activity is destroyed: ends the slideshow, releases every player and gives up
     * audio focus.
     */
    @Override
    protected void onDestroy() {
        // Both loops are removed before the players are released, so no pending runnable can call
        // into a released player.
        mHandler.removeCallbacks(mUpdateTimeTask);
        hand.removeCallbacks(run);
        for (MediaPlayer player : new MediaPlayer[] {play_paush_audio, mediaPlayerGhntaLeft,
                mediaPlayerGhntaRight, mediaPlayerShank}) {
            if (player != null) {
                player.release();
            }
        }
        audioManager.abandonAudioFocus(this);
        super.onDestroy();
    }

    /**
     * Update timer on seekbar
     */
    public void updateProgressBar() {
        // Adds one more self-reposting chain to mHandler; the chain runs until mUpdateTimeTask is
        // removed.
        mHandler.postDelayed(mUpdateTimeTask, 100);
        Log.i("", "Update Progress Bar");
    }

    /**
     * Reads the position and duration in milliseconds and sets the seek bar's max to the duration,
     * so progress and seekTo share one unit. For example, at 65000 ms the bar's progress is 65000.
     * It then reposts itself every 100 ms.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {
            utils = new Utilities();

            // There is no null check here, so every path that nulls play_paush_audio removes this
            // task first.
            long totalDuration = play_paush_audio.getDuration();
            long currentDuration = play_paush_audio.getCurrentPosition();

            timerTextView.setText(utils.milliSecondsToTimer(currentDuration)
                    + "/4:26");

            seekbar.setMax((int) totalDuration);
            seekbar.setProgress((int) currentDuration);
            utils.getProgressPercentage(currentDuration,
                    totalDuration);

            mHandler.postDelayed(this, 100);

        }
    };

    @Override
    protected void onPause() {
        // Nothing is paused here; playback, the slideshow and the progress loop continue until
        // onStop.
        super.onPause();

    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Every kind of focus loss pauses, including the duck case, where the volume is not
        // lowered. On regaining focus, a player that is not playing is started, unless the user
        // paused it or it finished. The Play/Pause label is not updated in either case.
        switch (focusChange) {
            // The try blocks swallow the IllegalStateException that MediaPlayer throws when it is
            // called in an invalid state, such as after onDestroy has released a player whose
            // field is still set.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                try {
                    if (play_paush_audio != null && play_paush_audio.isPlaying()) {
                        play_paush_audio.pause();
                    }
                } catch (Exception e) {
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                try {
                    if (play_paush_audio != null && play_paush_audio.isPlaying()) {
                        play_paush_audio.pause();
                    }
                } catch (Exception e) {
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                try {
                    if (play_paush_audio != null && play_paush_audio.isPlaying()) {
                        play_paush_audio.pause();
                    }
                } catch (Exception e) {
                }
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                try {
                    // playRequested is false after a user pause or a completion, so only a pause
                    // caused by focus loss is undone here.
                    if (play_paush_audio != null && !play_paush_audio.isPlaying() && playRequested) {
                        play_paush_audio.start();
                    }
                } catch (Exception e) {
                }
        }

    }

}
