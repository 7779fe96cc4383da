/*
 * Drives a ListView of three row kinds chosen by each City's pinyin: the locate row, the hot-city
 * grid row and ordinary city rows. Two fields set by updateLocateState hold the location state,
 * and the locate row reads them both to draw its label and to decide what a tap does. Hot and city
 * rows report taps by name through OnCityClickListener. A city row shows its letter header only
 * when its first letter differs from the row above, which depends on the caller passing a list
 * sorted by pinyin.
 */
package com.renvatia.personal.citypicker.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvatia.personal.R;
import com.renvatia.personal.citypicker.model.City;
import com.renvatia.personal.citypicker.model.LocateState;
import com.renvatia.personal.citypicker.utils.PinyinUtils;

import java.util.List;

/**
 * The city list: the 定位 row, the 热门 row, then every city under its letter header. The caller
 * puts the two marker cities (pinyin "0" and "1") at the head of the list.
 */
public class CityListAdapter extends BaseAdapter {
    private static final int VIEW_TYPE_LOCATE = 0;
    private static final int VIEW_TYPE_HOT = 1;
    private static final int VIEW_TYPE_CITY = 2;
    /**
     * Hot cities are laid out in rows of this many.
     */
    private static final int HOT_COLUMNS = 3;

    private Context mContext;
    private final LayoutInflater mInflater;
    private List<City> cities;
    private List<City> hotCities;
    /**
     * Starts at LOCATING, so the locate row shows the in-progress label until the first update
     * arrives.
     */
    private int locateState = LocateState.LOCATING;
    /**
     * Overwritten on every updateLocateState call; the locate row uses it only while the state is
     * SUCCESS.
     */
    private String locatedCity;
    /**
     * May stay null, so every tap handler checks it before calling.
     */
    private OnCityClickListener onCityClickListener;

    public CityListAdapter(Context context, List<City> cities, List<City> hotCities) {
        this.mContext = context;
        this.cities = cities;
        this.hotCities = hotCities;
        mInflater = LayoutInflater.from(context);
    }

    public void setOnCityClickListener(OnCityClickListener listener) {
        this.onCityClickListener = listener;
    }

    /**
     * Shows a locate state from LocateState; city is the located city for SUCCESS.
     */
    public void updateLocateState(int state, String city) {
        this.locateState = state;
        this.locatedCity = city;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The marker entries count as ordinary items, so n real cities plus the two markers give n
        // + 2 rows.
        return cities.size();
    }

    @Override
    public City getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of VIEW_TYPE values, 0 to 2, because ListView recycles rows by
        // type and keys its recycled views by these values.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // The literals are compared on the left, so a null pinyin does not throw and falls through
        // to VIEW_TYPE_CITY.
        String pinyin = getItem(position).getPinyin();
        if ("0".equals(pinyin)) {
            return VIEW_TYPE_LOCATE;
        } else if ("1".equals(pinyin)) {
            return VIEW_TYPE_HOT;
        }
        return VIEW_TYPE_CITY;
    }

    /**
     * The rows handle their own taps, so the list rows themselves are not clickable.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final City city = getItem(position);
        switch (getItemViewType(position)) {
            case VIEW_TYPE_LOCATE:
                return getLocateView(city, convertView, parent);
            case VIEW_TYPE_HOT:
                return getHotView(city, convertView, parent);
            default:
                return getCityView(position, city, convertView, parent);
        }
    }

    private View getLocateView(City city, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The click listener is set only at inflation. It reads locateState and locatedCity at
            // tap time, so it stays correct after later updates to a reused row.
            convertView = mInflater.inflate(R.layout.item_city_locate, parent, false);
            convertView.findViewById(R.id.tvLocateCity).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onCityClickListener == null) {
                        return;
                    }
                    // A located city is picked like any other; a failed locate is tried again.
                    if (locateState == LocateState.SUCCESS) {
                        onCityClickListener.onCityClick(locatedCity);
                    } else if (locateState == LocateState.FAILED) {
                        onCityClickListener.onLocateClick();
                    }
                }
            });
        }
        ((TextView) convertView.findViewById(R.id.tvLetter)).setText(PinyinUtils.getFirstLetter(city.getPinyin()));
        TextView tvLocateCity = (TextView) convertView.findViewById(R.id.tvLocateCity);
        // SUCCESS with an empty name falls through to the last branch and shows the locating
        // label.
        if (locateState == LocateState.SUCCESS && !TextUtils.isEmpty(locatedCity)) {
            tvLocateCity.setText(locatedCity);
        } else if (locateState == LocateState.FAILED) {
            tvLocateCity.setText("定位失败");
        } else {
            tvLocateCity.setText("正在定位...");
        }
        return convertView;
    }

    /**
     * The hot cities don't change, so their rows are built once when the row is inflated.
     */
    private View getHotView(City city, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_city_hot, parent, false);
            LinearLayout layoutHot = (LinearLayout) convertView.findViewById(R.id.layoutHot);
            LinearLayout row = null;
            for (int i = 0; i < hotCities.size(); i++) {
                // A new horizontal row opens every HOT_COLUMNS cities: indices 0, 3 and 6 open
                // rows, so 7 cities make rows of 3, 3 and 1.
                if (i % HOT_COLUMNS == 0) {
                    row = new LinearLayout(mContext);
                    row.setOrientation(LinearLayout.HORIZONTAL);
                    layoutHot.addView(row, new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                final City hot = hotCities.get(i);
                TextView tvHotCity = (TextView) mInflater.inflate(R.layout.item_city_hot_name, row, false);
                tvHotCity.setText(hot.getName());
                tvHotCity.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onCityClickListener != null) {
                            onCityClickListener.onCityClick(hot.getName());
                        }
                    }
                });
                row.addView(tvHotCity);
            }
            // Fills the last row so its cities keep the column widths of the rows above.
            if (row != null) {
                // The loop starts at the number of cities in the partial last row and adds blanks
                // until the row is full. With 7 cities i starts at 1 and adds 2 blanks; with 6
                // cities i starts at 0, fails i > 0, and a full row gets none.
                for (int i = hotCities.size() % HOT_COLUMNS; i > 0 && i < HOT_COLUMNS; i++) {
                    View blank = mInflater.inflate(R.layout.item_city_hot_name, row, false);
                    // Uses INVISIBLE rather than GONE, so each blank still takes up its share of
                    // the row's width.
                    blank.setVisibility(View.INVISIBLE);
                    row.addView(blank);
                }
            }
        }
        ((TextView) convertView.findViewById(R.id.tvLetter)).setText(PinyinUtils.getFirstLetter(city.getPinyin()));
        return convertView;
    }

    private View getCityView(int position, final City city, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_city, parent, false);
            holder = new ViewHolder();
            holder.tvLetter = (TextView) convertView.findViewById(R.id.tvLetter);
            holder.tvCityName = (TextView) convertView.findViewById(R.id.tvCityName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The header shows above the first city of each letter.
        String letter = PinyinUtils.getFirstLetter(city.getPinyin());
        // The first row has no row above it, so previous is null and the header shows.
        String previous = position > 0 ? PinyinUtils.getFirstLetter(getItem(position - 1).getPinyin()) : null;
        // A header shows only when the letter changes from the row above, which relies on the list
        // being sorted by pinyin; in an unsorted list a letter could get its header more than
        // once.
        if (letter.equals(previous)) {
            holder.tvLetter.setVisibility(View.GONE);
        } else {
            holder.tvLetter.setVisibility(View.VISIBLE);
            holder.tvLetter.setText(letter);
        }
        holder.tvCityName.setText(city.getName());
        // A new listener is set on every bind, because a recycled row must report the city it
        // shows now, not the one it was created for.
        holder.tvCityName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCityClickListener != null) {
                    onCityClickListener.onCityClick(city.getName());
                }
            }
        });
        return convertView;
    }

    /**
     * Caches a city row's two text views in the row's tag, so rebinding skips findViewById.
     */
    class ViewHolder {
        TextView tvLetter;
        TextView tvCityName;
    }

    public interface OnCityClickListener {
        /**
         * A city was tapped: a listed one, a hot one or the located one.
         */
        void onCityClick(String name);

        /**
         * The failed 定位 row was tapped, to locate again.
         */
        void onLocateClick();
    }
}
