/*
 * Converts a search response XML into a SearchResponse holding a total count and one
 * BusinessCardData per digit-named array. parse walks the events and passes each such array to
 * pullListingData, which reads the card fields and returns at the first closing array tag. The
 * total is not a separate element. It is set when a listing array carries a totalResults item,
 * through a static field that parse resets to zero at the start.
 */
package ie.garnelor.getSold.network.parsers;

import ie.garnelor.getSold.util.pojo.BusinessCardData;
import ie.garnelor.getSold.util.pojo.SearchResponse;

import java.io.IOException;
import java.io.StringReader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLSearchResaltsParser {

	/**
	 * Written by pullListingData and read by parse at the end of the same call; stays 0 when no
	 * totalResults item appears.
	 */
	private static int total = 0;
	
    public static SearchResponse parse (String response) throws XmlPullParserException, IOException{
       
        total = 0;
        
        XmlPullParserFactory factory;
       
        factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser  xpp = factory.newPullParser();
       
        xpp.setInput(new StringReader(response));
        
        ArrayList<BusinessCardData> listings = new ArrayList<BusinessCardData>();
    
        int eventType;
        String data;
        
        Pattern numberPatern = Pattern.compile("(\\d+)");

        eventType = xpp.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
        	
            if (eventType == XmlPullParser.START_TAG) {
            	
            	data = xpp.getAttributeValue(xpp.getNamespace(), "name");
            	numberPatern.matcher(data).find();
            	
            	// Matches names with a digit anywhere, such as "0" or "15"; other arrays and tags
            	// are stepped over.
            	if(xpp.getName().equals("array") && numberPatern.matcher(data).find()){	
            		
            		
            		listings.add(pullListingData(xpp));
            	}
            }
            eventType = xpp.next();
        }
       
        return new SearchResponse(total, listings);
    }
    
    private static BusinessCardData pullListingData(XmlPullParser xpp) throws XmlPullParserException, IOException {

    	String id = null;
    	String title = null;
    	String description = null;
    	String price = null;
    	String thumbnail = null;
    	String nameProp;
    	
		int eventType = xpp.next();
        while (eventType != XmlPullParser.END_DOCUMENT) {
        	
        	if (eventType == XmlPullParser.START_TAG &&
        			xpp.getName().equals("item")) {
        		
        		nameProp = xpp.getAttributeValue(xpp.getNamespace(), "name");
        		
        		// Unknown item names are ignored, and a repeated name keeps the last value.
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
        		} else if (nameProp.equals("totalResults")) {
        			// A totalResults item with text "42" sets total to 42, and a later one
        			// overwrites it.
        			total = Integer.parseInt(getNextText(xpp));
        		}

        	} 
        	else if(eventType == XmlPullParser.END_TAG){
        		if(xpp.getName()!=null && xpp.getName().equals("array")){
        			return new BusinessCardData(id, title, description, price, thumbnail);
        		}
        	}
        	
            eventType = xpp.next();
        }
        return new BusinessCardData(id, title, description, price, thumbnail);
	}

    /**
     * Steps one event ahead to the item's text and URL-decodes it; an empty item yields null,
     * since the next event is then the end tag.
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
