/*
 * Renders a list of observations, with each row showing the agent name, the user name and the
 * observation date. Recycled rows are reused when the list passes one in, and all three texts are
 * set on each call, so no old values stay behind. The date is written as a four-digit year, then a
 * two-digit month and a two-digit day, separated by slashes.
 */
package mobile.sicom.minminas.gov.co.sicommobile.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.List;

import mobile.sicom.minminas.gov.co.sicommobile.R;
import mobile.sicom.minminas.gov.co.sicommobile.dto.Observacion;

public class ItemObsAdapter extends BaseAdapter {
    private List<Observacion> items;
    private Context context;

    public ItemObsAdapter(Context context, List<Observacion> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when there is no recycled view to reuse.
        if(convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_obs_layout, parent, false);
        }

        TextView agenteNombre = convertView.findViewById(R.id.nombreAgenteId);
        TextView usuarioNombre = convertView.findViewById(R.id.nombreUsuarioId);
        TextView fecha = convertView.findViewById(R.id.fechaObsId);
        Observacion item = items.get(position);

        agenteNombre.setText(item.getAgenteNombre());
        usuarioNombre.setText(item.getUsuarioNombre());

        // A new formatter is made for each row, using the device's default time zone, so the day
        // shown follows local time.
        SimpleDateFormat dt = new SimpleDateFormat("yyyy/MM/dd");
        // format needs a non-null Date, so a null fecha throws at this line.
        String sfecha = dt.format(item.getFecha());
        fecha.setText(sfecha);

        return convertView;
    }
}
