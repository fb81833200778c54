/*
 * Reads a stored installation record from shared preferences and decides which action buttons and
 * messages to show, based on its state, its kit items and its chip-change field. The certify and
 * change buttons each save a different "operador" value and then open InstalacionActivity. New
 * search goes back to HomeActivity, and back exits the process. Creation also requests permissions
 * and reads the device id.
 */
package mobile.sicom.minminas.gov.co.sicommobile;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import mobile.sicom.minminas.gov.co.sicommobile.constantes.Constantes;
import mobile.sicom.minminas.gov.co.sicommobile.dto.InstalacionDto;
import mobile.sicom.minminas.gov.co.sicommobile.dto.Kit;
import mobile.sicom.minminas.gov.co.sicommobile.helpers.PermissionHelper;

public class CambiarCertificarActivity extends AppCompatActivity
{
    /**
     * Filled in onCreate; if parsing fails the activity finishes before this is used.
     */
    private InstalacionDto instalacionDto;
    public Context context;
    private Button cambiar, certificar, nuevaBusqueda;
    /**
     * "1" when the installation has a chip-change value other than empty or "0", otherwise "0". It
     * controls the change button and the certified message.
     */
    public String valors = "";
    public TextView placaid, mensaje1, mensajeErrorKit;
    SharedPreferences sharedpreferences;
    private static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 1;
    String ime;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cambiar_certificar);

        // The permission request is asynchronous and onCreate does not wait, so obtenerImei below
        // may still find READ_PHONE_STATE missing.
        validatePermissions();

        sharedpreferences = getSharedPreferences(Constantes.MIS_PREFERENCIAS, Context.MODE_PRIVATE);

        placaid = findViewById(R.id.txt_nplaca);
        // The launching intent must carry extras with a "placa" string.
        placaid.setText(getIntent().getExtras().getString("placa"));

        ObjectMapper mapper = new ObjectMapper();
        // The installation JSON must already be stored under "instalacion". If parsing throws
        // IOException, the screen closes and the previous one shows again.
        String valor = sharedpreferences.getString("instalacion", null);

        try {
            instalacionDto = mapper.readValue(valor, InstalacionDto.class);
        } catch (IOException e) {
            e.printStackTrace();
            finish();
            return;
        }

        mensaje1 = findViewById(R.id.tlt_mensaje1);
        mensaje1.setVisibility(View.INVISIBLE);

        mensajeErrorKit = findViewById(R.id.tlt_mensaje2);
        mensajeErrorKit.setVisibility(View.INVISIBLE);

        certificar = findViewById(R.id.btn_certificar);
        cambiar = findViewById(R.id.btn_cambiar);

        // Both buttons start hidden and are shown below only when their conditions hold.
        certificar.setVisibility(View.INVISIBLE);
        cambiar.setVisibility(View.INVISIBLE);

        // Holds an empty string when READ_PHONE_STATE is not yet granted on API 23 or later.
        ime = obtenerImei();

        boolean regulador = false;
        boolean cilindro = false;

        // Only requires at least one item of each type. The kit list and each item's type name
        // must be non-null, since equals is called on them.
        for (Kit aux : instalacionDto.getKit()) {
            if (aux.getTipequNombre().equals("REGULADOR")) {
                regulador = true;
            } else if (aux.getTipequNombre().equals("CILINDRO")) {
                cilindro = true;
            }
        }

        // For example, state "NUEVA" with a REGULADOR and a CILINDRO shows certify. The same state
        // missing the CILINDRO keeps certify hidden and shows the kit error below.
        if (instalacionDto.getEstado().equals("NUEVA") && regulador == true && cilindro == true) {
            certificar.setVisibility(View.VISIBLE);
        }

        // For example, "123" gives "1", while null, "" or "0" gives "0".
        if(instalacionDto.getCambioChip() != null && !instalacionDto.getCambioChip().equals("") && !instalacionDto.getCambioChip().equals("0") && !instalacionDto.getCambioChip().equals(null)){
            valors = "1";
        }
        else{
            valors = "0";
        }
        if(valors.equals("1")){
            cambiar.setVisibility(View.VISIBLE);
        }

        // Certified without a chip change shows mensaje1. Otherwise a missing regulator or
        // cylinder shows the kit error, so the two messages never appear together.
        if(instalacionDto.getEstado().equals("CERTIFICADA") && valors.equals("0")){
            mensaje1.setVisibility(View.VISIBLE);
        }
        else if(regulador ==false || cilindro == false){
            mensajeErrorKit.setVisibility(View.VISIBLE);
        }

        certificar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons write the same key with different values. commit writes
                // synchronously, so the value is stored before InstalacionActivity starts.
                SharedPreferences prefs = getSharedPreferences("A", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("operador", "certificar");
                editor.commit();

                Intent myIntent = new Intent(CambiarCertificarActivity.this, InstalacionActivity.class);
                CambiarCertificarActivity.this.startActivity(myIntent);
            }
        });

        cambiar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences prefs = getSharedPreferences("A", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("operador", "cambiar");
                editor.commit();

                Intent myIntent = new Intent(CambiarCertificarActivity.this, InstalacionActivity.class);
                CambiarCertificarActivity.this.startActivity(myIntent);
            }
        });

        nuevaBusqueda = findViewById(R.id.btn_nuevaBusqueda);
        nuevaBusqueda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(CambiarCertificarActivity.this, HomeActivity.class);
                CambiarCertificarActivity.this.startActivity(myIntent);
                // Finishing removes this screen from the back stack.
                finish();
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        // Ends the whole process instead of returning to the previous screen.
        System.exit(0);
    }

    /**
     * On API 23 or later, returns "" after starting an asynchronous permission request when the
     * permission is missing; otherwise returns the telephony device id.
     */
    public String obtenerImei()
    {
        // Check if we have read phone state permission
        if (Build.VERSION.SDK_INT >= 23)
        {
            int permisoTelefono = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
            if (permisoTelefono != PackageManager.PERMISSION_GRANTED)
            {
                // Ask for permission
                requestPermissions(
                        new String[]{Manifest.permission.READ_PHONE_STATE},
                        MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
                return "";
            }
            else
            {
                // We have permission, so proceed with IMEI
                return getIMEI();
            }
        }
        else
        {
            // No need to ask for permission in earlier versions, so proceed with IMEI
            return getIMEI();
        }
    }

    private String getIMEI()
    {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }

    /**
     * Checks seven permissions and, if any one is missing, requests all seven at once through
     * PermissionHelper.
     */
    public void validatePermissions()
    {
        int permisoEscritura = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permisoLectura = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int permisoExtra = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS);
        int permisoCamera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int permisoLocCoarse = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        int permisoLocFine = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int permisoDevice = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);

        if(permisoCamera != PackageManager.PERMISSION_GRANTED ||
                permisoEscritura != PackageManager.PERMISSION_GRANTED ||
                permisoLectura != PackageManager.PERMISSION_GRANTED ||
                permisoExtra != PackageManager.PERMISSION_GRANTED ||
                permisoLocCoarse != PackageManager.PERMISSION_GRANTED ||
                permisoLocFine != PackageManager.PERMISSION_GRANTED ||
                permisoDevice != PackageManager.PERMISSION_GRANTED)
        {
            // Ask for permission
            PermissionHelper.requestPermission(CambiarCertificarActivity.this, new String[]{
                    android.Manifest.permission.CAMERA,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION,
                    android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.READ_PHONE_STATE});
        }
    }
}
