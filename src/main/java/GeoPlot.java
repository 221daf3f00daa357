import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Ellipse2D;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Plots the nodes and links of a data file on a latitude and longitude map, with a legend of its
 * keys below it and a status bar that shows the item under the mouse pointer.
 */
public class GeoPlot extends Panel implements MouseMotionListener {
	static Rectangle r = new Rectangle(0, 0, 720, 360);	// the plot area, 2 pixels a degree
	static Color fgcolor = Color.black;	// the colour the next drawSelf draws in
	static final int ROW = 18;	// height of a legend row

	Hashtable nodes = new Hashtable();	// Node by its number as a string
	Vector links = new Vector();
	Vector colorkeys = new Vector();
	Vector sizekeys = new Vector();
	Vector keys = new Vector();	// all keys in file order, for the legend
	StatusBar status;
	NodLin current;	// the item under the mouse pointer

	public GeoPlot() {
		// StatusBar reads the font's metrics, so the font is set first.
		setFont(new Font("SansSerif", Font.PLAIN, 12));
		status = new StatusBar(this);
		// Clears all three status cells so the bar has text before any item is hovered.
		showItem(null);
		addMouseMotionListener(this);
	}

	/**
	 * Reads a data file: "N num lat lon ...", "L src dest ...", "C key" and "S key" lines. A bad
	 * line is left out with a message; then the items are sized and placed.
	 */
	public void read(BufferedReader in) throws IOException {
		String line;
		while ((line = in.readLine()) != null) {
			StringTokenizer st = new StringTokenizer(line);
			// Blank lines and lines whose first non-space character is # are skipped.
			if (!st.hasMoreTokens() || line.trim().startsWith("#")) {
				continue;
			}
			String kind = st.nextToken();
			try {
				if (kind.equals("N")) {
					// A missing field throws NoSuchElementException and a node number that does
					// not parse throws NumberFormatException; both are caught below, so only this
					// line is lost.
					Node n = new Node(Integer.parseInt(st.nextToken()), st.nextToken(), st.nextToken(), 6, "red", line);
					// The key is the number's decimal form, so a link end written as "07" finds no
					// node, and a repeated number replaces the earlier node.
					nodes.put(String.valueOf(n.getNodNum()), n);
				} else if (kind.equals("L")) {
					links.addElement(new Line(st.nextToken(), st.nextToken(), 1, "blue", line));
				} else if (kind.equals("C") || kind.equals("S")) {
					// With an empty delimiter set, nextToken returns the rest of the line, spaces
					// and all, so a key may hold spaces. With nothing left, it throws
					// NoSuchElementException.
					Key k = new Key(st.nextToken("").trim());
					if (k.getValue() == null) {
						System.err.println("Handle missing key value: " + line);
						continue;
					}
					if (kind.equals("S")) {
						// This parse only checks the value. A bad size throws here before the key
						// reaches either list, so resize and paint can parse size values without
						// failing.
						Integer.parseInt(k.getValue());	// a size that is not a number leaves the key out
						sizekeys.addElement(k);
					} else {
						colorkeys.addElement(k);
					}
					keys.addElement(k);
				} else {
					System.err.println("Handle unknown line: " + line);
				}
			} catch (NumberFormatException e) {
				System.err.println("Handle numberformatexception geoplot: " + line);
			} catch (NoSuchElementException e) {
				System.err.println("Handle missing field: " + line);
			}
		}
		// Placing waits until the whole file is read, so a link may name nodes that come after it.
		place();
	}

	/**
	 * Sizes each item from the size keys, projects the nodes and sets each link's geometry,
	 * counting its directions in the quad matrices of its end nodes.
	 */
	void place() {
		for (Enumeration e = nodes.elements(); e.hasMoreElements();) {
			Node n = (Node) e.nextElement();
			resize(n);
			n.setPoint(project(n));
		}
		// The loop runs backward so that removing a link by index does not skip the next one.
		for (int i = links.size() - 1; i >= 0; i--) {
			Line l = (Line) links.elementAt(i);
			Node s = (Node) nodes.get(l.getSrc());
			Node d = (Node) nodes.get(l.getDest());
			if (s == null || d == null) {
				System.err.println("Handle missing node for link " + l.getSrc() + " " + l.getDest());
				links.removeElementAt(i);
				continue;
			}
			resize(l);
			Point p1 = project(s);
			Point p2 = project(d);
			// A link from a node to itself becomes a ring, and the second point's x carries the
			// node's size.
			if (s == d) {
				l.setType(8);
				l.setPoint(new Point[] {p1, new Point(s.getSize(), 0)}, 8);
				continue;
			}
			Point[] pts = {p1, p2};
			// Half the width is 180 degrees of longitude. A wider gap is shorter the other way
			// round the map.
			if (Math.abs(p1.x - p2.x) <= r.width / 2) {
				l.setPoint(p1, p2);
			} else {
				// The short way round crosses the meridian at the edge nearest p1, at the y where
				// the straight line across the edge meets it.
				int x = p1.x > p2.x ? r.width : 0;
				// Take x 700 at y 160 to x 20 at y 180: x = 720, the way round is 720 - 680 = 40
				// pixels with 20 of them to the edge, so y = 160 + 20 * 20 / 40 = 170.
				int y = p1.y + Math.round((float) (p2.y - p1.y) * Math.abs(x - p1.x) / (r.width - Math.abs(p1.x - p2.x)));
				// The middle two points sit on opposite edges at the same y, and drawSLine skips
				// the segment between them.
				pts = new Point[] {p1, new Point(x, y), new Point(r.width - x, y), p2};
				l.setType(1);
				l.setPoint(pts, 1);
			}
			// Each end counts the direction toward its neighbouring point, so a wrapped link
			// counts toward the edge it leaves by.
			s.getQuadMatrix()[octant(pts[0], pts[1])]++;
			d.getQuadMatrix()[octant(pts[pts.length - 1], pts[pts.length - 2])]++;
		}
	}

	static Point project(Node n) {
		// Longitude -180 to 180 maps to x 0 to r.width, and latitude 90 to -90 maps to y 0 to
		// r.height. 0 N, 0 E lands at (360, 180).
		return new Point(Math.round((n.getLon() + 180) * r.width / 360), Math.round((90 - n.getLat()) * r.height / 180));
	}

	// Octants 0 to 7 run clockwise from east, as y grows downward.
	static int octant(Point from, Point to) {
		double angle = Math.toDegrees(Math.atan2(to.y - from.y, to.x - from.x));
		// atan2 gives -180 to 180, and adding 360 then taking the remainder gives 0 to 360 before
		// dividing by 45. Straight up on screen is -90, which gives octant 6.
		return (int) ((angle + 360) % 360 / 45);
	}

	// The first key whose bounds hold v; an absent value (positive infinity) is in none.
	static Key find(Vector keys, float v) {
		for (int i = 0; i < keys.size(); i++) {
			Key k = (Key) keys.elementAt(i);
			if (v != Float.POSITIVE_INFINITY && k.withinbounds(v)) {
				return k;
			}
		}
		return null;
	}

	void resize(NodLin item) {
		Key k = find(sizekeys, item.getSValue());
		if (k != null) {
			// The size keys passed the number check in read, so this parse does not throw.
			item.setSize(Integer.parseInt(k.getValue()));
		}
	}

	void draw(Graphics g, NodLin item) {
		Key k = find(colorkeys, item.getCValue());
		// A matching colour key overrides the item's own colour. fgcolor is shared static state
		// read by drawSelf, so it is set just before each draw.
		fgcolor = k == null ? item.getColor() : NodLin.getColor(k.getValue());
		item.drawSelf(g);
	}

	/**
	 * Draws each segment size pixels wide, but for the jump between x = 0 and x = r.width, and a
	 * filled arrowhead direc pixels long whose tip is the last point.
	 */
	public static void drawSLine(Graphics g, int size, Point[] pts, int direc) {
		((Graphics2D) g).setStroke(new BasicStroke(size));
		for (int i = 0; i < pts.length - 1; i++) {
			// Ends on opposite edges mark the meridian jump made in place; drawing that segment
			// would run a line across the whole map.
			if (Math.min(pts[i].x, pts[i+1].x) != 0 || Math.max(pts[i].x, pts[i+1].x) != r.width) {
				g.drawLine(pts[i].x, pts[i].y, pts[i+1].x, pts[i+1].y);
			}
		}
		if (direc > 0) {
			Point a = pts[pts.length - 2];
			Point b = pts[pts.length - 1];
			double t = Math.atan2(b.y - a.y, b.x - a.x);
			double c = direc * Math.cos(t);
			double s = direc * Math.sin(t);
			// The base points lie direc pixels back along the last segment and direc/3 to each
			// side. With direc 10 pointing east, the base is at b.x - 10 and b.y plus or minus 3.
			g.fillPolygon(new int[] {b.x, (int) Math.round(b.x - c - s/3), (int) Math.round(b.x - c + s/3)},
				      new int[] {b.y, (int) Math.round(b.y - s + c/3), (int) Math.round(b.y - s - c/3)}, 3);
		}
	}

	// A ring centred on pts[0] with outer radius pts[1].x, size pixels thick inward.
	public static void drawSCircle(Graphics g, int size, Point[] pts) {
		((Graphics2D) g).setStroke(new BasicStroke(size));
		// The stroke is centred on the path, so pulling the radius in by half the width keeps the
		// outer edge at pts[1].x. An outer radius of 6 with size 2 draws from 4 to 6.
		float radius = pts[1].x - size / 2f;
		((Graphics2D) g).draw(new Ellipse2D.Float(pts[0].x - radius, pts[0].y - radius, 2 * radius, 2 * radius));
	}

	/**
	 * Draws the title beside the node, in the direction of getQuadrant: one octant's centre, or
	 * for a pair the edge its two octants share (70 shares 0 degrees). It is aligned away from the
	 * dot.
	 */
	void label(Graphics g, Node n) {
		int q = n.getQuadrant();
		// A pair's edge is 45 times its larger octant, so 21 gives 90, straight down, as y grows
		// downward. 70 would give 315 by that rule, hence its own case.
		double t = Math.toRadians(q < 10 ? 45 * q + 22.5 : q == 70 ? 0 : 45 * Math.max(q / 10, q % 10));
		double c = Math.cos(t);
		double s = Math.sin(t);
		Point p = project(n);
		FontMetrics fm = g.getFontMetrics();
		int w = fm.stringWidth(n.getTitle());
		// This is half the dot plus a 3-pixel gap, so a size-6 dot puts the label 6 pixels from
		// the centre.
		int d = n.getSize() / 2 + 3;
		// A cosine of 1 puts the left edge d right of the dot, -1 puts the right edge d to its
		// left, and 0 centres the text. The sine does the same for the top and the baseline.
		g.drawString(n.getTitle(), (int) Math.round(p.x + d * c - w * (1 - c) / 2),
			     (int) Math.round(p.y + d * s + fm.getAscent() * (1 + s) / 2));
	}

	public void paint(Graphics g) {
		g.setFont(getFont());
		g.setColor(new Color(235, 242, 250));
		g.fillRect(r.x, r.y, r.width, r.height);
		// Links are drawn under the nodes, and labels over both, so a dot covers the ends of its
		// links.
		for (int i = 0; i < links.size(); i++) {
			draw(g, (Line) links.elementAt(i));
		}
		for (Enumeration e = nodes.elements(); e.hasMoreElements();) {
			draw(g, (Node) e.nextElement());
		}
		g.setColor(Color.black);
		for (Enumeration e = nodes.elements(); e.hasMoreElements();) {
			Node n = (Node) e.nextElement();
			if (n.isTitle()) {
				label(g, n);
			}
		}
		for (int i = 0; i < keys.size(); i++) {
			Key k = (Key) keys.elementAt(i);
			// Legend rows start just below the plot area.
			int y = r.height + i * ROW;
			if (sizekeys.contains(k)) {
				int size = Integer.parseInt(k.getValue());
				g.fillOval(10 - size/2, y + ROW/2 - size/2, size, size);
			} else {
				g.setColor(NodLin.getColor(k.getValue()));
				g.fillRect(4, y + 4, 12, ROW - 8);
			}
			g.setColor(Color.black);
			g.drawString(k.toString(), 22, y + ROW - 5);
		}
		status.draw(g);
	}

	public Dimension getPreferredSize() {
		// This leaves three rows beyond the legend. With 4 keys that is 360 + 7 * 18 = 486.
		return new Dimension(r.width, r.height + (keys.size() + 3) * ROW);
	}

	// Cell 0 the title, cell 1 the item's text, cell 2 its description and URL; all "" for none.
	void showItem(NodLin item) {
		status.setString(item == null ? "" : item.getTitle(), 0);
		status.setString(item == null ? "" : item.toString(), 1);
		// The URL follows the description after a space only when there is one.
		status.setString(item == null ? "" : item.getDesc() + (item.getURL() == null ? "" : " " + item.getURL()), 2);
	}

	/**
	 * Shows the nearest node or link within 2 pixels of the pointer, a node first on a tie, and
	 * repaints when it changes.
	 */
	public void mouseMoved(MouseEvent e) {
		Point p = e.getPoint();
		NodLin found = null;
		// Distances must be below 3, that is within 2 pixels. The strict test keeps the earlier
		// node on a tie.
		int best = 3;
		for (Enumeration en = nodes.elements(); en.hasMoreElements();) {
			Node n = (Node) en.nextElement();
			if (n.withinBoundary(p) && n.getDistance(p) < best) {
				found = n;
				best = n.getDistance(p);
			}
		}
		for (int i = 0; i < links.size(); i++) {
			Line l = (Line) links.elementAt(i);
			if (l.withinBoundary(p) && l.getDistance(p) < best) {
				found = l;
				best = l.getDistance(p);
			}
		}
		// Repaints only when the item changes, not on every move.
		if (found != current) {
			current = found;
			showItem(found);
			repaint();
		}
	}

	public void mouseDragged(MouseEvent e) {
	}

	public static void main(String[] args) {
		if (args.length < 1) {
			System.err.println("Usage: java GeoPlot datafile");
			System.exit(1);
		}
		GeoPlot plot = new GeoPlot();
		try {
			plot.read(new BufferedReader(new FileReader(args[0])));
		} catch (IOException e) {
			System.err.println("Cannot read " + args[0] + ": " + e.getMessage());
			System.exit(1);
		}
		Frame frame = new Frame(args[0]);
		frame.add(plot);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});
		frame.pack();
		frame.setVisible(true);
	}
}
