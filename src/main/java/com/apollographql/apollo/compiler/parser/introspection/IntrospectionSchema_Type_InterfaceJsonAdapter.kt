/*
 * Converts the JSON object for an interface type in an introspection schema to and from
 * IntrospectionSchema.Type.Interface. Only name is required here. description, fields and
 * possibleTypes all use nullable adapters, so an absent key and an explicit null both end as null.
 * The adapters are resolved once in the constructor and shared by fromJson and toJson, which walk
 * the same four keys in the same order.
 */
package com.apollographql.apollo.compiler.parser.introspection

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class IntrospectionSchema_Type_InterfaceJsonAdapter(moshi: Moshi) : JsonAdapter<IntrospectionSchema.Type.Interface>() {
    /**
     * selectName maps name to 0, description to 1, fields to 2 and possibleTypes to 3. Reordering
     * these strings requires reordering the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name",
        "description",
        "fields",
        "possibleTypes")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "name")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "description")
    /**
     * The nullable list type lets fields stay null rather than fail. Each element is handled by
     * the adapter Moshi resolves for IntrospectionSchema.Field.
     */
    private val nullableListOfFieldAdapter: JsonAdapter<List<IntrospectionSchema.Field>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, IntrospectionSchema.Field::class.java),
            emptySet(), "fields")
    /**
     * Each possibleTypes entry is a TypeRef handled by Moshi's adapter for that type. A null or
     * missing array yields null, not an empty list.
     */
    private val nullableListOfTypeRefAdapter: JsonAdapter<List<IntrospectionSchema.TypeRef>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, IntrospectionSchema.TypeRef::class.java),
            emptySet(), "possibleTypes")

    override fun toString(): String = buildString(56) {
            append("GeneratedJsonAdapter(").append("IntrospectionSchema.Type.Interface").append(')')
        }

    override fun fromJson(reader: JsonReader): IntrospectionSchema.Type.Interface {
        var name: String? = null
        var description: String? = null
        var fields: List<IntrospectionSchema.Field>? = null
        var possibleTypes: List<IntrospectionSchema.TypeRef>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // name is the only key with a null check during reading. A JSON null for it throws
                // unexpectedNull at once.
                0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                        "name", reader)
                1 -> description = nullableStringAdapter.fromJson(reader)
                // No check here: a JSON null for fields simply sets the local to null.
                2 -> fields = nullableListOfFieldAdapter.fromJson(reader)
                3 -> possibleTypes = nullableListOfTypeRefAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only name can make construction fail. The two lists go through as read, so an interface
        // with neither key builds with both null.
        return IntrospectionSchema.Type.Interface(
            name = name ?: throw Util.missingProperty("name", "name", reader),
            description = description,
            fields = fields,
            possibleTypes = possibleTypes
        )
    }

    /**
     * toJson writes all four keys even when fields or possibleTypes is null, handing each null to
     * its nullable adapter, and it rejects a null value outright.
     */
    override fun toJson(writer: JsonWriter, value: IntrospectionSchema.Type.Interface?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value.description)
        writer.name("fields")
        nullableListOfFieldAdapter.toJson(writer, value.fields)
        writer.name("possibleTypes")
        nullableListOfTypeRefAdapter.toJson(writer, value.possibleTypes)
        writer.endObject()
    }
}
