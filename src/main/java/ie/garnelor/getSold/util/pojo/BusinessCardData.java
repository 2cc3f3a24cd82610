/*
 * Holds one listing's text fields as strings. The nested ImageData pairs a decoded Bitmap with an
 * int listing id, the same type the outer id getter returns.
 */
package ie.garnelor.getSold.util.pojo;

import android.graphics.Bitmap;

public class BusinessCardData {
	private String listingId;
	private String title;
	private String description;
	private String price;
	private String thumbnail;
		
	public BusinessCardData(String listingId, String title,
			String description, String price, String thumbnail){
		this.listingId = listingId;
		this.title = title;
		this.description = description;
		this.price = price;
		this.thumbnail = thumbnail;
	}
	
	/**
	 * Parses the stored string on every call, so a null or non-numeric id throws
	 * NumberFormatException, while "42" yields 42.
	 */
	public int getListingId() {
		return Integer.parseInt(listingId);
	}
	public String getTitle() {
		return title;
	}
	public String getDescription() {
		return description;
	}
	public String getPrice() {
		return price;
	}
	public String getThumbnail() {
		return thumbnail;
	}	
	
	public static class ImageData {
		private Bitmap listingImage;
		private int listingId;
		
		public ImageData(Bitmap listingImage, int listingId){
			this.listingImage = listingImage;
			this.listingId = listingId;
		}
		public Bitmap getListingImage() {
			return listingImage;
		}
		public int getListingId() {
			return listingId;
		}		
	}
}
