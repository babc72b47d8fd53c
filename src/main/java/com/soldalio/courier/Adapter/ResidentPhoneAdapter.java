/*
 * Backs a filterable list of phone numbers in which the first editPhoneLength characters of each
 * entry are drawn in red. The displayed list lives in mObjects, which starts empty, so nothing
 * shows until PhoneFilter publishes results. That filter ignores the query and always publishes
 * the whole list given to the constructor. notifychange sets the highlight length and redraws the
 * rows.
 */
package com.soldalio.courier.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.soldalio.courier.R;

import java.util.ArrayList;
import java.util.List;

public class ResidentPhoneAdapter extends ArrayAdapter implements Filterable {

    private List<String> mObjects = new ArrayList<>();
    /**
     * Number of leading characters highlighted in each row; it starts at 3 and changes only
     * through notifychange.
     */
    private int editPhoneLength=3;
    private int resourceId;
    private PhoneFilter myFilter;
    /**
     * Holds the caller's list object itself, so changes the caller makes to it appear the next
     * time the filter runs.
     */
    private ArrayList<String> mOriginalValues;
    private Context context;

    public ResidentPhoneAdapter(Context context, int resource, ArrayList<String> objects) {
        super(context, resource, objects);
        this.context=context;
        this.resourceId = resource;
        mOriginalValues = objects;
    }

    /**
     * Counts mObjects rather than the list ArrayAdapter was built with, so the adapter reports
     * zero rows until a filter pass has run.
     */
    @Override
    public int getCount() {
        return (mObjects.size() == 0) ? 0 : mObjects.size();
    }

    @Override
    public Object getItem(int position) {
        return mObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Filter getFilter() {
        if (myFilter == null) {
            myFilter = new PhoneFilter();
        }
        return myFilter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(resourceId, null);
            viewHolder = new ViewHolder();
            viewHolder.textView = (TextView) convertView.findViewById(R.id.text_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The highlight end is lowered to the trimmed length so setSpan never runs past the text;
        // with editPhoneLength 5 and an entry "138" it becomes 3 for that row only.
        String textStr = mObjects.get(position);
        int strSize=textStr.trim().length();
        int highlightLength=editPhoneLength;
        if(strSize<highlightLength){
            highlightLength=strSize;
        }
        SpannableString ss = new SpannableString(textStr);
        ss.setSpan(new ForegroundColorSpan(Color.RED), 0, highlightLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置字体颜色
        viewHolder.textView.setText(ss);
        return convertView;
    }

    /**
     * A new length redraws the visible rows with that many leading characters highlighted, capped
     * per row at the entry's trimmed length.
     */
    public void notifychange(int length) {
        this.editPhoneLength=length;
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        public TextView textView;
    }

    private class PhoneFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // Returns every original entry whatever charSequence holds; a null original list gives
            // a count of 0 and null values.
            FilterResults filterResults = new FilterResults();
            filterResults.count = (mOriginalValues == null) ? 0 : mOriginalValues.size();
            filterResults.values = mOriginalValues;
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // After this, mObjects is the same list object as mOriginalValues; a zero count
            // invalidates the data set instead of only signalling a change.
            mObjects = (List<String>) filterResults.values;
            if (filterResults.count > 0)
                notifyDataSetChanged();
            else
                notifyDataSetInvalidated();
        }
    }

}
