package ie.garnelor.getSold;

import static ie.garnelor.getSold.AppTestSupport.click;
import static ie.garnelor.getSold.AppTestSupport.loadedList;
import static ie.garnelor.getSold.AppTestSupport.top;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import ie.garnelor.getSold.listings.ListingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ListingsTest {

	@Test
	public void homeSearchOpensResultsAndRejectsShortQueries() throws Exception {
		MainActivity main = AppTestSupport.startApp().get();
		EditText field = (EditText) main.findViewById(R.id.searchField);
		field.setText(" ab ");
		click(main, R.id.searchButton);
		assertEquals(main.getString(R.string.error_too_short), ShadowToast.getTextOfLatestToast());

		field.setText("motorbike");
		field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_GO);
		AppTestSupport.idle();
		ListView list = loadedList(main, R.id.resultsList);
		assertEquals(1, list.getCount());
		assertEquals(104, list.getItemIdAtPosition(0));
		assertEquals("", field.getText().toString());
	}

	@Test
	public void everythingPagesToTheServersTotal() throws Exception {
		MainActivity main = AppTestSupport.startApp().get();
		click(main, R.id.show_everything_button);
		ListView list = loadedList(main, R.id.resultsList);
		assertEquals(15, list.getCount());

		list.setSelection(14);
		AppTestSupport.idle();
		AppTestSupport.waitFor(() -> list.getCount() == 20);
		list.setSelection(19);
		AppTestSupport.idle();
		assertEquals(View.GONE, top(main).getView().findViewById(R.id.progressBar).getVisibility());
		assertEquals(20, list.getCount());
	}

	@Test
	public void featuredListsOnlyFeatured() throws Exception {
		MainActivity main = AppTestSupport.startApp().get();
		click(main, R.id.recommended_button);
		ListView list = loadedList(main, R.id.resultsList);
		assertEquals(7, list.getCount());
		assertEquals(101, list.getItemIdAtPosition(0));
		assertEquals(View.VISIBLE, main.findViewById(R.id.home_button).getVisibility());
	}

	@Test
	public void emptyAnswerShowsNoResults() throws Exception {
		MainActivity main = AppTestSupport.startApp().get();
		((EditText) main.findViewById(R.id.searchField)).setText("zeppelin");
		click(main, R.id.searchButton);
		final View screen = top(main).getView();
		AppTestSupport.waitFor(() -> screen.findViewById(R.id.noResults).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, screen.findViewById(R.id.progressBar).getVisibility());
	}

	@Test
	public void searchAgainOutsideACategorySearchesAll() throws Exception {
		MainActivity main = AppTestSupport.startApp().get();
		click(main, R.id.show_everything_button);
		ListingsFragment results = (ListingsFragment) top(main);
		EditText field = (EditText) results.getView().findViewById(R.id.searchField);
		field.setText("no");
		click(main, R.id.searchButton);
		assertEquals(main.getString(R.string.error_too_short), ShadowToast.getTextOfLatestToast());
		assertEquals(results, top(main));

		field.setText("Good Condition");
		click(main, R.id.searchButton);
		assertEquals(15, loadedList(main, R.id.resultsList).getCount());
	}
}
