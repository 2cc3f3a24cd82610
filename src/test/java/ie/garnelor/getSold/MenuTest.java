package ie.garnelor.getSold;

import static ie.garnelor.getSold.AppTestSupport.click;
import static ie.garnelor.getSold.AppTestSupport.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import ie.garnelor.getSold.favorites.FavoritesFragment;
import ie.garnelor.getSold.home.HomeFragment;
import ie.garnelor.getSold.network.WebWindowFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	private static Fragment menu(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.menuFragment);
	}

	private static void toggleMenu(MainActivity main) {
		main.findViewById(R.id.menuButton).performClick();
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
	}

	@Test
	public void menuOpensAndClosesBySmokeScreenAndBack() throws Exception {
		ActivityController<MainActivity> app = AppTestSupport.startApp();
		MainActivity main = app.get();
		toggleMenu(main);
		assertFalse(menu(main).isHidden());
		assertEquals(View.VISIBLE, main.findViewById(R.id.smoke_screen).getVisibility());

		main.findViewById(R.id.smoke_screen).performClick();
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		assertTrue(menu(main).isHidden());
		assertEquals(View.GONE, main.findViewById(R.id.smoke_screen).getVisibility());

		toggleMenu(main);
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AppTestSupport.idle();
		assertTrue(menu(main).isHidden());
		assertFalse(main.isFinishing());

		// After a rotation the menu still opens and closes.
		main = app.recreate().get();
		toggleMenu(main);
		assertFalse(menu(main).isHidden());
		toggleMenu(main);
		assertTrue(menu(main).isHidden());

		// A second start of the app opens its own menu.
		main = AppTestSupport.startApp().get();
		toggleMenu(main);
		assertFalse(menu(main).isHidden());
	}

	@Test
	public void menuHomeClearsAndFavouritesOpens() throws Exception {
		MainActivity main = AppTestSupport.startApp().get();
		click(main, R.id.show_everything_button);
		toggleMenu(main);
		ListView items = (ListView) main.findViewById(R.id.menuList);
		assertEquals(R.id.home_button, items.getChildAt(0).getId());
		shadowOf(items).performItemClick(0);
		AppTestSupport.idle();
		assertTrue(top(main) instanceof HomeFragment);
		assertTrue(menu(main).isHidden());

		toggleMenu(main);
		shadowOf(items).performItemClick(1);
		AppTestSupport.idle();
		assertTrue(top(main) instanceof FavoritesFragment);
		assertTrue(menu(main).isHidden());
	}

	@Test
	public void logoAndHomeButtonClearToHome() throws Exception {
		MainActivity main = AppTestSupport.startApp().get();
		View home = main.findViewById(R.id.home_button);
		click(main, R.id.show_everything_button);
		click(main, R.id.searchButton);
		assertEquals(View.VISIBLE, home.getVisibility());
		home.performClick();
		assertTrue(top(main) instanceof HomeFragment);
		assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
		assertEquals(View.INVISIBLE, home.getVisibility());

		click(main, R.id.brows_by_category_button);
		main.findViewById(R.id.logo).performClick();
		assertTrue(top(main) instanceof HomeFragment);
	}

	@Test
	public void partnerLinksOpenInTheWebWindow() throws Exception {
		ActivityController<MainActivity> app = AppTestSupport.startApp();
		MainActivity main = app.get();
		toggleMenu(main);
		main.findViewById(R.id.getHotelsLogo).performClick();
		AppTestSupport.idle();
		assertTrue(top(main) instanceof WebWindowFragment);
		assertTrue(menu(main).isHidden());
		WebView web = (WebView) top(main).getView().findViewById(R.id.webView);
		ShadowWebView shadow = shadowOf(web);
		assertEquals("http://www.stays.example/", shadow.getLastLoadedUrl());

		View progress = top(main).getView().findViewById(R.id.progressBar);
		shadow.getWebChromeClient().onProgressChanged(web, 40);
		assertEquals(View.VISIBLE, progress.getVisibility());
		shadow.getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(View.GONE, progress.getVisibility());

		assertFalse(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://www.stays.example/rooms"));
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "tel:0871234567"));
		assertEquals("tel:0871234567", shadowOf(main).getNextStartedActivity().getDataString());
		assertFalse(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "https://www.stays.example/pay"));
		assertNull(shadowOf(main).getNextStartedActivity());
		shadowOf(main.getApplication()).checkActivities(true);
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "unknown:page"));

		// After a rotation the web window loads its page again.
		main = app.recreate().get();
		assertEquals("http://www.stays.example/",
				shadowOf((WebView) top(main).getView().findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void directoryOpensItsStorePageOnAPhone() throws Exception {
		MainActivity main = AppTestSupport.startApp().get();
		main.findViewById(R.id.goldenPagesLogo).performClick();
		Intent store = shadowOf(main).getNextStartedActivity();
		assertEquals("market://details?id=ie.goldenpages.all", store.getDataString());
	}

	@Test
	@Config(qualifiers = "xlarge")
	public void directoryOpensItsSiteOnATablet() throws Exception {
		MainActivity main = AppTestSupport.startApp().get();
		main.findViewById(R.id.goldenPagesLogo).performClick();
		AppTestSupport.idle();
		assertEquals("http://m.directory.example/",
				shadowOf((WebView) top(main).getView().findViewById(R.id.webView)).getLastLoadedUrl());
	}
}
