package com.ixrania.surfie.listItems;

import android.content.Context;
import android.widget.TextView;

/**
 * One sub-title line above the product list.
 */
public class ProductSubHeaderListItem extends TextView {
    public ProductSubHeaderListItem(Context context) {
        super(context);
        setPadding(0, 4, 0, 4);
    }
}
