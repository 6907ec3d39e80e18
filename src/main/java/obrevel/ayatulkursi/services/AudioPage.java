/*
 * Plays a numbered series of raw audio resources named "part" + track + "_" +
 * MainActivity.reciters, starting from the "position" extra of the start intent. Each player lives
 * in the static field mp, which NotificationReciever and the static helpers also read and replace.
 * onPrepared broadcasts the track as "itempos" and attaches onCompletion, which steps through
 * tracks 0 to 8, wraps to 0 when MainActivity.lopll is 1, and otherwise broadcasts "complmsg" and
 * stops the service.
 */
package obrevel.ayatulkursi.services;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import obrevel.ayatulkursi.R;
import obrevel.ayatulkursi.activity.MainActivity;

public class AudioPage extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

    /**
     * Action of the local broadcasts that carry either "itempos" or "complmsg".
     */
    public static final String MY_SERVICE_MESSAGE = "myServicemessage";
    private final IBinder iBinder = new LocalBinder();



    /**
     * Index of the track now playing; PlayMp sets it and onCompletion advances it.
     */
    int currentTrack = 0;

    /**
     * Static so NotificationReciever can pause, resume or stop playback without binding; each
     * create replaces it.
     */
    public static MediaPlayer mp;

    @Override
    public IBinder onBind(Intent arg0) {
        return iBinder;
    }

    /**
     * Lets a client in the same process get this service instance from the binder that onBind
     * returns.
     */
    public class LocalBinder extends Binder {
        public AudioPage getService() {
            return AudioPage.this;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        try {
            // This local shadows the field; PlayMp copies it into currentTrack. A missing extra
            // starts at track 0.
            int currentTrack = intent.getIntExtra("position", 0);
            Log.d(getString(R.string.CALLED), "onStartCOmmand" + currentTrack);
            PlayMp(currentTrack);
        }catch (NullPointerException nx){
            stopSelf();
        }


        return super.onStartCommand(intent, flags, startId);
    }



    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Clears all of this app's notifications when the user removes the task.
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    /**
     * Replaces mp with a player for the raw resource part<numer>_<reciters> and starts it; e.g.
     * numer 3 looks up part3_ followed by MainActivity.reciters.
     */
    public static void playaudio(Context ctx, int numer){

        mp = new MediaPlayer();
        if(mp.isPlaying()){
            mp.stop();
            mp = MediaPlayer.create(ctx, ctx.getResources().getIdentifier("part"+ numer+"_"+ MainActivity.reciters, "raw",ctx.getPackageName()));
            mp.start();
        }else{
            mp =MediaPlayer.create(ctx, ctx.getResources().getIdentifier("part"+ numer+"_"+MainActivity.reciters, "raw", ctx.getPackageName()));
            mp.start();
        }


    }
    /**
     * Same lookup as playaudio, but the new player repeats its track until stopped.
     */
    public static void loopaudio(Context ctx, int numer){

        mp = new MediaPlayer();
        if(mp.isPlaying()){
            mp.stop();
            mp = MediaPlayer.create(ctx, ctx.getResources().getIdentifier("part"+ numer+"_"+MainActivity.reciters, "raw",ctx.getPackageName()));
            mp.setLooping(true);
            mp.start();
        }else{
            mp =MediaPlayer.create(ctx, ctx.getResources().getIdentifier("part"+ numer+"_"+MainActivity.reciters, "raw", ctx.getPackageName()));
            mp.setLooping(true);
            mp.start();
        }


    }

    private void PlayMp(int currentTrackNumber) {
        currentTrack = currentTrackNumber;
            mp = MediaPlayer.create(this, getResources().getIdentifier("part" + currentTrack + "_"+MainActivity.reciters
                    , "raw", getPackageName()));


            Log.d(getString(R.string.CALLED), "PlayMp before start" + currentTrack);
            // The completion listener is attached only in onPrepared, so advancing to the next
            // track depends on that callback.
            mp.setOnPreparedListener(AudioPage.this);
            mp.start();
        Log.d(getString(R.string.CALLED), "PlayMp after start" + currentTrack);

    }

    @Override
    public void onCompletion(MediaPlayer mp) {

        Log.d(getString(R.string.CALLED), "on completion before ++" + currentTrack);
        // Tracks run 0 to 8: after track 8 ends currentTrack becomes 9, so either the loop flag
        // restarts at 0 or playback finishes.
        currentTrack++;
        if(currentTrack<9) {
            if (mp != null) {
                // Here mp is the finished player passed in, not the static field, which PlayMp
                // then overwrites.
                mp.release();

            }
            PlayMp(currentTrack);
        }else if(MainActivity.lopll ==1){
            currentTrack = 0;
            if (mp != null) {
                mp.release();

            }
            PlayMp(currentTrack);


        }else {
            mp.release();
            currentTrack = 0;
            Intent intent = new Intent(AudioPage.MY_SERVICE_MESSAGE);
            intent.putExtra("complmsg", "complete");
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
            stopSelf();

        }
    }



    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        Intent intent = new Intent(AudioPage.MY_SERVICE_MESSAGE);
        intent.putExtra("itempos", currentTrack);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        Log.d(getString(R.string.CALLED), "onprepared" + currentTrack);
        mediaPlayer.setOnCompletionListener(AudioPage.this);
    }




}
