/*
 * Opens listing 101, the first "show everything" result, and checks the details screen: its texts,
 * the call, email and share intents, adding to favourites, the image pager opened from the
 * gallery, and the share dialog's list of apps.
 */
package ie.garnelor.getSold;

import static ie.garnelor.getSold.AppTestSupport.click;
import static ie.garnelor.getSold.AppTestSupport.loadedList;
import static ie.garnelor.getSold.AppTestSupport.top;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ie.garnelor.getSold.db.DbHelper;
import ie.garnelor.getSold.details.DetailsFragment;
import ie.garnelor.getSold.details.ImagePagerActivity;
import ie.garnelor.getSold.util.IntentChooser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailsTest {

	/** Opens the first listing of "show everything": the Ford Focus, id 101. */
	private static DetailsFragment openDetails(MainActivity main) throws Exception {
		click(main, R.id.show_everything_button);
		// Tapping the first result row puts that listing's details screen on top.
		shadowOf(loadedList(main, R.id.resultsList)).performItemClick(0);
		AppTestSupport.idle();
		final View screen = top(main).getView();
		// The main layout becomes visible only once the details reply has been shown, so the
		// looper is idled until then.
		AppTestSupport.waitFor(() -> screen.findViewById(R.id.mainLayout).getVisibility() == View.VISIBLE);
		return (DetailsFragment) top(main);
	}

	private static String text(View screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void tappedResultShowsItsDetails() throws Exception {
		MainActivity main = AppTestSupport.startApp().get();
		View screen = openDetails(main).getView();
		assertEquals("Ford Focus 2015", text(screen, R.id.title));
		// The price label puts "Price: " before the listing's price.
		assertEquals("Price: 6500", text(screen, R.id.priceLabel));
		assertTrue(text(screen, R.id.description).startsWith("Well kept family car"));
		// The address line is "Near: " followed by LocationData.toString, with all five parts
		// joined by ", ".
		assertEquals("Near: 12 Main Street, Cork, Munster, Ireland, T12 X1Y2", text(screen, R.id.near));
		// The call button's label is the seller's phone number, while the email button keeps a
		// fixed label.
		assertEquals("0871234501", text(screen.findViewById(R.id.call_button), R.id.itemLabel));
		assertEquals("Message", text(screen.findViewById(R.id.send_email_button), R.id.itemLabel));
		// There is one gallery view per listing image, two here, and the spinner is gone once
		// loading ends.
		assertEquals(2, ((LinearLayout) screen.findViewById(R.id.imageGallery)).getChildCount());
		assertEquals(View.GONE, screen.findViewById(R.id.progressBar).getVisibility());
	}

	@Test
	public void callEmailAndSendToFriend() throws Exception {
		MainActivity main = AppTestSupport.startApp().get();
		View screen = openDetails(main).getView();
		screen.findViewById(R.id.call_button).performClick();
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, call.getAction());
		// ACTION_VIEW with a tel: URI opens the dialler with the number filled in, without placing
		// the call.
		assertEquals("tel:0871234501", call.getDataString());

		screen.findViewById(R.id.send_email_button).performClick();
		// Email and share are started through a chooser, so the real intent is its EXTRA_INTENT.
		Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		// The mailto address is the seller's email.
		assertEquals("mary@mail.example", mail.getData().getSchemeSpecificPart());

		screen.findViewById(R.id.send_button).performClick();
		Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		String body = share.getStringExtra(Intent.EXTRA_TEXT);
		// The shared text holds the description and ends with the price line.
		assertTrue(body.contains("Well kept family car") && body.endsWith("Price: 6500"));
	}

	@Test
	public void addToFavouritesSavesOnce() throws Exception {
		MainActivity main = AppTestSupport.startApp().get();
		openDetails(main);
		click(main, R.id.add_fav_button);
		// The first tap confirms with a toast.
		assertEquals(main.getString(R.string.added_to_fav_text), ShadowToast.getTextOfLatestToast());
		click(main, R.id.add_fav_button);
		// The second tap adds no row, because addFavorite refuses a listing id that is already
		// stored.
		assertEquals(1, DbHelper.findAll().size());
		assertEquals("Ford Focus 2015", DbHelper.findListing("101").getTitle());
	}

	@Test
	public void galleryImageOpensThePagerAtIt() throws Exception {
		MainActivity main = AppTestSupport.startApp().get();
		ViewGroup gallery = (ViewGroup) openDetails(main).getView().findViewById(R.id.imageGallery);
		// The second image, index 1, is tapped.
		gallery.getChildAt(1).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), intent.getComponent().getClassName());
		// The pager gets every full-size image address in gallery order, not only the tapped one.
		assertArrayEquals(new String[] { "http://listings.example/images/red.png", "http://listings.example/images/blue.png" },
				intent.getStringArrayExtra("image web address"));

		ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, intent).setup().get();
		ViewPager viewPager = (ViewPager) pager.findViewById(R.id.viewPager);
		// It opens on the tapped image.
		assertEquals(1, viewPager.getCurrentItem());
		// With two images, a toast hinting at swiping is shown.
		assertEquals(main.getString(R.string.swipe_listings_splash),
				((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
		pager.findViewById(R.id.leftArrow).performClick();
		// Each arrow moves one page.
		assertEquals(0, viewPager.getCurrentItem());
		pager.findViewById(R.id.rightArrow).performClick();
		assertEquals(1, viewPager.getCurrentItem());

		// Clearing the toasts lets the next check see only what the eight-image pager shows.
		ShadowToast.reset();
		String[] many = new String[8];
		java.util.Arrays.fill(many, "http://listings.example/images/red.png");
		pager = Robolectric.buildActivity(ImagePagerActivity.class, intent.putExtra("image web address", many)).setup().get();
		// With eight images, no hint toast is shown.
		assertNull(ShadowToast.getLatestToast());
		viewPager = (ViewPager) pager.findViewById(R.id.viewPager);
		for (int i = 0; i < 8; i++) {
			pager.findViewById(R.id.rightArrow).performClick();
		}
		// However far the taps would reach, the pager stops on its last page, index 7.
		assertEquals(7, viewPager.getCurrentItem());
	}

	@Test
	public void shareDialogSendsToThePickedApp() throws Exception {
		MainActivity main = AppTestSupport.startApp().get();
		addShareTarget(main, "org.example.notes", "org.example.notes.NoteActivity");
		addShareTarget(main, "com.facebook.katana", "com.facebook.katana.ShareActivity");
		DetailsFragment details = openDetails(main);
		DetailsFragment.ChooseIntentDialogFragment.newInstance(details, "Ford Focus 2015", "Well kept", "6500")
				.show(main.getSupportFragmentManager(), "share");
		AppTestSupport.idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Both registered apps accept text/plain sends, so the dialog lists two.
		assertEquals(2, dialog.getListView().getAdapter().getCount());

		IntentChooser chooser = (IntentChooser) dialog.getListView().getAdapter();
		// The list order is not fixed, so the index of the notes app is found by its package name.
		int notes = chooser.getResolveInfo(0).activityInfo.packageName.equals("org.example.notes") ? 0 : 1;
		shadowOf(dialog).clickOnItem(notes);
		Intent sent = shadowOf(main).getNextStartedActivity();
		assertEquals("org.example.notes.NoteActivity", sent.getComponent().getClassName());
		// The sent text ends with the description, a newline and the price line.
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("Well kept\nPrice: 6500"));

		// The Facebook target goes through the sign-in stand-in, which signs nobody in.
		shadowOf(dialog).clickOnItem(1 - notes);
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	/**
	 * Registers an installed app with an icon and an activity that accepts ACTION_SEND of
	 * text/plain, so intent queries for sharing find it.
	 */
	private static void addShareTarget(MainActivity main, String packageName, String activity) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		shadowOf(main.getPackageManager()).installPackage(info);
		shadowOf(main.getPackageManager()).setApplicationIcon(packageName, new ColorDrawable());
		ComponentName component = new ComponentName(packageName, activity);
		shadowOf(main.getPackageManager()).addActivityIfNotPresent(component);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		// An activity needs CATEGORY_DEFAULT to match implicit intents passed to startActivity.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		try {
			filter.addDataType("text/plain");
		} catch (IntentFilter.MalformedMimeTypeException e) {
			// "text/plain" is well formed, so this only satisfies the checked exception.
			throw new AssertionError(e);
		}
		shadowOf(main.getPackageManager()).addIntentFilterForActivity(component, filter);
	}
}
