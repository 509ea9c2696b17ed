/*
 * Converts the method object, an integer id and a name, to AladhanMethod and back, using an Int
 * adapter and a String adapter from Moshi. fromJson reads the two keys in any order, skips others
 * and fails on a null or missing key. toJson writes id, then name.
 */
package com.zenrelix.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AladhanMethodJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AladhanMethod>() {
  /**
   * id is index 0 and name is index 1, matching the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  /**
   * 35 = 21 prefix characters + 13 for AladhanMethod + 1 closing parenthesis.
   */
  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("AladhanMethod").append(')') }

  override fun fromJson(reader: JsonReader): AladhanMethod {
    // id is held as a nullable Int so that an absent key can be detected, while an id of 0 still
    // counts as a real value.
    var id: Int? = null
    var name: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both fields must have been seen by now. The object is never built with a default in place of
    // a missing one.
    return AladhanMethod(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: AladhanMethod?) {
    // A null value is refused here. Wrapping the adapter with nullSafe is what allows null output.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.endObject()
  }
}
