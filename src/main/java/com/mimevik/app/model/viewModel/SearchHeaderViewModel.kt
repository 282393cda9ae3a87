/*
 * Holds the optional text shown as a search results header.
 */
package com.mimevik.app.model.viewModel

import serialization.SerializedKey

data class SearchHeaderViewModel(@SerializedKey("name") var name: String? = null)
