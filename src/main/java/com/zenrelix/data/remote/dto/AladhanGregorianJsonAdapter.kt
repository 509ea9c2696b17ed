/*
 * Maps the JSON object for a Gregorian date to AladhanGregorian and back. Date, day and year are
 * read as strings, and month is handed to the AladhanMonth adapter looked up from Moshi. fromJson
 * accepts the four keys in any order, ignores others and builds the object only after the closing
 * brace. toJson always writes date, day, month and year in that order.
 */
package com.zenrelix.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AladhanGregorianJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AladhanGregorian>() {
  /**
   * Positions 0 to 3 correspond to the when branches in fromJson, so adding a key means adding
   * both an option and a branch with the next index.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("date", "day", "month", "year")

  /**
   * Shared by the three string fields date, day and year.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "date")

  private val aladhanMonthAdapter: JsonAdapter<AladhanMonth> =
      moshi.adapter(AladhanMonth::class.java, emptySet(), "month")

  /**
   * 38 = 21 characters of prefix + 16 for AladhanGregorian + 1 closing parenthesis.
   */
  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("AladhanGregorian").append(')') }

  override fun fromJson(reader: JsonReader): AladhanGregorian {
    var date: String? = null
    var day: String? = null
    var month: AladhanMonth? = null
    var year: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Each branch rejects a value that is present but null straight away. A missing key is
        // caught only after the loop.
        0 -> date = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("date", "date",
            reader)
        1 -> day = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("day", "day", reader)
        2 -> month = aladhanMonthAdapter.fromJson(reader) ?: throw Util.unexpectedNull("month",
            "month", reader)
        3 -> year = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("year", "year",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All four fields are required, so an object lacking year, for example, fails here even when
    // the other three parsed.
    return AladhanGregorian(
        date = date ?: throw Util.missingProperty("date", "date", reader),
        day = day ?: throw Util.missingProperty("day", "day", reader),
        month = month ?: throw Util.missingProperty("month", "month", reader),
        year = year ?: throw Util.missingProperty("year", "year", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: AladhanGregorian?) {
    // Null is refused instead of being written. The nullSafe wrapper is the way to allow it.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("date")
    stringAdapter.toJson(writer, value_.date)
    writer.name("day")
    stringAdapter.toJson(writer, value_.day)
    writer.name("month")
    aladhanMonthAdapter.toJson(writer, value_.month)
    writer.name("year")
    stringAdapter.toJson(writer, value_.year)
    writer.endObject()
  }
}
