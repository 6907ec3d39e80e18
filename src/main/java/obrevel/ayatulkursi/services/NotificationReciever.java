/*
 * Handles notification button intents by acting on AudioPage's static player. PLAY_ACTION toggles
 * between start and pause and swaps the icon through MainActivity.setIcs. STOP_ACTION stops and
 * releases the player, clears ListAdapter.looping and cancels all notifications.
 */
package obrevel.ayatulkursi.services;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import obrevel.ayatulkursi.R;
import obrevel.ayatulkursi.activity.MainActivity;
import obrevel.ayatulkursi.adapters.ListAdapter;

public class NotificationReciever extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        Log.d("recieverclass",action);
        if(MainActivity.PLAY_ACTION.equals(action) && AudioPage.mp != null){
            // "play" toggles the player: it resumes with a pause icon, or pauses with a play icon.
            // With no player it does nothing.
            if(!AudioPage.mp.isPlaying()){
                AudioPage.mp.start();
                //PLAY
                Log.d("MAF_C","SetIcons Called1");

                MainActivity.setIcs(context,R.drawable.ic_pause_button);

            }else if(AudioPage.mp.isPlaying()){
                //PAUSE
                Log.d("MAF_C","SetIcons Called 2");
                MainActivity.setIcs(context,R.drawable.ic_movie_player_play_button);
                AudioPage.mp.pause();
            }
        }else if (MainActivity.STOP_ACTION.equals(action)){

            // With no player there is nothing to stop, so only the notifications are removed.
            if(AudioPage.mp==null){
                ((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
            }else{
                AudioPage.mp.stop();
                AudioPage.mp.release();
                // Resets the adapter's loop flag along with the player.
                ListAdapter.looping = false;
                // Nulling after release makes later PLAY intents fail the mp != null check instead
                // of calling into a released player.
                AudioPage.mp=null;

                ((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
            }


        }

    }
}
