/*
 * Downloads the details of one listing, identified by listingId, on a background thread and
 * delivers them to an OnResult callback on the UI thread. The background step checks the network,
 * posts a get request for the listing to the API address and parses the XML reply into a Details
 * object. Afterwards onPostExecute shows the connection-error dialog when no network was found,
 * then always invokes the callback. The result stays null on a missing connection, an IOException
 * or an XmlPullParserException.
 */
package ie.garnelor.getSold.network.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import ie.garnelor.getSold.MainActivity;
import ie.garnelor.getSold.R;
import ie.garnelor.getSold.network.ConnectionProvider;
import ie.garnelor.getSold.network.DataBuilder;
import ie.garnelor.getSold.network.parsers.XMLDetailsResaltsParser;
import ie.garnelor.getSold.util.pojo.Details;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class DownloadDetailTask extends AsyncTask<Void, Void, Details> {
	
	public interface OnResult {
        public void run(Details result);
    }
	
	private int listingId;
	private OnResult onResult;
    private Context context;
    /**
     * Cleared in doInBackground only when the connectivity check fails; an IOException leaves it
     * true because that path shows its own dialog.
     */
    private boolean hasConnection = true;
 
	public DownloadDetailTask(Context context, int listingId, OnResult onResult) {
		this.listingId = listingId;
		this.context = context;
        this.onResult = onResult;
	}
	
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Details doInBackground(Void... params) {
		Details listing = null;
		try{
			if (ConnectionProvider.hasNetworkConnection(context)) {
				String result = ConnectionProvider.getResponse(DataBuilder.createAPIUrl(), DataBuilder.createGetPostMessage(listingId));
				listing = XMLDetailsResaltsParser.parse(result);
			} else {
				hasConnection = false;
			}
		}  catch (IOException e) {
			Log.e("myLogs", DownloadDetailTask.class.getSimpleName() + " Error: error connecting to server");
            MainActivity.giveDialogInfo(R.string.connection_error);
            e.printStackTrace();
		} catch (XmlPullParserException e) {
			Log.e("myLogs", DownloadDetailTask.class.getSimpleName() + " Error: error parsing response");
            e.printStackTrace();
		}
		return listing;
	}
	
	protected void onPostExecute(Details listing) {
		super.onPostExecute(listing);
		if (!hasConnection){
			MainActivity.giveDialogInfo(R.string.connection_error);
		}
		// Receives null on any failure path, so callers must check before using the details.
		onResult.run(listing);
	}

}
