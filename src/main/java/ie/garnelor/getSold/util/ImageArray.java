/*
 * Caches up to 12 bitmaps keyed by listing id in insertion order. Once full, each add first drops
 * the oldest entry. get scans from oldest to newest and returns the first match or null. Adding an
 * id twice stores a second entry.
 */
package ie.garnelor.getSold.util;

import android.graphics.Bitmap;

import ie.garnelor.getSold.util.pojo.BusinessCardData;

import java.util.ArrayList;

public class ImageArray {
	
	private int maxSize = 12;
	private ArrayList<BusinessCardData.ImageData> images = new ArrayList<BusinessCardData.ImageData>();
	
	public int size() {
		return images.size();
	}
	
	// Drops the oldest image once the cache is full
	public boolean add(Bitmap image, int listingId) {
		if (size() >= maxSize){
			remove();
		}
		return images.add(new BusinessCardData.ImageData(image, listingId));
	}
	
	/**
	 * Removes index 0, which is the oldest entry; on an empty cache ArrayList throws
	 * IndexOutOfBoundsException.
	 */
	public BusinessCardData.ImageData remove() {
		return images.remove(0);
	}

	public Bitmap get(int listingId) {
		Bitmap result = null;
		for (int i = 0; i < size(); i++) {
			if (images.get(i).getListingId() == listingId){
				result = images.get(i).getListingImage();
				break;
			} 
		}
		return result;
	}

}
