package com.cyrorel.apollo.session;

import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.OperationName;
import com.apollographql.apollo.api.Query;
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
 * A single consume call sent as a GraphQL query. It holds the built variables and turns the reply
 * into Data. Instances come only from Builder.
 */
public final class ConsumeOneStoreQuery implements Query<ConsumeOneStoreQuery.Data, ConsumeOneStoreQuery.Data, ConsumeOneStoreQuery.Variables> {
    /**
     * SHA-256 of the minified QUERY_DOCUMENT; it has to change whenever the document text does.
     */
    public static final String OPERATION_ID = "e66c574f4ac201cab05672b211185ccc58bc9af1480bebe1277484eb77819f54";

    /**
     * Minified once, when the class loads. Each $name here must match a key written by Variables
     * and a variableName in Data.$responseFields, or the server sees a variable with no value.
     */
    public static final String QUERY_DOCUMENT = QueryDocumentMinifier.minify(
            "query consumeOneStore($appid: String!, $clientIp: String, $purchaseId: String!, $onestoreOrderNo: String!, $sandbox: Boolean!, $snailOrderNo: String) {\n"
                    + "  consume(oneStoreRequest: {appid: $appid, clientIp: $clientIp, purchaseId: $purchaseId, onestoreOrderNo: $onestoreOrderNo, sandbox: $sandbox, snailOrderNo: $snailOrderNo}) {\n"
                    + "    __typename\n"
                    + "    code\n"
                    + "    message\n"
                    + "    success\n"
                    + "  }\n"
                    + "}"
    );

    /**
     * Must equal the operation name written inside QUERY_DOCUMENT.
     */
    public static final OperationName OPERATION_NAME = new OperationName() {
        @Override
        public String name() {
            return "consumeOneStore";
        }
    };

    private final ConsumeOneStoreQuery.Variables variables;

    /**
     * Private, so every instance passes through Builder.build(), which has already rejected null
     * required strings.
     */
    private ConsumeOneStoreQuery(String appid, Input<String> clientIp, String purchaseId, String onestoreOrderNo, boolean sandbox, Input<String> snailOrderNo) {
        variables = new ConsumeOneStoreQuery.Variables(appid, clientIp, purchaseId, onestoreOrderNo, sandbox, snailOrderNo);
    }

    @Override
    public String queryDocument() {
        return QUERY_DOCUMENT;
    }

    @Override
    public ConsumeOneStoreQuery.Variables variables() {
        return variables;
    }

    @Override
    public ResponseFieldMapper<ConsumeOneStoreQuery.Data> responseFieldMapper() {
        return new ConsumeOneStoreQuery.Data.Mapper();
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public OperationName name() {
        return OPERATION_NAME;
    }

    @Override
    public Response<ConsumeOneStoreQuery.Data> parse(BufferedSource source, ScalarTypeAdapters scalarTypeAdapters) throws IOException {
        // Every parse overload ends here. The reply is mapped into Data through
        // responseFieldMapper().
        return SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters);
    }

    @Override
    public Response<ConsumeOneStoreQuery.Data> parse(ByteString byteString, ScalarTypeAdapters scalarTypeAdapters) throws IOException {
        // Wraps the bytes in an okio Buffer so they go through the same source-based path.
        return parse(new Buffer().write(byteString), scalarTypeAdapters);
    }

    @Override
    public Response<ConsumeOneStoreQuery.Data> parse(BufferedSource source) throws IOException {
        // The default adapters are enough because the document uses only the built-in String and
        // Boolean scalars.
        return parse(source, ScalarTypeAdapters.DEFAULT);
    }

    @Override
    public Response<ConsumeOneStoreQuery.Data> parse(ByteString byteString) throws IOException {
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

    @Override
    public ByteString composeRequestBody(boolean autoPersistQuery, boolean withQueryDocument,
                                         ScalarTypeAdapters scalarTypeAdapters) {
        // Passes the caller's flags through unchanged, unlike the two overloads above, which fix
        // them.
        return OperationRequestBodyComposer.compose(this, autoPersistQuery, withQueryDocument, scalarTypeAdapters);
    }

    @Override
    public String operationId() {
        return OPERATION_ID;
    }

    @Override
    public ConsumeOneStoreQuery.Data wrapData(ConsumeOneStoreQuery.Data data) {
        // Data is both the raw and the wrapped type, so nothing is converted.
        return data;
    }

    /**
     * Required strings start null and are checked in build(). Optional ones start absent and are
     * left out of the request unless set.
     */
    public static final class Builder {
        private String appid;

        private Input<String> clientIp = Input.absent();

        private String purchaseId;

        private String onestoreOrderNo;

        /**
         * A primitive, so a builder that never calls sandbox() sends false. build() cannot tell
         * that it was skipped.
         */
        private boolean sandbox;

        private Input<String> snailOrderNo = Input.absent();

        Builder() {
        }

        public Builder appid(String appid) {
            this.appid = appid;
            return this;
        }

        public Builder clientIp(String clientIp) {
            // fromNullable marks the value as defined even when it is null, so passing null sends
            // an explicit null. Only never calling this setter leaves clientIp out.
            this.clientIp = Input.fromNullable(clientIp);
            return this;
        }

        public Builder purchaseId(String purchaseId) {
            this.purchaseId = purchaseId;
            return this;
        }

        public Builder onestoreOrderNo(String onestoreOrderNo) {
            this.onestoreOrderNo = onestoreOrderNo;
            return this;
        }

        public Builder sandbox(boolean sandbox) {
            this.sandbox = sandbox;
            return this;
        }

        public Builder snailOrderNo(String snailOrderNo) {
            // Same as clientIp: null is sent as an explicit null, and only an unset value is
            // omitted.
            this.snailOrderNo = Input.fromNullable(snailOrderNo);
            return this;
        }

        /**
         * Variables declared String! must be set; an optional one left unset stays absent and is
         * not sent at all.
         */
        public ConsumeOneStoreQuery build() {
            Utils.checkNotNull(appid, "appid == null");
            Utils.checkNotNull(purchaseId, "purchaseId == null");
            Utils.checkNotNull(onestoreOrderNo, "onestoreOrderNo == null");
            return new ConsumeOneStoreQuery(appid, clientIp, purchaseId, onestoreOrderNo, sandbox, snailOrderNo);
        }
    }

    /**
     * A fixed snapshot of the inputs. valueMap and marshaller are two views of the same values and
     * must list the same keys under the same conditions.
     */
    public static final class Variables extends Operation.Variables {
        private final String appid;

        private final Input<String> clientIp;

        private final String purchaseId;

        private final String onestoreOrderNo;

        private final boolean sandbox;

        private final Input<String> snailOrderNo;

        /**
         * A LinkedHashMap keeps the declared variable order. Marked transient, so it is left out
         * of Java serialization of this object.
         */
        private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

        Variables(String appid, Input<String> clientIp, String purchaseId, String onestoreOrderNo, boolean sandbox, Input<String> snailOrderNo) {
            this.appid = appid;
            this.clientIp = clientIp;
            this.purchaseId = purchaseId;
            this.onestoreOrderNo = onestoreOrderNo;
            this.sandbox = sandbox;
            this.snailOrderNo = snailOrderNo;
            this.valueMap.put("appid", appid);
            // An absent input gets no entry at all, not a null one. This matches the marshaller
            // below.
            if (clientIp.defined) {
                this.valueMap.put("clientIp", clientIp.value);
            }
            this.valueMap.put("purchaseId", purchaseId);
            this.valueMap.put("onestoreOrderNo", onestoreOrderNo);
            this.valueMap.put("sandbox", sandbox);
            if (snailOrderNo.defined) {
                this.valueMap.put("snailOrderNo", snailOrderNo.value);
            }
        }

        @Override
        public Map<String, Object> valueMap() {
            // A read-only view, so callers cannot add or remove variables after construction.
            return Collections.unmodifiableMap(valueMap);
        }

        @Override
        public InputFieldMarshaller marshaller() {
            return new InputFieldMarshaller() {
                @Override
                public void marshal(InputFieldWriter writer) throws IOException {
                    // Keys and order mirror the map built in the constructor. sandbox is written
                    // as a JSON boolean, not a string.
                    writer.writeString("appid", appid);
                    if (clientIp.defined) {
                        writer.writeString("clientIp", clientIp.value);
                    }
                    writer.writeString("purchaseId", purchaseId);
                    writer.writeString("onestoreOrderNo", onestoreOrderNo);
                    writer.writeBoolean("sandbox", sandbox);
                    if (snailOrderNo.defined) {
                        writer.writeString("snailOrderNo", snailOrderNo.value);
                    }
                }
            };
        }
    }

    /**
     * The root of the reply. It holds only the consume field, which may be null.
     */
    public static class Data implements Operation.Data {
        // The argument map mirrors the literal arguments in QUERY_DOCUMENT.
        static final ResponseField[] $responseFields = {
                ResponseField.forObject("consume", "consume", new UnmodifiableMapBuilder<String, Object>(1)
                        .put("oneStoreRequest", new UnmodifiableMapBuilder<String, Object>(6)
                                .put("appid", new UnmodifiableMapBuilder<String, Object>(2).put("kind", "Variable").put("variableName", "appid").build())
                                .put("clientIp", new UnmodifiableMapBuilder<String, Object>(2).put("kind", "Variable").put("variableName", "clientIp").build())
                                .put("purchaseId", new UnmodifiableMapBuilder<String, Object>(2).put("kind", "Variable").put("variableName", "purchaseId").build())
                                .put("onestoreOrderNo", new UnmodifiableMapBuilder<String, Object>(2).put("kind", "Variable").put("variableName", "onestoreOrderNo").build())
                                .put("sandbox", new UnmodifiableMapBuilder<String, Object>(2).put("kind", "Variable").put("variableName", "sandbox").build())
                                .put("snailOrderNo", new UnmodifiableMapBuilder<String, Object>(2).put("kind", "Variable").put("variableName", "snailOrderNo").build())
                                .build())
                        .build(), true, Collections.emptyList())
        };

        final Consume consume;

        public Data(Consume consume) {
            this.consume = consume;
        }

        public Consume consume() {
            return this.consume;
        }

        @Override
        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(ResponseWriter writer) {
                    // A null consume is written as a JSON null rather than being skipped.
                    writer.writeObject($responseFields[0], consume != null ? consume.marshaller() : null);
                }
            };
        }

        public static final class Mapper implements ResponseFieldMapper<ConsumeOneStoreQuery.Data> {
            /**
             * Created once per Mapper and reused on every map() call.
             */
            final ConsumeOneStoreQuery.Consume.Mapper consumeFieldMapper = new ConsumeOneStoreQuery.Consume.Mapper();

            @Override
            public ConsumeOneStoreQuery.Data map(ResponseReader reader) {
                // A null or missing field gives a Data holding null.
                final ConsumeOneStoreQuery.Consume consume = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<ConsumeOneStoreQuery.Consume>() {
                    @Override
                    public ConsumeOneStoreQuery.Consume read(ResponseReader reader) {
                        return consumeFieldMapper.map(reader);
                    }
                });
                return new ConsumeOneStoreQuery.Data(consume);
            }
        }
    }

    /**
     * The object returned by consume. Only __typename is guaranteed. code, message and success may
     * each be null.
     */
    public static class Consume {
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
         * Boxed, so a null success stays distinct from false.
         */
        final Boolean success;

        public Consume(String __typename, String code, String message, Boolean success) {
            // Throws when the reply lacks __typename, since that field is declared non-null.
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
                    // Written in $responseFields order, so each value goes out under its own field
                    // name.
                    writer.writeString($responseFields[0], __typename);
                    writer.writeString($responseFields[1], code);
                    writer.writeString($responseFields[2], message);
                    writer.writeBoolean($responseFields[3], success);
                }
            };
        }

        public static final class Mapper implements ResponseFieldMapper<ConsumeOneStoreQuery.Consume> {
            @Override
            public ConsumeOneStoreQuery.Consume map(ResponseReader reader) {
                // A missing __typename is not caught here. It fails in the Consume constructor
                // below.
                String __typename = reader.readString($responseFields[0]);
                String code = reader.readString($responseFields[1]);
                String message = reader.readString($responseFields[2]);
                Boolean success = reader.readBoolean($responseFields[3]);
                return new ConsumeOneStoreQuery.Consume(__typename, code, message, success);
            }
        }
    }
}
