/*
 * Runs the plate search and lists the app's options. Tapping search starts BuscarPlacaTask on the
 * typed plate. Its background step fetches the installation JSON from the server stored under
 * url_path in the shared preferences. Its UI step then either shows a failure toast, or saves that
 * JSON under instalacion and opens CambiarCertificarActivity with the plate as an extra. Both
 * steps use the preferences object that onCreate opens, so the task only works after onCreate has
 * run. The options list holds a single entry, which opens CambiarServidorActivity.
 */
package mobile.sicom.minminas.gov.co.sicommobile;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;

import javax.net.ssl.HttpsURLConnection;

import mobile.sicom.minminas.gov.co.sicommobile.adapters.HomeOpcionesAdapter;
import mobile.sicom.minminas.gov.co.sicommobile.constantes.Constantes;
import mobile.sicom.minminas.gov.co.sicommobile.helpers.CustomSSLSocketFactory;

/**
 * Pantalla de inicio: búsqueda de la instalación de una placa y las opciones del aplicativo.
 */
public class HomeActivity extends AppCompatActivity
{
    private EditText placa;
    private Button buscar;
    private ListView listaOpciones;
    /**
     * Opened in onCreate and used by BuscarPlacaTask both to read url_path and to store the search
     * result.
     */
    private SharedPreferences sharedpreferences;

    /**
     * Opción del menú de inicio: una imagen y un texto.
     */
    public static class Opcion
    {
        /**
         * Drawable resource id of the option's image, shown beside the text by
         * HomeOpcionesAdapter.
         */
        private int image;
        /**
         * Also acts as the key, since the list's click handler picks the action by comparing this
         * text.
         */
        private String texto;

        public Opcion(int image, String texto)
        {
            this.image = image;
            this.texto = texto;
        }

        public int getImage()
        {
            return image;
        }

        public String getTexto()
        {
            return texto;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        sharedpreferences = getSharedPreferences(Constantes.MIS_PREFERENCIAS, Context.MODE_PRIVATE);

        placa = findViewById(R.id.txt_placa);
        buscar = findViewById(R.id.btn_buscar);
        buscar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Each click builds a new task because an AsyncTask instance can be executed only
                // once.
                new BuscarPlacaTask().execute(placa.getText().toString());
            }
        });

        // Declared final so the anonymous item listener can read it; a row position in the list is
        // the same index here.
        final LinkedList<Opcion> opciones = new LinkedList<Opcion>();
        opciones.add(new Opcion(R.drawable.ic_cambiar_servidor, getString(R.string.cambiar_servidor)));

        listaOpciones = findViewById(R.id.lst_opciones);
        listaOpciones.setAdapter(new HomeOpcionesAdapter(this, opciones));
        listaOpciones.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Both sides come from the same string resource, so the match holds in any locale
                // and does not depend on the option's position.
                if (opciones.get(position).getTexto().equals(getString(R.string.cambiar_servidor))) {
                    startActivity(new Intent(HomeActivity.this, CambiarServidorActivity.class));
                }
            }
        });
    }

    /**
     * Pide al servidor (url_path) la instalación de la placa. Devuelve el JSON, o null si la
     * búsqueda falla.
     */
    private class BuscarPlacaTask extends AsyncTask<String, Void, String>
    {
        /**
         * Written on the background thread and read in onPostExecute; AsyncTask makes fields set
         * in doInBackground visible there.
         */
        private String numeroPlaca;

        @Override
        protected String doInBackground(String... args)
        {
            numeroPlaca = args[0];
            try {
                URL url = new URL(sharedpreferences.getString("url_path", null) + "/instalacion/" + numeroPlaca);
                HttpURLConnection conexion = (HttpURLConnection) url.openConnection();
                // Only HTTPS connections get the custom socket factory; a plain http url_path is
                // used as it is.
                if (conexion instanceof HttpsURLConnection) {
                    ((HttpsURLConnection) conexion).setSSLSocketFactory(
                            CustomSSLSocketFactory.getSSLContext(HomeActivity.this).getSocketFactory());
                }
                try {
                    // Any status other than 200, such as 404 for an unknown plate, yields null
                    // just as a thrown exception does.
                    if (conexion.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        return null;
                    }
                    InputStream in = conexion.getInputStream();
                    ByteArrayOutputStream cuerpo = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    // Copies in 4096-byte chunks until read returns -1. The body is decoded as
                    // UTF-8 only once all bytes are in, so a multi-byte character split across two
                    // chunks is still decoded correctly.
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        cuerpo.write(buffer, 0, n);
                    }
                    return cuerpo.toString("UTF-8");
                } finally {
                    // The finally runs on every path out of the inner try, including the early
                    // null return for a bad status.
                    conexion.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String instalacion)
        {
            // null covers every failure: a bad URL, a network or TLS error, or a non-200 status.
            if (instalacion == null) {
                Toast.makeText(HomeActivity.this, R.string.busqueda_fallida, Toast.LENGTH_LONG).show();
                return;
            }
            // commit writes synchronously, so the installation is saved before
            // CambiarCertificarActivity starts and reads it.
            sharedpreferences.edit().putString("instalacion", instalacion).commit();
            Intent intent = new Intent(HomeActivity.this, CambiarCertificarActivity.class);
            intent.putExtra("placa", numeroPlaca);
            startActivity(intent);
        }
    }
}
