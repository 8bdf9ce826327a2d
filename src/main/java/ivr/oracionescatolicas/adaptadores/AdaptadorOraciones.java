package ivr.oracionescatolicas.adaptadores;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import ivr.oracionescatolicas.OracionActivity;
import ivr.oracionescatolicas.OracionesActivity;
import ivr.oracionescatolicas.R;
import ivr.oracionescatolicas.entidades.Oraciones;

import java.util.List;

/**
 * Adapter for the main prayer list. Tapping a card opens that prayer and counts the tap toward an
 * interstitial ad for non-premium users.
 */
public class AdaptadorOraciones extends RecyclerView.Adapter<AdaptadorOraciones.OracionViewHolder>{
    List<Oraciones> oraciones;
    /**
     * Static, so it is shared by every holder of this adapter. Each new OracionViewHolder reassigns
     * it, and binding always happens after at least one holder exists.
     */
    static Typeface Oswald_Light;

    /**
     * Keeps a reference to the caller's list, so later changes to it show only after a notify call
     * on the adapter.
     */
    public AdaptadorOraciones(List<Oraciones> oraciones){
        this.oraciones = oraciones;
    }

    @Override
    public int getItemCount() {
        return oraciones.size();
    }

    @Override
    public OracionViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.plantilla_oracion,viewGroup,false);
        return new AdaptadorOraciones.OracionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final OracionViewHolder oracionViewHolder, int position) {
        // Toma el título de la oración recibida
        oracionViewHolder.tvTituloOracion.setText(oraciones.get(position).tituloOracion);
        oracionViewHolder.tvTituloOracion.setTypeface(Oswald_Light);

        // Dependiendo de tema claro u oscuro se modifican los colores
        SharedPreferences preferences = oracionViewHolder.itemView.getContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
        String tema = preferences.getString("tema", "claro");
        // An empty theme value is treated as light. Any value other than "" or "claro" gets the
        // dark card color.
        if (tema.equals("") || tema.equals("claro")) {
            oracionViewHolder.cvOracion.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
        }else{
            oracionViewHolder.cvOracion.setCardBackgroundColor(Color.parseColor("#2C3037"));
        }

        // Toma el id de la oración recibido
        final String idOracion = oraciones.get(position).idOracion;

        // Se abre la oración correspondiente al id recibido
        oracionViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(oracionViewHolder.itemView.getContext(), OracionActivity.class);
                intent.putExtra("idOracion", idOracion);
                oracionViewHolder.itemView.getContext().startActivity(intent);

                // Se toman los preferencias
                SharedPreferences preferences = oracionViewHolder.itemView.getContext().getSharedPreferences("settings", Context.MODE_PRIVATE);

                // Se obtiene la preferencia premium
                boolean licencia = preferences.getBoolean("premium", false);

                // Se obtiene la preferencia clics
                int clics = preferences.getInt("clics",0);

                // Se cuentan los clics
                clics = clics + 1;

                // Se guarda el número de clics
                SharedPreferences.Editor editor = preferences.edit();

                // Counter cycle: taps one to three store 1 to 3. The fourth tap makes clics 4,
                // resets it to 0 and shows the ad, so the ad comes every fourth tap. Premium users
                // never reset and keep counting up.
                if(licencia == false && clics > 3){ // Si no es premium y han pasado suficientes clics...
                    // Coloca el contador de clics de nuevo en 0
                    editor.putInt("clics",0);
                    // commit() writes synchronously, so the reset is saved before the ad is
                    // requested.
                    editor.commit();

                    // Se carga el anuncio
                    OracionesActivity.cargarIntersticialAdaptador();

                }else{ // En cualquiera otro caso sólo se le agrega 1 a los clics
                    editor.putInt("clics",clics);
                    editor.commit();
                }
            }
        });
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public static class OracionViewHolder extends RecyclerView.ViewHolder{

        CardView cvOracion;
        TextView tvTituloOracion;

        OracionViewHolder(View itemView) {
            super(itemView);

            cvOracion = itemView.findViewById(R.id.cvOracion);
            tvTituloOracion = itemView.findViewById(R.id.tvTituloOracion);

            // Loads the font from assets again for every holder created.
            Oswald_Light = Typeface.createFromAsset(itemView.getContext().getAssets(),"fuentes/Oswald-Light.ttf");
        }
    }
}
