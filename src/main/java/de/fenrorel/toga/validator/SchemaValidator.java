/*
 * Validates JSON text against a JSON Schema loaded from a file, using the json-schema-validator
 * default factory. loadSchema must be called before validate, and a further call replaces the
 * schema.
 */
package de.fenrorel.toga.validator;

import com.fasterxml.jackson.databind.JsonNode;
import com.github.fge.jackson.JsonLoader;
import com.github.fge.jsonschema.core.exceptions.ProcessingException;
import com.github.fge.jsonschema.core.report.ProcessingReport;
import com.github.fge.jsonschema.main.JsonSchema;
import com.github.fge.jsonschema.main.JsonSchemaFactory;

import java.io.File;
import java.io.IOException;

public class SchemaValidator {
    private JsonSchema schema;

    public void loadSchema(File schemaLocation) {
        try {
            JsonNode schemaNode = JsonLoader.fromFile(schemaLocation);
            schema = JsonSchemaFactory.byDefault().getJsonSchema(schemaNode);
        } catch (IOException | ProcessingException e) {
            throw new RuntimeException("Error loading schema", e);
        }
    }

    /**
     * Invalid data is reported through the returned report rather than thrown; only unparseable
     * input or processing errors become RuntimeException.
     */
    public ProcessingReport validate(String input) {
        if (schema == null) {
            throw new IllegalStateException("Tried to validate without schema.");
        }

        try {
            JsonNode dataNode = JsonLoader.fromString(input);
            return schema.validate(dataNode);
        } catch (IOException | ProcessingException e) {
            throw new RuntimeException("Exception while validating.", e);
        }
    }
}
