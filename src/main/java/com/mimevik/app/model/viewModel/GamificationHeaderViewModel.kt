package com.mimevik.app.model.viewModel

import cg.c_2

/**
 * action is false unless supplied.
 */
data class GamificationHeaderViewModel (
    @c_2("title") val title: String,
    @c_2("action") val action: Boolean = false
)
