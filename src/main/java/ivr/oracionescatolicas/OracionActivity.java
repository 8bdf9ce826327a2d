package ivr.oracionescatolicas;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.snackbar.Snackbar;

import ivr.oracionescatolicas.strings.ListaOraciones;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

public class OracionActivity extends AppCompatActivity {

    // DEFINICIÓN DE VARIABLES
    // Vistas
    private ImageView ivCopiar, ivFavorito, ivCompartir;
    private TextView tvTitulo, tvTituloOracion, tvOracion, tvCopiar;
    private TextView tvTituloOracionCaptura, tvOracionCaptura, tvLogoCaptura;
    private TextView tvPublicidad, tvTituloPublicidad, tvTextoPublicidad, tvTituloOracionFondo, tvTituloOracionFondoCaptura;
    private CardView cvOracion, cvPublicidad;
    private LinearLayout Publicidad, Volver, Menu;
    private FrameLayout ContenedorAdView;

    //Variables
    private Intent intent;
    private Uri url;
    /**
     * Set only by the normal branch of recibirOracion. It stays -1 until then and on the error
     * path, and it is the suffix of the favorite key.
     */
    private int idOracion = -1;

    private AdView adView;
    private View view;

    // Dispositivos de prueba para los anuncios
    private String[] testDevices = {
            "318718E1F07299BA4B59F909847BB424",
            "1977C94E715CEE283731B90378E7618F",
            "F8128E4FAE0FD08B787F69A4A0CF183A"};

    private Typeface Sullivan, Oswald_Light,Stea;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oracion);

        // Establecer el layout en modo vertical
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // This instance's content view. cargarTema and the premium branch of recibirOracion read
        // it, so it must be set before either runs.
        view = this.getWindow().getDecorView().findViewById(android.R.id.content);
        // Cargar tipografías personalizadas
        Sullivan = Typeface.createFromAsset(getAssets(), "fuentes/Sullivan.ttf");
        Oswald_Light = Typeface.createFromAsset(getAssets(), "fuentes/Oswald-Light.ttf");
        Stea = Typeface.createFromAsset(getAssets(), "fuentes/Stea.otf");

        // Asignar vistas a variables
        tvTitulo = findViewById(R.id.tvTitulo);

        tvTituloOracionFondo = findViewById(R.id.tvTituloOracionFondo);
        tvTituloOracion = findViewById(R.id.tvTituloOracion);
        tvOracion = findViewById(R.id.tvOracion);

        tvCopiar = findViewById(R.id.tvCopiar);

        tvPublicidad = findViewById(R.id.tvPublicidad);
        tvTituloPublicidad = findViewById(R.id.tvTituloPublicidad);
        tvTextoPublicidad = findViewById(R.id.tvTextoPublicidad);

        tvTituloOracionFondoCaptura = findViewById(R.id.tvTituloOracionFondoCaptura);
        tvTituloOracionCaptura = findViewById(R.id.tvTituloOracionCaptura);
        tvOracionCaptura = findViewById(R.id.tvOracionCaptura);
        tvLogoCaptura = findViewById(R.id.tvLogoCaptura);

        // Establecer tipografías
        tvTitulo.setTypeface(Oswald_Light);

        tvTituloOracionFondo.setTypeface(Stea);
        tvTituloOracion.setTypeface(Oswald_Light);
        tvOracion.setTypeface(Oswald_Light);
        tvCopiar.setTypeface(Sullivan);

        tvPublicidad.setTypeface(Oswald_Light);
        tvTituloPublicidad.setTypeface(Oswald_Light);
        tvTextoPublicidad.setTypeface(Oswald_Light);

        tvTituloOracionFondoCaptura.setTypeface(Stea);
        tvTituloOracionCaptura.setTypeface(Oswald_Light);
        tvOracionCaptura.setTypeface(Oswald_Light);
        tvLogoCaptura.setTypeface(Oswald_Light);

        // Generar anuncios (si aplica)
        cargarAnuncios();

        // Asignar CardViews a variables
        cvOracion = findViewById(R.id.cvOracion);
        // Cargar tema (claro u oscuro)
        cargarTema();

        // Recibir el id de la oración en la que se ha seleccionado
        // Cerrar el progressbar después (+500ms) de recibir la oración
        final Handler handler = new Handler();
        // Runs 500 ms after onCreate. Until then idOracion is -1 and the capture TextViews are
        // empty, but the favorite and share buttons below are already wired.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                recibirOracion();
                final ProgressBar progressBar = findViewById(R.id.progressBar1);
                progressBar.setVisibility(View.GONE); // Cerrar el progressbar
            }
        }, 500);

        // Acción al mantener presionado sobre el CardView (Copiar al portapapeles)
        cvOracion.setOnLongClickListener(new View.OnLongClickListener() {
            // Mantener presionado para copiar al portapapeles
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so no click is delivered after it.
                copiarPortapapeles();
                return true;
            }
        });

        // Botón del anuncio
        cvPublicidad = findViewById(R.id.cvPublicidad);
        cvPublicidad.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                url = Uri.parse("https://anuncio.example/promo");
                intent = new Intent(Intent.ACTION_VIEW, url);
                startActivity(intent);
            }
        });

        // Botón favorito
        ivFavorito = findViewById(R.id.ivFavorito);
        ivFavorito.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // No prayer is loaded yet, so there is nothing to mark.
                if (idOracion < 0) return;
                // Recibir el valor guardado para determinar si se ha guardado
                SharedPreferences guardados = getSharedPreferences("guardados", Context.MODE_PRIVATE);
                String guardar = guardados.getString("fav"+idOracion, "");

                // Guardar en SharedPreferences
                SharedPreferences.Editor editor = guardados.edit();

                // Toggle rule for key "fav"+idOracion: an empty string means not saved and "SI"
                // means saved. Removing writes "" instead of deleting the key, so every reader
                // must treat "" as absent, as comprobarGuardado does.
                if (guardar.equals("")) {
                    ivFavorito.setImageResource(R.drawable.ico_favorito_1); //Cambiar al icono de ficha marcada
                    editor.putString("fav"+idOracion, "SI"); // Guardado
                    // commit writes synchronously, so OracionesGuardadasActivity opened from the
                    // Snackbar action already sees the new value.
                    editor.commit();
                    Snackbar.make(view, "Oración añadida a favoritos", Snackbar.LENGTH_LONG)
                            .setActionTextColor(Color.parseColor("#DABE78"))
                            .setAction("Ver", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(OracionActivity.this,OracionesGuardadasActivity.class);
                                    startActivity(intent);
                                }
                            }).show();
                }
                else {
                    ivFavorito.setImageResource(R.drawable.ico_favorito_0); //Cambiar al icono de ficha en blanco
                    editor.putString("fav"+idOracion, ""); // Eliminado
                    editor.commit();
                    Snackbar.make(view, "Oración eliminada de favoritos", Snackbar.LENGTH_LONG)
                            .setActionTextColor(Color.parseColor("#DABE78"))
                            .setAction("Ver", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(OracionActivity.this,OracionesGuardadasActivity.class);
                                    startActivity(intent);
                                }
                            }).show();
                }
            }
        });

        // Botón compartir (generar captura después de dar click al botón)
        ivCompartir = findViewById(R.id.ivCompartir);
        ivCompartir.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                generarCaptura();
            }
        });

        // Botón de volver atrás
        Volver = findViewById(R.id.Volver);
        Volver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Botón del menú
        Menu = findViewById(R.id.Menu);
        Menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OracionActivity.this,MenuActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.bottom_up, R.anim.bottom_out); // Animación al iniciar Activity
            }
        });
    } // OnCreate

    private void cargarTema() {
        // Recibir el preference del tema (oscuro o claro)
        SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
        String tema = settings.getString("tema", "claro");

        RelativeLayout fondo = findViewById(R.id.Fondo);
        LinearLayout BannerSuperior = findViewById(R.id.Banner_Superior);
        ImageView ivMenu = findViewById(R.id.ivMenu);
        ImageView ivVolver = findViewById(R.id.ivVolver);
        ImageView ivCompartir = findViewById(R.id.ivCompartir);

        // Only an empty value or "claro" selects the light theme. Any other stored value selects
        // dark.
        if (tema.equals("") || tema.equals("claro")) {
            // Si estamos en el tema CLARO, cargar los iconos del tema claro y cambiar colores
            // Cambiar color de la barra de notificación
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#F3F3F3"));

            // Cambiar los iconos en la status bar al color negro si el API es 23 o superior
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The OR keeps the flags already set and only adds dark status bar icons.
                int flags = view.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                view.setSystemUiVisibility(flags);
                getWindow().setStatusBarColor(Color.parseColor("#F3F3F3"));
            }

            // Colores personalizados
            fondo.setBackgroundColor(Color.parseColor("#FAFAFA"));
            BannerSuperior.setBackgroundColor(Color.parseColor("#F3F3F3"));
            tvTitulo.setTextColor(Color.parseColor("#7A7A7A"));
            cvOracion.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
            tvOracion.setTextColor(Color.parseColor("#919191"));
            tvCopiar.setTextColor(Color.parseColor("#878787"));

            // Iconos
            ivVolver.setImageResource(R.drawable.ico_volver);
            ivMenu.setImageResource(R.drawable.menu);
            ivCompartir.setImageResource(R.drawable.share);

        } else { // Si estamos en el tema OSCURO, cargar los iconos del tema oscuro y cambiar colores
            // Cambiar color de la barra de notificación
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#294157"));
            // Clears the light status bar flag, so the icons are light again on the dark bar.
            view.setSystemUiVisibility(view.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

            // Colores personalizados
            fondo.setBackgroundColor(Color.parseColor("#2C3037"));
            BannerSuperior.setBackgroundColor(Color.parseColor("#294157"));
            tvTitulo.setTextColor(Color.parseColor("#D8D8D8"));
            cvOracion.setCardBackgroundColor(Color.parseColor("#2C3037"));
            tvOracion.setTextColor(Color.parseColor("#A3A3A3"));
            tvCopiar.setTextColor(Color.parseColor("#878787"));

            // Iconos
            ivVolver.setImageResource(R.drawable.ico_volver_1);
            ivMenu.setImageResource(R.drawable.menu_1);
            ivCompartir.setImageResource(R.drawable.share_1);

        }
    }

    /**
     * Each tap posts its own capture 500 ms later on the main thread, so several quick taps
     * produce several captures and choosers.
     */
    private void generarCaptura() {
        // Generar captura después de medio segundo (500ms)
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                compartirCaptura();
            }
        }, 500);
    }

    private void compartirCaptura() {
        // Inicializar vistas y variables
        RelativeLayout tarjetaCompartir = findViewById(R.id.tarjetaCompartir);
        ImageView ivCaptura = findViewById(R.id.ivCaptura);
        // The bitmap is sized from the last measured size of tarjetaCompartir. createBitmap throws
        // IllegalArgumentException if either dimension is 0, and this happens before the try
        // block, so it is not caught.
        // Crear una captura del layout superior
        Bitmap bitmap = Bitmap.createBitmap(tarjetaCompartir.getMeasuredWidth(),
                tarjetaCompartir.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        tarjetaCompartir.draw(canvas);
        ivCaptura.setImageBitmap(bitmap);

        // Reads back the bitmap just set on ivCaptura. The cast holds because setImageBitmap wraps
        // it in a BitmapDrawable.
        Bitmap bitmapCompartir = ((BitmapDrawable) ivCaptura.getDrawable()).getBitmap();

        // Guardar el mapa de bits de compartir como JPEG
        try {
            // Crear una imagen para guardar la captura
            File file = new File(this.getExternalCacheDir(), File.separator + "horoscopo.jpg");
            FileOutputStream fOut = new FileOutputStream(file);
            bitmapCompartir.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();
            // Passing false makes the file readable by everyone, not only the owner.
            file.setReadable(true, false);

            // Crear y lanzar el Intent
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The authority must match a FileProvider declared for this app, and the file must lie
            // in a path it exposes. Otherwise getUriForFile throws IllegalArgumentException, which
            // is caught below, and no chooser opens.
            Uri uri = FileProvider.getUriForFile(this, "com.IVR.oracionescatolicas.provider", file);
            intent.putExtra(Intent.EXTRA_TEXT, "✟ " + tvTituloOracion.getText().toString()
                    + " ✟" + "\n\n" + "Lee esta y otras oraciones descargando Oraciones Católicas desde Google Play: " +
                    "https://descarga.example/app");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setType("image/jpg");
            Intent chooser = Intent.createChooser(intent, "Compartir imagen");
            List<ResolveInfo> resInfoList = this.getPackageManager().queryIntentActivities(chooser, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                // Grants read and write on the uri to each package that resolves the chooser
                // intent. These grants are not revoked here.
                this.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            startActivity(chooser);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs both on success and after a caught exception, so the capture card is hidden after
        // the first share attempt.
        tarjetaCompartir.setVisibility(View.GONE);
    }

    private void copiarPortapapeles() {
        // Recibir servicio "clipboard"
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Agregar como texto plano en "clipboard" el título de oración y el texto con un salto de línea entre medio
        ClipData clip = ClipData.newPlainText("text", tvTituloOracion.getText() + "\n" + tvOracion.getText());
        // Asignar al clipboard el clip (copiar al portapapeles)
        clipboard.setPrimaryClip(clip);
        // Mostrar Toast confirmando la copia
        Toast.makeText(getApplicationContext(), "Oración copiada al portapapeles", Toast.LENGTH_SHORT).show();
    }

    /**
     * Expects the launching Intent to carry "idOracion" as a String holding an integer. With no
     * extras, getExtras returns null and the call throws. A missing or non-numeric value throws
     * NumberFormatException. The value must also be a valid row of ListaOraciones.listaOraciones,
     * where column 0 is the title and column 1 the text, or the lookup throws
     * ArrayIndexOutOfBoundsException.
     */
    private void recibirOracion() {
        // Recibir Bundle del Intent
        Bundle bundle = getIntent().getExtras();
        // Colocar en "id_oracion" el id recibido
        int id_oracion = Integer.parseInt(bundle.getString("idOracion"));

        // En el caso de que haya errores al cargar la oración
        if (id_oracion == 1234) {
            // Reemplazar en CardView para mostrar mensaje de error
            cvOracion.setEnabled(false);

            // ivCopiar is only looked up here. The other views are fetched again so this branch
            // does not depend on onCreate having assigned them.
            ivFavorito = findViewById(R.id.ivFavorito);
            ivCompartir = findViewById(R.id.ivCompartir);
            ivCopiar = findViewById(R.id.ivCopiar);
            tvCopiar = findViewById(R.id.tvCopiar);

            ivFavorito.setVisibility(View.GONE);
            ivCompartir.setVisibility(View.GONE);
            ivCopiar.setVisibility(View.GONE);
            tvCopiar.setVisibility(View.GONE);

            tvTituloOracion.setText("\nERROR");
            tvTituloOracionFondo.setText("");
            tvOracion.setText("Ha ocurrido un error al cargar la oración.\n\n Vuelve atrás e intentalo de nuevo.");

        } else { // Recibir normalmente el id de la oración y cargar título, texto, etc.

            // Recibir idOracion del bundle y convertirlo a entero
            idOracion = Integer.parseInt(bundle.getString("idOracion"));

            // Establecer texto en TextViews según el número de oración que se seleccionó
            tvTituloOracion.setText(ListaOraciones.listaOraciones[idOracion][0]);
            tvTituloOracionFondo.setText(ListaOraciones.listaOraciones[idOracion][0]);
            tvOracion.setText(ListaOraciones.listaOraciones[idOracion][1]);

            // The capture card gets the same title and text, so the shared image matches what is
            // on screen.
            tvTituloOracionFondoCaptura.setText(ListaOraciones.listaOraciones[idOracion][0]);
            tvTituloOracionCaptura.setText(ListaOraciones.listaOraciones[idOracion][0]);
            tvOracionCaptura.setText(ListaOraciones.listaOraciones[idOracion][1]);

            // Comprobar si ya se guardó la oración (star marcado o sin marcar)
            comprobarGuardado();

            // Comprobar si debe desactivarse la publicidad
            SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
            boolean premium = settings.getBoolean("premium", false);

            // Eliminar el texto de logo si la versión comprada no tiene publicidad
            if (premium) {
                // Uses the view set in onCreate. For premium users the logo block is
                // removed from the shared image and the remaining logo text is centred.
                LinearLayout logoCaptura = view.findViewById(R.id.LogoCaptura);
                tvLogoCaptura.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
                logoCaptura.setVisibility(View.GONE);
            }
        }
    }

    private void comprobarGuardado() {
        // Comprobar en SharedPreferences y aplicar el icono correcto
        SharedPreferences guardados = getSharedPreferences("guardados", Context.MODE_PRIVATE);
        // Same key and the same empty-means-unsaved rule as the favorite button. It is only called
        // from the normal branch of recibirOracion.
        String guardar = guardados.getString("fav" + idOracion, "");

        ivFavorito = findViewById(R.id.ivFavorito);

        if (guardar.equals("")) {
            ivFavorito.setImageResource(R.drawable.ico_favorito_0); // Icono en blanco
        } else {
            ivFavorito.setImageResource(R.drawable.ico_favorito_1); // Icono marcado
        }
    }

    private void comprobarPremium() {
        // Recibir el preference de premium
        SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
        boolean premium = settings.getBoolean("premium", false);

        ContenedorAdView = findViewById(R.id.ContenedorAdView);

        // Eliminar el bloque de publicidad si es Premium
        if (premium) {
            ContenedorAdView.setVisibility(View.GONE);
        }
        else {
            // Volver a colocar las vistas de la publicidad
            Publicidad = findViewById(R.id.Publicidad);
            cvPublicidad = findViewById(R.id.cvPublicidad);
            Publicidad.setVisibility(View.VISIBLE);
            cvPublicidad.setVisibility(View.VISIBLE);
        }
    }

    // Cargar anuncios de AdMob y mostrarlos en el Layout
    private void cargarAnuncios() {
        // Recibir SharedPreferences para determinar si se han desactivado los anuncios (Google Play Premium)
        SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
        boolean premium = settings.getBoolean("premium", false);

        ContenedorAdView = findViewById(R.id.ContenedorAdView);

        // Premium users get neither AdMob initialization nor an AdView.
        if (!premium) {

            // Inicializar la API de AdMob
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {}
            });

            // Aplicar los dispositivos de prueba
            RequestConfiguration requestConfiguration = new RequestConfiguration.Builder()
                    .setTestDeviceIds(Arrays.asList(testDevices)).build();
            // This configuration is process-wide and applies to every later ad request.
            MobileAds.setRequestConfiguration(requestConfiguration);

            // Generar la solicitud de anuncio
            AdRequest adRequest = new AdRequest.Builder().build();

            // Asignar anuncio
            adView = new AdView(this);
            adView.setAdUnitId(getString(R.string.BannerOracion));

            // Añadir al Layout y mostrar
            ContenedorAdView.addView(adView);
            AdSize adSize = getAdSize();
            // Both the ad size and the unit id must be set before loadAd, or the AdView throws
            // IllegalStateException.
            adView.setAdSize(adSize);
            adView.loadAd(adRequest);

            // Establecer el listener para que se muestre cuando cargue
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The container is shown only once an ad arrives. loadAd is asynchronous, so a
                    // listener set right after it still receives this callback.
                    ContenedorAdView.setVisibility(View.VISIBLE);
                }
            });

        }
    }

    private AdSize getAdSize() {
        // Determinar el tamaño de AdSize
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float adWidthPixels = outMetrics.widthPixels;

        // Converts pixels to dp, truncating the fraction. For example, 1080 px at density 2.75
        // gives 392 dp.
        int adWidth = (int) (adWidthPixels / outMetrics.density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    public void onPause() {
        super.onPause();
        // adView stays null for premium users because cargarAnuncios never creates it. The same
        // guard applies in onResume and onDestroy.
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        // Also runs right after onCreate, since onResume always follows it. It only toggles
        // visibility and never creates an AdView; that happens only in cargarAnuncios.
        comprobarPremium();
        // Re-applied on every resume, so a "tema" change made in another activity shows when
        // returning here.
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
