/*
 * Shared string constants in two groups: descriptive key strings, then web addresses, a package
 * name and two store link prefixes whose value ends in an open id= parameter.
 */
package ie.garnelor.getSold.util;

/**
 * Class with constants
 */
public class Const {
	
	public static final String 	LISTING_ID = "listing item id",
								SEARCH_STRING = "search string key",
								CATEGORY_ID = "category id",
								CATEGORY_LABEL = "category label",
								CATEGORY_PATH = "Path to this category",
								FEATURED_TOGGLE = "only featured option",
								IMAGE_URL = "image web address";
	
	public static final String	GOLDENPAGES_LINK = "http://m.directory.example/",
								GETDEALS_LINK = "http://www.deals.example/",
								GETCOUPONS_LINK = "http://www.directory.example/q/business/coupon",
								GOLDENPAGES_PACKAGE_NAME = "com.example.directory",
								PLAYMARKET_APP_INTENT_LINK = "market://details?id=",
								PLAYMARKET_APP_INTERNET_LINK = "http://play.google.com/store/apps/details?id=",
											GETHOTELS_LINK = "http://www.hotels.example/";
}
