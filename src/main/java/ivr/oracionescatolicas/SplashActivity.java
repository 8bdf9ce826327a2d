/*
 * Shows a themed splash screen whose content drops in while fading, checks the user's in-app
 * purchases in the background, then after two seconds opens MainActivity and closes itself.
 * onCreate loads the font and the title views before cargarTema, because cargarTema recolors those
 * views and uses the view field set just before. inicializarCompras opens a billing connection
 * whose result is written asynchronously to the same "settings" preferences file that the theme is
 * read from. Nothing waits for that result, so it may be stored after MainActivity has already
 * started. The connection is ended in onDestroy.
 */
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
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.List;

public class SplashActivity extends AppCompatActivity {

    private LinearLayout Todo;


    private View view;

    /**
     * Delay in milliseconds before the runnable below leaves the splash.
     */
    private final int DURACION_SPLASH = 2000; // 2 segundos

    private Typeface Oswald;
    private TextView tvTitulo1,tvTitulo2;
    private BillingClient billingClient;

    /**
     * Compared against the first product of each returned purchase; a match in PURCHASED state
     * sets "compra" to true.
     */
    public static final String PRODUCT_ID = "premium";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // cargarTema adds the light status bar flag to this view's system UI flags, so it must be
        // assigned before cargarTema runs.
        view = this.getWindow().getDecorView().findViewById(android.R.id.content);

        Oswald=Typeface.createFromAsset(getAssets(), "fuentes/Oswald.otf");
        tvTitulo1=findViewById(R.id.tvTitulo1);
        tvTitulo2=findViewById(R.id.tvTitulo2);

        tvTitulo1.setTypeface(Oswald);
        tvTitulo2.setTypeface(Oswald);

        // The billing check only starts here; its outcome arrives later on a callback, and the
        // splash timer below does not depend on it.
        inicializarCompras();

        cargarTema();

        Todo=findViewById(R.id.Todo);

        // The fade runs from 0 to 1 over 1000 ms and the slide moves from one own height above
        // into place over 1250 ms. Passing true makes both share the set's interpolator.
        AnimationSet set = new AnimationSet(true);
        Animation A = new AlphaAnimation(0.0f, 1.0f);
        A.setDuration(1000);
        set.addAnimation(A);
        A = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f
        );
        A.setDuration(1250);
        set.addAnimation(A);

        LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
        Todo.setLayoutAnimation(controller);

        // The posted runnable is never removed, so it still fires after the user leaves; the
        // isFinishing check inside covers that case.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Este metodo se ejecutará cuando se cumpla el tiempo programado
                // Nothing opens if the user already left the splash with back.
                if (isFinishing()) return;
                Intent i = new Intent(SplashActivity.this, MainActivity.class);

                startActivity(i);

                // Must come right after startActivity to replace the default transition with the
                // fades.
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                finish(); // Cierra la actividad y no permite que regrese
            }
        }, DURACION_SPLASH);

    }

    /**
     * Reads "tema" from "settings" with "claro" as the default. An empty value or "claro" selects
     * the light colors, and any other value selects the dark ones.
     */
    private void cargarTema(){
        SharedPreferences ficheroSettings = getSharedPreferences("settings", Context.MODE_PRIVATE);
        String tema = ficheroSettings.getString("tema", "claro");

        RelativeLayout Fondo=findViewById(R.id.Fondo);

        if (tema.equals("") || tema.equals("claro")){

            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#F8F8F8"));

            // The light status bar flag exists only from API 23. On older versions only the color
            // is set, so the icons keep their default look.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int flags = view.getSystemUiVisibility();
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                view.setSystemUiVisibility(flags);
                getWindow().setStatusBarColor(Color.parseColor("#F8F8F8"));
            }

            Fondo.setBackgroundColor(Color.parseColor("#FAFAFA"));

            tvTitulo1.setTextColor(Color.parseColor("#7C7C7C"));
            tvTitulo2.setTextColor(Color.parseColor("#7C7C7C"));

        } else {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#294157"));

            Fondo.setBackgroundColor(Color.parseColor("#2C3037"));

            tvTitulo1.setTextColor(Color.parseColor("#B1B1B1"));
            tvTitulo2.setTextColor(Color.parseColor("#B1B1B1"));

        }
    }

    /**
     * The INAPP query runs only if setup returns OK. An empty purchase list writes false to both
     * "premium" and "compra". A non-empty list writes true only for a purchased "premium" product
     * and otherwise leaves the stored values unchanged.
     */
    private void inicializarCompras(){
        SharedPreferences ficheroSettings = getSharedPreferences("settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = ficheroSettings.edit();

        // The purchase update listener is empty, so purchases made while this screen is open are
        // not handled here.
        final BillingClient finalBillingClient = BillingClient.newBuilder(this)
                .setListener((billingResult, list) -> {
                })
                .enablePendingPurchases().build();
        // Kept in a field so onDestroy can end the connection.
        this.billingClient = finalBillingClient;
        finalBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResponse) {
                if (billingResponse.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                    // Checking for purchases of type INAPP.
                    QueryPurchasesParams queryParams = QueryPurchasesParams.newBuilder()
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build();
                    finalBillingClient.queryPurchasesAsync(
                        queryParams,
                        (billingResult, list) -> {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                if (list.size() > 0) {
                                    for (Purchase purchase : list) {
                                        List productos=purchase.getProducts();
                                        // Only the first product of each purchase is checked.
                                        String compra=(String) productos.get(0);
                                        if(compra.equals(PRODUCT_ID)
                                                && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED){
                                            Log.d("inAppPurchase", "USUARIO PREMIUM");
                                            editor.putBoolean("compra",true);
                                            // commit writes to disk synchronously on the
                                            // callback's thread.
                                            editor.commit();
                                        }
                                    }
                                } else {
                                    Log.d("inAppPurchase","USUARIO NORMAL");
                                    editor.putBoolean("premium",false);
                                    editor.putBoolean("compra",false);
                                    editor.commit();
                                }
                            }
                        }

                    );

                }
            }
            // No reconnect is attempted, so the stored flags keep whatever values they had before.
            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (billingClient != null) {
            // billingClient is assigned in onCreate, so this normally ends the connection opened
            // there.
            billingClient.endConnection();
        }
    }
}
