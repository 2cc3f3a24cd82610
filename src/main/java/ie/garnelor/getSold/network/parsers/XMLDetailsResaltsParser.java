/*
 * Builds a Details object from a single-listing XML response. parse scans for array elements and,
 * by their name attribute (images, listing, seller, mapping), passes the parser to one section
 * reader. Each reader collects named item texts and returns at the first closing array tag,
 * leaving the parser on that tag, so parse's next event comes after the section. A section missing
 * from the response stays null in the returned Details, and a section that appears twice keeps the
 * later one.
 */
package ie.garnelor.getSold.network.parsers;

import ie.garnelor.getSold.util.pojo.Details;
import ie.garnelor.getSold.util.pojo.LocationData;
import ie.garnelor.getSold.util.pojo.SellerData;

import java.io.IOException;
import java.io.StringReader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLDetailsResaltsParser {

	public static Details parse (String response) throws XmlPullParserException, IOException{
       
        XmlPullParserFactory factory;
       
        factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser  xpp = factory.newPullParser();
       
        xpp.setInput(new StringReader(response));

        Details.Listing listingData = null;
        SellerData sellerData = null;
        LocationData location = null;
        List<Details.ImageData> images = null;
        
        int eventType;
        String data;
        String name;

        eventType = xpp.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
        	
            if (eventType == XmlPullParser.START_TAG) {
            	
            	// name is the element's tag and data its name attribute. Only array tags with one
            	// of the four section names start a reader; other tags are stepped over.
            	name = xpp.getName();
            	data = xpp.getAttributeValue(xpp.getNamespace(), "name");
            	
            	if(name.equals("array") && data.equals("images")){	
            		images = pullAllImages(xpp);
            	}
            	else if(name.equals("array") && data.equals("listing")){	
            		listingData = pullListingData(xpp);
            	}
            	else if (name.equals("array") && data.equals("seller")){
            		sellerData = pullSellerData(xpp);
            	}
            	else if (name.equals("array") && data.equals("mapping")){
            		location = pullLocationData(xpp);
            	}
            }
            eventType = xpp.next();
        }
       
        return new Details(listingData, sellerData, location, images);
    }

	/**
	 * Reads the listingId, title, description, price, thumbnail, category and date items into
	 * Details.Listing. Fields not present stay null, and unknown item names are ignored.
	 */
	private static Details.Listing pullListingData(XmlPullParser xpp) throws XmlPullParserException, IOException {

    	String id = null;
    	String title = null;
    	String description = null;
    	String price = null;
    	String thumbnail = null;
    	String category = null;
    	String date = null;
    	String nameProp;
    	
		// Starts with next() so the array start tag that led to this call is not examined again.
		int eventType = xpp.next();
        while (eventType != XmlPullParser.END_DOCUMENT) {
        	
        	if (eventType == XmlPullParser.START_TAG &&
        			xpp.getName().equals("item")) {
        		
        		nameProp = xpp.getAttributeValue(xpp.getNamespace(), "name");
        		
        		if(nameProp.equals("listingId")){
        			id = getNextText(xpp);
        		}
        		else if (nameProp.equals("title")){
        			title = getNextText(xpp);
        		}
        		else if (nameProp.equals("description")){
        			description = getNextText(xpp);
        		}
        		else if (nameProp.equals("price")){
        			price = getNextText(xpp);
        		}
        		else if (nameProp.equals("thumbnail")){
        			thumbnail = getNextText(xpp);
        		}
        		else if (nameProp.equals("category")){
        			category = getNextText(xpp);
        		}
        		else if (nameProp.equals("date")){
        			date = getNextText(xpp);
        		}

        	} 
        	else if(eventType == XmlPullParser.END_TAG){
        		// Any closing array tag ends the section, so the listing items must sit directly
        		// in this array, not in a nested one.
        		if(xpp.getName()!=null && xpp.getName().equals("array")){
        			return new Details.Listing(id, title, description, price, thumbnail, category, date);
        		}
        	}
        	
            eventType = xpp.next();
        }
        return new Details.Listing(id, title, description, price, thumbnail, category, date);
	}

	/**
	 * Collects one ImageData per digit-named nested array: arrays named "0" and "1" give a list of
	 * two. An images array with no such arrays gives an empty list, not null.
	 */
	private static List<Details.ImageData> pullAllImages(XmlPullParser xpp) throws XmlPullParserException, IOException {

		List<Details.ImageData> images = new ArrayList<Details.ImageData>(); 
		int eventType;
		String name;
		String data;
		
		Pattern numberPatern = Pattern.compile("(\\d+)");
        
		eventType = xpp.next();
        while (eventType != XmlPullParser.END_DOCUMENT) {
        	
        	if (eventType == XmlPullParser.START_TAG) {
        		
        		name = xpp.getName();
        		data = xpp.getAttributeValue(xpp.getNamespace(), "name");
        		
        		// pullImageData consumes events through the nested array's own closing tag, so the
        		// next closing array tag seen here belongs to the images array itself.
        		if(name.equals("array") && numberPatern.matcher(data).find()){
        			images.add(pullImageData(xpp));
        		}

        	} 
        	else if(eventType == XmlPullParser.END_TAG){
        		if(xpp.getName()!=null && xpp.getName().equals("array")){
        			return images;
        		}
        	}
        	
            eventType = xpp.next();
        }
        return images;
	}

	/**
	 * Reads the image, thumb and caption items of one image array and returns at its closing tag.
	 */
	private static Details.ImageData pullImageData(XmlPullParser xpp) throws XmlPullParserException, IOException {

    	String image = null;
    	String thumb = null;
    	String caption = null;
    	
    	String nameProp;
    	
		int eventType = xpp.next();
        while (eventType != XmlPullParser.END_DOCUMENT) {
        	
        	if (eventType == XmlPullParser.START_TAG &&
        			xpp.getName().equals("item")) {
        		
        		nameProp = xpp.getAttributeValue(xpp.getNamespace(), "name");
        		
        		if(nameProp.equals("image")){
        			image = getNextText(xpp);
        		}
        		else if (nameProp.equals("thumb")){
        			thumb = getNextText(xpp);
        		}
        		else if (nameProp.equals("caption")){
        			caption = getNextText(xpp);
        		}
        	} 
        	else if(eventType == XmlPullParser.END_TAG){
        		if(xpp.getName()!=null && xpp.getName().equals("array")){
        			return new Details.ImageData(image, thumb, caption);
        		}
        	}
        	
            eventType = xpp.next();
        }
        return new Details.ImageData(image, thumb, caption);
	}
	
	/**
	 * Reads the id, email and phone items into SellerData; any that are absent stay null.
	 */
	private static SellerData pullSellerData(XmlPullParser xpp) throws XmlPullParserException, IOException {

    	String id = null;
    	String email = null;
    	String phone = null;
    	String nameProp;
    	
		int eventType = xpp.next();
        while (eventType != XmlPullParser.END_DOCUMENT) {
        	
        	if (eventType == XmlPullParser.START_TAG &&
        			xpp.getName().equals("item")) {
        		
        		nameProp = xpp.getAttributeValue(xpp.getNamespace(), "name");
        		
        		if(nameProp.equals("id")){
        			id = getNextText(xpp);
        		}
        		else if (nameProp.equals("email")){
        			email = getNextText(xpp);
        		}
        		else if (nameProp.equals("phone")){
        			phone = getNextText(xpp);
        		}
        	} 
        	else if(eventType == XmlPullParser.END_TAG){
        		if(xpp.getName()!=null && xpp.getName().equals("array")){
        			return new SellerData(id, email, phone);
        		}
        	}
        	
            eventType = xpp.next();
        }
        return new SellerData(id, email, phone);
	}
	
	/**
	 * Reads the mapping section's address, city, state, country and zip items into LocationData.
	 */
	private static LocationData pullLocationData(XmlPullParser xpp) throws XmlPullParserException, IOException {

    	String address = null;
    	String city = null;
    	String state = null;
    	String country = null;
    	String zip = null;
    	String nameProp;
    	
		int eventType = xpp.next();
        while (eventType != XmlPullParser.END_DOCUMENT) {
        	
        	if (eventType == XmlPullParser.START_TAG &&
        			xpp.getName().equals("item")) {
        		
        		nameProp = xpp.getAttributeValue(xpp.getNamespace(), "name");
        		
        		if(nameProp.equals("address")){
        			address = getNextText(xpp);
        		}
        		else if (nameProp.equals("city")){
        			city = getNextText(xpp);
        		}
        		else if (nameProp.equals("state")){
        			state = getNextText(xpp);
        		}
        		else if (nameProp.equals("country")){
        			country = getNextText(xpp);
        		}
        		else if (nameProp.equals("zip")){
        			zip = getNextText(xpp);
        		}
        	} 
        	else if(eventType == XmlPullParser.END_TAG){
        		if(xpp.getName()!=null && xpp.getName().equals("array")){
        			return new LocationData(address, city, state, country, zip);
        		}
        	}
        	
            eventType = xpp.next();
        }
        // Reached only if the document ends before the array closes; the fields read so far are
        // returned.
        return new LocationData(address, city, state, country, zip);
	}

    /**
     * Advances one event to the item's text and URL-decodes it, so "Main+St" becomes "Main St". An
     * empty item yields null because its next event is the end tag.
     */
    private static String getNextText(XmlPullParser xpp) throws XmlPullParserException, IOException {
    	
    	String str;
    	
    	xpp.next();
    	if(xpp.getText()==null){
    		str = null;
    	} else {
    		str = URLDecoder.decode(xpp.getText(), "UTF-8");
    	}
    	
    	return str;
	}

}
