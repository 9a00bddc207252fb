/*
 * Gives a do-nothing body to each callback declared by GraphSDLListener, so a subclass can
 * override only the rule events it needs and inherit empty handlers for the rest. When an ANTLR
 * ParseTreeWalker walks a tree built by GraphSDLParser, it calls the matching enter method on
 * reaching a rule node, descends into that node's children, and then calls the matching exit
 * method. Events therefore arrive depth first and in source order. Token leaves go to
 * visitTerminal and error nodes to visitErrorNode instead of any enter/exit pair. The class holds
 * no fields, so any state a traversal needs has to live in the subclass.
 */
package com.apollographql.apollo.compiler.parser.antlr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ErrorNode;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * The annotation only silences unused warnings, which would otherwise flag every ctx and node
 * parameter, since no body here reads them. The class is concrete, so it can be instantiated and
 * walked as it is; that visits the whole tree and changes nothing.
 */
@SuppressWarnings("unused")
public class GraphSDLBaseListener implements GraphSDLListener {
   /**
    * Reached for the document node before any callback for its children, so a subclass can set up
    * per-walk state here while nothing below has been visited yet.
    */
   @Override public void enterDocument(GraphSDLParser.DocumentContext ctx) {
   }

   /**
    * Runs only after every descendant of the document node has been entered and exited, so any
    * state built by nested callbacks is complete at this point.
    */
   @Override public void exitDocument(GraphSDLParser.DocumentContext ctx) {
   }

   /**
    * The enter and exit calls of one rule pair receive the same context object, so a subclass can
    * use ctx as a key to carry state from enter to the matching exit.
    */
   @Override public void enterSchemaDefinition(GraphSDLParser.SchemaDefinitionContext ctx) {
   }

   @Override public void exitSchemaDefinition(GraphSDLParser.SchemaDefinitionContext ctx) {
   }

   /**
    * Overriding only one side of a pair is enough; the walker calls both, and the side left alone
    * simply falls back to the empty body here.
    */
   @Override public void enterOperationTypesDefinition(GraphSDLParser.OperationTypesDefinitionContext ctx) {
   }

   @Override public void exitOperationTypesDefinition(GraphSDLParser.OperationTypesDefinitionContext ctx) {
   }

   @Override public void enterOperationTypeDefinition(GraphSDLParser.OperationTypeDefinitionContext ctx) {
   }

   @Override public void exitOperationTypeDefinition(GraphSDLParser.OperationTypeDefinitionContext ctx) {
   }

   @Override public void enterTypeDefinition(GraphSDLParser.TypeDefinitionContext ctx) {
   }

   @Override public void exitTypeDefinition(GraphSDLParser.TypeDefinitionContext ctx) {
   }

   /**
    * The choice between enter and exit matters. At enter, none of this object type node's children
    * have been visited; at exit, they all have. A handler that needs data gathered by nested
    * callbacks belongs in the exit method.
    */
   @Override public void enterObjectTypeDefinition(GraphSDLParser.ObjectTypeDefinitionContext ctx) {
   }

   @Override public void exitObjectTypeDefinition(GraphSDLParser.ObjectTypeDefinitionContext ctx) {
   }

   /**
    * The walker dispatches by context class, so extension nodes fire this pair and never
    * enterObjectTypeDefinition. A subclass that wants extensions handled like plain definitions
    * has to override both pairs.
    */
   @Override public void enterObjectTypeExtensionDefinition(GraphSDLParser.ObjectTypeExtensionDefinitionContext ctx) {
   }

   @Override public void exitObjectTypeExtensionDefinition(GraphSDLParser.ObjectTypeExtensionDefinitionContext ctx) {
   }

   @Override public void enterImplementsInterfaces(GraphSDLParser.ImplementsInterfacesContext ctx) {
   }

   @Override public void exitImplementsInterfaces(GraphSDLParser.ImplementsInterfacesContext ctx) {
   }

   @Override public void enterImplementsInterface(GraphSDLParser.ImplementsInterfaceContext ctx) {
   }

   @Override public void exitImplementsInterface(GraphSDLParser.ImplementsInterfaceContext ctx) {
   }

   @Override public void enterFieldsDefinition(GraphSDLParser.FieldsDefinitionContext ctx) {
   }

   @Override public void exitFieldsDefinition(GraphSDLParser.FieldsDefinitionContext ctx) {
   }

   /**
    * Nothing here records which rule encloses a field. A subclass that needs the owning type has
    * to track it from the outer callbacks or follow ctx's parent links.
    */
   @Override public void enterFieldDefinition(GraphSDLParser.FieldDefinitionContext ctx) {
   }

   @Override public void exitFieldDefinition(GraphSDLParser.FieldDefinitionContext ctx) {
   }

   @Override public void enterArgumentsDefinition(GraphSDLParser.ArgumentsDefinitionContext ctx) {
   }

   @Override public void exitArgumentsDefinition(GraphSDLParser.ArgumentsDefinitionContext ctx) {
   }

   @Override public void enterInputValuesDefinition(GraphSDLParser.InputValuesDefinitionContext ctx) {
   }

   @Override public void exitInputValuesDefinition(GraphSDLParser.InputValuesDefinitionContext ctx) {
   }

   /**
    * Input value callbacks fire wherever the rule appears in the tree. Distinguishing contexts is
    * left to the subclass, through its own tracked state or ctx's parent.
    */
   @Override public void enterInputValueDefinition(GraphSDLParser.InputValueDefinitionContext ctx) {
   }

   @Override public void exitInputValueDefinition(GraphSDLParser.InputValueDefinitionContext ctx) {
   }

   @Override public void enterInterfaceTypeDefinition(GraphSDLParser.InterfaceTypeDefinitionContext ctx) {
   }

   @Override public void exitInterfaceTypeDefinition(GraphSDLParser.InterfaceTypeDefinitionContext ctx) {
   }

   @Override public void enterInterfaceTypeExtensionDefinition(GraphSDLParser.InterfaceTypeExtensionDefinitionContext ctx) {
   }

   @Override public void exitInterfaceTypeExtensionDefinition(GraphSDLParser.InterfaceTypeExtensionDefinitionContext ctx) {
   }

   @Override public void enterUnionTypeDefinition(GraphSDLParser.UnionTypeDefinitionContext ctx) {
   }

   @Override public void exitUnionTypeDefinition(GraphSDLParser.UnionTypeDefinitionContext ctx) {
   }

   @Override public void enterUnionTypeExtensionDefinition(GraphSDLParser.UnionTypeExtensionDefinitionContext ctx) {
   }

   @Override public void exitUnionTypeExtensionDefinition(GraphSDLParser.UnionTypeExtensionDefinitionContext ctx) {
   }

   /**
    * As with every pair here, the order between sibling nodes follows the order in the source
    * text. A subclass that builds a list from these callbacks keeps that order without sorting.
    */
   @Override public void enterUnionMemberTypes(GraphSDLParser.UnionMemberTypesContext ctx) {
   }

   @Override public void exitUnionMemberTypes(GraphSDLParser.UnionMemberTypesContext ctx) {
   }

   @Override public void enterUnionMemberType(GraphSDLParser.UnionMemberTypeContext ctx) {
   }

   @Override public void exitUnionMemberType(GraphSDLParser.UnionMemberTypeContext ctx) {
   }

   @Override public void enterScalarTypeDefinition(GraphSDLParser.ScalarTypeDefinitionContext ctx) {
   }

   @Override public void exitScalarTypeDefinition(GraphSDLParser.ScalarTypeDefinitionContext ctx) {
   }

   @Override public void enterScalarTypeExtensionDefinition(GraphSDLParser.ScalarTypeExtensionDefinitionContext ctx) {
   }

   @Override public void exitScalarTypeExtensionDefinition(GraphSDLParser.ScalarTypeExtensionDefinitionContext ctx) {
   }

   /**
    * Enum definitions and enum extensions arrive through separate pairs, for the same
    * dispatch-by-class reason as the object type callbacks.
    */
   @Override public void enterEnumTypeDefinition(GraphSDLParser.EnumTypeDefinitionContext ctx) {
   }

   @Override public void exitEnumTypeDefinition(GraphSDLParser.EnumTypeDefinitionContext ctx) {
   }

   @Override public void enterEnumTypeExtensionDefinition(GraphSDLParser.EnumTypeExtensionDefinitionContext ctx) {
   }

   @Override public void exitEnumTypeExtensionDefinition(GraphSDLParser.EnumTypeExtensionDefinitionContext ctx) {
   }

   @Override public void enterEnumValuesDefinition(GraphSDLParser.EnumValuesDefinitionContext ctx) {
   }

   @Override public void exitEnumValuesDefinition(GraphSDLParser.EnumValuesDefinitionContext ctx) {
   }

   @Override public void enterEnumValueDefinition(GraphSDLParser.EnumValueDefinitionContext ctx) {
   }

   @Override public void exitEnumValueDefinition(GraphSDLParser.EnumValueDefinitionContext ctx) {
   }

   @Override public void enterInputObjectDefinition(GraphSDLParser.InputObjectDefinitionContext ctx) {
   }

   @Override public void exitInputObjectDefinition(GraphSDLParser.InputObjectDefinitionContext ctx) {
   }

   @Override public void enterInputObjectTypeExtensionDefinition(GraphSDLParser.InputObjectTypeExtensionDefinitionContext ctx) {
   }

   @Override public void exitInputObjectTypeExtensionDefinition(GraphSDLParser.InputObjectTypeExtensionDefinitionContext ctx) {
   }

   /**
    * Directive definitions fire this pair, while directive uses fire the directive callbacks
    * further down, so the two kinds are never confused by a handler.
    */
   @Override public void enterDirectiveDefinition(GraphSDLParser.DirectiveDefinitionContext ctx) {
   }

   @Override public void exitDirectiveDefinition(GraphSDLParser.DirectiveDefinitionContext ctx) {
   }

   @Override public void enterDirectiveLocations(GraphSDLParser.DirectiveLocationsContext ctx) {
   }

   @Override public void exitDirectiveLocations(GraphSDLParser.DirectiveLocationsContext ctx) {
   }

   @Override public void enterDirectiveLocation(GraphSDLParser.DirectiveLocationContext ctx) {
   }

   @Override public void exitDirectiveLocation(GraphSDLParser.DirectiveLocationContext ctx) {
   }

   @Override public void enterTypeSystemExtension(GraphSDLParser.TypeSystemExtensionContext ctx) {
   }

   @Override public void exitTypeSystemExtension(GraphSDLParser.TypeSystemExtensionContext ctx) {
   }

   @Override public void enterSchemaExtension(GraphSDLParser.SchemaExtensionContext ctx) {
   }

   @Override public void exitSchemaExtension(GraphSDLParser.SchemaExtensionContext ctx) {
   }

   @Override public void enterTypeExtension(GraphSDLParser.TypeExtensionContext ctx) {
   }

   @Override public void exitTypeExtension(GraphSDLParser.TypeExtensionContext ctx) {
   }

   /**
    * Where these type rules nest inside one another, enter calls arrive outer first and exit calls
    * arrive inner first. A handler that rebuilds a wrapped type reference has to follow that
    * order.
    */
   @Override public void enterType(GraphSDLParser.TypeContext ctx) {
   }

   @Override public void exitType(GraphSDLParser.TypeContext ctx) {
   }

   @Override public void enterNonNullType(GraphSDLParser.NonNullTypeContext ctx) {
   }

   @Override public void exitNonNullType(GraphSDLParser.NonNullTypeContext ctx) {
   }

   @Override public void enterNamedType(GraphSDLParser.NamedTypeContext ctx) {
   }

   @Override public void exitNamedType(GraphSDLParser.NamedTypeContext ctx) {
   }

   @Override public void enterListType(GraphSDLParser.ListTypeContext ctx) {
   }

   @Override public void exitListType(GraphSDLParser.ListTypeContext ctx) {
   }

   @Override public void enterDirectives(GraphSDLParser.DirectivesContext ctx) {
   }

   @Override public void exitDirectives(GraphSDLParser.DirectivesContext ctx) {
   }

   /**
    * A directive's argument callbacks fire between enterDirective and exitDirective. Exit is
    * therefore the first point where a handler has seen all of them.
    */
   @Override public void enterDirective(GraphSDLParser.DirectiveContext ctx) {
   }

   @Override public void exitDirective(GraphSDLParser.DirectiveContext ctx) {
   }

   @Override public void enterDirectiveArguments(GraphSDLParser.DirectiveArgumentsContext ctx) {
   }

   @Override public void exitDirectiveArguments(GraphSDLParser.DirectiveArgumentsContext ctx) {
   }

   @Override public void enterDirectiveArgument(GraphSDLParser.DirectiveArgumentContext ctx) {
   }

   @Override public void exitDirectiveArgument(GraphSDLParser.DirectiveArgumentContext ctx) {
   }

   @Override public void enterOperationType(GraphSDLParser.OperationTypeContext ctx) {
   }

   @Override public void exitOperationType(GraphSDLParser.OperationTypeContext ctx) {
   }

   /**
    * Name callbacks fire for names anywhere in the tree. A subclass reading them needs the
    * enclosing callbacks to tell which construct a name belongs to.
    */
   @Override public void enterName(GraphSDLParser.NameContext ctx) {
   }

   @Override public void exitName(GraphSDLParser.NameContext ctx) {
   }

   @Override public void enterArgumentDefinition(GraphSDLParser.ArgumentDefinitionContext ctx) {
   }

   @Override public void exitArgumentDefinition(GraphSDLParser.ArgumentDefinitionContext ctx) {
   }

   @Override public void enterValue(GraphSDLParser.ValueContext ctx) {
   }

   @Override public void exitValue(GraphSDLParser.ValueContext ctx) {
   }

   @Override public void enterDefaultValue(GraphSDLParser.DefaultValueContext ctx) {
   }

   @Override public void exitDefaultValue(GraphSDLParser.DefaultValueContext ctx) {
   }

   /**
    * The value-kind callbacks receive the parsed text inside ctx. Nothing here converts it to a
    * number or string, so any conversion, including range or overflow handling, belongs to the
    * overriding subclass.
    */
   @Override public void enterIntValue(GraphSDLParser.IntValueContext ctx) {
   }

   @Override public void exitIntValue(GraphSDLParser.IntValueContext ctx) {
   }

   @Override public void enterStringValue(GraphSDLParser.StringValueContext ctx) {
   }

   @Override public void exitStringValue(GraphSDLParser.StringValueContext ctx) {
   }

   @Override public void enterFloatValue(GraphSDLParser.FloatValueContext ctx) {
   }

   @Override public void exitFloatValue(GraphSDLParser.FloatValueContext ctx) {
   }

   @Override public void enterBooleanValue(GraphSDLParser.BooleanValueContext ctx) {
   }

   @Override public void exitBooleanValue(GraphSDLParser.BooleanValueContext ctx) {
   }

   @Override public void enterEnumValue(GraphSDLParser.EnumValueContext ctx) {
   }

   @Override public void exitEnumValue(GraphSDLParser.EnumValueContext ctx) {
   }

   @Override public void enterListValue(GraphSDLParser.ListValueContext ctx) {
   }

   @Override public void exitListValue(GraphSDLParser.ListValueContext ctx) {
   }

   @Override public void enterObjectValue(GraphSDLParser.ObjectValueContext ctx) {
   }

   @Override public void exitObjectValue(GraphSDLParser.ObjectValueContext ctx) {
   }

   @Override public void enterObjectField(GraphSDLParser.ObjectFieldContext ctx) {
   }

   @Override public void exitObjectField(GraphSDLParser.ObjectFieldContext ctx) {
   }

   @Override public void enterNullValue(GraphSDLParser.NullValueContext ctx) {
   }

   @Override public void exitNullValue(GraphSDLParser.NullValueContext ctx) {
   }

   /**
    * Description callbacks are separate from the definition they sit in. A subclass that attaches
    * descriptions to definitions has to connect them itself, for example by holding the text until
    * the matching exit.
    */
   @Override public void enterDescription(GraphSDLParser.DescriptionContext ctx) {
   }

   @Override public void exitDescription(GraphSDLParser.DescriptionContext ctx) {
   }

   /**
    * ParseTreeWalker calls this for every rule node just before the rule-specific enter method. An
    * override here sees all rules in one place, for example for logging or counting depth.
    */
   @Override public void enterEveryRule(ParserRuleContext ctx) {
   }

   /**
    * The mirror of enterEveryRule: it runs just after the rule-specific exit method. A depth
    * counter raised in enterEveryRule would be lowered here.
    */
   @Override public void exitEveryRule(ParserRuleContext ctx) {
   }

   /**
    * Called once for each token leaf. Tokens have no children, so they get a single visit and no
    * separate exit.
    */
   @Override public void visitTerminal(TerminalNode node) {
   }

   /**
    * Called for error nodes the parser leaves in the tree when it recovers from a syntax error.
    * With the empty body, a walk over malformed input reports nothing from here, so a subclass
    * that must reject such input overrides this method or checks the parser's errors separately.
    */
   @Override public void visitErrorNode(ErrorNode node) {
   }
}
