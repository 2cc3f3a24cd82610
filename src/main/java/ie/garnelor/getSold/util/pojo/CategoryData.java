/*
 * Holds a value and label pair, with the value always kept as a string.
 */
package ie.garnelor.getSold.util.pojo;

public class CategoryData {
	private String value;
	private String label;
	
	public CategoryData(String value, String label){
		this.value = value;
		this.label = label;
	}
	
	/**
	 * String.valueOf turns 5 into "5".
	 */
	public CategoryData(int value, String label){
		this.value = String.valueOf(value);
		this.label = label;
	}
	
	public String getValue() {
		return value;
	}
	public String getLabel() {
		return label;
	}
}
