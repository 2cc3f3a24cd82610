package ie.garnelor.getSold.util.pojo;

import java.util.List;

/**
 * One listing with its seller, place and images, as the details reply gives them.
 */
public class Details {
	private Listing listingData;
	private SellerData seller;
	private LocationData location;
	private List<ImageData> images;

	public Details(Listing listingData, SellerData seller, LocationData location, List<ImageData> images) {
		this.listingData = listingData;
		this.seller = seller;
		this.location = location;
		this.images = images;
	}

	public Listing getListingData() {
		return listingData;
	}
	public SellerData getSeller() {
		return seller;
	}
	public LocationData getLocation() {
		return location;
	}
	public List<ImageData> getImages() {
		return images;
	}

	/**
	 * The full-size image addresses, in gallery order.
	 */
	public String[] getImageUrlsArray() {
		String[] urls = new String[images.size()];
		for (int i = 0; i < urls.length; i++) {
			urls[i] = images.get(i).image;
		}
		return urls;
	}

	/**
	 * A listing as the results list shows it, with its category and date.
	 */
	public static class Listing extends BusinessCardData {
		private String id;
		private String category;
		private String date;

		public Listing(String id, String title, String description, String price,
				String thumbnail, String category, String date) {
			super(id, title, description, price, thumbnail);
			this.id = id;
			this.category = category;
			this.date = date;
		}

		public String getId() {
			return id;
		}
	}

	public static class ImageData {
		private String image;
		private String thumb;
		private String caption;

		public ImageData(String image, String thumb, String caption) {
			this.image = image;
			this.thumb = thumb;
			this.caption = caption;
		}

		public String getImageThumb() {
			return thumb;
		}
	}
}
