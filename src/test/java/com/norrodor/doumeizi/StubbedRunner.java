package com.norrodor.doumeizi;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;

import stubserver.Route;
import stubserver.StubServer;

/**
 * Runs a test under Robolectric with every address the app opens routed, from before the app
 * starts, to the stand-in server from stubs/ (a test may route to its own server instead).
 */
public class StubbedRunner extends RobolectricTestRunner {
	private static StubServer server;

	public StubbedRunner(Class<?> testClass) throws InitializationError, IOException {
		super(testClass);
		synchronized (StubbedRunner.class) {
			if (server == null) {
				server = new StubServer(new File(System.getProperty("stub.data", "stubs/data")));
				Route.to(server.base());
			}
		}
	}
}
