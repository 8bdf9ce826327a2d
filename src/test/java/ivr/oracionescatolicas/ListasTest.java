/*
 * Tests of the full prayer list and the saved list. Each list shows its titles sorted with a
 * Spanish collator and opens the prayer screen with the tapped row's table index as the
 * "idOracion" string extra. A prayer counts as saved when its "favN" key in "guardados" holds
 * "SI". Taps are counted in the "clics" setting, and the fourth tap shows an interstitial dialog
 * unless premium is set. Before reading titles, the helpers lay the list out fully so that every
 * row is a child view.
 */
package ivr.oracionescatolicas;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ivr.oracionescatolicas.strings.ListaOraciones;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** The list of every prayer and the list of saved ones. */
public class ListasTest extends PruebaBase {

    /**
     * The list is laid out first; an unmeasured RecyclerView has no child rows to read.
     */
    private static List<String> titulos(RecyclerView rv) {
        desplegar(rv);
        List<String> t = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++)
            t.add(((TextView) rv.getChildAt(i).findViewById(R.id.tvTituloOracion)).getText().toString());
        return t;
    }

    private static String ordenados(int... ids) {
        // Builds the expected order from column 0 of the prayer table, the title, with the same
        // Spanish collator. The result is rendered in the same format as List.toString, so it
        // compares directly with the titles read from the screen.
        return Arrays.toString(Arrays.stream(ids).mapToObj(i -> ListaOraciones.listaOraciones[i][0]).sorted(Collator.getInstance(new Locale("es"))).toArray());
    }

    @Test
    public void listaTodasOrdenadasYAbreLaTocada() {
        OracionesActivity a = abrir(OracionesActivity.class, null);
        // 750 ms of looper time lets the activity fill its adapter before the rows are read.
        esperar(750);
        RecyclerView rv = a.findViewById(R.id.rvOraciones);
        List<String> t = titulos(rv);
        // Ids 0 to 7 give eight prayers, each listed once.
        assertEquals(ordenados(0, 1, 2, 3, 4, 5, 6, 7), t.toString());
        // Spanish order: accented capitals among the unaccented ones.
        assertEquals("Ángelus", t.get(2));

        rv.getChildAt(2).performClick();
        Intent i = siguiente(a);
        assertEquals(OracionActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(ListaOraciones.listaOraciones[Integer.parseInt(i.getStringExtra("idOracion"))][0], "Ángelus");
    }

    @Test
    public void guardadasSoloLasMarcadasOrdenadasYAbreLaTocada() {
        // fav3 holds an empty string, which does not count as saved, so only prayers 1 and 6 must
        // appear.
        prefs("guardados").edit().putString("fav6", "SI").putString("fav1", "SI").putString("fav3", "").commit();
        OracionesGuardadasActivity a = abrir(OracionesGuardadasActivity.class, null);
        esperar(750);
        RecyclerView rv = a.findViewById(R.id.rvOracionesGuardadas);
        assertEquals(ordenados(1, 6), titulos(rv).toString());
        assertEquals(View.GONE, a.findViewById(R.id.tvSinFavoritos).getVisibility());

        // "Acto de Contrición" (6) sorts before "Ave María" (1).
        rv.getChildAt(0).performClick();
        assertEquals("6", siguiente(a).getStringExtra("idOracion"));
    }

    @Test
    public void sinFavoritosLoDice() {
        // The only key is empty, so the saved list has no rows and the placeholder text shows
        // instead.
        prefs("guardados").edit().putString("fav2", "").commit();
        OracionesGuardadasActivity a = abrir(OracionesGuardadasActivity.class, null);
        esperar(750);
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvSinFavoritos).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.rvOracionesGuardadas).getVisibility());
    }

    /** Every fourth tap in either list shows the interstitial, unless premium. */
    private void cadaCuartoToque(Class<? extends Activity> clase, int lista, boolean premium) {
        // Marks prayer 0 as saved so that the saved list has a row to tap.
        prefs("guardados").edit().putString("fav0", "SI").commit();
        prefs("settings").edit().putBoolean("premium", premium).commit();
        Activity a = abrir(clase, null);
        esperar(750);
        RecyclerView rv = a.findViewById(lista);
        titulos(rv);
        for (int toque = 1; toque <= 4; toque++) {
            // Checked before every tap, so no dialog may appear on taps one to three.
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            rv.getChildAt(0).performClick();
            // Each tap advances 10 ms so the click's posted work runs before the next check.
            esperar(10);
        }
        AlertDialog anuncio = ShadowAlertDialog.getLatestAlertDialog();
        if (premium) {
            assertNull(anuncio);
            // Premium taps are still counted: after four taps the counter reads 4 and is not
            // reset.
            assertEquals(4, prefs("settings").getInt("clics", 0));
        } else {
            assertTrue(anuncio.isShowing());
            // When the dialog shows, the counter is back at 0; the default of -1 would expose a
            // missing key.
            assertEquals(0, prefs("settings").getInt("clics", -1));
        }
    }

    @Test
    public void listaMuestraElIntersticialCadaCuatroToques() {
        cadaCuartoToque(OracionesActivity.class, R.id.rvOraciones, false);
    }

    @Test
    public void guardadasMuestraElIntersticialCadaCuatroToques() {
        cadaCuartoToque(OracionesGuardadasActivity.class, R.id.rvOracionesGuardadas, false);
    }

    @Test
    public void premiumNuncaVeElIntersticialEnLasListas() {
        cadaCuartoToque(OracionesActivity.class, R.id.rvOraciones, true);
    }

    @Test
    public void elMenuDeCadaListaOcultaSuPropiaOpcion() {
        OracionesActivity lista = abrir(OracionesActivity.class, null);
        lista.findViewById(R.id.Menu).performClick();
        // The menu is opened with the intent the list started, so that intent's extras decide
        // which option the menu hides.
        MenuActivity menu = abrir(MenuActivity.class, siguiente(lista));
        assertEquals(View.GONE, menu.findViewById(R.id.OpcionLista).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.OpcionGuardadas).getVisibility());

        OracionesGuardadasActivity guardadas = abrir(OracionesGuardadasActivity.class, null);
        guardadas.findViewById(R.id.Menu).performClick();
        menu = abrir(MenuActivity.class, siguiente(guardadas));
        assertEquals(View.GONE, menu.findViewById(R.id.OpcionGuardadas).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.OpcionLista).getVisibility());
    }
}
