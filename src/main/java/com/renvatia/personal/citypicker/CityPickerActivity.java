/*
 * Lets the user pick a city from a list read out of the app's assets, from a row of hot cities, or
 * from the city found by location. onCreate loads and sorts the list, picks out the hot cities,
 * puts two marker entries for the locate and hot rows in front, hands everything to
 * CityListAdapter and starts locating. Locating asks for permission, takes the newest last-known
 * fix, and reverse-geocodes it on a worker thread before posting the result back to the adapter on
 * the main thread. Any city tap ends the activity with that name as its result.
 */
package com.renvatia.personal.citypicker;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.renvatia.personal.R;
import com.renvatia.personal.activity.BaseActivity;
import com.renvatia.personal.citypicker.adapter.CityListAdapter;
import com.renvatia.personal.citypicker.model.City;
import com.renvatia.personal.citypicker.model.LocateState;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 选择城市. Returns RESULT_OK with the picked city name in the "picked_city" extra.
 */
public class CityPickerActivity extends BaseActivity implements CityListAdapter.OnCityClickListener {
    /**
     * onCityClick returns the chosen name under this extra key, so callers must read the same key.
     */
    private static final String KEY_PICKED_CITY = "picked_city";
    /**
     * The city list shipped in the assets: a JSON array of {name, pinyin}.
     */
    private static final String CITY_FILE = "cities.json";
    /**
     * The hot row shows cities in this array's order, because the loop below runs over these
     * names.
     */
    private static final String[] HOT_CITY_NAMES = {"北京", "上海", "广州", "深圳", "杭州", "成都"};

    private CityListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_picker);
        ((TextView) findViewById(R.id.tvTitle)).setText("选择城市");
        findViewById(R.id.btnBack).setOnClickListener(this);

        // Never null, because loadCities falls back to an empty list.
        List<City> cities = loadCities();
        // Sorting by pinyin while ignoring case groups the cities by first letter, and the adapter
        // needs this to show one header per letter. String.valueOf turns a null pinyin into "null"
        // instead of throwing.
        Collections.sort(cities, new Comparator<City>() {
            @Override
            public int compare(City a, City b) {
                return String.valueOf(a.getPinyin()).compareToIgnoreCase(String.valueOf(b.getPinyin()));
            }
        });
        // Only hot cities that are in the list are offered.
        List<City> hotCities = new ArrayList<>();
        // The break keeps only the first match, so a name repeated in the file adds its city once.
        for (String name : HOT_CITY_NAMES) {
            for (City city : cities) {
                if (name.equals(city.getName())) {
                    hotCities.add(city);
                    break;
                }
            }
        }
        // The pinyin "0" and "1" make PinyinUtils give the 定位 and 热门 headers.
        List<City> allCities = new ArrayList<>();
        // The markers are added after the sort, which only touched cities, so they stay at
        // positions 0 and 1.
        allCities.add(new City("定位", "0"));
        allCities.add(new City("热门", "1"));
        allCities.addAll(cities);

        ListView listCity = (ListView) findViewById(R.id.listCity);
        // The adapter reads hotCities only when it first inflates the hot row, so the list must be
        // complete before this call.
        adapter = new CityListAdapter(this, allCities, hotCities);
        adapter.setOnCityClickListener(this);
        listCity.setAdapter(adapter);

        // This runs after the adapter exists because startLocate writes its state to the adapter
        // at once.
        startLocate();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Finishing without setResult hands RESULT_CANCELED back to the caller.
            case R.id.btnBack:
                finish();
                break;
        }
    }

    /**
     * Reads the whole asset into memory in 4 KB chunks and parses it with fastjson. Any failure,
     * including a missing file, bad JSON or a null parse result, shows a toast and returns an
     * empty list, so this method never returns null.
     */
    private List<City> loadCities() {
        List<City> cities = null;
        InputStream in = null;
        try {
            in = getAssets().open(CITY_FILE);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Decodes the bytes as UTF-8 explicitly, so the Chinese names do not depend on the
            // platform's default charset.
            cities = JSON.parseArray(out.toString("UTF-8"), City.class);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The close sits in finally so the stream is released on both the success and the
            // failure path.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (cities == null) {
            Toast.makeText(this, "城市列表加载失败", Toast.LENGTH_LONG).show();
            cities = new ArrayList<>();
        }
        return cities;
    }

    /**
     * 定位. Asks for the location permission first; a refusal shows the failed state.
     */
    private void startLocate() {
        // The state is reset before the permission prompt, which also clears an earlier FAILED or
        // SUCCESS label and city name when the user retries.
        adapter.updateLocateState(LocateState.LOCATING, null);
        checkPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                new CheckPermissionsListener() {
                    @Override
                    public void onGranted() {
                        locate();
                    }

                    @Override
                    public void onDenied(List<String> deniedPermission) {
                        adapter.updateLocateState(LocateState.FAILED, null);
                    }
                });
    }

    /**
     * Thin bridge that forwards the two Acp results to the CheckPermissionsListener passed in.
     */
    private void checkPermissions(String[] permissions, final CheckPermissionsListener listener) {
        Acp.getInstance(this).request(new AcpOptions.Builder()
                        .setPermissions(permissions)
                        .build(),
                new AcpListener() {
                    @Override
                    public void onGranted() {
                        listener.onGranted();
                    }

                    @Override
                    public void onDenied(List<String> permissions) {
                        listener.onDenied(permissions);
                    }
                });
    }

    /**
     * Takes the newest last known location of the enabled providers and turns it into a city
     * name with the Geocoder. No location, no Geocoder or no city name shows the failed state.
     */
    private void locate() {
        Location location = null;
        try {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if (locationManager != null) {
                // getProviders(true) lists only enabled providers. The cached fix with the largest
                // getTime() wins, so a fix at time 5000 replaces one at 3000.
                for (String provider : locationManager.getProviders(true)) {
                    Location last = locationManager.getLastKnownLocation(provider);
                    if (last != null && (location == null || last.getTime() > location.getTime())) {
                        location = last;
                    }
                }
            }
        } catch (SecurityException e) {
            // getLastKnownLocation throws SecurityException when location permission is missing;
            // location then stays null and the failed state follows.
            e.printStackTrace();
        }
        if (location == null || !Geocoder.isPresent()) {
            adapter.updateLocateState(LocateState.FAILED, null);
            return;
        }
        // Copied into final locals so the worker thread's anonymous Runnable can read them.
        final double latitude = location.getLatitude();
        final double longitude = location.getLongitude();
        // The Geocoder may go to the network, so it runs off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String city = null;
                try {
                    // Locale.CHINA asks for Chinese place names so they can match the names in the
                    // list, and the limit of 1 keeps only the best match.
                    List<Address> addresses = new Geocoder(CityPickerActivity.this, Locale.CHINA)
                            .getFromLocation(latitude, longitude, 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        city = addresses.get(0).getLocality();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The list names cities without the 市 suffix.
                if (city != null && city.endsWith("市")) {
                    // For example, 杭州市 becomes 杭州.
                    city = city.substring(0, city.length() - 1);
                }
                // A final copy for the inner Runnable, because city may have been reassigned
                // above.
                final String located = city;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The activity can finish while geocoding runs; returning early then
                        // avoids updating the list of a closed screen.
                        if (isFinishing()) {
                            return;
                        }
                        if (TextUtils.isEmpty(located)) {
                            adapter.updateLocateState(LocateState.FAILED, null);
                        } else {
                            adapter.updateLocateState(LocateState.SUCCESS, located);
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void onCityClick(String name) {
        // This one path serves located, hot and listed cities alike, so all three return their
        // names in the same way.
        Intent data = new Intent();
        data.putExtra(KEY_PICKED_CITY, name);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onLocateClick() {
        // Only the failed locate row triggers this, and it runs a fresh permission check and
        // lookup.
        startLocate();
    }
}
