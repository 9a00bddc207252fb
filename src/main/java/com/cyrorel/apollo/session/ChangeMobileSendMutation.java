package com.cyrorel.apollo.session;

import com.apollographql.apollo.api.Input;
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
 * Apollo mutation sendUpdateMobileCode. mobileNum and uId fill mobileNo and aid of globalRequest,
 * and nationPreNum fills the optional national; inputBis is always oversea. The result has the
 * same four fields as BindMobileFirstVerifyMutation.
 */
public final class ChangeMobileSendMutation implements Mutation<ChangeMobileSendMutation.Data, ChangeMobileSendMutation.Data, ChangeMobileSendMutation.Variables> {
    /**
     * SHA-256 of the minified QUERY_DOCUMENT; it has to change whenever the document text does.
     */
    public static final String OPERATION_ID = "f130f51d5e93b2087a39a63188313d02fed5e438e212d3ac1520f70fec2236cc";

    /**
     * Unlike the other variables, $nationPreNum is a nullable String, so it may be left out.
     */
    public static final String QUERY_DOCUMENT = QueryDocumentMinifier.minify(
            "mutation changeMobileSend($mobileNum: String!, $nationPreNum: String, $uId: String!) {\n"
                    + "  sendUpdateMobileCode(globalRequest: {inputBis: oversea, national: $nationPreNum, aid: $uId, mobileNo: $mobileNum}) {\n"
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
            return "changeMobileSend";
        }
    };

    private final ChangeMobileSendMutation.Variables variables;

    /**
     * Input tells an unset nationPreNum apart from an explicit null.
     */
    private ChangeMobileSendMutation(String mobileNum, Input<String> nationPreNum, String uId) {
        variables = new ChangeMobileSendMutation.Variables(mobileNum, nationPreNum, uId);
    }

    @Override
    public String queryDocument() {
        return QUERY_DOCUMENT;
    }

    @Override
    public ChangeMobileSendMutation.Variables variables() {
        return variables;
    }

    @Override
    public ResponseFieldMapper<ChangeMobileSendMutation.Data> responseFieldMapper() {
        // A new mapper per call.
        return new ChangeMobileSendMutation.Data.Mapper();
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public OperationName name() {
        return OPERATION_NAME;
    }

    @Override
    public Response<ChangeMobileSendMutation.Data> parse(BufferedSource source, ScalarTypeAdapters scalarTypeAdapters) throws IOException {
        // All parse overloads end here. The ByteString ones copy into a Buffer, and those without
        // adapters use ScalarTypeAdapters.DEFAULT.
        return SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters);
    }

    @Override
    public Response<ChangeMobileSendMutation.Data> parse(ByteString byteString, ScalarTypeAdapters scalarTypeAdapters) throws IOException {
        return parse(new Buffer().write(byteString), scalarTypeAdapters);
    }

    @Override
    public Response<ChangeMobileSendMutation.Data> parse(BufferedSource source) throws IOException {
        return parse(source, ScalarTypeAdapters.DEFAULT);
    }

    @Override
    public Response<ChangeMobileSendMutation.Data> parse(ByteString byteString) throws IOException {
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
    public ChangeMobileSendMutation.Data wrapData(ChangeMobileSendMutation.Data data) {
        return data;
    }

    public static final class Builder {
        private String mobileNum;

        /**
         * Absent by default, so the variable is not sent unless nationPreNum() is called.
         */
        private Input<String> nationPreNum = Input.absent();

        private String uId;

        Builder() {
        }

        public Builder mobileNum(String mobileNum) {
            this.mobileNum = mobileNum;
            return this;
        }

        public Builder nationPreNum(String nationPreNum) {
            // fromNullable marks the value as set even for null, so nationPreNum(null) sends an
            // explicit null rather than leaving the variable out.
            this.nationPreNum = Input.fromNullable(nationPreNum);
            return this;
        }

        public Builder uId(String uId) {
            this.uId = uId;
            return this;
        }

        /**
         * Variables declared String! must be set; an optional one left unset stays absent and is
         * not sent at all.
         */
        public ChangeMobileSendMutation build() {
            Utils.checkNotNull(mobileNum, "mobileNum == null");
            Utils.checkNotNull(uId, "uId == null");
            return new ChangeMobileSendMutation(mobileNum, nationPreNum, uId);
        }
    }

    public static final class Variables extends Operation.Variables {
        private final String mobileNum;

        private final Input<String> nationPreNum;

        private final String uId;

        /**
         * LinkedHashMap keeps insertion order, so valueMap lists the variables in query order.
         * transient keeps the map out of Java serialization.
         */
        private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

        Variables(String mobileNum, Input<String> nationPreNum, String uId) {
            this.mobileNum = mobileNum;
            this.nationPreNum = nationPreNum;
            this.uId = uId;
            this.valueMap.put("mobileNum", mobileNum);
            // Only a defined value goes into the map. Unset leaves the key out, and an explicit
            // null maps the key to null.
            if (nationPreNum.defined) {
                this.valueMap.put("nationPreNum", nationPreNum.value);
            }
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
                    writer.writeString("mobileNum", mobileNum);
                    // Same rule as valueMap: an unset nationPreNum writes nothing.
                    if (nationPreNum.defined) {
                        writer.writeString("nationPreNum", nationPreNum.value);
                    }
                    writer.writeString("uId", uId);
                }
            };
        }
    }

    public static class Data implements Operation.Data {
        // The argument map mirrors the literal arguments in QUERY_DOCUMENT.
        static final ResponseField[] $responseFields = {
                ResponseField.forObject("sendUpdateMobileCode", "sendUpdateMobileCode", new UnmodifiableMapBuilder<String, Object>(1)
                        .put("globalRequest", new UnmodifiableMapBuilder<String, Object>(4)
                                .put("inputBis", "oversea")
                                .put("national", new UnmodifiableMapBuilder<String, Object>(2).put("kind", "Variable").put("variableName", "nationPreNum").build())
                                .put("aid", new UnmodifiableMapBuilder<String, Object>(2).put("kind", "Variable").put("variableName", "uId").build())
                                .put("mobileNo", new UnmodifiableMapBuilder<String, Object>(2).put("kind", "Variable").put("variableName", "mobileNum").build())
                                .build())
                        .build(), true, Collections.emptyList())
        };

        /**
         * Null when the server returned null for the field or left it out.
         */
        final SendUpdateMobileCode sendUpdateMobileCode;

        public Data(SendUpdateMobileCode sendUpdateMobileCode) {
            this.sendUpdateMobileCode = sendUpdateMobileCode;
        }

        public SendUpdateMobileCode sendUpdateMobileCode() {
            return this.sendUpdateMobileCode;
        }

        @Override
        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(ResponseWriter writer) {
                    // An absent result is written as null.
                    writer.writeObject($responseFields[0], sendUpdateMobileCode != null ? sendUpdateMobileCode.marshaller() : null);
                }
            };
        }

        public static final class Mapper implements ResponseFieldMapper<ChangeMobileSendMutation.Data> {
            /**
             * One child mapper, reused for every read by this Mapper.
             */
            final ChangeMobileSendMutation.SendUpdateMobileCode.Mapper sendUpdateMobileCodeFieldMapper = new ChangeMobileSendMutation.SendUpdateMobileCode.Mapper();

            @Override
            public ChangeMobileSendMutation.Data map(ResponseReader reader) {
                // A null or missing field gives a Data holding null.
                final ChangeMobileSendMutation.SendUpdateMobileCode sendUpdateMobileCode = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<ChangeMobileSendMutation.SendUpdateMobileCode>() {
                    @Override
                    public ChangeMobileSendMutation.SendUpdateMobileCode read(ResponseReader reader) {
                        return sendUpdateMobileCodeFieldMapper.map(reader);
                    }
                });
                return new ChangeMobileSendMutation.Data(sendUpdateMobileCode);
            }
        }
    }

    public static class SendUpdateMobileCode {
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

        public SendUpdateMobileCode(String __typename, String code, String message, Boolean success) {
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

        public static final class Mapper implements ResponseFieldMapper<ChangeMobileSendMutation.SendUpdateMobileCode> {
            @Override
            public ChangeMobileSendMutation.SendUpdateMobileCode map(ResponseReader reader) {
                // Fields are read in $responseFields index order.
                String __typename = reader.readString($responseFields[0]);
                String code = reader.readString($responseFields[1]);
                String message = reader.readString($responseFields[2]);
                Boolean success = reader.readBoolean($responseFields[3]);
                return new ChangeMobileSendMutation.SendUpdateMobileCode(__typename, code, message, success);
            }
        }
    }
}
