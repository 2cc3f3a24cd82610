/*
 * The seller's id and contact details; only email and phone have getters.
 */
package ie.garnelor.getSold.util.pojo;

public class SellerData {
	private String id;
	private String email;
	private String phone;

	public SellerData(String id, String email, String phone) {
		this.id = id;
		this.email = email;
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}
	public String getPhone() {
		return phone;
	}
}
