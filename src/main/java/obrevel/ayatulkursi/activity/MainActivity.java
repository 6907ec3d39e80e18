/*
 * Shows the verses parsed from the ayat.json asset in a RecyclerView and drives recitation through
 * the AudioPage service and its static MediaPlayer AudioPage.mp. The play, loop-all and stop
 * buttons act directly on that player, while a local broadcast receiver follows the service,
 * highlighting the current verse or resetting the screen when playback ends. The reciter choice,
 * the first-launch language and the popup setting are kept in shared preferences and reapplied in
 * onCreate and onResume. While the service is bound, leaving the screen posts a notification with
 * play and stop buttons, and returning cancels it. json must be loaded before showList runs, and
 * showList must run before onResume calls adapter.notifyDataSetChanged.
 */
package obrevel.ayatulkursi.activity;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import obrevel.ayatulkursi.R;
import obrevel.ayatulkursi.adapters.ListAdapter;
import obrevel.ayatulkursi.models.AyatModel;
import obrevel.ayatulkursi.models.FazilatModel;
import obrevel.ayatulkursi.services.AudioPage;
import obrevel.ayatulkursi.services.NetworkHelper;
import obrevel.ayatulkursi.services.NotificationReciever;

/**
 * Much of its state is public static, so it is shared by every instance of the screen and can be
 * read or changed from other classes.
 */
public class MainActivity extends AppCompatActivity {     //BaseClass for assigning UI features


    String complete;   //Variable to receive completion message from the Intent Service
    int i, n;           //counters
    ListAdapter adapter;      //adapter to hook data in the recyclerView
    AyatModel[] ayatModels;     //The Model Class for fetching data from Json
    ArrayList<AyatModel> ayatlist;  //ArrayList for calculated Pojo
    RecyclerView rv;               //RecyclerView for showing data
    String[] rec;                 //StringArray for Reciters name
    public static LinearLayoutManager layoutManager;    //Layout Manager for inflating the layout for recyclerview Items
    /**
     * itmpos is the index of the verse being played (set by the receiver, reset to 0 by stop),
     * qaripos is the spinner position saved as qarikeyint, lopll toggles between 0 and 1 with the
     * loop-all button, and plyclck and clicknoti are set to 1 by play and by NotificationPlay.
     */
    public static int itmpos, qaripos, lopll, clicknoti, plyclck;  //Variables for storing Ints
    public static boolean shpop;  //For Preference Boolean
    SharedPreferences settings;    //Shared Preferences
    public static String reciters;        //String for Recters Name
    public static final String PLAY_ACTION = "play", STOP_ACTION = "stop";  //constants for Button Actions
    public static final int id = 12345;    //constant for Notification
    private static AudioPage player;   //Static like serviceBound, so a recreated screen can still stop the service
    /**
     * Set true in onServiceConnected and false on disconnect, on stop and when the service reports
     * completion; it decides whether onPause posts the notification and whether stop calls
     * stopSelf.
     */
    public static boolean serviceBound;
    private PopupWindow pw;
    Typeface facehed;   //Typeface for headings
    Typeface facefazilat;   //Typeface for Description
    public static NotificationManager mgr;
    public static Notification notification;
    public static NotificationCompat.Builder builder;
    public static RemoteViews contentview;
    TextView tooltext1;       //TextView to show the tool text at the top of the window
    TextView tooltext2;       //TextView to show the tool text in Bangla at the top of the window
    public static String trans;            //String for storing the reference to Language for translation
    final String PREFS_NAME = "MyPrefsFile"; //Adding Constant for SharedPrefernces
    public static Button play, loopall, stop;  //Buttons for Play Loop and Stop
    Spinner qarispinner;               //Spinner for Reciters list
    RelativeLayout rl;                //The Layout for the PopUp Dialog
    /**
     * Both strings stay null until getJson and getJsonfazilat fill them; if reading the asset
     * fails they keep their previous value.
     */
    String json = null,jsonfazilat = null;        //Json for parsing data
    ArrayList<FazilatModel> fazilatlist;    //ArrayList of Fazilats for the Dialog
    FazilatModel[] fazilatmodel;           //Model Class for Fazilats


    /**
     * Builds the screen in a fixed order: preferences, view lookups, asset JSON, the list, the
     * receiver, then the button and spinner handlers.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);    //Loading the Activity_main as the default Layout
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar); // Attaching the layout to the toolbar object
        setSupportActionBar(toolbar);
        // The default preferences are read here only for pop_key; settings is reassigned to the
        // MyPrefsFile file a few lines below, so every later settings call in this class uses that
        // file.
        settings = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
        Log.d("onSomething", "onCreate");
        shpop = settings.getBoolean("pop_key", true);
        SharedPreferences prefssp = getSharedPreferences("qariprefs", Activity.MODE_PRIVATE);   //Preference loading Recters from named prefrences

        reciters = prefssp.getString("qarikey", "ghamidi");  //getting the saved qari, ghamidi by default
        qaripos = prefssp.getInt("qarikeyint", 0);        //Getting the saved value for position of the qari

        rl = (RelativeLayout) findViewById(R.id.rl);
        rv = (RecyclerView) findViewById(R.id.rv);
        tooltext1 = (TextView) findViewById(R.id.tooltext1);
        tooltext2 = (TextView) findViewById(R.id.tooltext2);
        play = (Button) findViewById(R.id.play);
        stop = (Button) findViewById(R.id.stop);
        loopall = (Button) findViewById(R.id.loopall);
        qarispinner = (Spinner) findViewById(R.id.qarispinner);
        // From here settings holds my_first_time and my_first_trans; lang and pop_key are still
        // read from the default preferences in onResume.
        settings  = getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
        getJson();
        getJsonfazilat();
        Gson gson = new Gson();





        // my_first_time defaults to true and only onResume sets it false, so this branch runs on
        // the first launch and again whenever the screen is created before any onResume has run.
        if (settings.getBoolean("my_first_time", true)) { //Actions after very first time launch
            Intent intent = getIntent();       //getting the intent and storing the values for language in the translation
            // The launching intent picks the language: 0, or a missing extra, gives "en", and any
            // other value gives "bn".
            int langval = intent.getIntExtra("langval", 0);
            if (langval == 0)
                trans = "en";
            else
                trans = "bn";

            if (trans.equals("en")) {   //Set text according to the language
                facehed = Typeface.createFromAsset(getAssets(), "fonts/ROBOTOCONDENSED-LIGHT.TTF");
                tooltext1.setTypeface(facehed);
                tooltext2.setTypeface(facehed);
                tooltext1.setText(R.string.toolenglish1);
                tooltext2.setText(R.string.toolenglish2);
            } else if (trans.equals("bn")) {
                facehed = Typeface.createFromAsset(getAssets(), "fonts/solaimanLipi_29-05-06.ttf");
                tooltext1.setTypeface(facehed);
                tooltext2.setTypeface(facehed);
                tooltext1.setText(R.string.toolbangla1);
                tooltext2.setText(R.string.toolbangla2);
            }
            // Saving the choice lets later launches restore trans in the else branch without the
            // intent extra.
            settings.edit().putString("my_first_trans", trans).apply();  //Very first time launch translation choice
            ayatModels = gson.fromJson(json, AyatModel[].class);

            ayatlist = new ArrayList<AyatModel>();


            showList();          //Method for populating the recyclerview
            PopupFazilat();      //Method for showing welcome fazilats

        }
        else {
            // If my_first_trans was never saved, trans keeps its current static value.
            trans = settings.getString("my_first_trans",trans);
            ayatModels = gson.fromJson(json, AyatModel[].class);

            ayatlist = new ArrayList<AyatModel>();
            showList();
        }

        // Registered on the application context with LocalBroadcastManager, so only broadcasts
        // sent inside this app with the AudioPage.MY_SERVICE_MESSAGE action reach the receiver.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(broadcastReceiver, new IntentFilter(AudioPage.MY_SERVICE_MESSAGE));



        // A single button covers three states: no player yet starts and binds the service from
        // verse 0, a playing player is paused, and a paused one is resumed.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stop.setBackgroundResource(R.drawable.ic_stop_clicked);
                plyclck = 1;
                // mp is null before the first start and again after stop or completion, so in
                // those cases a new service start is needed rather than a resume.
                if (AudioPage.mp == null) {
                    play.setBackgroundResource(R.drawable.ic_pause_button);
                    Log.d("called","MainActivity");
                    Intent intent1 = new Intent(MainActivity.this, AudioPage.class);
                    intent1.putExtra("position", 0);
                    MainActivity.this.startService(intent1);
                    // Binding is what later fills player and sets serviceBound through
                    // serviceConnection; startService alone would leave both untouched.
                    bindService(intent1, serviceConnection, Context.BIND_AUTO_CREATE);
                } else if (AudioPage.mp.isPlaying()) {
                    AudioPage.mp.pause();
                    play.setBackgroundResource(R.drawable.ic_movie_player_play_button);
                } else if (!AudioPage.mp.isPlaying()){
                    AudioPage.mp.start();
                    play.setBackgroundResource(R.drawable.ic_pause_button);
                }

            }
        });

        // Switching to loop-all first cancels any single-verse loop started from the list, then
        // flips the loop-all state.
        loopall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // viewloop[0] is non-null only once a row's loop view has been stored by
                // ListAdapter; its icon is reset and ListAdapter.looping cleared.
                if (ListAdapter.viewloop[0] != null) {
                    ListAdapter.viewloop[0].setBackgroundResource(R.drawable.ic_icon);
                    ListAdapter.looping = false;

                    if (AudioPage.mp != null) {
                        AudioPage.mp.setLooping(false);

                        // With looping off, this listener handles the end of the current verse: it
                        // releases the player, resets the highlighted row colour and both buttons,
                        // and clears mp so the next play press starts the service again.
                        AudioPage.mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                AudioPage.mp.release();
                                ListAdapter.viewenam[0].setBackgroundColor(Color.parseColor("#ced3ed"));
                                play.setBackgroundResource(R.drawable.ic_movie_player_play_button);
                                stop.setBackgroundResource(R.drawable.ic_stop);
                                AudioPage.mp = null;
                            }
                        });
                    }

                }

                // Example: the first press moves lopll from 0 to 1 and shows the clicked icon; the
                // second moves it back to 0.
                if (lopll == 0) {
                    lopll = 1;

                    loopall.setBackgroundResource(R.drawable.ic_arrow_loop_clicked);
                } else {
                    lopll = 0;

                    loopall.setBackgroundResource(R.drawable.ic_arrow_loop);
                }

            }
        });

        // Stop always resets the play position and the list, even when nothing is playing.
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stop.setBackgroundResource(R.drawable.ic_stop);
                // Resetting itmpos means the next start begins from the first verse.
                itmpos = 0;

                if (AudioPage.mp != null) {
                    // A playing or paused player is stopped and released, and so is the service.
                    AudioPage.mp.stop();
                    AudioPage.mp.release();
                    AudioPage.mp = null;
                    // stopSelf is only called when the connection has set player, since player is
                    // null before the first bind.
                    if (serviceBound)
                    {
                        player.stopSelf();


                        serviceBound = false;
                    }
                }

                // Rebuilding with showList drops the highlight, because every entry is created
                // with flag 0.
                showList();
                play.setBackgroundResource(R.drawable.ic_movie_player_play_button);

            }
        });


        rec = getResources().getStringArray(R.array.reciters_array);
        ArrayAdapter<String> spnrAdapter = new ArrayAdapter<String>
                (this, R.layout.spinner_text, rec);

        spnrAdapter.setDropDownViewResource(R.layout.spinner_list);
        qarispinner.setAdapter(spnrAdapter);


        // Restores the saved position before the listener is attached; if the spinner then reports
        // this selection, the handler just writes back the same name and position.
        qarispinner.setSelection(qaripos);
        qarispinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                qaripos = position;
                SharedPreferences prefs = getSharedPreferences("qariprefs", Activity.MODE_PRIVATE);
                final SharedPreferences.Editor editor = prefs.edit();
                // Positions 0 to 4 map to the reciter keys in the same order as reciters_array;
                // any other position leaves reciters unchanged and saves nothing.
                if (qaripos == 0) {
                    reciters = "ghamidi";
                    editor.putString("qarikey", reciters);
                    editor.putInt("qarikeyint", position);
                    editor.apply();
                    Log.d("reciters", editor.toString());

                }

                else if (qaripos == 1) {
                    reciters = "alafasy";
                    editor.putString("qarikey", reciters);
                    editor.putInt("qarikeyint", position);
                    editor.apply();

                } else if (qaripos == 2) {
                    reciters = "mayub";
                    editor.putString("qarikey", reciters);
                    editor.putInt("qarikeyint", position);
                    editor.apply();
                } else if (qaripos == 3) {
                    reciters = "abdulbasit";
                    editor.putString("qarikey", reciters);
                    editor.putInt("qarikeyint", position);
                    editor.apply();
                } else if (qaripos == 4) {
                    reciters = "shuraym";
                    editor.putString("qarikey", reciters);
                    editor.putInt("qarikeyint", position);
                    editor.apply();
                }

                Log.d("reciters", reciters);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu layout and add its items to the action bar
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override  //method for opening the menu elements
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each case starts another screen or the store page and then falls through to the
        // superclass call.
        switch (item.getItemId()) {
            case R.id.action_fazilat:
                Intent intentFaz = new Intent(MainActivity.this, FazilatActivity.class);
                startActivity(intentFaz);
                break;

            case R.id.action_otherapps:
                // The store is opened only when NetworkHelper reports access; otherwise a toast is
                // shown.
                if (NetworkHelper.hasNetworkAccess(this)) {
                    try{
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=com.example.otherapp&hl=en")));
                    }
                    catch (android.content.ActivityNotFoundException anfe)
                    {
                        // Falls back to the web store page when no app can handle the market URI.
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=com.example.otherapp&hl=en")));
                    }

                } else {
                Toast.makeText(MainActivity.this, "Connection Not Available!!!", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.action_preference:
                Intent i = new Intent(this, PrefsActivity.class);
                startActivity(i);
                break;

            default:
                break;
        }

        // Handled items still reach the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The notification is posted only while the service is bound, so leaving the screen with
        // no playback started shows nothing.
        if (serviceBound)
        {
            NotificationPlay();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A recreated screen registers its own receiver. A finished one keeps its receiver, so the
        // end of playback still resets the shared player state.
        if (isChangingConfigurations())
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(broadcastReceiver);
    }

    @Override  //Reapplies the language and popup preferences when returning to the activity
    protected void onResume() {
        super.onResume();
        Log.d("facetrans",trans);




        // This reads MyPrefsFile, since settings was reassigned in onCreate.
        final boolean myFirstPrefs = settings.getBoolean("my_first_time", true);
        Log.d("onSomething", "onResume " + myFirstPrefs);

        if (myFirstPrefs) {
            // On the first resume the flag is only cleared; the lang and pop_key preferences are
            // applied from the next resume onward.
            settings.edit().putBoolean("my_first_time", false).apply();

        } else {
            // This local settings shadows the field and reads the default preferences, where lang
            // and pop_key live; trans keeps its current value if lang is unset.
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
            trans = settings.getString("lang", trans);
            Log.d("onSomething", "onResume " + trans);
            shpop = settings.getBoolean("pop_key", true);

            if (trans.equals("en")) {
                facehed = Typeface.createFromAsset(getAssets(), "fonts/ROBOTOCONDENSED-LIGHT.TTF");
                tooltext1.setTypeface(facehed);
                tooltext2.setTypeface(facehed);
                tooltext1.setText(R.string.toolenglish1);
                tooltext2.setText(R.string.toolenglish2);
            } else if (trans.equals("bn")) {
                facehed = Typeface.createFromAsset(getAssets(), "fonts/solaimanLipi_29-05-06.ttf");
                tooltext1.setTypeface(facehed);
                tooltext2.setTypeface(facehed);
                tooltext1.setText(R.string.toolbangla1);
                tooltext2.setText(R.string.toolbangla2);
            }


            if (shpop) {


                PopupFazilat();
            }
            // adapter was set by showList in onCreate; the refresh redraws the rows using the
            // language just read.
            adapter.notifyDataSetChanged();

        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels all of this app's notifications, which removes the one posted by
        // NotificationPlay in onPause.
        notificationManager.cancelAll();
    }



    /**
     * Reads the whole ayat.json asset into memory as UTF-8; on IOException the trace is printed
     * and json is left unchanged.
     */
    public void getJson() {
        try {
            AssetManager manager = getAssets();
            InputStream file = manager.open("ayat.json");
            // The buffer is sized from available() and filled with a single read call, so the
            // result depends on the asset stream reporting its full length.
            byte[] buffer = new byte[file.available()];
            file.read(buffer);
            file.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Same reading steps as getJson for fazilat.json; PopupFazilat calls it again each time the
     * popup is shown.
     */
    public void getJsonfazilat() {
        try {
            AssetManager manager = getAssets();
            InputStream file = manager.open("fazilat.json");
            byte[] buffer = new byte[file.available()];
            file.read(buffer);
            file.close();
            jsonfazilat = new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Connects the bound AudioPage instance to this screen through its LocalBinder.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AudioPage.LocalBinder binder = (AudioPage.LocalBinder) service;
            // player is static, so a recreated screen can still reach the service that was bound
            // earlier.
            player = binder.getService();

            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the flag is cleared; player keeps the old reference.
            serviceBound = false;
        }
    };

    /**
     * Rebuilds the list from ayatModels with every entry flagged 0, so no verse is highlighted.
     */
    public void showList() {

        // A fresh LinearLayoutManager is created on each call and is reused by the receiver when
        // it swaps adapters.
        layoutManager = new LinearLayoutManager(getApplicationContext());

        ayatlist = new ArrayList<AyatModel>();                  //ayatlist array to get data

        // ayatModels must be parsed before this runs; an empty array adds nothing, creates no
        // adapter and leaves the RecyclerView as it was.
        for (AyatModel part : ayatModels) {
            ayatlist.add(new AyatModel(part.getAyat(), part.getTranslation(),0));
            // A new adapter is built and attached on each pass; the one attached after the last
            // pass holds every entry.
            adapter = new ListAdapter(MainActivity.this, ayatlist);
            rv.setLayoutManager(layoutManager);  //Populating the Recyclerview
            rv.setAdapter(adapter);
        }

    }

    //Popup window code
    public void PopupFazilat() {
        // Posting to the root layout defers the popup until the view is attached, because
        // showAtLocation needs the window of a laid-out view.
        findViewById(R.id.rl).post(new Runnable() {

            public void run() {
                LayoutInflater inflater = (LayoutInflater) getApplicationContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View container = inflater.inflate(R.layout.pop_fazilat, null);
                pw = new PopupWindow(container, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                final TextView fazilat = (TextView) container.findViewById(R.id.fazilat);
                TextView hed = (TextView) container.findViewById(R.id.hed);
                Button cancel = (Button) container.findViewById(R.id.cancel);

                pw.setFocusable(true);
                pw.update();

                // Holds at most 30 texts, so fazilat.json must have no more than 30 entries.
                final String[] fz = new String[30];


                // The JSON is reread and reparsed each time, so each showing uses the current
                // trans.
                getJsonfazilat();
                Gson gson = new Gson();                        //calling Gson()
                fazilatmodel = gson.fromJson(jsonfazilat, FazilatModel[].class);

                fazilatlist = new ArrayList<FazilatModel>();                  //list of fazilats

                fazilat.setMovementMethod(new ScrollingMovementMethod());


                int i = 0;
                // "en" selects the English text and fonts; any other trans value selects the
                // Bangla text and font.
                for (FazilatModel entry : fazilatmodel) {

                    if (trans.equals("en")) {
                        facefazilat = Typeface.createFromAsset(getAssets(), "fonts/gentium.ttf");
                        hed.setTypeface(facefazilat);
                        fazilat.setTypeface(facefazilat);
                        hed.setText(getString(R.string.fazilat));
                        fz[i] = entry.getEnglish();
                    } else {
                        facefazilat = Typeface.createFromAsset(getAssets(), "fonts/solaimanLipi_29-05-06.ttf");
                        hed.setTypeface(facefazilat);
                        fazilat.setTypeface(facefazilat);
                        hed.setText("ফজীলত");
                        fz[i] = entry.getBangla();
                    }

                    i++;
                }

                // Trims the unused slots, for example 7 entries give a chunk of length 7 instead
                // of 30.
                String chunk[] = Arrays.copyOfRange(fz, 0, i);

                // Show one randomly chosen fazilat
                List<String> fazilats = new ArrayList<>(Arrays.asList(chunk));
                // Shuffling and taking the first element picks one text at random; at least one
                // entry is needed, or get(0) throws.
                Collections.shuffle(fazilats);
                fazilat.setText(fazilats.get(0));
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pw.dismiss();
                    }
                });

                // A background drawable together with outside-touchable lets a tap outside the
                // popup dismiss it, in addition to the cancel button.
                pw.setBackgroundDrawable(new BitmapDrawable());
                pw.setOutsideTouchable(true);
                Log.d("fazilat", n + fazilat.getText().toString());

                // The popup is centred on the root layout with no offset.
                pw.showAtLocation((View) findViewById(R.id.rl), Gravity.CENTER, 0, 0);
            }
        });
    }

    //Notification for Play and Stop Actions
    public void NotificationPlay() {
        // Builds a notification whose play and stop buttons send broadcasts to
        // NotificationReciever, and stores the builder and views in static fields for setIcs.
        clicknoti = 1;

        builder = new NotificationCompat.Builder(this);

        // contentview is static and is reused by setIcs, so the click intents attached here stay
        // on later rebuilds.
        contentview = new RemoteViews(getPackageName(), R.layout.notification);
        contentview.setTextViewText(R.id.textnoti, "Ayat UlQursi"); //Calling Text box views
        contentview.setImageViewResource(R.id.notiimg, R.drawable.popback); //Showing the imageViews

        // The two actions let the receiver tell the buttons apart; both broadcasts go to the same
        // receiver class.
        Intent playIntent = new Intent(this, NotificationReciever.class);   //Broadcast for play Actions
        playIntent.setAction(PLAY_ACTION);
        // Both pending intents use request code id. They stay distinct only because their
        // actions differ, and FLAG_UPDATE_CURRENT refreshes the existing one instead of creating
        // another.
        PendingIntent intentPlay = PendingIntent.getBroadcast(this, id, playIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        contentview.setOnClickPendingIntent(R.id.playnoti, intentPlay);

        Intent stopIntent = new Intent(this, NotificationReciever.class);   //Broadcast for stop Actions
        stopIntent.setAction(STOP_ACTION);
        PendingIntent intentStop = PendingIntent.getBroadcast(this, id, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        contentview.setOnClickPendingIntent(R.id.stopnoti, intentStop);

        // setIcs later replaces this small icon with popback.
        builder.setSmallIcon(R.drawable.splash);    //Sets the small icon for the notification
        builder.setCustomContentView(contentview);  //Sets custom View as the notification body

        notification = builder.build();
        // FLAG_NO_CLEAR keeps the notification from being cleared by the user's clear action;
        // onResume removes it with cancelAll.
        notification.flags |= Notification.FLAG_NO_CLEAR;    //Specifying that the notification can not be cleared

        mgr = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posted with notification id 0, not the id constant; setIcs uses 0 too, so it replaces
        // this notification instead of adding another.
        mgr.notify(0, notification);

    }

    /**
     * Swaps the play button image and reposts the notification; NotificationPlay must have run
     * first, since builder and contentview are only created there.
     */
    public static void setIcs(Context cx, int playIcon) {


        //Setting the View
        contentview.setTextViewText(R.id.textnoti, "Ayat Ul Qursi");
        // Only the image on the play button changes; the click intents set in NotificationPlay
        // stay on the same RemoteViews.
        contentview.setImageViewResource(R.id.playnoti, playIcon);

        builder.setSmallIcon(R.drawable.popback);
        builder.setCustomContentView(contentview);                //Finally building the noti

        notification = builder.build();
        notification.flags |= Notification.FLAG_NO_CLEAR;

        mgr = (NotificationManager) cx.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reusing id 0 updates the notification already shown.
        mgr.notify(0, notification);
        Log.d("MAF_C", "SetIcons Called");
    }

    /**
     * Handles the service's local broadcasts: a complmsg extra means playback finished, otherwise
     * itempos names the verse now playing.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing itempos reads as 0, which highlights the first verse.
            itmpos = intent.getIntExtra("itempos", 0);
            complete = intent.getStringExtra("complmsg");  //Completion message sent by the service
            // A non-null completion message resets the screen to its idle state.
            if (complete != null) {

                showList();  //Show default list
                play.setBackgroundResource(R.drawable.ic_movie_player_play_button);
                stop.setBackgroundResource(R.drawable.ic_stop);
                // Clearing mp makes the next play press start the service again instead of
                // resuming.
                AudioPage.mp = null;
                Log.d("called", "" + AudioPage.mp);
                if (shpop) {
                    PopupFazilat();
                }

                // The flag is cleared here, so a later onPause posts no notification.
                serviceBound = false;

            } //If the service is not complete

            else {
                //show list with the currently playing item highlighted
                ayatlist = new ArrayList<AyatModel>();
                Log.d("called", "Broadcast reciever" +itmpos);
                i = 0;

                // Rebuilds the list with flag 1 only at itmpos; for itmpos 2 the third verse is
                // highlighted and the rest get 0.
                for (AyatModel part : ayatModels) {
                    // i counts verses from 0 in parse order, so it matches the index the service
                    // sends.
                    if (i == itmpos) {
                        ayatlist.add(new AyatModel(part.getAyat(), part.getTranslation(),1));
                        i++;
                    }
                    else
                    {
                        ayatlist.add(new AyatModel(part.getAyat(), part.getTranslation(),0));
                        i++;
                    }
                    // Here too the adapter is rebuilt and attached on each pass, while the layout
                    // manager from showList stays in place.
                    adapter = new ListAdapter(MainActivity.this, ayatlist);
                    rv.setAdapter(adapter);

                }
            }

        }
    };



}
