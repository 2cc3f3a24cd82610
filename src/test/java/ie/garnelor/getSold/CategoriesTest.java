/*
 * Drives category browsing through the real screens against the local listings server: opening
 * nested categories, reaching a category with no children, and searching inside a parent category
 * both with and without keeping that category.
 */
package ie.garnelor.getSold;

import static ie.garnelor.getSold.AppTestSupport.click;
import static ie.garnelor.getSold.AppTestSupport.loadedList;
import static ie.garnelor.getSold.AppTestSupport.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import ie.garnelor.getSold.categories.CategoriesListFragment;
import ie.garnelor.getSold.listings.ListingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CategoriesTest {

	/** Taps the row of the given label (row 0 is the header). */
	private static void tap(ListView list, String label) {
		// getChildAt counts visible children, so this matches by position only while the whole
		// short list is on screen.
		for (int i = 1; i < list.getCount(); i++) {
			if (((TextView) list.getChildAt(i)).getText().toString().equals(label)) {
				shadowOf(list).performItemClick(i);
				AppTestSupport.idle();
				return;
			}
		}
		// A missing label fails the test rather than tapping nothing.
		throw new AssertionError("no row " + label);
	}

	@Test
	public void browseDownToALeafKeepsThePath() throws Exception {
		MainActivity main = AppTestSupport.startApp().get();
		click(main, R.id.brows_by_category_button);
		ListView list = loadedList(main, R.id.listView);
		// The top level shows five rows, the header counted.
		assertEquals(5, list.getCount());
		// The header row is no category: the D-pad passes over it to the first one.
		list.requestFocus();
		list.setSelection(0);
		list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
		AppTestSupport.idle();

		// The key press opened the first category on a new screen whose arguments carry the path;
		// one level deep, the path is just "Motors".
		CategoriesListFragment motors = (CategoriesListFragment) top(main);
		assertEquals("Motors", motors.getArguments().getString("Path to this category"));
		list = loadedList(main, R.id.listView);
		// Motors shows three rows, header counted; its button label is the search_in_parent text
		// and the category name joined by a space.
		assertEquals(3, list.getCount());
		assertEquals(main.getString(R.string.search_in_parent) + " Motors",
				((TextView) motors.getView().findViewById(R.id.searchInParentButton)).getText().toString());
		tap(list, "Cars");

		// Cars has no sub-categories, so its listings replace it; the search is logged with its path.
		AppTestSupport.waitFor(() -> top(main) instanceof ListingsFragment);
		List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("analytics");
		// The label is the path with "|" between names, here "Motors|Cars", after the category and
		// action.
		assertTrue(events.stream().anyMatch(e -> e.msg.equals("Search | Category Search | Motors|Cars")));
		assertEquals(4, loadedList(main, R.id.resultsList).getCount());
		// Category 11 is the id the listings screen received for Cars.
		assertEquals(11, top(main).getArguments().getInt("category id"));
	}

	@Test
	public void searchInParentListsItsListingsAndSearchAgainAsksToKeepIt() throws Exception {
		MainActivity main = AppTestSupport.startApp().get();
		click(main, R.id.brows_by_category_button);
		tap(loadedList(main, R.id.listView), "Motors");
		loadedList(main, R.id.listView);
		click(main, R.id.searchInParentButton);
		ListingsFragment inMotors = (ListingsFragment) top(main);
		// Searching in the parent lists the listings of Motors itself, six results.
		assertEquals(6, loadedList(main, R.id.resultsList).getCount());

		((EditText) inMotors.getView().findViewById(R.id.searchField)).setText("good");
		click(main, R.id.searchButton);
		// With a category set, a new search first asks whether to keep it.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Search only in Motors?", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.idle();
		assertEquals(5, loadedList(main, R.id.resultsList).getCount());
		// Yes keeps the category: five results for "good" in category 1.
		assertEquals(1, top(main).getArguments().getInt("category id"));

		// Going back returns the same fragment instance, so the search button asks again.
		main.getSupportFragmentManager().popBackStackImmediate();
		assertTrue(top(main) == inMotors);
		click(main, R.id.searchButton);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppTestSupport.idle();
		assertEquals(15, loadedList(main, R.id.resultsList).getCount());
		// No drops the category: the argument is absent, so it reads as -1, and the search returns
		// fifteen results.
		assertEquals(-1, top(main).getArguments().getInt("category id", -1));
	}
}
