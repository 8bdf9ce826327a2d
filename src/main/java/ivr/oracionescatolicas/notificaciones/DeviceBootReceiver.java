/*
 * Re-arms the daily notification alarm after the device boots or restarts. It reacts to four
 * boot-style actions and reads the on/off flag plus the stored hour and minute from the "settings"
 * preferences. It then cancels whatever alarm the matching PendingIntent holds and schedules a new
 * one for the next occurrence of that time, which fires AlarmReceiver. The scheduling mirrors
 * Notificacion.reprogramarNotificacion, which is also what enables this receiver.
 */
package ivr.oracionescatolicas.notificaciones;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.util.Calendar;

public class DeviceBootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Las siguientes acciones son necesarias para reiniciar la notificación programada después de que el dispositivo sea reiniciado o apagado
        if (intent.getAction().equals("android.intent.action.REBOOT") || intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED) ||
                intent.getAction().equals("android.intent.action.QUICKBOOT_POWERON") || intent.getAction().equals("com.htc.intent.action.QUICKBOOT_POWERON")) {

            SharedPreferences settings = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
            // Notifications count as enabled when the key was never written.
            boolean estadoNotif = settings.getBoolean("notificaciones", true);
            if (estadoNotif) {
                Log.d("LogNotif", "Las notificaciones están activadas");
                Log.d("LogNotif", "Dispositivo apagado o reiniciado, programando notificación de nuevo...");

                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                Intent notification = new Intent(context.getApplicationContext(), AlarmReceiver.class);
                PendingIntent sender;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // Request code 100 and the AlarmReceiver component match the PendingIntent
                    // built in Notificacion, so this one refers to the same alarm. Android 12
                    // requires an explicit mutability flag, hence FLAG_IMMUTABLE there.
                    sender = PendingIntent.getBroadcast(context.getApplicationContext(), 100, notification, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                } else {
                    sender = PendingIntent.getBroadcast(context.getApplicationContext(), 100, notification, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                notification.setData(Uri.parse("custom://" + System.currentTimeMillis()));
                // Removes any alarm held by this PendingIntent before it is set again.
                alarmManager.cancel(sender);

                // Actualiza nuevamente el horario en que se lanzará la notificación
                int hour = settings.getInt("horaNotificacion", 9);
                int minute = settings.getInt("minutoNotificacion", 0);
                Calendar wakeUp = Calendar.getInstance();
                Calendar now = Calendar.getInstance();
                wakeUp.setTimeInMillis(System.currentTimeMillis());
                wakeUp.set(Calendar.HOUR_OF_DAY, hour);
                wakeUp.set(Calendar.MINUTE, minute);
                wakeUp.set(Calendar.SECOND, 0);
                wakeUp.set(Calendar.MILLISECOND, 0);
                // Example: at 10:30 with 9:00 stored, today's 9:00 is already past, so the alarm
                // moves to 9:00 tomorrow; at 8:00 it stays today.
                if (now.after(wakeUp)) {
                    wakeUp.add(Calendar.DATE, 1);
                }

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    // setAlarmClock fires at the exact time even in Doze from Android 6; older
                    // versions use setExact with RTC_WAKEUP so the device wakes up.
                    alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(wakeUp.getTimeInMillis(), sender), sender);
                }else {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, wakeUp.getTimeInMillis(), sender);
                }
                // Minutes are printed unpadded, so 9:05 is logged as 9:5.
                Log.d("LogNotif", "Notificacion programada para las " + hour + ":" + minute);
            }else
                Log.d("LogNotif", "Las notificaciones están desactivadas");
        }
    }
}
