package de.fenrorel.toga.validator;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Tests SchemaValidator against a schema that requires an id made only of digits. The tests check
 * both valid and invalid documents, and check that validation fails when no schema was loaded or
 * when the input is not JSON.
 */
public class SchemaValidatorTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private SchemaValidator loaded() throws IOException {
        File schema = folder.newFile();
        Files.write(schema.toPath(), ("{\"type\": \"object\", \"required\": [\"id\"],"
                + " \"properties\": {\"id\": {\"type\": \"string\", \"pattern\": \"^[0-9]+$\"}}}")
                .getBytes(StandardCharsets.UTF_8));
        SchemaValidator validator = new SchemaValidator();
        validator.loadSchema(schema);
        return validator;
    }

    @Test
    public void reportsWhetherDocumentMatchesSchema() throws IOException {
        SchemaValidator validator = loaded();
        assertTrue(validator.validate("{\"id\": \"42\"}").isSuccess());
        // x42 breaks the pattern ^[0-9]+$, so validation reports no success instead of throwing.
        assertFalse(validator.validate("{\"id\": \"x42\"}").isSuccess());
    }

    @Test
    public void failsWithoutSchemaOrOnInputThatIsNoJson() throws IOException {
        try {
            new SchemaValidator().validate("{}");
            fail("validate before loadSchema");
        } catch (IllegalStateException expected) {
        }
        try {
            // Input that is not JSON throws; the test only requires some RuntimeException, not a
            // failed result.
            loaded().validate("{not json");
            fail("input that is no JSON");
        } catch (RuntimeException expected) {
        }
    }
}
