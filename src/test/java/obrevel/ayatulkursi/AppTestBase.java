/*
 * Gives the test classes a shared setup and helpers. Before each test it clears the static
 * playback fields and the LocalBroadcastManager singleton, then registers a one-second media entry
 * for every raw part file that exists. Subclasses start MainActivity with startMain, build list
 * rows with row, and read a view's background with color or drawable.
 */
package obrevel.ayatulkursi;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;

import obrevel.ayatulkursi.activity.MainActivity;
import obrevel.ayatulkursi.adapters.ListAdapter;
import obrevel.ayatulkursi.services.AudioPage;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts each test as a new process on a phone would: the app's static state empty, and a media
 * decoder that knows every raw part the app ships.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Reciter names in the order the spinner lists them; each one is used in raw resource names
     * such as part3_alafasy.
     */
    static final String[] RECITERS = {"ghamidi", "alafasy", "mayub", "abdulbasit", "shuraym"};
    /**
     * ARGB row backgrounds the tests expect: the first for a row that is not playing, the second
     * for the row that is.
     */
    static final int IDLE = 0xffced3ed, PLAYING = 0xffffffff;

    Application app;
    ActivityController<MainActivity> controller;
    MainActivity main;

    @Before
    public void newProcess() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Reset the static player, loop flags and bound flag, so state left by an earlier test is
        // not seen here.
        AudioPage.mp = null;
        MainActivity.lopll = 0;
        MainActivity.plyclck = 0;
        MainActivity.itmpos = 0;
        MainActivity.serviceBound = false;
        ListAdapter.viewenam[0] = null;
        ListAdapter.viewloop[0] = null;
        ListAdapter.looping = false;
        // LocalBroadcastManager keeps its instance in a private static field; clearing it by
        // reflection drops receivers that earlier tests' activities registered.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        for (String reciter : RECITERS) {
            // Parts run from 0 through 8; a reciter without a file for a part gets no media entry
            // for it.
            for (int part = 0; part < 9; part++) {
                // getIdentifier returns 0 when no such raw resource exists.
                if (rawId(part, reciter) != 0) {
                    // ShadowMediaPlayer can only prepare sources it has a MediaInfo for; here the
                    // duration is 1000 ms and the preparation delay is 0.
                    ShadowMediaPlayer.addMediaInfo(source(part, reciter), new ShadowMediaPlayer.MediaInfo(1000, 0));
                }
            }
        }
    }

    int rawId(int part, String reciter) {
        // For example, part 5 and abdulbasit look up the raw resource part5_abdulbasit.
        return app.getResources().getIdentifier("part" + part + "_" + reciter, "raw", app.getPackageName());
    }

    /** What MediaPlayer.create opens for a raw part. */
    DataSource source(int part, String reciter) {
        // The URI is built from the numeric resource id, so it equals the DataSource that
        // ShadowMediaPlayer records for the app's player.
        return DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + rawId(part, reciter));
    }

    MainActivity startMain(int langval) {
        Intent intent = new Intent(app, MainActivity.class).putExtra("langval", langval);
        // setup runs create, start, postCreate, resume and visible, so the screen is laid out and
        // showing.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        main = controller.get();
        return main;
    }

    /** The row at a position, as the list shows it when it is scrolled into view. */
    @SuppressWarnings("unchecked")
    View row(int position) {
        // A fresh holder is bound instead of reading one from the RecyclerView, so off-screen
        // positions work and that position's click handlers and background are applied.
        RecyclerView rv = main.findViewById(R.id.rv);
        RecyclerView.Adapter adapter = rv.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, 0);
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    static int color(View view) {
        // Throws ClassCastException when the background is not a plain color.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    static int drawable(View view) {
        // This is the resource id Robolectric recorded for the drawable the background was
        // inflated from.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }
}
