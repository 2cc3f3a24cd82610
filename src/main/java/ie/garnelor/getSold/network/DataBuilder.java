/*
 * Builds the endpoint URL and the form-encoded POST bodies for the listing API. Each body starts
 * with a function name, adds both key parameters, then appends any optional parameters, all joined
 * by '&'.
 */
package ie.garnelor.getSold.network;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DataBuilder {
	
	private static final String BASE = "http://listings.example";
	private static final String API = "/geo_api.php?transport=iphone";

	private static final String SEARCH_FUNCTION_DATA = "function=core.listing.search";
	private static final String GET_FUNCTION_DATA = "function=core.listing.get";
	private static final String GET_CATEGORY_LIST = "function=core.category.list";
	private static final String API_KEY_DATA = "params[api_key]=YOUR_API_KEY";
	private static final String IPHONE_API_KEY_DATA = "params[iphone_api_key]=YOUR_API_KEY";
	
	/**
	 * The URL already carries a query string, so the function and its parameters travel in the
	 * POST body returned by the builders below.
	 */
	public static String createAPIUrl(){
		return BASE + API;
	}
	
	public static String createSearchPostMessage(String searchString, int category, int page, boolean onlyFeatured, int numResults){
		StringBuilder post = new StringBuilder(SEARCH_FUNCTION_DATA);
		
		post.append("&").append(API_KEY_DATA);
		post.append("&").append(IPHONE_API_KEY_DATA);
		
		  // Optional parameters are added only when given: a non-empty search string, or a count
		  // above zero. For example ("red bike", 0, 2, false, 20) appends
		  // params[search_string]=red+bike, params[page]=2 and params[numResults]=20, with no
		  // category and no onlyFeatured.
		  if(searchString!=null && searchString.length()>0){
			  // Only the free text is encoded; numbers and the fixed bracketed names are appended
			  // as they are.
			  post.append("&").append("params[search_string]=" + encodeFormValue(searchString));
		  }
		  
		  if(category > 0){
			  post.append("&").append("params[category]=" + category);		  
		  }
		  
		  if(page > 0){
			  post.append("&").append("params[page]=" + page);
		  }
		  
		  if(numResults > 0){
			  post.append("&").append("params[numResults]=" + numResults);
		  }
		  
		  if(onlyFeatured){
			  post.append("&").append("params[onlyFeatured]=1");
		  }
		return post.toString();
	}
	
	private static String encodeFormValue(String value){
		try {
			// URLEncoder uses form encoding, so spaces become '+'. UTF-8 is always supported, so
			// the checked exception is rethrown unchecked.
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
	
	public static String createGetPostMessage(int listingId){
		StringBuilder post = new StringBuilder(GET_FUNCTION_DATA);
		
		post.append("&").append(API_KEY_DATA);
		post.append("&").append(IPHONE_API_KEY_DATA);
		post.append("&").append("params[listingId]=" + listingId);
		
		return post.toString();
	}
	
	public static String createCategoryPostMessage(int parent){
		StringBuilder post = new StringBuilder(GET_CATEGORY_LIST);
		
		post.append("&").append(API_KEY_DATA);
		post.append("&").append(IPHONE_API_KEY_DATA);
		// A parent of zero or less leaves out the parent filter.
		if(parent > 0){
			post.append("&").append("params[parent]=" + parent);
		}
		
		return post.toString();
	}
}
