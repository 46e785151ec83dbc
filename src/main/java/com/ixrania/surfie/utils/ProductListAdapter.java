/*
 * The adapter keeps the list it is given rather than a copy, so later changes to that list appear
 * the next time rows are drawn. updateSelectionIndex only stores the index; the caller must call
 * notifyDataSetChanged for the check mark to move.
 */
package com.ixrania.surfie.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.ixrania.surfie.comm.responseentities.ProductEntity;

import java.util.ArrayList;

/**
 * The products to buy, one row each: title, then description and price where known. The selected
 * row is checked.
 */
public class ProductListAdapter extends BaseAdapter {
    private final Context mContext;
    private final ArrayList<ProductEntity> mProducts;
    /**
     * Position of the checked row; a value outside 0 to count minus 1 leaves every row unchecked.
     */
    private int mSelectedIndex;

    public ProductListAdapter(Context context, ArrayList<ProductEntity> products, int selectedIndex) {
        mContext = context;
        mProducts = products;
        mSelectedIndex = selectedIndex;
    }

    public void updateSelectionIndex(int selectedIndex) {
        mSelectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        return mProducts.size();
    }

    @Override
    public ProductEntity getItem(int position) {
        return mProducts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, but its text and check state are both reset below, so
        // nothing from its previous position carries over.
        CheckedTextView row = (CheckedTextView) (convertView != null ? convertView : LayoutInflater.from(mContext)
                .inflate(android.R.layout.simple_list_item_single_choice, parent, false));
        ProductEntity product = mProducts.get(position);
        // An empty title falls back to the product id, and the title must not be null. For
        // example, title "", id "month" and price "2.99" with no description give "month\n2.99".
        StringBuilder text = new StringBuilder(product.getTitle().isEmpty() ? product.getProductid() : product.getTitle());
        for (String part : new String[] {product.getDescription(), product.getPrice()}) {
            if (part != null && !part.isEmpty()) {
                text.append('\n').append(part);
            }
        }
        row.setText(text);
        row.setChecked(position == mSelectedIndex);
        return row;
    }
}
