/*
 * Compile-time product id strings shared by billing code for querying and purchasing.
 */
package ru.ixbelia.capriceradio.billing

object Constants {

    // Google Play product ids
    const val SUBSCRIPTION_MONTH = "gold_monthly"


    const val SUBSCRIPTION_YEAR = "gold_yearly"


    const val ONE_TIME_PRODUCT_FOREVER = "premium"

}
