package ivr.oracionescatolicas;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

import ivr.oracionescatolicas.adaptadores.AdaptadorOraciones;
import ivr.oracionescatolicas.entidades.Oraciones;
import ivr.oracionescatolicas.strings.ListaOraciones;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Screen that lists every prayer in ListaOraciones sorted by title. It shows a banner and preloads
 * an interstitial unless the "premium" setting is true.
 */
public class OracionesActivity extends AppCompatActivity {

    private TextView tvTitulo;
    private Typeface Oswald_Light;
    private List<Oraciones> oraciones;
    private LinearLayout Volver, Menu;

    // Para vincular con las vistas de banner
    private FrameLayout ContenedorAdView;
    private AdView adView;

    // Para anuncio intersticial
    private static InterstitialAd mInterstitialAd;
    /**
     * Static so that the static interstitial methods can run without an instance. Each onCreate of
     * this class overwrites it.
     */
    private static Context context;
    /**
     * Holds the content view of the most recently resumed instance. cargarIntersticialAdaptador
     * takes the activity it shows the ad on from this view's context.
     */
    private static View contentView;

    private String[] testDevices = { "3195886F7A5DA4EF22198F0D335F2571", "199D219E466DF151F2F6308835FAF0C5", "F81DC975D534F2607025E12464DF7BA0" };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oraciones);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Must be set before cargarTema, which reads and updates the system UI flags on this view.
        contentView = getWindow().getDecorView().findViewById(android.R.id.content);
        context = getApplicationContext();
        Oswald_Light = Typeface.createFromAsset(getAssets(), "fuentes/Oswald-Light.ttf");
        tvTitulo = findViewById(R.id.tvTitulo);
        tvTitulo.setTypeface(Oswald_Light);
        cargarAnuncios();
        cargarTema();
        // The list is built 750 ms later on the main thread, and the spinner is hidden only after
        // that. Until then oraciones is null.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                cargarOraciones();
                ProgressBar progressBar1 = findViewById(R.id.progressBar1);
                progressBar1.setVisibility(View.GONE);
            }
        }, 750);
        Volver = findViewById(R.id.Volver);
        Volver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { onBackPressed(); }
        });
        Menu = findViewById(R.id.Menu);
        Menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(OracionesActivity.this, MenuActivity.class);
                intent.putExtra("menuLista", "x");
                startActivity(intent);
                // Called right after startActivity so that the bottom_up and bottom_out animations
                // replace the default transition.
                OracionesActivity.this.overridePendingTransition(R.anim.bottom_up, R.anim.bottom_out);
            }
        });
    }

    // Para cargar el tema guardado
    private void cargarTema() {
        SharedPreferences prefs = getSharedPreferences("settings", Context.MODE_PRIVATE);
        String valor = prefs.getString("tema", "claro");
        RelativeLayout Fondo = findViewById(R.id.Fondo);
        LinearLayout Banner_Superior = findViewById(R.id.Banner_Superior);
        ImageView ivMenu = findViewById(R.id.ivMenu);
        ImageView ivVolver = findViewById(R.id.ivVolver);

        // Vacío o "claro" = tema claro; cualquier otro valor = tema oscuro
        if (valor.equals("") || valor.equals("claro")) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#F3F3F3"));
            // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, so older devices get only
            // the status bar color.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The flag is ORed into the current flags so that other system UI flags already
                // set stay on.
                int flags = contentView.getSystemUiVisibility();
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                contentView.setSystemUiVisibility(flags);
                getWindow().setStatusBarColor(Color.parseColor("#F3F3F3"));
            }
            Fondo.setBackgroundColor(Color.parseColor("#FAFAFA"));
            Banner_Superior.setBackgroundColor(Color.parseColor("#F3F3F3"));
            tvTitulo.setTextColor(Color.parseColor("#7A7A7A"));
            ivVolver.setImageResource(R.drawable.ico_volver);
            ivMenu.setImageResource(R.drawable.menu);
        } else {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#294157"));
            // Clears the light status bar flag, so the icons are light again on the dark bar.
            contentView.setSystemUiVisibility(contentView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            Fondo.setBackgroundColor(Color.parseColor("#2C3037"));
            Banner_Superior.setBackgroundColor(Color.parseColor("#294157"));
            tvTitulo.setTextColor(Color.parseColor("#D8D8D8"));
            ivVolver.setImageResource(R.drawable.ico_volver_1);
            ivMenu.setImageResource(R.drawable.menu_1);
        }
    }

    // Método para cargar el listado de oraciones
    private void cargarOraciones() {

        // Se crea la lista de tipo - Oraciones
        oraciones = new ArrayList<>();

        //Se insertan datos a la lista
        for (int i = 0; i < ListaOraciones.listaOraciones.length; i++) {
            // The id is the row index in listaOraciones, kept as a string, so each item stays tied
            // to its source row after sorting. Column 0 of that row is the title.
            oraciones.add(new Oraciones(i + "", ListaOraciones.listaOraciones[i][0]));
        }

        // Se ordena alfabéticamente la lista
        final Collator orden = Collator.getInstance(new Locale("es"));
        Collections.sort(oraciones, new Comparator<Oraciones>() {
            @Override
            public int compare(Oraciones primero, Oraciones segundo) {
                // Spanish collation, so "Ángelus" sorts among the titles with A.
                return orden.compare(primero.tituloOracion, segundo.tituloOracion);
            }
        });

        RecyclerView rvOraciones = findViewById(R.id.rvOraciones);

        rvOraciones.setLayoutManager(new LinearLayoutManager(this));

        AdaptadorOraciones adaptador = new AdaptadorOraciones(oraciones);
        adaptador.notifyDataSetChanged();
        rvOraciones.setAdapter(adaptador);
    }

    // Para comprobar si el usuario es premium
    private void comprobarPremium() {
        SharedPreferences prefs = getSharedPreferences("settings", Context.MODE_PRIVATE);
        // A missing key counts as not premium.
        boolean premium = prefs.getBoolean("premium", false);
        ContenedorAdView = findViewById(R.id.ContenedorAdView);

        if (premium) {
            ContenedorAdView.setVisibility(View.GONE);
        }
    }

    // Método para cargar anuncios
    private void cargarAnuncios() {

        SharedPreferences prefs = getSharedPreferences("settings", Context.MODE_PRIVATE);
        boolean premium = prefs.getBoolean("premium", false);

        ContenedorAdView = findViewById(R.id.ContenedorAdView);

        // Premium users get no SDK initialization, no banner and no interstitial. adView then
        // stays null, and the lifecycle methods check for that.
        if (!premium) {

            // Iniciar el SDK de Google Mobile Ads.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) { }
            });

            RequestConfiguration configuration =
                    new RequestConfiguration.Builder().setTestDeviceIds(Arrays.asList(testDevices)).build();
            // Ad requests from the listed device ids receive test ads.
            MobileAds.setRequestConfiguration(configuration);

            // ANUNCIO DE BANNER
            // Se solicita un anuncio.
            AdRequest adRequest = new AdRequest.Builder().build();
            //Se define el id del anuncio y tamaño para el view
            adView = new AdView(this);
            // The ad unit id and the size must both be set before loadAd is called.
            adView.setAdUnitId(getString(R.string.BannerMain));
            ContenedorAdView.addView(adView);

            // Se define el tamaño de banner automático
            AdSize adSize = getAdSize();
            adView.setAdSize(adSize);
            // Se carga el anuncio
            adView.loadAd(adRequest);

            // The container is made visible only after a banner has loaded.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    ContenedorAdView.setVisibility(View.VISIBLE);
                }
            });

            // Se carga un anuncio intersticial
            cargarNuevoInterstitial();
        }
    }

    // Para obtener el tamaño ideal del banner
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // This width is in pixels, and dividing it by density gives dp. For example, 1080 px at
        // density 2.75 gives 392.7, which the int cast truncates to 392 dp.
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Return the optimal size depending on the screen width.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    // Para cargar un nuevo anuncio intersticial
    private static void cargarNuevoInterstitial() {

        AdRequest adRequest = new AdRequest.Builder().build();

        // Uses the static application context so that the static show method can call this again.
        InterstitialAd.load(context, context.getString(R.string.Intersticial), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull final InterstitialAd interstitialAd) {
                // Replaces any interstitial kept from before. A failed load sets the field to
                // null, so cargarIntersticialAdaptador only logs instead of showing.
                mInterstitialAd = interstitialAd;
                Log.i("adMob", "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Log.i("adMob", loadAdError.getMessage());
                mInterstitialAd = null;
            }
        });
    }

    // Para mostrar el anuncio intersticial
    public static void cargarIntersticialAdaptador() {

        // The cast requires the last activity of this class to resume to have been an
        // OracionesActivity, because contentView is static.
        OracionesActivity activity = (OracionesActivity) contentView.getContext();
        if (mInterstitialAd != null) {
            mInterstitialAd.show(activity);
            // A shown interstitial can't be shown again. A new one is requested right after.
            mInterstitialAd = null;
            cargarNuevoInterstitial();
        } else {
            Log.d("adMob", "Error al cargar el anuncio");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // adView is null for premium users, since only cargarAnuncios creates it.
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Another instance may have been created and destroyed since onCreate.
        contentView = getWindow().getDecorView().findViewById(android.R.id.content);
        if (adView != null) {
            adView.resume();
        }
        // The premium setting is checked again on every resume, so a change made elsewhere hides
        // the banner container when the user returns.
        comprobarPremium();
        // The theme is applied again so that a change made in another screen shows when the user
        // returns.
        cargarTema();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
    }

}
