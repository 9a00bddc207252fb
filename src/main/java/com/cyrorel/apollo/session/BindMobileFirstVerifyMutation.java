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

/**
 * Apollo mutation bindingMobileFirstDone. The variables mobileNum, captcha, nationPreNum and uId
 * fill mobileNo, smsCode, national and aid of globalRequest, and inputBis is always oversea. The
 * result carries __typename, code, message and success.
 */
public final class BindMobileFirstVerifyMutation implements Mutation<BindMobileFirstVerifyMutation.Data, BindMobileFirstVerifyMutation.Data, BindMobileFirstVerifyMutation.Variables> {
    /**
     * SHA-256 of the minified QUERY_DOCUMENT; it has to change whenever the document text does.
     */
    public static final String OPERATION_ID = "5dc0f1c42ca1adb7c8b8a10d63867debf7a5d36f2197f1b82353256fd5c57902";

    /**
     * Minified once at class load. Any edit to this text must be matched in OPERATION_ID and in
     * Data.$responseFields.
     */
    public static final String QUERY_DOCUMENT = QueryDocumentMinifier.minify(
            "mutation bindMobileFirstVerify($mobileNum: String!, $captcha: String!, $nationPreNum: String!, $uId: String!) {\n"
                    + "  bindingMobileFirstDone(globalRequest: {inputBis: oversea, national: $nationPreNum, aid: $uId, mobileNo: $mobileNum, smsCode: $captcha}) {\n"
                    + "    __typename\n"
                    + "    code\n"
                    + "    message\n"
                    + "    success\n"
                    + "  }\n"
                    + "}"
    );

    /**
     * Must equal the operation name in QUERY_DOCUMENT.
     */
    public static final OperationName OPERATION_NAME = new OperationName() {
        @Override
        public String name() {
            return "bindMobileFirstVerify";
        }
    };

    private final BindMobileFirstVerifyMutation.Variables variables;

    /**
     * Private, so instances come only from Builder.build() after its null checks.
     */
    private BindMobileFirstVerifyMutation(String mobileNum, String captcha, String nationPreNum, String uId) {
        variables = new BindMobileFirstVerifyMutation.Variables(mobileNum, captcha, nationPreNum, uId);
    }

    @Override
    public String queryDocument() {
        return QUERY_DOCUMENT;
    }

    @Override
    public BindMobileFirstVerifyMutation.Variables variables() {
        return variables;
    }

    @Override
    public ResponseFieldMapper<BindMobileFirstVerifyMutation.Data> responseFieldMapper() {
        // A new mapper per call.
        return new BindMobileFirstVerifyMutation.Data.Mapper();
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public OperationName name() {
        return OPERATION_NAME;
    }

    @Override
    public Response<BindMobileFirstVerifyMutation.Data> parse(BufferedSource source, ScalarTypeAdapters scalarTypeAdapters) throws IOException {
        // All parse overloads end here. The ByteString ones copy into a Buffer, and those without
        // adapters use ScalarTypeAdapters.DEFAULT.
        return SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters);
    }

    @Override
    public Response<BindMobileFirstVerifyMutation.Data> parse(ByteString byteString, ScalarTypeAdapters scalarTypeAdapters) throws IOException {
        return parse(new Buffer().write(byteString), scalarTypeAdapters);
    }

    @Override
    public Response<BindMobileFirstVerifyMutation.Data> parse(BufferedSource source) throws IOException {
        return parse(source, ScalarTypeAdapters.DEFAULT);
    }

    @Override
    public Response<BindMobileFirstVerifyMutation.Data> parse(ByteString byteString) throws IOException {
        return parse(byteString, ScalarTypeAdapters.DEFAULT);
    }

    @Override
    public ByteString composeRequestBody(ScalarTypeAdapters scalarTypeAdapters) {
        // Full query text, no automatic persisted-query hash.
        return OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters);
    }

    @Override
    public ByteString composeRequestBody() {
        // Same as above, with ScalarTypeAdapters.DEFAULT.
        return OperationRequestBodyComposer.compose(this, false, true, ScalarTypeAdapters.DEFAULT);
    }

    @Override
    public ByteString composeRequestBody(boolean autoPersistQuery, boolean withQueryDocument,
                                         ScalarTypeAdapters scalarTypeAdapters) {
        // The caller chooses whether the hash, the query text or both are sent.
        return OperationRequestBodyComposer.compose(this, autoPersistQuery, withQueryDocument, scalarTypeAdapters);
    }

    @Override
    public String operationId() {
        return OPERATION_ID;
    }

    @Override
    public BindMobileFirstVerifyMutation.Data wrapData(BindMobileFirstVerifyMutation.Data data) {
        // Data needs no wrapping, so it is returned as is.
        return data;
    }

    public static final class Builder {
        private String mobileNum;

        private String captcha;

        private String nationPreNum;

        private String uId;

        /**
         * Not public; obtain a Builder through builder().
         */
        Builder() {
        }

        public Builder mobileNum(String mobileNum) {
            this.mobileNum = mobileNum;
            return this;
        }

        public Builder captcha(String captcha) {
            this.captcha = captcha;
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
         * Every variable is declared String! in the query, so an unset one fails here rather than
         * at the server.
         */
        public BindMobileFirstVerifyMutation build() {
            Utils.checkNotNull(mobileNum, "mobileNum == null");
            Utils.checkNotNull(captcha, "captcha == null");
            Utils.checkNotNull(nationPreNum, "nationPreNum == null");
            Utils.checkNotNull(uId, "uId == null");
            return new BindMobileFirstVerifyMutation(mobileNum, captcha, nationPreNum, uId);
        }
    }

    public static final class Variables extends Operation.Variables {
        private final String mobileNum;

        private final String captcha;

        private final String nationPreNum;

        private final String uId;

        /**
         * LinkedHashMap keeps insertion order, so valueMap lists the variables in query order.
         * transient keeps the map out of Java serialization.
         */
        private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

        Variables(String mobileNum, String captcha, String nationPreNum, String uId) {
            this.mobileNum = mobileNum;
            this.captcha = captcha;
            this.nationPreNum = nationPreNum;
            this.uId = uId;
            this.valueMap.put("mobileNum", mobileNum);
            this.valueMap.put("captcha", captcha);
            this.valueMap.put("nationPreNum", nationPreNum);
            this.valueMap.put("uId", uId);
        }

        @Override
        public Map<String, Object> valueMap() {
            // Callers get a read-only view of the map.
            return Collections.unmodifiableMap(valueMap);
        }

        @Override
        public InputFieldMarshaller marshaller() {
            return new InputFieldMarshaller() {
                @Override
                public void marshal(InputFieldWriter writer) throws IOException {
                    // Same names and order as valueMap; all four are always written.
                    writer.writeString("mobileNum", mobileNum);
                    writer.writeString("captcha", captcha);
                    writer.writeString("nationPreNum", nationPreNum);
                    writer.writeString("uId", uId);
                }
            };
        }
    }

    public static class Data implements Operation.Data {
        // The argument map mirrors the literal arguments in QUERY_DOCUMENT.
        static final ResponseField[] $responseFields = {
                ResponseField.forObject("bindingMobileFirstDone", "bindingMobileFirstDone", new UnmodifiableMapBuilder<String, Object>(1)
                        .put("globalRequest", new UnmodifiableMapBuilder<String, Object>(5)
                                .put("inputBis", "oversea")
                                .put("national", new UnmodifiableMapBuilder<String, Object>(2).put("kind", "Variable").put("variableName", "nationPreNum").build())
                                .put("aid", new UnmodifiableMapBuilder<String, Object>(2).put("kind", "Variable").put("variableName", "uId").build())
                                .put("mobileNo", new UnmodifiableMapBuilder<String, Object>(2).put("kind", "Variable").put("variableName", "mobileNum").build())
                                .put("smsCode", new UnmodifiableMapBuilder<String, Object>(2).put("kind", "Variable").put("variableName", "captcha").build())
                                .build())
                        .build(), true, Collections.emptyList())
        };

        /**
         * Null when the server returned null for the field or left it out.
         */
        final BindingMobileFirstDone bindingMobileFirstDone;

        public Data(BindingMobileFirstDone bindingMobileFirstDone) {
            this.bindingMobileFirstDone = bindingMobileFirstDone;
        }

        public BindingMobileFirstDone bindingMobileFirstDone() {
            return this.bindingMobileFirstDone;
        }

        @Override
        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(ResponseWriter writer) {
                    // An absent result is written as null.
                    writer.writeObject($responseFields[0], bindingMobileFirstDone != null ? bindingMobileFirstDone.marshaller() : null);
                }
            };
        }

        public static final class Mapper implements ResponseFieldMapper<BindMobileFirstVerifyMutation.Data> {
            /**
             * One child mapper, reused for every read by this Mapper.
             */
            final BindMobileFirstVerifyMutation.BindingMobileFirstDone.Mapper bindingMobileFirstDoneFieldMapper = new BindMobileFirstVerifyMutation.BindingMobileFirstDone.Mapper();

            @Override
            public BindMobileFirstVerifyMutation.Data map(ResponseReader reader) {
                // A null or missing field gives a Data holding null.
                final BindMobileFirstVerifyMutation.BindingMobileFirstDone bindingMobileFirstDone = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<BindMobileFirstVerifyMutation.BindingMobileFirstDone>() {
                    @Override
                    public BindMobileFirstVerifyMutation.BindingMobileFirstDone read(ResponseReader reader) {
                        return bindingMobileFirstDoneFieldMapper.map(reader);
                    }
                });
                return new BindMobileFirstVerifyMutation.Data(bindingMobileFirstDone);
            }
        }
    }

    public static class BindingMobileFirstDone {
        /**
         * marshaller() and Mapper index these by position (0 = __typename, 1 = code, 2 = message,
         * 3 = success). Only __typename is declared non-null.
         */
        static final ResponseField[] $responseFields = {
                ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()),
                ResponseField.forString("code", "code", null, true, Collections.emptyList()),
                ResponseField.forString("message", "message", null, true, Collections.emptyList()),
                ResponseField.forBoolean("success", "success", null, true, Collections.emptyList())
        };

        final String __typename;

        final String code;

        final String message;

        /**
         * Boolean, not boolean: it is null when the server sends none, and unboxing it then
         * throws.
         */
        final Boolean success;

        public BindingMobileFirstDone(String __typename, String code, String message, Boolean success) {
            // A response without __typename fails here with NullPointerException.
            this.__typename = Utils.checkNotNull(__typename, "__typename == null");
            this.code = code;
            this.message = message;
            this.success = success;
        }

        public String code() {
            return this.code;
        }

        public String message() {
            return this.message;
        }

        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(ResponseWriter writer) {
                    writer.writeString($responseFields[0], __typename);
                    writer.writeString($responseFields[1], code);
                    writer.writeString($responseFields[2], message);
                    writer.writeBoolean($responseFields[3], success);
                }
            };
        }

        public static final class Mapper implements ResponseFieldMapper<BindMobileFirstVerifyMutation.BindingMobileFirstDone> {
            @Override
            public BindMobileFirstVerifyMutation.BindingMobileFirstDone map(ResponseReader reader) {
                // Fields are read in $responseFields index order.
                String __typename = reader.readString($responseFields[0]);
                String code = reader.readString($responseFields[1]);
                String message = reader.readString($responseFields[2]);
                Boolean success = reader.readBoolean($responseFields[3]);
                return new BindMobileFirstVerifyMutation.BindingMobileFirstDone(__typename, code, message, success);
            }
        }
    }
}
