package app.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import binding.ItemBinding
import carousel.CarouselItem
import holder.CarouselHolder

/**
 * Implementations create the holder and receive the attach, bind and detach calls for each item.
 */
interface ViewHolderFactory {

    /**
     * Creates a holder for an item view.
     *
     * @param inflater A LayoutInflater to create the View for the holder.
     * @param parent The ViewGroup the View belongs to.
     *
     * @return The holder for the created View.
     */
    fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): CarouselHolder

    /**
     * @param item The item being attached.
     */
    fun onAttach(item: CarouselItem)

    /**
     * Binds the given item.
     *
     * @param holder The holder the [CarouselItem] is bound to.
     * @param item The item being bound.
     * @param position The position of the item in the list.
     */
    fun onBindItem(holder: ItemBinding, item: CarouselItem, position: Int)
    /**
     * Pairs with onAttach and receives the same kind of item.
     */
    fun onDetach(item: CarouselItem)
}
