/*
 * Fills a string dimension's values. Forced entries from a values array come first. With a
 * pattern, random matching strings are added until exampleCount (default 4) is reached; without
 * one, four fixed sample strings are appended. Length bounds are only accepted together with a
 * pattern.
 */
package de.fenrorel.toga.generator.dimensions;

import com.fasterxml.jackson.databind.JsonNode;
import com.mifmif.common.regex.Generex;

public class StringDimension extends Dimension {
    public StringDimension(String name, JsonNode node) {
        super(name);
        generateValues(node);
    }

    private void generateValues(JsonNode node) {
        JsonNode patternNode = node.get("pattern");
        JsonNode minLength = node.get("minLength");
        JsonNode maxLength = node.get("maxLength");

        if (patternNode == null && (minLength != null || maxLength != null)) {
            throw new IllegalArgumentException("Setting min/max length without pattern. This is most probably an " +
                    "error as the length constraint will not work. Either remove the constraint or add a pattern for the string.");
        }

        extractForcedValues(node);

        if (patternNode != null) {
            Generex generex = new Generex(patternNode.asText());
            int count = getExampleCount(node);
            // Forced values count toward the target: with two forced values and exampleCount 4,
            // only two random strings are generated, and none when the forced values already reach
            // the count.
            while (values.size() < count) {
                // Length-bounded generation needs both bounds; with only one of them present, the
                // unbounded random() is used.
                if (minLength != null && maxLength != null) {
                    values.add(generex.random(minLength.intValue(), maxLength.intValue()));
                } else {
                    values.add(generex.random());
                }
            }
        } else {
            // Without a pattern these samples follow any forced values, whatever exampleCount
            // says.
            values.add("");
            values.add("short");
            values.add("short with spaces");
            values.add("This is a fairly long string with spaces and some punctuation.");
        }
    }

    private void extractForcedValues(JsonNode node) {
        JsonNode valuesNode = node.get("values");
        if (valuesNode == null) {
            return;
        }
        valuesNode.elements().forEachRemaining(element -> values.add(element.asText()));
    }

    private int getExampleCount(JsonNode node) {
        JsonNode exampleCount = node.get("exampleCount");
        return exampleCount != null ? exampleCount.intValue() : 4;
    }
}
