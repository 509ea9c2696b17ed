/*
 * Reads and writes AladhanResponse as a JSON object with the keys "code", "status" and "data",
 * using one adapter per value type that Moshi resolves at construction. fromJson walks the object
 * once, keeping the last value seen for each known key and skipping any other key. It constructs
 * the result only after endObject, so all three keys must appear, in any order. toJson emits code,
 * status and data in that order and hands the nested object to the AladhanData adapter.
 */
package com.zenrelix.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AladhanResponseJsonAdapter(moshi: Moshi) : JsonAdapter<AladhanResponse>() {
  /**
   * selectName returns 0, 1 or 2 by position in this list, matching the branches in fromJson, and
   * -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("code", "status", "data")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "code")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "status")

  /**
   * The nested object is consumed entirely by this adapter before the loop moves on to the next
   * key.
   */
  private val aladhanDataAdapter: JsonAdapter<AladhanData> = moshi.adapter(AladhanData::class.java,
      emptySet(), "data")

  /**
   * 37 = 21 for "GeneratedJsonAdapter(" + 15 for "AladhanResponse" + 1 for ")".
   */
  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("AladhanResponse").append(')') }

  override fun fromJson(reader: JsonReader): AladhanResponse {
    var code: Int? = null
    var status: String? = null
    var data: AladhanData? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> code = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code",
            reader)
        1 -> status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status",
            reader)
        // Errors for this key name the property data_ together with the JSON key data.
        2 -> data = aladhanDataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_", "data",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // Arguments are evaluated left to right, so when several keys are missing, the first absent
    // one in the order code, status, data is reported.
    return AladhanResponse(code ?: throw Util.missingProperty("code", "code", reader),
        status ?: throw Util.missingProperty("status", "status", reader),
        data ?: throw Util.missingProperty("data_", "data", reader))
  }

  override fun toJson(writer: JsonWriter, value_: AladhanResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("code")
    intAdapter.toJson(writer, value_.code)

    writer.name("status")
    stringAdapter.toJson(writer, value_.status)

    writer.name("data")
    aladhanDataAdapter.toJson(writer, value_.data)

    writer.endObject()
  }
}
