/*
 * Binds each City in a list to a city_item row, showing its name, an optional local-name line with
 * a language suffix, a check mark for the current city and, in edit mode, a delete icon. getView
 * reads the lang and isEditMode fields each time a row is bound, so after setLang or setEditMode
 * only rows bound again show the change. A tap on a delete icon is passed on as that row's city id
 * to the listener set through setOnDeleteListener.
 */
package cn.landatix.weatherlib.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.landatix.weatherlib.R;
import cn.landatix.weatherlib.model.City;

import com.joanzapata.iconify.widget.IconTextView;
import com.mcxiaoke.next.ui.widget.ArrayAdapterCompat;

import java.util.List;

public class CityAdapter extends ArrayAdapterCompat<City> {
    Context context;
    /**
     * Key looked up in each city's displayname map; when null or empty, no suffix is ever added.
     */
    String lang;
    /**
     * Read at bind time; the delete icon shows only when this is true and the row's city is not
     * the current one.
     */
    public boolean isEditMode;


    private OnDeleteListener onDeleteListener;

    public CityAdapter(Context context, List<City> objects) {
        super(context, objects);
    }

    public void setLang (String lang) {
        this.lang = lang;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are found once per inflated row and kept in its tag, so recycled rows skip the
        // lookups.
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.city_item, null);
            holder = new ViewHolder();
            holder.tvCityName = convertView.findViewById(R.id.tvCityName);
            holder.itvCheck = convertView.findViewById(R.id.itvCheck);
            holder.tvCityLocName = convertView.findViewById(R.id.tvCityLocName);
            holder.itvDelete = convertView.findViewById(R.id.itvDelete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }



        final City city = getItem(position);
        holder.tvCityName.setText(city.name);
        // Example: lang "de" with a displayname entry "Peking" gives " (Peking)"; a missing key
        // leaves the suffix empty.
        String displayName = "";
        if (!TextUtils.isEmpty(lang) && city.displayname.containsKey(lang)) {
            displayName = String.format(" (%s)",city.displayname.get(lang));
        }
        if (TextUtils.isEmpty(city.locname)) {
            // Without a local name the view shows the suffix alone, or is hidden when there is none.
            holder.tvCityLocName.setVisibility(TextUtils.isEmpty(displayName) ? View.GONE : View.VISIBLE);
            if (!TextUtils.isEmpty(displayName))
                holder.tvCityLocName.setText(String.format("%s%s",city.locname, displayName));
        } else {
            holder.tvCityLocName.setVisibility(View.VISIBLE);

            holder.tvCityLocName.setText(String.format("%s%s",city.locname, displayName));
        }

        if (city.isCurrent)
            holder.itvCheck.setVisibility(View.VISIBLE);
        else
            holder.itvCheck.setVisibility(View.GONE);

        // The current city never offers delete, even in edit mode.
        if (isEditMode && !city.isCurrent)
            holder.itvDelete.setVisibility(View.VISIBLE);
        else
            holder.itvDelete.setVisibility(View.GONE);

        // A fresh listener is set on every bind, so a recycled row always reports the id of the
        // city it now shows, captured in the final city.
        holder.itvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDeleteListener != null) {
                    onDeleteListener.onItemDeleteCity(city.id);
                }

            }
        });
        return convertView;
    }


    public void setEditMode(boolean isEdit) {
        this.isEditMode = isEdit;
    }

    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }

    public interface OnDeleteListener {
        void onItemDeleteCity(int cityId);
    }

    class ViewHolder {
        TextView tvCityName, tvCityLocName;
        IconTextView itvCheck, itvDelete;
    }
}
