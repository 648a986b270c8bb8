/*
 * JUnit method rule that runs each test method once per example string the provider returns for
 * the pattern, exposing the current one through getExampleJson. The three-argument constructor
 * first generates examples from a schema into the example directory, naming the output after the
 * specification file.
 */
package de.fenrorel.toga.provider;

import de.fenrorel.toga.generator.Generator;

import java.io.File;
import java.util.regex.Pattern;

import org.junit.rules.MethodRule;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.Statement;

public class ExampleProviderRule implements MethodRule {

    private final ExampleProvider exampleProvider;
    private Pattern pattern;

    /**
     * Updated before each run of the test body; null until the first example is evaluated.
     */
    private String current;

    public ExampleProviderRule(File dir, Pattern pattern) {
        this.pattern = pattern;
        this.exampleProvider = new ExampleProvider(dir);
    }

    public ExampleProviderRule(File specification, File exampleDirectory, Pattern pattern) {
        Generator generator = new Generator();
        generator.load(specification);
        generator.generate(new File(exampleDirectory, specification.getName()));

        this.pattern = pattern;
        this.exampleProvider = new ExampleProvider(exampleDirectory);
    }

    public String getExampleJson() {
        return current;
    }

    @Override
    public Statement apply(Statement base, FrameworkMethod method, Object target) {
        return new Statement() {
            @Override
            public void evaluate() throws Throwable {
                // When the provider returns no examples, the test body is never run. A failure in
                // one run propagates and skips the remaining examples.
                for (String input : exampleProvider.getExamples(pattern)) {
                    current = input;
                    base.evaluate();
                }
            }
        };
    }
}
