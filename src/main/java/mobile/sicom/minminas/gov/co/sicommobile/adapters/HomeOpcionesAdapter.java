/*
 * Turns HomeActivity options into rows, each showing an image resource and a text taken from the
 * option at that position. Every getView call inflates a fresh row and ignores the recycled view
 * passed in, so nothing from an earlier row carries over.
 */
package mobile.sicom.minminas.gov.co.sicommobile.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.LinkedList;

import mobile.sicom.minminas.gov.co.sicommobile.HomeActivity;
import mobile.sicom.minminas.gov.co.sicommobile.R;

public class HomeOpcionesAdapter extends BaseAdapter {
    Context context;
    LinkedList<HomeActivity.Opcion> opciones;

    public HomeOpcionesAdapter(Context context, LinkedList<HomeActivity.Opcion> opciones){
        this.context = context;
        this.opciones = opciones;
    }

    @Override
    public int getCount() {
        return opciones.size();
    }

    @Override
    public Object getItem(int i) {
        return opciones.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell options apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with no parent means the layout params declared on the root of home_layout are
        // not applied.
        View v = layoutInflater.inflate(R.layout.home_layout, null);

        ImageView image = v.findViewById(R.id.imgOpcion);
        TextView texto = v.findViewById(R.id.textoOpcion);
        HomeActivity.Opcion opcion = opciones.get(i);

        // getImage must return a drawable resource id, because setImageResource looks it up as
        // one.
        image.setImageResource(opcion.getImage());
        texto.setText(opcion.getTexto());

        return v;
    }
}
