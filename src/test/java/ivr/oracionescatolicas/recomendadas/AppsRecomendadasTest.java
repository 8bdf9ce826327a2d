/*
 * Tests of the recommended-apps screen against a local server started before each test. The list
 * loads off the main thread, leaves out this app and any entries without a Spanish name, and shows
 * a name, a download count and an image on each card. Tapping a card or the developer logo opens a
 * link, and the background colour and the logo follow the "tema" setting.
 */
package ivr.oracionescatolicas.recomendadas;

import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import example.softdev.ServidorApps;

import ivr.oracionescatolicas.PruebaBase;
import ivr.oracionescatolicas.R;

import org.junit.Before;
import org.junit.Test;

/** The recommended apps, read from the server's replacement. */
public class AppsRecomendadasTest extends PruebaBase {

    @Before
    public void servidor() throws Exception {
        // The server is started before each test so the activity's request has data to read.
        ServidorApps.iniciar();
    }

    private AppsRecomendadasActivity cargada() throws Exception {
        AppsRecomendadasActivity a = abrir(AppsRecomendadasActivity.class, null);
        RecyclerView rv = a.findViewById(R.id.rvApps);
        // The adapter is set only after the download finishes, so the helper polls real time and
        // the looper clock together.
        hasta(() -> rv.getAdapter() != null);
        desplegar(rv);
        return a;
    }

    private static String texto(View tarjeta, int id) {
        return ((TextView) tarjeta.findViewById(id)).getText().toString();
    }

    @Test
    public void muestraLasAppsDelServidorMenosEstaYLasSinNombreEnEspanol() throws Exception {
        AppsRecomendadasActivity a = cargada();
        RecyclerView rv = a.findViewById(R.id.rvApps);
        assertEquals(View.GONE, a.findViewById(R.id.progressBar1).getVisibility());
        // Three cards remain after the filtering.
        assertEquals(3, rv.getChildCount());
        assertEquals("Santo Rosario", texto(rv.getChildAt(0), R.id.tvNombre));
        assertEquals("+100.000 descargas", texto(rv.getChildAt(0), R.id.tvDescargas));
        assertEquals("Biblia Católica", texto(rv.getChildAt(1), R.id.tvNombre));
        assertEquals("Santoral del Día", texto(rv.getChildAt(2), R.id.tvNombre));

        ImageView imagen = rv.getChildAt(0).findViewById(R.id.ivImagen);
        // The image loads asynchronously: the loading drawable is replaced either by the fetched
        // image or by the error drawable, and the error drawable must not be the result.
        hasta(() -> imagen.getDrawable() != null && imagen(imagen) != R.drawable.loading);
        assertNotEquals(R.drawable.error, imagen(imagen));

        rv.getChildAt(1).findViewById(R.id.cvAplicacion).performClick();
        // 250 ms lets the card's delayed click start the link.
        esperar(250);
        Intent i = siguiente(a);
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("https://softdev.example/apps/bibliacatolica", i.getDataString());
    }

    @Test
    public void elLogoAbreLaWebDelDesarrollador() throws Exception {
        AppsRecomendadasActivity a = cargada();
        a.findViewById(R.id.IVR).performClick();
        assertEquals("https://softdev.example/", siguiente(a).getDataString());
        assertEquals(Color.parseColor("#FAFAFA"), fondo(a.findViewById(R.id.Todo)));
        assertEquals(R.drawable.ivr, imagen(a.findViewById(R.id.IVR)));
    }

    @Test
    public void sigueElTemaOscuroDeAjustes() throws Exception {
        prefs("settings").edit().putString("tema", "oscuro").commit();
        AppsRecomendadasActivity a = cargada();
        // "oscuro" switches both the background colour and the logo to their dark variants.
        assertEquals(Color.parseColor("#4D556D"), fondo(a.findViewById(R.id.Todo)));
        assertEquals(R.drawable.ivr_1, imagen(a.findViewById(R.id.IVR)));
    }
}
