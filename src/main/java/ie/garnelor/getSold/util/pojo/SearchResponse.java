/*
 * Pairs a total result count with a list of listing cards. The list reference is stored and
 * returned uncopied, and nothing ties the total to its size.
 */
package ie.garnelor.getSold.util.pojo;

import java.util.ArrayList;

public class SearchResponse {

	private int totalResults;
	private ArrayList<BusinessCardData> listings;
	
	public SearchResponse(int total, ArrayList<BusinessCardData> results){
		this.totalResults = total;
		this.listings = results;
	}
	
	public int getTotalResults() {
		return totalResults;
	}
	public ArrayList<BusinessCardData> getListings() {
		return listings;
	}	
}
