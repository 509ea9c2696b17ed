/*
 * Reads and writes AladhanData as JSON by passing its timings, date and meta objects to their own
 * Moshi adapters. fromJson reads the object in a single pass, uses options to map known keys to
 * indices, and skips any other key with its value. Each of the three fields must appear and be
 * non-null, or Util builds the exception. toJson emits the fields in a fixed order and throws on
 * null input.
 */
package com.zenrelix.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("UNCHECKED_CAST", "ALWAYS_NULL", "DEPRECATION")
public class AladhanDataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AladhanData>() {
    /**
     * These indices 0, 1 and 2 must line up with the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("timings", "date", "meta")

    /**
     * Nested objects go through adapters from Moshi, so their parsing rules live in their own
     * adapters.
     */
    private val aladhanTimingsAdapter: JsonAdapter<AladhanTimings> =
        moshi.adapter(AladhanTimings::class.java, emptySet(), "timings")

    private val aladhanDateAdapter: JsonAdapter<AladhanDate> =
        moshi.adapter(AladhanDate::class.java, emptySet(), "date")

    private val aladhanMetaAdapter: JsonAdapter<AladhanMeta> =
        moshi.adapter(AladhanMeta::class.java, emptySet(), "meta")

    override fun toString(): String = buildString(33) {
            append("GeneratedJsonAdapter(").append("AladhanData").append(')')
        }

    override fun fromJson(reader: JsonReader): AladhanData {
        var timings: AladhanTimings? = null
        var date: AladhanDate? = null
        var meta: AladhanMeta? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // An unknown key returns -1, and that branch skips both the name and its value. A
            // repeated key keeps the last value read.
            when (reader.selectName(options)) {
                0 -> timings = aladhanTimingsAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("timings", "timings", reader)

                1 -> date = aladhanDateAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("date", "date", reader)

                2 -> meta = aladhanMetaAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("meta", "meta", reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A field whose key never appeared is still null here and raises missingProperty. An
        // explicit JSON null was already rejected in the loop.
        return AladhanData(
            timings = timings ?: throw Util.missingProperty("timings", "timings", reader),
            date = date ?: throw Util.missingProperty("date", "date", reader),
            meta = meta ?: throw Util.missingProperty("meta", "meta", reader)
        )
    }

    /**
     * Writing needs a non-null value, and callers wrap the adapter in nullSafe for nullable data.
     */
    override fun toJson(writer: JsonWriter, value_: AladhanData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("timings")
        aladhanTimingsAdapter.toJson(writer, value_.timings)
        writer.name("date")
        aladhanDateAdapter.toJson(writer, value_.date)
        writer.name("meta")
        aladhanMetaAdapter.toJson(writer, value_.meta)
        writer.endObject()
    }
}
