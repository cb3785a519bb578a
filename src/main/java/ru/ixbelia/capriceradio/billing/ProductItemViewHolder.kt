package ru.ixbelia.capriceradio.billing

import androidx.recyclerview.widget.RecyclerView

import ru.ixbelia.capriceradio.databinding.ProductDetailsItemBinding

/**
 * ProductAdapter writes each product straight into the row's binding.
 */
class ProductItemViewHolder(val binding: ProductDetailsItemBinding) : RecyclerView.ViewHolder(binding.root)
