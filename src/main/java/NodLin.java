/*
 * Holds the attributes shared by drawable nodes and lines and fills them from a definition line of
 * KEY:value pairs: title T, size SZ, color value VC, size value VS, color CL, URL U and
 * description D. The constructor locates each key and calls parseData for its value, then resolves
 * colors through getColor. Absent or unparseable numbers fall back to positive infinity or to the
 * size passed in. drawSelf and getDistance do nothing here and are overridden by Line.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class NodLin {
    String title;
    int size;
    float Cvalue;
    float Svalue;
    Color color;
    URL url;
    String descp;
    /**
     * Names are matched exactly, including case, so "darkGray" works but "darkgray" yields a null
     * color.
     */
    static Hashtable colormap = new Hashtable();
    static {
        colormap.put("black", Color.black);
        colormap.put("blue" , Color.blue);
        colormap.put("cyan" , Color.cyan);
        colormap.put("darkGray" ,Color.darkGray);
        colormap.put("gray" ,Color.gray);
        colormap.put("green" ,Color.green);
        colormap.put("lightGray" ,Color.lightGray);
        colormap.put("magenta" ,Color.magenta);
        colormap.put("orange" ,Color.orange);
        colormap.put("pink" ,Color.pink);
        colormap.put("red" ,Color.red);
        colormap.put("white" ,Color.white);
        colormap.put("yellow" , Color.yellow);
    }
        
    public NodLin(int itsize, String defaultcolor) {
	title = "";
	size = itsize;
	Cvalue = Float.POSITIVE_INFINITY;
	Svalue = Float.POSITIVE_INFINITY;
	color = getColor(defaultcolor);
	url = null;
	descp = "";
    }
       

    /**
     * Each key is searched with indexOf > 0, so a key at the very start of line is ignored; the
     * uppercase form wins, and the lowercase one is read only when the uppercase one is missing.
     */
    public NodLin(int itsize, String defaultcolor, String line) {
	int index;
	int linelength = line.length();
	if ((index = line.indexOf("T:")) > 0
	    || line.indexOf("t:") > 0) {
	        if (index <= 0) {
		    index = line.indexOf("t:");
		}
		String dd = parseData(index, linelength,line);
		if (dd != null) {
		    title = dd;
		} else {
		    title = "";
		}
	} else {
	    title = "";
	}

	if ((index = line.indexOf("SZ:")) > 0
	    || line.indexOf("sz:") > 0) {
	        if (index <= 0) {
		    index = line.indexOf("sz:");
		}
		try {
		    // A missing or non-numeric SZ keeps the size passed in; when parseData returns empty
		    // text, parsing fails the same way.
		    size = Integer.parseInt(parseData(index,linelength, line));
		} catch (NumberFormatException e) {
		    size = itsize;
		}
	} else {
	    size = itsize;
	}

	if ((index = line.indexOf("VC:")) > 0
	    || line.indexOf("vc:") > 0) {
	        if (index <= 0) {
		    index = line.indexOf("vc:");
		}
		String ss = parseData(index,linelength,line);
		if (ss != null) {
		    try {
			Cvalue = Float.parseFloat(ss);
		    } catch (NumberFormatException e) {
			Cvalue = Float.POSITIVE_INFINITY;
		    }
		} else {
		    Cvalue = Float.POSITIVE_INFINITY;
		}
	} else {
	    Cvalue = Float.POSITIVE_INFINITY;
	}

	if ((index = line.indexOf("VS:")) > 0
	    || line.indexOf("vs:") > 0) {
	        if (index <= 0) {
		    index = line.indexOf("vs:");
		}
		String ss = parseData(index,linelength, line);
		if (ss != null) {
		    try {
			Svalue = Float.parseFloat(ss);
		    } catch (NumberFormatException e) {
			Svalue = Float.POSITIVE_INFINITY;
		    }
		} else {
		    Svalue = Float.POSITIVE_INFINITY;
		}
	} else {
	    Svalue = Float.POSITIVE_INFINITY;
	}

	if ((index = line.indexOf("CL:")) > 0
	    || line.indexOf("cl:") > 0) {
	        if (index <= 0) {
		    index = line.indexOf("cl:");
		}
		String ss = parseData(index,linelength,line);
		if (ss != null) {
		    // color stays null when the name is unknown or the rgb form is malformed.
		    color = getColor(ss);
		} else {
		    color = getColor(defaultcolor);
		}
	} else {
	    color = getColor(defaultcolor);
	}

	if ((index = line.indexOf("U:")) > 0
	    || line.indexOf("u:") > 0) {
	        if (index <= 0) {
		    index = line.indexOf("u:");
		}
		String ss = parseData(index, linelength, line);
		if (ss != null) {
		    try {
			url = new URL(ss);
		    } catch (MalformedURLException e) {
			url = null;
		    }
		} else {
		    url = null;
		}
	} else {
	    url = null;
	}

	if ((index = line.indexOf("D:")) > 0
	    || line.indexOf("d:") > 0) {
	        if (index <= 0) {
		    index = line.indexOf("d:");
		}
		String ss = parseData(index, linelength,line);
		if (ss != null) {
		    descp = ss;
		} else {
		    descp = "";
		}
	} else {
	    descp = "";
	}
    }
    
    /**
     * Collects the characters after "KEY:" up to the next ':'. Text that starts with "http" and
     * holds no space yet does not stop at its colon, so URLs, with https and ports, survive.
     */
    public String parseData(int index, int linelength, String line) {
	StringBuffer dd = new StringBuffer();
	int index2 = index;
	// index points at the key's first letter; this step skips a two- or three-letter key and its
	// colon.
	if (line.charAt(index2+1) == ':') {
	    index2 += 2;
	} else if (line.charAt(index2+2) == ':') {
	    index2 += 3;
	}
	
	for (int i = index2; i < linelength; i++) {
	  if (line.charAt(i) == ':' && !(dd.toString().toLowerCase().startsWith("http") && dd.indexOf(" ") < 0)) {
			// At the next key's colon, dd also holds that key's letters, for example "red VS" from
			// "CL:red VS:4". The last letter is always blanked, and the one before it only when it
			// is V, S or C, the first letters of VC, VS, SZ and CL, so the trim below yields
			// "red".
			if (dd.length() > 0) {
				dd.setCharAt(dd.length()-1, ' ');
			}
			char ch = dd.length() > 1 ? dd.charAt(dd.length()-2) : ' ';
			if (ch == 'v' || ch == 'V'
			    || ch == 's' || ch == 'S'
			    || ch == 'c' || ch == 'C') {
				dd.setCharAt(dd.length()-2, ' ');
			}
			break;
		} else {
			dd.append(line.charAt(i));
		}
	}
	return dd.toString().trim();
    }

    /**
     * Names starting with "rgb" in any case are read as rgb-R-G-B, for example "rgb-255-0-128",
     * with the first '-' token dropped. Fewer than four tokens or non-integer parts give null, as
     * does an unlisted name.
     */
    public static Color getColor(String s) {
	if (!s.toLowerCase().startsWith("rgb")) {
	    return (Color)colormap.get(s);
	} else {
	    StringTokenizer st = new StringTokenizer(s, "-");
	    if (st.countTokens() < 4) {
		return null;
	    }
	    st.nextToken();
	    try {
		return new Color(Integer.parseInt(st.nextToken()),
				 Integer.parseInt(st.nextToken()),
				 Integer.parseInt(st.nextToken()));
	    } catch (NumberFormatException e) {
		System.err.println("Handle numberformatexception nodlin getColor");
		return null;
	    }
	}
    }
	
    public boolean isTitle() {
	if (title != "") {
	    return true;
	}
	return false;
    }

    public void drawSelf(Graphics g) {

    }

    /**
     * Default distance of 0; Line supplies a real measure.
     */
    public int getDistance (Point mseloc) {
	return 0;
    }
    public String getTitle() {
	return title;
    }
    
    public int getSize() {
	return size;
    }
     
    public float getCValue(){
	return Cvalue;
    }

    public float getSValue() {
	return Svalue;
    }

    public Color getColor() {
	return color;
    }

    public URL getURL() {
	return url;
    }

    public String getDesc() {
	return descp;
    }

    public String toString() {
	return "";
    }

    public void setSize(int val) {
	size = val;
    }
}
