/*
 * Shows Product rows in a RecyclerView, inflating one ProductDetailsItemBinding per holder and
 * filling title, price, description and a buy button on bind. New lists go through ListAdapter,
 * which compares them with DiffCallback. Both the button and the whole row report taps to
 * onProductClickListener, leaving the response to the owner.
 */
package ru.ixbelia.capriceradio.billing

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

import ru.ixbelia.capriceradio.R
import ru.ixbelia.capriceradio.databinding.ProductDetailsItemBinding

class ProductAdapter : ListAdapter<Product, ProductItemViewHolder>(DiffCallback()) {

    /**
     * Set by the owner; while null, taps on rows and buttons do nothing.
     */
    var onProductClickListener: ((Product) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductItemViewHolder {

        val binding = ProductDetailsItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)

        return ProductItemViewHolder(
            binding
        )
    }

    override fun onBindViewHolder(holder: ProductItemViewHolder, position: Int) {

        val item = getItem(position)

        holder.binding.productTitle.text = item.productName
        holder.binding.productPrice.text = item.formattedPrice
        holder.binding.productDescription.text = item.description

        // If Product is Purchased
        if (item.isBought) {
            // Both branches set label and colour, because a recycled holder would otherwise keep
            // the previous row's look.
            holder.binding.buyProductButton.setText(R.string.button_own)
            holder.binding.buyProductButton.setBackgroundColor(Color.TRANSPARENT)
        } else {
            holder.binding.buyProductButton.setText(R.string.button_buy)
            holder.binding.buyProductButton.setBackgroundColor(Color.RED)
        }

        holder.binding.buyProductButton.setOnClickListener {
            onProductClickListener?.invoke(item)
        }

        holder.binding.root.setOnClickListener {
            onProductClickListener?.invoke(item)
        }
    }

    class DiffCallback : DiffUtil.ItemCallback<Product>() {
        override fun areItemsTheSame(oldItem: Product, newItem: Product): Boolean {
            // Product name is the identity key, so two products sharing a name are diffed as one
            // row.
            return oldItem.productName == newItem.productName
        }

        override fun areContentsTheSame(oldItem: Product, newItem: Product): Boolean {
            // Every field is compared, so a changed price, description or product details rebind
            // the row.
            return oldItem == newItem
        }
    }
}
