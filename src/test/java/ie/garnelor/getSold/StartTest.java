package ie.garnelor.getSold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import ie.garnelor.getSold.home.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startShowsHomeWithMenuHidden() throws Exception {
		MainActivity main = AppTestSupport.startApp().get();
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("Home") instanceof HomeFragment);
		assertTrue(main.findViewById(R.id.adView).isShown());
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.menuFragment).isHidden());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.home_button).getVisibility());
	}

	@Test
	public void welcomeButtonsRecordAndSkipLoginOpensMain() {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		shadowOf(start).getNextStartedActivity();
		start.findViewById(R.id.emailSignUp).performClick();
		assertEquals(start.getString(R.string.not_implemented), ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		start.findViewById(R.id.loginButton).performClick();
		assertEquals(start.getString(R.string.not_implemented), ShadowToast.getTextOfLatestToast());
		assertEquals("Welcome Screen | Login | Email", lastEvent());

		start.findViewById(R.id.skipLogin).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		assertEquals("Welcome Screen | Anonymous Session | null", lastEvent());
	}

	private static String lastEvent() {
		java.util.List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("analytics");
		return events.get(events.size() - 1).msg;
	}
}
