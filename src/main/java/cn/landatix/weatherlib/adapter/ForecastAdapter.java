/*
 * Fills forecast_item rows from a list of Forecast entries with a date label, the first weather
 * entry's description and icon, maximum and minimum temperatures, and a background shade chosen by
 * row position. The first two positions format their date with WeatherUtils.weekDate and the rest
 * with WeatherUtils.dayOfWeek. As a result, both the date labels and the shades depend on the
 * order of the list the adapter is given.
 */
package cn.landatix.weatherlib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.landatix.weatherlib.R;
import cn.landatix.weatherlib.model.Forecast;
import cn.landatix.weatherlib.utils.WeatherUtils;

import com.github.pwittchen.weathericonview.WeatherIconView;
import com.mcxiaoke.next.ui.widget.ArrayAdapterCompat;

import java.util.List;

public class ForecastAdapter extends ArrayAdapterCompat<Forecast> {
    public ForecastAdapter(Context context, List<Forecast> objects) {
        super(context, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are looked up once per inflated row and reused through the tag.
        final ViewHolder holder ;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.forecast_item, null);
            holder = new ViewHolder();
            holder.tvDate = convertView.findViewById(R.id.tvFDate);
            holder.ivIcon = convertView.findViewById(R.id.ivFIcon);
            holder.tvTempMax = convertView.findViewById(R.id.tvFTempMax);
            holder.tvTempMin = convertView.findViewById(R.id.tvFTempMin);
            holder.tvWeather = convertView.findViewById(R.id.tvFWeather);

            holder.layoutFContainer = convertView.findViewById(R.id.layoutFContainer);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Forecast forecast = getItem(position);
        // When the item is null, nothing is rebound, so the row keeps whatever the recycled view
        // last showed.
        if (forecast != null) {
            if (position < 2)
                holder.tvDate.setText(WeatherUtils.weekDate(forecast.dt));
            else
                holder.tvDate.setText(WeatherUtils.dayOfWeek(forecast.dt));
            // Only the first element of forecast.weather is read, here and for the icon, so each
            // forecast needs at least one weather entry.
            holder.tvWeather.setText(forecast.weather.get(0).description);

            // Both temperatures pass through kelvinToCelsius before "°C" is appended.
            holder.tvTempMax.setText(String.format("%s°C", WeatherUtils.kelvinToCelsius(forecast.temp.max)));
            holder.tvTempMin.setText(String.format("%s°C", WeatherUtils.kelvinToCelsius(forecast.temp.min)));

            // WeatherUtils.icon yields a string resource id; the resolved string is what the
            // WeatherIconView receives.
            holder.ivIcon.setIconResource(getContext().getString(WeatherUtils.icon(forecast.weather.get(0).icon)));
            // Rows 0 to 5 each get their own shade; positions 6 and above take the last one.
            switch (position) {
                case 0:
                    holder.layoutFContainer.setBackgroundColor(getContext().getResources().getColor(R.color.black1));
                    break;
                case 1:
                    holder.layoutFContainer.setBackgroundColor(getContext().getResources().getColor(R.color.black2));
                    break;
                case 2:
                    holder.layoutFContainer.setBackgroundColor(getContext().getResources().getColor(R.color.black3));
                    break;
                case 3:
                    holder.layoutFContainer.setBackgroundColor(getContext().getResources().getColor(R.color.black4));
                    break;
                case 4:
                    holder.layoutFContainer.setBackgroundColor(getContext().getResources().getColor(R.color.black5));
                    break;
                case 5:
                default:
                    holder.layoutFContainer.setBackgroundColor(getContext().getResources().getColor(R.color.black6));
                    break;
            }
        }


        return convertView;
    }

    class ViewHolder {
        public TextView tvDate, tvWeather, tvTempMax, tvTempMin;
        public WeatherIconView ivIcon;

        public LinearLayout layoutFContainer;
    }
}
