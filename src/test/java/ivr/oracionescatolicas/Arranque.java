package ivr.oracionescatolicas;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start command (not part of the test run): Robolectric launches the app as its host
 * does, SplashActivity first; after its 2 s MainActivity opens and loads today's prayer. Each
 * screen's texts are printed and a PNG of it is saved under target/pantallas/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Arranque {

    @Test
    public void iniciarApp() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        mostrar(splash, "1-splash");

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent siguiente = shadowOf(splash).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(MainActivity.class, siguiente).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(750));
        mostrar(main, "2-main");
    }

    private static void mostrar(Activity activity, String nombre) throws Exception {
        System.out.println("=== " + activity.getClass().getSimpleName());
        View raiz = activity.getWindow().getDecorView();
        imprimir(raiz);
        Bitmap bitmap = Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888);
        // The first draw starts the screen's entry animations; the picture shows where they end.
        raiz.draw(new Canvas(bitmap));
        terminarAnimaciones(raiz);
        raiz.draw(new Canvas(bitmap));
        File archivo = new File("target/pantallas/" + nombre + ".png");
        archivo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(archivo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(" + archivo + ")");
    }

    private static void terminarAnimaciones(View v) {
        v.clearAnimation();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) terminarAnimaciones(((ViewGroup) v).getChildAt(i));
    }

    private static void imprimir(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            System.out.println("  " + ((TextView) v).getText());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) imprimir(((ViewGroup) v).getChildAt(i));
    }
}
