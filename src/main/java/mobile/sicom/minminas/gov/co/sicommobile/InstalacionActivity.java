/*
 * Shows the installation saved by the plate search, for the operation the user chose, and leads on
 * to chip reading. onCreate reads the operation from preferences file A and parses the instalacion
 * JSON into an InstalacionDto. It fills the plate, state and observation list from that object and
 * loads every Foto row from SicomDatabase into the evidence grid. The continue button opens
 * Certificar2Activity.
 */
package mobile.sicom.minminas.gov.co.sicommobile;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import mobile.sicom.minminas.gov.co.sicommobile.adapters.EvidenciasAdapter;
import mobile.sicom.minminas.gov.co.sicommobile.adapters.ItemObsAdapter;
import mobile.sicom.minminas.gov.co.sicommobile.constantes.Constantes;
import mobile.sicom.minminas.gov.co.sicommobile.dto.InstalacionDto;
import mobile.sicom.minminas.gov.co.sicommobile.persistence.SicomDatabase;
import mobile.sicom.minminas.gov.co.sicommobile.persistence.entities.Foto;

/**
 * Instalación de la placa para la operación elegida ("certificar" o "cambiar"): sus observaciones,
 * las fotos de evidencia y el paso a la lectura de los chips.
 */
public class InstalacionActivity extends AppCompatActivity
{
    /**
     * Parsed once in onCreate; the plate, state and observations shown all come from this one
     * object.
     */
    private InstalacionDto instalacionDto;
    private TextView operacion, placa, estado;
    private ListView observaciones;
    private GridView evidencias;
    private Button continuar;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instalacion);

        // Written under operador by CambiarCertificarActivity's certify or change button; an empty
        // string if it was never set.
        String operador = getSharedPreferences("A", Context.MODE_PRIVATE).getString("operador", "");
        SharedPreferences sharedpreferences = getSharedPreferences(Constantes.MIS_PREFERENCIAS, Context.MODE_PRIVATE);
        try {
            // The string is the body that HomeActivity stored after a successful search; Jackson
            // maps its keys onto InstalacionDto.
            instalacionDto = new ObjectMapper().readValue(sharedpreferences.getString("instalacion", null), InstalacionDto.class);
        } catch (IOException e) {
            e.printStackTrace();
        }

        operacion = findViewById(R.id.txt_operacion);
        placa = findViewById(R.id.txt_placa);
        estado = findViewById(R.id.txt_estado);
        // Any value other than certificar, including the empty default, shows the change label.
        operacion.setText(operador.equals("certificar") ? R.string.certificar : R.string.cambiar);
        placa.setText(instalacionDto.getConPlaca());
        estado.setText(instalacionDto.getEstado());

        observaciones = findViewById(R.id.lst_observaciones);
        observaciones.setAdapter(new ItemObsAdapter(this, instalacionDto.getObservaciones()));

        evidencias = findViewById(R.id.grd_evidencias);
        // Lists every stored photo rather than only this plate's, since the foto table holds only
        // id and path.
        evidencias.setAdapter(new EvidenciasAdapter(this, new SicomDatabase(this).findAll(Foto.class)));

        continuar = findViewById(R.id.btn_continuar);
        continuar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // No extras are passed, so Certificar2Activity gets nothing about the installation
                // through this intent.
                startActivity(new Intent(InstalacionActivity.this, Certificar2Activity.class));
            }
        });
    }
}
