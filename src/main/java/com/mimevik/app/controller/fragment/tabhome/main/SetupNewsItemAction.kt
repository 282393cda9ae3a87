/*
 * Forwards a news item click, by its Int argument, to homeViewModel.newsItemClickAction.
 */
package com.mimevik.app.controller.fragment.tabhome.main

internal class SetupNewsItemAction(private val fragment: HomeTabMainFragment) : (Int) -> Unit {
    override fun invoke(p1: Int) {
        fragment.homeViewModel.newsItemClickAction(p1)
    }
}
