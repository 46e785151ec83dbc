/*
 * Gson fills the popup message, subtitles, products and default index from their keys.
 */
package com.ixrania.surfie.comm.responseentities;

import com.google.gson.annotations.SerializedName;

/**
 * The products offered for purchase; the default index counts from 1.
 */
public class ProductsIdListResponseEntity {

    @SerializedName("popupMsg")
    private String mPopupMsg;

    /**
     * Subtitles and products are separate arrays; nothing here ties their lengths together.
     */
    @SerializedName("subTitlesList")
    private String[] mSubTitlesList;

    @SerializedName("productList")
    private ProductEntity[] mProductList;

    @SerializedName("defaultIndex")
    private int mDefaultIndex;

    public String getPopupMsg() {
        return mPopupMsg;
    }

    public String[] getSubTitlesList() {
        return mSubTitlesList;
    }

    public ProductEntity[] getProductList() {
        return mProductList;
    }

    /**
     * Because the index is 1-based, a value of 2 selects getProductList()[1]; a missing key leaves
     * 0, which is below that range.
     */
    public int getDefaultIndex() {
        return mDefaultIndex;
    }
}
