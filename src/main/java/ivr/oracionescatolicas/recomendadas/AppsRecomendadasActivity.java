/*
 * Shows the recommended-apps list. onCreate applies the stored theme and sets the description
 * text, then cargarAplicaciones downloads the list on a background thread. That thread parses the
 * response into appsRecomendadas, sets conexion, and hands off to mostrarAplicaciones.
 * mostrarAplicaciones installs the adapter on the UI thread and lets verificarConexion hide either
 * the progress bar or the list. The fields appsRecomendadas, idioma and conexion are shared
 * between the UI thread and the download thread.
 */
package ivr.oracionescatolicas.recomendadas;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ivr.oracionescatolicas.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen listing the recommended apps downloaded from the server, themed by the "tema" setting
 * like every other screen ("" or "claro" light, anything else dark).
 */
public class AppsRecomendadasActivity extends AppCompatActivity {

    private LinearLayout Volver;
    private ImageView IVR;
    private TextView tvTitulo, tvDescripcion;
    private View rootView;

    // Empty until a response fills it, so the adapter always gets a list.
    private List<AppsRecomendadas> appsRecomendadas = new ArrayList<>();
    private Uri url; private Intent intent;

    private String idioma;
    private boolean conexion;
    private Typeface Oswald_Light, Oswald;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appsrecomendadas);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // rootView must be set before cargarTema, which changes its system UI flags.
        rootView = getWindow().getDecorView().findViewById(android.R.id.content);

        Oswald_Light = Typeface.createFromAsset(getAssets(), "fuentes/Oswald-Light.ttf");
        Oswald = Typeface.createFromAsset(getAssets(), "fuentes/Oswald.otf");
        tvTitulo = findViewById(R.id.tvTitulo);
        // tvDescripcion is looked up here because cargarTema colours it and cargarIdioma sets its
        // text.
        tvDescripcion = findViewById(R.id.tvDescripcion);
        tvTitulo.setTypeface(Oswald);
        tvDescripcion.setTypeface(Oswald_Light);
        cargarTema();

        IVR = findViewById(R.id.IVR);
        // Opens the web page through ACTION_VIEW, leaving the choice of app to the system.
        IVR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                url = Uri.parse("https://softdev.example/");
                intent = new Intent(Intent.ACTION_VIEW, url);
                startActivity(intent);
            }
        });

        Volver = findViewById(R.id.Volver);
        Volver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // cargarIdioma must run before cargarAplicaciones because the download thread reads idioma
        // to pick which name column decides whether an app is listed.
        cargarIdioma();
        cargarAplicaciones();
    }

    private void cargarTema(){
        SharedPreferences sp = getSharedPreferences("settings", MODE_PRIVATE);
        String tema = sp.getString("tema", "claro");
        // Example: "oscuro" gives dark, while a missing key defaults to "claro" and gives light.
        boolean dark = !tema.equals("") && !tema.equals("claro");

        LinearLayout Todo;
        ImageView ivVolver;
        TextView tvTitulo;
        Todo = findViewById(R.id.Todo);
        ivVolver = findViewById(R.id.ivVolver);
        tvTitulo = findViewById(R.id.tvTitulo);
        IVR = findViewById(R.id.IVR);

        if (!dark){
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#FAFAFA"));
            // LIGHT_STATUS_BAR (Android M and later) draws dark status bar icons so they stay
            // visible on the light background; below M the icons stay light.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int flags = rootView.getSystemUiVisibility();
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                rootView.setSystemUiVisibility(flags);
                getWindow().setStatusBarColor(Color.parseColor("#FAFAFA"));
            }
            Todo.setBackgroundColor(Color.parseColor("#FAFAFA"));
            ivVolver.setColorFilter(Color.parseColor("#4D556D"));
            tvTitulo.setTextColor(Color.parseColor("#555555"));
            tvDescripcion.setTextColor(Color.parseColor("#777777"));
            IVR.setImageResource(R.drawable.ivr);
        }else{
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#4D556D"));
            Todo.setBackgroundColor(Color.parseColor("#4D556D"));
            ivVolver.setColorFilter(Color.parseColor("#FAFAFA"));
            tvTitulo.setTextColor(Color.parseColor("#E6FAFAFA"));
            tvDescripcion.setTextColor(Color.parseColor("#E6FAFAFA"));
            IVR.setImageResource(R.drawable.ivr_1);
        }
    }

    private void cargarIdioma(){
        // idioma is fixed to "ESPANOL", so only the Spanish text and the Spanish filter apply.
        idioma = "ESPANOL";
        switch (idioma){
            case "ESPANOL": tvDescripcion.setText("Acme es una empresa dedicada al desarrollo y distribución de software y aplicaciones móviles de calidad para todo tipo de público."); break;
            case "INGLES": tvDescripcion.setText("Acme is a company dedicated to the development and distribution of quality software and mobile applications for all types of audiences."); break;
            case "PORTUGUES": tvDescripcion.setText("Acme é uma empresa dedicada ao desenvolvimento e distribuição de software e aplicativos móveis de qualidade para todos os tipos de público."); break;
        }
    }

    private void cargarAplicaciones() {
        // Android forbids network calls on the main thread, so the request runs on a new thread
        // and the results return through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection urlConnection = null;
                try {
                    URL url = new URL("https://softdev.example/apps/recomendadas_infantil.php");
                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestMethod("GET");


                    int statusCode = urlConnection.getResponseCode();
                    // Any other status code ends the thread with nothing shown and the progress
                    // bar still visible.
                    if (statusCode == 200) {
                        InputStream it = new BufferedInputStream(urlConnection.getInputStream());
                        String resultado = convertInputStreamToString(it);
                        if (!resultado.equals("")){
                            // Records are separated by "*" and fields by ",x ". Example: "3,x 1,x
                            // pkg,x img,x Nombre,x Name,x Nome,x link,x 1000" splits into nine
                            // fields, giving id 3 and posicion 1.
                            String[] registros = resultado.split("\\*");

                            // A fresh list is built and assigned here; the UI thread reads it only
                            // after runOnUiThread posts mostrarAplicaciones.
                            appsRecomendadas = new ArrayList<>();
                            for (int i = 0; i < registros.length; i++){
                                String [] campos = registros[i].split(",x ");
                                //0=id 1=posicion 2=paquete 3=imagen 4=esp 5=ing 6=port 7=enlace 8=descargas
                                if (!campos[2].equals("oracionescatolicas")){
                                    switch (idioma){
                                        case "ESPANOL":
                                            if (!campos[4].equals("null"))
                                                appsRecomendadas.add(new AppsRecomendadas(Integer.parseInt(campos[0]),Integer.parseInt(campos[1]),campos[2],campos[3],campos[4],campos[5],campos[6],campos[7],campos[8]));
                                            break;
                                        case "INGLES":
                                            if (!campos[5].equals("null"))
                                                appsRecomendadas.add(new AppsRecomendadas(Integer.parseInt(campos[0]),Integer.parseInt(campos[1]),campos[2],campos[3],campos[4],campos[5],campos[6],campos[7],campos[8]));
                                            break;
                                        case "PORTUGUES":
                                            if (!campos[6].equals("null"))
                                                appsRecomendadas.add(new AppsRecomendadas(Integer.parseInt(campos[0]),Integer.parseInt(campos[1]),campos[2],campos[3],campos[4],campos[5],campos[6],campos[7],campos[8]));
                                            break;
                                    }
                                }
                            }
                            for (int i = 0; i < appsRecomendadas.size(); i++)
                                Log.i("AppsRecomendadas", appsRecomendadas.get(i).nombreEsp+"\n");
                            // conexion is set before mostrarAplicaciones so verificarConexion sees
                            // true and hides the progress bar.
                            conexion = true;
                            mostrarAplicaciones();
                        }else{
                            // With an empty body conexion stays false, so the empty list is
                            // installed and then hidden while the progress bar remains.
                            mostrarAplicaciones();
                            Log.i("Sin resultados","Sin resultados + "+resultado);
                        }
                    }
                }
                catch (Exception e) {
                    // A record with fewer than nine fields, or a non-numeric id or posicion,
                    // throws and lands here; this path does not call mostrarAplicaciones.
                    e.printStackTrace();
                    conexion=false;
                }
                finally {
                    // Runs on every outcome, including exceptions.
                    if (urlConnection != null) urlConnection.disconnect();
                }
            }
        }).start();
    }

    private void mostrarAplicaciones() {
        runOnUiThread(new Runnable() {
            public void run() {
                RecyclerView rvApps = findViewById(R.id.rvApps);
                rvApps.setLayoutManager(new LinearLayoutManager(AppsRecomendadasActivity.this));
                rvApps.setNestedScrollingEnabled(false);
                // The adapter keeps a reference to this list object, so it shows whatever the list
                // held when it was assigned.
                rvApps.setAdapter(new AppsRecomendadasAdapter(appsRecomendadas));
                verificarConexion();
            }
        });
    }

    private void verificarConexion(){
        // Only one of the two views is hidden: on success the progress bar goes, otherwise the
        // list goes.
        if (conexion){
            ProgressBar progressBar = findViewById(R.id.progressBar1);
            progressBar.setVisibility(View.GONE);
        }else {
            RecyclerView rvApps = findViewById(R.id.rvApps);
            rvApps.setVisibility(View.GONE);
        }
    }

    private String convertInputStreamToString(InputStream inputStream) throws IOException{
        // InputStreamReader without a charset uses the platform default, which is UTF-8 on
        // Android.
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String line = "";
        String resultado = "";
        // readLine drops line breaks, so a body "a\nb" becomes "ab"; the record and field
        // separators must not depend on newlines.
        while((line = bufferedReader.readLine()) != null)
            resultado += line;
        if(null!=inputStream)
            inputStream.close();
        return resultado;
    }

}
