package mobile.sicom.minminas.gov.co.sicommobile.layout;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.LinearLayout;

import mobile.sicom.minminas.gov.co.sicommobile.persistence.entities.Foto;

/**
 * Vista de una foto de evidencia: la imagen del archivo en la ruta de la Foto.
 */
public class EvidenciasLayout extends LinearLayout {

    public EvidenciasLayout(Context context, Foto foto) {
        super(context);
        ImageView imagen = new ImageView(context);
        // decodeFile gives null for a missing or unreadable file, and a null bitmap leaves the
        // image empty instead of throwing.
        imagen.setImageBitmap(BitmapFactory.decodeFile(foto.getPath()));
        addView(imagen);
    }
}
