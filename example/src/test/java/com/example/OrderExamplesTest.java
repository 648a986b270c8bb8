/*
 * Checks that every example generated from the order schema passes validation against that same
 * schema. The rule fills the example directory before each run, and the test body runs once for
 * each example, reading the current one with getExampleJson.
 */
package com.example;

import de.fenrorel.toga.provider.ExampleProviderRule;
import de.fenrorel.toga.validator.SchemaValidator;

import java.io.File;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class OrderExamplesTest {
    private static final File SCHEMA = new File("src/test/resources/order.json");

    // Generates target/examples/order.json from the schema, then runs each test once per example.
    @Rule
    public ExampleProviderRule examples = new ExampleProviderRule(
            SCHEMA, new File("target/examples"), Pattern.compile("order\\.json"));

    @Test
    public void everyExampleIsAValidOrder() {
        // A validator is built and loaded inside the body, so each example run loads the schema
        // again; the example text doubles as the failure message.
        SchemaValidator validator = new SchemaValidator();
        validator.loadSchema(SCHEMA);
        String order = examples.getExampleJson();
        assertTrue(order, validator.validate(order).isSuccess());
    }
}
