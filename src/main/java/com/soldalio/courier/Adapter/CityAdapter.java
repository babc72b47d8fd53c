/*
 * Binds a list of maps to a spinner and shows each map's "bank_name" value as one line of text.
 * The closed spinner and its drop-down list use one binding routine, and each passes its own
 * built-in platform layout. getItem returns the whole map, so callers read any other keys
 * themselves.
 */
package com.soldalio.courier.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Spinner的适配器：每行是一个只含"bank_name"的map，getItem返回该map
 */
public class CityAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<HashMap<String, Object>> cityList;

    public CityAdapter(Context context, ArrayList<HashMap<String, Object>> cityList) {
        this.context = context;
        this.cityList = cityList;
    }

    @Override
    public int getCount() {
        return cityList.size();
    }

    @Override
    public Object getItem(int position) {
        return cityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so an id matches the same map only while the list
        // keeps its order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    /**
     * Reuses convertView when one is passed. Both platform layouts expose android.R.id.text1, so
     * one lookup serves either. String.valueOf turns a missing "bank_name" into the text "null"
     * instead of throwing.
     */
    private View bindView(int position, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        }
        TextView tv_name = (TextView) convertView.findViewById(android.R.id.text1);
        tv_name.setText(String.valueOf(cityList.get(position).get("bank_name")));
        return convertView;
    }
}
