package ie.garnelor.getSold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;

import ie.garnelor.getSold.network.ConnectionProvider;
import ie.garnelor.getSold.network.DataBuilder;
import ie.garnelor.getSold.network.DownloadManager;
import ie.garnelor.getSold.network.parsers.XMLCategoriesParser;
import ie.garnelor.getSold.network.parsers.XMLDetailsResaltsParser;
import ie.garnelor.getSold.network.parsers.XMLSearchResaltsParser;
import ie.garnelor.getSold.util.pojo.CategoryData;
import ie.garnelor.getSold.util.pojo.Details;
import ie.garnelor.getSold.util.pojo.SearchResponse;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

	private static final String KEYS = "&params[api_key]=YOUR_API_KEY&params[iphone_api_key]=YOUR_API_KEY";

	private static String ask(String message) throws Exception {
		AppTestSupport.startServer();
		return ConnectionProvider.getResponse(DataBuilder.createAPIUrl(), message);
	}

	@Test
	public void messagesCarryOnlyTheParamsThatApply() {
		assertEquals("function=core.listing.search" + KEYS + "&params[search_string]=caf%C3%A9+%26+bar"
				+ "&params[category]=3&params[page]=2&params[numResults]=15&params[onlyFeatured]=1",
				DataBuilder.createSearchPostMessage("café & bar", 3, 2, true, 15));
		assertEquals("function=core.listing.search" + KEYS,
				DataBuilder.createSearchPostMessage("", -1, 0, false, 0));
		assertEquals("function=core.listing.get" + KEYS + "&params[listingId]=42", DataBuilder.createGetPostMessage(42));
		assertEquals("function=core.category.list" + KEYS + "&params[parent]=7", DataBuilder.createCategoryPostMessage(7));
		assertEquals("function=core.category.list" + KEYS, DataBuilder.createCategoryPostMessage(-1));
	}

	@Test
	public void categoriesParserReadsValuesAndDecodedLabels() throws Exception {
		ArrayList<CategoryData> top = XMLCategoriesParser.parse(ask(DataBuilder.createCategoryPostMessage(-1)));
		assertEquals(4, top.size());
		assertEquals("4", top.get(3).getValue());
		assertEquals("Home and garden", top.get(3).getLabel());
		assertEquals(0, XMLCategoriesParser.parse(ask(DataBuilder.createCategoryPostMessage(4))).size());
	}

	@Test
	public void searchParserReadsThePageAndTheTotal() throws Exception {
		SearchResponse page = XMLSearchResaltsParser.parse(ask(DataBuilder.createSearchPostMessage("GOOD condition", -1, 2, false, 15)));
		assertEquals(16, page.getTotalResults());
		assertEquals(1, page.getListings().size());
		assertEquals(120, page.getListings().get(0).getListingId());
		assertEquals("Electric car in good condition, home charger included.", page.getListings().get(0).getDescription());
		assertEquals("http://listings.example/images/yellow_thumb.png", page.getListings().get(0).getThumbnail());

		SearchResponse none = XMLSearchResaltsParser.parse(ask(DataBuilder.createSearchPostMessage("zeppelin", -1, 1, false, 15)));
		assertEquals(0, none.getTotalResults());
		assertTrue(none.getListings().isEmpty());
	}

	@Test
	public void detailsParserReadsEveryPart() throws Exception {
		Details details = XMLDetailsResaltsParser.parse(ask(DataBuilder.createGetPostMessage(106)));
		assertEquals("106", details.getListingData().getId());
		assertEquals("265000", details.getListingData().getPrice());
		assertEquals("agent@homes.example", details.getSeller().getEmail());
		assertEquals("0871234506", details.getSeller().getPhone());
		assertEquals("15 Oak Park, Cork, Munster, Ireland, T12 J9K1", details.getLocation().toString());
		assertEquals("http://listings.example/images/yellow_thumb.png", details.getImages().get(1).getImageThumb());
		assertEquals("http://listings.example/images/blue.png", details.getImageUrlsArray()[0]);
	}

	@Test
	public void downloadQueueCancelsTheOldestPastItsMaximum() {
		List<AsyncTask<Void, Void, Void>> tasks = new ArrayList<AsyncTask<Void, Void, Void>>();
		for (int i = 0; i < 11; i++) {
			AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					return null;
				}
			};
			tasks.add(task);
			DownloadManager.add(task);
		}
		assertTrue(tasks.get(0).isCancelled());
		assertFalse(tasks.get(1).isCancelled());
		assertEquals(10, DownloadManager.getCount());

		DownloadManager.cancelAll();
		assertEquals(0, DownloadManager.getCount());
		assertTrue(tasks.get(10).isCancelled());
	}
}
