/*
 * Checks both ways a request can fail, no active network and a server that refuses connections,
 * and that each shows the connection_error dialog.
 */
package ie.garnelor.getSold;

import static ie.garnelor.getSold.AppTestSupport.click;
import static ie.garnelor.getSold.AppTestSupport.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import ie.garnelor.getSold.home.HomeFragment;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ConnectionErrorTest {

	private static void assertConnectionErrorShown(MainActivity main) throws Exception {
		// The dialog shows only after the request has failed, so the main looper is idled until it
		// appears.
		AppTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.connection_error), shadowOf(dialog).getMessage().toString());
		// Dismissed so the screen underneath can be clicked next.
		dialog.dismiss();
	}

	@Test
	public void noNetworkShowsTheErrorAndTheScreenStaysUsable() throws Exception {
		MainActivity main = AppTestSupport.startApp().get();
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, ConnectionProvider.hasNetworkConnection reports false.
		shadowOf(cm).setActiveNetworkInfo(null);
		click(main, R.id.show_everything_button);
		assertConnectionErrorShown(main);
		// The empty-results notice stays visible behind the error.
		assertEquals(View.VISIBLE, top(main).getView().findViewById(R.id.noResults).getVisibility());

		main.findViewById(R.id.home_button).performClick();
		assertTrue(top(main) instanceof HomeFragment);
	}

	@Test
	public void unreachableServerShowsTheError() throws Exception {
		MainActivity main = AppTestSupport.startApp().get();
		String port = System.getProperty("http.proxyPort");
		// Binding port 0 and then closing the socket leaves a local port with nothing listening,
		// so requests through the proxy setting are refused.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		try {
			click(main, R.id.brows_by_category_button);
			assertConnectionErrorShown(main);
		} finally {
			// Restored because startServer skips starting a server whenever http.proxyPort is set,
			// so later tests depend on this value.
			System.setProperty("http.proxyPort", port);
		}
	}
}
