/*
 * Handles the alarm broadcast that produces the daily notification. On Android 12 and later it
 * calls Notificacion.createNotification directly; on older versions it starts NotificationService
 * instead, as a foreground service from Android 8 on.
 */
package ivr.oracionescatolicas.notificaciones;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent pushIntent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Versiones de Android 12 en adelante
            Intent receiver = new Intent(context, Notificacion.class);
            // The current time as data makes each intent differ from earlier ones.
            receiver.setData(Uri.parse("custom://" + System.currentTimeMillis()));
            Log.d("LogNotif", "- Servicio iniciado -");
            Notificacion.createNotification(context, receiver);
        }else {
            // Versiones de Android 11 hacia atrás
            Intent receiver = new Intent(context, NotificationService.class);
            receiver.setData(Uri.parse("custom://" + System.currentTimeMillis()));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From Android 8 a start from the background has to go through
                // startForegroundService.
                context.startForegroundService(receiver);
            } else {
                context.startService(receiver);
            }
        }
    }
}
