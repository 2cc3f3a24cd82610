/*
 * Covers the favourites store, the favourites screen and the image cache: DbHelper adding each
 * listing once, listing newest first, finding, deleting and upgrading; list rows opening details
 * and deleting after confirmation; and ImageArray keeping twelve bitmaps.
 */
package ie.garnelor.getSold;

import static ie.garnelor.getSold.AppTestSupport.click;
import static ie.garnelor.getSold.AppTestSupport.loadedList;
import static ie.garnelor.getSold.AppTestSupport.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import ie.garnelor.getSold.db.DbHelper;
import ie.garnelor.getSold.details.DetailsFragment;
import ie.garnelor.getSold.favorites.FavoritesFragment;
import ie.garnelor.getSold.util.ImageArray;
import ie.garnelor.getSold.util.pojo.BusinessCardData;
import ie.garnelor.getSold.util.pojo.Details;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

	private static Details details(String id, String title) {
		// A Details holding listing data only, which is enough for addFavorite; it takes a whole
		// Details as well as a BusinessCardData.
		return new Details(new Details.Listing(id, title, "desc", "10", null, "4", null), null, null, null);
	}

	@Test
	public void storeAddsOnceListsNewestFirstAndDeletes() throws Exception {
		// Called directly because this test uses the store without starting the app.
		AppTestSupport.freshDatabase();
		DbHelper.addFavorite(new BusinessCardData("7", "Kettle", "Boils", "5", null));
		// CURRENT_TIMESTAMP counts seconds: the next row must come a second later to sort first.
		Thread.sleep(1100);
		assertTrue(DbHelper.addFavorite(details("8", "Toaster")) > 0);
		// A new id returns a positive value, while the same id again returns -2 and adds nothing.
		assertEquals(-2, DbHelper.addFavorite(details("8", "Toaster")));
		// Adding an id that is already stored leaves two rows in all.
		DbHelper.addFavorite(new BusinessCardData("7", "Kettle", "Boils", "5", null));

		ArrayList<BusinessCardData> all = DbHelper.findAll();
		assertEquals(2, all.size());
		// Toaster was stored over a second later, so it sorts first.
		assertEquals("Toaster", all.get(0).getTitle());
		assertEquals("Boils", DbHelper.findListing("7").getDescription());
		// An unknown id gives null.
		assertNull(DbHelper.findListing("9"));

		assertEquals(1, DbHelper.deleteFavorite("7"));
		// deleteFavorite returns how many rows it removed: 1, then 0 once the row is gone.
		assertEquals(0, DbHelper.deleteFavorite("7"));
		assertEquals(1, DbHelper.findAll().size());

		// A new database version starts an empty store that still works.
		SQLiteDatabase db = DbHelper.getDb().getWritableDatabase();
		// onUpgrade is called by hand with the next version, and it leaves an empty store.
		DbHelper.getDb().onUpgrade(db, DbHelper.DATABASE_VERSION, DbHelper.DATABASE_VERSION + 1);
		db.close();
		assertEquals(0, DbHelper.findAll().size());
		DbHelper.addFavorite(new BusinessCardData("7", "Kettle", "Boils", "5", null));
		// The recreated table stores and finds rows as before.
		assertEquals("Kettle", DbHelper.findListing("7").getTitle());
	}

	@Test
	public void favouritesOpenDetailsAndDeleteOnYes() throws Exception {
		MainActivity main = AppTestSupport.startApp().get();
		DbHelper.addFavorite(new BusinessCardData("101", "Ford Focus 2015", "Family car", "6500", null));
		DbHelper.addFavorite(new BusinessCardData("110", "iPhone 12", "Unlocked", "350", null));
		click(main, R.id.my_staff_button);
		assertTrue(top(main) instanceof FavoritesFragment);
		ListView list = loadedList(main, R.id.listView);
		assertEquals(2, list.getCount());

		// Each favourites row is a ViewPager whose first page shows the listing.
		ViewPager row = (ViewPager) list.getChildAt(0);
		row.getChildAt(0).performClick();
		AppTestSupport.idle();
		// The row's item id is the listing id that the details screen receives.
		assertEquals(list.getItemIdAtPosition(0), top(main).getArguments().getInt("listing item id"));
		assertTrue(top(main) instanceof DetailsFragment);
		main.getSupportFragmentManager().popBackStackImmediate();

		assertTrue(row.getChildAt(0).performLongClick());
		// A long click turns the row to its second page, and clicking that page asks whether to
		// delete.
		assertEquals(1, row.getCurrentItem());
		row.getChildAt(1).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppTestSupport.idle();
		// Answering no turns the row back to its first page.
		assertEquals(0, row.getCurrentItem());

		// Both favourites may share a timestamp second, so their order is not fixed and the id at
		// row 0 is read rather than assumed.
		String deleted = String.valueOf(list.getItemIdAtPosition(0));
		row.getChildAt(1).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.idle();
		assertEquals(1, list.getAdapter().getCount());
		// Yes removes the row from the list and the listing from the store.
		assertNull(DbHelper.findListing(deleted));
	}

	@Test
	public void imageArrayDropsOldestPastTwelve() {
		ImageArray images = new ImageArray();
		Bitmap kept = null;
		// Thirteen bitmaps with ids 1 to 13 go in, and the thirteenth pushes out id 1, the oldest.
		for (int id = 1; id <= 13; id++) {
			Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
			images.add(bitmap, id);
			if (id == 2) {
				kept = bitmap;
			}
		}
		assertEquals(12, images.size());
		assertNull(images.get(1));
		// Id 2 stays, as the same object that was added.
		assertSame(kept, images.get(2));
	}
}
