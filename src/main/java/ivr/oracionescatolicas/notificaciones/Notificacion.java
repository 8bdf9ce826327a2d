/*
 * Builds and posts the daily prayer-reminder notification, then schedules the next one.
 * createNotification registers a channel named after the app. When the "notificaciones" preference
 * is on, it posts a notification that opens SplashActivity, with today's date written in Spanish,
 * and stores "primeruso" as "NO"; posted or not, it then calls reprogramarNotificacion. That
 * method reads the stored hour and minute, cancels and resets the AlarmReceiver alarm for the next
 * occurrence of that time, and enables DeviceBootReceiver so the alarm is rebuilt after a reboot.
 * Everything in createNotification sits inside the Android 8 branch, where notification channels
 * exist.
 */
package ivr.oracionescatolicas.notificaciones;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import ivr.oracionescatolicas.R;
import ivr.oracionescatolicas.SplashActivity;

import java.util.Calendar;
import java.util.Random;

public class Notificacion {
    private static final String LOG_TAG = "LogNotif";

    public static void createNotification(Context context, Intent intent) {
        // The app name serves as both channel id and channel name; the builder and the second
        // channel below use the same id, so all of them refer to one channel.
        String id = context.getString(R.string.app_name);
        String name = id;
        Log.d(LOG_TAG, "Creando notificación...");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // IMPORTANCE_HIGH lets the notification show as a heads-up banner.
            NotificationChannel mChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
            mChannel.enableVibration(true);
            mChannel.enableLights(true);
            mChannel.setShowBadge(true);
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(mChannel);

            SharedPreferences preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
            // Defaults to enabled when the key was never saved.
            boolean estadoNotif = preferences.getBoolean("notificaciones", true);
            if (estadoNotif) {
                Log.d(LOG_TAG, "Las notificaciones están activadas");
                // Se lanza la notificacion
                NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                Intent to = new Intent(context, SplashActivity.class);
                PendingIntent pendingIntent;
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across
                // notifications; Android 12 requires FLAG_IMMUTABLE or FLAG_MUTABLE.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // Versiones de Android 12 en adelante
                    pendingIntent = PendingIntent.getActivity(context, 0, to, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                }else {
                    // Versiones de Android 11 hacia atrás
                    pendingIntent = PendingIntent.getActivity(context, 0, to, PendingIntent.FLAG_UPDATE_CURRENT);
                }

                Calendar hoy = Calendar.getInstance();
                int diaMes = hoy.get(Calendar.DAY_OF_MONTH);
                // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, which the chain below maps
                // to Spanish day names.
                int diaSemana = hoy.get(Calendar.DAY_OF_WEEK);
                // MONTH is zero-based: 0 is January and 11 is December.
                int mes = hoy.get(Calendar.MONTH);
                int year = hoy.get(Calendar.YEAR);

                String nombreDia = "";
                String nombreMes = "";

                if (diaSemana == 2)
                    nombreDia = "Lunes";
                else if (diaSemana == 3)
                    nombreDia = "Martes";
                else if (diaSemana == 4)
                    nombreDia = "Miércoles";
                else if (diaSemana == 5)
                    nombreDia = "Jueves";
                else if (diaSemana == 6)
                    nombreDia = "Viernes";
                else if (diaSemana == 7)
                    nombreDia = "Sábado";
                else if (diaSemana == 1)
                    nombreDia = "Domingo";

                if (mes == 0)
                    nombreMes = "Enero";
                else if (mes == 1)
                    nombreMes = "Febrero";
                else if (mes == 2)
                    nombreMes = "Marzo";
                else if (mes == 3)
                    nombreMes = "Abril";
                else if (mes == 4)
                    nombreMes = "Mayo";
                else if (mes == 5)
                    nombreMes = "Junio";
                else if (mes == 6)
                    nombreMes = "Julio";
                else if (mes == 7)
                    nombreMes = "Agosto";
                else if (mes == 8)
                    nombreMes = "Septiembre";
                else if (mes == 9)
                    nombreMes = "Octubre";
                else if (mes == 10)
                    nombreMes = "Noviembre";
                else if (mes == 11)
                    nombreMes = "Diciembre";
                // With diaSemana 2, diaMes 3 and mes 2 this reads "de hoy Lunes 3 de Marzo del "
                // followed by the year.
                String subtituloNotif = "de hoy " + nombreDia + " " + diaMes + " de " + nombreMes + " del " + year;

                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                String NOTIFICATION_CHANNEL_ID = context.getString(R.string.app_name);

                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID);

                // Uses the same id as mChannel above, adding a description, a white light and a
                // vibration pattern.
                NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setDescription("Oración recomendada");
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.WHITE);
                notificationChannel.enableVibration(true);
                notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

                mNotificationManager.createNotificationChannel(notificationChannel);

                Bitmap largeIconNotif = BitmapFactory.decodeResource(context.getResources(),R.drawable.splash);

                // setAutoCancel dismisses the notification once it is tapped, which opens
                // SplashActivity through pendingIntent; BigTextStyle shows the full date line when
                // the notification is expanded.
                mBuilder.setContentIntent(pendingIntent)
                        .setSmallIcon(R.drawable.ico_notif)
                        .setContentTitle("Oración recomendada")
                        .setContentText(subtituloNotif)
                        .setColor(context.getColor(R.color.colorNotificaciones))
                        .setLargeIcon(largeIconNotif)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(subtituloNotif))
                        .setLights(Color.WHITE, 1000, 1500)
                        .setSound(defaultSoundUri)
                        .setAutoCancel(true)
                        .setDefaults(Notification.DEFAULT_VIBRATE);
                Random random = new Random();
                // Each notification draws a random id from 0 to 1000, so separate days usually
                // give separate entries, and an equal draw replaces the earlier one.
                mNotificationManager.notify(random.nextInt(1001), mBuilder.build());

                // Se actualiza la preferencia de primer uso
                SharedPreferences.Editor editor = preferences.edit();
                // commit writes synchronously, so the flag is stored before the method goes on to
                // reschedule.
                editor.putString("primeruso","NO");
                editor.commit();

                Log.d(LOG_TAG, "Notificación mostrada con exito");
            }else
                Log.d(LOG_TAG, "Las notificaciones están desactivadas");

            // Se reprograma la notificación
            reprogramarNotificacion(context);
        }
    }

    /**
     * Reads the on/off flag and the stored time even when notifications are off, but schedules
     * only when they are on; the defaults are on and 9:00.
     */
    private static void reprogramarNotificacion(Context context) {
        SharedPreferences settings = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        boolean estadoNotif = settings.getBoolean("notificaciones", true);

        int hour = settings.getInt("horaNotificacion", 9);
        int minute = settings.getInt("minutoNotificacion", 0);

        if (estadoNotif) { // Si las notificaciones se encuentran activas...
            // Debe reprogramar la notificacion

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent notification = new Intent(context, AlarmReceiver.class);
            PendingIntent sender;

            // Request code 100 and the AlarmReceiver target match DeviceBootReceiver, so both
            // build the same PendingIntent and cancel or replace a single alarm.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Versiones de Android 12 en adelante
                sender = PendingIntent.getBroadcast(context, 100, notification, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                // Versiones de Android 11 hacia atrás
                sender = PendingIntent.getBroadcast(context, 100, notification, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            notification.setData(Uri.parse("custom://" + System.currentTimeMillis()));
            // Removes the alarm that just fired, or any other alarm held by this PendingIntent,
            // before the new one is set.
            alarmManager.cancel(sender);

            // Calcula el horario en que se lanzará la notificación
            Calendar wakeUp = Calendar.getInstance();
            Calendar now = Calendar.getInstance();
            wakeUp.setTimeInMillis(System.currentTimeMillis());

            wakeUp.set(Calendar.HOUR_OF_DAY, hour);
            wakeUp.set(Calendar.MINUTE, minute);
            wakeUp.set(Calendar.SECOND, 0);
            wakeUp.set(Calendar.MILLISECOND, 0);

            // Example: when called just after a 9:00 alarm, now is a few milliseconds past today's
            // 9:00:00.000, so the next alarm lands at 9:00 tomorrow.
            if (now.after(wakeUp)) {
                wakeUp.add(Calendar.DATE, 1);
            }

            // Programa la notificación
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                // setAlarmClock fires on time even in Doze from Android 6; the same PendingIntent
                // also serves as the alarm's show intent.
                alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(wakeUp.getTimeInMillis(), sender), sender);
            }else {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, wakeUp.getTimeInMillis(), sender);
            }

            // Actualiza la información e el archivo de preferencias
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("primeruso","NO");
            // Writes the flag as true explicitly, so a key that was only defaulted becomes a saved
            // value.
            editor.putBoolean("notificaciones", true);
            editor.commit();

            // Muestra un log indicando la hora en que fue programada la notificación
            Log.d(LOG_TAG, "Notificacion reprogramada para las " + hour + ":" + minute);

            // Activamos el reinicio automático de la notificación después de apagar o reiniciar el dispositivo
            ComponentName receiver = new ComponentName(context, DeviceBootReceiver.class);
            PackageManager pm = context.getPackageManager();
            // Enabling DeviceBootReceiver at runtime lets it receive boot broadcasts;
            // DONT_KILL_APP keeps the running process alive during the change.
            pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        }else
            Log.d(LOG_TAG, "Las notificaciones están desactivadas");
    }
}
