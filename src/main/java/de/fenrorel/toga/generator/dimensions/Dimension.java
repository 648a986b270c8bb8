package de.fenrorel.toga.generator.dimensions;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.TextNode;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * A given JSON schema is split into several dimensions. Each dimension either has a fixed set of values to choose from
 * or references other dimensions. This class represents one of these dimensions (or sub-dimensions).
 * A dimension has a name - which is currently the attribute name.
 * In order to generate a JSON document the cartesian product can be formed by walking along all dimensions and
 * enumerating all the values.
 * Table below gives an example of dimensions contained in a JSON schema:
 * root -> {size, child}
 * size -> {small, large}
 * child -> {id, state}
 * id -> {number, safe_string}
 * state -> {pending, error, success}
 *
 * Then the cartesian product on the leaf nodes would look like:
 * (small, number, pending)
 * (small, number, error)
 * (small, number, success)
 * (small, safe_string, pending)
 * (small, safe_string, error)
 * (small, safe_string, success)
 * (large, number, ...)
 * ...
 * (large, safe_string, ...)
 */
public abstract class Dimension {

    /**
     * Constant names are the schema's "type" strings upper-cased, because deriveType matches them
     * through valueOf.
     */
    private enum Type {
        OBJECT,
        STRING,
        ENUM
    }
    protected final String name;

    /**
     * Subclass constructors fill this in order. It may hold duplicates and null entries.
     */
    protected final List<String> values = new ArrayList<>();

    public Dimension(String name) {
        this.name = name;
    }

    /**
     * Factory method which generates dimensions depending on the type of the given node.
     * @param name Node name
     * @param node JSON node
     * @return Specific dimension depending on the type of the given node
     */
    public static Dimension from(String name, JsonNode node) {
        Type type = deriveType(node);
        switch (type) {
            case OBJECT:
                return new ObjectDimension(name, node.get("properties"));
            case STRING:
                return new StringDimension(name, node);
            case ENUM:
                return new EnumDimension(name, node);
            default:
                throw new IllegalArgumentException("JSON attribute with type [" + type + "] is not supported.");
        }
    }

    private static Type deriveType(JsonNode node) {
        // "type" is checked before "enum", so a node with both is built from its type.
        JsonNode typeNode = node.path("type");
        if (! typeNode.isMissingNode() && typeNode.isValueNode()) {
            // Upper-casing maps "string" to STRING. Any other type, such as "integer", makes
            // valueOf throw IllegalArgumentException.
            return Type.valueOf(typeNode.asText().toUpperCase());
        }

        JsonNode enumNode = node.path("enum");
        // Only without a usable "type" does an "enum" array make the node an ENUM.
        if (! enumNode.isMissingNode() && enumNode.isArray()) {
            return Type.ENUM;
        }

        throw new IllegalArgumentException("Could not derive type from node [" + node.toString() + "].");
    }

    /**
     * @return Name of this dimension
     */
    public String getFieldName() {
        return name;
    }

    /**
     * @return All possible values in this dimension
     */
    public List<JsonNode> getValueDimensions() {
        // Each value becomes a text node. TextNode.valueOf returns null for a null entry, so such
        // entries stay null in the list.
        return values.stream().map(TextNode::valueOf).collect(Collectors.toList());
    }
}
