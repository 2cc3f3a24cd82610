package ie.garnelor.getSold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import ie.garnelor.getSold.db.DbHelper;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the listings server from stubs/ once per JVM, points the app at it through the proxy
 * setting, and starts the app as the launcher does.
 */
public class AppTestSupport {

	/** Each test has a new application: drops the database helper made for an earlier one. */
	public static void freshDatabase() {
		DbHelper.db = null;
	}

	public static void startServer() throws Exception {
		if (System.getProperty("http.proxyPort") != null) {
			return;
		}
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		final Process server = new ProcessBuilder(java, "stubs/ListingsServer.java", String.valueOf(port))
				.redirectErrorStream(true).redirectOutput(new File("target/listings-server.log")).start();
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		for (long end = System.currentTimeMillis() + 60000; ; Thread.sleep(100)) {
			try (Socket probe = new Socket("127.0.0.1", port)) {
				break;
			} catch (java.io.IOException notYet) {
				assertTrue("listings server did not start", System.currentTimeMillis() < end && server.isAlive());
			}
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	/** Launches the manifest's launcher activity and follows the intent it starts. */
	public static ActivityController<MainActivity> startApp() throws Exception {
		freshDatabase();
		startServer();
		android.content.Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		StartActivity start = (StartActivity) Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(android.app.Activity.class), launch).setup().get();
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(start.isFinishing());
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
		idle();
		return main;
	}

	/** The screen on top of the main frame. */
	public static android.support.v4.app.Fragment top(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
	}

	/** Clicks the view of the given id on the screen on top. */
	public static void click(MainActivity main, int id) {
		assertTrue(top(main).getView().findViewById(id).performClick());
		idle();
	}

	/** Waits until the list on the top screen shows rows, then returns it. */
	public static android.widget.ListView loadedList(final MainActivity main, final int id) throws Exception {
		waitFor(() -> ((android.widget.ListView) top(main).getView().findViewById(id)).getChildCount() > 0);
		return (android.widget.ListView) top(main).getView().findViewById(id);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds, for at most 20 seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 20000; ; Thread.sleep(20)) {
			idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
		}
	}
}
