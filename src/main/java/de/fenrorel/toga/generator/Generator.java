/*
 * Reads a JSON Schema file into an ObjectDimension and writes the generated JSON array of example
 * objects to a target file. load must run before generate, because generate refuses to proceed
 * while the dimension is still null. A later load replaces the earlier dimension. Before writing,
 * generate validates the target, then deletes an existing file or creates missing parent
 * directories.
 */
package de.fenrorel.toga.generator;

import com.fasterxml.jackson.databind.JsonNode;
import com.github.fge.jackson.JsonLoader;

import de.fenrorel.toga.generator.dimensions.ObjectDimension;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;

public class Generator {
    /**
     * Set by load and null until then; generate checks for this.
     */
    private ObjectDimension dimension;

    /**
     * Loads the given JSON Schema and prepares it for generation.
     * @param file JSON Schema to load
     */
    public void load(File file) {
        try {
            JsonNode root = JsonLoader.fromFile(file);

            // The schema's top-level title names the root dimension, and its properties object
            // supplies the child dimensions.
            String name = root.get("title").asText();

            JsonNode properties = root.get("properties");

            dimension = new ObjectDimension(name, properties);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Generates the cartesian product of the previously loaded JSON and writes the result to the given file.
     * @param file File to write data to
     */
    public void generate(File file) {
        if (file == null) {
            throw new NullPointerException("Target File may not be null");
        }

        if (file.isDirectory()) {
            throw new IllegalArgumentException("Target file is a directory.");
        }

        if (dimension == null) {
            throw new IllegalStateException("No JSON schema has been loaded. Cannot generate output.");
        }

        // An existing target is deleted, while a new one gets its parent directories created;
        // failure of either step aborts with IllegalStateException before anything is written.
        if (file.exists()) {
            if (!file.delete()) {
                throw new IllegalStateException("Could not delete already existing output file ["
                        + file.getAbsolutePath() + "].");
            }
        } else {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                throw new IllegalStateException("Could not create target directory.");
            }
        }

        // The writer is closed by try-with-resources. A FileNotFoundException from opening the
        // file becomes IllegalArgumentException, and any other I/O error becomes RuntimeException.
        try (Writer output = new PrintWriter(file)) {
            output.write(dimension.generateJson());
            output.flush();
        } catch (FileNotFoundException e) {
            throw new IllegalArgumentException("File [" + file.getAbsolutePath() + "] could not be created.");
        } catch (IOException e) {
            throw new RuntimeException("There has been a problem with the output file.", e);
        }
    }
}
