package obrevel.ayatulkursi.activity;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import obrevel.ayatulkursi.R;

/**
 * Sets "lang" and "pop_key" in the default shared preferences, which MainActivity.onResume reads.
 */
public class PrefsActivity extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.prefs);
    }
}
