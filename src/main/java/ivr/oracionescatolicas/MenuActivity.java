/*
 * Shows the app's side menu as a full-screen portrait activity. It styles the menu with fonts from
 * assets and with a light or dark theme saved in the "settings" preferences, then sends each
 * option to another screen, a share sheet, a mail chooser or a web page. Most options first close
 * the menu with a slide animation and start their target after a short delay. Alongside this it
 * runs a one-product in-app purchase: onCreate builds the billing client and connects, and a
 * successful connection queries the product and arms the premium option. Purchases reported by the
 * purchase listener or by the onResume query are acknowledged and stored as the "premium"
 * preference flag, which comprobarPremium turns into the header label and the premium option's
 * visibility, and onDestroy releases the client.
 */
package ivr.oracionescatolicas;

import android.annotation.SuppressLint;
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
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.material.snackbar.Snackbar;
import com.google.common.collect.ImmutableList;

import ivr.oracionescatolicas.recomendadas.AppsRecomendadasActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps view references in fields so the theme, the premium check and the click handlers set up in
 * onCreate can reach the same views later.
 */
public class MenuActivity extends AppCompatActivity {

    /**
     * Loaded once from assets in onCreate and reused for the header, the option labels and the
     * share card built in the share handler.
     */
    private Typeface Oswald;
    private Typeface Oswald_Light;
    private Typeface Roboto;
    /**
     * Looked up in onCreate before comprobarPremium and cargarTema run, because both methods
     * relabel or recolor these views.
     */
    private TextView tvTitulo;
    private TextView tvNombre1;
    private TextView tvNombre2;
    private TextView tvPremium;
    private TextView tvOpcionGuardadas;
    private TextView tvOpcionLista;
    private TextView tvOpcionPremium;
    private TextView tvOpcionCompartir;
    private TextView tvOpcionCalificar;
    private TextView tvOpcionRecomendadas;
    private TextView tvOpcionSugerencia;
    private TextView tvOpcionProblema;
    private TextView tvOpcionPolitica;
    private TextView tvOpcionAjustes;
    private TextView tvVersion;
    private TextView tvIVR;

    /**
     * Clickable option rows. Each gets its listener in onCreate except OpcionPremium, whose
     * listener is attached only after a product details query returns.
     */
    private LinearLayout OpcionGuardadas;
    private LinearLayout OpcionLista;
    private LinearLayout OpcionPremium;
    private LinearLayout OpcionCompartir;
    private LinearLayout OpcionCalificar;
    private LinearLayout OpcionRecomendadas;
    private LinearLayout OpcionSugerencia;
    private LinearLayout OpcionProblema;
    private LinearLayout OpcionPolitica;
    private LinearLayout OpcionAjustes;
    private LinearLayout Cerrar;


    /**
     * Shared by the rate and web-page handlers, each of which overwrites both before starting its
     * view intent.
     */
    private Uri url;
    private Intent intent;

    /**
     * Id of the single in-app product queried in showProducts. It must equal the product id set up
     * in the store, or the query returns nothing for it and the premium row does nothing when
     * tapped.
     */
    public static final String PRODUCT_ID = "premium";
    private BillingClient billingClient;
    /**
     * Filled by the product details callback and read later, when the premium row is tapped.
     */
    List<ProductDetails> productDetailsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        // Locks the menu to portrait and hides the status bar before any view is styled.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Paths are relative to the assets folder. createFromAsset throws if a font file is
        // missing, which ends onCreate at this point.
        Oswald = Typeface.createFromAsset(getAssets(), "fuentes/Oswald.otf");
        Roboto = Typeface.createFromAsset(getAssets(), "fuentes/Roboto.ttf");
        Oswald_Light = Typeface.createFromAsset(getAssets(), "fuentes/Oswald-Light.ttf");

        tvTitulo = findViewById(R.id.tvTitulo);
        tvNombre1 = findViewById(R.id.tvNombre1);
        tvNombre2 = findViewById(R.id.tvNombre2);
        tvPremium = findViewById(R.id.tvPremium);
        tvOpcionGuardadas = findViewById(R.id.tvOpcionGuardadas);
        tvOpcionLista = findViewById(R.id.tvOpcionLista);
        tvOpcionPremium = findViewById(R.id.tvOpcionPremium);
        tvOpcionCompartir = findViewById(R.id.tvOpcionCompartir);
        tvOpcionCalificar = findViewById(R.id.tvOpcionCalificar);
        tvOpcionRecomendadas = findViewById(R.id.tvOpcionRecomendadas);
        tvOpcionSugerencia = findViewById(R.id.tvOpcionSugerencia);
        tvOpcionProblema = findViewById(R.id.tvOpcionProblema);
        tvOpcionPolitica = findViewById(R.id.tvOpcionPolitica);
        tvOpcionAjustes = findViewById(R.id.tvOpcionAjustes);
        tvVersion = findViewById(R.id.tvVersion);
        tvIVR = findViewById(R.id.tvIVR);

        tvTitulo.setTypeface(Oswald);
        tvNombre1.setTypeface(Oswald_Light);
        tvNombre2.setTypeface(Oswald_Light);
        tvPremium.setTypeface(Roboto);
        tvOpcionGuardadas.setTypeface(Roboto);
        tvOpcionLista.setTypeface(Roboto);
        tvOpcionPremium.setTypeface(Roboto);
        tvOpcionCompartir.setTypeface(Roboto);
        tvOpcionCalificar.setTypeface(Roboto);
        tvOpcionRecomendadas.setTypeface(Roboto);
        tvOpcionSugerencia.setTypeface(Roboto);
        tvOpcionProblema.setTypeface(Roboto);
        tvOpcionPolitica.setTypeface(Roboto);
        tvOpcionAjustes.setTypeface(Roboto);
        tvVersion.setTypeface(Roboto);
        tvIVR.setTypeface(Roboto);

        // Order matters: comprobarPremium sets the label and premium row from the stored flag, and
        // cargarTema colors the views looked up above. inicializarCompras must run here because
        // onResume, which follows onCreate, uses billingClient.
        comprobarPremium();
        cargarTema();
        inicializarCompras();

        // The version label comes from the build, not from the installed package.
        String versionApp = getString(R.string.app_name) + " v" + BuildConfig.VERSION_NAME;
        tvVersion.setText(versionApp);

        OpcionGuardadas = findViewById(R.id.OpcionGuardadas);
        OpcionLista = findViewById(R.id.OpcionLista);
        // The extras are optional. A caller can pass any non-null string under "menuGuardados" or
        // "menuLista" to hide the matching row; the value itself is never read.
        final Bundle extras = getIntent().getExtras();

        //Recibir datos enviados
        if (extras != null) {
            String menuGuardados = extras.getString("menuGuardados");
            String menuLista = extras.getString("menuLista");

            if (menuGuardados != null) {
                OpcionGuardadas.setVisibility(View.GONE);
            }
            if (menuLista != null) {
                OpcionLista.setVisibility(View.GONE);
            }
        }

        // Looks up the same view already held in OpcionGuardadas before the listener is attached.
        OpcionGuardadas = findViewById(R.id.OpcionGuardadas);
        OpcionGuardadas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each navigation handler first closes the menu with the top_in/top_out animation,
                // then starts its target after 100 ms through a Handler on the main thread, so the
                // new screen opens after the menu has begun to close.
                onBackPressed();
                overridePendingTransition(R.anim.top_in, R.anim.top_out);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(MenuActivity.this, OracionesGuardadasActivity.class);
                        startActivity(intent);
                    }
                }, 100);
            }
        });

        OpcionLista = findViewById(R.id.OpcionLista);
        OpcionLista.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                overridePendingTransition(R.anim.top_in, R.anim.top_out);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(MenuActivity.this, OracionesActivity.class);
                        startActivity(intent);
                    }
                }, 100);
            }
        });

        OpcionCompartir = findViewById(R.id.OpcionCompartir);
        OpcionCompartir.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(final View v) {
                onBackPressed();
                overridePendingTransition(R.anim.top_in, R.anim.top_out);
                // Disabled so repeated taps cannot stack popups while the capture is pending. It
                // is re-enabled at the end of the delayed task, whether sharing succeeded or
                // threw.
                OpcionCompartir.setEnabled(false);
                LayoutInflater inflater = (LayoutInflater) v.getContext().getSystemService(LAYOUT_INFLATER_SERVICE);
                // The share card is inflated, measured with no constraints so its measured size is
                // its natural content size, and made fully transparent. It is then shown in a
                // popup 400 px above the bottom, so it is attached and drawn without being
                // visible.
                final View layout = inflater.inflate(R.layout.screenshot_app, null);
                layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                layout.setAlpha(0f);
                final PopupWindow popup = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popup.showAtLocation(v, Gravity.BOTTOM, 0, 400);

                TextView tvLogoCaptura = layout.findViewById(R.id.tvLogoCaptura);
                TextView tvTextoCaptura = layout.findViewById(R.id.tvTextoCaptura);

                tvLogoCaptura.setTypeface(Oswald_Light);
                tvTextoCaptura.setTypeface(Oswald_Light);

                final RelativeLayout tarjetaCompartir = layout.findViewById(R.id.tarjetaCompartir);
                final ImageView ivCaptura = layout.findViewById(R.id.ivCaptura);
                // The 500 ms delay gives the popup time to lay out before the card is rendered to
                // a bitmap.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // ARGB_8888 uses 4 bytes per pixel, so a card measuring 1080 by 600 px
                        // needs 2,592,000 bytes. createBitmap needs both measured dimensions to be
                        // positive.
                        Bitmap bitmap = Bitmap.createBitmap(tarjetaCompartir.getMeasuredWidth(), tarjetaCompartir.getMeasuredHeight(),
                                Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        tarjetaCompartir.draw(canvas);
                        // The bitmap is set on ivCaptura and read back from its drawable, so the
                        // JPEG written below is the bitmap that was just drawn.
                        ivCaptura.setImageBitmap(bitmap);
                        Bitmap bitmapText = ((BitmapDrawable) ivCaptura.getDrawable()).getBitmap();
                        Intent intent;
                        try {
                            // Written to the app's external cache under one fixed name, so each
                            // share overwrites the previous image.
                            File file = new File(getApplicationContext().getExternalCacheDir(), File.separator + "screenshot.jpg");
                            FileOutputStream outputStream = new FileOutputStream(file);
                            // Quality 100 is the highest JPEG setting. The stream is flushed and
                            // closed before the URI is handed out, so receivers read a complete
                            // file.
                            bitmapText.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                            outputStream.flush();
                            outputStream.close();
                            file.setReadable(true, false);
                            intent = new Intent(android.content.Intent.ACTION_SEND);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // The authority string must match a FileProvider declared for the app.
                            // Otherwise getUriForFile throws, the catch below handles it, and no
                            // chooser appears.
                            Uri photoURI = FileProvider.getUriForFile(getApplicationContext(), "com.IVR.oracionescatolicas.provider", file);
                            intent.putExtra(Intent.EXTRA_TEXT, "Oraciones Católicas en Google Play: http://enlace.example/OracionesCatolicas");
                            intent.putExtra(Intent.EXTRA_STREAM, photoURI);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.setType("image/jpg");
                            // Wrapping the intent in a chooser lets the user pick the target app.
                            intent = Intent.createChooser(intent, "Compartir imagen");
                            // Grants read and write access on the content URI to each package
                            // returned when resolving the chooser intent.
                            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                            for (ResolveInfo resolveInfo : resInfoList) {
                                String packageName = resolveInfo.activityInfo.packageName;
                                grantUriPermission(packageName, photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            }
                            startActivity(intent);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        popup.dismiss();
                        OpcionCompartir.setEnabled(true);
                    }
                }, 500);
            }
        });

        OpcionCalificar = findViewById(R.id.OpcionCalificar);
        OpcionCalificar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                overridePendingTransition(R.anim.top_in, R.anim.top_out);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Builds the store details page address from this app's own package name,
                        // so the address follows the package it runs as.
                        url = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                        intent = new Intent(Intent.ACTION_VIEW, url);
                        startActivity(intent);
                    }
                }, 100);
            }
        });

        OpcionRecomendadas = findViewById(R.id.OpcionRecomendadas);
        OpcionRecomendadas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                overridePendingTransition(R.anim.top_in, R.anim.top_out);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(MenuActivity.this, AppsRecomendadasActivity.class);
                        startActivity(intent);
                    }
                }, 100);
            }
        });

        OpcionProblema = findViewById(R.id.OpcionProblema);
        OpcionProblema.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                overridePendingTransition(R.anim.top_in, R.anim.top_out);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        // The message/rfc822 type limits the chooser to apps that handle mail. The
                        // subject is prefixed with the app name from resources, and the body
                        // starts empty.
                        intent.setType("message/rfc822");
                        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"contacto@desarrollador.example"});
                        intent.putExtra(Intent.EXTRA_SUBJECT, "Reporte de error en " + getResources().getString(R.string.app_name));
                        intent.putExtra(Intent.EXTRA_TEXT, "");

                        try {
                            startActivity(Intent.createChooser(intent, "Selecciona tu servicio de correo..."));
                        } catch (android.content.ActivityNotFoundException ex) {
                            Toast.makeText(MenuActivity.this, "No hay clientes de correo instaladas", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, 100);
            }
        });

        OpcionSugerencia = findViewById(R.id.OpcionSugerencia);
        OpcionSugerencia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                overridePendingTransition(R.anim.top_in, R.anim.top_out);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Same mail flow as the problem report above; only the subject text
                        // differs.
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("message/rfc822");
                        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"contacto@desarrollador.example"});
                        intent.putExtra(Intent.EXTRA_SUBJECT, "Sugerencia para " + getResources().getString(R.string.app_name));
                        intent.putExtra(Intent.EXTRA_TEXT, "");

                        try {
                            startActivity(Intent.createChooser(intent, "Selecciona tu servicio de correo..."));
                        } catch (android.content.ActivityNotFoundException ex) {
                            Toast.makeText(MenuActivity.this, "No hay clientes de correo instaladas", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, 100);
            }
        });

        OpcionPolitica = findViewById(R.id.OpcionPolitica);
        OpcionPolitica.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                overridePendingTransition(R.anim.top_in, R.anim.top_out);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Opens the fixed web page in whichever app handles ACTION_VIEW for that
                        // address.
                        url = Uri.parse("https://politica.example/oraciones-católicas");
                        intent = new Intent(Intent.ACTION_VIEW, url);
                        startActivity(intent);
                    }
                }, 100);
            }
        });

        OpcionAjustes = findViewById(R.id.OpcionAjustes);
        OpcionAjustes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                overridePendingTransition(R.anim.top_in, R.anim.top_out);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(MenuActivity.this, AjustesActivity.class);
                        startActivity(intent);
                    }
                }, 100);
            }
        });

        // Cerrar only closes the menu, with the same animation and no follow-up activity.
        Cerrar = findViewById(R.id.Cerrar);
        Cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                overridePendingTransition(R.anim.top_in, R.anim.top_out);
            }
        });
    }

    /**
     * Reads "tema" from "settings", defaulting to "claro". An empty string or "claro" selects the
     * light palette, and any other stored value selects the dark one.
     */
    private void cargarTema() {
        SharedPreferences sharedPreferences = getSharedPreferences("settings", Context.MODE_PRIVATE);
        String tema = sharedPreferences.getString("tema", "claro");
        RelativeLayout Fondo = findViewById(R.id.Fondo);
        ScrollView Scroll = findViewById(R.id.Scroll);
        ImageView ivOpcionGuardadas = findViewById(R.id.ivOpcionGuardadas);
        ImageView ivOpcionLista = findViewById(R.id.ivOpcionLista);
        ImageView ivOpcionPremium = findViewById(R.id.ivOpcionPremium);
        ImageView ivOpcionCompartir = findViewById(R.id.ivOpcionCompartir);
        ImageView ivOpcionCalificar = findViewById(R.id.ivOpcionCalificar);
        ImageView ivOpcionRecomendadas = findViewById(R.id.ivOpcionRecomendadas);
        ImageView ivOpcionSugerencia = findViewById(R.id.ivOpcionSugerencia);
        ImageView ivOpcionProblema = findViewById(R.id.ivOpcionProblema);
        ImageView ivOpcionPolitica = findViewById(R.id.ivOpcionPolitica);
        ImageView ivOpcionAjustes = findViewById(R.id.ivOpcionAjustes);

        if (tema.equals("") || tema.equals("claro")) {
            Fondo.setBackgroundColor(Color.parseColor("#DCE0E4"));
            tvNombre1.setTextColor(Color.parseColor("#777777"));
            tvNombre2.setTextColor(Color.parseColor("#777777"));
            Scroll.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tvOpcionGuardadas.setTextColor(Color.parseColor("#717171"));
            tvOpcionLista.setTextColor(Color.parseColor("#717171"));
            tvOpcionPremium.setTextColor(Color.parseColor("#717171"));
            tvOpcionCompartir.setTextColor(Color.parseColor("#717171"));
            tvOpcionCalificar.setTextColor(Color.parseColor("#717171"));
            tvOpcionRecomendadas.setTextColor(Color.parseColor("#717171"));
            tvOpcionSugerencia.setTextColor(Color.parseColor("#717171"));
            tvOpcionProblema.setTextColor(Color.parseColor("#717171"));
            tvOpcionPolitica.setTextColor(Color.parseColor("#717171"));
            tvOpcionAjustes.setTextColor(Color.parseColor("#717171"));
            tvVersion.setTextColor(Color.parseColor("#717171"));
            tvIVR.setTextColor(Color.parseColor("#717171"));
            // setColorFilter tints each option icon with the given color, so one set of icon
            // drawables serves both themes.
            ivOpcionGuardadas.setColorFilter(Color.parseColor("#505050"));
            ivOpcionLista.setColorFilter(Color.parseColor("#505050"));
            ivOpcionPremium.setColorFilter(Color.parseColor("#505050"));
            ivOpcionCompartir.setColorFilter(Color.parseColor("#505050"));
            ivOpcionCalificar.setColorFilter(Color.parseColor("#505050"));
            ivOpcionRecomendadas.setColorFilter(Color.parseColor("#505050"));
            ivOpcionSugerencia.setColorFilter(Color.parseColor("#505050"));
            ivOpcionProblema.setColorFilter(Color.parseColor("#505050"));
            ivOpcionPolitica.setColorFilter(Color.parseColor("#505050"));
            ivOpcionAjustes.setColorFilter(Color.parseColor("#505050"));
        } else {
            Fondo.setBackgroundColor(Color.parseColor("#294157"));
            tvNombre1.setTextColor(Color.parseColor("#C6C6C6"));
            tvNombre2.setTextColor(Color.parseColor("#C6C6C6"));
            Scroll.setBackgroundColor(Color.parseColor("#2C3037"));
            tvOpcionGuardadas.setTextColor(Color.parseColor("#C7C7C7"));
            tvOpcionLista.setTextColor(Color.parseColor("#C7C7C7"));
            tvOpcionPremium.setTextColor(Color.parseColor("#C7C7C7"));
            tvOpcionCompartir.setTextColor(Color.parseColor("#C7C7C7"));
            tvOpcionCalificar.setTextColor(Color.parseColor("#C7C7C7"));
            tvOpcionRecomendadas.setTextColor(Color.parseColor("#C7C7C7"));
            tvOpcionSugerencia.setTextColor(Color.parseColor("#C7C7C7"));
            tvOpcionProblema.setTextColor(Color.parseColor("#C7C7C7"));
            tvOpcionPolitica.setTextColor(Color.parseColor("#C7C7C7"));
            tvOpcionAjustes.setTextColor(Color.parseColor("#C7C7C7"));
            tvVersion.setTextColor(Color.parseColor("#C7C7C7"));
            tvIVR.setTextColor(Color.parseColor("#C7C7C7"));
            // The eight-digit hex form puts alpha first, so the leading BF gives the dark-theme
            // icons partial opacity.
            ivOpcionGuardadas.setColorFilter(Color.parseColor("#BFFAFAFA"));
            ivOpcionLista.setColorFilter(Color.parseColor("#BFFAFAFA"));
            ivOpcionPremium.setColorFilter(Color.parseColor("#BFFAFAFA"));
            ivOpcionCompartir.setColorFilter(Color.parseColor("#BFFAFAFA"));
            ivOpcionCalificar.setColorFilter(Color.parseColor("#BFFAFAFA"));
            ivOpcionRecomendadas.setColorFilter(Color.parseColor("#BFFAFAFA"));
            ivOpcionSugerencia.setColorFilter(Color.parseColor("#BFFAFAFA"));
            ivOpcionProblema.setColorFilter(Color.parseColor("#BFFAFAFA"));
            ivOpcionPolitica.setColorFilter(Color.parseColor("#BFFAFAFA"));
            ivOpcionAjustes.setColorFilter(Color.parseColor("#BFFAFAFA"));
        }
    }

    /**
     * Reads the "premium" flag, which is false if absent. Premium users see the "Premium" label
     * with the purchase row hidden; others see "Freemium" and the row. It runs in onCreate and
     * again after a purchase is recorded, and it looks up both views again on each call.
     */
    private void comprobarPremium() {
        SharedPreferences sharedPreferences = getSharedPreferences("settings", Context.MODE_PRIVATE);
        boolean premium = sharedPreferences.getBoolean("premium", false);

        tvPremium = findViewById(R.id.tvPremium);
        OpcionPremium = findViewById(R.id.OpcionPremium);

        if (premium) {
            tvPremium.setText("Premium");
            OpcionPremium.setVisibility(View.GONE);
        } else {
            tvPremium.setText("Freemium");
            OpcionPremium.setVisibility(View.VISIBLE);
        }
    }

    private void inicializarCompras() {
        SharedPreferences sharedPreferences = getSharedPreferences("settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // The listener receives the outcome of launchBillingFlow. With OK and a non-null list,
        // each purchase goes to handlePurchase; any other outcome, such as the user cancelling,
        // writes premium=false with a synchronous commit.
        billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener((billingResult, list) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                //compra completa
                for (Purchase purchase : list) {
                    handlePurchase(purchase);
                }
            } else {
                //compra cancelada
                editor.putBoolean("premium", false);
                editor.commit();
            }
        }).build();

        // Starts connecting right away; products are queried only once setup reports OK.
        establishConnection();
    }

    /**
     * On an OK setup result it queries products, and on any other setup result it does nothing
     * further. When the service disconnects, it calls startConnection again at once, with no
     * delay.
     */
    void establishConnection() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    //conexón establecida
                    showProducts();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                //conexión no establecida
                establishConnection();
            }
        });
    }

    /**
     * Creates a fresh list on each successful connection and asks for details of the one INAPP
     * product. The callback copies the reply and only then attaches the premium row's click
     * listener. Before the reply a tap does nothing, and with an empty reply a tap still does
     * nothing; otherwise a tap launches the purchase flow for the first entry.
     */
    void showProducts() {
        productDetailsList = new ArrayList<>();
        productDetailsList.clear();
        ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList.of(QueryProductDetailsParams.Product.newBuilder().setProductId(PRODUCT_ID).setProductType(BillingClient.ProductType.INAPP).build());
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
        OpcionPremium = findViewById(R.id.OpcionPremium);
        billingClient.queryProductDetailsAsync(params, (billingResult, list) -> {
            productDetailsList.addAll(list);
            OpcionPremium.setOnClickListener(view -> {
                if (!productDetailsList.isEmpty()) {
                    launchPurchaseFlow(productDetailsList.get(0));
                }
            });
        });
    }

    /**
     * Wraps the single product's details into flow parameters and opens the purchase sheet. The
     * result does not come back here; it arrives in the listener set in inicializarCompras.
     */
    void launchPurchaseFlow(ProductDetails productDetails) {
        ImmutableList<BillingFlowParams.ProductDetailsParams> productList = ImmutableList.of(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build());
        BillingFlowParams params = BillingFlowParams.newBuilder().setProductDetailsParamsList(productList).build();
        billingClient.launchBillingFlow(this, params);
    }

    /**
     * Purchases not in the PURCHASED state, such as pending ones, are ignored, and so are
     * already-acknowledged ones. An unacknowledged purchase is acknowledged asynchronously, and
     * only an OK acknowledge result marks the user premium. The log lines run right after the
     * request is sent, before that result arrives.
     */
    void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return;
        }
        if (!purchase.isAcknowledged()) {
            AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.d("inAppPurchase", "Compra exitosa");
                    usuarioPremium();
                }
            });
            Log.d("inAppPurchase", "Purchase Time: " + purchase.getPurchaseTime());
            Log.d("inAppPurchase", "Purchase OrderID: " + purchase.getOrderId());
        }
    }

    /**
     * Shows a short snackbar anchored to tvVersion, then stores premium=true on a worker thread
     * because commit writes to disk synchronously. After that, comprobarPremium hides the purchase
     * row.
     */
    private void usuarioPremium() {
        final String mensaje = "Publicidad eliminada";
        Snackbar.make(tvVersion, mensaje, Snackbar.LENGTH_SHORT).setAction("Action", null).show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sharedPreferences = getSharedPreferences("settings", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("premium", true);
                editor.commit();
                // Las vistas solo se pueden modificar desde el hilo principal
                runOnUiThread(() -> comprobarPremium());
            }
        }).start();
    }

    /**
     * The back key closes the menu with the same slide animation the option rows use, then the key
     * event goes on to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                onBackPressed();
                overridePendingTransition(R.anim.top_in, R.anim.top_out);
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * On each resume, asks the billing client for owned INAPP products. Purchased but
     * unacknowledged ones, such as a purchase completed while the menu was not in front, go
     * through handlePurchase. Already-acknowledged purchases are skipped here, so this query never
     * re-sets the stored flag from them.
     */
    @Override
    protected void onResume() {
        super.onResume();
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), (billingResult, list) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                //consulta de compras exitosa
                for (Purchase purchase : list) {
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        if (!purchase.isAcknowledged()) {
                            handlePurchase(purchase);
                        }
                    }
                }
            }
        });
    }

    /**
     * Ends the billing connection when the activity is destroyed. The null check covers the case
     * where onCreate ended before inicializarCompras assigned the client.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (billingClient != null)
            billingClient.endConnection();
    }
}
