/*
 * Robolectric tests drive the settings screen through its switches and dialogs, then check the
 * stored "settings" preferences, each screen's background colour and the scheduled alarm. State
 * goes through helpers inherited from PruebaBase such as abrir, prefs, fondo, esperar and alarma,
 * so each test stores preferences before opening a screen and reads them back afterwards.
 */
package ivr.oracionescatolicas;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.switchmaterial.SwitchMaterial;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** The settings screen. */
public class AjustesTest extends PruebaBase {

    @Test
    public void modoOscuroSeGuardaYColoreaEstaYLasDemasPantallasAlVolver() {
        // The list is set up first and only paused and stopped, not destroyed, so resuming it
        // later checks that an existing screen recolours when it comes back.
        ActivityController<OracionesActivity> lista = Robolectric.buildActivity(OracionesActivity.class).setup();
        assertEquals(Color.parseColor("#FAFAFA"), fondo(lista.get().findViewById(R.id.Fondo)));
        lista.pause().stop();

        AjustesActivity ajustes = abrir(AjustesActivity.class, null);
        ((SwitchMaterial) ajustes.findViewById(R.id.swModoOscuro)).setChecked(true);
        // Switching dark mode on stores "oscuro" under "tema" and recolours the settings screen at
        // once, without reopening it.
        assertEquals("oscuro", prefs("settings").getString("tema", ""));
        assertEquals(Color.parseColor("#2C3037"), fondo(ajustes.findViewById(R.id.Fondo)));

        lista.restart().start().resume();
        assertEquals(Color.parseColor("#2C3037"), fondo(lista.get().findViewById(R.id.Fondo)));

        ((SwitchMaterial) ajustes.findViewById(R.id.swModoOscuro)).setChecked(false);
        assertEquals("claro", prefs("settings").getString("tema", ""));
        assertEquals(Color.parseColor("#FAFAFA"), fondo(ajustes.findViewById(R.id.Fondo)));
    }

    @Test
    public void cadaPantallaAbreConElTemaOscuro() {
        // The theme is stored before any screen is opened, so every screen starts in dark mode.
        prefs("settings").edit().putString("tema", "oscuro").commit();
        Activity[] pantallas = {abrir(SplashActivity.class, null), abrir(MainActivity.class, null),
                abrir(OracionActivity.class, oracion(4)), abrir(OracionesActivity.class, null),
                abrir(OracionesGuardadasActivity.class, null), abrir(AjustesActivity.class, null)};
        for (Activity a : pantallas)
            assertEquals(a.getClass().getSimpleName(), Color.parseColor("#2C3037"), fondo(a.findViewById(R.id.Fondo)));
        // MenuActivity is the exception: under the dark theme its background is #294157, not
        // #2C3037.
        assertEquals(Color.parseColor("#294157"), fondo(abrir(MenuActivity.class, null).findViewById(R.id.Fondo)));
    }

    @Test
    public void notificacionesPidenPermisoYApagadasOcultanLaHora() {
        AjustesActivity ajustes = abrir(AjustesActivity.class, null);
        SwitchMaterial sw = ajustes.findViewById(R.id.swNotificaciones);
        assertFalse(sw.isChecked());
        assertEquals(View.GONE, ajustes.findViewById(R.id.ModificarHora).getVisibility());
        sw.setChecked(true);
        // Turning the switch on without the permission asks for POST_NOTIFICATIONS with request
        // code 80.
        assertEquals(80, shadowOf(ajustes).getLastRequestedPermission().requestCode);

        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // A screen opened after the grant shows the switch on and the time row visible.
        ajustes = abrir(AjustesActivity.class, null);
        sw = ajustes.findViewById(R.id.swNotificaciones);
        assertTrue(sw.isChecked());
        assertEquals(View.VISIBLE, ajustes.findViewById(R.id.ModificarHora).getVisibility());
        sw.setChecked(false);
        // The default of true proves that switching off writes false rather than leaving the key
        // unset.
        assertFalse(prefs("settings").getBoolean("notificaciones", true));
        assertEquals(View.GONE, ajustes.findViewById(R.id.ModificarHora).getVisibility());

        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        sw.setChecked(true);
        ajustes.onRequestPermissionsResult(80, new String[0], new int[0]); // the request was dismissed
        // Empty permission and result arrays count as not granted, so the switch turns itself back
        // off and the time row hides again.
        assertFalse(sw.isChecked());
        assertEquals(View.GONE, ajustes.findViewById(R.id.ModificarHora).getVisibility());
    }

    /**
     * Saves 9 as the hour and primeruso "NO", opens the time picker, sets the time and accepts it,
     * checks that the confirmation shows the time zero-padded (7 and 5 give "07:05"), then presses
     * the given confirmation button.
     */
    private AjustesActivity elegirHora(int hora, int minuto, int boton) {
        prefs("settings").edit().putString("primeruso", "NO").putInt("horaNotificacion", 9).commit();
        AjustesActivity ajustes = abrir(AjustesActivity.class, null);
        ajustes.findViewById(R.id.ModificarHora).performClick();
        TimePickerDialog reloj = (TimePickerDialog) ShadowDialog.getLatestDialog();
        reloj.updateTime(hora, minuto);
        reloj.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar(10);
        AlertDialog confirmar = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(confirmar).getMessage().toString().contains(String.format("%02d:%02d", hora, minuto)));
        confirmar.getButton(boton).performClick();
        esperar(10);
        return ajustes;
    }

    @Test
    public void laHoraConfirmadaProgramaLaAlarmaYSeGuarda() {
        AjustesActivity ajustes = elegirHora(23, 59, DialogInterface.BUTTON_POSITIVE);
        assertEquals(23, prefs("settings").getInt("horaNotificacion", 0));
        assertEquals(59, prefs("settings").getInt("minutoNotificacion", 0));
        Calendar hoy = Calendar.getInstance();
        // Calendar reads the trigger time in the default time zone, so the alarm is expected at
        // 23:59 local time.
        hoy.setTimeInMillis(alarma().triggerAtTime);
        assertEquals(23, hoy.get(Calendar.HOUR_OF_DAY));
        assertEquals(59, hoy.get(Calendar.MINUTE));
        assertEquals("23:59", ((TextView) ajustes.findViewById(R.id.tvHoraNotif)).getText().toString());
    }

    @Test
    public void laHoraRechazadaVuelveALaGuardada() {
        AjustesActivity ajustes = elegirHora(7, 5, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("09:00", ((TextView) ajustes.findViewById(R.id.tvHoraNotif)).getText().toString());
        assertEquals(9, prefs("settings").getInt("horaNotificacion", 0));
        assertNull(alarma());
    }
}
