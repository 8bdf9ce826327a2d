/*
 * Runs a settings screen that switches between a light and a dark colour scheme and manages one
 * daily notification time, keeping every choice in the private "settings" preferences. onCreate
 * finds the views, applies the colours through cargarTema and attaches the listeners. The
 * dark-mode switch writes "tema" and then re-runs cargarTema, which reads the value back. Choosing
 * a time goes from the picker to a confirmation dialog to modificarHora, and the hour and minute
 * travel through the hora and minuto fields. On Android 13 and later, turning notifications on may
 * first go through solicitarPermisos, whose answer arrives in onRequestPermissionsResult under
 * request code 80.
 */
package ivr.oracionescatolicas;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.switchmaterial.SwitchMaterial;

import ivr.oracionescatolicas.notificaciones.AlarmReceiver;
import ivr.oracionescatolicas.notificaciones.DeviceBootReceiver;

import java.util.Calendar;

public class AjustesActivity extends AppCompatActivity {

    //---------------------------------------------------------------------
    //          VARIABLES GLOBALES
    //---------------------------------------------------------------------
    private View view;
    private SwitchMaterial swModoOscuro, swNotificaciones;
    /**
     * Hour (0-23) and minute passed from the time picker to modificarHora. They hold the device's
     * current time while the picker is open, and onTimeSet overwrites them before modificarHora
     * can read them.
     */
    private int hora, minuto;
    /**
     * ModificarHora is the row that opens the time picker. It is visible only while the
     * notification switch is on.
     */
    private LinearLayout Volver, ModificarHora;
    private TextView tvTitulo, tvModoOscuro, tvActivarModoOscuro, tvNotificaciones, tvRecibirNotificaciones, tvHoraNotif, tvTextoNotificaciones;
    private Typeface Bebas, Oswald_Light;

    //---------------------------------------------------------------------
    //          CICLO DE VIDA PRINCIPAL
    //---------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById below, or those lookups return null.
        setContentView(R.layout.activity_ajustes);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //Para cambiar el color de la barra superior
        view = getWindow().getDecorView().findViewById(android.R.id.content);

        //Activando fuentes
        Bebas = Typeface.createFromAsset(getAssets(), "fuentes/Bebas.otf");
        Oswald_Light = Typeface.createFromAsset(getAssets(), "fuentes/Oswald-Light.ttf");

        //Asignamos los TextView a variables
        tvTitulo = findViewById(R.id.tvTitulo);
        tvModoOscuro = findViewById(R.id.tvModoOscuro);
        tvActivarModoOscuro = findViewById(R.id.tvActivarModoOscuro);
        tvNotificaciones = findViewById(R.id.tvNotificaciones);
        tvRecibirNotificaciones = findViewById(R.id.tvRecibirNotificaciones);
        tvHoraNotif = findViewById(R.id.tvHoraNotif);
        tvTextoNotificaciones = findViewById(R.id.tvTextoNotificaciones);

        //Cargando fuentes
        tvTitulo.setTypeface(Oswald_Light);
        // The TextViews and the view field are assigned before cargarTema runs, because cargarTema
        // recolours these views and changes the status bar flags through view.
        tvModoOscuro.setTypeface(Oswald_Light);
        tvActivarModoOscuro.setTypeface(Oswald_Light);
        tvNotificaciones.setTypeface(Oswald_Light);
        tvRecibirNotificaciones.setTypeface(Oswald_Light);
        tvHoraNotif.setTypeface(Bebas);
        tvTextoNotificaciones.setTypeface(Oswald_Light);

        //Dependiendo del tema, cargamos los colores correspondientes
        cargarTema();

        //-----------------------------------------------------------------------------
        // MODO OSCURO
        //-----------------------------------------------------------------------------
        final SharedPreferences datos = getSharedPreferences("settings", Context.MODE_PRIVATE);
        // When nothing has been saved yet, "tema" falls back to "claro", so the screen starts in
        // the light scheme.
        String tema = datos.getString("tema", "claro");

        swModoOscuro = findViewById(R.id.swModoOscuro);
        swNotificaciones = findViewById(R.id.swNotificaciones);

        //Marcamos el switch según el tema guardado
        if (tema.equals("oscuro")) {
            // The state is set before the listener is attached, so this initial setChecked neither
            // writes preferences nor recolours the screen.
            swModoOscuro.setChecked(true);
        } else {
            swModoOscuro.setChecked(false);
        }

        //Agregamos un evento que se ejecutará cada vez que el estado del switch cambie
        swModoOscuro.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // commit writes synchronously. cargarTema re-reads "tema" from the same
                // preferences, so it already sees the new value and applies the new scheme at
                // once.
                SharedPreferences.Editor editor = datos.edit();
                if (swModoOscuro.isChecked()) {
                    editor.putString("tema", "oscuro");
                    editor.commit();
                    cargarTema();
                    // The label text is updated only here, when the switch is toggled.
                    tvActivarModoOscuro.setText("DESACTIVAR MODO OSCURO");
                } else {
                    editor.putString("tema", "claro");
                    editor.commit();
                    cargarTema();
                    tvActivarModoOscuro.setText("ACTIVAR MODO OSCURO");
                }
            }
        });

        //-----------------------------------------------------------------------------
        // NOTIFICACIONES
        //-----------------------------------------------------------------------------
        //Leemos las preferencias de notificaciones
        boolean preferenciasN = datos.getBoolean("notificaciones", true);
        // With nothing stored, notifications count as on and the time is 9:00.
        int horas = datos.getInt("horaNotificacion", 9);
        int minutos = datos.getInt("minutoNotificacion", 0);

        //Obtenemos el estado del permiso (solo se requiere desde Android 13)
        boolean permisoConcedido = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;

        swNotificaciones = findViewById(R.id.swNotificaciones);
        ModificarHora = findViewById(R.id.ModificarHora);

        // The switch starts on only when both the preference and the permission hold. For example,
        // if the stored preference is true but the Android 13 permission was revoked, the switch
        // starts off and the time row is hidden, while the stored value stays true.
        if (preferenciasN && permisoConcedido) {
            swNotificaciones.setChecked(true);
            ModificarHora.setVisibility(View.VISIBLE);
        } else {
            swNotificaciones.setChecked(false);
            ModificarHora.setVisibility(View.GONE);
        }

        //Leemos la hora de notificación establecida por el usuario
        String ceroMinutos = "";
        String ceroHoras = "";
        // Pads single digits with a leading zero, for example 7 and 5 become "07:05".
        if (minutos < 10) {
            ceroMinutos = "0";
        }
        if (horas < 10) {
            ceroHoras = "0";
        }

        String primeruso = datos.getString("primeruso", "");
        // While "primeruso" is empty, the label shows 09:00 whatever hour and minute are stored.
        if (primeruso.equals("")) {
            tvHoraNotif.setText("09:00");
        } else {
            tvHoraNotif.setText(ceroHoras + horas + ":" + ceroMinutos + minutos);
        }


                //Agregamos un evento que se ejecutará cada vez que el estado del switch cambie
        swNotificaciones.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = getSharedPreferences("settings", Context.MODE_PRIVATE).edit();

                // Reads the switch itself instead of isChecked, which holds the same state.
                if (swNotificaciones.isChecked()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        if (ActivityCompat.checkSelfPermission(AjustesActivity.this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                            ModificarHora.setVisibility(View.VISIBLE);
                            editor.putBoolean("notificaciones", true);
                            editor.commit();
                            Snackbar.make(tvTitulo, "Notificaciones activadas", Snackbar.LENGTH_SHORT).setAction("Action", null).show();
                        } else {
                            // Nothing is stored on this path. The switch stays on until
                            // onRequestPermissionsResult reports the user's answer.
                            solicitarPermisos();
                        }
                    } else {
                        // Below Android 13 there is no runtime notification permission, so turning
                        // the switch on takes effect directly.
                        ModificarHora.setVisibility(View.VISIBLE);
                        editor.putBoolean("notificaciones", true);
                        editor.commit();
                        Snackbar.make(tvTitulo, "Notificaciones activadas", Snackbar.LENGTH_SHORT).setAction("Action", null).show();
                    }
                } else {
                    ModificarHora.setVisibility(View.GONE);
                    editor.putBoolean("notificaciones", false);
                    editor.commit();
                    Snackbar.make(tvTitulo, "Notificaciones desactivadas", Snackbar.LENGTH_SHORT).setAction("Action", null).show();
                }
            }
        });

        ModificarHora = findViewById(R.id.ModificarHora);
        ModificarHora.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Leemos las notificaciones establecidas actualmente
                final int horas = datos.getInt("horaNotificacion", 9);
                final int minutos = datos.getInt("minutoNotificacion", 0);

                //Obtenemos instancia de la hora del dispositivo
                Calendar calendario = Calendar.getInstance();
                // Temporary values only: onTimeSet replaces them with the selection before the
                // confirmation dialog can call modificarHora.
                hora = calendario.get(Calendar.HOUR_OF_DAY);
                minuto = calendario.get(Calendar.MINUTE);

                //Mostramos el cuadro de dialogo con los datos actualizados
                TimePickerDialog recogerHora = new TimePickerDialog(AjustesActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int horaSeleccionada, int minutoSeleccionado) {
                        String ceroMinutos = "";
                        String ceroHoras = "";
                        // The selection is stored in the fields because modificarHora takes no
                        // arguments and reads hora and minuto.
                        hora = horaSeleccionada;
                        minuto = minutoSeleccionado;

                        if(minutoSeleccionado < 10){
                            ceroMinutos = "0";
                        }
                        if(horaSeleccionada < 10){
                            ceroHoras = "0";
                        }
                        // The label shows the new time immediately, before the user confirms it.
                        tvHoraNotif.setText(ceroHoras +horaSeleccionada+":"+ceroMinutos+minutoSeleccionado);

                        //Formateamos el texto
                        String horaNueva = (hora < 10) ? "0" + hora : "" + hora;
                        String minutoNuevo = (minuto < 10) ? "0" + minuto : "" + minuto;
                        // The old time comes from the preferences read when the row was clicked,
                        // not from the label.
                        String horaVieja = (horas < 10) ? "0" + horas : "" + horas;
                        String minutoViejo = (minutos < 10) ? "0" + minutos : "" + minutos;

                        //Se muestra un cuadro de diálogo para alertar al usuario
                        AlertDialog.Builder builder = new AlertDialog.Builder(AjustesActivity.this);
                        builder.setTitle("Notificaciones");
                        builder.setMessage("\u00bfSeguro que deseas establecer las notificaciones diarias a las " + horaNueva + ":" + minutoNuevo + "?")
                                .setPositiveButton("SI", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // This is the only path that schedules the alarm and saves
                                        // the chosen time.
                                        modificarHora();
                                    }
                                }).setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Declining only restores the label. The preferences and any
                                // scheduled alarm are left as they were.
                                tvHoraNotif.setText(horaVieja + ":" + minutoViejo);
                            }
                        });

                        AlertDialog dialog = builder.create();
                        dialog.show();

                    }
                }, horas,minutos, true);
                // The last argument, true, makes the picker use a 24-hour clock, matching the 0-23
                // hour stored in preferences.
                recogerHora.show();
            }
        });

        Volver = findViewById(R.id.Volver);
        Volver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns through the normal back navigation, which leaves this screen.
                onBackPressed();
            }
        });
    }

    //---------------------------------------------------------------------
    //          FUNCIONES AUXILIARES
    //---------------------------------------------------------------------

    //-------- TEMA ----------
    private void cargarTema() {
        // Reads "tema" on every call, so the caller must commit the new value before calling this
        // method.
        final SharedPreferences datos = getSharedPreferences("settings", Context.MODE_PRIVATE);
        String tema = datos.getString("tema", "claro");

        RelativeLayout Fondo = findViewById(R.id.Fondo);
        LinearLayout Banner_Superior = findViewById(R.id.Banner_Superior);
        LinearLayout Barra1 = findViewById(R.id.Barra1);
        LinearLayout Barra2 = findViewById(R.id.Barra2);
        ImageView ivVolver = findViewById(R.id.ivVolver);

        // Any stored value other than "" or "claro" is treated as dark.
        if (!tema.equals("") && !tema.equals("claro")) {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(Color.parseColor("#294157"));
            // Clears the light status bar flag, so the icons are light again on the dark bar.
            view.setSystemUiVisibility(view.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

            Fondo.setBackgroundColor(Color.parseColor("#2C3037"));
            Banner_Superior.setBackgroundColor(Color.parseColor("#294157"));
            tvTitulo.setTextColor(Color.parseColor("#D8D8D8"));
            Barra1.setBackgroundColor(Color.parseColor("#D8BAA570"));
            Barra2.setBackgroundColor(Color.parseColor("#D8BAA570"));
            tvModoOscuro.setTextColor(Color.parseColor("#B1B1B1"));
            tvActivarModoOscuro.setTextColor(Color.parseColor("#BEB1B1B1"));
            tvNotificaciones.setTextColor(Color.parseColor("#B1B1B1"));
            tvRecibirNotificaciones.setTextColor(Color.parseColor("#BEB1B1B1"));
            tvTextoNotificaciones.setTextColor(Color.parseColor("#80B1B1B1"));

            ivVolver.setImageResource(R.drawable.ico_volver_1);
        } else {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(Color.parseColor("#F3F3F3"));

            // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, so dark status bar icons on
            // the light bar are requested only there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int flags = view.getSystemUiVisibility();
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                view.setSystemUiVisibility(flags);
                getWindow().setStatusBarColor(Color.parseColor("#F3F3F3"));
            }

            Fondo.setBackgroundColor(Color.parseColor("#FAFAFA"));
            Banner_Superior.setBackgroundColor(Color.parseColor("#F3F3F3"));
            tvTitulo.setTextColor(Color.parseColor("#7A7A7A"));
            Barra1.setBackgroundColor(Color.parseColor("#DABE78"));
            Barra2.setBackgroundColor(Color.parseColor("#DABE78"));
            tvModoOscuro.setTextColor(Color.parseColor("#D87A7A7A"));
            tvActivarModoOscuro.setTextColor(Color.parseColor("#BE7A7A7A"));
            tvNotificaciones.setTextColor(Color.parseColor("#D87A7A7A"));
            tvRecibirNotificaciones.setTextColor(Color.parseColor("#BE7A7A7A"));
            tvTextoNotificaciones.setTextColor(Color.parseColor("#807A7A7A"));

            ivVolver.setImageResource(R.drawable.ico_volver);
        }
    }

    //-------- NOTIFICACIONES ----------
    private void modificarHora() {
        // Schedules one exact alarm for the chosen hour and minute that broadcasts to
        // AlarmReceiver, and records the time.
        AlarmManager manager = (AlarmManager)getSystemService(ALARM_SERVICE);
        PendingIntent intent;
        Intent alarmIntent = new Intent(this, AlarmReceiver.class);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // From API 31 a PendingIntent must declare its mutability. FLAG_UPDATE_CURRENT reuses
            // an existing PendingIntent with request code 100 rather than creating a second one.
            intent = PendingIntent.getBroadcast(this, 100, alarmIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        }else{
            intent = PendingIntent.getBroadcast(this, 100, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        alarmIntent.setData(Uri.parse("custom://"+System.currentTimeMillis()));
        // Cancelling the matching PendingIntent before setting it again leaves at most one pending
        // alarm from this method, however often the time is changed.
        manager.cancel(intent);

        //Obtenemos la hora actual y la fecha a reprogramar
        Calendar calendar = Calendar.getInstance();
        Calendar calNow = Calendar.getInstance();
        // Builds today's date at the chosen hour and minute, with seconds and milliseconds set to
        // zero.
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, hora);
        calendar.set(Calendar.MINUTE, minuto);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        //Validamos si la nueva fecha ya pasó, la establecemos al siguiente dia
        if (calNow.after(calendar)){
            calendar.add(Calendar.DATE, 1);
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // setAlarmClock fires at the exact time. The same PendingIntent also serves as the
            // alarm clock's show intent.
            AlarmManager.AlarmClockInfo ac = new AlarmManager.AlarmClockInfo(calendar.getTimeInMillis(), intent);
            manager.setAlarmClock(ac, intent);
        } else {
            // Before API 23 there is no setAlarmClock, so an exact RTC_WAKEUP alarm is used
            // instead.
            manager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), intent);
        }

        final SharedPreferences datos = getSharedPreferences("settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = datos.edit();
        // The time is saved after scheduling. onCreate and the picker read it back as the current
        // time.
        editor.putInt("horaNotificacion", hora);
        editor.putInt("minutoNotificacion", minuto);
        editor.commit();

        String minutoMostrar = (minuto < 10) ? "0" + minuto : "" + minuto;
        String horaMostrar = (hora < 10) ? "0" + hora : "" + hora;
        Log.d("LogAjustes", "NOTIFICACI\u00d3N REPROGRAMADA PARA LAS "+ horaMostrar + ":" + minutoMostrar);

        //Activamos el BroadcastReceiver
        ComponentName receiver = new ComponentName(this, DeviceBootReceiver.class);
        // DONT_KILL_APP: enabling DeviceBootReceiver does not kill the app's own process.
        getPackageManager().setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

        // The snackbar shows the same zero-padded time that was logged.
        Snackbar.make(tvTitulo, "Notificaciones establecidas a las " + horaMostrar + ":" + minutoMostrar, Snackbar.LENGTH_SHORT).setAction("Action", null).show();
    }

    //Este metodo nos permite solicitar el permiso de notificaciones
    private void solicitarPermisos() {
        // Only Android 13 and later ask for this permission. Request code 80 must match the check
        // in onRequestPermissionsResult.
        String[] arreglopermisos = {Manifest.permission.POST_NOTIFICATIONS};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestPermissions(arreglopermisos, 80);
        }
    }

    //Despues de que el usuario acepta o niega el permiso, se obtiene su estado
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Answers to any other request code are ignored here.
        if (requestCode == 80) {
            final SharedPreferences datos = getSharedPreferences("settings", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = datos.edit();
            // A dismissed request delivers no results and counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The switch is normally still on from the user's tap, so this call changes
                // nothing and does not fire the listener again.
                swNotificaciones.setChecked(true);
                ModificarHora.setVisibility(View.VISIBLE);
                editor.putBoolean("notificaciones", true);
                editor.commit();
                Snackbar.make(tvTitulo, "Notificaciones activadas", Snackbar.LENGTH_SHORT).setAction("Action", null).show();
            } else {
                // This turns the switch off, which also runs the listener's off branch. That
                // branch hides the row, stores false again and shows the "desactivadas" snackbar.
                swNotificaciones.setChecked(false);
                ModificarHora.setVisibility(View.GONE);
                editor.putBoolean("notificaciones", false);
                editor.commit();
                // The counter starts at 1, so the first denial stores 2, the second 3 and the
                // third 4. From the third denial on, the user is sent to the system settings.
                int contarNeg = datos.getInt("permisosSolicitados", 1);
                contarNeg++;
                editor.putInt("permisosSolicitados" ,contarNeg);
                editor.commit();

                if(contarNeg > 3) {
                    Snackbar.make(tvTitulo, "Permita las notificaciones desde la Configuraci\u00f3n de la app", Snackbar.LENGTH_SHORT).setAction("Action", null).show();
                    // The handler posts to the main thread, where this callback runs. The 3000 ms
                    // delay lets the snackbar show before the settings screen covers it.
                    new Handler().postDelayed(new Runnable() {
                        public void run(){
                            // From API 26 the app's notification settings screen is opened
                            // directly with the package extra. Older versions fall back to the app
                            // details screen, addressed by a package URI.
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                                intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }else{
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                            }
                        }
                    }, 3000);
                }
            }
        }
    }
}
