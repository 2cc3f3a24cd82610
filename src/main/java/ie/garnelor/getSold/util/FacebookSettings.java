/*
 * Two fixed Facebook settings: an app id string and a request code.
 */
package ie.garnelor.getSold.util;

public class FacebookSettings {
	final public static String FACEBOOK_APP_ID 	= "YOUR_FACEBOOK_APP_ID";
	final public static int FACEBOOK_REQ_CODE 	= 32665;
}
