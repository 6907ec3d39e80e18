/*
 * Shows a scrolling list of fazilat entries. onCreate styles the header according to the language
 * code in MainActivity.trans. It then calls getJsonfazilat, which reads fazilat.json from assets
 * into jsonfazilat, and then getFazilat, which parses that text with Gson into FazilatModel
 * objects shown through a FazAdapter in the RecyclerView. The two loaders must run in that order,
 * because getFazilat parses the string the first one fills.
 */
package obrevel.ayatulkursi.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import obrevel.ayatulkursi.R;
import obrevel.ayatulkursi.adapters.FazAdapter;
import obrevel.ayatulkursi.models.FazilatModel;

public class FazilatActivity extends AppCompatActivity {
    String jsonfazilat = null;
    TextView fazheader;
    FazAdapter adapter;
    Typeface facehed;
    FazilatModel[] fazilatmodel;
    ArrayList<FazilatModel> fazilatlist;
    LinearLayoutManager fazManager;
    RecyclerView rvfaz;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fazilat);

        rvfaz = (RecyclerView) findViewById(R.id.rvfaz);
        fazheader = (TextView) findViewById(R.id.fazheader);

        // Only the exact code "en" picks the Gentium font and the string resource; any other value
        // falls to the Bangla font with a literal Bangla title.
        if (MainActivity.trans.equals("en")) {
            facehed = Typeface.createFromAsset(getAssets(), "fonts/gentium.ttf");
            fazheader.setTypeface(facehed);
            fazheader.setText(R.string.fazilat);

        } else {
            facehed = Typeface.createFromAsset(getAssets(), "fonts/solaimanLipi_29-05-06.ttf");
            fazheader.setTypeface(facehed);
            fazheader.setText("ফজীলত");
        }
        getJsonfazilat();
        getFazilat();
    }

    public void getJsonfazilat() {
        try {
            InputStream input = getAssets().open("fazilat.json");
            // The whole asset is read in one call into a buffer sized by available(), then decoded
            // as UTF-8.
            int size = input.available();
            byte[] buffer = new byte[size];
            input.read(buffer);
            input.close();

            jsonfazilat = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public void getFazilat() {
        fazManager = new LinearLayoutManager(getApplicationContext());
        // The JSON is expected to be a top-level array, each element mapping to one FazilatModel.
        fazilatmodel = (new Gson()).fromJson(jsonfazilat, FazilatModel[].class);
        fazilatlist = new ArrayList<>();
        for (FazilatModel fm : fazilatmodel) {
            // Each parsed entry is copied into a new FazilatModel holding its two ids and its
            // Bangla and English texts, so the list keeps file order.
            fazilatlist.add(new FazilatModel(fm.getIdbang(), fm.getIdeng(), fm.getBangla(), fm.getEnglish()));
            adapter = new FazAdapter(this, fazilatlist);
            rvfaz.setLayoutManager(fazManager);
            rvfaz.setAdapter(adapter);
        }
    }

}
