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
 * Sends the changeMobileVerifyOld operation, which calls validOldMobile with three required string
 * variables. Unlike the New mutation, it takes no nationPreNum. Data is both the parsed and the
 * wrapped result type.
 */
public final class ChangeMobileVerifyOldMutation implements Mutation<ChangeMobileVerifyOldMutation.Data, ChangeMobileVerifyOldMutation.Data, ChangeMobileVerifyOldMutation.Variables> {
    /**
     * SHA-256 of the minified QUERY_DOCUMENT; it has to change whenever the document text does.
     */
    public static final String OPERATION_ID = "e600b1954b42ffab74905d4405b21fae86e330b2d2c8d903710dfac28c43607e";

    /**
     * Minified once, at class load. inputBis is fixed to the literal oversea. The $names must
     * match the Variables keys and the variableName entries in Data.$responseFields exactly.
     */
    public static final String QUERY_DOCUMENT = QueryDocumentMinifier.minify(
            "mutation changeMobileVerifyOld($mobileNum: String!, $captcha: String!, $uId: String!) {\n"
                    + "  validOldMobile(globalRequest: {inputBis: oversea, aid: $uId, mobileNo: $mobileNum, smsCode: $captcha}) {\n"
                    + "    __typename\n"
                    + "    code\n"
                    + "    message\n"
                    + "    success\n"
                    + "  }\n"
                    + "}"
    );

    /**
     * Must equal the operation name inside QUERY_DOCUMENT.
     */
    public static final OperationName OPERATION_NAME = new OperationName() {
        @Override
        public String name() {
            return "changeMobileVerifyOld";
        }
    };

    private final ChangeMobileVerifyOldMutation.Variables variables;

    /**
     * Private, so instances only come from Builder.build(), after its null checks.
     */
    private ChangeMobileVerifyOldMutation(String mobileNum, String captcha, String uId) {
        variables = new ChangeMobileVerifyOldMutation.Variables(mobileNum, captcha, uId);
    }

    @Override
    public String queryDocument() {
        return QUERY_DOCUMENT;
    }

    @Override
    public ChangeMobileVerifyOldMutation.Variables variables() {
        return variables;
    }

    @Override
    public ResponseFieldMapper<ChangeMobileVerifyOldMutation.Data> responseFieldMapper() {
        return new ChangeMobileVerifyOldMutation.Data.Mapper();
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public OperationName name() {
        return OPERATION_NAME;
    }

    @Override
    public Response<ChangeMobileVerifyOldMutation.Data> parse(BufferedSource source, ScalarTypeAdapters scalarTypeAdapters) throws IOException {
        return SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters);
    }

    /**
     * Wraps the bytes in a fresh okio Buffer and reuses the stream parser.
     */
    @Override
    public Response<ChangeMobileVerifyOldMutation.Data> parse(ByteString byteString, ScalarTypeAdapters scalarTypeAdapters) throws IOException {
        return parse(new Buffer().write(byteString), scalarTypeAdapters);
    }

    /**
     * Falls back to ScalarTypeAdapters.DEFAULT. Only String and Boolean fields are read, so no
     * custom scalar is needed.
     */
    @Override
    public Response<ChangeMobileVerifyOldMutation.Data> parse(BufferedSource source) throws IOException {
        return parse(source, ScalarTypeAdapters.DEFAULT);
    }

    @Override
    public Response<ChangeMobileVerifyOldMutation.Data> parse(ByteString byteString) throws IOException {
        return parse(byteString, ScalarTypeAdapters.DEFAULT);
    }

    @Override
    public ByteString composeRequestBody(ScalarTypeAdapters scalarTypeAdapters) {
        // Full query text, no automatic persisted-query hash.
        return OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters);
    }

    @Override
    public ByteString composeRequestBody() {
        return OperationRequestBodyComposer.compose(this, false, true, ScalarTypeAdapters.DEFAULT);
    }

    /**
     * The one overload where the caller decides whether to send the persisted-query hash and the
     * document text.
     */
    @Override
    public ByteString composeRequestBody(boolean autoPersistQuery, boolean withQueryDocument,
                                         ScalarTypeAdapters scalarTypeAdapters) {
        return OperationRequestBodyComposer.compose(this, autoPersistQuery, withQueryDocument, scalarTypeAdapters);
    }

    @Override
    public String operationId() {
        return OPERATION_ID;
    }

    /**
     * Returns its argument unchanged, since the wrapped type is Data itself.
     */
    @Override
    public ChangeMobileVerifyOldMutation.Data wrapData(ChangeMobileVerifyOldMutation.Data data) {
        return data;
    }

    /**
     * Setters accept any value, null included, and check nothing; build() does the checks. Values
     * are never cleared, so a builder reused after build() still holds the old ones.
     */
    public static final class Builder {
        private String mobileNum;

        private String captcha;

        private String uId;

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

        public Builder uId(String uId) {
            this.uId = uId;
            return this;
        }

        /**
         * Every variable is declared String! in the query, so an unset one fails here rather than
         * at the server.
         */
        public ChangeMobileVerifyOldMutation build() {
            Utils.checkNotNull(mobileNum, "mobileNum == null");
            Utils.checkNotNull(captcha, "captcha == null");
            Utils.checkNotNull(uId, "uId == null");
            return new ChangeMobileVerifyOldMutation(mobileNum, captcha, uId);
        }
    }

    public static final class Variables extends Operation.Variables {
        private final String mobileNum;

        private final String captcha;

        private final String uId;

        /**
         * Insertion order fixes what valueMap() reports: mobileNum, captcha, uId.
         */
        private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

        Variables(String mobileNum, String captcha, String uId) {
            this.mobileNum = mobileNum;
            this.captcha = captcha;
            this.uId = uId;
            this.valueMap.put("mobileNum", mobileNum);
            this.valueMap.put("captcha", captcha);
            this.valueMap.put("uId", uId);
        }

        @Override
        public Map<String, Object> valueMap() {
            // Returns a read-only view. The private map is filled only in the constructor.
            return Collections.unmodifiableMap(valueMap);
        }

        @Override
        public InputFieldMarshaller marshaller() {
            return new InputFieldMarshaller() {
                @Override
                public void marshal(InputFieldWriter writer) throws IOException {
                    // Keys have to match the $names in QUERY_DOCUMENT. The write order mirrors
                    // valueMap.
                    writer.writeString("mobileNum", mobileNum);
                    writer.writeString("captcha", captcha);
                    writer.writeString("uId", uId);
                }
            };
        }
    }

    public static class Data implements Operation.Data {
        // The argument map mirrors the literal arguments in QUERY_DOCUMENT.
        static final ResponseField[] $responseFields = {
                ResponseField.forObject("validOldMobile", "validOldMobile", new UnmodifiableMapBuilder<String, Object>(1)
                        .put("globalRequest", new UnmodifiableMapBuilder<String, Object>(4)
                                .put("inputBis", "oversea")
                                .put("aid", new UnmodifiableMapBuilder<String, Object>(2).put("kind", "Variable").put("variableName", "uId").build())
                                .put("mobileNo", new UnmodifiableMapBuilder<String, Object>(2).put("kind", "Variable").put("variableName", "mobileNum").build())
                                .put("smsCode", new UnmodifiableMapBuilder<String, Object>(2).put("kind", "Variable").put("variableName", "captcha").build())
                                .build())
                        .build(), true, Collections.emptyList())
        };

        final ValidOldMobile validOldMobile;

        public Data(ValidOldMobile validOldMobile) {
            this.validOldMobile = validOldMobile;
        }

        public ValidOldMobile validOldMobile() {
            return this.validOldMobile;
        }

        @Override
        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(ResponseWriter writer) {
                    // The ternary passes a null marshaller when validOldMobile is null, instead of
                    // throwing NullPointerException.
                    writer.writeObject($responseFields[0], validOldMobile != null ? validOldMobile.marshaller() : null);
                }
            };
        }

        public static final class Mapper implements ResponseFieldMapper<ChangeMobileVerifyOldMutation.Data> {
            /**
             * Built once per Data.Mapper and reused for each validOldMobile object it reads.
             */
            final ChangeMobileVerifyOldMutation.ValidOldMobile.Mapper validOldMobileFieldMapper = new ChangeMobileVerifyOldMutation.ValidOldMobile.Mapper();

            @Override
            public ChangeMobileVerifyOldMutation.Data map(ResponseReader reader) {
                // A null or missing field gives a Data holding null.
                final ChangeMobileVerifyOldMutation.ValidOldMobile validOldMobile = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<ChangeMobileVerifyOldMutation.ValidOldMobile>() {
                    @Override
                    public ChangeMobileVerifyOldMutation.ValidOldMobile read(ResponseReader reader) {
                        return validOldMobileFieldMapper.map(reader);
                    }
                });
                return new ChangeMobileVerifyOldMutation.Data(validOldMobile);
            }
        }
    }

    /**
     * Payload of validOldMobile. __typename is required; code, message and success may each be
     * null.
     */
    public static class ValidOldMobile {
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

        final Boolean success;

        public ValidOldMobile(String __typename, String code, String message, Boolean success) {
            // If __typename is absent from the response, this throws inside Mapper.map and the
            // whole Data fails to map.
            this.__typename = Utils.checkNotNull(__typename, "__typename == null");
            this.code = code;
            this.message = message;
            // Kept as Boolean so a null success is not confused with false.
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
                    // Indices follow $responseFields; any reorder there must be mirrored here and
                    // in Mapper.
                    writer.writeString($responseFields[0], __typename);
                    writer.writeString($responseFields[1], code);
                    writer.writeString($responseFields[2], message);
                    writer.writeBoolean($responseFields[3], success);
                }
            };
        }

        public static final class Mapper implements ResponseFieldMapper<ChangeMobileVerifyOldMutation.ValidOldMobile> {
            @Override
            public ChangeMobileVerifyOldMutation.ValidOldMobile map(ResponseReader reader) {
                // Reads in the same index order as $responseFields. The constructor below rejects
                // a null __typename.
                String __typename = reader.readString($responseFields[0]);
                String code = reader.readString($responseFields[1]);
                String message = reader.readString($responseFields[2]);
                Boolean success = reader.readBoolean($responseFields[3]);
                return new ChangeMobileVerifyOldMutation.ValidOldMobile(__typename, code, message, success);
            }
        }
    }
}
