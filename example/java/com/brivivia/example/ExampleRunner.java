package com.brivivia.example;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the example host under Robolectric with the resource package of one plugin mode:
 * "default" (no cd_sdk.plug: DefaultSdkPlugin) or "channel" (cd_sdk.plug names BTGoSdkPlugin),
 * from the system property example.mode.
 */
public class ExampleRunner extends RobolectricTestRunner {
    private final String mMode;

    public ExampleRunner(Class<?> testClass) throws InitializationError {
        this(testClass, System.getProperty("example.mode", "default"));
    }

    protected ExampleRunner(Class<?> testClass, String mode) throws InitializationError {
        super(testClass);
        mMode = mode;
    }

    @Override
    protected Properties getBuildSystemApiProperties() {
        Properties properties = new Properties();
        try (InputStream in = ExampleRunner.class.getResourceAsStream(
                "/com/android/tools/test_config_" + mMode + ".properties")) {
            properties.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return properties;
    }
}
