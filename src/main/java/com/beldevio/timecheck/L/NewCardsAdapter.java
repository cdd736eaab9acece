/*
 * Feeds the zone picker list from the shared zone array in Logic. Count and items come from
 * filteredData, which starts as the whole array and is swapped for each search result. getView
 * fills a recycled select_dialog_item row with city, country and the zone's GMT offset on the date
 * held in Logic. Searches run through one lazily built CustomFilter that matches the text against
 * every entry of the full array.
 */
package com.beldevio.timecheck.L;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.beldevio.timecheck.Legacy.DateTimeZoneId;
import com.beldevio.timecheck.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class NewCardsAdapter extends ArrayAdapter< DateTimeZoneId > {
    Logic logic;
    DateTimeZoneId[] timeZones;
    DateTimeZoneId[] _items;
    private List<DateTimeZoneId> filteredData = null;
    private CustomFilter _filter;

    public NewCardsAdapter(Context context) {
        super(context, R.layout.select_dialog_item, Logic.GetLogic().getTimeZones());

        logic = Logic.GetLogic();
        timeZones = Logic.GetLogic().getTimeZones();
        _items = timeZones;

        // Arrays.asList gives a fixed-size view of the array, so filteredData is only ever
        // replaced as a whole.
        filteredData = Arrays.asList(_items);
    }

    @Override
    public int getCount() {
        return filteredData.size();
    }

    @Override
    public DateTimeZoneId getItem(int i) {
        return filteredData.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        // The id is the position in the current filtered list, so a zone's id changes after a
        // search.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        NewCardsAdapter.ViewHolder viewHolder;
        // A row is inflated only when there is no view to reuse. The ViewHolder in the tag saves
        // the three findViewById lookups when a view is reused.
        if (view == null){
            LayoutInflater inflater = LayoutInflater.from(getContext());
            view = inflater.inflate(R.layout.select_dialog_item, viewGroup, false);
            viewHolder = new NewCardsAdapter.ViewHolder();
            viewHolder.itemCity = view.findViewById(R.id.textCity);
            viewHolder.itemCountry = view.findViewById(R.id.textCountry);
            viewHolder.itemTimeZone = view.findViewById(R.id.textRegion);
            view.setTag(viewHolder);
        }else {
            viewHolder = (NewCardsAdapter.ViewHolder) view.getTag();
        }

        DateTimeZoneId item = getItem(i);
        if(item!= null){

            viewHolder.itemCity.setText(item.getCity());
            // The zone's offset in minutes at the selected date's instant, so daylight saving
            // follows that date. Asia/Kolkata's +5:30 shows as GMT+5:30.
            int offSet = TimeZone.getTimeZone(item.getTimeZoneId()).getOffset(Logic.GetLogic().getDate().getTimeInMillis()) / (1000 * 60);
            // Sign and magnitude are printed separately, so -210 minutes gives GMT-3:30 rather
            // than a minus sign on both parts.
            String str = String.format(Locale.US, "GMT%s%d:%02d", offSet < 0 ? "-" : "+", Math.abs(offSet) / 60, Math.abs(offSet) % 60);
            viewHolder.itemTimeZone.setText(str);
            viewHolder.itemCountry.setText(item.getCountry());
        }

        return view;
    }

    @Override
    public Filter getFilter() {
        // Built over _items, so each search starts from the full list, not from the previous
        // result.
        if(_filter == null)
            _filter = new CustomFilter( NewCardsAdapter.this, _items);

        return _filter;
    }

    class CustomFilter extends Filter{
        NewCardsAdapter adapter;
        DateTimeZoneId[] _originalList;
        List<DateTimeZoneId> filteredList;
        public CustomFilter( NewCardsAdapter adapter, DateTimeZoneId[] originalList) {
            this.adapter = adapter;
            this._originalList = originalList;
            this.filteredList = new ArrayList<DateTimeZoneId>();
        }
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            if (constraint != null) {
                List<DateTimeZoneId> matches = find(constraint.toString());
                results.values = matches;
                results.count = matches.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {

            // Runs on the UI thread after performFiltering. The list is replaced before notifying,
            // so the redraw uses the new results.
            filteredData = (ArrayList<DateTimeZoneId>) results.values;
            adapter.notifyDataSetChanged();

        }

        /**
         * Case-insensitive substring match on city or country, kept in the original order. An
         * empty term matches every entry. toLowerCase uses the default locale.
         */
        private List<DateTimeZoneId> find(String searchTerm) {
            List<DateTimeZoneId> resultList = new ArrayList<DateTimeZoneId>();
            for (DateTimeZoneId item : _originalList) {
                if (item.getCity().toLowerCase().contains(searchTerm.toLowerCase())
                    || item.getCountry().toLowerCase().contains(searchTerm.toLowerCase())) {
                    resultList.add(item);
                }
            }
            return resultList;
        }

    }

    static class ViewHolder{
        private TextView itemCity;
        private TextView itemCountry;
        private TextView itemTimeZone;
    }
}
