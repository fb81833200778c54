/*
 * Shows each photo in a list as an EvidenciasLayout and builds a new view on every getView call.
 * The constructor copies the photo paths into an array once. The count comes from that array,
 * while items and views come from the list, so the list must not change size after construction.
 */
package mobile.sicom.minminas.gov.co.sicommobile.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.LinkedList;

import mobile.sicom.minminas.gov.co.sicommobile.layout.EvidenciasLayout;
import mobile.sicom.minminas.gov.co.sicommobile.persistence.entities.Foto;

public class EvidenciasAdapter extends BaseAdapter {

    Context ctx;
    String[] path_images;
    LinkedList<Foto> fotosList;
    ImageView img;


    public EvidenciasAdapter(Context ctx, LinkedList<Foto> fotosList){
        this.ctx = ctx;
        this.fotosList = fotosList;
        // Sized from the list before fillArray fills it in list order.
        path_images = new String[fotosList.size()];

        fillArray(fotosList);
    }

    private void fillArray(LinkedList<Foto> fotosList){
        int count = 0;
        for (Foto f : fotosList){
            path_images[count] = f.getPath();
            count++;
        }
    }

    @Override
    public int getCount() {
        return path_images.length;
    }

    @Override
    public Object getItem(int i) {
        return fotosList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is simply the position.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        return new EvidenciasLayout(ctx, fotosList.get(i));
    }



}
