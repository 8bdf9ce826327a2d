/*
 * Binds each AppsRecomendadas in the given list to a card showing its image, Spanish name and
 * download count, and opens its link when the card is tapped. onCreateViewHolder inflates the card
 * and builds an AppViewHolder, which caches the views and loads the shared typefaces.
 * onBindViewHolder then fills that holder for one position.
 */
package ivr.oracionescatolicas.recomendadas;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import ivr.oracionescatolicas.R;

import java.util.List;

public class AppsRecomendadasAdapter extends RecyclerView.Adapter<AppsRecomendadasAdapter.AppViewHolder> {

    List<AppsRecomendadas> appRecomendadas;
    /**
     * Static typefaces are reassigned by every AppViewHolder constructor. Binding always follows
     * holder creation, so they are set by then.
     */
    static Typeface Oswald, Oswald_Light;

    public AppsRecomendadasAdapter(List<AppsRecomendadas> appRecomendadas){
        this.appRecomendadas = appRecomendadas;
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the list, so items added to it later show only after the
        // adapter is notified.
        return appRecomendadas.size();
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the item view itself; the parent is
        // still passed so its layout params apply.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.plantilla_apprecomendada, viewGroup, false);
        return new AppViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final AppViewHolder appViewHolder, final int position) {
        // The bind position is captured and reused inside the delayed click.
        appViewHolder.tvNombre.setTypeface(Oswald_Light);
        appViewHolder.tvDescargas.setTypeface(Oswald_Light);

        // Glide shows the loading drawable while fetching the image URL and the error drawable if
        // the load fails; fitCenter scales the image to fit inside the view.
        Glide.with(appViewHolder.itemView).load(appRecomendadas.get(position).imagen).error(R.drawable.error).placeholder(R.drawable.loading).fitCenter().into( appViewHolder.ivImagen);
        appViewHolder.tvNombre.setText(appRecomendadas.get(position).nombreEsp);
        appViewHolder.tvDescargas.setText(appRecomendadas.get(position).descargas);

        appViewHolder.cvAplicacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Handler is created on the main thread, where clicks arrive, so the link
                // opens there 250 ms after the tap.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Uri url = Uri.parse(appRecomendadas.get(position).enlace);
                        Intent intent = new Intent(Intent.ACTION_VIEW,url);
                        appViewHolder.itemView.getContext().startActivity(intent);
                    }
                }, 250);
            }
        });
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Only delegates to the base class.
        super.onAttachedToRecyclerView(recyclerView);
    }

    public static class AppViewHolder extends RecyclerView.ViewHolder {
        CardView cvAplicacion;
        ImageView ivImagen;
        TextView tvNombre, tvDescargas;

        /**
         * Looks up the card's views once, so binding does not search the layout again.
         */
        AppViewHolder(View itemView) {
            super(itemView);
            cvAplicacion = itemView.findViewById(R.id.cvAplicacion);
            ivImagen = itemView.findViewById(R.id.ivImagen);
            tvNombre = itemView.findViewById(R.id.tvNombre);
            tvDescargas = itemView.findViewById(R.id.tvDescargas);
            Oswald = Typeface.createFromAsset(itemView.getContext().getAssets(), "fuentes/Oswald.otf");
            Oswald_Light = Typeface.createFromAsset(itemView.getContext().getAssets(), "fuentes/Oswald-Light.ttf");
        }
    }

}
