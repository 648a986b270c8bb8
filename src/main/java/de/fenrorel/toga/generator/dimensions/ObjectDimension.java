/*
 * Builds one child Dimension per schema property and forms the cartesian product of their values
 * as JSON objects. Nested object properties become further ObjectDimensions through
 * Dimension.from, so getValueDimensions recurses down the whole tree. combine walks the properties
 * in order, chaining one Prefix per chosen value, and turns the chain into an ObjectNode at the
 * last property. generateJson puts every combination into one array and re-serializes it
 * pretty-printed.
 */
package de.fenrorel.toga.generator.dimensions;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.util.DefaultPrettyPrinter;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class ObjectDimension extends Dimension {

    private final List<Dimension> attributes = new ArrayList<>();

    /**
     * An immutable linked list of key/value choices made so far; branches of the recursion share
     * their common parent links and add only one node each.
     */
    private static class Prefix {
        final JsonNode value;
        final Prefix parent;
        final String key;

        Prefix(Prefix parent, String key, JsonNode value) {
            this.parent = parent;
            this.value = value;
            this.key = key;
        }

        /**
         * Recurses to the root first, so keys are put in the order they were chosen, outer
         * properties before inner ones.
         */
        ObjectNode addTo(ObjectNode node) {
            if (parent != null) {
                parent.addTo(node);
            }
            node.put(key, value);
            return node;
        }
    }

    private static class PrettyPrinter extends DefaultPrettyPrinter {
        public static final PrettyPrinter instance = new PrettyPrinter();

        public PrettyPrinter() {
            // Puts array elements on new lines with two-space indentation.
            _arrayIndenter = DefaultPrettyPrinter.Lf2SpacesIndenter.instance;
        }
    }

    public ObjectDimension(String name, JsonNode node) {
        super(name);

        Iterator<Map.Entry<String, JsonNode>> iterator = node.fields();
        while (iterator.hasNext()) {
            Map.Entry<String, JsonNode> entry = iterator.next();
            attributes.add(Dimension.from(entry.getKey(), entry.getValue()));
        }
    }

    @Override
    public List<JsonNode> getValueDimensions() {
        // An object with no properties yields one empty object rather than none, so a parent
        // combining it still produces combinations.
        if (attributes.isEmpty()) {
            return Collections.singletonList(new ObjectMapper().createObjectNode());
        }

        // The key order of this collected map, not the order of properties in the schema, decides
        // the order in which combine visits the properties.
        Map<String, List<JsonNode>> dimensions = attributes.stream().collect(Collectors.toMap(Dimension::getFieldName, Dimension::getValueDimensions));

        return permute(dimensions).collect(Collectors.toList());
    }

    /**
     * Generates JSON data from the JSON which was previously loaded
     * @return JSON with all possible values
     */
    public String generateJson() {
        JsonFactory jsonFactory = new JsonFactory();
        StringWriter stringWriter = new StringWriter();
        ObjectMapper objectMapper = new ObjectMapper();

        try {
            JsonGenerator jsonGenerator = jsonFactory.createGenerator(stringWriter);

            ArrayNode arrayNode = objectMapper.createArrayNode();
            getValueDimensions().forEach(arrayNode::add);
            objectMapper.writeTree(jsonGenerator, arrayNode);
            // The compact output is parsed back into plain objects and written again through the
            // custom PrettyPrinter.
            return toPrettyString(stringWriter.toString());
        } catch (IOException e) {
            throw new RuntimeException("Error writing node json nodes.", e);
        }
    }

    private String toPrettyString(String json) throws IOException {
        ObjectMapper objectMapper = new ObjectMapper();
        return objectMapper.writer(PrettyPrinter.instance).writeValueAsString(objectMapper.readValue(json, Object.class));
    }

    /**
     * Each depth picks one value of one property: size {small, large} with state {pending, error,
     * success} yields 2 × 3 = 6 objects, with size chosen at depth 0 and state at depth 1.
     */
    private Stream<JsonNode> combine(Map<String, List<JsonNode>> input, List<String> keys, int depth, Prefix prefix) {
        String key = keys.get(depth);
        if (depth == input.size() -1) {
            // Each finished chain is written into its own new ObjectNode, so no two combinations
            // share a node.
            return input.get(key).stream().map(t -> new Prefix(prefix, key, t).addTo(new ObjectMapper().createObjectNode()));
        } else {
            return input.get(key).stream().flatMap(t -> combine(input, keys, depth + 1, new Prefix(prefix, key, t)));
        }
    }

    private Stream<JsonNode> permute(Map<String, List<JsonNode>> input) {
        // Guards combine, which would otherwise read keys.get(0) from an empty key list.
        if (input.isEmpty()) {
            return Stream.empty();
        }

        return combine(input, new ArrayList<>(input.keySet()), 0, null);
    }
}
