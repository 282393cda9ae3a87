package com.mimevik.app.util.volley

import android.content.Context
import com.android.volley.toolbox.Volley

class VolleySingleton(context: Context) {
    companion object {
        @Volatile
        private var instance: VolleySingleton? = null

        /**
         * Only the first caller's context is used; later arguments are ignored.
         */
        fun getInstance(context: Context): VolleySingleton =
            instance ?: synchronized(this) {
                // Rechecking under the lock stops two threads that both saw null from building
                // separate instances.
                instance ?: VolleySingleton(context).also { instance = it }
            }
    }

    val requestQueue by lazy {
        Volley.newRequestQueue(context.applicationContext, VolleyHttpStack(emptyList()))
    }
}
