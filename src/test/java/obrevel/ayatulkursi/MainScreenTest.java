/*
 * Robolectric tests of MainActivity's screen and menu. They cover the first-launch language choice
 * and how it sticks, the rows built from ayat.json, and the welcome popup drawn from fazilat.json.
 * They also cover the preference screen's effect when the screen returns, the reciter spinner's
 * saved choice, the fazilat list, and the store link with and without a network. Expected text is
 * read from the same asset files and string resources, so the tests follow edits to that content.
 */
package obrevel.ayatulkursi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.Scanner;

import obrevel.ayatulkursi.activity.FazilatActivity;
import obrevel.ayatulkursi.activity.LangActivity;
import obrevel.ayatulkursi.activity.MainActivity;
import obrevel.ayatulkursi.activity.PrefsActivity;
import obrevel.ayatulkursi.services.AudioPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

public class MainScreenTest extends AppTestBase {

    String text(int id) {
        // Text of a view on the main screen's layout.
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    static String text(View row, int id) {
        // Text inside one row built by row().
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    JSONArray asset(String name) throws Exception {
        try (InputStream in = app.getAssets().open(name)) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // file as one token.
            return new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    @Test
    public void languagePickerOpensTheMainScreenInTheChosenLanguage() throws Exception {
        LangActivity lang = Robolectric.buildActivity(LangActivity.class).setup().get();
        NumberPicker picker = lang.findViewById(R.id.picker);
        // setValue does not fire the change listener, so the listener is called by hand with old
        // value 0 and new value 1.
        picker.setValue(1);
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, 0, 1);
        ((ViewGroup) picker.getParent()).getChildAt(1).performClick();
        // The click on the picker's sibling view must have started MainActivity and finished the
        // picker screen.
        Intent next = shadowOf(lang).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(lang.isFinishing());

        // MainActivity is built from the very intent the picker sent, so its extras are the ones
        // under test.
        main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(main.getString(R.string.toolbangla1), text(R.id.tooltext1));
        assertEquals(main.getString(R.string.toolbangla2), text(R.id.tooltext2));
        // The first launch stores the language code under my_first_trans in MyPrefsFile.
        assertEquals("bn", app.getSharedPreferences("MyPrefsFile", 0).getString("my_first_trans", null));
        // The first row's translation must be the Bangla text of part 0.
        String bangla = asset("ayat.json").getJSONObject(0).getJSONObject("translation").getString("bangla");
        assertEquals(bangla, text(row(0), R.id.trans));
        // The welcome popup's heading follows the chosen language too.
        TextView heading = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.hed);
        assertEquals("ফজীলত", heading.getText().toString());
    }

    @Test
    public void laterLaunchesKeepTheFirstLanguage() {
        // Launch with 1, then again with 0: the second launch must ignore its extra because the
        // first choice is already stored.
        startMain(1);
        startMain(0);
        assertEquals(main.getString(R.string.toolbangla1), text(R.id.tooltext1));
        // The static trans field must still hold the code bn.
        assertEquals("bn", MainActivity.trans);
    }

    @Test
    public void everyPartIsARowWithArabicAndTheEnglishTranslation() throws Exception {
        // On a first launch, 0 picks English.
        startMain(0);
        assertEquals(main.getString(R.string.toolenglish1), text(R.id.tooltext1));
        JSONArray parts = asset("ayat.json");
        RecyclerView rv = main.findViewById(R.id.rv);
        // ayat.json has nine parts; PlaybackTest relies on the same count.
        assertEquals(9, parts.length());
        assertEquals(parts.length(), rv.getAdapter().getItemCount());
        for (int i = 0; i < parts.length(); i++) {
            // row() binds each position even when it would be off screen.
            assertEquals(parts.getJSONObject(i).getString("ayat"), text(row(i), R.id.ayat));
            assertEquals(parts.getJSONObject(i).getJSONObject("translation").getString("english"),
                    text(row(i), R.id.trans));
        }
    }

    @Test
    public void welcomePopupShowsOneFazilatAndCancelClosesIt() throws Exception {
        startMain(0);
        // The welcome popup is shown on launch; the application's shadow records the latest popup.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals(main.getString(R.string.fazilat),
                ((TextView) popup.getContentView().findViewById(R.id.hed)).getText().toString());
        String shown = ((TextView) popup.getContentView().findViewById(R.id.fazilat)).getText().toString();
        JSONArray fazilat = asset("fazilat.json");
        // Which entry is shown is not fixed, so the test only checks that the shown English text
        // equals some entry in fazilat.json.
        boolean found = false;
        for (int i = 0; i < fazilat.length(); i++) {
            found |= fazilat.getJSONObject(i).getString("english").equals(shown);
        }
        // The shown text doubles as the failure message.
        assertTrue(shown, found);
        // The popup's cancel button must dismiss it.
        popup.getContentView().findViewById(R.id.cancel).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void preferencesSetTheLanguageAndPopupThatEveryReturnApplies() {
        startMain(0);
        PopupWindow welcome = shadowOf(app).getLatestPopupWindow();
        // The launch popup is dismissed so that a new popup on return can be told apart from it.
        welcome.dismiss();

        // The menu item opens PrefsActivity through an intent, which is then built here.
        shadowOf(main).clickMenuItem(R.id.action_preference);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PrefsActivity.class.getName(), intent.getComponent().getClassName());
        PrefsActivity prefs = Robolectric.buildActivity(PrefsActivity.class, intent).setup().get();
        ((ListPreference) prefs.findPreference("lang")).setValue("bn");
        // Here, coming back from the preference screen is played by pausing and resuming the same
        // activity.
        controller.pause().resume();
        // Posted work on the main looper runs before the checks.
        shadowMainLooper().idle();
        assertEquals(main.getString(R.string.toolbangla1), text(R.id.tooltext1));
        PopupWindow onReturn = shadowOf(app).getLatestPopupWindow();
        // With the popup setting left on, returning shows a new popup object, not the dismissed
        // welcome.
        assertTrue(onReturn != welcome && onReturn.isShowing());
        onReturn.dismiss();

        // A fresh PrefsActivity is built on the same intent; it edits the same stored values.
        prefs = Robolectric.buildActivity(PrefsActivity.class, intent).setup().get();
        ((ListPreference) prefs.findPreference("lang")).setValue("en");
        ((CheckBoxPreference) prefs.findPreference("pop_key")).setChecked(false);
        // With pop_key cleared, returning adds no popup, so the latest one is still the dismissed
        // one.
        controller.pause().resume();
        shadowMainLooper().idle();
        assertEquals(main.getString(R.string.toolenglish1), text(R.id.tooltext1));
        assertSame(onReturn, shadowOf(app).getLatestPopupWindow());
    }

    @Test
    public void reciterChoiceIsSavedRestoredAndPlayed() {
        startMain(0);
        Spinner spinner = main.findViewById(R.id.qarispinner);
        // There is one spinner entry per reciter.
        assertEquals(RECITERS.length, spinner.getCount());
        SharedPreferences saved = app.getSharedPreferences("qariprefs", Context.MODE_PRIVATE);
        // Positions are walked from last to first so each selection differs from the current one
        // and fires the listener; selecting 0 first would change nothing.
        for (int position = RECITERS.length - 1; position >= 0; position--) {
            spinner.setSelection(position);
            // Spinner reports a selection through a posted message, so the looper is idled.
            shadowMainLooper().idle();
            assertEquals(RECITERS[position], MainActivity.reciters);
            // qariprefs keeps both the reciter's name and its spinner position.
            assertEquals(RECITERS[position], saved.getString("qarikey", null));
            assertEquals(position, saved.getInt("qarikeyint", -1));
        }
        // Position 3, abdulbasit, is left saved for the next launch.
        spinner.setSelection(3);
        shadowMainLooper().idle();

        // A second launch must restore the spinner to position 3 from qariprefs.
        startMain(0);
        spinner = main.findViewById(R.id.qarispinner);
        assertEquals(3, spinner.getSelectedItemPosition());
        // A tap on row 5 must play part 5 with the restored reciter.
        row(5).performClick();
        assertEquals(source(5, "abdulbasit"), shadowOf(AudioPage.mp).getDataSource());
    }

    @Test
    public void fazilatScreenListsEveryEntryNumbered() throws Exception {
        startMain(0);
        // The menu item starts FazilatActivity, which is built from the recorded intent.
        shadowOf(main).clickMenuItem(R.id.action_fazilat);
        FazilatActivity screen = Robolectric.buildActivity(FazilatActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(main.getString(R.string.fazilat),
                ((TextView) screen.findViewById(R.id.fazheader)).getText().toString());
        RecyclerView rv = screen.findViewById(R.id.rvfaz);
        JSONArray fazilat = asset("fazilat.json");
        assertEquals(fazilat.length(), rv.getAdapter().getItemCount());
        // findViewHolderForAdapterPosition only finds rows that are laid out; row 0 is on screen
        // after setup.
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(0);
        // Each item shows its ideng value, a dot and a newline, then the English text.
        assertEquals(fazilat.getJSONObject(0).getString("ideng") + ".\n" + fazilat.getJSONObject(0).getString("english"),
                ((TextView) holder.itemView).getText().toString());
    }

    @Test
    public void otherAppsOpensTheStoreLinkOnlyWithANetwork() {
        startMain(0);
        // With Robolectric's default connected network, the menu starts an intent whose URI scheme
        // is market.
        shadowOf(main).clickMenuItem(R.id.action_otherapps);
        assertEquals("market", shadowOf(main).getNextStartedActivity().getData().getScheme());

        // A null active network makes hasNetworkAccess return false.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        shadowOf(main).clickMenuItem(R.id.action_otherapps);
        // Offline, no activity is started and a toast says why.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("Connection Not Available!!!", ShadowToast.getTextOfLatestToast());
    }
}
