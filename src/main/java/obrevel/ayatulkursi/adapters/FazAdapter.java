package obrevel.ayatulkursi.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import obrevel.ayatulkursi.R;
import obrevel.ayatulkursi.activity.MainActivity;
import obrevel.ayatulkursi.models.FazilatModel;

// this class is responsible for Bindingviewholder of RecyclerView
public class FazAdapter extends RecyclerView.Adapter<FazAdapter.ViewHolder> {
    private ArrayList<FazilatModel> fazilatlist=new ArrayList<FazilatModel>();
    private Context mcontext;
    private Typeface facefaz;
// this is constructor of this class
    public FazAdapter(Context context,ArrayList<FazilatModel> fazilatlist){
        this.mcontext=context;
        this.fazilatlist=fazilatlist;

        // The font is picked once here from MainActivity.trans: exactly "en" gets the Gentium
        // file, and any other value gets the SolaimanLipi file. Binding re-reads the flag but not
        // the font, so a language change needs a new adapter.
        if(MainActivity.trans.equals("en")){

            facefaz= Typeface.createFromAsset(context.getAssets(), "fonts/gentium.ttf");
        }
        else {
            facefaz= Typeface.createFromAsset(context.getAssets(), "fonts/solaimanLipi_29-05-06.ttf");
        }
    }
    // this method is called by RecyclerView to create the view holder of an item
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(mcontext).inflate(R.layout.faz_sample,parent,false);
        ViewHolder holder=new ViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int pos){
    FazilatModel fm = fazilatlist.get(pos);
        // One Typeface serves every row, so no asset is opened per bind.
        holder.faz.setTypeface(facefaz);
        if(MainActivity.trans.equals("en")){
            // Rows read as the number, a period, a line break, then the text; an id of 3 shows
            // "3." above the passage.
            holder.faz.setText(fm.getIdeng() +".\n"+fm.getEnglish());
        }
        else {
            holder.faz.setText(fm.getIdbang() +".\n"+ fm.getBangla());
        }

    }

// this method returns count number of item in ArrayList
    @Override
    public int getItemCount() {
        return fazilatlist.size();
    }
// this static class ViewHolder holds the views of Items in RecyclerView
    static class ViewHolder extends RecyclerView.ViewHolder{
        View mview;
        TextView faz;
        ViewHolder(View v){
            super(v);
            faz=(TextView)v.findViewById(R.id.faz);
            mview=v;
        }
    }

}
