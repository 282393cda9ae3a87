/*
 * Stores the term as the fragment's query text, then has HomeTabSearchFragment refresh its results
 * for it.
 */
package com.mimevik.app.controller.fragment.tabhome

class SearchTermUpdater(val searchFragment: HomeTabSearchFragment, val term: String) : Runnable {
    override fun run() {
        searchFragment.queryText = term
        HomeTabSearchFragment.refreshResults(searchFragment)
    }
}
