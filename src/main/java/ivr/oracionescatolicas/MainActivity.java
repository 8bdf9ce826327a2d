/*
 * Drives the app's home screen. It shows a prayer of the day, drawn at random from
 * ListaOraciones.listaOraciones and kept for the whole calendar day in the "datos" preferences,
 * plus three random recommendations and the formatted date, and sends taps to OracionActivity with
 * the chosen index as the "idOracion" extra. onCreate binds views and fonts, then in order
 * promotes a purchase to premium, sets up AdMob ads, applies the light or dark theme, asks once
 * for the notification permission, schedules the daily notification alarm and starts a 750 ms
 * delayed load of the prayers. Settings such as theme, premium, notification time and the
 * interstitial click counter live in the "settings" preferences, and favourites live in
 * "guardados" under "fav" plus the prayer index. campoBD is the state shared by the daily prayer,
 * the favourite button, the card clicks and onResume.
 */
package ivr.oracionescatolicas;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.snackbar.Snackbar;

import ivr.oracionescatolicas.notificaciones.AlarmReceiver;
import ivr.oracionescatolicas.notificaciones.DeviceBootReceiver;
import ivr.oracionescatolicas.strings.ListaOraciones;

import java.util.Arrays;
import java.util.Calendar;

public class MainActivity extends AppCompatActivity
{
    /**
     * Views found once in onCreate. cargarTema recolours several of them, so it must not run
     * before they are assigned.
     */
    private TextView tvTitulo, tvFecha, tvOracionDelDia, tvTituloOracionFondo, tvTituloOracion, tvOracion, tvCopiar, tvVerMas, tvOracionesRecomendadas, tvOracionRecomendada1, tvOracionRecomendada2, tvOracionRecomendada3, tvVerTodas;
    /**
     * Header area. A tap opens MenuActivity with a slide-up transition.
     */
    private LinearLayout Menu;
    /**
     * The content view, for cargarTema. It must be assigned in onCreate before cargarTema first
     * runs.
     */
    private View view;
    /**
     * Typefaces loaded from the fuentes folder of the assets in onCreate and applied to the text
     * views right after.
     */
    private Typeface Sullivan, Oswald_Light, Nirmala, Stea;
    /**
     * Cards for the daily prayer and the three recommendations. cargarTema sets their background
     * colours, so they must be looked up before it is called.
     */
    private CardView cvOracionDelDia, cvRecomendado1, cvRecomendado2, cvRecomendado3;
    /**
     * Index of today's prayer as a string. It stays "" until the delayed load in generarOraciones
     * has run; a click on the prayer card before then sends the error id "1234".
     */
    private String campoBD = "";
    /**
     * Favourite toggle. Its icon is ico_favorito_1 when "fav"+campoBD holds a non-empty value in
     * "guardados", and ico_favorito_0 otherwise.
     */
    private ImageView ivFavorito;
    /**
     * Banner created in cargarAnuncios only for non-premium users. It stays null otherwise, which
     * is why onPause, onResume and onDestroy check it before use.
     */
    private AdView adView;
    /**
     * Holds the banner. comprobarPremium hides it, and the banner's onAdLoaded listener makes it
     * visible.
     */
    private FrameLayout ContenedorAdView;
    /**
     * Three distinct indices into ListaOraciones.listaOraciones, filled by cargarRecomendados.
     * Until the delayed load runs they are all 0, so an early tap on any recommendation sends "0".
     */
    private int[] arrayRecomendados = {0,0,0};

    /**
     * Next interstitial to show. It is static, so it outlives a single instance of the activity.
     * The load callback sets it, and it is cleared on load failure and after each show.
     */
    private static InterstitialAd mInterstitialAd;

    /**
     * Device ids passed to RequestConfiguration in cargarAnuncios, so that those devices receive
     * test ads.
     */
    private String[] testDevices = {"31EB082E8AD58D3F122B9FB3643CE403", "19DAD9C4CE59CD20A222109523B04025", "F8C57B2C9F66DB55EE421F35AA4861EB"};

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // android.R.id.content is the root of the inflated layout. cargarTema sets or clears the
        // light status bar flag on it.
        view = this.getWindow().getDecorView().findViewById(android.R.id.content);

        Sullivan = Typeface.createFromAsset(getAssets(), "fuentes/Sullivan.ttf");
        Oswald_Light = Typeface.createFromAsset(getAssets(), "fuentes/Oswald-Light.ttf");
        Nirmala = Typeface.createFromAsset(getAssets(), "fuentes/Nirmala.ttf");
        Stea = Typeface.createFromAsset(getAssets(), "fuentes/Stea.otf");

        tvTitulo = findViewById(R.id.tvTitulo);
        tvFecha = findViewById(R.id.tvFecha);
        tvOracionDelDia = findViewById(R.id.tvOracionDelDia);

        tvTituloOracionFondo = findViewById(R.id.tvTituloOracionFondo);
        tvTituloOracion = findViewById(R.id.tvTituloOracion);
        tvOracion = findViewById(R.id.tvOracion);
        tvCopiar = findViewById(R.id.tvCopiar);
        tvVerMas = findViewById(R.id.tvVerMas);

        tvOracionesRecomendadas = findViewById(R.id.tvOracionesRecomendadas);
        tvOracionRecomendada1 = findViewById(R.id.tvOracionRecomendada1);
        tvOracionRecomendada2 = findViewById(R.id.tvOracionRecomendada2);
        tvOracionRecomendada3 = findViewById(R.id.tvOracionRecomendada3);
        tvVerTodas = findViewById(R.id.tvVerTodas);

        tvTitulo.setTypeface(Oswald_Light);
        tvFecha.setTypeface(Nirmala);
        tvOracionDelDia.setTypeface(Oswald_Light);

        tvTituloOracionFondo.setTypeface(Stea);
        tvTituloOracion.setTypeface(Oswald_Light);
        tvOracion.setTypeface(Oswald_Light);
        tvCopiar.setTypeface(Sullivan);
        tvVerMas.setTypeface(Oswald_Light);

        tvOracionesRecomendadas.setTypeface(Oswald_Light);
        tvOracionRecomendada1.setTypeface(Oswald_Light);
        tvOracionRecomendada2.setTypeface(Oswald_Light);
        tvOracionRecomendada3.setTypeface(Oswald_Light);
        tvVerTodas.setTypeface(Oswald_Light);

        // Runs before cargarAnuncios so that a purchase recorded as "compra" is already promoted
        // to "premium" when ads are decided in this same start.
        inicializarCompras();

        // The cards must be found before cargarTema, which colours them, and before the click
        // listeners below are attached.
        cvOracionDelDia = findViewById(R.id.cvOracionDelDia);
        cvRecomendado1 = findViewById(R.id.cvRecomendado1);
        cvRecomendado2 = findViewById(R.id.cvRecomendado2);
        cvRecomendado3 = findViewById(R.id.cvRecomendado3);

        // Order matters here. cargarTema needs the cards and the view field, and the prayers come
        // last because generarOraciones only posts a delayed task.
        cargarAnuncios();
        cargarTema();
        // solicitarPermisos only starts the request. The answer arrives later in
        // onRequestPermissionsResult, after cargarNotificaciones has already scheduled this
        // launch's alarm.
        solicitarPermisos();
        cargarNotificaciones();

        // Returns at once. The prayer text, campoBD and the recommendations are filled 750 ms
        // later on the main thread.
        generarOraciones();

        tvFecha.setText(fechaHoy());

        // A long press copies the title and text of the prayer on screen. Returning true consumes
        // the event, so the card's click listener does not also fire.
        cvOracionDelDia.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View view)
            {
                copiarPortapapeles();
                return true;
            }
        });

        cvOracionDelDia.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(MainActivity.this, OracionActivity.class);
                if(campoBD.equals(""))
                    intent.putExtra("idOracion", "1234");
                else
                    intent.putExtra("idOracion", campoBD);
                // Each opening of a prayer, from any card or from Ver más, counts as one click
                // toward the interstitial in cargarIntersticial.
                startActivity(intent);
                cargarIntersticial();
            }
        });

        tvVerMas = findViewById(R.id.tvVerMas);
        tvVerMas.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(MainActivity.this, OracionActivity.class);
                // Passes campoBD as is, without the fallback id the card uses. Before the delayed
                // load, the extra is therefore an empty string.
                intent.putExtra("idOracion", campoBD);
                startActivity(intent);
                cargarIntersticial();
            }
        });

        cvRecomendado1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(MainActivity.this, OracionActivity.class);
                // The index is sent as a string, in the same form as campoBD. It holds 0 until
                // cargarRecomendados has run.
                intent.putExtra("idOracion", ""+arrayRecomendados[0]);
                startActivity(intent);
                cargarIntersticial();
            }
        });

        cvRecomendado2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(MainActivity.this, OracionActivity.class);
                intent.putExtra("idOracion", ""+arrayRecomendados[1]);
                startActivity(intent);
                cargarIntersticial();
            }
        });

        cvRecomendado3.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(MainActivity.this, OracionActivity.class);
                intent.putExtra("idOracion", ""+arrayRecomendados[2]);
                startActivity(intent);
                cargarIntersticial();
            }
        });

        ivFavorito = findViewById(R.id.ivFavorito);
        ivFavorito.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Until generarOraciones loads the prayer there is nothing to mark.
                if (campoBD.equals("")) return;
                String guardado;
                // The favourite state is read from preferences on every tap, not from the icon, so
                // a change stored by another screen is what gets toggled.
                SharedPreferences preferences = getSharedPreferences("guardados", Context.MODE_PRIVATE);
                guardado = preferences.getString("fav"+campoBD, "");

                SharedPreferences.Editor editor = preferences.edit();

                // An empty or missing value means not a favourite. Adding writes "SI", and
                // removing writes "" instead of deleting the key, so cargarGuardado reads both
                // cases with the same empty check.
                if(guardado.equals(""))
                {
                    ivFavorito.setImageResource(R.drawable.ico_favorito_1);
                    editor.putString("fav"+campoBD, "SI");
                    // commit writes synchronously, so the value is stored before the snackbar's
                    // action can open OracionesGuardadasActivity.
                    editor.commit();

                    // The snackbar's "Ver" action opens the saved prayers list, and the removal
                    // branch below offers the same action.
                    Snackbar.make(view, "Oración añadida a favoritos", Snackbar.LENGTH_LONG)
                            .setActionTextColor(Color.parseColor("#DABE78")).setAction("Ver", new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View view)
                                {
                                    Intent intent = new Intent(MainActivity.this, OracionesGuardadasActivity.class);
                                    startActivity(intent);
                                }
                            }).show();
                }
                else
                {
                    ivFavorito.setImageResource(R.drawable.ico_favorito_0);
                    editor.putString("fav"+campoBD, "");
                    editor.commit();

                    Snackbar.make(view, "Oración eliminada de favoritos", Snackbar.LENGTH_LONG)
                            .setActionTextColor(Color.parseColor("#DABE78")).setAction("Ver", new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View view)
                                {
                                    Intent intent = new Intent(MainActivity.this, OracionesGuardadasActivity.class);
                                    startActivity(intent);
                                }
                            }).show();
                }
            }
        });

        LinearLayout VerTodas = findViewById(R.id.VerTodas);
        // Opens the full list of prayers. It does not count toward the interstitial.
        VerTodas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(MainActivity.this, OracionesActivity.class);
                startActivity(intent);
            }
        });

        Menu = findViewById(R.id.Menu);
        Menu.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(MainActivity.this, MenuActivity.class);
                startActivity(intent);
                // Applies the bottom_up and bottom_out animations to this transition. It has to
                // come right after startActivity to take effect.
                overridePendingTransition(R.anim.bottom_up, R.anim.bottom_out);
            }
        });
    }

    /**
     * Applies the light or dark palette from the "tema" value in "settings". It runs in onCreate
     * and again on each onResume, so a theme stored elsewhere appears when the user returns to
     * this screen.
     */
    private void cargarTema()
    {
        SharedPreferences preferencesView = getSharedPreferences("settings", Context.MODE_PRIVATE);
        String tema = preferencesView.getString("tema","claro");

        LinearLayout Fondo = findViewById(R.id.Fondo);
        LinearLayout Banner_Superior = findViewById(R.id.Banner_Superior);

        LinearLayout Barra1 = findViewById(R.id.Barra1), Barra2 = findViewById(R.id.Barra2);
        ImageView ivMenu = findViewById(R.id.ivMenu);

        // A missing or "claro" value gives the light theme, and every other stored value falls
        // into the dark branch.
        if(tema.equals("") || tema.equals("claro"))
        {
            Window window = getWindow();
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the window paint the status bar, which
            // setStatusBarColor needs in order to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#F3F3F3"));

            // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23 and makes the status bar icons
            // dark. Below API 23 the light bar keeps light icons.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                view.setSystemUiVisibility(view.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                getWindow().setStatusBarColor(Color.parseColor("#F3F3F3"));
            }

            Fondo.setBackgroundColor(Color.parseColor("#FAFAFA"));
            Banner_Superior.setBackgroundColor(Color.parseColor("#F3F3F3"));
            tvTitulo.setTextColor(Color.parseColor("#7A7A7A"));
            // #BE7A7A7A is in ARGB form with the alpha byte first, so this grey is drawn partly
            // transparent. The same holds for the other eight-digit colours below.
            tvOracionDelDia.setTextColor(Color.parseColor("#BE7A7A7A"));
            tvFecha.setTextColor(Color.parseColor("#7A7A7A"));
            tvOracionesRecomendadas.setTextColor(Color.parseColor("#BE7A7A7A"));
            tvTituloOracionFondo.setTextColor(Color.parseColor("#958565"));
            tvOracion.setTextColor(Color.parseColor("#919191"));
            tvCopiar.setTextColor(Color.parseColor("#878787"));

            Barra1.setBackgroundColor(Color.parseColor("#DABE78"));
            Barra2.setBackgroundColor(Color.parseColor("#DABE78"));

            cvOracionDelDia.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
            cvRecomendado1.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
            cvRecomendado2.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
            cvRecomendado3.setCardBackgroundColor(Color.parseColor("#FFFFFF"));

            tvVerTodas.setTextColor(Color.parseColor("#BE7A7A7A"));
            ivMenu.setImageResource(R.drawable.menu);

        }
        else
        {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#294157"));
            // Clears the light status bar flag, so the icons are light again on the dark bar.
            view.setSystemUiVisibility(view.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

            Fondo.setBackgroundColor(Color.parseColor("#2C3037"));
            Banner_Superior.setBackgroundColor(Color.parseColor("#294157"));
            tvTitulo.setTextColor(Color.parseColor("#D8D8D8"));
            tvOracionDelDia.setTextColor(Color.parseColor("#B1B1B1"));
            tvFecha.setTextColor(Color.parseColor("#B1B1B1"));
            tvOracionesRecomendadas.setTextColor(Color.parseColor("#B1B1B1"));
            tvTituloOracionFondo.setTextColor(Color.parseColor("#9A8A69"));
            tvOracion.setTextColor(Color.parseColor("#A3A3A3"));
            tvCopiar.setTextColor(Color.parseColor("#878787"));

            // Gold bars, which the leading alpha byte makes partly transparent in the dark theme.
            Barra1.setBackgroundColor(Color.parseColor("#D8BAA570"));
            Barra2.setBackgroundColor(Color.parseColor("#D8BAA570"));

            cvOracionDelDia.setCardBackgroundColor(Color.parseColor("#2C3037"));
            cvRecomendado1.setCardBackgroundColor(Color.parseColor("#2C3037"));
            cvRecomendado2.setCardBackgroundColor(Color.parseColor("#2C3037"));
            cvRecomendado3.setCardBackgroundColor(Color.parseColor("#2C3037"));

            tvVerTodas.setTextColor(Color.parseColor("#BEB1B1B1"));
            ivMenu.setImageResource(R.drawable.menu_1);
        }
    }

    /**
     * Schedules the next daily alarm for AlarmReceiver. On first use, when there is no "primeruso"
     * value, it uses 09:00 and stores that time with notifications on. Later it reads the stored
     * hour, minute and "notificaciones" flag, and when the flag is false it only logs. Both
     * scheduling paths enable DeviceBootReceiver.
     */
    private void cargarNotificaciones()
    {
        SharedPreferences schedule = getSharedPreferences("settings", Context.MODE_PRIVATE);
        String primerUso = schedule.getString("primeruso","");
        if(primerUso.equals(""))
        {
            /* SE PROGRAMA LA NOTIFICACION POR PRIMERA VEZ A LAS 09:00AM */
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            Intent alarmIntent = new Intent(MainActivity.this, AlarmReceiver.class);

            // FLAG_IMMUTABLE is required for PendingIntents from API 31. FLAG_UPDATE_CURRENT
            // reuses the existing PendingIntent for this request code instead of creating a second
            // one.
            int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT;
            // Request code 100 with the same receiver resolves to the same PendingIntent on every
            // launch, so the cancel below removes an alarm set earlier before the new one is set.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(MainActivity.this, 100, alarmIntent, flags);

            alarmIntent.setData(Uri.parse("custom://" + System.currentTimeMillis()));
            alarmManager.cancel(pendingIntent); //CANCELA LAS ALARMAS PREVIAS
            Calendar calendar = Calendar.getInstance(), calNow = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.set(Calendar.HOUR_OF_DAY, 9);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);

           // If today's 09:00 has already passed, the alarm moves to tomorrow. At 10:30 it targets
           // 09:00 the next day, and at 08:15 it targets 09:00 today.
           if (calNow.after(calendar))
                calendar.add(Calendar.DATE, 1);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                // setAlarmClock sets an exact alarm that the system treats as a user-visible
                // alarm. The same PendingIntent serves as the info's show intent.
                AlarmManager.AlarmClockInfo alarmClockInfo = new AlarmManager.AlarmClockInfo(calendar.getTimeInMillis(), pendingIntent);
                alarmManager.setAlarmClock(alarmClockInfo, pendingIntent);
            }
            else
            {
                // Below API 23, setExact with RTC_WAKEUP fires at the wall-clock time and wakes
                // the device.
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            }

            /* PRIMER USO NOTIFICACION COMPLETO */

            SharedPreferences.Editor editor = schedule.edit();
            // Marks first use as done and records 9:00 as the chosen time, so later launches take
            // the else branch and reuse these values.
            editor.putString("primeruso", "SI");
            editor.putBoolean("notificaciones", true);
            editor.putInt("horaNotificacion", 9);
            editor.putInt("minutoNotificacion", 0);
            editor.commit();

            Log.d("LogNotif", "Notificacion programada para las 09:00");

            ComponentName receiver = new ComponentName(MainActivity.this, DeviceBootReceiver.class);
            PackageManager pm = getPackageManager();
            // Enables the boot receiver component. DONT_KILL_APP keeps the running app alive while
            // its component state changes.
            pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        }
        else
        {
            // A missing flag counts as enabled and a missing time as 09:00, which matches the
            // first-use defaults.
            boolean continuar = schedule.getBoolean("notificaciones", true);
            int hora = schedule.getInt("horaNotificacion", 9);
            int minuto = schedule.getInt("minutoNotificacion", 0);

            if(continuar)
            {
                /* SE PROGRAMA LA NOTIFICACION EN LA HORA SELECCIONADA PREVIAMENTE */
                AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                Intent alarmIntent = new Intent(MainActivity.this, AlarmReceiver.class);

                int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT;
                PendingIntent pendingIntent = PendingIntent.getBroadcast(MainActivity.this, 100, alarmIntent, flags);

                alarmIntent.setData(Uri.parse("custom://" + System.currentTimeMillis()));
                alarmManager.cancel(pendingIntent); //CANCELA LAS ALARMAS PREVIAS
                Calendar calendar = Calendar.getInstance(), calNow = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                calendar.set(Calendar.HOUR_OF_DAY, hora); //hora guardada
                calendar.set(Calendar.MINUTE, minuto); //minutos guardados
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);

                // The same roll-over applies with the stored time. For example, with 21:30 stored
                // and the time now 22:00, the alarm moves to 21:30 tomorrow.
                if(calNow.after(calendar))
                    calendar.add(Calendar.DATE,1);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    AlarmManager.AlarmClockInfo alarmClockInfo = new AlarmManager.AlarmClockInfo(calendar.getTimeInMillis(), pendingIntent);
                    alarmManager.setAlarmClock(alarmClockInfo, pendingIntent);
                }
                else
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);

                SharedPreferences.Editor editor = schedule.edit();
                // "NO" is still non-empty, so the first-use branch is not taken again.
                editor.putString("primeruso", "NO");
                editor.putBoolean("notificaciones", true);
                editor.commit();

                // Minutes are not zero-padded, so a stored 9:05 logs as 9:5.
                Log.d("LogNotif", "Notificacion programada para las "+hora+":"+minuto);

                ComponentName receiver = new ComponentName(MainActivity.this, DeviceBootReceiver.class);
                PackageManager pm = getPackageManager();
                pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            }
            else
                Log.d("LogNotif", "Las notificaciones están desactivadas");
        }


    }

    /**
     * Asks for POST_NOTIFICATIONS at most once. The "solicitarPermisos" flag is cleared whether or
     * not the request was made, so below API 33, where nothing is requested, it is not asked for
     * on later launches either.
     */
    private void solicitarPermisos()
    {
        SharedPreferences preferences = getSharedPreferences("settings", Context.MODE_PRIVATE);
        boolean solicitarPermisos = preferences.getBoolean("solicitarPermisos",true);
        if(solicitarPermisos)
        {
            String[] permissions = new String[]
                    {
                            Manifest.permission.POST_NOTIFICATIONS
                    };

            // Request code 80 is the one handled in onRequestPermissionsResult.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU)
                requestPermissions(permissions, 80);

            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("solicitarPermisos", false);
            editor.commit();
        }
    }

    /**
     * Stores the user's answer as the "notificaciones" flag, which the else branch of
     * cargarNotificaciones reads on the next launch. Nothing here cancels the alarm already set in
     * this launch.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        SharedPreferences preferences = getSharedPreferences("settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        switch(requestCode)
        {
            case 80:
                // grantResults queda vacío si se cancela la solicitud
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    Log.d("LogNotif", "NOTIFICACIONES ACTIVADAS");

                    editor.putBoolean("notificaciones", true);
                    editor.commit();
                }
                else
                {
                    Log.d("LogNotif", "NOTIFICACIONES DESACTIVADAS");
                    Snackbar.make(tvTitulo, "Para volver a activar las notificaciones vaya a Menú > Ajustes > Recibir notificaciones", Snackbar.LENGTH_LONG).setAction("Action", null).show();

                    editor.putBoolean("notificaciones", false);
                    // "permisosSolicitados" is written only when the permission is denied or the
                    // request is cancelled.
                    editor.putInt("permisosSolicitados", 1);
                    editor.commit();
                }
                break;
        }
    }

    /**
     * Clears the prayer fields, then after 750 ms loads the daily prayer and hides the progress
     * bar. Until that runs, campoBD is empty and the recommendations are unset, which onResume,
     * the favourite button and the daily prayer card check.
     */
    private void generarOraciones()
    {
        tvTituloOracion.setText("");
        tvOracion.setText("");

        // A Handler created without a Looper binds to the calling thread's looper, here the main
        // thread, so the posted Runnable may touch views.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                cargarOracionDiaria();
                ProgressBar progressBar = findViewById(R.id.progressBar1);
                progressBar.setVisibility(View.GONE);

            }
        }, 750);
    }

    /**
     * Sets the favourite icon from the stored "fav"+campoBD value. Call it only after campoBD is
     * set, otherwise it reads the bare key "fav".
     */
    private void cargarGuardado()
    {
        String guardado;
        SharedPreferences preferences = getSharedPreferences("guardados", Context.MODE_PRIVATE);
        guardado = preferences.getString("fav"+campoBD, "");

        ivFavorito = findViewById(R.id.ivFavorito);
        if(guardado.equals(""))
            ivFavorito.setImageResource(R.drawable.ico_favorito_0);
        else
            ivFavorito.setImageResource(R.drawable.ico_favorito_1);



    }

    /**
     * Picks the day's prayer. A random index is drawn on every call but is used only when no day
     * is stored or the stored day differs from diaHoy. On the same day the stored title, text and
     * index are shown instead, so the prayer stays fixed until the date changes.
     */
    private void cargarOracionDiaria()
    {
        String dia;
        SharedPreferences preferences = getSharedPreferences("datos", Context.MODE_PRIVATE);
        dia = preferences.getString("diahoy","");
        // Math.random returns a value in [0,1), so the index runs from 0 to length-1. With 50
        // prayers, a draw of 0.999 gives 49.
        int numeroAleatorio = (int)(Math.random()*ListaOraciones.listaOraciones.length);
        String titulo = ListaOraciones.listaOraciones[numeroAleatorio][0];
        String oracion = ListaOraciones.listaOraciones[numeroAleatorio][1];
        // Set here from the draw, and overwritten from storage in every branch below, so on a
        // repeat day it ends as the stored index.
        campoBD = numeroAleatorio+"";

        // Empty means no day is stored yet, as on the first run or after the "datos" preferences
        // have been cleared.
        if (dia.equals(""))
        {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("diahoy", diaHoy());
            editor.putString("campoBD", campoBD);
            editor.putString("titulo", titulo);
            editor.putString("oracion", oracion);
            editor.commit();

            tvTituloOracion.setText(ListaOraciones.listaOraciones[numeroAleatorio][0]);
            tvOracion.setText(ListaOraciones.listaOraciones[numeroAleatorio][1]);
            campoBD = preferences.getString("campoBD","");
        }
        else
        {
            // Days are compared by diaHoy's weekday name and date. Changing that format makes the
            // stored value never match, which forces a new prayer.
            if(dia.equals(diaHoy()))
            {
                tvTituloOracion.setText(preferences.getString("titulo",""));
                tvOracion.setText(preferences.getString("oracion",""));
                campoBD = preferences.getString("campoBD","");
            }
            else
            {
                SharedPreferences.Editor editor = preferences.edit();
                // Clears the whole "datos" file before the new day is written, so any other keys
                // stored there are dropped as well.
                editor.clear();
                editor.commit();

                editor.putString("diahoy", diaHoy());
                editor.putString("campoBD", campoBD);
                editor.putString("titulo", ListaOraciones.listaOraciones[numeroAleatorio][0]);
                editor.putString("oracion", ListaOraciones.listaOraciones[numeroAleatorio][1]);
                editor.commit();

                tvTituloOracion.setText(ListaOraciones.listaOraciones[numeroAleatorio][0]);
                tvOracion.setText(ListaOraciones.listaOraciones[numeroAleatorio][1]);
                campoBD = preferences.getString("campoBD","");
            }
        }

        // Must come after the branches above. cargarGuardado needs the final campoBD, and
        // cargarRecomendados copies the title just set.
        cargarGuardado();
        cargarRecomendados();
    }

    /**
     * Fills arrayRecomendados with three distinct random indices. When a draw repeats an earlier
     * position, i is decremented so the loop's i++ redraws the same slot. For example, draws 4, 7,
     * 4 make the third match index 0, so i goes from 2 to 1 and back to 2 for a new draw. The list
     * needs at least three prayers for the loop to finish. The recommendations are not compared
     * with the day's prayer.
     */
    private void cargarRecomendados()
    {
        int numeroAleatorio;
        numeroAleatorio = (int)(Math.random()*ListaOraciones.listaOraciones.length);
        arrayRecomendados[0] = numeroAleatorio;

        for(int i=1;i<3;i++)
        {
            numeroAleatorio = (int)(Math.random()*ListaOraciones.listaOraciones.length);
            arrayRecomendados[i] = numeroAleatorio;

            // si se repite, se vuelve a generar esta posición
            for(int j=0;j<i;j++)
            {
                if(arrayRecomendados[i]==arrayRecomendados[j])
                    i--;
            }
        }

        tvOracionRecomendada1.setText(ListaOraciones.listaOraciones[arrayRecomendados[0]][0]);
        tvOracionRecomendada2.setText(ListaOraciones.listaOraciones[arrayRecomendados[1]][0]);
        tvOracionRecomendada3.setText(ListaOraciones.listaOraciones[arrayRecomendados[2]][0]);

        // System.out output goes to logcat on Android.
        System.out.println(arrayRecomendados[0]+" - "+arrayRecomendados[1]+" - "+arrayRecomendados[2]);

        // The background title view mirrors the daily title, so it must run after
        // cargarOracionDiaria has set tvTituloOracion.
        tvTituloOracionFondo.setText(tvTituloOracion.getText().toString());
    }

    /**
     * Builds the long date shown under the title. It gives the Spanish weekday with accents, the
     * day of month without padding, the month name and the year, separated by " / ".
     */
    private String fechaHoy()
    {
        String mesLetras;
        String diaLetras;

        Calendar calendar = Calendar.getInstance();

        int diaSemana = calendar.get(Calendar.DAY_OF_WEEK);
        int diaMes = calendar.get(Calendar.DAY_OF_MONTH);
        int mes = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);

        mesLetras = "";
        diaLetras = "";

        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so 2 is Monday.
        if(2==diaSemana)
            diaLetras = "Lunes";
        else if(3==diaSemana)
            diaLetras = "Martes";
        else if(4==diaSemana)
            diaLetras = "Miércoles";
        else if(5==diaSemana)
            diaLetras = "Jueves";
        else if(6==diaSemana)
            diaLetras = "Viernes";
        else if(7==diaSemana)
            diaLetras = "Sábado";
        else if(1==diaSemana)
            diaLetras = "Domingo";


        // MONTH is zero-based, with 0 for January and 11 for December.
        if(mes==0)
            mesLetras = "Enero";
        else if(1==mes)
            mesLetras = "Febrero";
        else if(2==mes)
            mesLetras = "Marzo";
        else if(3==mes)
            mesLetras = "Abril";
        else if(4==mes)
            mesLetras = "Mayo";
        else if(5==mes)
            mesLetras = "Junio";
        else if(6==mes)
            mesLetras = "Julio";
        else if(7==mes)
            mesLetras = "Agosto";
        else if(8==mes)
            mesLetras = "Septiembre";
        else if(9==mes)
            mesLetras = "Octubre";
        else if(10==mes)
            mesLetras = "Noviembre";
        else if(11==mes)
            mesLetras = "Diciembre";

        return diaLetras+" "+diaMes +" / "+mesLetras+" / "+year;
    }

    /**
     * Returns the weekday name, without accents, and the date, as "Jueves 17/12/2026".
     * cargarOracionDiaria stores it and compares against it, so it must not change format.
     */
    private String diaHoy()
    {
        String dia = "";

        Calendar calendar = Calendar.getInstance();

        int diaSemana = calendar.get(Calendar.DAY_OF_WEEK);

        if(2==diaSemana)
            dia = "Lunes";
        else if(3==diaSemana)
            dia = "Martes";
        else if(4==diaSemana)
            dia = "Miercoles";
        else if(5==diaSemana)
            dia = "Jueves";
        else if(6==diaSemana)
            dia = "Viernes";
        else if(7==diaSemana)
            dia = "Sabado";
        else if(1==diaSemana)
            dia = "Domingo";

        // MONTH is zero-based, hence the +1. Day and month are not zero-padded.
        return dia + " " + calendar.get(Calendar.DAY_OF_MONTH) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.YEAR);
    }

    /**
     * Copies the title, a newline and the text of the prayer on screen as plain text. Before the
     * delayed load both fields are empty, so only the newline is copied.
     */
    private void copiarPortapapeles ()
    {
        ClipboardManager myClipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
        ClipData myClip = ClipData.newPlainText("text", tvTituloOracion.getText()+"\n"+tvOracion.getText());
        myClipboard.setPrimaryClip(myClip);
        Toast.makeText(getApplicationContext(), "Oración copiada al portapapeles", Toast.LENGTH_SHORT).show();
    }

    /**
     * Hides the banner container when "premium" is set. It never makes the container visible
     * again, which only the banner's onAdLoaded does. It is called from inicializarCompras and on
     * every onResume.
     */
    private void comprobarPremium()
    {
        /* INICIALIZAR VISTAS */
        SharedPreferences preferencesAnunciosOffline = getSharedPreferences("settings", Context.MODE_PRIVATE);
        boolean premium = preferencesAnunciosOffline.getBoolean("premium", false);

        ContenedorAdView = findViewById(R.id.ContenedorAdView);
        if(premium)
            ContenedorAdView.setVisibility(View.GONE);
        /* INICIALIZAR VISTAS */
    }

    ////////////////////////////////////////////CODIGO ADMOB/////////////////////////////////////////////
    private void cargarAnuncios()
    {
        /* INICIALIZAR VISTAS */
        SharedPreferences preferencesAnunciosOffline = getSharedPreferences("settings", Context.MODE_PRIVATE);
        // Premium users skip all ad setup, so adView stays null and no interstitial is loaded.
        boolean premium = preferencesAnunciosOffline.getBoolean("premium", false);

        ContenedorAdView = findViewById(R.id.ContenedorAdView);

        /* INICIALIZAR VISTAS */

        if(!premium)
        {
            // The completion callback is empty, so the banner and interstitial requests below are
            // issued without waiting for initialization.
            MobileAds.initialize(this, new OnInitializationCompleteListener()
            {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus)
                {
                }
            });

            /* ESTO ACTIVA ANUNCIOS DE PRUEBA EN EL DISPOSITIVO */
            RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().setTestDeviceIds(Arrays.asList(testDevices)).build();
            // Applies the test device list to every later request, banner and interstitial alike.
            MobileAds.setRequestConfiguration(requestConfiguration);
            /* ESTO ACTIVA ANUNCIOS DE PRUEBA EN EL DISPOSITIVO */

            /* BANNER */
            AdRequest adRequest = new AdRequest.Builder().build();
            adView = new AdView(this);
            adView.setAdUnitId(getString(R.string.BannerMain));
            // The banner goes into the container before it loads, and onAdLoaded below sets the
            // container visible once an ad arrives.
            ContenedorAdView.addView(adView);
            // Gets an adaptive banner size from the screen width in dp.
            AdSize adSize = getAdSize();
            adView.setAdSize(adSize);
            adView.loadAd(adRequest);

            adView.setAdListener(new AdListener()
            {
                @Override
                public void onAdLoaded()
                {
                    ContenedorAdView.setVisibility(View.VISIBLE);
                }
            });
            /* BANNER */

            /* INTERSTITIAL */
            cargarNuevoInterstitial();
            /* INTERSTITIAL */

        }
    }

    /**
     * Converts the screen width into density-independent pixels for the adaptive anchored banner.
     * For example, 1080 px at density 3.0 gives 360 dp.
     */
    private AdSize getAdSize()
    {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Requests one interstitial. The result lands asynchronously in the static mInterstitialAd, so
     * a show attempt made before the callback finds null.
     */
    private void cargarNuevoInterstitial()
    {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this,getString(R.string.Intersticial), adRequest, new InterstitialAdLoadCallback()
        {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd)
            {
                mInterstitialAd = interstitialAd;
                Log.i("adMob","onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError)
            {
                Log.i("adMob",loadAdError.getMessage());
                mInterstitialAd = null;
            }
        });
    }

    /**
     * Shows an interstitial on every third prayer opening. The "clics" counter is incremented and
     * stored while it stays at most 2, and the call that reaches 3 resets it to 0 and shows the
     * loaded ad. Trace: a stored 0 becomes 1, then 1 becomes 2, then 2 becomes 3, which exceeds 2,
     * so the counter resets and the ad shows. Premium users keep counting but never reach the show
     * branch.
     */
    private void cargarIntersticial()
    {
        SharedPreferences preferences = getSharedPreferences("settings", Context.MODE_PRIVATE);
        boolean premium = preferences.getBoolean("premium", false);

        int cantidadEntrePublicidad = preferences.getInt("clics", 0);
        cantidadEntrePublicidad++;

        SharedPreferences.Editor editor = preferences.edit();

        if(premium || cantidadEntrePublicidad <= 2)
        {
            editor.putInt("clics", cantidadEntrePublicidad);
            editor.commit();
        }
        else
        {
            editor.putInt("clics", 0);
            editor.commit();

            // If no ad has loaded, the counter is still reset, so the next chance comes three
            // clicks later.
            if (mInterstitialAd != null)
            {
                mInterstitialAd.show(this);
                // An interstitial can be shown only once, so it is dropped and the next one is
                // requested right after showing.
                mInterstitialAd = null;
                cargarNuevoInterstitial();
            }
            else
                Log.d("adMob", "Error al cargar el anuncio");
        }
    }
    ////////////////////////////////////////////CODIGO ADMOB/////////////////////////////////////////////

    ////////////////////////////////////////////// INICIALIZAR INAPP /////////////////////////////////////////

    private void inicializarCompras()
    {
        // Promotes a recorded purchase ("compra") to "premium" once. Later starts find premium
        // already true and skip this block, so the toast appears only on the first start after the
        // purchase.
        SharedPreferences preferences = getSharedPreferences("settings", Context.MODE_PRIVATE);
        boolean premium = preferences.getBoolean("premium", false);
        boolean compra = preferences.getBoolean("compra", false);

        if(!premium && compra)
        {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("premium", true);
            editor.commit();

            Toast.makeText(this, "Publicidad eliminada", Toast.LENGTH_SHORT).show();
            comprobarPremium();
        }
    }
    ////////////////////////////////////////////// INICIALIZAR INAPP /////////////////////////////////////////

    @Override
    public void onPause()
    {
        // adView exists only for non-premium users. Pausing it stops the banner's extra processing
        // while the screen is hidden.
        super.onPause();
        if (adView != null)
            adView.pause();
    }

    @Override
    public void onResume()
    {
        // onResume also runs right after onCreate, so on the first start the theme is applied
        // twice and the favourite icon is left alone until campoBD is set. On later resumes,
        // premium, theme and favourite state are read again from preferences.
        super.onResume();
        if(adView != null)
            adView.resume();
        comprobarPremium();
        cargarTema();

        // Skipped until the delayed load has set campoBD, since cargarGuardado would otherwise
        // read the bare "fav" key.
        if (!campoBD.equals(""))
            cargarGuardado();
    }

    @Override
    public void onDestroy()
    {
        // Releases the banner when the activity is destroyed, if one was created.
        super.onDestroy();
        if(adView != null)
            adView.destroy();
    }

}
