/*
 * Tests of the daily prayer notification. MainActivity schedules an alarm for AlarmReceiver at the
 * stored hour and minute, or at 9:00 on first use, moving it to tomorrow once the time has passed,
 * and it enables the boot receiver. The alarm receiver, and on older Android the notification
 * service, post the recommended prayer with today's date in Spanish and schedule the next day. The
 * boot receiver reschedules after the listed boot actions. All of this is gated by
 * "notificaciones" in "settings".
 */
package ivr.oracionescatolicas.notificaciones;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.material.R;

import ivr.oracionescatolicas.MainActivity;
import ivr.oracionescatolicas.PruebaBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.List;

/** Scheduling the daily notification, posting it, and rescheduling after boot. */
public class NotificacionesTest extends PruebaBase {

    /** The next alarm: AlarmReceiver's, at that hour and minute, the given number of days from today. */
    private void alarmaA(int hora, int minuto, int dias) {
        // Reads the earliest alarm held by the shadow alarm manager.
        ShadowAlarmManager.ScheduledAlarm alarma = alarma();
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarma.operation).getSavedIntent().getComponent().getClassName());
        // The expected time is today plus dias, with seconds and milliseconds zeroed; for example
        // hora 23, minuto 59 and dias 0 give today at 23:59:00.000.
        Calendar esperada = Calendar.getInstance();
        esperada.add(Calendar.DATE, dias);
        esperada.set(Calendar.HOUR_OF_DAY, hora);
        esperada.set(Calendar.MINUTE, minuto);
        esperada.set(Calendar.SECOND, 0);
        esperada.set(Calendar.MILLISECOND, 0);
        // Both sides are compared as Date.toString text, which has one-second precision.
        assertEquals(esperada.getTime().toString(), new java.util.Date(alarma.triggerAtTime).toString());
    }

    private void guardarHora(int hora, int minuto, boolean activas) {
        // With "primeruso" set to "NO", the activity schedules the stored time instead of the
        // first-use 9:00.
        prefs("settings").edit().putString("primeruso", "NO").putInt("horaNotificacion", hora)
                .putInt("minutoNotificacion", minuto).putBoolean("notificaciones", activas).commit();
    }

    private boolean receptorDeArranqueActivo() {
        return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, DeviceBootReceiver.class))
                == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
    }

    private List<Notification> notificaciones() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void elPrimerArranqueProgramaLas9YActivaElReceptorDeArranque() {
        assertFalse(receptorDeArranqueActivo());
        Robolectric.buildActivity(MainActivity.class).setup();
        // Whether 9:00 has passed depends on the real clock, so the expected day is either today
        // or tomorrow.
        boolean pasadas = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 9;
        alarmaA(9, 0, pasadas ? 1 : 0);
        assertEquals("SI", prefs("settings").getString("primeruso", ""));
        assertTrue(prefs("settings").getBoolean("notificaciones", false));
        assertTrue(receptorDeArranqueActivo());
    }

    @Test
    public void despuesReprogramaALaHoraGuardadaYSiYaPasoVaAManana() {
        guardarHora(0, 0, true);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Midnight is always already past, so the alarm moves to tomorrow; 23:59 is expected later
        // today.
        alarmaA(0, 0, 1);
        guardarHora(23, 59, true);
        Robolectric.buildActivity(MainActivity.class).setup();
        alarmaA(23, 59, 0);
    }

    @Test
    public void conLasNotificacionesApagadasNadaSeProgramaNiSePublica() {
        guardarHora(8, 0, false);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(alarma());
        // With notifications off, neither a boot event nor an alarm schedules or posts anything.
        new DeviceBootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(alarma());
        new AlarmReceiver().onReceive(app, new Intent());
        assertNull(alarma());
        assertTrue(notificaciones().isEmpty());
    }

    @Test
    public void negarElPermisoApagaLasNotificaciones() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        home.onRequestPermissionsResult(80, new String[]{Manifest.permission.POST_NOTIFICATIONS},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(prefs("settings").getBoolean("notificaciones", true));
        // After a denial, the request count reaches 1 and the flag that asks for the permission
        // again is cleared.
        assertEquals(1, prefs("settings").getInt("permisosSolicitados", 0));
        // R here is the material library's R, which is where the Snackbar text id comes from.
        assertTrue(snackbar(home, R.id.snackbar_text).getText().toString().startsWith("Para volver a activar las notificaciones"));
        assertFalse(prefs("settings").getBoolean("solicitarPermisos", true));
    }

    private void publicadaHoy() {
        // The service's own foreground notification has no title.
        Notification n = notificaciones().stream()
                .filter(x -> "Oración recomendada".equals(x.extras.getString(Notification.EXTRA_TITLE))).findFirst().get();
        Calendar hoy = Calendar.getInstance();
        String texto = n.extras.getString(Notification.EXTRA_TEXT);
        // Builds the expected ending; for example, day 5 with month index 2 gives " 5 de Marzo del
        // " followed by the year.
        assertTrue(texto, texto.startsWith("de hoy ") && texto.endsWith(" " + hoy.get(Calendar.DAY_OF_MONTH) + " de "
                + new String[]{"Enero", "Febrero", "Marzo", "Abril", "Mayo", "Junio", "Julio", "Agosto", "Septiembre",
                "Octubre", "Noviembre", "Diciembre"}[hoy.get(Calendar.MONTH)] + " del " + hoy.get(Calendar.YEAR)));
    }

    @Test
    public void laAlarmaPublicaLaOracionRecomendadaYProgramaElDiaSiguiente() {
        guardarHora(0, 0, true);
        // The receiver is called directly with an empty intent, and it posts and reschedules in
        // the same call.
        new AlarmReceiver().onReceive(app, new Intent());
        publicadaHoy();
        alarmaA(0, 0, 1);
        assertTrue(receptorDeArranqueActivo());
    }

    @Test
    public void porDebajoDeAndroid12ElServicioPublicaYReprograma() {
        guardarHora(0, 0, true);
        NotificationService servicio = Robolectric.buildService(NotificationService.class).create().get();
        // Creating the service puts it in the foreground with its own notification before any work
        // is done.
        assertNotNull(shadowOf(servicio).getLastForegroundNotification());
        // onHandleIntent is called directly, so the work runs on the test thread.
        servicio.onHandleIntent(new Intent());
        publicadaHoy();
        alarmaA(0, 0, 1);
    }

    @Test
    public void alArrancarElDispositivoReprogramaALaHoraGuardada() {
        guardarHora(23, 59, true);
        // An unrelated action schedules nothing, while each of the four boot actions that follow
        // schedules the stored time.
        new DeviceBootReceiver().onReceive(app, new Intent("android.intent.action.PACKAGE_ADDED"));
        assertNull(alarma());
        for (String accion : new String[]{Intent.ACTION_BOOT_COMPLETED, "android.intent.action.REBOOT",
                "android.intent.action.QUICKBOOT_POWERON", "com.htc.intent.action.QUICKBOOT_POWERON"}) {
            new DeviceBootReceiver().onReceive(app, new Intent(accion));
            // Each pass reads the alarm again and expects 23:59 today.
            alarmaA(23, 59, 0);
        }
    }
}
