/*
 * Defines one GraphQL mutation that asks the server to send the first SMS code when binding a
 * mobile number, and maps its reply. A caller builds the operation with three non-null strings,
 * through the constructor or Builder; these become Variables, which fill the $-placeholders in
 * QUERY_DOCUMENT. composeRequestBody turns the operation into a request body. parse runs the
 * response through Data.Mapper, which hands the nested object to
 * BindingMobileNoFirstSmsCode.Mapper. Data and BindingMobileNoFirstSmsCode are immutable and cache
 * their toString and hashCode results after first use.
 */
package com.cyrorel.apollo.session;

import com.apollographql.apollo.api.Mutation;
import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.OperationName;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ScalarTypeAdapters;
import com.apollographql.apollo.api.internal.InputFieldMarshaller;
import com.apollographql.apollo.api.internal.InputFieldWriter;
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer;
import com.apollographql.apollo.api.internal.QueryDocumentMinifier;
import com.apollographql.apollo.api.internal.ResponseFieldMapper;
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller;
import com.apollographql.apollo.api.internal.ResponseReader;
import com.apollographql.apollo.api.internal.ResponseWriter;
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser;
import com.apollographql.apollo.api.internal.UnmodifiableMapBuilder;
import com.apollographql.apollo.api.internal.Utils;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import okio.Buffer;
import okio.BufferedSource;
import okio.ByteString;

@SuppressWarnings("rawtypes")
public final class BindMobileFirstSendMutation implements Mutation<BindMobileFirstSendMutation.Data, BindMobileFirstSendMutation.Data, BindMobileFirstSendMutation.Variables> {
    /**
     * Fixed identifier returned by operationId(); OperationRequestBodyComposer receives this
     * operation and the autoPersistQuery flag when the body is built.
     */
    public static final String OPERATION_ID = "7dc2f61ba86d34ad1e95198bec10dbd611b9426fdbf547d3cb8edb36582a0a8b";

    /**
     * Minified once at class load. The inputBis argument is the literal oversea, so no caller can
     * change it. The other three arguments come from the variables named in the header.
     */
    public static final String QUERY_DOCUMENT = QueryDocumentMinifier.minify(
            "mutation bindMobileFirstSend($mobileNum: String!, $nationPreNum: String!, $uId: String!) {\n"
                    + "  bindingMobileNoFirstSmsCode(globalRequest: {inputBis: oversea, national: $nationPreNum, aid: $uId, mobileNo: $mobileNum}) {\n"
                    + "    __typename\n"
                    + "    code\n"
                    + "    message\n"
                    + "    success\n"
                    + "  }\n"
                    + "}"
    );

    /**
     * Must stay equal to the name in the mutation header of QUERY_DOCUMENT.
     */
    public static final OperationName OPERATION_NAME = new OperationName() {
        @Override
        public String name() {
            return "bindMobileFirstSend";
        }
    };

    /**
     * Built once in the constructor and never replaced, so every request body made from this
     * instance carries the same values.
     */
    private final BindMobileFirstSendMutation.Variables variables;

    /**
     * Rejects a null argument here as well as in Builder.build(), so direct construction cannot
     * skip the checks.
     */
    public BindMobileFirstSendMutation(String mobileNum, String nationPreNum, String uId) {
        Utils.checkNotNull(mobileNum, "mobileNum == null");
        Utils.checkNotNull(nationPreNum, "nationPreNum == null");
        Utils.checkNotNull(uId, "uId == null");
        variables = new BindMobileFirstSendMutation.Variables(mobileNum, nationPreNum, uId);
    }

    @Override
    public String queryDocument() {
        return QUERY_DOCUMENT;
    }

    @Override
    public BindMobileFirstSendMutation.Variables variables() {
        return variables;
    }

    /**
     * Returns a fresh mapper on each call. The mapper keeps no state between responses.
     */
    @Override
    public ResponseFieldMapper<Data> responseFieldMapper() {
        return new Data.Mapper();
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public OperationName name() {
        return OPERATION_NAME;
    }

    @Override
    public Response<BindMobileFirstSendMutation.Data> parse(BufferedSource source,
                                                            ScalarTypeAdapters scalarTypeAdapters) throws IOException {
        // Every parse overload ends here. The two without adapters pass
        // ScalarTypeAdapters.DEFAULT, and the ByteString ones first copy the bytes into a Buffer.
        return SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters);
    }

    @Override
    public Response<BindMobileFirstSendMutation.Data> parse(ByteString byteString,
                                                            ScalarTypeAdapters scalarTypeAdapters) throws IOException {
        return parse(new Buffer().write(byteString), scalarTypeAdapters);
    }

    @Override
    public Response<BindMobileFirstSendMutation.Data> parse(BufferedSource source) throws IOException {
        return parse(source, ScalarTypeAdapters.DEFAULT);
    }

    @Override
    public Response<BindMobileFirstSendMutation.Data> parse(ByteString byteString) throws IOException {
        return parse(byteString, ScalarTypeAdapters.DEFAULT);
    }

    @Override
    public ByteString composeRequestBody(ScalarTypeAdapters scalarTypeAdapters) {
        // false/true means the full query text goes in the body and the request does not use
        // automatic persisted queries.
        return OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters);
    }

    @Override
    public ByteString composeRequestBody() {
        return OperationRequestBodyComposer.compose(this, false, true, ScalarTypeAdapters.DEFAULT);
    }

    @Override
    public ByteString composeRequestBody(boolean autoPersistQuery, boolean withQueryDocument,
                                         ScalarTypeAdapters scalarTypeAdapters) {
        // Lets a caller choose persisted-query and document inclusion per request, for example
        // true/false to send only the id.
        return OperationRequestBodyComposer.compose(this, autoPersistQuery, withQueryDocument, scalarTypeAdapters);
    }

    @Override
    public String operationId() {
        return OPERATION_ID;
    }

    /**
     * The operation's result type is Data itself, so no wrapping takes place.
     */
    @Override
    public BindMobileFirstSendMutation.Data wrapData(BindMobileFirstSendMutation.Data data) {
        return data;
    }

    /**
     * Setters accept null and change nothing else, so a missing value is only detected when
     * build() runs.
     */
    public static final class Builder {
        private String mobileNum;

        private String nationPreNum;

        private String uId;

        Builder() {
        }

        public Builder mobileNum(String mobileNum) {
            this.mobileNum = mobileNum;
            return this;
        }

        public Builder nationPreNum(String nationPreNum) {
            this.nationPreNum = nationPreNum;
            return this;
        }

        public Builder uId(String uId) {
            this.uId = uId;
            return this;
        }

        /**
         * Fails on the first unset field in the order mobileNum, nationPreNum, uId, and the
         * message names that field.
         */
        public BindMobileFirstSendMutation build() {
            Utils.checkNotNull(mobileNum, "mobileNum == null");
            Utils.checkNotNull(nationPreNum, "nationPreNum == null");
            Utils.checkNotNull(uId, "uId == null");
            return new BindMobileFirstSendMutation(mobileNum, nationPreNum, uId);
        }
    }

    /**
     * Holds the three values as fields for the marshaller and also as a name-keyed map for
     * valueMap(). Both are filled in the constructor and stay in step.
     */
    public static final class Variables extends Operation.Variables {
        private final String mobileNum;

        private final String nationPreNum;

        private final String uId;

        /**
         * transient, so it is left out of Java serialization of the Variables.
         */
        private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

        Variables(String mobileNum, String nationPreNum, String uId) {
            this.mobileNum = mobileNum;
            this.nationPreNum = nationPreNum;
            this.uId = uId;
            // The keys must match the $-variable names in QUERY_DOCUMENT and the variableName
            // entries in Data.$responseFields. LinkedHashMap keeps this insertion order.
            this.valueMap.put("mobileNum", mobileNum);
            this.valueMap.put("nationPreNum", nationPreNum);
            this.valueMap.put("uId", uId);
        }

        public String mobileNum() {
            return mobileNum;
        }

        public String nationPreNum() {
            return nationPreNum;
        }

        public String uId() {
            return uId;
        }

        @Override
        public Map<String, Object> valueMap() {
            // Returns a read-only view, so callers cannot change the variables sent with the
            // request.
            return Collections.unmodifiableMap(valueMap);
        }

        @Override
        public InputFieldMarshaller marshaller() {
            // Writes the values to the request's variables object, all as GraphQL Strings and in
            // the same order as valueMap.
            return new InputFieldMarshaller() {
                @Override
                public void marshal(InputFieldWriter writer) throws IOException {
                    writer.writeString("mobileNum", mobileNum);
                    writer.writeString("nationPreNum", nationPreNum);
                    writer.writeString("uId", uId);
                }
            };
        }
    }

    @SuppressWarnings({"unused", "WeakerAccess"})
    public static class Data implements Operation.Data {
        // One nullable object field. Its argument map mirrors QUERY_DOCUMENT: inputBis is the
        // fixed oversea value, and each entry of kind Variable names the operation variable that
        // supplies that argument.
        static final ResponseField[] $responseFields = {
                ResponseField.forObject("bindingMobileNoFirstSmsCode", "bindingMobileNoFirstSmsCode", new UnmodifiableMapBuilder<String, Object>(1)
                        .put("globalRequest", new UnmodifiableMapBuilder<String, Object>(4)
                                .put("inputBis", "oversea")
                                .put("national", new UnmodifiableMapBuilder<String, Object>(2).put("kind", "Variable").put("variableName", "nationPreNum").build())
                                .put("aid", new UnmodifiableMapBuilder<String, Object>(2).put("kind", "Variable").put("variableName", "uId").build())
                                .put("mobileNo", new UnmodifiableMapBuilder<String, Object>(2).put("kind", "Variable").put("variableName", "mobileNum").build())
                                .build())
                        .build(), true, Collections.emptyList())
        };

        final BindingMobileNoFirstSmsCode bindingMobileNoFirstSmsCode;

        // Cached by toString(). volatile makes a written value visible to other threads; a race at
        // worst builds the same string twice.
        private transient volatile String $toString;

        private transient volatile int $hashCode;

        // A separate flag is needed because a computed hash may itself be 0, which the default
        // field value could not tell apart from "not computed".
        private transient volatile boolean $hashCodeMemoized;

        public Data(BindingMobileNoFirstSmsCode bindingMobileNoFirstSmsCode) {
            this.bindingMobileNoFirstSmsCode = bindingMobileNoFirstSmsCode;
        }

        public BindingMobileNoFirstSmsCode bindingMobileNoFirstSmsCode() {
            return this.bindingMobileNoFirstSmsCode;
        }

        @Override
        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(ResponseWriter writer) {
                    // Passes null rather than a marshaller when the field is absent, so the writer
                    // records a null for it.
                    writer.writeObject($responseFields[0], bindingMobileNoFirstSmsCode != null ? bindingMobileNoFirstSmsCode.marshaller() : null);
                }
            };
        }

        public String toString() {
            if (this.$toString == null) {
                this
                        .$toString = "Data{bindingMobileNoFirstSmsCode=" + this.bindingMobileNoFirstSmsCode + "}";
            }
            return this.$toString;
        }

        public boolean equals(Object o) {
            if (o == this)
                return true;
            if (o instanceof Data) {
                BindMobileFirstSendMutation.Data that = (BindMobileFirstSendMutation.Data)o;
                // Two Data objects are equal when both fields are null or the nested objects are
                // equal.
                return ((this.bindingMobileNoFirstSmsCode == null) ? (that.bindingMobileNoFirstSmsCode == null) : this.bindingMobileNoFirstSmsCode.equals(that.bindingMobileNoFirstSmsCode));
            }
            return false;
        }

        public int hashCode() {
            if (!this.$hashCodeMemoized) {
                // With a null field the result is 1000003 ^ 0 = 1000003. Otherwise the nested
                // object's hash is XORed into 1000003.
                this
                        .$hashCode = 1000003 ^ ((this.bindingMobileNoFirstSmsCode == null) ? 0 : this.bindingMobileNoFirstSmsCode.hashCode());
                this.$hashCodeMemoized = true;
            }
            return this.$hashCode;
        }

        public static final class Mapper implements ResponseFieldMapper<BindMobileFirstSendMutation.Data> {
            /**
             * One nested mapper is created per Data.Mapper and reused for every map call.
             */
            final BindMobileFirstSendMutation.BindingMobileNoFirstSmsCode.Mapper bindingMobileNoFirstSmsCodeFieldMapper = new BindMobileFirstSendMutation.BindingMobileNoFirstSmsCode.Mapper();

            public BindMobileFirstSendMutation.Data map(ResponseReader reader) {
                // The callback only runs when the response holds an object for this field. A null
                // field leaves bindingMobileNoFirstSmsCode null in the resulting Data.
                final BindMobileFirstSendMutation.BindingMobileNoFirstSmsCode bindingMobileNoFirstSmsCode = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<BindMobileFirstSendMutation.BindingMobileNoFirstSmsCode>() {
                    public BindMobileFirstSendMutation.BindingMobileNoFirstSmsCode read(ResponseReader reader) {
                        return BindMobileFirstSendMutation.Data.Mapper.this.bindingMobileNoFirstSmsCodeFieldMapper.map(reader);
                    }
                });
                return new BindMobileFirstSendMutation.Data(bindingMobileNoFirstSmsCode);
            }
        }
    }

    public static class BindingMobileNoFirstSmsCode {
        /**
         * The index order __typename, code, message, success is relied on by both the marshaller
         * and Mapper. Only __typename is declared non-nullable (false).
         */
        static final ResponseField[] $responseFields = {ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()), ResponseField.forString("code", "code", null, true, Collections.emptyList()), ResponseField.forString("message", "message", null, true, Collections.emptyList()), ResponseField.forBoolean("success", "success", null, true, Collections.emptyList())};

        final String __typename;

        final String code;

        final String message;

        final Boolean success;

        private transient volatile String $toString;

        private transient volatile int $hashCode;

        private transient volatile boolean $hashCodeMemoized;

        public BindingMobileNoFirstSmsCode(String __typename, String code, String message, Boolean success) {
            // __typename is required and is checked at construction; the other three fields may be
            // null.
            this.__typename = Utils.checkNotNull(__typename, "__typename == null");
            this.code = code;
            this.message = message;
            this.success = success;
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

        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                public void marshal(ResponseWriter writer) {
                    writer.writeString($responseFields[0], __typename);
                    writer.writeString($responseFields[1], code);
                    writer.writeString($responseFields[2], message);
                    writer.writeBoolean($responseFields[3], success);
                }
            };
        }

        public String toString() {
            if (this.$toString == null) {
                this
                        .$toString = "BindingMobileNoFirstSmsCode{__typename=" + this.__typename + ", code=" + this.code + ", message=" + this.message + ", success=" + this.success + "}";
            }
            return this.$toString;
        }

        public boolean equals(Object o) {
            if (o == this)
                return true;
            if (o instanceof BindingMobileNoFirstSmsCode) {
                BindingMobileNoFirstSmsCode that = (BindingMobileNoFirstSmsCode)o;
                // __typename is compared directly because the constructor guarantees it is
                // non-null. Each other field matches when both sides are null or its values are
                // equal.
                return (this.__typename.equals(that.__typename) && ((this.code == null) ? (that.code == null) : this.code.equals(that.code)) && ((this.message == null) ? (that.message == null) : this.message.equals(that.message)) && ((this.success == null) ? (that.success == null) : this.success.equals(that.success)));
            }
            return false;
        }

        public int hashCode() {
            if (!this.$hashCodeMemoized) {
                // Each field is folded in by multiplying by 1000003 and then XOR-ing in its hash.
                // A null field contributes 0.
                this
                        .$hashCode = 1000003 * (1000003 * (1000003 * (1000003 ^ this.__typename.hashCode()) ^ ((this.code == null) ? 0 : this.code.hashCode())) ^ ((this.message == null) ? 0 : this.message.hashCode())) ^ ((this.success == null) ? 0 : this.success.hashCode());
                this.$hashCodeMemoized = true;
            }
            return this.$hashCode;
        }

        public static final class Mapper implements ResponseFieldMapper<BindMobileFirstSendMutation.BindingMobileNoFirstSmsCode> {
            public BindMobileFirstSendMutation.BindingMobileNoFirstSmsCode map(ResponseReader reader) {
                // Reads each field by its descriptor. A missing __typename makes the constructor
                // call below fail instead of producing a partial object.
                String __typename = reader.readString($responseFields[0]);
                String code = reader.readString($responseFields[1]);
                String message = reader.readString($responseFields[2]);
                Boolean success = reader.readBoolean($responseFields[3]);
                return new BindMobileFirstSendMutation.BindingMobileNoFirstSmsCode(__typename, code, message, success);
            }
        }
    }
}
