/*
 * Converts IntrospectionSchema.TypeRef to and from a JSON object with kind, name and ofType.
 * ofType is itself a TypeRef, so reading and writing recurse through the nested adapter until an
 * ofType is null or absent. Only kind is required. For name and ofType, the mask keeps an explicit
 * null apart from a missing key, and a missing key falls back to the declared default.
 */
package com.apollographql.apollo.compiler.parser.introspection

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class IntrospectionSchema_TypeRefJsonAdapter(moshi: Moshi) : JsonAdapter<IntrospectionSchema.TypeRef>() {
    private val options: JsonReader.Options = JsonReader.Options.of("kind", "name", "ofType")
    private val kindAdapter: JsonAdapter<IntrospectionSchema.Kind> = moshi.adapter(IntrospectionSchema.Kind::class.java, emptySet(), "kind")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "name")
    /**
     * Obtained from Moshi for TypeRef itself, so nested wrappers such as a list inside a non-null
     * type are handled by this same kind of adapter, one JSON level per call.
     */
    private val nullableTypeRefAdapter: JsonAdapter<IntrospectionSchema.TypeRef?> = moshi.adapter(IntrospectionSchema.TypeRef::class.java, emptySet(), "ofType")

    @Volatile
    private var constructorRef: Constructor<IntrospectionSchema.TypeRef>? = null

    override fun fromJson(reader: JsonReader): IntrospectionSchema.TypeRef {
        var kind: IntrospectionSchema.Kind? = null
        var name: String? = null
        var ofType: IntrospectionSchema.TypeRef? = null
        // Bits still set tell the defaults constructor which parameters were absent.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // kind may be neither null nor missing; the missing case is checked after
                // endObject.
                0 -> kind = kindAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("kind", "kind", reader)
                1 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    // Clears bit 1 (value 2) even when the value read is null, so "name": null
                    // passes null, whereas a missing key keeps the bit and the default applies. If
                    // both keys are present, mask0 goes from -1 to -3 and then to -7.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    ofType = nullableTypeRefAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val localConstructor: Constructor<IntrospectionSchema.TypeRef> = this.constructorRef
                ?: IntrospectionSchema.TypeRef::class.java.getDeclaredConstructor(IntrospectionSchema.Kind::class.java,
                        String::class.java, IntrospectionSchema.TypeRef::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // Argument order matches the four-plus-marker signature above: kind, name, ofType, mask0
        // and null.
        return localConstructor.newInstance(
                kind ?: throw Util.missingProperty("kind", "kind", reader),
                name,
                ofType,
                mask0,
                null
        )
    }

    override fun toJson(writer: JsonWriter, value: IntrospectionSchema.TypeRef?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("kind")
        kindAdapter.toJson(writer, value.kind)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)
        writer.name("ofType")
        nullableTypeRefAdapter.toJson(writer, value.ofType)
        writer.endObject()
    }

    /**
     * 49 = 21 + 27 + 1, the exact length of the string.
     */
    override fun toString() = StringBuilder(49)
            .append("GeneratedJsonAdapter(").append("IntrospectionSchema.TypeRef").append(')')
            .toString()
}
