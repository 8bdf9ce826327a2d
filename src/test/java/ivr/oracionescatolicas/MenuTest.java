/*
 * Tests of the menu screen: the icon of each option, and that tapping an option finishes the menu
 * and, 100 ms later, starts the matching screen, link or mail chooser. The share option renders a
 * card to a JPEG in the external cache and offers it through the file provider, disabling itself
 * while it works. The opcion helper opens a fresh menu for each option, so each started intent is
 * read from its own activity.
 */
package ivr.oracionescatolicas;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import ivr.oracionescatolicas.recomendadas.AppsRecomendadasActivity;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

/** The menu and each of its options. */
public class MenuTest extends PruebaBase {

    /** Taps an option of a new menu: the menu closes and 100 ms later starts the option's intent. */
    private Intent opcion(int id) {
        MenuActivity menu = abrir(MenuActivity.class, null);
        menu.findViewById(id).performClick();
        // Finishing is checked before the clock moves, which shows the menu closes at once and the
        // intent only comes later.
        assertTrue(menu.isFinishing());
        esperar(100);
        // The started intent is read only after the delay has passed.
        return siguiente(menu);
    }

    @Test
    public void muestraFreemiumYCadaOpcionAbreSuPantalla() {
        MenuActivity menu = abrir(MenuActivity.class, null);
        assertEquals("Freemium", ((TextView) menu.findViewById(R.id.tvPremium)).getText().toString());
        // Parallel arrays: the icon at index i belongs to the option at index i, so a new option
        // must be added to both arrays at the same position.
        int[] opciones = {R.id.ivOpcionGuardadas, R.id.ivOpcionLista, R.id.ivOpcionPremium, R.id.ivOpcionCompartir, R.id.ivOpcionCalificar,
                R.id.ivOpcionRecomendadas, R.id.ivOpcionSugerencia, R.id.ivOpcionProblema, R.id.ivOpcionPolitica, R.id.ivOpcionAjustes};
        int[] iconos = {R.drawable.ico_guardadas, R.drawable.ico_lista, R.drawable.ico_premium, R.drawable.ico_compartir, R.drawable.ico_calificar,
                R.drawable.ico_recomendados, R.drawable.ico_sugerencias, R.drawable.ico_problemas, R.drawable.ico_politica, R.drawable.ico_ajustes};
        // imagen returns the resource id the drawable was created from, so this compares
        // resources, not pixels.
        for (int i = 0; i < opciones.length; i++) assertEquals(iconos[i], imagen(menu.findViewById(opciones[i])));
        assertEquals(OracionesGuardadasActivity.class.getName(), opcion(R.id.OpcionGuardadas).getComponent().getClassName());
        assertEquals(OracionesActivity.class.getName(), opcion(R.id.OpcionLista).getComponent().getClassName());
        assertEquals(AjustesActivity.class.getName(), opcion(R.id.OpcionAjustes).getComponent().getClassName());
        assertEquals(AppsRecomendadasActivity.class.getName(), opcion(R.id.OpcionRecomendadas).getComponent().getClassName());
    }

    @Test
    public void calificarYPoliticaAbrenSusEnlaces() {
        Intent calificar = opcion(R.id.OpcionCalificar);
        assertEquals(Intent.ACTION_VIEW, calificar.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.IVR.oracionescatolicas", calificar.getDataString());
        assertEquals("https://politica.example/oraciones-católicas", opcion(R.id.OpcionPolitica).getData().toString());
    }

    @Test
    public void sugerenciaYProblemaAbrenElCorreo() {
        Intent sugerencia = opcion(R.id.OpcionSugerencia);
        // The mail intent is wrapped in a chooser and is read back from its EXTRA_INTENT extra.
        assertEquals(Intent.ACTION_CHOOSER, sugerencia.getAction());
        Intent correo = sugerencia.getParcelableExtra(Intent.EXTRA_INTENT);
        // The message/rfc822 type is the MIME type of an email message.
        assertEquals("message/rfc822", correo.getType());
        assertEquals("contacto@desarrollador.example", correo.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Sugerencia para Oraciones Católicas", correo.getStringExtra(Intent.EXTRA_SUBJECT));
        correo = opcion(R.id.OpcionProblema).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Reporte de error en Oraciones Católicas", correo.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void compartirAppGuardaLaImagenDeLaTarjetaYAbreElSelector() throws Exception {
        MenuActivity menu = abrir(MenuActivity.class, null);
        menu.findViewById(R.id.OpcionCompartir).performClick();
        // The option is disabled straight after the tap while the image is produced, and it is
        // enabled again once the chooser has started.
        assertFalse(menu.findViewById(R.id.OpcionCompartir).isEnabled());
        esperar(500);
        Intent selector = siguiente(menu);
        assertEquals(Intent.ACTION_CHOOSER, selector.getAction());
        Intent envio = selector.getParcelableExtra(Intent.EXTRA_INTENT);
        // The stream must be a content Uri under the app's file provider authority.
        assertEquals("com.IVR.oracionescatolicas.provider", ((android.net.Uri) envio.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
        byte[] jpeg = Files.readAllBytes(new File(app.getExternalCacheDir(), "screenshot.jpg").toPath());
        // The bytes FF D8 at the start are the JPEG start-of-image marker.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        assertTrue(menu.findViewById(R.id.OpcionCompartir).isEnabled());
    }

    @Test
    public void cerrarYLaTeclaAtrasCierranElMenu() {
        MenuActivity menu = abrir(MenuActivity.class, null);
        menu.findViewById(R.id.Cerrar).performClick();
        assertTrue(menu.isFinishing());
        menu = abrir(MenuActivity.class, null);
        // Calls onKeyDown directly with a Back key press instead of dispatching the key through
        // the window.
        menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(menu.isFinishing());
    }
}
