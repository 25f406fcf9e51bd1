/*
 * Tests the video screen. It plays the file named in the videopath extra once its surface exists
 * and the clip's size is known, and stretches the surface to the screen width at the clip's aspect
 * ratio. It finishes on a tap, on back, at completion, or when the file is missing. Robolectric's
 * media and surface shadows are driven by hand: open fires the surface callbacks, and
 * sizeAndPrepare reports a 1280x720 clip.
 */
package com.obvifen.x3dgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

/** The video screen the game's scripts start with a "videopath" extra. */
@RunWith(RobolectricTestRunner.class)
public class VideoSystemPlayerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private String videoPath;

    @Before
    public void setUp() throws Exception {
        File video = folder.newFile("intro.mp4");
        // Eight bytes shaped like the start of an MP4 box are enough, because the media info
        // provider below decides what the player sees.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        videoPath = video.getPath();
        // The device's media player: it knows any file it is given as a 5 s clip.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
    }

    /** Opens the screen and lets the surface come up, as the device does. */
    private static ActivityController<VideoSystemPlayer> open(String path) {
        ActivityController<VideoSystemPlayer> screen = Robolectric.buildActivity(VideoSystemPlayer.class,
                new Intent().putExtra("videopath", path)).setup();
        SurfaceHolder holder = ((SurfaceView) screen.get().findViewById(R.id.surfaceView)).getHolder();
        // The shadow holder never reports a surface by itself, so every registered callback
        // receives surfaceCreated here, which the screen needs before playback.
        for (SurfaceHolder.Callback callback : ((org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder) holder).getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return screen;
    }

    /** The clip sized 1280x720 and prepared. */
    private static MediaPlayer sizeAndPrepare(VideoSystemPlayer player) {
        // The player is read from the private mMediaPlayer field, so renaming that field breaks
        // these tests.
        MediaPlayer media = ReflectionHelpers.getField(player, "mMediaPlayer");
        ReflectionHelpers.setField(shadowOf(media), "videoWidth", 1280);
        ReflectionHelpers.setField(shadowOf(media), "videoHeight", 720);
        // The shadow's size fields are set first so getVideoWidth and getVideoHeight agree with
        // the sizes passed here; idling then runs the work this callback posted.
        player.onVideoSizeChanged(media, 1280, 720);
        shadowOf(Looper.getMainLooper()).idle();
        return media;
    }

    @Test
    public void playsAFileFittedToTheScreenWidthUntilTapped() {
        VideoSystemPlayer player = open(videoPath).get();
        MediaPlayer media = sizeAndPrepare(player);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(media).getState());
        SurfaceView surface = player.findViewById(R.id.surfaceView);
        Point screen = new Point();
        player.getWindowManager().getDefaultDisplay().getRealSize(screen);
        assertEquals(screen.x, surface.getLayoutParams().width);
        // The height follows the width's scale: on a 320-pixel-wide screen the factor is 0.25, and
        // 720 becomes 180 after the int cast truncates.
        assertEquals((int) (720 * ((float) screen.x / 1280)), surface.getLayoutParams().height);
        assertFalse(player.isFinishing());

        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN on the surface must release the player, reaching END, and close the
        // screen.
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(media).getState());
        assertTrue(player.isFinishing());
    }

    @Test
    public void backOrCompletionEndsIt() {
        VideoSystemPlayer back = open(videoPath).get();
        sizeAndPrepare(back);
        back.onBackPressed();
        assertTrue(back.isFinishing());

        VideoSystemPlayer done = open(videoPath).get();
        shadowOf(sizeAndPrepare(done)).invokeCompletionListener();
        assertTrue(done.isFinishing());
    }

    @Test
    public void aMissingFileClosesTheScreen() {
        // A path that does not exist must close the screen while it is still being opened.
        assertTrue(open(new File(folder.getRoot(), "none.mp4").getPath()).get().isFinishing());
    }
}
