/*
 * Keeps the running application in a static field set in onCreate, so any class can reach the
 * shared helpers through getMyApp, which returns null before onCreate. The helpers hide the soft
 * keyboard, show a short error toast, log analytics events, build ad requests and give a session
 * id.
 */
package ie.garnelor.getSold;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;

import java.util.UUID;

/**
 * The application: services shared by every screen.
 */
public class MyApp extends Application {

	private static MyApp myApp;
	/**
	 * Made once, when the application object is built, so the id stays the same for the whole
	 * process.
	 */
	private final String sessionId = UUID.randomUUID().toString();

	@Override
	public void onCreate() {
		super.onCreate();
		myApp = this;
	}

	public static MyApp getMyApp() {
		return myApp;
	}

	public void hideKeyboard(Activity activity) {
		View focused = activity.getCurrentFocus();
		// With no focused view there is no window token to pass, so nothing is hidden.
		if (focused != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
		}
	}

	public void giveError(int stringId) {
		Toast.makeText(this, stringId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * No analytics service is named, so each event is recorded in the log.
	 */
	public void analyticsSendEvent(String category, String action, String label) {
		// Each event is one info line under the tag "analytics", with category, action and label
		// joined by " | ".
		Log.i("analytics", category + " | " + action + " | " + label);
	}

	public AdRequest getAdRequest() {
		return new AdRequest();
	}

	public String getSessionId() {
		return sessionId;
	}
}
