/*
 * Tests ExampleProviderRule by running a nested test class through JUnitCore under a rule that
 * each test builds. Each run of the body records the example it received. The tests check the
 * examples read from matching files, the examples generated from a specification into a new
 * directory, and the errors ExampleProvider raises.
 */
package de.fenrorel.toga.provider;

import com.fasterxml.jackson.databind.JsonNode;
import com.github.fge.jackson.JsonLoader;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class ExampleProviderRuleTest {
    private static final Pattern JSON_FILES = Pattern.compile(".*\\.json");

    /**
     * JUnitCore creates Body itself, so the rule reaches it through this static field, which
     * Body's field initializer reads.
     */
    private static ExampleProviderRule ruleUnderTest;
    /**
     * Collects the example seen by each run of Body, in run order.
     */
    private static final List<String> seen = new ArrayList<>();

    /** A user's test class, run by JUnitCore under the rule that the test sets up. */
    public static class Body {
        @Rule
        public ExampleProviderRule rule = ruleUnderTest;

        @Test
        public void body() {
            seen.add(rule.getExampleJson());
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File write(File file, String content) throws IOException {
        Files.write(file.toPath(), content.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /**
     * Sets the rule before running Body and clears the results of earlier tests; any failure in
     * Body fails this test and shows the failures.
     */
    private List<String> runBody(ExampleProviderRule rule) {
        ruleUnderTest = rule;
        seen.clear();
        Result result = JUnitCore.runClasses(Body.class);
        assertTrue(result.getFailures().toString(), result.wasSuccessful());
        return seen;
    }

    @Test
    public void runsBodyOncePerExampleOfMatchedFiles() throws IOException {
        write(folder.newFile("examples.json"), "[{'n': 1}, {'n': 2}]");
        write(folder.newFile("ignored.txt"), "[{'n': 3}]");

        // ignored.txt does not match the pattern, so only the two array elements of examples.json
        // become runs, in array order.
        List<String> examples = runBody(new ExampleProviderRule(folder.getRoot(), JSON_FILES));

        assertEquals(Arrays.asList("{\"n\":1}", "{\"n\":2}"), examples);
    }

    @Test
    public void runsBodyOncePerExampleGeneratedFromSpecification() throws IOException {
        // spec.json sits outside the generated directory, so the provider never reads it as an
        // example.
        File specification = write(folder.newFile("spec.json"), "{'title': 'Spec', 'properties': {"
                + "'kind': {'enum': ['x', 'y']},"
                + "'code': {'type': 'string', 'values': ['a1', 'b2'], 'pattern': '[a-z][0-9]', 'exampleCount': 2}}}");
        File exampleDirectory = new File(folder.getRoot(), "generated");

        // kind gives two values and code gives two, so four examples result; with exampleCount 2
        // both code values come from values and none from the pattern.
        List<String> examples = runBody(new ExampleProviderRule(specification, exampleDirectory, JSON_FILES));

        assertEquals(4, examples.size());
        for (String example : examples) {
            JsonNode node = JsonLoader.fromString(example);
            assertEquals(2, node.size());
            assertTrue(node.get("kind").asText().matches("[xy]"));
            assertTrue(node.get("code").asText().matches("a1|b2"));
        }
    }

    @Test
    public void providerFailsOnMissingDirectoryOrUnreadableFile() throws IOException {
        try {
            // A directory that does not exist cannot be listed, which gives
            // IllegalArgumentException.
            new ExampleProvider(new File(folder.getRoot(), "missing")).getExamples(JSON_FILES);
            fail("missing directory");
        } catch (IllegalArgumentException expected) {
        }
        write(folder.newFile("broken.json"), "{not json");
        try {
            new ExampleProvider(folder.getRoot()).getExamples(JSON_FILES);
            fail("file that is no JSON");
        } catch (IllegalStateException expected) {
            assertTrue(expected.getCause() instanceof IOException);
        }
    }
}
