/*
 * Holds a place as five optional text parts and prints it as one line.
 */
package ie.garnelor.getSold.util.pojo;

public class LocationData {
	private String address;
	private String city;
	private String state;
	private String country;
	private String zip;

	public LocationData(String address, String city, String state, String country, String zip) {
		this.address = address;
		this.city = city;
		this.state = state;
		this.country = country;
		this.zip = zip;
	}

	/**
	 * The parts that are known, joined by commas, e.g. "1 Main St, Cork, Ireland".
	 */
	@Override
	public String toString() {
		StringBuilder place = new StringBuilder();
		for (String part : new String[] { address, city, state, country, zip }) {
			// Null and empty parts are skipped: a null address, city "Cork", an empty state,
			// country "Ireland" and a null zip give "Cork, Ireland".
			if (part != null && part.length() > 0) {
				if (place.length() > 0) {
					place.append(", ");
				}
				place.append(part);
			}
		}
		return place.toString();
	}
}
