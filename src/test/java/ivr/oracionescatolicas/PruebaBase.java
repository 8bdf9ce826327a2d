package ivr.oracionescatolicas;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** What every test here shares: the app, its preferences, the main looper's clock. */
@RunWith(RobolectricTestRunner.class)
public abstract class PruebaBase {

    protected final Application app = RuntimeEnvironment.getApplication();

    @After
    public void limpiar() throws Exception {
        BillingClient.forgetPurchases();
        // FileProvider keeps each authority's roots for the process; every test has its own dirs.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    protected SharedPreferences prefs(String nombre) {
        return app.getSharedPreferences(nombre, Context.MODE_PRIVATE);
    }

    protected static void esperar(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** For work done on other threads (network, images, commits): waits up to 10 s. */
    protected static void hasta(BooleanSupplier condicion) throws InterruptedException {
        for (int i = 0; i < 200 && !condicion.getAsBoolean(); i++) {
            Thread.sleep(50);
            esperar(50);
        }
        assertTrue(condicion.getAsBoolean());
    }

    protected static <T extends Activity> T abrir(Class<T> clase, Intent intent) {
        return Robolectric.buildActivity(clase, intent).setup().get();
    }

    protected Intent oracion(int id) {
        return new Intent(app, OracionActivity.class).putExtra("idOracion", "" + id);
    }

    protected static Intent siguiente(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    protected static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static int fondo(View v) {
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    /** A view (text or action) of the Snackbar the activity shows, once shown. */
    protected static TextView snackbar(Activity a, int id) {
        esperar(300);
        return a.getWindow().getDecorView().findViewById(id);
    }

    /** Lays a list out tall enough for every row, so each row is a child view. */
    protected static void desplegar(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 8000);
    }

    protected static int imagen(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    protected ShadowAlarmManager.ScheduledAlarm alarma() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
    }
}
