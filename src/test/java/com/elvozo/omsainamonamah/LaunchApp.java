package com.elvozo.omsainamonamah;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Starts the app as a user would, under Robolectric: the launcher activity named by the manifest,
 * to resumed and visible. It does only the host's part (media info for Robolectric's MediaPlayer,
 * a draw so that Ion loads), saves the screen as target/screen.png and prints the visible texts.
 * Run it with the README's start command; it is not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void start() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(
                (DataSource source) -> new ShadowMediaPlayer.MediaInfo(266000, 0));
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.elvozo.omsainamonamah");
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        View screen = activity.getWindow().getDecorView();
        Bitmap shot = drawUntilIonLoads(activity);
        screen.draw(new Canvas(shot)); // starts Ion's fade-in
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // and the first slideshow image
        screen.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/screen.png; visible texts:");
        printTexts(screen);
    }

    /** Ion starts loading when R.id.diya is drawn: draws the screen until the image has come. */
    static Bitmap drawUntilIonLoads(Activity activity) throws InterruptedException {
        View screen = activity.getWindow().getDecorView();
        ImageView diya = activity.findViewById(R.id.diya);
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 200 && diya.getDrawable().getIntrinsicWidth() <= 0; i++) {
            screen.draw(new Canvas(shot));
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shot;
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
