package serialization

/** The JSON name of a model field; Gson reads it (it is Gson's own annotation under the name the models import). */
typealias SerializedKey = com.google.gson.annotations.SerializedName
