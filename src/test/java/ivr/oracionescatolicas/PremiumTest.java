/*
 * Tests of the one-time premium purchase from the menu and at Home. A purchase flow with no
 * recorded purchase leaves "premium" false. A recorded purchase sets the flag, hides the premium
 * option and relabels the status, after which Home adds no banner. A "compra" flag found at start
 * makes Home switch to premium and announce it in a toast.
 */
package ivr.oracionescatolicas;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The one-time premium purchase. */
public class PremiumTest extends PruebaBase {

    private MenuActivity menu() {
        MenuActivity menu = abrir(MenuActivity.class, null);
        // The option answers once billing has listed the product.
        assertTrue(menu.findViewById(R.id.OpcionPremium).hasOnClickListeners());
        return menu;
    }

    @Test
    public void laCompraSinPagarDejaLaAppEnFreemium() {
        MenuActivity menu = menu();
        menu.findViewById(R.id.OpcionPremium).performClick();
        // No purchase is recorded, so the flow ends without one and nothing changes.
        esperar(10);
        assertFalse(prefs("settings").getBoolean("premium", true));
        assertEquals("Freemium", ((TextView) menu.findViewById(R.id.tvPremium)).getText().toString());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.OpcionPremium).getVisibility());
    }

    @Test
    public void unaCompraPagadaSeReconoceYQuitaLaOpcionYLosAnuncios() throws Exception {
        MenuActivity menu = menu();
        // Recording the purchase before the tap makes the purchase flow return it as paid.
        BillingClient.recordPurchase(MenuActivity.PRODUCT_ID);
        menu.findViewById(R.id.OpcionPremium).performClick();
        // The purchase is acknowledged off the main thread, so the test polls until the option is
        // hidden.
        hasta(() -> menu.findViewById(R.id.OpcionPremium).getVisibility() == View.GONE);
        assertTrue(prefs("settings").getBoolean("premium", false));
        assertEquals("Premium", ((TextView) menu.findViewById(R.id.tvPremium)).getText().toString());

        MainActivity home = abrir(MainActivity.class, null);
        FrameLayout banner = home.findViewById(R.id.ContenedorAdView);
        assertEquals(View.GONE, banner.getVisibility());
        // No ad view is added to the container at all; it is not merely hidden.
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void unaCompraEncontradaAlInicioSeVuelvePremiumEnHome() {
        prefs("settings").edit().putBoolean("compra", true).commit();
        MainActivity home = abrir(MainActivity.class, null);
        assertTrue(prefs("settings").getBoolean("premium", false));
        assertEquals("Publicidad eliminada", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((FrameLayout) home.findViewById(R.id.ContenedorAdView)).getChildCount());
    }
}
