/*
 * Provides a text field whose suggestions come from a NewCardsAdapter and which remembers the
 * DateTimeZoneId the user picked. Every constructor runs init, which wires the adapter and the
 * selection listeners, so selectedItem is updated whenever a row is highlighted or tapped. A
 * separate button can be hooked up through initSearchButton to run the suggestion filter on the
 * current text.
 */
package com.beldevio.timecheck.V;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Toast;

import com.beldevio.timecheck.L.NewCardsAdapter;
import com.beldevio.timecheck.Legacy.DateTimeZoneId;

public class InstantAutoComplete extends AutoCompleteTextView {
    private DateTimeZoneId selectedItem;
    Context _context;

    public InstantAutoComplete(Context context) {
        super(context);
        _context = context;
        init();
    }

    public InstantAutoComplete(Context context, AttributeSet attrs) {
        super(context, attrs);
        _context = context;
        init();
    }

    public InstantAutoComplete(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        _context = context;
        init();
    }

    /**
     * Returning true lets filtering start at any text length, including empty, so the threshold of
     * 2 set in init does not hold back suggestions.
     */
    @Override
    public boolean enoughToFilter() {
        return true;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    public void initSearchButton(Button searchbutton) {
        searchbutton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showAll();

            }
        });
    }

    private void init() {
        NewCardsAdapter adapter = new NewCardsAdapter(_context);
        setThreshold(2);
        setAdapter(adapter);
        setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The cast assumes every adapter row is a DateTimeZoneId; any other item type
                // would throw ClassCastException here.
                selectedItem = (DateTimeZoneId) parent.getItemAtPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                selectedItem = null;
            }
        });

        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedItem = (DateTimeZoneId) parent.getItemAtPosition(position);
                Toast.makeText(_context, " selected", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Runs the adapter's filter on the current text, with 0 passed as the key code, so suggestions
     * can be fetched on a button press rather than by typing.
     */
    private void showAll() {
        performFiltering(getText(), 0);
    }
}
