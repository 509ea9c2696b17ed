/*
 * Reads and writes AladhanCalendarResponse as JSON through Moshi, handing each field to an adapter
 * taken from the given Moshi instance. fromJson walks the object once, matches each key to an
 * index through options, and skips unknown keys. It requires all three fields to be present and
 * non-null. toJson writes code, status and data in that fixed order and rejects a null value.
 */
package com.zenrelix.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@Suppress("UNCHECKED_CAST", "ALWAYS_NULL", "DEPRECATION")
public class AladhanCalendarResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AladhanCalendarResponse>() {
    /**
     * The position of each name sets the index that selectName returns, so this order must match
     * the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("code", "status", "data")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "code")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "status")

    /**
     * The parameterized type lets Moshi decode each list element with the AladhanData adapter
     * instead of as a raw list.
     */
    private val listOfAladhanDataAdapter: JsonAdapter<List<AladhanData>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, AladhanData::class.java),
        emptySet(), "data")

    override fun toString(): String = buildString(45) {
            append("GeneratedJsonAdapter(").append("AladhanCalendarResponse").append(')')
        }

    override fun fromJson(reader: JsonReader): AladhanCalendarResponse {
        var code: Int? = null
        var status: String? = null
        var data: List<AladhanData>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for any key not in options. If a key appears twice in the
            // JSON, the later value overwrites the earlier one.
            when (reader.selectName(options)) {
                0 -> code = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code",
                    reader)

                1 -> status = stringAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("status", "status", reader)

                2 -> data = listOfAladhanDataAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("data_", "data", reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The loop only catches an explicit JSON null. A key that never appeared is still null
        // here and fails with missingProperty instead.
        return AladhanCalendarResponse(
            code = code ?: throw Util.missingProperty("code", "code", reader),
            status = status ?: throw Util.missingProperty("status", "status", reader),
            data = data ?: throw Util.missingProperty("data_", "data", reader)
        )
    }

    /**
     * Null is refused outright because this adapter is not null-safe on its own.
     */
    override fun toJson(writer: JsonWriter, value_: AladhanCalendarResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        intAdapter.toJson(writer, value_.code)
        writer.name("status")
        stringAdapter.toJson(writer, value_.status)
        writer.name("data")
        listOfAladhanDataAdapter.toJson(writer, value_.data)
        writer.endObject()
    }
}
