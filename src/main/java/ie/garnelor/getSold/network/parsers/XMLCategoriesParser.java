/*
 * Turns a category list XML response into CategoryData objects. parse walks the events, and at
 * each array element whose name attribute contains a digit it hands the parser to
 * pullCategoryData. That method reads the value and label items and consumes events up to the
 * closing array tag, so the outer loop resumes after it.
 */
package ie.garnelor.getSold.network.parsers;

import ie.garnelor.getSold.util.pojo.CategoryData;

import java.io.IOException;
import java.io.StringReader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLCategoriesParser {

	public static ArrayList<CategoryData> parse (String response) throws XmlPullParserException, IOException{
       
        XmlPullParserFactory factory;
       
        factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser  xpp = factory.newPullParser();
       
        xpp.setInput(new StringReader(response));

        ArrayList<CategoryData> categories = new ArrayList<CategoryData>();
        int eventType;
        String data;
        
        Pattern numberPatern = Pattern.compile("(\\d+)");

        eventType = xpp.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
        	
            if (eventType == XmlPullParser.START_TAG) {
            	
            	data = xpp.getAttributeValue(xpp.getNamespace(), "name");
            	
            	// find() matches a digit anywhere, so names such as "0" or "12" qualify while a
            	// name with no digit is skipped.
            	if(xpp.getName().equals("array") && numberPatern.matcher(data).find()){	
            		categories.add(pullCategoryData(xpp));
            	}
            }
            eventType = xpp.next();
        }
       
        return categories;
    }
    
    private static CategoryData pullCategoryData(XmlPullParser xpp) throws XmlPullParserException, IOException {

    	String label = null;
    	String value = null;
    	String nameProp;
    	
		int eventType = xpp.next();
        while (eventType != XmlPullParser.END_DOCUMENT) {
        	
        	if (eventType == XmlPullParser.START_TAG &&
        			xpp.getName().equals("item")) {
        		
        		nameProp = xpp.getAttributeValue(xpp.getNamespace(), "name");
        		
        		// Items with other names are ignored; a repeated name keeps the last value.
        		if(nameProp.equals("value")){
        			value = getNextText(xpp);
        		}
        		else if (nameProp.equals("label")){
        			label = getNextText(xpp);
        		}
        	} 
        	else if(eventType == XmlPullParser.END_TAG){
        		// The first closing array tag ends this category, whichever array it belongs to.
        		if(xpp.getName()!=null && xpp.getName().equals("array")){
        			return new CategoryData(value, label);
        		}
        	}
        	
            eventType = xpp.next();
        }
        return new CategoryData(value, label);
	}

    private static String getNextText(XmlPullParser xpp) throws XmlPullParserException, IOException {
    	
    	String str;
    	
    	// Moves from the item start tag to its text. For an empty item the next event is the end
    	// tag, whose getText is null.
    	xpp.next();
    	if(xpp.getText()==null){
    		str = null;
    	} else {
    		// Decoded as URL form data, so for example "Cars+%26+Vans" becomes "Cars & Vans".
    		str = URLDecoder.decode(xpp.getText(), "UTF-8");
    	}
    	
    	return str;
	}

}
