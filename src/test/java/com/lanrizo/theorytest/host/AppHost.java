package com.lanrizo.theorytest.host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * "Starts the app" on the command line with Robolectric as its host: launches an activity
 * (default: the manifest's launcher activity), lets it settle, and saves the window as a PNG.
 *
 *   java -Drobolectric.usePreinstrumentedJars=false -cp <test class path> \
 *        com.lanrizo.theorytest.host.AppHost [activity-class|-] [out.png] [qualifiers]
 *
 * Robolectric only runs inside its JUnit runner, so this drives {@link LaunchScreen} with JUnitCore.
 */
public final class AppHost {
  public static void main(String[] args) {
    if (args.length > 0 && !args[0].equals("-")) System.setProperty("app.activity", args[0]);
    System.setProperty("app.out", args.length > 1 ? args[1] : "target/screen.png");
    if (args.length > 2) System.setProperty("app.qualifiers", args[2]);
    Result r = JUnitCore.runClasses(LaunchScreen.class);
    for (Failure f : r.getFailures()) {
      System.err.println(f.getTestHeader());
      System.err.println(f.getTrace());
    }
    System.exit(r.wasSuccessful() ? 0 : 1);
  }
}
