/*
 * Lets the user view and replace the server address stored under "url_path" in the app's shared
 * preferences. The field starts with the saved value, and the button saves whatever text is typed,
 * without validation, then shows it back in a toast.
 */
package mobile.sicom.minminas.gov.co.sicommobile;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import mobile.sicom.minminas.gov.co.sicommobile.constantes.Constantes;

public class CambiarServidorActivity extends AppCompatActivity
{
    private EditText     cmbServidorServidor;
    private Button       cmbServidorButton;
    private SharedPreferences sharedpreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cambiar_servidor);
        cmbServidorServidor = findViewById(R.id.cmbServidorServidor);
        cmbServidorButton   = findViewById(R.id.cmbServidorBtn);

        sharedpreferences   = getSharedPreferences(Constantes.MIS_PREFERENCIAS, Context.MODE_PRIVATE);
        cmbServidorServidor.setText(sharedpreferences.getString("url_path", null));

        cmbServidorButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                SharedPreferences.Editor editor = sharedpreferences.edit();
                // Removing first makes no difference, because putString on the same key replaces
                // the value anyway.
                editor.remove("url_path");
                editor.putString("url_path", cmbServidorServidor.getText().toString());
                // commit writes synchronously, so the toast reads back the value just saved.
                editor.commit();
                Toast.makeText(CambiarServidorActivity.this, "Servidor cambiado por: "+ sharedpreferences.getString("url_path", null),
                        Toast.LENGTH_LONG).show();
            }
        });
        // Habilitar volver hacia atrás:
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
