/*
 * Application subclass that hands screens the service from BillingService.getInstance(this).
 */
package ru.ixbelia.capriceradio.billing

import android.app.Application

class BillingApp : Application() {

    fun getBillingService(): BillingService {
        return BillingService.getInstance(this)
    }

}
