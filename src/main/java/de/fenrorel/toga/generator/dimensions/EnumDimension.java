/*
 * Builds an enum dimension's values from its enum array, optionally with a null entry, repeated or
 * trimmed to exampleCount and optionally shuffled.
 */
package de.fenrorel.toga.generator.dimensions;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EnumDimension extends Dimension {
    public EnumDimension(String name, JsonNode node) {
        super(name);
        generateValues(node);
    }

    private void generateValues(JsonNode node) {
        JsonNode enumNode = node.get("enum");
        List<String> enumValues = new ArrayList<>();

        enumNode.elements().forEachRemaining(element -> enumValues.add(element.asText()));

        // The null goes in before the enum values, so it is kept in addition to exampleCount and
        // is shuffled along with them.
        JsonNode includeNull = node.path("includeNull");
        if (! includeNull.isMissingNode() && includeNull.asBoolean()) {
            values.add(null);
        }

        // Values cycle by index modulo the enum size: enum [a, b, c] with exampleCount 5 gives a,
        // b, c, a, b, and without exampleCount each value appears once.
        JsonNode countNode = node.get("exampleCount");
        int exampleCount = enumValues.size();
        if (countNode != null) {
            exampleCount = countNode.asInt();
        }
        for (int i = 0; i < exampleCount; i++) {
            values.add(enumValues.get(i % enumValues.size()));
        }

        JsonNode randomizeNode = node.path("randomize");
        if (! randomizeNode.isMissingNode() && randomizeNode.asBoolean()) {
            Collections.shuffle(values);
        }
    }
}
