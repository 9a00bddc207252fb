/*
 * Reads and writes one IntrospectionSchema.Field.Argument as a JSON object with six keys. fromJson
 * reads the object once, sending each key by its index in options to one of the delegate adapters
 * held in the fields. It then builds the result through the class's defaults constructor, which is
 * looked up once by reflection and cached in constructorRef. toJson writes the same six keys in
 * the same order.
 */
package com.apollographql.apollo.compiler.parser.introspection

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class IntrospectionSchema_Field_ArgumentJsonAdapter(moshi: Moshi) :
        JsonAdapter<IntrospectionSchema.Field.Argument>() {
    /**
     * Key order fixes the indexes that selectName returns, and the when branches in fromJson
     * depend on them, so reordering here without renumbering those branches would send values to
     * the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "description",
            "isDeprecated", "deprecationReason", "type", "defaultValue")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "description")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "isDeprecated")
    private val typeRefAdapter: JsonAdapter<IntrospectionSchema.TypeRef> = moshi.adapter(IntrospectionSchema.TypeRef::class.java,
            emptySet(), "type")
    private val nullableAnyAdapter: JsonAdapter<Any?> = moshi.adapter(Any::class.java, emptySet(), "defaultValue")

    @Volatile
    private var constructorRef: Constructor<IntrospectionSchema.Field.Argument>? = null

    override fun fromJson(reader: JsonReader): IntrospectionSchema.Field.Argument {
        var name: String? = null
        var description: String? = null
        var isDeprecated = false
        var deprecationReason: String? = null
        var type: IntrospectionSchema.TypeRef? = null
        var defaultValue: Any? = null
        // Bits still set tell the defaults constructor which parameters were absent.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for an unknown key; a repeated
            // key overwrites the earlier value.
            when (reader.selectName(options)) {
                0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                        "name", reader)
                1 -> description = nullableStringAdapter.fromJson(reader)
                2 -> {
                    isDeprecated = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isDeprecated",
                            "isDeprecated", reader)
                    // Clears bit 2 (value 4), which is the slot of the third constructor
                    // parameter. For example, "isDeprecated": true turns mask0 from -1 into -5, so
                    // the constructor keeps true; if the key is absent, the bit stays set and the
                    // declared default is used instead of the false held above.
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> deprecationReason = nullableStringAdapter.fromJson(reader)
                4 -> type = typeRefAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
                        reader)
                5 -> defaultValue = nullableAnyAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The parameter list is the six properties plus an Int mask and the marker type, which is
        // the shape of Kotlin's synthetic constructor that fills in defaulted parameters.
        val localConstructor: Constructor<IntrospectionSchema.Field.Argument> = this.constructorRef
                ?: IntrospectionSchema.Field.Argument::class.java.getDeclaredConstructor(String::class.java,
                        String::class.java, Boolean::class.javaPrimitiveType, String::class.java,
                        IntrospectionSchema.TypeRef::class.java, Any::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // The required checks run after endObject, so the whole object is consumed before a
        // missing name or type is reported; the trailing null fills the marker slot.
        return localConstructor.newInstance(
                name ?: throw Util.missingProperty("name", "name", reader),
                description,
                isDeprecated,
                deprecationReason,
                type ?: throw Util.missingProperty("type", "type", reader),
                defaultValue,
                mask0,
                null
        )
    }

    override fun toJson(writer: JsonWriter, value: IntrospectionSchema.Field.Argument?) {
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
        writer.name("defaultValue")
        nullableAnyAdapter.toJson(writer, value.defaultValue)
        writer.endObject()
    }

    /**
     * Capacity 56 is exactly the result's length: 21 characters for the prefix, 34 for the class
     * name and 1 for the closing parenthesis.
     */
    override fun toString(): String = StringBuilder(56)
            .append("GeneratedJsonAdapter(").append("IntrospectionSchema.Field.Argument").append(')')
            .toString()
}
