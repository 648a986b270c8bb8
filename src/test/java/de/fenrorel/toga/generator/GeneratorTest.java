/*
 * Tests Generator by writing small object schemas into a temporary folder, loading them, and
 * reading back the JSON array that generate writes. The tests cover how property values combine
 * into examples, which misuse and schemas are rejected, and how the target file and its parent
 * directories are handled.
 */
package de.fenrorel.toga.generator;

import com.fasterxml.jackson.databind.JsonNode;
import com.github.fge.jackson.JsonLoader;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class GeneratorTest {
    /**
     * Values expected for a string property that has no values, pattern or exampleCount, as text
     * shows in the first test.
     */
    private static final List<String> FIXED_STRINGS = Arrays.asList("", "short", "short with spaces",
            "This is a fairly long string with spaces and some punctuation.");

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Wraps the given property definitions in a root object schema; single quotes become double
     * quotes so the definitions can be written without escapes.
     */
    private Generator load(String properties) throws IOException {
        File schema = folder.newFile();
        Files.write(schema.toPath(), ("{\"title\": \"Root\", \"type\": \"object\", \"properties\": {"
                + properties.replace('\'', '"') + "}}").getBytes(StandardCharsets.UTF_8));
        Generator generator = new Generator();
        generator.load(schema);
        return generator;
    }

    @Test
    public void writesCartesianProductOfAllProperties() throws IOException {
        // level gives null plus three enum values that cycle (a, b, a), code gives v1 plus one
        // pattern value, text gives the fixed strings and child gives two objects.
        Generator generator = load("'level': {'enum': ['a', 'b'], 'includeNull': true, 'exampleCount': 3},"
                + "'code': {'type': 'string', 'pattern': '[0-9]{3}', 'values': ['v1'], 'exampleCount': 2},"
                + "'text': {'type': 'string'},"
                + "'child': {'type': 'object', 'properties': {'state': {'enum': ['on', 'off']}}}");
        File target = new File(folder.getRoot(), "out.json");
        generator.generate(target);

        JsonNode examples = JsonLoader.fromFile(target);
        // null, a, b, a (cycling) x v1 and one pattern value x four fixed strings x two child objects
        assertEquals(4 * 2 * 4 * 2, examples.size());
        Map<String, Integer> counts = new HashMap<>();
        Set<String> combinations = new HashSet<>();
        for (JsonNode example : examples) {
            assertEquals(4, example.size());
            String code = example.get("code").asText();
            assertTrue(code, code.equals("v1") || code.matches("[0-9]{3}"));
            // Records each example's value of each property, with code reduced to whether it came
            // from values or from the pattern, so the counts check how evenly values spread over
            // all 64 examples.
            for (String value : Arrays.asList("level=" + example.get("level"), "code=" + code.equals("v1"),
                    "text=" + example.get("text").asText(), "child=" + example.get("child"))) {
                counts.merge(value, 1, Integer::sum);
            }
            combinations.add(example.toString());
        }
        Map<String, Integer> expected = new HashMap<>();
        // Each of the four level slots occurs in 64 / 4 = 16 examples; a fills two slots, so it
        // gets 32.
        expected.put("level=null", 16);
        expected.put("level=\"a\"", 32);
        expected.put("level=\"b\"", 16);
        expected.put("code=true", 32);
        expected.put("code=false", 32);
        FIXED_STRINGS.forEach(text -> expected.put("text=" + text, 16));
        expected.put("child={\"state\":\"on\"}", 32);
        expected.put("child={\"state\":\"off\"}", 32);
        assertEquals(expected, counts);
        // the repeated enum value gives duplicates of the 3 x 2 x 4 x 2 distinct combinations
        assertEquals(48, combinations.size());
    }

    @Test
    public void rejectsBadUseAndBadSchemas() throws IOException {
        try {
            // Calling generate before load must fail with IllegalStateException.
            new Generator().generate(new File(folder.getRoot(), "none.json"));
            fail("generate before load");
        } catch (IllegalStateException expected) {
        }
        try {
            load("'s': {'type': 'string'}").generate(folder.getRoot());
            fail("directory as target");
        } catch (IllegalArgumentException expected) {
        }
        // minLength, maxLength and type integer must each make load fail.
        for (String property : Arrays.asList("'s': {'type': 'string', 'minLength': 2}",
                "'s': {'type': 'string', 'maxLength': 5}", "'n': {'type': 'integer'}")) {
            try {
                load(property);
                fail(property);
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    @Test
    public void replacesExistingFileAndCreatesParentDirectories() throws IOException {
        // With exampleCount 1 and a values entry, only x is used and the pattern value y never
        // appears.
        Generator generator = load("'s': {'type': 'string', 'values': ['x'], 'pattern': 'y', 'exampleCount': 1}");
        File existing = folder.newFile("existing.json");
        // The old content is longer than the new output, so any leftover bytes would spoil the
        // read-back.
        Files.write(existing.toPath(), "old content that is longer".getBytes(StandardCharsets.UTF_8));
        generator.generate(existing);
        assertEquals("[{\"s\":\"x\"}]", JsonLoader.fromFile(existing).toString());

        // Neither a nor b exists yet, so generate must create the missing parent directories.
        File nested = new File(folder.getRoot(), "a/b/out.json");
        generator.generate(nested);
        assertEquals("[{\"s\":\"x\"}]", JsonLoader.fromFile(nested).toString());
    }
}
