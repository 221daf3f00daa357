/*
 * Parses a map key of the form bounds:value[:label], where bounds is one number or low&&high, into
 * a closed float range, and tests numbers against that range. Bounds that cannot be parsed become
 * positive infinity.
 */
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class Key {
    float lowerbound;
    float upperbound;
    String value;
    String label;
        
    public Key(String mapkey) {
	try {
	    StringTokenizer str = new StringTokenizer(mapkey, ":");
	    int numtoks = str.countTokens();
	    String bounds = str.nextToken();
	    
	    // Bounds containing "&&" after the first character form a range; StringTokenizer splits on
	    // each '&', so "2&&5" gives the tokens "2" and "5".
	    if (bounds.indexOf("&&") > 0) {
		StringTokenizer st = new StringTokenizer(bounds, "&&");
		try {
		    lowerbound = Float.valueOf(st.nextToken().trim());
		} catch (NumberFormatException e) {
		    System.err.println("NumberFormatException LB");
		    lowerbound = Float.POSITIVE_INFINITY;
		}
		try {
		    upperbound = Float.valueOf(st.nextToken().trim());
		} catch (NumberFormatException e) {
		    System.err.println("NumberFormatException UB");
		    upperbound = Float.POSITIVE_INFINITY;
		}
	    } else {
		try {
		    lowerbound = Float.valueOf(bounds);
		} catch (NumberFormatException e) {
		    lowerbound = Float.POSITIVE_INFINITY;
		}
		upperbound = lowerbound;
	    }
	    value = (str.nextToken()).trim();
	    if (numtoks > 2) {
		label = (str.nextToken()).trim();
	    } else {
		label = "";
	    }
	} catch (NoSuchElementException e) {
	    upperbound = Float.POSITIVE_INFINITY;
	    lowerbound = Float.POSITIVE_INFINITY;
	    value = null;
	    label = "";
	}
    }
        
    public boolean withinbounds(float num) {
	if (num >= lowerbound && num <= upperbound) {
	    return true;
	}
	return false;
    }

    public String toString() {
	if (label == "") {
	    return lowerbound + " -- " + upperbound;
	}
	return label;
    }

    public String getValue() {
	return value;
    }
}
