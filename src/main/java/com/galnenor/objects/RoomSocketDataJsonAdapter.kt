/*
 * Converts RoomSocketData to and from a JSON object whose only known key is status. Reading fills
 * status on a match and skips other keys, so a missing key leaves status null.
 */
package com.galnenor.objects

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Json adapter for [RoomSocketData]
 * @param moshi instance of [Moshi]
 */
public class RoomSocketDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RoomSocketData>() {
  /**
   * selectName returns 0 for status and -1 for any other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("status")

  /**
   * String adapter for status, which also accepts JSON null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "status")

  override fun toString(): String = "GeneratedJsonAdapter(RoomSocketData)"

  override fun fromJson(reader: JsonReader): RoomSocketData {
    reader.beginObject()
    var status: String? = null

    while (reader.hasNext()) {

     when (reader.selectName(options)) {

      // A repeated status key overwrites, so {"status":"a","status":"b"} yields "b".
      0 -> status = nullableStringAdapter.fromJson(reader)
      -1 -> {
       // Unknown name, skip it.
       reader.skipName()
       // Both name and value must be skipped to stay aligned.
       reader.skipValue()
      }
      }
    }
          
    reader.endObject()

    return RoomSocketData(
      status = status)
  }

  override fun toJson(writer: JsonWriter, value_: RoomSocketData?) {
    if (value_ == null) {
      // Null values are rejected here.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("status")
    nullableStringAdapter.toJson(writer, value_.status)
    writer.endObject()
  }
}
