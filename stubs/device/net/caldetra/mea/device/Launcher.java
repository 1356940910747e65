// The start of the app on the device/host stand-in: runs the app under Robolectric and carries out
// the steps file named by -Dsteps (see Device for the steps), printing the screen after each step.
// Its name matches none of surefire's default test patterns, so only -Dtest=Launcher runs it.
package net.caldetra.mea.device;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	public void run() throws Exception {
		String steps = System.getProperty("steps");
		if (steps == null) {
			throw new IllegalArgumentException("name the steps file with -Dsteps=<file>");
		}
		Device device = new Device().start();
		int number = 0;
		for (String line : Files.readAllLines(Paths.get(steps), StandardCharsets.UTF_8)) {
			number++;
			try {
				device.run(line);
			} catch (Exception | AssertionError e) {
				System.out.println("=== step " + number + " failed: " + line + "\n" + device.screen());
				throw e;
			}
		}
	}
}
