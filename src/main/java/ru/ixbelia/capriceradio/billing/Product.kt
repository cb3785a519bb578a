/*
 * Row model for the product list; productDetails is what a purchase is launched with.
 */
package ru.ixbelia.capriceradio.billing

import com.android.billingclient.api.ProductDetails

data class Product(
    val productName: String,
    val formattedPrice: String,
    val description: String,
    var isBought: Boolean = false,
    val productDetails : ProductDetails)
