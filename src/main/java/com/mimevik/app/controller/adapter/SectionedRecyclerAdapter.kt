package com.mimevik.app.controller.adapter

import androidx.recyclerview.widget.RecyclerView

/** Adapter that can handle sectioned output, e.g. multiple types of content. */
abstract class SectionedRecyclerAdapter<HVH : RecyclerView.ViewHolder, VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {

    /**
     * Subclasses supply header view types and binding alongside the item holders of type VH.
     */
    abstract fun getHeaderViewType(position: Int): Int

    abstract fun bindHeaderViewHolder(holder: HVH, position: Int)

    abstract fun createHeaderViewHolder(parent: RecyclerView): BookableAdapter.HeaderViewHolder
}
