/*
 * Writes a fixed JSON array holding one empty object to the given output file, replacing any
 * existing file, and turns I/O failures into unchecked exceptions.
 */
package de.fenrorel.toga.examplegenerator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;

public class Generator {
    public void load(File jsonOrYamlFile) {

    }

    public void generate(File outputFile) {
        if (outputFile == null) {
            throw new NullPointerException("Target File may not be null");
        }

        if (outputFile.exists()) {
            outputFile.delete();
        }
        // PrintWriter throws FileNotFoundException when the file cannot be created or opened;
        // try-with-resources closes it on every path.
        try (Writer printWriter = new PrintWriter(outputFile)) {
            // The file ends up holding three lines: "[", "  {}", "]".
            printWriter.write("[\n  {}\n]");
            printWriter.flush();
        } catch (FileNotFoundException e) {
            throw new IllegalArgumentException("File [" + outputFile.getAbsolutePath() + "] does not exist.");
        } catch (IOException e) {
            throw new RuntimeException("There has been a problem with the output file.", e);
        }
    }
}
