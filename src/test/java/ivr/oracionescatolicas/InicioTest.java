/*
 * Tests of the splash screen: it sets or clears the stored purchase flags from what the billing
 * client reports as owned, then starts Home and finishes itself two seconds after opening.
 */
package ivr.oracionescatolicas;

import static org.junit.Assert.*;

import android.widget.TextView;

import com.android.billingclient.api.BillingClient;

import org.junit.Test;

/** The launcher screen, the owned-purchases check and the way to Home. */
public class InicioTest extends PruebaBase {

    @Test
    public void muestraTitulosPreguntaComprasYAbreHomeALosDosSegundos() {
        // Both flags start true so the test can see the splash clear them when no purchase is
        // recorded.
        prefs("settings").edit().putBoolean("compra", true).putBoolean("premium", true).commit();
        SplashActivity splash = abrir(SplashActivity.class, null);
        assertEquals("ORACIONES", ((TextView) splash.findViewById(R.id.tvTitulo1)).getText().toString());

        // At 1.9 s of looper time the purchase check has run but Home is not started yet; the next
        // 100 ms crosses the two-second mark.
        esperar(1900);
        assertNull(siguiente(splash));
        // The store owns nothing: both flags are cleared.
        assertFalse(prefs("settings").getBoolean("compra", true));
        assertFalse(prefs("settings").getBoolean("premium", true));

        esperar(100);
        assertEquals(MainActivity.class.getName(), siguiente(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void unaCompraDelPremiumQuedaAnotadaComoCompra() {
        // The purchase is recorded before opening so that the check finds it.
        BillingClient.recordPurchase(SplashActivity.PRODUCT_ID);
        abrir(SplashActivity.class, null);
        esperar(100);
        assertTrue(prefs("settings").getBoolean("compra", false));
        assertFalse(prefs("settings").getBoolean("premium", false));
    }
}
