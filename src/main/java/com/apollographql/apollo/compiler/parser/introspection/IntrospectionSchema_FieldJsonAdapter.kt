/*
 * Converts a GraphQL field description between JSON and IntrospectionSchema.Field with Moshi,
 * delegating the nested type reference and argument list to their own adapters. fromJson reads
 * keys in any order and skips unknown ones. It tracks in a bit mask whether isDeprecated and args
 * were present, then builds the Field through a cached synthetic defaults constructor that
 * receives that mask. name and type are required, and both description and deprecationReason may
 * be null. toJson writes all six keys in a fixed order.
 */
package com.apollographql.apollo.compiler.parser.introspection

import com.apollographql.apollo.compiler.parser.introspection.IntrospectionSchema.Field
import com.apollographql.apollo.compiler.parser.introspection.IntrospectionSchema.Field.Argument
import com.apollographql.apollo.compiler.parser.introspection.IntrospectionSchema.TypeRef
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class IntrospectionSchema_FieldJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Field>() {
  /**
   * The index of each name here is the case number that selectName yields in fromJson, so the
   * order must match the when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "description",
      "isDeprecated", "deprecationReason", "type", "args")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  /**
   * Used for description and deprecationReason, which accept JSON null and stay null when the key
   * is absent.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "description")

  /**
   * Reads into the primitive boolean, so a JSON null for isDeprecated is reported as an unexpected
   * null.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "isDeprecated")

  private val typeRefAdapter: JsonAdapter<TypeRef> = moshi.adapter(TypeRef::class.java,
      emptySet(), "type")

  private val listOfArgumentAdapter: JsonAdapter<List<Argument>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Argument::class.java), emptySet(),
      "args")

  @Volatile
  private var constructorRef: Constructor<Field>? = null

  override fun toString(): String = buildString(47) {
    append("GeneratedJsonAdapter(").append("IntrospectionSchema.Field").append(')') }

  override fun fromJson(reader: JsonReader): Field {
    var name: String? = null
    var description: String? = null
    // false is only a placeholder. While bit 2 of the mask stays set, the constructor ignores it
    // and uses the parameter's default.
    var isDeprecated = false
    var deprecationReason: String? = null
    var type: TypeRef? = null
    var args: List<Argument>? = null
    // Begins as -1 with all bits set. Only bits 2 (isDeprecated) and 5 (args) are cleared, and
    // each bit number matches that parameter's position in the constructor.
    var mask = 0xffffffff.toInt()
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit null fails here, and a missing name fails later through missingProperty.
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)

        }
        1 -> {
          description = nullableStringAdapter.fromJson(reader)
        }
        2 -> {
          isDeprecated = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "isDeprecated", "isDeprecated", reader)

          // Example: reading only isDeprecated turns 0xffffffff into 0xfffffffb.
          mask = mask and 0xfffffffb.toInt() // clear bit 2
        }
        3 -> {
          deprecationReason = nullableStringAdapter.fromJson(reader)
        }
        4 -> {
          type = typeRefAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
              reader)

        }
        5 -> {
          // Unlike description, args rejects an explicit JSON null.
          args = listOfArgumentAdapter.fromJson(reader) ?: throw Util.unexpectedNull("args", "args",
              reader)

          // With both isDeprecated and args read, 0xfffffffb becomes 0xffffffdb.
          mask = mask and 0xffffffdf.toInt() // clear bit 5
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // There is no shortcut through a public constructor here, so every Field is built by the
    // synthetic constructor, which takes the six fields followed by the int mask and the marker.
    val localConstructor: Constructor<Field>? = constructorRef
    return if (localConstructor == null) {
      val constructor = Field::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, Boolean::class.javaPrimitiveType, String::class.java,
          TypeRef::class.java, List::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER)
      constructorRef = constructor
      // name and type are checked at this point so that a missing key raises missingProperty. args
      // may be passed as null when absent, because its still-set bit makes the constructor use the
      // default.
      constructor.newInstance(name ?: throw Util.missingProperty("name", "name", reader),
          description, isDeprecated, deprecationReason, type ?:
      throw Util.missingProperty("type", "type", reader), args, mask, null)
    } else {
      localConstructor.newInstance(name ?: throw Util.missingProperty("name", "name", reader),
          description, isDeprecated, deprecationReason, type ?:
      throw Util.missingProperty("type", "type", reader), args, mask, null)
    }
  }

  /**
   * Nullable fields are written as JSON null instead of being left out, so every key is present in
   * the output.
   */
  override fun toJson(writer: JsonWriter, value: Field?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("description")
    nullableStringAdapter.toJson(writer, value.description)
    writer.name("isDeprecated")
    booleanAdapter.toJson(writer, value.isDeprecated)
    writer.name("deprecationReason")
    nullableStringAdapter.toJson(writer, value.deprecationReason)
    writer.name("type")
    typeRefAdapter.toJson(writer, value.type)
    writer.name("args")
    listOfArgumentAdapter.toJson(writer, value.args)
    writer.endObject()
  }
}
