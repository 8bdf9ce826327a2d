/*
 * Robolectric tests of Home: the date header, the prayer of the day drawn from ListaOraciones and
 * kept for the rest of the day in the "datos" preferences, three distinct recommendations, and
 * what each tap, long press and the favourite icon do. Most tests open Home through cargada, which
 * waits for loading. The row index stored as "campoBD" links the texts shown, the "idOracion"
 * extra of the intents and the favourite key.
 */
package ivr.oracionescatolicas;

import static org.junit.Assert.*;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import ivr.oracionescatolicas.strings.ListaOraciones;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

/** Home shows today's prayer and recommendations, and opens what is tapped. */
public class HomeTest extends PruebaBase {

    /**
     * Accentless day names, matching the stored "diahoy" text; the on-screen date adds the accents
     * back.
     */
    private static final String[] DIAS = {"Domingo", "Lunes", "Martes", "Miercoles", "Jueves", "Viernes", "Sabado"};
    private static final String[] MESES = {"Enero", "Febrero", "Marzo", "Abril", "Mayo", "Junio", "Julio",
            "Agosto", "Septiembre", "Octubre", "Noviembre", "Diciembre"};

    /** The day as MainActivity stores it: "Jueves 17/12/2026". */
    private static String dia(Calendar c) {
        // Day and month are not zero-padded, and MONTH is zero-based, hence the + 1: a Monday the
        // 5th of January gives "Lunes 5/1/" followed by the year.
        return DIAS[c.get(Calendar.DAY_OF_WEEK) - 1] + " " + c.get(Calendar.DAY_OF_MONTH) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.YEAR);
    }

    private static List<String> titulos() {
        return Arrays.stream(ListaOraciones.listaOraciones).map(o -> o[0]).toList();
    }

    /**
     * Home's title is still empty right after opening and filled after 750 ms, so tests that need
     * the loaded prayer wait that long.
     */
    private MainActivity cargada() {
        MainActivity m = abrir(MainActivity.class, null);
        esperar(750);
        return m;
    }

    @Test
    public void muestraFechaYTrasCargarLaOracionDelDiaTresRecomendadasYSuFavorito() {
        // All eight favourites are set so the heart is full whichever prayer the day draws.
        prefs("guardados").edit().putString("fav0", "SI").putString("fav1", "SI").putString("fav2", "SI")
                .putString("fav3", "SI").putString("fav4", "SI").putString("fav5", "SI").putString("fav6", "SI")
                .putString("fav7", "SI").commit();
        MainActivity m = abrir(MainActivity.class, null);
        Calendar hoy = Calendar.getInstance();
        // The header differs from the stored day: it uses accented names, month names and " / "
        // between the parts.
        String fecha = DIAS[hoy.get(Calendar.DAY_OF_WEEK) - 1].replace("Miercoles", "Miércoles").replace("Sabado", "Sábado")
                + " " + hoy.get(Calendar.DAY_OF_MONTH) + " / " + MESES[hoy.get(Calendar.MONTH)] + " / " + hoy.get(Calendar.YEAR);
        assertEquals(fecha, texto(m, R.id.tvFecha));
        assertEquals("", texto(m, R.id.tvTituloOracion));

        esperar(750);
        // campoBD stores the drawn row index as a string, parsed here to look up that row.
        int id = Integer.parseInt(prefs("datos").getString("campoBD", ""));
        assertEquals(ListaOraciones.listaOraciones[id][0], texto(m, R.id.tvTituloOracion));
        assertEquals(ListaOraciones.listaOraciones[id][1], texto(m, R.id.tvOracion));
        assertEquals(dia(hoy), prefs("datos").getString("diahoy", ""));
        assertEquals(View.GONE, m.findViewById(R.id.progressBar1).getVisibility());
        List<String> recomendadas = List.of(texto(m, R.id.tvOracionRecomendada1), texto(m, R.id.tvOracionRecomendada2),
                texto(m, R.id.tvOracionRecomendada3));
        // The recommendations must be distinct as titles, and each must be a title from the list.
        assertEquals(3, new HashSet<>(recomendadas).size());
        assertTrue(titulos().containsAll(recomendadas));
        assertEquals(R.drawable.ico_favorito_1, imagen(m.findViewById(R.id.ivFavorito)));
    }

    @Test
    public void laOracionDelDiaSeConservaElMismoDiaYCambiaOtroDia() {
        String hoy = dia(Calendar.getInstance());
        // Texts stored for the same day are shown as stored, even when, like "Guardada", they are
        // not in the list, and the card still opens the stored id.
        prefs("datos").edit().putString("diahoy", hoy).putString("campoBD", "2")
                .putString("titulo", "Guardada").putString("oracion", "Texto guardado").commit();
        MainActivity m = cargada();
        assertEquals("Guardada", texto(m, R.id.tvTituloOracion));
        assertEquals("Texto guardado", texto(m, R.id.tvOracion));
        m.findViewById(R.id.cvOracionDelDia).performClick();
        assertEquals("2", siguiente(m).getStringExtra("idOracion"));

        Calendar semanaPasada = Calendar.getInstance();
        // A date a week back always gives a different day string, so Home must draw again, store
        // today's date and replace the stored title with the list title of the new row.
        semanaPasada.add(Calendar.DAY_OF_MONTH, -7);
        String otroDia = dia(semanaPasada);
        prefs("datos").edit().putString("diahoy", otroDia).putString("titulo", "Guardada").commit();
        m = cargada();
        assertEquals(hoy, prefs("datos").getString("diahoy", ""));
        int id = Integer.parseInt(prefs("datos").getString("campoBD", ""));
        assertEquals(ListaOraciones.listaOraciones[id][0], prefs("datos").getString("titulo", ""));
        assertEquals(ListaOraciones.listaOraciones[id][0], texto(m, R.id.tvTituloOracion));
    }

    @Test
    public void lasTresRecomendadasNuncaSeRepiten() throws Exception {
        MainActivity m = cargada();
        // Private names are reached by reflection, so renaming cargarRecomendados or
        // arrayRecomendados fails this test at run time, not at compile time.
        Method cargar = MainActivity.class.getDeclaredMethod("cargarRecomendados");
        cargar.setAccessible(true);
        Field elegidas = MainActivity.class.getDeclaredField("arrayRecomendados");
        elegidas.setAccessible(true);
        // One hundred draws make it likely that a repeat occurring in only some draws is caught.
        for (int i = 0; i < 100; i++) {
            cargar.invoke(m);
            int[] r = (int[]) elegidas.get(m);
            assertTrue(Arrays.toString(r), r[0] != r[1] && r[0] != r[2] && r[1] != r[2]);
        }
    }

    @Test
    public void tarjetaVerMasRecomendadasVerTodasYMenuAbrenSuPantalla() {
        MainActivity m = cargada();
        String id = prefs("datos").getString("campoBD", "");
        m.findViewById(R.id.cvOracionDelDia).performClick();
        Intent i = siguiente(m);
        assertEquals(OracionActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(id, i.getStringExtra("idOracion"));
        // "Ver más" opens the same prayer as the card.
        m.findViewById(R.id.tvVerMas).performClick();
        assertEquals(id, siguiente(m).getStringExtra("idOracion"));

        int[][] recomendadas = {{R.id.cvRecomendado1, R.id.tvOracionRecomendada1},
                {R.id.cvRecomendado2, R.id.tvOracionRecomendada2}, {R.id.cvRecomendado3, R.id.tvOracionRecomendada3}};
        for (int[] r : recomendadas) {
            m.findViewById(r[0]).performClick();
            int abierta = Integer.parseInt(siguiente(m).getStringExtra("idOracion"));
            // Each recommended card must open the row whose title it shows.
            assertEquals(texto(m, r[1]), ListaOraciones.listaOraciones[abierta][0]);
        }

        m.findViewById(R.id.VerTodas).performClick();
        assertEquals(OracionesActivity.class.getName(), siguiente(m).getComponent().getClassName());
        m.findViewById(R.id.Menu).performClick();
        assertEquals(MenuActivity.class.getName(), siguiente(m).getComponent().getClassName());
    }

    @Test
    public void pulsacionLargaCopiaTituloYTexto() {
        MainActivity m = cargada();
        m.findViewById(R.id.cvOracionDelDia).performLongClick();
        ClipboardManager portapapeles = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(texto(m, R.id.tvTituloOracion) + "\n" + texto(m, R.id.tvOracion),
                portapapeles.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Oración copiada al portapapeles", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favoritoSeAlternaYSuSnackbarAbreLasGuardadas() {
        MainActivity m = cargada();
        // The favourite key is "fav" plus the day's row index, e.g. "fav2" for campoBD "2".
        String clave = "fav" + prefs("datos").getString("campoBD", "");
        m.findViewById(R.id.ivFavorito).performClick();
        assertEquals("SI", prefs("guardados").getString(clave, ""));
        assertEquals(R.drawable.ico_favorito_1, imagen(m.findViewById(R.id.ivFavorito)));
        assertEquals("Oración añadida a favoritos",
                snackbar(m, com.google.android.material.R.id.snackbar_text).getText().toString());
        snackbar(m, com.google.android.material.R.id.snackbar_action).performClick();
        assertEquals(OracionesGuardadasActivity.class.getName(), siguiente(m).getComponent().getClassName());

        m.findViewById(R.id.ivFavorito).performClick();
        // The default of "SI" proves that removing a favourite stores an empty string instead of
        // deleting the key.
        assertEquals("", prefs("guardados").getString(clave, "SI"));
        assertEquals(R.drawable.ico_favorito_0, imagen(m.findViewById(R.id.ivFavorito)));
    }

    @Test
    public void tocarLaTarjetaAntesDeCargarMuestraElError() {
        MainActivity m = abrir(MainActivity.class, null);
        m.findViewById(R.id.cvOracionDelDia).performClick();
        // Before loading, the card sends "1234", which matches none of the eight rows;
        // OracionActivity answers with the error title and hides the favourite and share icons.
        Intent i = siguiente(m);
        assertEquals("1234", i.getStringExtra("idOracion"));

        OracionActivity o = abrir(OracionActivity.class, i);
        esperar(500);
        assertEquals("\nERROR", texto(o, R.id.tvTituloOracion));
        assertEquals(View.GONE, o.findViewById(R.id.ivFavorito).getVisibility());
        assertEquals(View.GONE, o.findViewById(R.id.ivCompartir).getVisibility());
    }
}
