/*
 * Tests of the prayer screen opened with an "idOracion" extra. It shows the title and text from
 * the prayer table on screen and again on a capture card used for the shared image. It toggles the
 * saved flag, copies the prayer on a long press, and shares a JPEG of the card. Premium hides the
 * app logo on that card. Each test advances 500 ms after opening so the screen's loading work
 * finishes.
 */
package ivr.oracionescatolicas;

import static org.junit.Assert.*;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Layout;
import android.view.View;
import android.widget.TextView;

import ivr.oracionescatolicas.strings.ListaOraciones;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The prayer screen. */
public class OracionTest extends PruebaBase {

    private OracionActivity abrirOracion(int id) {
        // The id is passed as a string extra, the same way the lists pass it.
        OracionActivity o = abrir(OracionActivity.class, oracion(id));
        esperar(500);
        return o;
    }

    @Test
    public void muestraLaOracionDeSuIdTambienEnLaTarjetaDeCaptura() {
        OracionActivity o = abrirOracion(3);
        assertEquals(ListaOraciones.listaOraciones[3][0], texto(o, R.id.tvTituloOracion));
        assertEquals(ListaOraciones.listaOraciones[3][1], texto(o, R.id.tvOracion));
        // The capture card holds the same text as the visible prayer because the shared image is
        // drawn from that card.
        assertEquals(ListaOraciones.listaOraciones[3][1], texto(o, R.id.tvOracionCaptura));
        assertEquals(View.GONE, o.findViewById(R.id.progressBar1).getVisibility());
        assertEquals(View.VISIBLE, o.findViewById(R.id.LogoCaptura).getVisibility());
    }

    @Test
    public void favoritoSeAlternaYPulsacionLargaCopia() {
        OracionActivity o = abrirOracion(5);
        o.findViewById(R.id.ivFavorito).performClick();
        // Saving writes "SI" under "fav" plus the id. Unsaving writes an empty string rather than
        // removing the key, and the saved list treats an empty value as unsaved.
        assertEquals("SI", prefs("guardados").getString("fav5", ""));
        assertEquals(R.drawable.ico_favorito_1, imagen(o.findViewById(R.id.ivFavorito)));
        // The Snackbar shown after saving has an action that opens the saved list.
        snackbar(o, com.google.android.material.R.id.snackbar_action).performClick();
        assertEquals(OracionesGuardadasActivity.class.getName(), siguiente(o).getComponent().getClassName());
        o.findViewById(R.id.ivFavorito).performClick();
        assertEquals("", prefs("guardados").getString("fav5", "SI"));

        o.findViewById(R.id.cvOracion).performLongClick();
        ClipboardManager portapapeles = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the title, a newline, then the prayer text.
        assertEquals(ListaOraciones.listaOraciones[5][0] + "\n" + ListaOraciones.listaOraciones[5][1],
                portapapeles.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Oración copiada al portapapeles", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void compartirGuardaUnJpegDeLaTarjetaYAbreElSelector() throws Exception {
        OracionActivity o = abrirOracion(1);
        o.findViewById(R.id.ivCompartir).performClick();
        esperar(500);
        Intent selector = siguiente(o);
        assertEquals(Intent.ACTION_CHOOSER, selector.getAction());
        Intent envio = selector.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = envio.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.IVR.oracionescatolicas.provider", uri.getAuthority());
        assertTrue(envio.getStringExtra(Intent.EXTRA_TEXT).contains(ListaOraciones.listaOraciones[1][0]));
        // The image is written to the activity's external cache dir and read back here to check
        // the JPEG marker.
        byte[] jpeg = Files.readAllBytes(new File(o.getExternalCacheDir(), "horoscopo.jpg").toPath());
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        // The share card is set back to GONE once the image has been captured.
        assertEquals(View.GONE, o.findViewById(R.id.tarjetaCompartir).getVisibility());
    }

    @Test
    public void anuncioMenuYVolver() {
        OracionActivity o = abrirOracion(0);
        o.findViewById(R.id.cvPublicidad).performClick();
        Intent i = siguiente(o);
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("https://anuncio.example/promo", i.getDataString());
        o.findViewById(R.id.Menu).performClick();
        assertEquals(MenuActivity.class.getName(), siguiente(o).getComponent().getClassName());
        o.findViewById(R.id.Volver).performClick();
        assertTrue(o.isFinishing());
    }

    @Test
    public void premiumQuitaElLogoDeLaCaptura() {
        prefs("settings").edit().putBoolean("premium", true).commit();
        OracionActivity o = abrirOracion(2);
        assertEquals(View.GONE, o.findViewById(R.id.LogoCaptura).getVisibility());
        // The extra 100 ms lets the posted relayout of the name run before its alignment is read.
        esperar(100);
        // The name already laid out at the left is laid out again, centred, in the shared image.
        assertEquals(Layout.Alignment.ALIGN_CENTER, ((TextView) o.findViewById(R.id.tvLogoCaptura)).getLayout().getAlignment());
    }
}
