package com.brivivia.supersdk;

import com.brivivia.example.ExampleRunner;

import org.junit.runners.model.InitializationError;

/** Runs a test with the example host's channel asset set (cd_sdk.plug names BTGoSdkPlugin). */
public class ChannelModeRunner extends ExampleRunner {
    public ChannelModeRunner(Class<?> testClass) throws InitializationError {
        super(testClass, "channel");
    }
}
