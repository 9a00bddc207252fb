/*
 * Defines a GraphQL query, mobileNationSupport, that takes no arguments, fetches a supportNational
 * result and turns its JSON response into immutable value objects. The query object gives the
 * Apollo runtime its document, operation id, name and empty variables. Every parse overload ends
 * in SimpleOperationResponseParser. The parser walks the response through Data.Mapper, then
 * SupportNational.Mapper, then Data1.Mapper, and calls SupportList.Mapper once per list element.
 * Each value class has a static $responseFields table, and its mapper and its marshaller both use
 * the table's index order, so reading and writing visit fields in the same sequence. Value objects
 * compute toString and hashCode lazily and cache them.
 */
package com.cyrorel.apollo.session;

import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.OperationName;
import com.apollographql.apollo.api.Query;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ScalarTypeAdapters;
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer;
import com.apollographql.apollo.api.internal.QueryDocumentMinifier;
import com.apollographql.apollo.api.internal.ResponseFieldMapper;
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller;
import com.apollographql.apollo.api.internal.ResponseReader;
import com.apollographql.apollo.api.internal.ResponseWriter;
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser;
import com.apollographql.apollo.api.internal.Utils;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import okio.Buffer;
import okio.BufferedSource;
import okio.ByteString;

/**
 * Data is both the raw result type and the wrapped result type, which is why wrapData can return
 * its argument unchanged.
 */
public final class MobileNationSupportQuery implements Query<MobileNationSupportQuery.Data, MobileNationSupportQuery.Data, Operation.Variables> {
    /**
     * Returned by operationId so the runtime can identify the operation. It is a fixed literal
     * that nothing recomputes from QUERY_DOCUMENT, so editing the document text does not change
     * it.
     */
    public static final String OPERATION_ID = "edec224edd2c970b0416c553e16f29dbef9bfc87a69a71369b14b17db3084603";
    /**
     * Minified once at class load. The selection asks for __typename at each object level, which
     * matches the non-optional __typename entry in each $responseFields table below.
     */
    public static final String QUERY_DOCUMENT = QueryDocumentMinifier.minify("query mobileNationSupport {\n  supportNational {\n    __typename\n    code\n    message\n    success\n    data {\n      __typename\n      aid\n      supportList {\n        __typename\n        name\n        national\n        state\n      }\n    }\n  }\n}");
    /**
     * One shared instance, returned by name() on every call.
     */
    public static final OperationName OPERATION_NAME = new OperationName() {
        public String name() {
            return "mobileNationSupport";
        }
    };

    /**
     * The query takes no arguments, so every instance shares Operation.EMPTY_VARIABLES and Builder
     * has nothing to set.
     */
    private final Operation.Variables variables = Operation.EMPTY_VARIABLES;

    /**
     * Returns the minified text, not the indented literal above.
     */
    public String queryDocument() {
        return QUERY_DOCUMENT;
    }

    public Operation.Variables variables() {
        return variables;
    }

    /**
     * Returns a new Data.Mapper on each call, and that mapper builds its own chain of nested
     * mappers, so separate parses share no mapper instances.
     */
    public ResponseFieldMapper<Data> responseFieldMapper() {
        return new Data.Mapper();
    }

    public static Builder builder() {
        return new Builder();
    }

    public OperationName name() {
        return OPERATION_NAME;
    }

    /**
     * Every parse overload ends here. The parser reads the JSON and calls back into
     * responseFieldMapper to build Data from the response.
     */
    public Response<Data> parse(BufferedSource source, ScalarTypeAdapters scalarTypeAdapters) throws IOException {
        return SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters);
    }

    /**
     * Copies the bytes into an okio Buffer so that the BufferedSource overload can read them.
     */
    public Response<Data> parse(ByteString byteString, ScalarTypeAdapters scalarTypeAdapters) throws IOException {
        return parse(new Buffer().write(byteString), scalarTypeAdapters);
    }

    /**
     * Uses the default scalar adapters. This query declares only String and Boolean fields.
     */
    public Response<Data> parse(BufferedSource source) throws IOException {
        return parse(source, ScalarTypeAdapters.DEFAULT);
    }

    public Response<Data> parse(ByteString byteString) throws IOException {
        return parse(byteString, ScalarTypeAdapters.DEFAULT);
    }

    /**
     * Passes canBeBatched false and withQueryDocument true, the same fixed choice as the overload
     * with no arguments below.
     */
    public ByteString composeRequestBody(ScalarTypeAdapters scalarTypeAdapters) {
        return OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters);
    }

    public ByteString composeRequestBody() {
        return OperationRequestBodyComposer.compose(this, false, true, ScalarTypeAdapters.DEFAULT);
    }

    /**
     * Passes both flags straight through. The other two overloads fix them at false and true.
     */
    public ByteString composeRequestBody(boolean canBeBatched, boolean withQueryDocument, ScalarTypeAdapters scalarTypeAdapters) {
        return OperationRequestBodyComposer.compose(this, canBeBatched, withQueryDocument, scalarTypeAdapters);
    }

    public String operationId() {
        return OPERATION_ID;
    }

    /**
     * Returns the argument as is, because Data is also the wrapper type declared on the class.
     */
    public Data wrapData(Data data) {
        return data;
    }

    /**
     * The constructor is package-private, so code outside the package gets a Builder through
     * builder(). build() returns a new query on each call and has no fields to copy.
     */
    public static final class Builder {
        Builder() {
        }

        public MobileNationSupportQuery build() {
            return new MobileNationSupportQuery();
        }
    }

    /**
     * Root of the response. It holds the single top-level field, which may be null when the
     * response carries no supportNational object.
     */
    public static class Data implements Operation.Data {
        /**
         * Marked optional (true), so the mapper accepts a missing or null value and Data keeps
         * null.
         */
        static final ResponseField[] $responseFields = {
                ResponseField.forObject("supportNational", "supportNational", null, true, Collections.emptyList())
        };
        final SupportNational supportNational;
        /**
         * Cache for toString. transient keeps it out of the serialized form, and volatile makes a
         * computed value visible to other threads.
         */
        private transient volatile String $toString;
        private transient volatile int $hashCode;
        /**
         * A separate flag is needed because 0 is a valid hash, so $hashCode alone cannot mark that
         * no hash has been computed yet.
         */
        private transient volatile boolean $hashCodeMemoized;

        public Data(SupportNational supportNational) {
            this.supportNational = supportNational;
        }

        public SupportNational supportNational() {
            return this.supportNational;
        }

        /**
         * Returns a new marshaller on each call. It reads the fields only when marshal runs.
         */
        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                public void marshal(ResponseWriter writer) {
                    // The nested marshaller is requested only when the field is present. A null
                    // field is handed to writeObject as null.
                    writer.writeObject(Data.$responseFields[0], Data.this.supportNational != null ? Data.this.supportNational.marshaller() : null);
                }
            };
        }

        public String toString() {
            // Two threads may both build the string. Because every field is final, they build
            // equal strings and one simply overwrites the other.
            if (this.$toString == null) {
                this.$toString = "Data{supportNational=" + this.supportNational + "}";
            }

            return this.$toString;
        }

        public boolean equals(Object o) {
            if (o == this) {
                return true;
            } else {
                if (o instanceof Data) {
                    Data that = (Data)o;
                    // A null-safe comparison that delegates to SupportNational.equals, so equality
                    // is structural all the way down to each SupportList element.
                    return this.supportNational == null ? that.supportNational == null : this.supportNational.equals(that.supportNational);
                } else {
                    return false;
                }
            }
        }

        public int hashCode() {
            // Worked example: with supportNational null, h becomes 1 * 1000003 = 1000003, then
            // 1000003 ^ 0 = 1000003.
            if (!this.$hashCodeMemoized) {
                int h = 1;
                h *= 1000003;
                h ^= this.supportNational == null ? 0 : this.supportNational.hashCode();
                // $hashCode is written before the volatile flag, so a thread that sees the flag
                // set also sees the stored hash.
                this.$hashCode = h;
                this.$hashCodeMemoized = true;
            }
            return this.$hashCode;
        }

        public static final class Mapper implements ResponseFieldMapper<Data> {
            /**
             * Created once per Data.Mapper and reused for the nested object on each map call.
             */
            final MobileNationSupportQuery.SupportNational.Mapper supportNationalFieldMapper = new MobileNationSupportQuery.SupportNational.Mapper();

            public Mapper() {
            }

            public Data map(ResponseReader reader) {
                // The anonymous ObjectReader forwards the nested reader to
                // supportNationalFieldMapper, so SupportNational parsing stays inside that class's
                // own Mapper.
                MobileNationSupportQuery.SupportNational supportNational = reader.readObject(Data.$responseFields[0], new ResponseReader.ObjectReader<MobileNationSupportQuery.SupportNational>() {
                    public MobileNationSupportQuery.SupportNational read(ResponseReader reader) {
                        return Mapper.this.supportNationalFieldMapper.map(reader);
                    }
                });
                return new Data(supportNational);
            }
        }
    }

    /**
     * The envelope of the result: a status code, a message and a success flag, plus the optional
     * data payload.
     */
    public static class SupportNational {
        /**
         * This index order is shared: marshal writes and Mapper reads indexes 0 through 4 in this
         * order, so reordering the entries means updating both. Only __typename is non-optional.
         */
        static final ResponseField[] $responseFields = {
                ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()),
                ResponseField.forString("code", "code", null, true, Collections.emptyList()),
                ResponseField.forString("message", "message", null, true, Collections.emptyList()),
                ResponseField.forBoolean("success", "success", null, true, Collections.emptyList()),
                ResponseField.forObject("data", "data", null, true, Collections.emptyList())
        };
        final String __typename;
        final String code;
        final String message;
        /**
         * A boxed Boolean, so an absent success value stays null instead of becoming false.
         */
        final Boolean success;
        final Data1 data;
        private transient volatile String $toString;
        private transient volatile int $hashCode;
        private transient volatile boolean $hashCodeMemoized;

        public SupportNational(String __typename, String code, String message, Boolean success, Data1 data) {
            // __typename is the one field rejected when null. checkNotNull throws with the given
            // message, so a response without it fails while the object is being built.
            this.__typename = Utils.checkNotNull(__typename, "__typename == null");
            this.code = code;
            this.message = message;
            this.success = success;
            this.data = data;
        }

        public String __typename() {
            return this.__typename;
        }

        public String code() {
            return this.code;
        }

        public String message() {
            return this.message;
        }

        public Boolean success() {
            return this.success;
        }

        public Data1 data() {
            return this.data;
        }

        /**
         * Like Data.marshaller, this returns a new marshaller that reads the fields when marshal
         * runs.
         */
        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                public void marshal(ResponseWriter writer) {
                    writer.writeString(SupportNational.$responseFields[0], SupportNational.this.__typename);
                    writer.writeString(SupportNational.$responseFields[1], SupportNational.this.code);
                    writer.writeString(SupportNational.$responseFields[2], SupportNational.this.message);
                    writer.writeBoolean(SupportNational.$responseFields[3], SupportNational.this.success);
                    // data is written as null when absent, and otherwise through Data1's own
                    // marshaller.
                    writer.writeObject(SupportNational.$responseFields[4], SupportNational.this.data != null ? SupportNational.this.data.marshaller() : null);
                }
            };
        }

        public String toString() {
            if (this.$toString == null) {
                // Nested data is rendered through Data1.toString, which in turn includes the text
                // of each SupportList.
                this.$toString = "SupportNational{__typename=" + this.__typename + ", code=" + this.code + ", message=" + this.message + ", success=" + this.success + ", data=" + this.data + "}";
            }

            return this.$toString;
        }

        public boolean equals(Object o) {
            if (o == this) {
                return true;
            } else {
                if (o instanceof SupportNational) {
                    SupportNational that = (SupportNational) o;
                    // __typename is compared with plain equals because the constructor forbids
                    // null. Every other field uses a null-safe comparison.
                    return this.__typename.equals(that.__typename) && (this.code == null ? that.code == null : this.code.equals(that.code)) && (this.message == null ? that.message == null : this.message.equals(that.message)) && (this.success == null ? that.success == null : this.success.equals(that.success)) && (this.data == null ? that.data == null : this.data.equals(that.data));
                } else {
                    return false;
                }
            }
        }

        public int hashCode() {
            if (!this.$hashCodeMemoized) {
                int h = 1;
                // Each step multiplies the running hash by 1000003 and then XORs in the next
                // field's hash, counting null as 0. int overflow wraps around without error.
                h *= 1000003;
                h ^= this.__typename.hashCode();
                h *= 1000003;
                h ^= this.code == null ? 0 : this.code.hashCode();
                h *= 1000003;
                h ^= this.message == null ? 0 : this.message.hashCode();
                h *= 1000003;
                h ^= this.success == null ? 0 : this.success.hashCode();
                h *= 1000003;
                h ^= this.data == null ? 0 : this.data.hashCode();
                this.$hashCode = h;
                this.$hashCodeMemoized = true;
            }

            return this.$hashCode;
        }

        public static final class Mapper implements ResponseFieldMapper<SupportNational> {
            /**
             * Created once per SupportNational.Mapper and reused for every data object it reads.
             */
            final MobileNationSupportQuery.Data1.Mapper data1FieldMapper = new MobileNationSupportQuery.Data1.Mapper();

            public Mapper() {
            }

            public SupportNational map(ResponseReader reader) {
                // Reads follow $responseFields index order 0 to 4, matching marshal.
                String __typename = reader.readString(SupportNational.$responseFields[0]);
                String code = reader.readString(SupportNational.$responseFields[1]);
                String message = reader.readString(SupportNational.$responseFields[2]);
                Boolean success = reader.readBoolean(SupportNational.$responseFields[3]);
                Data1 data = reader.readObject(SupportNational.$responseFields[4], new ResponseReader.ObjectReader<Data1>() {
                    public Data1 read(ResponseReader reader) {
                        return Mapper.this.data1FieldMapper.map(reader);
                    }
                });
                // If __typename came back null, this constructor call throws instead of returning
                // a partial object.
                return new SupportNational(__typename, code, message, success, data);
            }
        }
    }

    /**
     * The payload of supportNational: an aid string and a list of SupportList entries, either of
     * which may be null.
     */
    public static class Data1 {
        static final ResponseField[] $responseFields = {
                ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()),
                ResponseField.forString("aid", "aid", null, true, Collections.emptyList()),
                ResponseField.forList("supportList", "supportList", null, true, Collections.emptyList())
        };
        final String __typename;
        final String aid;
        /**
         * Stored exactly as the reader returned it, without a copy, so equals and hashCode depend
         * on the list's element order.
         */
        final List<SupportList> supportList;
        private transient volatile String $toString;
        private transient volatile int $hashCode;
        private transient volatile boolean $hashCodeMemoized;

        public Data1(String __typename, String aid, List<SupportList> supportList) {
            this.__typename = Utils.checkNotNull(__typename, "__typename == null");
            this.aid = aid;
            this.supportList = supportList;
        }

        public String __typename() {
            return this.__typename;
        }

        public String aid() {
            return this.aid;
        }

        public List<SupportList> supportList() {
            return this.supportList;
        }

        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                public void marshal(ResponseWriter writer) {
                    writer.writeString(Data1.$responseFields[0], Data1.this.__typename);
                    writer.writeString(Data1.$responseFields[1], Data1.this.aid);
                    // The ListWriter receives the list and writes one object per element through
                    // that element's marshaller, keeping list order.
                    writer.writeList(Data1.$responseFields[2], Data1.this.supportList, new ResponseWriter.ListWriter() {
                        public void write(List items, ResponseWriter.ListItemWriter listItemWriter) {
                            for (SupportList item : (List<SupportList>) items) {
                                listItemWriter.writeObject(item.marshaller());
                            }
                        }
                    });
                }
            };
        }

        public String toString() {
            if (this.$toString == null) {
                this.$toString = "Data1{__typename=" + this.__typename + ", aid=" + this.aid + ", supportList=" + this.supportList + "}";
            }

            return this.$toString;
        }

        public boolean equals(Object o) {
            if (o == this) {
                return true;
            } else {
                if (o instanceof Data1) {
                    Data1 that = (Data1)o;
                    // The list is compared with List.equals, so two Data1 values match only when
                    // they hold equal SupportList elements in the same order.
                    return this.__typename.equals(that.__typename) && (this.aid == null ? that.aid == null : this.aid.equals(that.aid)) && (this.supportList == null ? that.supportList == null : this.supportList.equals(that.supportList));
                } else {
                    return false;
                }
            }
        }

        public int hashCode() {
            if (!this.$hashCodeMemoized) {
                int h = 1;
                h *= 1000003;
                h ^= this.__typename.hashCode();
                h *= 1000003;
                h ^= this.aid == null ? 0 : this.aid.hashCode();
                h *= 1000003;
                // List.hashCode combines element hashes in order, and each SupportList supplies
                // its own memoized value.
                h ^= this.supportList == null ? 0 : this.supportList.hashCode();
                this.$hashCode = h;
                this.$hashCodeMemoized = true;
            }
            return this.$hashCode;
        }

        public static final class Mapper implements ResponseFieldMapper<Data1> {
            /**
             * Shared by every list element read during a single map call.
             */
            final MobileNationSupportQuery.SupportList.Mapper supportListFieldMapper = new MobileNationSupportQuery.SupportList.Mapper();

            public Mapper() {
            }

            public Data1 map(ResponseReader reader) {
                String __typename = reader.readString(Data1.$responseFields[0]);
                String aid = reader.readString(Data1.$responseFields[1]);
                // readList calls the ListReader once per array element. Each element is read as an
                // object and mapped by supportListFieldMapper, so the resulting list keeps the
                // response's order.
                List<SupportList> supportList = reader.readList(Data1.$responseFields[2], new ResponseReader.ListReader<SupportList>() {
                    public SupportList read(ResponseReader.ListItemReader listItemReader) {
                        return listItemReader.readObject(new ResponseReader.ObjectReader<SupportList>() {
                            public SupportList read(ResponseReader reader) {
                                return Mapper.this.supportListFieldMapper.map(reader);
                            }
                        });
                    }
                });
                return new Data1(__typename, aid, supportList);
            }
        }
    }

    /**
     * One entry of supportList, holding name, national and state strings. Every field is nullable
     * except __typename.
     */
    public static class SupportList {
        static final ResponseField[] $responseFields = {
                ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()),
                ResponseField.forString("name", "name", null, true, Collections.emptyList()),
                ResponseField.forString("national", "national", null, true, Collections.emptyList()),
                ResponseField.forString("state", "state", null, true, Collections.emptyList())
        };
        final String __typename;
        final String name;
        final String national;
        final String state;
        private transient volatile String $toString;
        private transient volatile int $hashCode;
        private transient volatile boolean $hashCodeMemoized;

        public SupportList(String __typename, String name, String national, String state) {
            // The same guard as in the other value classes: a null __typename throws here.
            this.__typename = Utils.checkNotNull(__typename, "__typename == null");
            this.name = name;
            this.national = national;
            this.state = state;
        }

        public String __typename() {
            return this.__typename;
        }

        public String name() {
            return this.name;
        }

        public String national() {
            return this.national;
        }

        public String state() {
            return this.state;
        }

        /**
         * Writes the four strings in table order, and null values pass through as null.
         */
        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                public void marshal(ResponseWriter writer) {
                    writer.writeString(SupportList.$responseFields[0], SupportList.this.__typename);
                    writer.writeString(SupportList.$responseFields[1], SupportList.this.name);
                    writer.writeString(SupportList.$responseFields[2], SupportList.this.national);
                    writer.writeString(SupportList.$responseFields[3], SupportList.this.state);
                }
            };
        }

        public String toString() {
            if (this.$toString == null) {
                this.$toString = "SupportList{__typename=" + this.__typename + ", name=" + this.name + ", national=" + this.national + ", state=" + this.state + "}";
            }

            return this.$toString;
        }

        public boolean equals(Object o) {
            if (o == this) {
                return true;
            } else {
                if (o instanceof SupportList) {
                    SupportList that = (SupportList)o;
                    // Structural equality field by field, with null-safe checks for the three
                    // optional strings.
                    return this.__typename.equals(that.__typename) && (this.name == null ? that.name == null : this.name.equals(that.name)) && (this.national == null ? that.national == null : this.national.equals(that.national)) && (this.state == null ? that.state == null : this.state.equals(that.state));
                } else {
                    return false;
                }
            }
        }

        public int hashCode() {
            if (!this.$hashCodeMemoized) {
                // Example for an entry whose name, national and state are all null: after the
                // __typename step h is 1000003 ^ t, where t is the hash of __typename. It is then
                // multiplied by 1000003 three more times, XORing in 0 each time, and wraps on
                // overflow.
                int h = 1;
                h *= 1000003;
                h ^= this.__typename.hashCode();
                h *= 1000003;
                h ^= this.name == null ? 0 : this.name.hashCode();
                h *= 1000003;
                h ^= this.national == null ? 0 : this.national.hashCode();
                h *= 1000003;
                h ^= this.state == null ? 0 : this.state.hashCode();
                this.$hashCode = h;
                this.$hashCodeMemoized = true;
            }

            return this.$hashCode;
        }

        /**
         * Holds no nested mapper because every field here is a plain string.
         */
        public static final class Mapper implements ResponseFieldMapper<SupportList> {
            public Mapper() {
            }

            /**
             * Reads the four strings in $responseFields order. No nested reader is needed at this
             * level.
             */
            public SupportList map(ResponseReader reader) {
                String __typename = reader.readString(SupportList.$responseFields[0]);
                String name = reader.readString(SupportList.$responseFields[1]);
                String national = reader.readString(SupportList.$responseFields[2]);
                String state = reader.readString(SupportList.$responseFields[3]);
                return new SupportList(__typename, name, national, state);
            }
        }
    }
}
