package com.ixrania.surfie.views;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixrania.surfie.comm.responseentities.MobileWebItemResponseEntity;

/**
 * A list of a child's activity items, one text row each, or a single row with the empty-state
 * text when there are none.
 */
public abstract class ActivityItemsView extends ListView {

    protected MobileWebItemResponseEntity[] mItems;

    private final int mEmptyText;

    public ActivityItemsView(Context context, int emptyText) {
        super(context);
        mEmptyText = emptyText;
    }

    public void setData(MobileWebItemResponseEntity[] items) {
        mItems = items;
        redraw();
    }

    protected void redraw() {
        String[] rows;
        if (mItems == null || mItems.length == 0) {
            rows = new String[] { getContext().getString(mEmptyText) };
        } else {
            rows = new String[mItems.length];
            for (int i = 0; i < rows.length; i++) {
                rows[i] = getRow(i);
            }
        }
        setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, rows));
    }

    /**
     * The text of item i.
     */
    protected abstract String getRow(int i);

    /**
     * The entry of a string array at an enum value's position.
     */
    protected String text(int arrayRes, Enum<?> value) {
        return getResources().getStringArray(arrayRes)[value.ordinal()];
    }

    /**
     * The name of an app, or its title when it has none.
     */
    protected String name(MobileWebItemResponseEntity item) {
        return item.getName().isEmpty() ? item.getTitle() : item.getName();
    }

    /**
     * The non-empty parts, one a line.
     */
    protected static String lines(String... parts) {
        StringBuilder row = new StringBuilder();
        for (String part : parts) {
            if (part != null && !part.isEmpty()) {
                row.append(row.length() == 0 ? "" : "\n").append(part);
            }
        }
        return row.toString();
    }
}
