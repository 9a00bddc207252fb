/*
 * Converts IntrospectionSchema.InputField to and from a JSON object with the keys name,
 * description, isDeprecated, deprecationReason, type and defaultValue. Reading fills local
 * variables key by key, tracks which defaulted parameter was supplied in a bit mask, and passes
 * both to a cached reflective constructor. Writing emits every key in the fixed order using the
 * same delegate adapters.
 */
package com.apollographql.apollo.compiler.parser.introspection

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class IntrospectionSchema_InputFieldJsonAdapter(moshi: Moshi) : JsonAdapter<IntrospectionSchema.InputField>() {
    private val options: JsonReader.Options = JsonReader.Options.of("name", "description",
            "isDeprecated", "deprecationReason", "type", "defaultValue")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")
    /**
     * This is the same lookup as stringAdapter, so both fields hold one adapter; only the callers
     * of the non-null one reject a null result with unexpectedNull.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "description")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "isDeprecated")
    private val typeRefAdapter: JsonAdapter<IntrospectionSchema.TypeRef> = moshi.adapter(IntrospectionSchema.TypeRef::class.java,
            emptySet(), "type")
    private val nullableAnyAdapter: JsonAdapter<Any?> = moshi.adapter(Any::class.java, emptySet(), "defaultValue")

    @Volatile
    private var constructorRef: Constructor<IntrospectionSchema.InputField>? = null

    override fun fromJson(reader: JsonReader): IntrospectionSchema.InputField {
        var name: String? = null
        var description: String? = null
        // false is only a placeholder for the constructor call; whether it is used depends on the
        // isDeprecated bit in mask0.
        var isDeprecated = false
        var deprecationReason: String? = null
        var type: IntrospectionSchema.TypeRef? = null
        var defaultValue: Any? = null
        // Bits still set tell the defaults constructor which parameters were absent.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for name fails at once, while a missing name is reported
                // later by missingProperty.
                0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                        "name", reader)
                1 -> description = nullableStringAdapter.fromJson(reader)
                2 -> {
                    isDeprecated = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isDeprecated",
                            "isDeprecated", reader)
                    // Only isDeprecated clears a bit, which is bit 2 for the third parameter.
                    // Reading the key gives mask0 = -5, and leaving it out keeps -1, so the
                    // class's own default for isDeprecated applies.
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> deprecationReason = nullableStringAdapter.fromJson(reader)
                4 -> type = typeRefAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
                        reader)
                5 -> defaultValue = nullableAnyAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the name and its value are skipped so that the reader stays positioned
                    // at the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The lookup happens once per adapter instance, and later calls reuse constructorRef.
        val localConstructor: Constructor<IntrospectionSchema.InputField> = this.constructorRef
                ?: IntrospectionSchema.InputField::class.java.getDeclaredConstructor(String::class.java,
                        String::class.java, Boolean::class.javaPrimitiveType, String::class.java,
                        IntrospectionSchema.TypeRef::class.java, Any::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // The values must follow the order of the getDeclaredConstructor parameters above, with
        // the mask and then null for the marker at the end.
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

    override fun toJson(writer: JsonWriter, value: IntrospectionSchema.InputField?) {
        // Nulls are rejected here; callers that need nullable values must wrap this adapter with
        // nullSafe().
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
     * 52 = 21 for the prefix + 30 for the class name + 1 for the closing parenthesis.
     */
    override fun toString() = StringBuilder(52)
            .append("GeneratedJsonAdapter(").append("IntrospectionSchema.InputField").append(')')
            .toString()
}
