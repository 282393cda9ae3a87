package com.mimevik.app.model.responses

import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.TypeAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import serialization.SerializedKey

/**
 * The backend's error body: {"error": {"message": [..], "code": int}}. Each message is either a
 * plain string (the message key) or a node {"key": .., "params": {..}}.
 */
data class ApiErrorResponse(
    @SerializedKey("error") val error: ApiErrorContent? = null,
) : Errorable {
    /** The key of the first message, or null when there is none. */
    override val key: String?
        get() = error?.nodes?.firstOrNull()?.key
}

data class ApiErrorContent(
    @SerializedKey("message") val nodes: List<ApiErrorNode>? = null,
    @SerializedKey("code") val code: Int? = null,
)

@JsonAdapter(ApiErrorNode.Adapter::class)
data class ApiErrorNode(
    @SerializedKey("key") val key: String? = null,
    @SerializedKey("params") val params: Map<String, String>? = null,
) {
    /** Reads a node from either form: a bare string becomes a node with that key and no params. */
    class Adapter : TypeAdapter<ApiErrorNode>() {
        override fun write(out: JsonWriter, value: ApiErrorNode?) {
            if (value == null) {
                out.nullValue()
                return
            }
            out.beginObject()
            out.name("key").value(value.key)
            val params = value.params
            if (params != null) {
                out.name("params").beginObject()
                params.forEach { (k, v) -> out.name(k).value(v) }
                out.endObject()
            }
            out.endObject()
        }

        override fun read(reader: JsonReader): ApiErrorNode? {
            return when (reader.peek()) {
                JsonToken.NULL -> {
                    reader.nextNull()
                    null
                }
                JsonToken.STRING, JsonToken.NUMBER, JsonToken.BOOLEAN -> ApiErrorNode(reader.nextString(), null)
                else -> {
                    val element: JsonElement = JsonParser.parseReader(reader)
                    if (!element.isJsonObject) return ApiErrorNode(element.toString(), null)
                    val obj = element.asJsonObject
                    val key = obj.get("key")?.takeIf { !it.isJsonNull }?.asString
                    val params = obj.get("params")?.takeIf { it.isJsonObject }?.asJsonObject
                        ?.entrySet()
                        ?.associate { (k, v) -> k to (if (v.isJsonPrimitive) v.asString else v.toString()) }
                    ApiErrorNode(key, params)
                }
            }
        }
    }
}
