/*
 * Drives the launcher's main activity under Robolectric through clicks, key and touch events and a
 * main-looper clock moved only by hand, checking the slideshow, the interval labels, the chant
 * player with its timer, seek bar and audio focus, the bell, conch and flower effects, the intents
 * it sends, and what stops on back, stop and leaving. Before each test, start() makes
 * Robolectric's MediaPlayer report 266000 ms for any source and records every player the activity
 * creates. Tests then find the chant by its raw resource, or inspect earlier sound players by
 * their creation order.
 */
package com.elvozo.omsainamonamah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class NewMainActivityTest {
    /**
     * Colour expected on each interval label that is not chosen; assertMarked compares against it.
     */
    private static final int DARK_GREEN = 0xFF006400;
    /**
     * Players in creation order, so the last element is the newest; JUnit makes a new test
     * instance for each test, so the list starts empty every time.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private ActivityController<newMainActivity> controller;
    private newMainActivity activity;

    @Before
    public void start() {
        // The host's part: Robolectric's MediaPlayer needs to be told how long the media is.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(266000, 0));
        // The listener fills players as the activity creates them, before any test step runs.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.elvozo.omsainamonamah");
        // setup() takes the activity through create, start, resume and visible, so views are laid
        // out and clickable.
        controller = Robolectric.buildActivity(newMainActivity.class, launch).setup();
        activity = controller.get();
    }

    private void click(int id) {
        // performClick returns true only when a click listener is set, so this also checks that
        // the view is wired.
        assertTrue(activity.findViewById(id).performClick());
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Moves the main looper's clock by exactly millis and runs every delayed task due in that
     * span; tasks due later stay queued.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void assertMarked(int chosen, int... others) {
        assertEquals(Color.RED, ((TextView) activity.findViewById(chosen)).getCurrentTextColor());
        for (int id : others) {
            assertEquals(DARK_GREEN, ((TextView) activity.findViewById(id)).getCurrentTextColor());
        }
    }

    /**
     * Reads, through its shadow, which drawable resource the slideshow view's background was made
     * from; this needs a background to be set.
     */
    private int shownImage() {
        return shadowOf(activity.findViewById(R.id.god_images).getBackground()).getCreatedFromResId();
    }

    private ShadowAudioManager audio() {
        return shadowOf(activity.getSystemService(AudioManager.class));
    }

    /**
     * reduce keeps the last match, so after a stop and a new play this returns the new chant
     * player; it is null before any chant was created.
     */
    private MediaPlayer chant() {
        return players.stream().filter(p -> shadowOf(p).getSourceResId() == R.raw.om_sai_namoh_namah)
                .reduce((first, second) -> second).orElse(null);
    }

    @Test
    public void launchOpensMainScreenWithThreeSecondsMarkedAndTheLampLoadedByIon() throws Exception {
        assertEquals(newMainActivity.class.getName(), activity.getIntent().getComponent().getClassName());
        assertTrue(activity.findViewById(R.id.god_images).isShown());
        assertMarked(R.id.text3Sec, R.id.text1Sec, R.id.text5Sec, R.id.text10Sec);
        // ShadowLog keeps Log calls, so the ad requests made during launch can be counted by their
        // tag.
        assertEquals(2, ShadowLog.getLogsForTag("Ads").size());
        LaunchApp.drawUntilIonLoads(activity);
        // After the wait loop the lamp's drawable must report width 32, so a load that never
        // arrives fails here.
        assertEquals(32, ((ImageView) activity.findViewById(R.id.diya)).getDrawable().getIntrinsicWidth());
    }

    @Test
    public void slideshowShowsEachImageInTurnAndWraps() {
        click(R.id.text3Sec); // the interval is static: a test before may have changed it
        idle(3050); // each step lets a few more milliseconds pass: drawing a frame moves the clock
        assertEquals(R.drawable.image1, shownImage());
        idle(3050);
        assertEquals(R.drawable.image2, shownImage());
        // Ten more steps go from image2 to image11, and one more wraps back to image1: eleven
        // images rotate.
        for (int i = 0; i < 10; i++) {
            idle(3050);
        }
        assertEquals(R.drawable.image11, shownImage());
        idle(3050);
        assertEquals(R.drawable.image1, shownImage());
        // Once destroyed, the slideshow must not advance: another full interval leaves image1 in
        // place.
        controller.pause().stop().destroy();
        idle(3050);
        assertEquals(R.drawable.image1, shownImage());
    }

    @Test
    public void intervalLabelSetsTheDelayAndMarksItselfRed() {
        click(R.id.text10Sec);
        assertMarked(R.id.text10Sec, R.id.text1Sec, R.id.text3Sec, R.id.text5Sec);
        // With a 10 s delay nothing is set at 9999 ms, and the first image appears at exactly
        // 10000.
        idle(9999);
        assertNull(activity.findViewById(R.id.god_images).getBackground());
        idle(1);
        assertEquals(R.drawable.image1, shownImage());
    }

    @Test
    public void playPausesAndResumesTheChantWithTimerAndFocus() {
        click(R.id.play_paush_image);
        assertTrue(chant().isPlaying());
        assertEquals("Pause", text(R.id.play_paush_text));
        assertSame(activity, audio().getLastAudioFocusRequest().listener);
        // 65000 ms of looper time plays the chant to 1:05 of its 266000 ms, so the timer reads
        // 1:05/4:26.
        idle(65000);
        assertEquals("1:05/4:26", text(R.id.timerTextView));
        SeekBar seekbar = activity.findViewById(R.id.seekbar);
        assertEquals(266000, seekbar.getMax());
        // Accepts up to 100 ms between the bar's progress and the played time.
        assertEquals(65000, seekbar.getProgress(), 100);

        click(R.id.play_paush_image);
        assertFalse(chant().isPlaying());
        assertEquals("Play", text(R.id.play_paush_text));
        assertSame(activity, audio().getLastAbandonedAudioFocusListener());

        click(R.id.play_paush_image);
        assertTrue(chant().isPlaying());
        assertEquals("Pause", text(R.id.play_paush_text));
        // 65000 played plus 202000 is 267000, past the 266000 ms length, so completion has run and
        // the label is back to Play.
        idle(202000);
        assertEquals("Play", text(R.id.play_paush_text));
    }

    @Test
    public void draggingTheSeekBarSeeksTheChant() {
        click(R.id.play_paush_image);
        idle(100);
        SeekBar seekbar = activity.findViewById(R.id.seekbar);
        // A down and an up at the same moment over the bar's horizontal middle is a tap, which
        // should move progress to about half of 266000, that is 133000.
        long now = SystemClock.uptimeMillis();
        float middle = seekbar.getWidth() / 2f;
        seekbar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, middle, 5, 0));
        seekbar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, middle, 5, 0));
        // Runs anything the seek listener posted before the player's position is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(seekbar.getProgress(), chant().getCurrentPosition());
        assertTrue(Math.abs(chant().getCurrentPosition() - 133000) < 10000);
    }

    @Test
    public void stopStopsTheChantAndItsTimer() {
        click(R.id.play_paush_image);
        MediaPlayer chant = chant();
        idle(2000);
        click(R.id.stop_image);
        // END means the chant player was released, not only stopped.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(chant).getState());
        assertEquals("Play", text(R.id.play_paush_text));
        String timer = text(R.id.timerTextView);
        idle(2000);
        // The same text 2000 ms later shows that the timer updates were removed.
        assertEquals(timer, text(R.id.timerTextView));
        click(R.id.play_paush_image);
        // Since the old player was released, playing again must create a new one.
        assertTrue(chant() != chant && chant().isPlaying());
    }

    @Test
    public void eachBellRingsAndShowsItsGifForThreeSecondsAndReleasesTheSoundBefore() {
        // Each pair is a bell button and the GIF view that replaces it while it rings.
        int[][] bells = {{R.id.bell_left, R.id.bellGifLeft}, {R.id.bell_right, R.id.bellGif}};
        for (int[] bell : bells) {
            click(bell[0]);
            // The player from the first tap, which the second tap must release.
            MediaPlayer before = players.get(players.size() - 1);
            click(bell[0]);
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(before).getState());
            MediaPlayer sound = players.get(players.size() - 1);
            assertEquals(R.raw.bell, shadowOf(sound).getSourceResId());
            assertTrue(sound.isPlaying());
            ImageView gif = activity.findViewById(bell[1]);
            assertEquals(View.VISIBLE, gif.getVisibility());
            assertTrue(gif.getDrawable() != null);
            assertEquals(View.GONE, activity.findViewById(bell[0]).getVisibility());
            // After 3000 ms the GIF hides and the bell button is back.
            idle(3000);
            assertEquals(View.GONE, gif.getVisibility());
            assertEquals(View.VISIBLE, activity.findViewById(bell[0]).getVisibility());
        }
    }

    @Test
    public void conchPlaysANewSoundOnEachTapAndReleasesTheOneBefore() {
        click(R.id.shankh_left);
        click(R.id.shankh_left);
        // No chant was played, so the two taps made the only two players, and the first one is
        // released.
        assertEquals(2, players.size());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        assertEquals(R.raw.shankhsound, shadowOf(players.get(1)).getSourceResId());
        assertTrue(players.get(1).isPlaying());
    }

    @Test
    public void flowerTogglesTheGarlandOverTheImage() {
        ImageView garland = activity.findViewById(R.id.god_images_flowergif);
        click(R.id.flower_right);
        assertTrue(garland.getDrawable() != null);
        // A second tap clears the garland's drawable, and a third sets it again.
        click(R.id.flower_right);
        assertNull(garland.getDrawable());
        click(R.id.flower_right);
        assertTrue(garland.getDrawable() != null);
    }

    @Test
    public void minimizeRateAndShareSendTheirIntents() {
        click(R.id.minimize_image);
        // getNextStartedActivity removes the intent it returns, so each later call sees the next
        // one started.
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        // Comparing getFlags with assertEquals allows NEW_TASK and no other flag.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, home.getFlags());

        click(R.id.rateAppMain);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.example.devotionalapp&hl=en"),
                rate.getData());

        click(R.id.setShareMain);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual share intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Let me recommend you this application"));
    }

    @Test
    public void moreAndLyricsOpenTheirScreens() {
        click(R.id.more_imageLayout);
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(MoreFeaturesActivity.class.getName(), more.getComponent().getClassName());
        // Building the screen with setup checks that its layout inflates.
        Robolectric.buildActivity(MoreFeaturesActivity.class, more).setup();

        click(R.id.saiMantraLyric);
        Intent lyrics = shadowOf(activity).getNextStartedActivity();
        assertEquals(SaiMantraLyricsActivity.class.getName(), lyrics.getComponent().getClassName());
        SaiMantraLyricsActivity screen = Robolectric.buildActivity(SaiMantraLyricsActivity.class, lyrics)
                .setup().get();
        // The lyrics screen's root view under android.R.id.content is a single TextView that holds
        // both scripts.
        TextView shown = (TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shown.getText().toString().contains("Om Sai Namo Namah"));
        assertTrue(shown.getText().toString().contains("ॐ साईं नमो नमः"));
    }

    @Test
    public void backStopsEveryPlayerAndFinishes() {
        click(R.id.play_paush_image);
        click(R.id.bell_left);
        click(R.id.shankh_left);
        // A full back press: key down, then key up.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        // Chant, bell and conch make exactly three players, and each is left STOPPED rather than
        // released.
        assertEquals(3, players.size());
        for (MediaPlayer player : players) {
            assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(player).getState());
        }
        String timer = text(R.id.timerTextView);
        idle(2000);
        assertEquals(timer, text(R.id.timerTextView));
    }

    @Test
    public void focusLossPausesTheChantAndGainResumesItUnlessPausedOrFinished() {
        click(R.id.play_paush_image);
        // The listener sent with the focus request is taken once and used for every change below.
        AudioManager.OnAudioFocusChangeListener listener = audio().getLastAudioFocusRequest().listener;
        // Each kind of loss pauses the chant, and a gain after it resumes it.
        for (int loss : new int[] {AudioManager.AUDIOFOCUS_LOSS, AudioManager.AUDIOFOCUS_LOSS_TRANSIENT,
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK}) {
            listener.onAudioFocusChange(loss);
            assertFalse(chant().isPlaying());
            listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
            assertTrue(chant().isPlaying());
        }
        click(R.id.play_paush_image); // paused by the user: a focus that comes back leaves it paused
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertFalse(chant().isPlaying());
        click(R.id.play_paush_image);
        idle(266000); // finished: it does not start again either
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertFalse(chant().isPlaying());
    }

    @Test
    public void leavingStopsTimerUpdatesAndReturningRestartsThem() {
        click(R.id.play_paush_image);
        idle(1000);
        // pause().stop() puts the activity in the background while the chant is playing.
        controller.pause().stop();
        String timer = text(R.id.timerTextView);
        idle(2000);
        assertEquals(timer, text(R.id.timerTextView));
        controller.restart().resume();
        idle(100);
        // 1000 ms before leaving, plus 2000 ms away, plus 100 ms is 3100 ms, shown as 0:03, so the
        // played position moved on while the activity was away and only the display updates
        // stopped.
        assertEquals("0:03/4:26", text(R.id.timerTextView));
    }

    @Test
    public void stopWithNothingPlayingOnlyResetsTheLabel() {
        // With no player created yet, stop only sets the label back to Play.
        click(R.id.stop_image);
        assertEquals("Play", text(R.id.play_paush_text));
        assertTrue(players.isEmpty());
        click(R.id.play_paush_image);
        click(R.id.play_paush_image);
        click(R.id.stop_image);
        // Stop after a pause leaves the chant player PAUSED and does not release it.
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(chant()).getState());
    }
}
