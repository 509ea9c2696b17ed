/*
 * Decodes the meta object into AladhanMeta and encodes it back: two coordinates as Doubles, a
 * timezone string and a nested AladhanMethod. Three sub-adapters are taken from Moshi once at
 * construction and reused on every call. fromJson fills nullable locals in whatever key order the
 * input has, skips unknown keys and throws if any of the four is null or absent. toJson writes
 * latitude, longitude, timezone and method in that fixed order.
 */
package com.zenrelix.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AladhanMetaJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AladhanMeta>() {
  /**
   * The when in fromJson relies on this index order: latitude 0, longitude 1, timezone 2, method
   * 3.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("latitude", "longitude",
      "timezone", "method")

  /**
   * One Double adapter reads and writes both coordinates.
   */
  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java,
      emptySet(), "latitude")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "timezone")

  private val aladhanMethodAdapter: JsonAdapter<AladhanMethod> =
      moshi.adapter(AladhanMethod::class.java, emptySet(), "method")

  /**
   * 33 = 21 prefix characters + 11 for AladhanMeta + 1 closing parenthesis.
   */
  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("AladhanMeta").append(')') }

  override fun fromJson(reader: JsonReader): AladhanMeta {
    // The locals are nullable Doubles so that null can mean "not yet seen", since a coordinate of
    // 0.0 is a valid value and cannot mark absence.
    var latitude: Double? = null
    var longitude: Double? = null
    var timezone: String? = null
    var method: AladhanMethod? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> latitude = doubleAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("latitude", "latitude", reader)
        1 -> longitude = doubleAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("longitude", "longitude", reader)
        2 -> timezone = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("timezone", "timezone", reader)
        // The nested method object is parsed in full by its own adapter, which consumes the whole
        // value before the loop moves to the next key.
        3 -> method = aladhanMethodAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("method", "method", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing keys are checked in declaration order, so the first absent one among latitude,
    // longitude, timezone and method is the one reported.
    return AladhanMeta(
        latitude = latitude ?: throw Util.missingProperty("latitude", "latitude", reader),
        longitude = longitude ?: throw Util.missingProperty("longitude", "longitude", reader),
        timezone = timezone ?: throw Util.missingProperty("timezone", "timezone", reader),
        method = method ?: throw Util.missingProperty("method", "method", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: AladhanMeta?) {
    // A null value is rejected rather than written as JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("latitude")
    doubleAdapter.toJson(writer, value_.latitude)
    writer.name("longitude")
    doubleAdapter.toJson(writer, value_.longitude)
    writer.name("timezone")
    stringAdapter.toJson(writer, value_.timezone)
    writer.name("method")
    aladhanMethodAdapter.toJson(writer, value_.method)
    writer.endObject()
  }
}
