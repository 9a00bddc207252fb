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
 * Resets a password through the changePassword field. The server's reply comes back as Data.
 */
public final class ForgetPwdByMobileResetMutation implements Mutation<ForgetPwdByMobileResetMutation.Data, ForgetPwdByMobileResetMutation.Data, ForgetPwdByMobileResetMutation.Variables> {
    /**
     * SHA-256 of the minified QUERY_DOCUMENT; it has to change whenever the document text does.
     */
    public static final String OPERATION_ID = "306ae187f032009874dbc4ade407463105b1ab6b8f0760f92409e3d025cb9da4";

    /**
     * The variable names differ from the argument names: $uId feeds aid, $newPwd feeds password,
     * $captcha feeds smsCode. Renaming a variable means changing it here, in Variables and in
     * Data.$responseFields. inputBis is fixed in the text, not taken from a variable.
     */
    public static final String QUERY_DOCUMENT = QueryDocumentMinifier.minify(
            "mutation forgetPwdByMobileReset($uId: String!, $newPwd: String!, $captcha: String!) {\n"
                    + "  changePassword(globalRequest: {inputBis: oversea, aid: $uId, password: $newPwd, smsCode: $captcha}) {\n"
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
            return "forgetPwdByMobileReset";
        }
    };

    private final ForgetPwdByMobileResetMutation.Variables variables;

    /**
     * Private, so every instance passes through Builder.build() and its null checks.
     */
    private ForgetPwdByMobileResetMutation(String uId, String newPwd, String captcha) {
        variables = new ForgetPwdByMobileResetMutation.Variables(uId, newPwd, captcha);
    }

    @Override
    public String queryDocument() {
        return QUERY_DOCUMENT;
    }

    @Override
    public ForgetPwdByMobileResetMutation.Variables variables() {
        return variables;
    }

    @Override
    public ResponseFieldMapper<ForgetPwdByMobileResetMutation.Data> responseFieldMapper() {
        return new ForgetPwdByMobileResetMutation.Data.Mapper();
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public OperationName name() {
        return OPERATION_NAME;
    }

    @Override
    public Response<ForgetPwdByMobileResetMutation.Data> parse(BufferedSource source, ScalarTypeAdapters scalarTypeAdapters) throws IOException {
        // Every parse overload ends here. The reply is mapped into Data through
        // responseFieldMapper().
        return SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters);
    }

    @Override
    public Response<ForgetPwdByMobileResetMutation.Data> parse(ByteString byteString, ScalarTypeAdapters scalarTypeAdapters) throws IOException {
        // Wraps the bytes in an okio Buffer so they go through the same source-based path.
        return parse(new Buffer().write(byteString), scalarTypeAdapters);
    }

    @Override
    public Response<ForgetPwdByMobileResetMutation.Data> parse(BufferedSource source) throws IOException {
        // The default adapters are enough because the document uses only String and Boolean
        // scalars.
        return parse(source, ScalarTypeAdapters.DEFAULT);
    }

    @Override
    public Response<ForgetPwdByMobileResetMutation.Data> parse(ByteString byteString) throws IOException {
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
        // Passes the caller's flags through unchanged, unlike the two overloads above.
        return OperationRequestBodyComposer.compose(this, autoPersistQuery, withQueryDocument, scalarTypeAdapters);
    }

    @Override
    public String operationId() {
        return OPERATION_ID;
    }

    @Override
    public ForgetPwdByMobileResetMutation.Data wrapData(ForgetPwdByMobileResetMutation.Data data) {
        // Data is both the raw and the wrapped type, so nothing is converted.
        return data;
    }

    /**
     * All three fields start null. None has a default, so each setter must be called before
     * build().
     */
    public static final class Builder {
        private String uId;

        private String newPwd;

        private String captcha;

        Builder() {
        }

        public Builder uId(String uId) {
            this.uId = uId;
            return this;
        }

        public Builder newPwd(String newPwd) {
            this.newPwd = newPwd;
            return this;
        }

        public Builder captcha(String captcha) {
            this.captcha = captcha;
            return this;
        }

        /**
         * Every variable is declared String! in the query, so an unset one fails here rather than
         * at the server.
         */
        public ForgetPwdByMobileResetMutation build() {
            Utils.checkNotNull(uId, "uId == null");
            Utils.checkNotNull(newPwd, "newPwd == null");
            Utils.checkNotNull(captcha, "captcha == null");
            return new ForgetPwdByMobileResetMutation(uId, newPwd, captcha);
        }
    }

    public static final class Variables extends Operation.Variables {
        private final String uId;

        private final String newPwd;

        private final String captcha;

        private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

        /**
         * All three values are always put into the map, because none is optional.
         */
        Variables(String uId, String newPwd, String captcha) {
            this.uId = uId;
            this.newPwd = newPwd;
            this.captcha = captcha;
            // The keys are the variable names from QUERY_DOCUMENT, not the server argument names
            // aid, password and smsCode.
            this.valueMap.put("uId", uId);
            this.valueMap.put("newPwd", newPwd);
            this.valueMap.put("captcha", captcha);
        }

        @Override
        public Map<String, Object> valueMap() {
            return Collections.unmodifiableMap(valueMap);
        }

        @Override
        public InputFieldMarshaller marshaller() {
            return new InputFieldMarshaller() {
                @Override
                public void marshal(InputFieldWriter writer) throws IOException {
                    // Same keys and order as valueMap. A mismatch would send different variables
                    // than valueMap() reports.
                    writer.writeString("uId", uId);
                    writer.writeString("newPwd", newPwd);
                    writer.writeString("captcha", captcha);
                }
            };
        }
    }

    /**
     * The root of the reply. It holds only changePassword, which may be null.
     */
    public static class Data implements Operation.Data {
        // The argument map mirrors the literal arguments in QUERY_DOCUMENT.
        static final ResponseField[] $responseFields = {
                ResponseField.forObject("changePassword", "changePassword", new UnmodifiableMapBuilder<String, Object>(1)
                        .put("globalRequest", new UnmodifiableMapBuilder<String, Object>(4)
                                .put("inputBis", "oversea")
                                .put("aid", new UnmodifiableMapBuilder<String, Object>(2).put("kind", "Variable").put("variableName", "uId").build())
                                .put("password", new UnmodifiableMapBuilder<String, Object>(2).put("kind", "Variable").put("variableName", "newPwd").build())
                                .put("smsCode", new UnmodifiableMapBuilder<String, Object>(2).put("kind", "Variable").put("variableName", "captcha").build())
                                .build())
                        .build(), true, Collections.emptyList())
        };

        final ChangePassword changePassword;

        public Data(ChangePassword changePassword) {
            this.changePassword = changePassword;
        }

        public ChangePassword changePassword() {
            return this.changePassword;
        }

        @Override
        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(ResponseWriter writer) {
                    // A null changePassword is written as a JSON null rather than being skipped.
                    writer.writeObject($responseFields[0], changePassword != null ? changePassword.marshaller() : null);
                }
            };
        }

        public static final class Mapper implements ResponseFieldMapper<ForgetPwdByMobileResetMutation.Data> {
            /**
             * Created once per Mapper and reused on every map() call.
             */
            final ForgetPwdByMobileResetMutation.ChangePassword.Mapper changePasswordFieldMapper = new ForgetPwdByMobileResetMutation.ChangePassword.Mapper();

            @Override
            public ForgetPwdByMobileResetMutation.Data map(ResponseReader reader) {
                // A null or missing field gives a Data holding null.
                final ForgetPwdByMobileResetMutation.ChangePassword changePassword = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<ForgetPwdByMobileResetMutation.ChangePassword>() {
                    @Override
                    public ForgetPwdByMobileResetMutation.ChangePassword read(ResponseReader reader) {
                        return changePasswordFieldMapper.map(reader);
                    }
                });
                return new ForgetPwdByMobileResetMutation.Data(changePassword);
            }
        }
    }

    /**
     * The object returned by changePassword. Only __typename is guaranteed. code, message and
     * success may each be null.
     */
    public static class ChangePassword {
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

        public ChangePassword(String __typename, String code, String message, Boolean success) {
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

        public static final class Mapper implements ResponseFieldMapper<ForgetPwdByMobileResetMutation.ChangePassword> {
            @Override
            public ForgetPwdByMobileResetMutation.ChangePassword map(ResponseReader reader) {
                // A missing __typename is not caught here. It fails in the ChangePassword
                // constructor below.
                String __typename = reader.readString($responseFields[0]);
                String code = reader.readString($responseFields[1]);
                String message = reader.readString($responseFields[2]);
                Boolean success = reader.readBoolean($responseFields[3]);
                return new ForgetPwdByMobileResetMutation.ChangePassword(__typename, code, message, success);
            }
        }
    }
}
