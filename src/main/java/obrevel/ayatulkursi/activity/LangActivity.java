/*
 * Lets the user choose the app language on a two-value picker and hands the chosen index to
 * MainActivity.
 */
package obrevel.ayatulkursi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.NumberPicker;

import obrevel.ayatulkursi.R;

public class LangActivity extends AppCompatActivity implements NumberPicker.OnValueChangeListener {
    /**
     * Picker index, where 0 is English and 1 is Bangla; as an int field it starts at 0, so English
     * is sent if the picker is never moved.
     */
    int lang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lang);
        NumberPicker np = (NumberPicker) findViewById(R.id.picker);
        np.setMinValue(0);
        np.setMaxValue(1);
        np.setDisplayedValues(new String[]{"English", "Bangla"});
        np.setOnValueChangedListener(this);
        Log.d("picker", lang + "");
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        lang = picker.getValue();

    }

    public void Onclicknext(View view) {
        Log.d("picker", lang + "");
        Intent i = new Intent(LangActivity.this, MainActivity.class);
        // MainActivity receives the index under the "langval" key, and finish removes this screen
        // so Back does not return to it.
        i.putExtra("langval", lang);
        startActivity(i);
        finish();
    }
}
