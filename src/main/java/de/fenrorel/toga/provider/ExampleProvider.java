package de.fenrorel.toga.provider;

import com.fasterxml.jackson.databind.JsonNode;
import com.github.fge.jackson.JsonLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Reads the examples held by the files of one directory. A file holding a JSON array, as the
 * generator writes, gives one example per element; any other JSON document is one example.
 */
public class ExampleProvider {
    private final File directory;

    public ExampleProvider(File directory) {
        this.directory = directory;
    }

    /**
     * @param pattern Pattern that the whole name of a file in the directory must match
     * @return JSON text of each example, file by file in name order
     */
    public List<String> getExamples(Pattern pattern) {
        File[] files = directory.listFiles();
        if (files == null) {
            throw new IllegalArgumentException("Could not list example directory ["
                    + directory.getAbsolutePath() + "].");
        }
        Arrays.sort(files);

        List<String> examples = new ArrayList<>();
        for (File file : files) {
            if (!file.isFile() || !pattern.matcher(file.getName()).matches()) {
                continue;
            }
            try {
                JsonNode node = JsonLoader.fromFile(file);
                if (node.isArray()) {
                    node.elements().forEachRemaining(element -> examples.add(element.toString()));
                } else {
                    examples.add(node.toString());
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return examples;
    }
}
