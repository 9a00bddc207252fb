/*
 * Converts an introspection schema between JSON and IntrospectionSchema objects with Moshi, using
 * the keys queryType, mutationType, subscriptionType and types. fromJson records in a bit mask
 * which of the three root-type names it read. When all three are present it calls the public
 * constructor. Otherwise it calls a cached reflective constructor that fills in defaults for the
 * names not read. toJson writes all four keys back in a fixed order.
 */
package com.apollographql.apollo.compiler.parser.introspection

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class IntrospectionSchemaJsonAdapter(
  moshi: Moshi
) : JsonAdapter<IntrospectionSchema>() {
  /**
   * selectName returns the position of a key in this list, so the cases 0 to 3 in fromJson must
   * stay in the same order as these names.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("queryType", "mutationType",
      "subscriptionType", "types")

  /**
   * One non-null string adapter serves all three root-type names, so an explicit JSON null for any
   * of them fails in fromJson.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "queryType")

  private val mapOfStringTypeAdapter: JsonAdapter<Map<String, IntrospectionSchema.Type>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      IntrospectionSchema.Type::class.java), emptySet(), "types")

  @Volatile
  private var constructorRef: Constructor<IntrospectionSchema>? = null

  override fun toString(): String = buildString(41) {
    append("GeneratedJsonAdapter(").append("IntrospectionSchema").append(')') }

  override fun fromJson(reader: JsonReader): IntrospectionSchema {
    var queryType: String? = null
    var mutationType: String? = null
    var subscriptionType: String? = null
    var types: Map<String, IntrospectionSchema.Type>? = null
    // Starts with every bit set. Reading a root-type key clears that parameter's bit, so any bit
    // still set marks a parameter the defaults constructor must supply. types has no bit because
    // it is required.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          queryType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("queryType",
              "queryType", reader)

          mask = mask and 0xfffffffe.toInt() // clear bit 0
        }
        1 -> {
          mutationType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mutationType",
              "mutationType", reader)

          mask = mask and 0xfffffffd.toInt() // clear bit 1
        }
        2 -> {
          subscriptionType = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("subscriptionType", "subscriptionType", reader)

          mask = mask and 0xfffffffb.toInt() // clear bit 2
        }
        3 -> {
          // A null types value fails here, and a missing one fails at construction through
          // missingProperty.
          types = mapOfStringTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("types_",
              "types", reader)

        }
        -1 -> {
          // Unknown keys are skipped together with their values, so extra introspection fields do
          // not break parsing.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: reading all three names clears bits 0, 1 and 2 of -1, which gives 0xfffffff8, so no
    // defaults are needed. Reading only queryType leaves 0xfffffffe, which falls through to the
    // reflective path.
    if (mask == 0xfffffff8.toInt()) {
      // All three defaulted parameters were read: the public constructor takes them as they are,
      // and apollo-compiler's IntrospectionSchema has no synthetic defaults constructor.
      return IntrospectionSchema(queryType as String, mutationType as String, subscriptionType as String,
          types ?: throw Util.missingProperty("types_", "types", reader))
    }
    // Looks up the synthetic constructor, whose parameters are the four fields followed by an int
    // mask and a marker, once and caches it. It then passes the mask so that defaults replace the
    // names that were not read; the marker argument is given as null.
    val localConstructor: Constructor<IntrospectionSchema>? = constructorRef
    return if (localConstructor == null) {
      val constructor = IntrospectionSchema::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, Map::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER)
      constructorRef = constructor
      constructor.newInstance(queryType, mutationType, subscriptionType,
      types ?: throw Util.missingProperty("types_", "types", reader), mask, null)
    } else {
      localConstructor.newInstance(queryType, mutationType, subscriptionType,
      types ?: throw Util.missingProperty("types_", "types", reader), mask, null)
    }
  }

  /**
   * Writes every key, even when its value is a default, so the output always holds all four names.
   */
  override fun toJson(writer: JsonWriter, value: IntrospectionSchema?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("queryType")
    stringAdapter.toJson(writer, value.queryType)
    writer.name("mutationType")
    stringAdapter.toJson(writer, value.mutationType)
    writer.name("subscriptionType")
    stringAdapter.toJson(writer, value.subscriptionType)
    writer.name("types")
    mapOfStringTypeAdapter.toJson(writer, value.types)
    writer.endObject()
  }
}
