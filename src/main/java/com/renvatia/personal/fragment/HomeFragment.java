/*
 * Home tab screen that only inflates its layout; it keeps no state and sends no requests.
 */
package com.renvatia.personal.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvatia.personal.R;

//首页
public class HomeFragment extends BaseFragment {

    public HomeFragment() {}

    /**
     * MainActivity passes two parameters; the screen reads none.
     */
    public static HomeFragment newInstance(String param1, String param2) {
        return new HomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_home, container, false);
    }
}
