/*
 * Runs one paged search in the background and returns the parsed SearchResponse to an OnResult
 * callback on the UI thread. The search text, category, page number and featured-only flag given
 * to the constructor are passed unchanged into the search post message. That message is sent to
 * the API address, and the XML reply is parsed. As with the other download tasks, a missing
 * network is recorded in hasConnection and reported by a dialog in onPostExecute. An I/O error
 * raises the dialog during the background step, and a parse error is only logged. Every failure
 * hands null to the callback.
 */
package ie.garnelor.getSold.network.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import ie.garnelor.getSold.MainActivity;
import ie.garnelor.getSold.R;
import ie.garnelor.getSold.network.ConnectionProvider;
import ie.garnelor.getSold.network.DataBuilder;
import ie.garnelor.getSold.network.parsers.XMLSearchResaltsParser;
import ie.garnelor.getSold.util.pojo.SearchResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class DownloadSearchResultsTask extends AsyncTask<Void, Void, SearchResponse> {
	
	public interface OnResult {
        public void run(SearchResponse result);
    }
	
	private String searchString;
	private int category;
	private int page;
	private boolean onlyFeatured;
	private OnResult onResult;
    private Context context;
    /**
     * Written on the background thread and read in onPostExecute, which AsyncTask runs only after
     * doInBackground has returned.
     */
    private boolean hasConnection = true;
 
	public DownloadSearchResultsTask(Context context, String searchString, int category, int page, boolean onlyFeatured,  OnResult onResult) {
		this.searchString = searchString;
		this.context = context;
        this.onResult = onResult;
        this.category = category;
        this.page = page;
        this.onlyFeatured = onlyFeatured;
	}
	
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected SearchResponse doInBackground(Void... params) {
		SearchResponse listing = null;
		try{
			if (ConnectionProvider.hasNetworkConnection(context)) {
				// The trailing 15 is fixed here, so callers control the query only through the
				// four constructor values.
				String result = ConnectionProvider.getResponse(DataBuilder.createAPIUrl(), DataBuilder.createSearchPostMessage(searchString, category, page, onlyFeatured, 15));
				listing = XMLSearchResaltsParser.parse(result);
			} else {
				hasConnection = false;
			}
		}  catch (IOException e) {
			Log.e("myLogs", DownloadSearchResultsTask.class.getSimpleName() + " Error: error connecting to server");
            MainActivity.giveDialogInfo(R.string.connection_error);
            e.printStackTrace();
		} catch (XmlPullParserException e) {
			Log.e("myLogs", DownloadSearchResultsTask.class.getSimpleName() + " Error: error parsing response");
            e.printStackTrace();
		}
		return listing;
	}
	
	protected void onPostExecute(SearchResponse listing) {
		super.onPostExecute(listing);
		if (!hasConnection){
			MainActivity.giveDialogInfo(R.string.connection_error);
		}
		// Called unconditionally, including with null after a failure.
		onResult.run(listing);
	}

}
