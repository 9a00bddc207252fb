/*
 * Models one GraphQL query that fetches a passport record and a mobile-binding switch in a single
 * request, with typed variables, request-body composition and response parsing through the Apollo
 * runtime. Callers build the query through Builder or the constructor, which freezes the four
 * inputs into a Variables object. composeRequestBody serialises the document and those variables.
 * The parse overloads hand the response to SimpleOperationResponseParser, which drives Data.Mapper
 * down through PassportQuery, Data1, BindMobileSwitch and Data2 to rebuild an immutable tree. Each
 * response class keeps one $responseFields array whose index order its marshaller and its Mapper
 * both rely on.
 */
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
 * Data type and wrapped result type are the same Data class, so wrapData() returns its argument
 * unchanged.
 */
public final class UserPassportInfoQuery implements Query<UserPassportInfoQuery.Data, UserPassportInfoQuery.Data, UserPassportInfoQuery.Variables> {
  /**
   * Fixed identifier returned by operationId(); it is passed to the request-body composer along
   * with the document, so it must stay paired with QUERY_DOCUMENT.
   */
  public static final String OPERATION_ID = "13fde253b9e67568519a0e5776025d502b9bb0859b2b282be74aa6f7ecb22a6d";

  /**
   * Minified once at class load. Only $uGameId is declared non-null (Int!), matching the primitive
   * int used for it below. issuerId and inputBis are literals in the document, not variables, so
   * callers cannot change them.
   */
  public static final String QUERY_DOCUMENT = QueryDocumentMinifier.minify(
    "query userPassportInfo($uId: String, $uPassport: String, $uGameId: Int!, $ip: String) {\n"
        + "  passportQuery(globalRequest: {passport: $uPassport, aid: $uId, issuerId: 1, productId: $uGameId, inputBis: oversea}) {\n"
        + "    __typename\n"
        + "    code\n"
        + "    message\n"
        + "    success\n"
        + "    data {\n"
        + "      __typename\n"
        + "      aid\n"
        + "      passport\n"
        + "      issuerId\n"
        + "      email\n"
        + "      emailAuth\n"
        + "      state\n"
        + "      create\n"
        + "      gender\n"
        + "      birth\n"
        + "      surname\n"
        + "      givenname\n"
        + "      mobile\n"
        + "      mobileAuth\n"
        + "      regionID\n"
        + "    }\n"
        + "  }\n"
        + "  bindMobileSwitch(bindMobileSwitchRequest: {clientIp: $ip}) {\n"
        + "    __typename\n"
        + "    code\n"
        + "    message\n"
        + "    success\n"
        + "    data {\n"
        + "      __typename\n"
        + "      open\n"
        + "    }\n"
        + "  }\n"
        + "}"
  );

  /**
   * The name returned here must equal the operation name written in QUERY_DOCUMENT,
   * "userPassportInfo".
   */
  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "userPassportInfo";
    }
  };

  /**
   * Set once in the constructor and never replaced, so variables() returns the same object for the
   * life of the query.
   */
  private final UserPassportInfoQuery.Variables variables;

  /**
   * Each Input wrapper must be non-null, though an absent Input is allowed. uGameId is a primitive
   * and so can never be null, which the Int! declaration needs.
   */
  public UserPassportInfoQuery(Input<String> uId, Input<String> uPassport,
      int uGameId, Input<String> ip) {
    Utils.checkNotNull(uId, "uId == null");
    Utils.checkNotNull(uPassport, "uPassport == null");
    Utils.checkNotNull(ip, "ip == null");
    // Variables copies the defined inputs into its value map right here, so the map is complete
    // before the query is ever used.
    variables = new UserPassportInfoQuery.Variables(uId, uPassport, uGameId, ip);
  }

  @Override
  public String operationId() {
    return OPERATION_ID;
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override
  public UserPassportInfoQuery.Data wrapData(UserPassportInfoQuery.Data data) {
    return data;
  }

  @Override
  public UserPassportInfoQuery.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<UserPassportInfoQuery.Data> responseFieldMapper() {
    // A new mapper on each call; it builds its nested mappers as fields and reuses them across the
    // whole response tree.
    return new UserPassportInfoQuery.Data.Mapper();
  }

  /**
   * Builder fields start absent (and uGameId at 0), so only the setters that are called change
   * what is sent.
   */
  public static Builder builder() {
    return new Builder();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  @Override
  public Response<UserPassportInfoQuery.Data> parse(BufferedSource source, ScalarTypeAdapters adapters)
      throws IOException {
    // Every other parse overload ends here. This query supplies the field mapper and wrapData that
    // the parser uses to turn the JSON into Data.
    return SimpleOperationResponseParser.parse(source, this, adapters);
  }

  @Override
  public Response<UserPassportInfoQuery.Data> parse(ByteString byteString, ScalarTypeAdapters adapters)
      throws IOException {
    // Copies the bytes into an okio Buffer so that the BufferedSource overload can read them.
    return parse(new Buffer().write(byteString), adapters);
  }

  @Override
  public Response<UserPassportInfoQuery.Data> parse(BufferedSource source) throws IOException {
    // Uses the default adapters. Every field in this query is a built-in String, Int or Boolean,
    // so no custom scalar adapter is needed.
    return parse(source, ScalarTypeAdapters.DEFAULT);
  }

  @Override
  public Response<UserPassportInfoQuery.Data> parse(ByteString byteString) throws IOException {
    return parse(byteString, ScalarTypeAdapters.DEFAULT);
  }

  @Override
  public ByteString composeRequestBody(ScalarTypeAdapters adapters) {
    // The arguments false, true mean no automatic persisted query and the full document text
    // included in the body.
    return OperationRequestBodyComposer.compose(this, false, true, adapters);
  }

  @Override
  public ByteString composeRequestBody() {
    // Same flags as the overload above, with default scalar adapters.
    return OperationRequestBodyComposer.compose(this, false, true, ScalarTypeAdapters.DEFAULT);
  }

  @Override
  public ByteString composeRequestBody(boolean autoPersistQueries, boolean withQueryDocument,
      ScalarTypeAdapters adapters) {
    // The only overload that lets the caller choose both the persisted-query flag and whether the
    // document text is included; the two shorter ones fix these to false and true.
    return OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, adapters);
  }

  /**
   * Mutable and chainable; each setter returns this, and build() may be called more than once.
   */
  public static final class Builder {
    private Input<String> uId = Input.absent();

    private Input<String> uPassport = Input.absent();

    /**
     * Defaults to 0 when uGameId(int) is never called. That 0 is still sent, because Variables
     * always includes uGameId.
     */
    private int uGameId;

    private Input<String> ip = Input.absent();

    Builder() {
    }

    /**
     * The plain String setters wrap the value themselves. The matching *Input setters below
     * instead accept a ready Input and reject a null wrapper.
     */
    public UserPassportInfoQuery.Builder uId(String uId) {
      this.uId = Input.fromNullable(uId);
      return this;
    }

    public UserPassportInfoQuery.Builder uPassport(String uPassport) {
      this.uPassport = Input.fromNullable(uPassport);
      return this;
    }

    public UserPassportInfoQuery.Builder uGameId(int uGameId) {
      this.uGameId = uGameId;
      return this;
    }

    public UserPassportInfoQuery.Builder ip(String ip) {
      this.ip = Input.fromNullable(ip);
      return this;
    }

    /**
     * Lets a caller pass an explicit Input, for example Input.absent() to undo an earlier uId(...)
     * call.
     */
    public UserPassportInfoQuery.Builder uIdInput(Input<String> uId) {
      this.uId = Utils.checkNotNull(uId, "uId == null");
      return this;
    }

    public UserPassportInfoQuery.Builder uPassportInput(Input<String> uPassport) {
      this.uPassport = Utils.checkNotNull(uPassport, "uPassport == null");
      return this;
    }

    public UserPassportInfoQuery.Builder ipInput(Input<String> ip) {
      this.ip = Utils.checkNotNull(ip, "ip == null");
      return this;
    }

    /**
     * Takes a snapshot of the current builder values. Changing the builder later does not affect
     * queries already built.
     */
    public UserPassportInfoQuery build() {
      return new UserPassportInfoQuery(uId, uPassport, uGameId, ip);
    }
  }

  /**
   * Holds the frozen inputs and exposes them in two forms: a name-to-value map, and a marshaller
   * that writes them out. Both must list the same variables.
   */
  public static final class Variables extends Operation.Variables {
    /**
     * A LinkedHashMap keeps insertion order (uId, uPassport, uGameId, ip), so the variables always
     * come out in a stable order. It is transient, so it is left out of Java serialisation.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    private final Input<String> uId;

    private final Input<String> uPassport;

    private final int uGameId;

    private final Input<String> ip;

    Variables(Input<String> uId, Input<String> uPassport, int uGameId,
        Input<String> ip) {
      this.uId = uId;
      this.uPassport = uPassport;
      this.uGameId = uGameId;
      this.ip = ip;
      // Only defined inputs are added. An absent uId has no key at all, so the variable is left
      // out rather than sent as a value.
      if (uId.defined) {
        this.valueMap.put("uId", uId.value);
      }
      if (uPassport.defined) {
        this.valueMap.put("uPassport", uPassport.value);
      }
      // Always added, boxed to Integer, because the document declares $uGameId as Int!.
      this.valueMap.put("uGameId", uGameId);
      if (ip.defined) {
        this.valueMap.put("ip", ip.value);
      }
    }

    public Input<String> uId() {
      return uId;
    }

    public Input<String> uPassport() {
      return uPassport;
    }

    public int uGameId() {
      return uGameId;
    }

    public Input<String> ip() {
      return ip;
    }

    @Override
    public Map<String, Object> valueMap() {
      // A read-only view of the live map. This is fine because the map is only filled in the
      // constructor and never changed afterwards.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      // Repeats the defined checks and key order of the constructor. Adding a variable means
      // changing both places, or valueMap() and the written body will disagree.
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          if (uId.defined) {
            writer.writeString("uId", uId.value);
          }
          if (uPassport.defined) {
            writer.writeString("uPassport", uPassport.value);
          }
          writer.writeInt("uGameId", uGameId);
          if (ip.defined) {
            writer.writeString("ip", ip.value);
          }
        }
      };
    }
  }

  /**
   * The passportQuery result: a status envelope (code, message, success) around an optional Data1
   * record.
   */
  public static class PassportQuery {
    /**
     * Indexes 0 to 4 are used by position in the marshaller and in Mapper.map, so reordering this
     * array changes which value goes with which field. The false on __typename marks it as the one
     * non-optional field.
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

    final Boolean success;

    final Data1 data;

    /**
     * Cached toString result. The volatile fields let a value computed by one thread be seen by
     * others.
     */
    private transient volatile String $toString;

    private transient volatile int $hashCode;

    /**
     * Set only after $hashCode is written, so a reader that sees true also sees the stored hash.
     */
    private transient volatile boolean $hashCodeMemoized;

    public PassportQuery(String __typename, String code,
        String message, Boolean success, Data1 data) {
      // Only __typename is required. A response without it fails here with a NullPointerException,
      // while the other fields may be null.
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

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], code);
          writer.writeString($responseFields[2], message);
          writer.writeBoolean($responseFields[3], success);
          // A null data is written as a null object instead of calling a marshaller on it.
          writer.writeObject($responseFields[4], data != null ? data.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      // Built lazily on first call. Because every field is final, the cached string never goes
      // stale. Two threads may both build it on first use, which just produces the same string
      // twice.
      if ($toString == null) {
        $toString = "PassportQuery{"
          + "__typename=" + __typename + ", "
          + "code=" + code + ", "
          + "message=" + message + ", "
          + "success=" + success + ", "
          + "data=" + data
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof PassportQuery) {
        PassportQuery that = (PassportQuery) o;
        // __typename can be compared directly because the constructor ensures it is non-null.
        // Every nullable field uses a null-safe comparison.
        return this.__typename.equals(that.__typename)
         && ((this.code == null) ? (that.code == null) : this.code.equals(that.code))
         && ((this.message == null) ? (that.message == null) : this.message.equals(that.message))
         && ((this.success == null) ? (that.success == null) : this.success.equals(that.success))
         && ((this.data == null) ? (that.data == null) : this.data.equals(that.data));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Starts with h = 1, then for each field multiplies by 1000003 and XORs in that field's hash
      // (0 for null), with int overflow wrapping. The field order affects the result. Equal
      // objects get equal hashes because equals compares the same fields.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= (code == null) ? 0 : code.hashCode();
        h *= 1000003;
        h ^= (message == null) ? 0 : message.hashCode();
        h *= 1000003;
        h ^= (success == null) ? 0 : success.hashCode();
        h *= 1000003;
        h ^= (data == null) ? 0 : data.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<PassportQuery> {
      /**
       * A single Data1 mapper kept as a field and reused every time map() is called.
       */
      final Data1.Mapper data1FieldMapper = new Data1.Mapper();

      @Override
      public PassportQuery map(ResponseReader reader) {
        // Reads follow the same index order as $responseFields. __typename must be present, or the
        // constructor call at the end throws.
        final String __typename = reader.readString($responseFields[0]);
        final String code = reader.readString($responseFields[1]);
        final String message = reader.readString($responseFields[2]);
        final Boolean success = reader.readBoolean($responseFields[3]);
        // Delegates to the nested mapper through an ObjectReader; data is declared optional, and
        // the constructor accepts null.
        final Data1 data = reader.readObject($responseFields[4], new ResponseReader.ObjectReader<Data1>() {
          @Override
          public Data1 read(ResponseReader reader) {
            return data1FieldMapper.map(reader);
          }
        });
        return new PassportQuery(__typename, code, message, success, data);
      }
    }
  }

  /**
   * Root of the response. It holds the two top-level selections, and each may be null.
   */
  public static class Data implements Operation.Data {
    /**
     * The argument maps mirror the document's arguments. Entries with kind Variable name a key
     * from Variables ("uPassport", "uId", "uGameId", "ip"), so renaming a variable means changing
     * both places. issuerId and inputBis are stored as fixed literal strings.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("passportQuery", "passportQuery", new UnmodifiableMapBuilder<String, Object>(1)
        .put("globalRequest", new UnmodifiableMapBuilder<String, Object>(5)
        .put("passport", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "uPassport")
        .build())
        .put("aid", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "uId")
        .build())
        .put("issuerId", "1")
        .put("productId", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "uGameId")
        .build())
        .put("inputBis", "oversea")
      .build())
      .build(), true, Collections.emptyList()),
      ResponseField.forObject("bindMobileSwitch", "bindMobileSwitch", new UnmodifiableMapBuilder<String, Object>(1)
        .put("bindMobileSwitchRequest", new UnmodifiableMapBuilder<String, Object>(1)
        .put("clientIp", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "ip")
        .build())
      .build())
      .build(), true, Collections.emptyList())
    };

    final PassportQuery passportQuery;

    final BindMobileSwitch bindMobileSwitch;

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    /**
     * Neither argument is checked, so a response with either selection missing still produces a
     * Data.
     */
    public Data(PassportQuery passportQuery, BindMobileSwitch bindMobileSwitch) {
      this.passportQuery = passportQuery;
      this.bindMobileSwitch = bindMobileSwitch;
    }

    public PassportQuery passportQuery() {
      return this.passportQuery;
    }

    public BindMobileSwitch bindMobileSwitch() {
      return this.bindMobileSwitch;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Each nested object is written only if present; null fields are written as null
          // objects.
          writer.writeObject($responseFields[0], passportQuery != null ? passportQuery.marshaller() : null);
          writer.writeObject($responseFields[1], bindMobileSwitch != null ? bindMobileSwitch.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "passportQuery=" + passportQuery + ", "
          + "bindMobileSwitch=" + bindMobileSwitch
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Data) {
        Data that = (Data) o;
        // Both fields are nullable, so each comparison treats two nulls as equal.
        return ((this.passportQuery == null) ? (that.passportQuery == null) : this.passportQuery.equals(that.passportQuery))
         && ((this.bindMobileSwitch == null) ? (that.bindMobileSwitch == null) : this.bindMobileSwitch.equals(that.bindMobileSwitch));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Worked example with both fields null: h = 1 × 1000003 = 1000003, XOR 0 gives 1000003,
        // and × 1000003 = 1000006000009, which wraps as an int to -721379959, so Data(null,
        // null).hashCode() is -721379959.
        int h = 1;
        h *= 1000003;
        h ^= (passportQuery == null) ? 0 : passportQuery.hashCode();
        h *= 1000003;
        h ^= (bindMobileSwitch == null) ? 0 : bindMobileSwitch.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<UserPassportInfoQuery.Data> {
      /**
       * Both nested mappers are created once per Data.Mapper, which responseFieldMapper() creates
       * per call, so each parse gets its own set.
       */
      final PassportQuery.Mapper passportQueryFieldMapper = new PassportQuery.Mapper();

      final BindMobileSwitch.Mapper bindMobileSwitchFieldMapper = new BindMobileSwitch.Mapper();

      @Override
      public UserPassportInfoQuery.Data map(ResponseReader reader) {
        // Reads passportQuery first, then bindMobileSwitch, in the same order as $responseFields.
        final PassportQuery passportQuery = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<PassportQuery>() {
          @Override
          public PassportQuery read(ResponseReader reader) {
            return passportQueryFieldMapper.map(reader);
          }
        });
        final BindMobileSwitch bindMobileSwitch = reader.readObject($responseFields[1], new ResponseReader.ObjectReader<BindMobileSwitch>() {
          @Override
          public BindMobileSwitch read(ResponseReader reader) {
            return bindMobileSwitchFieldMapper.map(reader);
          }
        });
        return new UserPassportInfoQuery.Data(passportQuery, bindMobileSwitch);
      }
    }
  }

  /**
   * The passport record inside passportQuery.data. issuerId and regionID are nullable Integers;
   * every other field is a nullable String except the required __typename.
   */
  public static class Data1 {
    /**
     * There are fifteen entries, and indexes 0 to 14 are used by position in the marshaller and
     * the Mapper. issuerId and regionID are read and written as Int, everything else as String.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()),
      ResponseField.forString("aid", "aid", null, true, Collections.emptyList()),
      ResponseField.forString("passport", "passport", null, true, Collections.emptyList()),
      ResponseField.forInt("issuerId", "issuerId", null, true, Collections.emptyList()),
      ResponseField.forString("email", "email", null, true, Collections.emptyList()),
      ResponseField.forString("emailAuth", "emailAuth", null, true, Collections.emptyList()),
      ResponseField.forString("state", "state", null, true, Collections.emptyList()),
      ResponseField.forString("create", "create", null, true, Collections.emptyList()),
      ResponseField.forString("gender", "gender", null, true, Collections.emptyList()),
      ResponseField.forString("birth", "birth", null, true, Collections.emptyList()),
      ResponseField.forString("surname", "surname", null, true, Collections.emptyList()),
      ResponseField.forString("givenname", "givenname", null, true, Collections.emptyList()),
      ResponseField.forString("mobile", "mobile", null, true, Collections.emptyList()),
      ResponseField.forString("mobileAuth", "mobileAuth", null, true, Collections.emptyList()),
      ResponseField.forInt("regionID", "regionID", null, true, Collections.emptyList())
    };

    final String __typename;

    final String aid;

    final String passport;

    final Integer issuerId;

    final String email;

    final String emailAuth;

    final String state;

    final String create;

    final String gender;

    final String birth;

    final String surname;

    final String givenname;

    final String mobile;

    final String mobileAuth;

    final Integer regionID;

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    public Data1(String __typename, String aid,
        String passport, Integer issuerId, String email,
        String emailAuth, String state, String create,
        String gender, String birth, String surname,
        String givenname, String mobile, String mobileAuth,
        Integer regionID) {
      // Only __typename is checked; the remaining fourteen values are stored as given, null
      // included.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.aid = aid;
      this.passport = passport;
      this.issuerId = issuerId;
      this.email = email;
      this.emailAuth = emailAuth;
      this.state = state;
      this.create = create;
      this.gender = gender;
      this.birth = birth;
      this.surname = surname;
      this.givenname = givenname;
      this.mobile = mobile;
      this.mobileAuth = mobileAuth;
      this.regionID = regionID;
    }

    public String __typename() {
      return this.__typename;
    }

    public String aid() {
      return this.aid;
    }

    public String passport() {
      return this.passport;
    }

    public Integer issuerId() {
      return this.issuerId;
    }

    public String email() {
      return this.email;
    }

    public String emailAuth() {
      return this.emailAuth;
    }

    public String state() {
      return this.state;
    }

    public String create() {
      return this.create;
    }

    public String gender() {
      return this.gender;
    }

    public String birth() {
      return this.birth;
    }

    public String surname() {
      return this.surname;
    }

    public String givenname() {
      return this.givenname;
    }

    public String mobile() {
      return this.mobile;
    }

    public String mobileAuth() {
      return this.mobileAuth;
    }

    public Integer regionID() {
      return this.regionID;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], aid);
          writer.writeString($responseFields[2], passport);
          // Writes the boxed Integer, which may be null, under the Int field descriptor. regionID
          // at index 14 works the same way.
          writer.writeInt($responseFields[3], issuerId);
          writer.writeString($responseFields[4], email);
          writer.writeString($responseFields[5], emailAuth);
          writer.writeString($responseFields[6], state);
          writer.writeString($responseFields[7], create);
          writer.writeString($responseFields[8], gender);
          writer.writeString($responseFields[9], birth);
          writer.writeString($responseFields[10], surname);
          writer.writeString($responseFields[11], givenname);
          writer.writeString($responseFields[12], mobile);
          writer.writeString($responseFields[13], mobileAuth);
          writer.writeInt($responseFields[14], regionID);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data1{"
          + "__typename=" + __typename + ", "
          + "aid=" + aid + ", "
          + "passport=" + passport + ", "
          + "issuerId=" + issuerId + ", "
          + "email=" + email + ", "
          + "emailAuth=" + emailAuth + ", "
          + "state=" + state + ", "
          + "create=" + create + ", "
          + "gender=" + gender + ", "
          + "birth=" + birth + ", "
          + "surname=" + surname + ", "
          + "givenname=" + givenname + ", "
          + "mobile=" + mobile + ", "
          + "mobileAuth=" + mobileAuth + ", "
          + "regionID=" + regionID
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Data1) {
        Data1 that = (Data1) o;
        // Compares all fifteen fields. Only __typename skips the null check, because the
        // constructor guarantees it.
        return this.__typename.equals(that.__typename)
         && ((this.aid == null) ? (that.aid == null) : this.aid.equals(that.aid))
         && ((this.passport == null) ? (that.passport == null) : this.passport.equals(that.passport))
         && ((this.issuerId == null) ? (that.issuerId == null) : this.issuerId.equals(that.issuerId))
         && ((this.email == null) ? (that.email == null) : this.email.equals(that.email))
         && ((this.emailAuth == null) ? (that.emailAuth == null) : this.emailAuth.equals(that.emailAuth))
         && ((this.state == null) ? (that.state == null) : this.state.equals(that.state))
         && ((this.create == null) ? (that.create == null) : this.create.equals(that.create))
         && ((this.gender == null) ? (that.gender == null) : this.gender.equals(that.gender))
         && ((this.birth == null) ? (that.birth == null) : this.birth.equals(that.birth))
         && ((this.surname == null) ? (that.surname == null) : this.surname.equals(that.surname))
         && ((this.givenname == null) ? (that.givenname == null) : this.givenname.equals(that.givenname))
         && ((this.mobile == null) ? (that.mobile == null) : this.mobile.equals(that.mobile))
         && ((this.mobileAuth == null) ? (that.mobileAuth == null) : this.mobileAuth.equals(that.mobileAuth))
         && ((this.regionID == null) ? (that.regionID == null) : this.regionID.equals(that.regionID));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Same multiply-by-1000003-and-XOR scheme as PassportQuery, applied over all fifteen fields
      // in declaration order.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= (aid == null) ? 0 : aid.hashCode();
        h *= 1000003;
        h ^= (passport == null) ? 0 : passport.hashCode();
        h *= 1000003;
        h ^= (issuerId == null) ? 0 : issuerId.hashCode();
        h *= 1000003;
        h ^= (email == null) ? 0 : email.hashCode();
        h *= 1000003;
        h ^= (emailAuth == null) ? 0 : emailAuth.hashCode();
        h *= 1000003;
        h ^= (state == null) ? 0 : state.hashCode();
        h *= 1000003;
        h ^= (create == null) ? 0 : create.hashCode();
        h *= 1000003;
        h ^= (gender == null) ? 0 : gender.hashCode();
        h *= 1000003;
        h ^= (birth == null) ? 0 : birth.hashCode();
        h *= 1000003;
        h ^= (surname == null) ? 0 : surname.hashCode();
        h *= 1000003;
        h ^= (givenname == null) ? 0 : givenname.hashCode();
        h *= 1000003;
        h ^= (mobile == null) ? 0 : mobile.hashCode();
        h *= 1000003;
        h ^= (mobileAuth == null) ? 0 : mobileAuth.hashCode();
        h *= 1000003;
        h ^= (regionID == null) ? 0 : regionID.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Stateless, because Data1 has no nested objects.
     */
    public static final class Mapper implements ResponseFieldMapper<Data1> {
      @Override
      public Data1 map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String aid = reader.readString($responseFields[1]);
        final String passport = reader.readString($responseFields[2]);
        final Integer issuerId = reader.readInt($responseFields[3]);
        final String email = reader.readString($responseFields[4]);
        final String emailAuth = reader.readString($responseFields[5]);
        final String state = reader.readString($responseFields[6]);
        final String create = reader.readString($responseFields[7]);
        final String gender = reader.readString($responseFields[8]);
        final String birth = reader.readString($responseFields[9]);
        final String surname = reader.readString($responseFields[10]);
        final String givenname = reader.readString($responseFields[11]);
        final String mobile = reader.readString($responseFields[12]);
        final String mobileAuth = reader.readString($responseFields[13]);
        final Integer regionID = reader.readInt($responseFields[14]);
        // The constructor is positional with many String arguments, so the argument order must
        // match the parameter list exactly. Swapping two Strings would still compile.
        return new Data1(__typename, aid, passport, issuerId, email, emailAuth, state, create, gender, birth, surname, givenname, mobile, mobileAuth, regionID);
      }
    }
  }

  /**
   * The bindMobileSwitch result. It has the same envelope shape as PassportQuery, but its data
   * holds a Data2 instead of a Data1.
   */
  public static class BindMobileSwitch {
    /**
     * Same layout as the PassportQuery descriptors. The two arrays are separate, so changing one
     * does not change the other.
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

    final Boolean success;

    final Data2 data;

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    public BindMobileSwitch(String __typename, String code,
        String message, Boolean success,
        Data2 data) {
      // Only __typename is required; code, message, success and data may all be null.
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

    public Data2 data() {
      return this.data;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], code);
          writer.writeString($responseFields[2], message);
          writer.writeBoolean($responseFields[3], success);
          // A null data is written as a null object without building a marshaller.
          writer.writeObject($responseFields[4], data != null ? data.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "BindMobileSwitch{"
          + "__typename=" + __typename + ", "
          + "code=" + code + ", "
          + "message=" + message + ", "
          + "success=" + success + ", "
          + "data=" + data
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof BindMobileSwitch) {
        BindMobileSwitch that = (BindMobileSwitch) o;
        // The null-safe comparison on data delegates to Data2.equals when data is present.
        return this.__typename.equals(that.__typename)
         && ((this.code == null) ? (that.code == null) : this.code.equals(that.code))
         && ((this.message == null) ? (that.message == null) : this.message.equals(that.message))
         && ((this.success == null) ? (that.success == null) : this.success.equals(that.success))
         && ((this.data == null) ? (that.data == null) : this.data.equals(that.data));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Same hashing scheme as the other response classes; the data hash comes from
      // Data2.hashCode, which is memoised in the same way.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= (code == null) ? 0 : code.hashCode();
        h *= 1000003;
        h ^= (message == null) ? 0 : message.hashCode();
        h *= 1000003;
        h ^= (success == null) ? 0 : success.hashCode();
        h *= 1000003;
        h ^= (data == null) ? 0 : data.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<BindMobileSwitch> {
      /**
       * The nested Data2 mapper is created once with this mapper and reused for each read.
       */
      final Data2.Mapper data2FieldMapper = new Data2.Mapper();

      @Override
      public BindMobileSwitch map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String code = reader.readString($responseFields[1]);
        final String message = reader.readString($responseFields[2]);
        final Boolean success = reader.readBoolean($responseFields[3]);
        // The data object is read through data2FieldMapper; the constructor below accepts a null
        // result.
        final Data2 data = reader.readObject($responseFields[4], new ResponseReader.ObjectReader<Data2>() {
          @Override
          public Data2 read(ResponseReader reader) {
            return data2FieldMapper.map(reader);
          }
        });
        return new BindMobileSwitch(__typename, code, message, success, data);
      }
    }
  }

  /**
   * The innermost object of bindMobileSwitch, holding only __typename and a nullable open flag.
   */
  public static class Data2 {
    /**
     * Index 0 is __typename and index 1 is open; the marshaller and Mapper below use these
     * positions.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()),
      ResponseField.forBoolean("open", "open", null, true, Collections.emptyList())
    };

    final String __typename;

    final Boolean open;

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    public Data2(String __typename, Boolean open) {
      // __typename is required, while open stays nullable, so three cases are possible: true,
      // false, or no value.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.open = open;
    }

    public String __typename() {
      return this.__typename;
    }

    public Boolean open() {
      return this.open;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          // Writes the Boolean, which may be null, so a missing open flag comes out as null rather
          // than false.
          writer.writeBoolean($responseFields[1], open);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data2{"
          + "__typename=" + __typename + ", "
          + "open=" + open
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Data2) {
        Data2 that = (Data2) o;
        // The open flag is compared null-safely, so a null flag only equals another null flag.
        return this.__typename.equals(that.__typename)
         && ((this.open == null) ? (that.open == null) : this.open.equals(that.open));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Two steps of the shared scheme. The hash of __typename is mixed in first, then that of
      // open, which counts as 0 when null.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= (open == null) ? 0 : open.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data2> {
      @Override
      public Data2 map(ResponseReader reader) {
        // Both reads follow the index order of $responseFields; a missing __typename makes the
        // constructor throw.
        final String __typename = reader.readString($responseFields[0]);
        final Boolean open = reader.readBoolean($responseFields[1]);
        return new Data2(__typename, open);
      }
    }
  }
}
