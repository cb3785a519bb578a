/*
 * Closed set of billing states; SupportFragment acts only on Bought, NotBought and Error.
 */
package ru.ixbelia.capriceradio.billing

sealed class BillingState {
    object Loading : BillingState()
    object Success : BillingState()
    object Error : BillingState()
    object Empty : BillingState()
    object Bought : BillingState()
    object NotBought : BillingState()
}
