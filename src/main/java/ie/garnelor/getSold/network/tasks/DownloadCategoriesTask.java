/*
 * Fetches the child categories of one parent category off the main thread and passes the parsed
 * list to a caller-supplied callback on the UI thread. doInBackground checks connectivity, posts a
 * category request to the API address and parses the XML reply. onPostExecute raises the
 * connection-error dialog if the check failed, then invokes the callback. The callback must accept
 * null, which arrives when there was no network, the request threw or parsing failed.
 */
package ie.garnelor.getSold.network.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import ie.garnelor.getSold.MainActivity;
import ie.garnelor.getSold.R;
import ie.garnelor.getSold.network.ConnectionProvider;
import ie.garnelor.getSold.network.DataBuilder;
import ie.garnelor.getSold.network.parsers.XMLCategoriesParser;
import ie.garnelor.getSold.util.pojo.CategoryData;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class DownloadCategoriesTask extends AsyncTask<Void, Void, ArrayList<CategoryData>> {
	

	public interface OnResult {
        public void run(ArrayList<CategoryData> result);
    }
	
	private int parentCategory;
	private OnResult onResult;
	private Context context;
	/**
	 * Starts true and is cleared only by doInBackground when no network is found; onPostExecute
	 * reads it afterwards, so the dialog there covers the no-network case alone.
	 */
	private boolean hasConnection = true;
	
	public DownloadCategoriesTask(Context context, int parentCategory, OnResult onResult) {
		this.context = context;
		this.onResult = onResult;
		this.parentCategory = parentCategory;
	}
	
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected ArrayList<CategoryData> doInBackground(Void... params) {
		ArrayList<CategoryData> tempArrayCatData = null;
		try{
			if (ConnectionProvider.hasNetworkConnection(context)) {
				String response = ConnectionProvider.getResponse(DataBuilder.createAPIUrl(), DataBuilder.createCategoryPostMessage(parentCategory));
				tempArrayCatData = XMLCategoriesParser.parse(response);
			} else {
				hasConnection = false;
			}
		} catch (IOException e) {
			Log.e("myLogs", DownloadCategoriesTask.class.getSimpleName() + " Error: error connecting to server");
            MainActivity.giveDialogInfo(R.string.connection_error);
            e.printStackTrace();
		} catch (XmlPullParserException e) {
			Log.e("myLogs", DownloadCategoriesTask.class.getSimpleName() + " Error: error parsing response");
            e.printStackTrace();
		}
		return tempArrayCatData;
	}
	
	protected void onPostExecute(ArrayList<CategoryData> tempArrayCatData) {
		super.onPostExecute(tempArrayCatData);
		if (!hasConnection){
			MainActivity.giveDialogInfo(R.string.connection_error);
		}
		// Runs even after a failure, so the callback may receive null.
		onResult.run(tempArrayCatData);

	}

}
