/*
 * Robolectric tests of the ads. Each screen with a banner container gets an AdView that becomes
 * visible after loading. Home counts taps in the "clics" preference and shows a dialog on the
 * third tap, and the premium flag suppresses both the banner and the dialog.
 */
package ivr.oracionescatolicas;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Banners and the interstitial for users without premium. */
public class AnunciosTest extends PruebaBase {

    @Test
    public void cadaPantallaConBannerLoMuestraAlCargarse() {
        Activity[] pantallas = {abrir(MainActivity.class, null), abrir(OracionesActivity.class, null),
                abrir(OracionesGuardadasActivity.class, null), abrir(OracionActivity.class, oracion(0))};
        for (Activity a : pantallas) {
            FrameLayout contenedor = a.findViewById(R.id.ContenedorAdView);
            // The AdView is already the container's first child right after setup; the container
            // is checked as visible only after the 10 ms wait.
            assertTrue(contenedor.getChildAt(0) instanceof AdView);
        }
        esperar(10);
        for (Activity a : pantallas)
            assertEquals(View.VISIBLE, a.findViewById(R.id.ContenedorAdView).getVisibility());
    }

    /** Three counted taps on Home: the third shows the interstitial unless premium. */
    private MainActivity tresToques(boolean premium) {
        prefs("settings").edit().putBoolean("premium", premium).commit();
        MainActivity home = abrir(MainActivity.class, null);
        // Waits the 750 ms that Home needs to load its prayer before the taps start.
        esperar(750);
        for (int toque = 1; toque <= 3; toque++) {
            // Checked before every tap, so no dialog may appear after the first or second tap.
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            home.findViewById(toque == 1 ? R.id.tvVerMas : toque == 2 ? R.id.cvRecomendado1 : R.id.cvOracionDelDia).performClick();
        }
        return home;
    }

    @Test
    public void homeMuestraElIntersticialCadaTresToques() {
        tresToques(false);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // After the interstitial the tap counter is reset to 0; with premium it reaches 3 and no
        // banner is added.
        assertEquals(0, prefs("settings").getInt("clics", -1));
    }

    @Test
    public void premiumNoCargaBannerNiIntersticial() {
        MainActivity home = tresToques(true);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(3, prefs("settings").getInt("clics", 0));
        assertEquals(0, ((FrameLayout) home.findViewById(R.id.ContenedorAdView)).getChildCount());
    }
}
