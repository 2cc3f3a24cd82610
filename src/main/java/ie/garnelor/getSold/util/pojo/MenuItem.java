/*
 * Holds an image id, label and item id for one menu entry, each set only by the constructor.
 */
package ie.garnelor.getSold.util.pojo;

public class MenuItem {
	
	private int imageId;
	private String label;
	private int itemId;
	
	public MenuItem(int imageId, String label, int itemId) {
		super();
		this.imageId = imageId;
		this.label = label;
		this.itemId = itemId;
	}
	public int getImageId() {
		return imageId;
	}
	public String getLabel() {
		return label;
	}

	public int getItemId() {
		return itemId;
	}

}
