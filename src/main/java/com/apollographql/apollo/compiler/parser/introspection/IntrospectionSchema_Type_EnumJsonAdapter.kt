/*
 * Converts the JSON object for an enum type in an introspection schema to and from
 * IntrospectionSchema.Type.Enum with Moshi. The constructor resolves a string adapter, a nullable
 * string adapter and a list adapter once, and both fromJson and toJson reuse them. Reading matches
 * keys against a fixed options table, skips unknown keys, and fails when name or enumValues is
 * absent or null. Writing emits the three keys in a fixed order.
 */
package com.apollographql.apollo.compiler.parser.introspection

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class IntrospectionSchema_Type_EnumJsonAdapter(moshi: Moshi) : JsonAdapter<IntrospectionSchema.Type.Enum>() {
    /**
     * The key order here sets the indexes selectName returns in fromJson: 0 for name, 1 for
     * description, 2 for enumValues, and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name",
        "description",
        "enumValues")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "name")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "description")
    /**
     * Each list element goes through the adapter Moshi resolves for Enum.Value, so changing that
     * adapter changes how enumValues is read and written here.
     */
    private val listOfValueAdapter: JsonAdapter<List<IntrospectionSchema.Type.Enum.Value>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, IntrospectionSchema.Type.Enum.Value::class.java),
            emptySet(), "enumValues")

    /**
     * The capacity 51 equals the length of the text built: 21 characters for the prefix with its
     * parenthesis, 29 for the type name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(51) {
            append("GeneratedJsonAdapter(").append("IntrospectionSchema.Type.Enum").append(')')
        }

    override fun fromJson(reader: JsonReader): IntrospectionSchema.Type.Enum {
        var name: String? = null
        var description: String? = null
        var enumValues: List<IntrospectionSchema.Type.Enum.Value>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null fails here with unexpectedNull, while an absent key is
                // caught after the loop by missingProperty, so the two cases give different
                // errors.
                0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                        "name", reader)
                1 -> description = nullableStringAdapter.fromJson(reader)
                2 -> enumValues = listOfValueAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enumValues",
                        "enumValues", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Locals stay null until their key is seen, so a required key that never appeared fails
        // here. If a key appears twice, the later value wins because each branch overwrites the
        // local.
        return IntrospectionSchema.Type.Enum(
            name = name ?: throw Util.missingProperty("name", "name", reader),
            description = description,
            enumValues = enumValues ?: throw Util.missingProperty("enumValues", "enumValues", reader)
        )
    }

    /**
     * The value must be non-null, and description is passed to its nullable adapter even when it
     * is null.
     */
    override fun toJson(writer: JsonWriter, value: IntrospectionSchema.Type.Enum?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value.description)
        writer.name("enumValues")
        listOfValueAdapter.toJson(writer, value.enumValues)
        writer.endObject()
    }
}
