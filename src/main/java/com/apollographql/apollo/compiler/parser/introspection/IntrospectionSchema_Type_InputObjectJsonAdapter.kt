/*
 * Converts the JSON object for an input object type in an introspection schema to and from
 * IntrospectionSchema.Type.InputObject. Adapters for name, description and the list of
 * IntrospectionSchema.InputField are resolved from Moshi once at construction. fromJson fills
 * locals key by key and then requires both name and inputFields. toJson writes all three keys back
 * in a fixed order.
 */
package com.apollographql.apollo.compiler.parser.introspection

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class IntrospectionSchema_Type_InputObjectJsonAdapter(moshi: Moshi) : JsonAdapter<IntrospectionSchema.Type.InputObject>() {
    /**
     * Indexes follow this order: 0 for name, 1 for description, 2 for inputFields. selectName
     * returns -1 for any other key, and that key is skipped.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name",
        "description",
        "inputFields")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "name")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "description")
    /**
     * Elements are read and written by the adapter Moshi holds for InputField, so their shape is
     * decided there and not in this class.
     */
    private val listOfInputFieldAdapter: JsonAdapter<List<IntrospectionSchema.InputField>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, IntrospectionSchema.InputField::class.java),
            emptySet(), "inputFields")

    override fun toString(): String = buildString(58) {
            append("GeneratedJsonAdapter(").append("IntrospectionSchema.Type.InputObject").append(')')
        }

    override fun fromJson(reader: JsonReader): IntrospectionSchema.Type.InputObject {
        var name: String? = null
        var description: String? = null
        var inputFields: List<IntrospectionSchema.InputField>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A present but null name is rejected immediately, which keeps it apart from a
                // missing name, reported after the loop.
                0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                        "name", reader)
                1 -> description = nullableStringAdapter.fromJson(reader)
                // An empty array passes and yields an empty list. Only a JSON null or an absent
                // key is an error.
                2 -> inputFields = listOfInputFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("inputFields",
                        "inputFields", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // description may be absent or null and stays null, while a missing name or inputFields
        // throws through missingProperty with the reader's path.
        return IntrospectionSchema.Type.InputObject(
            name = name ?: throw Util.missingProperty("name", "name", reader),
            description = description,
            inputFields = inputFields ?: throw Util.missingProperty("inputFields", "inputFields", reader)
        )
    }

    /**
     * A null value throws instead of writing JSON null. A null description still goes to the
     * nullable adapter under its key.
     */
    override fun toJson(writer: JsonWriter, value: IntrospectionSchema.Type.InputObject?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value.description)
        writer.name("inputFields")
        listOfInputFieldAdapter.toJson(writer, value.inputFields)
        writer.endObject()
    }
}
