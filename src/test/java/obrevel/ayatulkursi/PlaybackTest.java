/*
 * Robolectric tests of playback through the play, stop and loop-all buttons, row taps, row loop
 * buttons and the notification controls. AudioPage runs as a real service that Robolectric builds.
 * pressPlay hands AudioPage's binder to bindService and replays the start the app asks for; after
 * that, AudioPage.mp is the static player each test drives and inspects. ends fires that player's
 * completion listener to move playback on. Row colors and button drawables show which part and
 * which state the screen reports.
 */
package obrevel.ayatulkursi;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.Map;

import obrevel.ayatulkursi.activity.MainActivity;
import obrevel.ayatulkursi.adapters.ListAdapter;
import obrevel.ayatulkursi.services.AudioPage;
import obrevel.ayatulkursi.services.NotificationReciever;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

public class PlaybackTest extends AppTestBase {
    /**
     * The AudioPage under test; it is created by pressPlay and is null until then.
     */
    ServiceController<AudioPage> service;

    /** The play button; the phone starts and binds the real AudioPage service it asks for. */
    void pressPlay() {
        // The service is created first, so its binder exists before the app binds.
        service = Robolectric.buildService(AudioPage.class).create();
        // Robolectric returns this binder to any bindService call for AudioPage.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AudioPage.class), service.get().onBind(null));
        // MainActivity.play is a static view; clicking it asks to start and bind the service.
        MainActivity.play.performClick();
        // Runs the bind callback that was posted.
        shadowMainLooper().idle();
        // Robolectric only records startService, so the recorded intent is run through
        // onStartCommand by hand, with start id 1.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
        // Runs whatever the start posted to the main looper.
        shadowMainLooper().idle();
    }

    /** The phone reports that the player played to the end. */
    static void ends() {
        // Completion is simulated; the idle that follows lets the app's reaction to it run.
        shadowOf(AudioPage.mp).invokeCompletionListener();
        shadowMainLooper().idle();
    }

    @Test
    public void playButtonPlaysTheNinePartsInOrderHighlightingEachThenResets() {
        startMain(0);
        // The welcome popup is dismissed so the popup check at the end must see a new one.
        shadowOf(app).getLatestPopupWindow().dismiss();
        pressPlay();
        assertEquals(R.drawable.ic_pause_button, drawable(MainActivity.play));
        // On each pass the player holds this part for ghamidi, the spinner's first entry. This row
        // is highlighted and the next row, wrapping from 8 to 0, is not.
        for (int part = 0; part < 9; part++) {
            assertEquals(source(part, "ghamidi"), shadowOf(AudioPage.mp).getDataSource());
            assertTrue(AudioPage.mp.isPlaying());
            assertEquals(PLAYING, color(row(part)));
            assertEquals(IDLE, color(row((part + 1) % 9)));
            ends();
        }
        // After part 8 ends with loop-all off, the player is released, the service stops itself,
        // and the screen returns to idle with a popup showing and the service unbound.
        assertNull(AudioPage.mp);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertEquals(IDLE, color(row(8)));
        assertEquals(R.drawable.ic_movie_player_play_button, drawable(MainActivity.play));
        assertEquals(R.drawable.ic_stop, drawable(MainActivity.stop));
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
        assertFalse(MainActivity.serviceBound);
    }

    @Test
    public void playButtonPausesThenResumes() {
        startMain(0);
        pressPlay();
        MainActivity.play.performClick();
        assertFalse(AudioPage.mp.isPlaying());
        assertEquals(R.drawable.ic_movie_player_play_button, drawable(MainActivity.play));
        MainActivity.play.performClick();
        assertTrue(AudioPage.mp.isPlaying());
        assertEquals(R.drawable.ic_pause_button, drawable(MainActivity.play));
    }

    @Test
    public void stopEvenWhilePausedEndsPlayerAndServiceAndNextPlayStartsAtPartZero() {
        startMain(0);
        pressPlay();
        // Part 0 is ended so part 1 is current, and playback is paused before stop, to check that
        // stop works on a paused player.
        ends();
        MediaPlayer part1 = AudioPage.mp;
        MainActivity.play.performClick();
        MainActivity.stop.performClick();
        // The old player must be released, which puts its shadow in the END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(part1).getState());
        assertNull(AudioPage.mp);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertEquals(IDLE, color(row(1)));
        assertEquals(R.drawable.ic_movie_player_play_button, drawable(MainActivity.play));
        MainActivity.play.performClick();
        // Play after stop must ask the service to start at position 0, not at the stopped part.
        assertEquals(0, shadowOf(app).getNextStartedService().getIntExtra("position", -1));
    }

    @Test
    public void afterRotationOneScreenHearsTheServiceAndStopStillEndsIt() throws Exception {
        startMain(0);
        pressPlay();
        // recreate destroys the activity and builds a new one, as a rotation does.
        controller.recreate();
        shadowMainLooper().idle();
        // mReceivers is keyed by registered receiver; exactly one entry means only one receiver
        // remains after the old instance is gone.
        Field receivers = LocalBroadcastManager.class.getDeclaredField("mReceivers");
        receivers.setAccessible(true);
        assertEquals(1, ((Map<?, ?>) receivers.get(LocalBroadcastManager.getInstance(app))).size());
        // Stop from the new activity must still reach the service that was started from the old
        // one.
        MainActivity.stop.performClick();
        assertNull(AudioPage.mp);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void loopAllStartsAgainAtPartZeroAfterPartEight() {
        startMain(0);
        // loopall switches the static lopll flag between 0 and 1.
        MainActivity.loopall.performClick();
        assertEquals(1, MainActivity.lopll);
        assertEquals(R.drawable.ic_arrow_loop_clicked, drawable(MainActivity.loopall));
        pressPlay();
        // After all nine parts end with loop-all on, playback must wrap to part 0 and the service
        // must keep running.
        for (int part = 0; part < 9; part++) {
            ends();
        }
        assertEquals(source(0, "ghamidi"), shadowOf(AudioPage.mp).getDataSource());
        assertTrue(AudioPage.mp.isPlaying());
        assertFalse(shadowOf(service.get()).isStoppedBySelf());
        // A second click turns loop-all off.
        MainActivity.loopall.performClick();
        assertEquals(0, MainActivity.lopll);
        assertEquals(R.drawable.ic_arrow_loop, drawable(MainActivity.loopall));
    }

    @Test
    public void tappingARowPlaysThatPartAloneUntilItEnds() {
        startMain(0);
        View row = row(3);
        // A row tap plays that part directly; pressPlay is not used.
        row.performClick();
        assertEquals(source(3, "ghamidi"), shadowOf(AudioPage.mp).getDataSource());
        assertTrue(AudioPage.mp.isPlaying());
        assertEquals(PLAYING, color(row));
        // When a tapped part ends, the player is released and both the row and the stop button go
        // back to idle.
        ends();
        assertNull(AudioPage.mp);
        assertEquals(IDLE, color(row));
        assertEquals(R.drawable.ic_stop, drawable(MainActivity.stop));
    }

    @Test
    public void rowLoopRepeatsThePartAndASecondTapLetsThePassEnd() {
        startMain(0);
        View row = row(2);
        View loop = row.findViewById(R.id.loop);
        // The row's loop button starts that part looping.
        loop.performClick();
        assertEquals(source(2, "ghamidi"), shadowOf(AudioPage.mp).getDataSource());
        assertTrue(AudioPage.mp.isLooping());
        assertEquals(R.drawable.ic_icon_clicked, drawable(loop));
        // A second tap turns looping off but lets the current pass play to its end.
        loop.performClick();
        assertFalse(AudioPage.mp.isLooping());
        assertEquals(R.drawable.ic_icon, drawable(loop));
        assertEquals(PLAYING, color(row));
        ends();
        assertNull(AudioPage.mp);
        assertEquals(IDLE, color(row));
    }

    @Test
    public void tappingTheRowOfALoopEndsTheLoopSoItsButtonStartsANewOne() {
        startMain(0);
        View row = row(2);
        View loop = row.findViewById(R.id.loop);
        loop.performClick();
        // Tapping the row while it loops must turn looping off.
        row.performClick();
        assertFalse(AudioPage.mp.isLooping());
        ends();
        // After that pass ends, the loop button must start a fresh loop rather than acting as a
        // second, turn-off tap.
        loop.performClick();
        assertTrue(AudioPage.mp.isLooping());
    }

    @Test
    public void loopAllClearsARowLoop() {
        startMain(0);
        View loop = row(4).findViewById(R.id.loop);
        loop.performClick();
        // Turning on loop-all must clear the static looping flag, the player's looping and the row
        // button's drawable.
        MainActivity.loopall.performClick();
        assertFalse(ListAdapter.looping);
        assertFalse(AudioPage.mp.isLooping());
        assertEquals(R.drawable.ic_icon, drawable(loop));
    }

    /** A tap on a control of the notification, as NotificationPlay's PendingIntents send it. */
    void tapNotification(String action) throws Exception {
        // FLAG_NO_CREATE returns the PendingIntent the app made with the same request code,
        // component and action. If none exists it returns null, so send throws and the test fails.
        PendingIntent.getBroadcast(app, MainActivity.id, new Intent(app, NotificationReciever.class).setAction(action),
                PendingIntent.FLAG_NO_CREATE).send();
        // Lets the receiver's work run.
        shadowMainLooper().idle();
    }

    int notificationPlayIcon() {
        // Reads the notification posted under id 0.
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0);
        // The RemoteViews are inflated into a real view so the icon the notification shows can be
        // read.
        View shown = notification.contentView.apply(app, new FrameLayout(app));
        return shadowOf(((ImageView) shown.findViewById(R.id.playnoti)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void notificationPlayPausesAndResumesAndStopEndsAndClears() throws Exception {
        startMain(0);
        pressPlay();
        // Leaving the screen while playing posts the notification.
        controller.pause();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(manager).size());
        // The notification's play control pauses playback, and its icon switches to play.
        tapNotification(MainActivity.PLAY_ACTION);
        assertFalse(AudioPage.mp.isPlaying());
        assertEquals(R.drawable.ic_movie_player_play_button, notificationPlayIcon());
        tapNotification(MainActivity.PLAY_ACTION);
        assertTrue(AudioPage.mp.isPlaying());
        assertEquals(R.drawable.ic_pause_button, notificationPlayIcon());
        MediaPlayer playing = AudioPage.mp;
        // Stop releases the player and cancels the notification.
        tapNotification(MainActivity.STOP_ACTION);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(playing).getState());
        assertNull(AudioPage.mp);
        assertEquals(0, shadowOf(manager).size());
        // With no player left, further stop and play taps do nothing: no notification comes back
        // and no player is created.
        tapNotification(MainActivity.STOP_ACTION);
        assertEquals(0, shadowOf(manager).size());
        tapNotification(MainActivity.PLAY_ACTION);
        assertNull(AudioPage.mp);
    }

    @Test
    public void notificationIsClearedOnReturnAndWhenTheTaskIsRemoved() {
        startMain(0);
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Leaving the screen while nothing plays posts no notification.
        controller.pause();
        assertEquals(0, shadowOf(manager).size());
        pressPlay();
        controller.pause();
        assertEquals(1, shadowOf(manager).size());
        // Returning to the screen cancels the notification.
        controller.resume();
        assertEquals(0, shadowOf(manager).size());
        controller.pause();
        // onTaskRemoved is called directly with a null intent, as when the app is swiped out of
        // recents, and it must cancel the notification too.
        service.get().onTaskRemoved(null);
        assertEquals(0, shadowOf(manager).size());
    }
}
