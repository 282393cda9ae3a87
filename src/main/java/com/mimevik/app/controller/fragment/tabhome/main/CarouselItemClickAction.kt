/*
 * Forwards a carousel item click, by its Int argument, to homeViewModel.carouselItemClickAction.
 */
package com.mimevik.app.controller.fragment.tabhome.main

internal class CarouselItemClickAction(private val fragment: HomeTabMainFragment) : (Int) -> Unit {
    override fun invoke(p1: Int) {
        fragment.homeViewModel.carouselItemClickAction(p1)
    }
}
