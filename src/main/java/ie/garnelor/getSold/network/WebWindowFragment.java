/*
 * Shows one URL in a WebView with a progress bar. The URL is read from the fragment's arguments in
 * onCreateView, and the view is looked up and loaded in onActivityCreated. Links using http or
 * https stay in the WebView, while other schemes are handed to other apps.
 */
package ie.garnelor.getSold.network;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import ie.garnelor.getSold.R;

public class WebWindowFragment extends Fragment {

	private String url;
	private View container;
	private ProgressBar progressBar;
	
	/**
	 * The no-argument form lets the framework recreate the fragment; the URL is then read back
	 * from the arguments.
	 */
	public WebWindowFragment() {
		super();
	}
	
	public WebWindowFragment(String url) {
		super();
		this.url = url;
		// Kept in the arguments as well, which come back when the fragment is made anew.
		Bundle args = new Bundle();
		args.putString("url", url);
		setArguments(args);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (getArguments() != null) {
			url = getArguments().getString("url");
		}
		// Inflated without attaching, since the framework adds the returned view to the container
		// itself. The view is kept for the lookups in onActivityCreated.
		this.container = inflater.inflate(R.layout.web_window, container, false);
		return this.container;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		progressBar = (ProgressBar) container.findViewById(R.id.progressBar);
		setWebView();
	}
	
	private void setWebView(){
		
		WebView webView = (WebView) container.findViewById(R.id.webView);
		webView.loadUrl(url);
		
		WebSettings webSettings = webView.getSettings();
		// JavaScript, zoom controls and a wide viewport with overview mode let full-width pages
		// render and be zoomed on a small screen.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		
		MyWebViewClient webViewClient = new MyWebViewClient();
		webView.setWebViewClient(webViewClient);
		
		webView.setWebChromeClient(new WebChromeClient() {
		    @Override
		    public void onProgressChanged(WebView view, int progress) {
		        // For example, progress 30 with the bar hidden shows the bar at 30. Progress 100
		        // sets the bar and then hides it, and the next load below 100 shows it again.
		        if (progress < 100 && progressBar.getVisibility() == ProgressBar.GONE) {
		        	progressBar.setVisibility(ProgressBar.VISIBLE);
		        }
		        progressBar.setProgress(progress);
		        if (progress >= 100) {
		        	progressBar.setVisibility(ProgressBar.GONE);
		        }
		    }
		});
		
	}
	
	class MyWebViewClient extends WebViewClient {
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
	    	// Returning false lets the WebView load the page itself; returning true keeps it from
	    	// loading, even when no app can open the link.
	    	boolean override = false;
	        String scheme = Uri.parse(url).getScheme();
	        if (scheme.equals("http") || scheme.equals("https")) {
	            return override;
	        } else {
	        	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	            override = true;

	            try {
	                getActivity().startActivity(intent);
	            } catch (ActivityNotFoundException e) {
	                // No app handles this scheme, so the link is not followed.
	            }
	            return override;
	        }
	    }
	}

}
