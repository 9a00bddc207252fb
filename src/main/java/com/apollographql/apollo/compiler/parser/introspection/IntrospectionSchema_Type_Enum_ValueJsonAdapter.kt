/*
 * Converts the JSON object for one enum value in an introspection schema to and from
 * IntrospectionSchema.Type.Enum.Value. Unlike name, isDeprecated may be absent without error.
 * fromJson records in a bitmask whether that key was read, then builds the object through the
 * reflective constructor that takes the mask plus a marker, so the constructor can apply its
 * default when the key is absent. The constructor lookup runs on first use and is cached in a
 * volatile field that later calls share.
 */
package com.apollographql.apollo.compiler.parser.introspection

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class IntrospectionSchema_Type_Enum_ValueJsonAdapter(moshi: Moshi) : JsonAdapter<IntrospectionSchema.Type.Enum.Value>() {
    private val options: JsonReader.Options = JsonReader.Options.of("name",
        "description",
        "isDeprecated",
        "deprecationReason")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "name")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "description")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(), "isDeprecated")

    @Volatile
    private var constructorRef: Constructor<IntrospectionSchema.Type.Enum.Value>? = null

    override fun toString(): String = buildString(57) {
            append("GeneratedJsonAdapter(").append("IntrospectionSchema.Type.Enum.Value").append(')')
        }

    override fun fromJson(reader: JsonReader): IntrospectionSchema.Type.Enum.Value {
        var name: String? = null
        var deprecationReason: String? = null
        var description: String? = null
        // This false is only a placeholder for an absent key. The mask bit decides whether the
        // constructor keeps it or applies its default.
        var isDeprecated: Boolean = false
        // -1 has every bit set, marking every parameter as use-default. Only bit 2, for
        // isDeprecated, the third constructor parameter, is ever cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
                        reader)
                }
                1 -> {
                    description = nullableStringAdapter.fromJson(reader)
                }
                2 -> {
                    // A JSON null fails here instead of falling back to the default, because the
                    // value is primitive.
                    isDeprecated = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isDeprecated",
                        "isDeprecated", reader)
                    // Clear the default bit so the constructor keeps the read value.
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    deprecationReason = nullableStringAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The parameter types must match the declared constructor exactly: three strings and a
        // boolean in argument order, then the int mask and the marker type. If they drift,
        // getDeclaredConstructor throws NoSuchMethodException on the first read.
        val localConstructor: Constructor<IntrospectionSchema.Type.Enum.Value> = this.constructorRef ?:
            IntrospectionSchema.Type.Enum.Value::class.java.getDeclaredConstructor(String::class.java,
                String::class.java, Boolean::class.javaPrimitiveType, String::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // Example: if isDeprecated was read, mask0 is -1 and 0xfffffffb, which is -5 with bit 2
        // clear, so the read value is kept. If it was not read, mask0 stays -1 and the default
        // applies. The trailing null fills the marker slot.
        return localConstructor.newInstance(
            name ?: throw Util.missingProperty("name", "name", reader),
            description,
            isDeprecated,
            deprecationReason,
            mask0,
            null
        )
    }

    /**
     * Always writes isDeprecated from the object, even when the JSON it was read from lacked that
     * key.
     */
    override fun toJson(writer: JsonWriter, value: IntrospectionSchema.Type.Enum.Value?) {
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
        writer.endObject()
    }
}
