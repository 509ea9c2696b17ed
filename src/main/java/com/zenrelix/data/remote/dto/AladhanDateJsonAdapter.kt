/*
 * Converts between the JSON object for a date and AladhanDate, with readable and timestamp handled
 * by a String adapter and gregorian by an AladhanGregorian adapter, both taken from the Moshi
 * instance at construction. fromJson puts each field into a nullable local as its key turns up, in
 * any order, and builds the object only once all three are present. toJson writes the three keys
 * back in a fixed order.
 */
package com.zenrelix.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AladhanDateJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AladhanDate>() {
  /**
   * The indexes here must match the when branches in fromJson (readable 0, timestamp 1, gregorian
   * 2). Reordering one without the other routes values into the wrong field.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("readable",
      "timestamp", "gregorian")

  /**
   * One String adapter serves both readable and timestamp. The name passed is only the field it is
   * looked up for.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "readable")

  private val aladhanGregorianAdapter: JsonAdapter<AladhanGregorian> =
      moshi.adapter(AladhanGregorian::class.java, emptySet(), "gregorian")

  /**
   * Capacity 33 is the exact length of the result: 21 characters of prefix, 11 for AladhanDate and
   * 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("AladhanDate").append(')') }

  override fun fromJson(reader: JsonReader): AladhanDate {
    // The locals start null so that an absent key can be told apart from a value. A key that
    // appears twice keeps its later value.
    var readable: String? = null
    var timestamp: String? = null
    var gregorian: AladhanGregorian? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null fails here at once, before the remaining keys are read.
        0 -> readable = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("readable", "readable", reader)
        1 -> timestamp = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("timestamp", "timestamp", reader)
        2 -> gregorian = aladhanGregorianAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("gregorian", "gregorian", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value as well as the name leaves the reader on the next name, so extra
          // keys are ignored rather than read as data.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared is reported only here, after the whole object has been consumed.
    return AladhanDate(
        readable = readable ?: throw Util.missingProperty("readable", "readable", reader),
        timestamp = timestamp ?: throw Util.missingProperty("timestamp", "timestamp", reader),
        gregorian = gregorian ?: throw Util.missingProperty("gregorian", "gregorian", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: AladhanDate?) {
    // Null is refused rather than written as JSON null. Callers that want null written use the
    // nullSafe wrapper named in the message.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("readable")
    stringAdapter.toJson(writer, value_.readable)
    writer.name("timestamp")
    stringAdapter.toJson(writer, value_.timestamp)
    writer.name("gregorian")
    aladhanGregorianAdapter.toJson(writer, value_.gregorian)
    writer.endObject()
  }
}
