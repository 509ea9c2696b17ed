/*
 * Maps AladhanTimings to and from a flat JSON object whose six keys, Fajr through Isha, all hold
 * strings. Every value goes through a single shared String adapter. fromJson stores each
 * recognized key in a nullable local, skips unrecognized keys, and builds the object only after
 * the whole object has been read. toJson rejects a null value and writes the six keys in
 * declaration order.
 */
package com.zenrelix.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AladhanTimingsJsonAdapter(moshi: Moshi) : JsonAdapter<AladhanTimings>() {
  /**
   * Index order here, Fajr 0 through Isha 5, must stay in step with the numbered branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Fajr", "Sunrise", "Dhuhr", "Asr",
      "Maghrib", "Isha")

  /**
   * One String adapter serves all six keys; the "Fajr" argument only labels the lookup.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "Fajr")

  /**
   * 36 = 21 for "GeneratedJsonAdapter(" + 14 for "AladhanTimings" + 1 for ")".
   */
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("AladhanTimings").append(')') }

  override fun fromJson(reader: JsonReader): AladhanTimings {
    var Fajr: String? = null
    var Sunrise: String? = null
    var Dhuhr: String? = null
    var Asr: String? = null
    var Maghrib: String? = null
    var Isha: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // Branch placement is free, because when matches the returned index by value; -1 means a key
      // outside the six.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // A null value for any timing throws at once, naming that key; a duplicate key keeps its
        // last value.
        0 -> Fajr = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("Fajr", "Fajr",
            reader)
        1 -> Sunrise = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("Sunrise",
            "Sunrise", reader)
        2 -> Dhuhr = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("Dhuhr", "Dhuhr",
            reader)
        3 -> Asr = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("Asr", "Asr", reader)
        4 -> Maghrib = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("Maghrib",
            "Maghrib", reader)
        5 -> Isha = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("Isha", "Isha",
            reader)
      }
    }
    reader.endObject()

    // All six keys are required; with several missing, the first in the order Fajr, Sunrise,
    // Dhuhr, Asr, Maghrib, Isha is reported.
    return AladhanTimings(Fajr ?: throw Util.missingProperty("Fajr", "Fajr", reader),
        Sunrise ?: throw Util.missingProperty("Sunrise", "Sunrise", reader),
        Dhuhr ?: throw Util.missingProperty("Dhuhr", "Dhuhr", reader),
        Asr ?: throw Util.missingProperty("Asr", "Asr", reader),
        Maghrib ?: throw Util.missingProperty("Maghrib", "Maghrib", reader),
        Isha ?: throw Util.missingProperty("Isha", "Isha", reader))
  }

  override fun toJson(writer: JsonWriter, value_: AladhanTimings?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    // Output order is fixed and matches the options table, whatever order the keys had when read.
    writer.beginObject()
    writer.name("Fajr")
    stringAdapter.toJson(writer, value_.Fajr)

    writer.name("Sunrise")
    stringAdapter.toJson(writer, value_.Sunrise)

    writer.name("Dhuhr")
    stringAdapter.toJson(writer, value_.Dhuhr)

    writer.name("Asr")
    stringAdapter.toJson(writer, value_.Asr)

    writer.name("Maghrib")
    stringAdapter.toJson(writer, value_.Maghrib)

    writer.name("Isha")
    stringAdapter.toJson(writer, value_.Isha)

    writer.endObject()
  }
}
