package com.mimevik.app.model.viewModel

import cg.c_2

/**
 * name may stay null, so no value is needed to build one.
 */
data class SearchHeaderViewModel(@c_2("name") var name: String? = null)
