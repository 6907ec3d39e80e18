/*
 * Shows each verse's Arabic text and its Bengali or English translation (chosen by
 * MainActivity.trans) in a RecyclerView, and turns taps into audio playback through the static
 * player AudioPage.mp. Tapping a row goes to playOnClick, which plays that verse once. Tapping a
 * row's loop button goes to Loop, which either starts repeating audio through LoopStart or, if a
 * loop is already running, switches repeating off. The static slots viewenam and viewloop remember
 * the last tapped row and loop button so their highlight can be reset when another row is tapped,
 * and the static flag looping tells Loop which of its two branches to take. Row colors carry the
 * state: "#ced3ed" is idle and "#ffffff" is playing.
 */
package obrevel.ayatulkursi.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import obrevel.ayatulkursi.R;
import obrevel.ayatulkursi.activity.MainActivity;
import obrevel.ayatulkursi.models.AyatModel;
import obrevel.ayatulkursi.services.AudioPage;

// this Class is responsible for Bindingviewholder of RecyclerView
public class ListAdapter extends RecyclerView.Adapter<ListAdapter.ViewHolder> {


 /**
  * The constructor replaces this list with the caller's list, so the empty list created here never
  * holds data.
  */
 private ArrayList<AyatModel> ayatlist=new ArrayList<AyatModel>();
 private Context mcontext;
 /**
  * A one-element array whose slot holds the row view tapped last; the array is final but its slot
  * is reassigned, and being static it is shared by every adapter instance.
  */
 public static final View[] viewenam= new View[1];
 /**
  * Reassigned on every bind, and the click listeners read this field when they run, so a tap uses
  * whichever scroller was assigned last, after setting its target to the tapped position.
  */
 private RecyclerView.SmoothScroller smoothScroller;
 /**
  * Holds the loop button tapped last, so its icon can be reset to ic_icon when another row is
  * tapped.
  */
 public static final View[] viewloop = new View[1];
 /**
  * Set to true by LoopStart and to false by playOnClick and by the stopping branch of Loop; Loop
  * reads it to decide whether to start or stop repeating.
  */
 public static boolean looping;
 private Typeface faceTranslationbn;
 private Typeface faceTranslationen;
 private Typeface faceArabic;

 // this is constructor of this class
    public ListAdapter(Context context,ArrayList<AyatModel> ayatlist){
      this.mcontext=context;
      this.ayatlist=ayatlist;


        // All three typefaces are read from assets once here, and every bind reuses them.
        faceArabic= Typeface.createFromAsset(mcontext.getAssets(), "fonts/arabic_utman_bold.otf");
        faceTranslationen=Typeface.createFromAsset(mcontext.getAssets(),"fonts/ROBOTOCONDENSED-LIGHT.TTF");
        faceTranslationbn=Typeface.createFromAsset(mcontext.getAssets(),"fonts/solaimanLipi_29-05-06.ttf");




    }
    // this method is called by RecyclerView to create the view holder of an item
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(mcontext).inflate(R.layout.list_sample,parent,false);
        final ViewHolder holder=new ViewHolder(view);
        // When MainActivity.plyclck is 1, each holder created also starts a scroll that brings
        // MainActivity.itmpos to the top of the list.
        if(MainActivity.plyclck==1){
            smoothScroller = new LinearSmoothScroller(mcontext) {
                @Override
                protected int getVerticalSnapPreference() {
                    return LinearSmoothScroller.SNAP_TO_START;
                }
            };

            smoothScroller.setTargetPosition(MainActivity.itmpos);


            MainActivity.layoutManager.startSmoothScroll(smoothScroller);

        }

        return holder;
    }
// method to load data and handle events action on items
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
         // Rows at index 9 and above hide the loop button and translation and ignore taps. Both
         // branches set all three properties because holders are recycled; without the else
         // branch, a holder first used for index 10 and later reused for index 3 would stay hidden
         // and disabled.
         if(position>8){
             holder.loop.setVisibility(View.GONE);
             holder.trans.setVisibility(View.GONE);
             holder.mview.setEnabled(false);


         }
         else{
             holder.loop.setVisibility(View.VISIBLE);
             holder.trans.setVisibility(View.VISIBLE);
             holder.mview.setEnabled(true);

         }
        // SNAP_TO_START aligns the top of the target row with the top of the list instead of
        // scrolling only until the row is visible.
        smoothScroller = new LinearSmoothScroller(mcontext) {
            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };
      AyatModel am=ayatlist.get(position);
        // A state of 0 gives the idle color; any other value shows the row white, the same color
        // used while playing.
        if (am.getState() == 0) {
           holder.mview.setBackgroundColor(Color.parseColor("#ced3ed"));

        } else {
            holder.mview.setBackgroundColor(Color.parseColor("#ffffff"));

        }
        holder.ayat.setTypeface(faceArabic);
        holder.ayat.setText(am.getAyat());

        // Only "bn" selects Bengali; any other value of MainActivity.trans falls back to English.
        if (MainActivity.trans.equals("bn")) {
            holder.trans.setTypeface(faceTranslationbn);

            holder.trans.setText(am.getTranslation().getBangla());
        } else {
            holder.trans.setTypeface(faceTranslationen);
            holder.trans.setText(am.getTranslation().getEnglish());
        }
        // The listener keeps the position passed to this bind, which is the audio index used when
        // the row is tapped.
        holder.mview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                smoothScroller.setTargetPosition(position);
                // There are three cases: no row tapped yet, a different row than last time, or the
                // same row again. Only a switch to a different row resets the previous row's color
                // and the previous loop icon before playing.
                if (viewenam[0] != null) {
                    if (viewenam[0] != holder.mview) {
                        if (viewloop[0] != null) {
                            viewloop[0].setBackgroundResource(R.drawable.ic_icon);
                        }
                        viewenam[0].setBackgroundColor(Color.parseColor("#ced3ed"));
                        playOnClick(holder, position);

                        viewenam[0] = holder.mview;
                        Log.d("viewsee", viewenam[0] + "from adapter" + holder.mview);

                    }
                    else {
                        viewenam[0] = holder.mview;
                        Log.d("viewenam", viewenam[0] + "  " + holder.mview);
                        playOnClick(holder, position);

                        Log.d("viewsee", viewenam[0] + "from adapter" + holder.mview);

                    }

                } else {
                    viewenam[0] = holder.mview;
                    Log.d("viewenam", viewenam[0] + "  " + holder.mview);

                    playOnClick(holder, position);

                                 Log.d("viewsee", viewenam[0] + "from adapter" + holder.mview);


                }

                // The scroll starts after playback begins, using the target set at the top of this
                // listener.
                MainActivity.layoutManager.startSmoothScroll(smoothScroller);

            }
        });
          holder.loop.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  // Resets the icon of MainActivity.loopall before this row's loop is handled.
                  MainActivity.loopall.setBackgroundResource(R.drawable.ic_arrow_loop);

                  smoothScroller.setTargetPosition(position);
                  if (viewenam[0] != null) {


                      // Example: while row 2 loops, tapping row 5's loop finds viewloop set,
                      // resets row 2, and clears looping, so Loop starts a new loop for row 5.
                      // Tapping row 2's loop again instead reaches Loop with looping still true,
                      // which stops the loop.
                      if (viewenam[0] != holder.mview) {
                         if(viewloop[0] != null) {
                             viewenam[0].setBackgroundColor(Color.parseColor("#ced3ed"));
                             viewloop[0].setBackgroundResource(R.drawable.ic_icon);
                             looping=false;
                              Loop(holder, position);

                             viewenam[0] = holder.mview;
                             viewloop[0] = holder.loop;

                         }

                          else {
                             viewenam[0] = holder.mview;
                             viewloop[0] = holder.loop;
                             Loop(holder, position);
                         }
                      } else {
                          viewenam[0] = holder.mview;
                          viewloop[0] = holder.loop;
                          Loop(holder, position);
                      }
                  } else {
                      viewenam[0] = holder.mview;
                      viewloop[0] = holder.loop;
                      Loop(holder, position);
                  }
                  MainActivity.layoutManager.startSmoothScroll(smoothScroller);
              }
          });



    }
    // this method returns count number of item in ArrayList
    @Override
    public int getItemCount() {
        // The item count follows the list given to the constructor, so rows with index 9 or more
        // exist only if that list has at least 10 entries.
        return ayatlist.size();
    }
  // this static class ViewHolder holds the views of Items in RecyclerView
    static class ViewHolder extends RecyclerView.ViewHolder{
        View mview;
        TextView trans;
        TextView ayat;
        Button loop;
        CardView cv;


        /**
         * Views are looked up once per holder, so later binds only set text, colors and listeners.
         */
        ViewHolder(View v){
            super(v);
            trans=(TextView)v.findViewById(R.id.trans);
            ayat=(TextView)v.findViewById(R.id.ayat);
            loop=(Button)v.findViewById(R.id.loop);
            cv=(CardView)v.findViewById(R.id.cardView);
            mview=v;

        }
    }

// playOnClick is responsible for Start Audio to Ayat on each item of list and handle states of items
    private void playOnClick(final ViewHolder vholder, int position) {
        looping = false;   //The part now plays once, so a loop started before has ended

        // Three branches: a player that is playing is stopped and released first; an idle player
        // and a null player both go straight to playaudio. Each branch then attaches a listener to
        // AudioPage.mp, so playaudio has to leave a player there.
        if (AudioPage.mp != null) {

            if (AudioPage.mp.isPlaying()) {
                AudioPage.mp.stop();
                AudioPage.mp.release();
                AudioPage.playaudio(mcontext,position);
                vholder.mview.setBackgroundColor(Color.parseColor("#ffffff"));
                MainActivity.play.setBackgroundResource(R.drawable.ic_pause_button);
                MainActivity.stop.setBackgroundResource(R.drawable.ic_stop_clicked);
                // When the verse ends, the player is released, the row goes back to idle color,
                // the play and stop icons are restored, and mp is set to null so the next tap
                // takes the null branch.
                AudioPage.mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        AudioPage.mp.release();
                        vholder.mview.setBackgroundColor(Color.parseColor("#ced3ed"));
                        MainActivity.stop.setBackgroundResource(R.drawable.ic_stop);
                        MainActivity.play.setBackgroundResource(R.drawable.ic_movie_player_play_button);
                        AudioPage.mp = null;
                    }
                });

            } else {

                AudioPage.playaudio(mcontext, position);

                vholder.mview.setBackgroundColor(Color.parseColor("#ffffff"));
                MainActivity.stop.setBackgroundResource(R.drawable.ic_stop_clicked);
                MainActivity.play.setBackgroundResource(R.drawable.ic_pause_button);
                AudioPage.mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        AudioPage.mp.release();
                        AudioPage.mp = null;
                        vholder.mview.setBackgroundColor(Color.parseColor("#ced3ed"));
                        MainActivity.stop.setBackgroundResource(R.drawable.ic_stop);
                        MainActivity.play.setBackgroundResource(R.drawable.ic_movie_player_play_button);

                    }
                });

            }

        } else {
            AudioPage.playaudio(mcontext, position);

            vholder.mview.setBackgroundColor(Color.parseColor("#ffffff"));
            MainActivity.stop.setBackgroundResource(R.drawable.ic_stop_clicked);
            MainActivity.play.setBackgroundResource(R.drawable.ic_pause_button);
            AudioPage.mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    vholder.mview.setBackgroundColor(Color.parseColor("#ced3ed"));
                    MainActivity.stop.setBackgroundResource(R.drawable.ic_stop);
                    MainActivity.play.setBackgroundResource(R.drawable.ic_movie_player_play_button);
                    AudioPage.mp.release();
                    AudioPage.mp = null;
                }
            });


        }

    }
// LoopStart method is responsible to start Looping of audio at finally of the ayat
    private  void LoopStart(final ViewHolder holder,int position) {
        // Setting looping to true last means the next Loop call on any row takes the stopping
        // branch unless the loop-button listener clears the flag first.
        AudioPage.loopaudio(mcontext,position);
        holder.mview.setBackgroundColor(Color.parseColor("#ffffff"));
        holder.loop.setBackgroundResource(R.drawable.ic_icon_clicked);
        MainActivity.stop.setBackgroundResource(R.drawable.ic_stop_clicked);
        looping=true;

    }
// This method Loop is responsible for Looping of audio at finally of the ayat
    private  void Loop(final ViewHolder mholder, int position) {

        // When no loop is running, any current playback is stopped and released before LoopStart
        // begins repeating the tapped verse; an idle or absent player just leads to LoopStart.
        if (!looping) {
            if (AudioPage.mp != null) {
                if (AudioPage.mp.isPlaying()) {
                    AudioPage.mp.stop();
                    AudioPage.mp.release();


                    LoopStart(mholder,position);
                } else {
                    LoopStart(mholder,position);
                }


            } else {
                LoopStart(mholder,position);

            }


        } else {
            // When a loop is running, repeating is switched off rather than cut: the current pass
            // keeps playing, and its completion listener restores the idle color and stop icon and
            // clears mp.
            mholder.loop.setBackgroundResource(R.drawable.ic_icon);
          if(AudioPage.mp.isPlaying()) {
              mholder.mview.setBackgroundColor(Color.parseColor("#ffffff"));
              MainActivity.stop.setBackgroundResource(R.drawable.ic_stop_clicked);
              AudioPage.mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                  @Override
                  public void onCompletion(MediaPlayer mp) {
                      AudioPage.mp.release();

                      mholder.mview.setBackgroundColor(Color.parseColor("#ced3ed"));
                      MainActivity.stop.setBackgroundResource(R.drawable.ic_stop);
                      AudioPage.mp = null;
                  }
              });
          }
            // With looping off, the pass that is playing now is the last one; clearing the flag
            // makes the next loop tap start a new loop.
            AudioPage.mp.setLooping(false);
            looping = false;

        }



    }


}
