/*
 * Dialog that lists products from the shared BillingService and starts a purchase when an unbought
 * row is tapped. onViewCreated builds the adapter, takes the service from BillingApp and observes
 * two LiveData streams. billingState re-queries products on Bought or NotBought and shows an error
 * on Error. listProductsLiveData feeds the adapter and refreshes visibility once the list is
 * applied. binding and adapter are lateinit and set in onCreateView and setupRecyclerView, so
 * nothing may use them before those run.
 */
package ru.ixbelia.capriceradio.billing

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.DialogFragment
import com.android.billingclient.api.BillingClient

import ru.ixbelia.capriceradio.R
import ru.ixbelia.capriceradio.databinding.FragmentSupportBinding

class SupportFragment : DialogFragment() {

    private lateinit var binding: FragmentSupportBinding
    private lateinit var adapter: ProductAdapter
    private lateinit var billingService: BillingService


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // setStyle must run here, before the dialog is created, or the app theme is not applied.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        binding = FragmentSupportBinding.inflate(inflater, container, false)

        binding.supportButtonBack.setOnClickListener { dismiss() }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter must exist before the product observer can feed it; the service is then
        // fetched by casting the application to BillingApp, which throws if the app uses another
        // class.
        setupRecyclerView()

        // Setup Billing Service
        billingService = (requireActivity().application as BillingApp).getBillingService()

        // Tied to viewLifecycleOwner, so callbacks stop once the view is destroyed and never touch
        // a stale binding.
        billingService.billingState.observe(viewLifecycleOwner) { billingState ->

            when (billingState) {
                BillingState.Loading -> {
                    // Nothing
                }
                BillingState.Success -> {

                }
                BillingState.Empty -> {

                }
                // Either ownership result asks the service to query subscription products again.
                BillingState.Bought -> {

                    billingService.queryProductsForSubs()
                }
                BillingState.NotBought -> {

                    billingService.queryProductsForSubs()
                }
                BillingState.Error -> {
                    showError()
                }
                else -> {}
            }
        }

        // Observe products
        billingService.listProductsLiveData.observe(viewLifecycleOwner) { list ->
            // The list is diffed in the background, so the screen is updated once it is in place.
            adapter.submitList(list) { updateUI() }
        }
    }


    private fun setupRecyclerView() {
        adapter = ProductAdapter()

        binding.supportRecyclerView.adapter = adapter
        adapter.onProductClickListener = {

            // if already bought
            if (it.isBought) {
                Toast.makeText(context, R.string.alert_already_purchased, Toast.LENGTH_SHORT).show()
            } else {
                // A purchase flow needs an Activity, so the fragment's context, its hosting
                // activity while attached, is cast to one.
                billingService.subscribeProduct(context as Activity, it.productDetails)
            }
        }
    }

    private fun updateUI() {

        binding.supportErrorTextview.visibility = View.GONE

        // An empty list keeps the spinner up, treating no rows as still loading.
        if (adapter.itemCount > 0) {
            binding.supportRecyclerView.visibility = View.VISIBLE
            binding.supportProgressBar.visibility = View.GONE
        } else {
            binding.supportRecyclerView.visibility = View.GONE
            binding.supportProgressBar.visibility = View.VISIBLE
        }

        // The layout is visible only while isInAppBought is true.
        binding.supportForeverLayout.visibility = if (billingService.isInAppBought) View.VISIBLE else View.GONE
    }

    private fun showError() {

        binding.supportRecyclerView.visibility = View.GONE
        binding.supportProgressBar.visibility = View.GONE
        binding.supportErrorTextview.visibility = View.VISIBLE

        // OK maps to the no-products text, BILLING_UNAVAILABLE to its own text, and every other
        // code to a default message.
        when (billingService.billingResponseCode()) {
            BillingClient.BillingResponseCode.OK -> {
                binding.supportErrorTextview.text = getText(R.string.error_no_skus)
            }
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
                binding.supportErrorTextview.text = getText(R.string.error_billing_unavailable)
            }
            else -> {
                binding.supportErrorTextview.text = getText(R.string.error_billing_default)
            }
        }
    }
}
