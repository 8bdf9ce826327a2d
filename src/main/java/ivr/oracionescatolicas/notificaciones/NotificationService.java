/*
 * Posts a daily "recommended prayer" notification and then re-arms the alarm for the next one.
 * Each intent is handled on the IntentService worker thread. onHandleIntent reads the shared
 * "settings" preferences and, if "notificaciones" is true (the default), builds a dated
 * notification that opens SplashActivity; it then calls reprogramarNotificacion. That method reads
 * the same preferences for the hour and minute, cancels and re-sets an alarm that fires
 * AlarmReceiver, and enables DeviceBootReceiver. The channel ID in onCreate and in onHandleIntent
 * is the app name string, so both refer to one channel.
 */
package ivr.oracionescatolicas.notificaciones;

import android.app.AlarmManager;
import android.app.IntentService;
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

public class NotificationService extends IntentService {

    /**
     * The name passed to super names the worker thread that IntentService creates to run
     * onHandleIntent.
     */
    public NotificationService() {
        super("NotificationsIntentService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // From Android O the service runs in the foreground, so it must post a notification on a
        // channel; below O no channel is created and nothing is posted here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ONE_NAME = getString(R.string.app_name);
            String CHANNEL_ONE_ID = CHANNEL_ONE_NAME;

            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(notificationChannel);
            Notification notification = new NotificationCompat.Builder(this,CHANNEL_ONE_ID)
                    .setContentTitle("")
                    .setContentText("").build();

            // Foreground id 1 with an empty title and text; it is separate from the random ids
            // used for the prayer notification.
            startForeground(1, notification);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        Context context = getApplicationContext();
        SharedPreferences sp = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        // A missing key counts as enabled, so a fresh install gets notifications.
        boolean notificaciones = sp.getBoolean("notificaciones", true);
        if(!notificaciones){
            Log.d("LogNotif","Las notificaciones están desactivadas");
        }
        else{
            Log.d("LogNotif","Las notificaciones están activadas");
            NotificationManager notificationManager;
            notificationManager = ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));

            Intent splashIntent = new Intent(this, SplashActivity.class);
            PendingIntent contentIntent;
            // From Android S a PendingIntent must declare its mutability, hence FLAG_IMMUTABLE
            // there. Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for the
            // splash screen across runs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                contentIntent = PendingIntent.getActivity(context, 0, splashIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            else
                contentIntent = PendingIntent.getActivity(context, 0, splashIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            String DiaSemana_string="";
            String Mes_string="";
            int Dia;
            int Year;
            // Calendar.getInstance uses the device's default time zone, so the date shown is
            // local.
            Calendar c = Calendar.getInstance();
            Dia = c.get(Calendar.DAY_OF_MONTH);
            int DiaSemana = c.get(Calendar.DAY_OF_WEEK);
            // MONTH is zero-based, so comparing against the Calendar constants rather than raw
            // numbers keeps January mapped to Enero.
            int Mes = c.get(Calendar.MONTH);
            Year = c.get(Calendar.YEAR);

            // Each branch covers one of the seven DAY_OF_WEEK values; the empty initial string
            // would only remain if none matched.
            if (DiaSemana==Calendar.MONDAY){
                DiaSemana_string = "Lunes";
            }else if (DiaSemana==Calendar.TUESDAY){
                DiaSemana_string = "Martes";
            }else if (DiaSemana==Calendar.WEDNESDAY){
                DiaSemana_string = "Miércoles";
            }else if (DiaSemana==Calendar.THURSDAY){
                DiaSemana_string = "Jueves";
            }else if (DiaSemana==Calendar.FRIDAY){
                DiaSemana_string = "Viernes";
            }else if (DiaSemana==Calendar.SATURDAY){
                DiaSemana_string = "Sábado";
            }else if (DiaSemana==Calendar.SUNDAY){
                DiaSemana_string = "Domingo";
            }

            if (Mes==Calendar.JANUARY){
                Mes_string = "Enero";
            }else if (Mes==Calendar.FEBRUARY){
                Mes_string = "Febrero";
            }else if (Mes==Calendar.MARCH){
                Mes_string = "Marzo";
            }else if (Mes==Calendar.APRIL){
                Mes_string = "Abril";
            }else if (Mes==Calendar.MAY){
                Mes_string = "Mayo";
            }else if (Mes==Calendar.JUNE){
                Mes_string = "Junio";
            }else if (Mes==Calendar.JULY){
                Mes_string = "Julio";
            }else if (Mes==Calendar.AUGUST){
                Mes_string = "Agosto";
            }else if (Mes==Calendar.SEPTEMBER){
                Mes_string = "Septiembre";
            }else if (Mes==Calendar.OCTOBER){
                Mes_string = "Octubre";
            }else if (Mes==Calendar.NOVEMBER){
                Mes_string = "Noviembre";
            }else if (Mes==Calendar.DECEMBER){
                Mes_string = "Diciembre";
            }

            // Yields text of the form "de hoy <weekday> <day> de <month> del <year>", with the day
            // unpadded, so day 5 appears as "5".
            String fecha = "de hoy "+DiaSemana_string+" "+Dia+" de "+Mes_string+" del "+Year;

            Uri notifSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            String channelId = getString(R.string.app_name);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);

            // Uses the same ID as in onCreate. From Android O the channel's lights and vibration
            // settings govern the notification, while the builder's setLights, setSound and
            // vibrate defaults take effect below O.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(channelId, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setDescription("Oración recomendada");
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.WHITE);
                notificationChannel.enableVibration(true);
                notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                notificationManager.createNotificationChannel(notificationChannel);
            }
            // The splash drawable is decoded into a Bitmap because setLargeIcon takes a Bitmap.
            Bitmap img = BitmapFactory.decodeResource(context.getResources(), R.drawable.splash);

            // setAutoCancel removes the notification when it is tapped, which opens the splash
            // screen through contentIntent.
            builder.setContentIntent(contentIntent)
                    .setSmallIcon(R.drawable.ico_notif)
                    .setContentTitle("Oración recomendada")
                    .setContentText(fecha)
                    .setColor(getResources().getColor(R.color.colorNotificaciones))
                    .setLargeIcon(img)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(fecha))
                    .setLights(Color.WHITE, 1000, 1500)
                    .setSound(notifSound)
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_VIBRATE);

            Random random = new Random();
            // nextInt(1001) gives ids 0 to 1000; a repeated id replaces the notification already
            // shown under it instead of adding another.
            notificationManager.notify(random.nextInt(1000 + 1), builder.build());
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("primeruso","NO");
            // commit writes synchronously, so the flag is stored before the service can stop.
            editor.commit();
            Log.d("LogNotif","Notificación mostrada con exito");
        }
        //cada vez haya que terminar el servicio hay que programar de nuevo la alarma con la configuración del sharedPreferences
        reprogramarNotificacion();
    }

    /**
     * Schedules the next run at the stored time, defaulting to 9:00. It does nothing when
     * notifications are off, so the daily chain stops there.
     */
    private void reprogramarNotificacion(){
        Context context = this;
        SharedPreferences sp = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        boolean notificaciones = sp.getBoolean("notificaciones", true);
        int horaNotificacion = sp.getInt("horaNotificacion",9);
        int minutoNotificacion = sp.getInt("minutoNotificacion",0);
        if(!notificaciones){
            Log.d("LogNotif","Las notificaciones están desactivadas");
        }else{
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(ALARM_SERVICE);
            PendingIntent pendingIntent;

            Intent intent = new Intent(context, AlarmReceiver.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                // Request code 100 with the same AlarmReceiver intent yields the same
                // PendingIntent on every call. That is what lets cancel below remove the alarm set
                // on an earlier run before a new one is set.
                pendingIntent = PendingIntent.getBroadcast(context, 100, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            }else{
                pendingIntent = PendingIntent.getBroadcast(context, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            intent.setData(Uri.parse("custom://" + System.currentTimeMillis()));
            alarmManager.cancel(pendingIntent);

            Calendar calendar = Calendar.getInstance();
            Calendar actual = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.set(Calendar.HOUR_OF_DAY, horaNotificacion);
            calendar.set(Calendar.MINUTE, minutoNotificacion);
            // Zeroing seconds and milliseconds puts the alarm exactly on the minute.
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            //Si ya ha pasado esa hora en el día actual lo programaremos para el día siguiente
            if (actual.after(calendar)){
                // Example: with 9:00 stored and the service running at 10:30, today's 9:00 has
                // passed, so a day is added and the alarm targets 9:00 tomorrow; at 8:00 it stays
                // today.
                calendar.add(Calendar.DATE, 1);
            }

            // From Android M setAlarmClock is used, which fires even in Doze and shows as an
            // upcoming alarm. Below M, setExact with RTC_WAKEUP wakes the device at the wall-clock
            // time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                AlarmManager.AlarmClockInfo alarmClockInfo = new AlarmManager.AlarmClockInfo(calendar.getTimeInMillis(), pendingIntent);
                alarmManager.setAlarmClock(alarmClockInfo, pendingIntent);
            }else {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            }

            SharedPreferences.Editor editor = sp.edit();
            editor.putString("primeruso","NO");
            // This branch is reached only when the flag is already true, so this write keeps its
            // value.
            editor.putBoolean("notificaciones", true);
            editor.commit();
            // Minutes are not padded, so 9:05 logs as "9:5".
            Log.d("LogNotif","Notificacion reprogramada para las "+horaNotificacion+":"+minutoNotificacion);

            ComponentName receiver = new ComponentName(NotificationService.this, DeviceBootReceiver.class);
            PackageManager pm = getPackageManager();
            // DONT_KILL_APP keeps the app process running while the receiver's enabled state
            // changes.
            pm.setComponentEnabledSetting(receiver,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
        }
    }
}
