/*
 * The productsArray key is read into a single ProductsIdListResponseEntity, so Gson expects a JSON
 * object under it, alongside the inherited status.
 */
package com.ixrania.surfie.comm.responses;

import com.google.gson.annotations.SerializedName;
import com.ixrania.surfie.comm.responseentities.ProductsIdListResponseEntity;

/**
 * Answer of getProductsId.
 */
public class ProductsIdListResponse extends BaseResponse {

    @SerializedName("productsArray")
    private ProductsIdListResponseEntity mProductsArray;

    public ProductsIdListResponseEntity getProductsArray() {
        return mProductsArray;
    }
}
