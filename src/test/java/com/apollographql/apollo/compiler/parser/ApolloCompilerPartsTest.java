package com.apollographql.apollo.compiler.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.apollographql.apollo.compiler.MoshiKt;
import com.apollographql.apollo.compiler.parser.antlr.GraphQLBaseListener;
import com.apollographql.apollo.compiler.parser.antlr.GraphQLLexer;
import com.apollographql.apollo.compiler.parser.antlr.GraphQLParser;
import com.apollographql.apollo.compiler.parser.introspection.IntrospectionSchema;
import com.apollographql.apollo.compiler.parser.introspection.IntrospectionSchemaJsonAdapter;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;

import org.antlr.v4.runtime.ANTLRInputStream;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.tree.ParseTreeWalker;
import org.junit.Test;

import java.io.IOException;

public class ApolloCompilerPartsTest {
	@Test
	public void walksAParsedQueryThroughTheBaseListener() {
		// [0] counts operation definitions, [1] fields; an array so the anonymous listener can
		// change them.
		final int[] entered = new int[2];
		GraphQLBaseListener counter = new GraphQLBaseListener() {
			@Override
			public void enterOperationDefinition(GraphQLParser.OperationDefinitionContext ctx) {
				entered[0]++;
			}

			@Override
			public void enterField(GraphQLParser.FieldContext ctx) {
				entered[1]++;
			}
		};
		GraphQLParser parser = new GraphQLParser(new CommonTokenStream(new GraphQLLexer(
				new ANTLRInputStream("query Passport($id: ID!) { user(id: $id) { name mobile } }"))));

		new ParseTreeWalker().walk(counter, parser.document());

		assertEquals(1, entered[0]);
		// Three fields: user, name and mobile; the variable definition is not a field.
		assertEquals(3, entered[1]);
	}

	@Test
	public void readsAndWritesTheIntrospectionSchema() throws IOException {
		JsonAdapter<IntrospectionSchema> adapter = new IntrospectionSchemaJsonAdapter(MoshiKt.getMOSHI());
		String json = "{\"queryType\":\"Query\",\"mutationType\":\"Mutation\",\"subscriptionType\":\"Subscription\","
				+ "\"types\":{\"ID\":{\"kind\":\"SCALAR\",\"name\":\"ID\",\"description\":null}}}";

		IntrospectionSchema schema = adapter.fromJson(json);

		assertEquals("Query", schema.getQueryType());
		assertTrue(schema.getTypes().containsKey("ID"));
		// Writing the schema and reading it back gives an equal schema.
		assertEquals(schema, adapter.fromJson(adapter.toJson(schema)));
		try {
			// queryType may not be null: an explicit null must fail with JsonDataException instead
			// of being read.
			adapter.fromJson("{\"queryType\":null,\"types\":{}}");
			fail("an explicit null queryType was read");
		} catch (JsonDataException expected) {
		}
	}
}
