/*
 * Converts AladhanMonth to and from a JSON object with the keys "number" and "en", passing each
 * value to the adapter that Moshi supplies for its type. fromJson matches keys against a prebuilt
 * options table and collects values into nullable locals. It builds the object only after the
 * closing brace, so key order in the input does not matter. toJson always writes the two keys in a
 * fixed order.
 */
package com.zenrelix.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AladhanMonthJsonAdapter(moshi: Moshi) : JsonAdapter<AladhanMonth>() {
  /**
   * The position of each name is the index selectName returns in fromJson, so reordering these
   * names means renumbering the when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("number", "en")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "number")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "en")

  /**
   * Capacity 34 is the exact length: 21 for "GeneratedJsonAdapter(", 12 for "AladhanMonth" and 1
   * for ")".
   */
  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("AladhanMonth").append(')') }

  override fun fromJson(reader: JsonReader): AladhanMonth {
    var number: Int? = null
    var en: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null fails here, while an absent key fails later at construction; a
        // repeated key overwrites the earlier value.
        0 -> number = intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("number", "number", reader)
        1 -> en = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("en", "en",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // Both keys are required; if both are missing, number is checked first and is the one
    // reported.
    return AladhanMonth(number ?: throw Util.missingProperty("number", "number", reader),
        en ?: throw Util.missingProperty("en", "en", reader))
  }

  override fun toJson(writer: JsonWriter, value_: AladhanMonth?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("number")
    intAdapter.toJson(writer, value_.number)

    writer.name("en")
    stringAdapter.toJson(writer, value_.en)

    writer.endObject()
  }
}
