/*
 * Checks the rules under the item classes one by one. It builds NodLin, Line, Node, Key and
 * StatusBar objects directly and sets their points by hand instead of reading a file. Each
 * assertion pins a value that GeoPlot's drawing, hovering or labelling relies on.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.Panel;
import java.awt.Point;
import java.awt.image.BufferedImage;
import org.junit.Test;

/** The rules the jobs rest on: attribute parsing, keys, link and node geometry, labels, wrapping. */
public class RulesTest {
	@Test
	public void attributesEndAtTheNextKey() {
		// The default size 6 and colour come first, and attributes in the line override them; "New
		// York" shows a value may hold spaces and ends where the next key, SZ:, begins.
		NodLin item = new NodLin(6, "red", "N 1 0 0 T:New York SZ:9 VC:5 CL:rgb-0-128-0 U:http://example.org/x D:a node");
		assertEquals("New York", item.getTitle());
		assertEquals(9, item.getSize());
		assertEquals(5f, item.getCValue(), 0);
		assertEquals(new Color(0, 128, 0), item.getColor());
		assertEquals("http://example.org/x", item.getURL().toString());
		assertEquals("a node", item.getDesc());
		// An unknown colour name gives a null colour, not the default.
		assertNull(new NodLin(6, "red", "N 1 0 0 CL:nosuch").getColor());
		assertEquals(8, new Line("1", "2", 1, "blue", "L 1 2 R:8 VS:3").getDirec());
		// The colons in the scheme and port must not be read as the start of a new attribute.
		NodLin secure = new NodLin(6, "red", "N 1 0 0 U:https://example.org:8443/x D:a node");
		assertEquals("https://example.org:8443/x", secure.getURL().toString());
		assertEquals("a node", secure.getDesc());
		// An empty D: right before U: gives "" and still reads the URL.
		NodLin empty = new NodLin(6, "red", "N 1 0 0 D:U:http://example.org/x");
		assertEquals("", empty.getDesc());
		assertEquals("http://example.org/x", empty.getURL().toString());
	}

	@Test
	public void keysMatchTheirBounds() {
		// Bounds "0&&10" hold both ends; the next field is the value, and an optional third is the
		// legend text.
		Key range = new Key("0&&10:orange:low");
		assertTrue(range.withinbounds(0) && range.withinbounds(10));
		assertFalse(range.withinbounds(10.5f));
		assertEquals("orange", range.getValue());
		assertEquals("low", range.toString());
		Key single = new Key("5:red");
		assertTrue(single.withinbounds(5));
		assertFalse(single.withinbounds(5.5f));
		// With one bound and no text, low and high are both 5, and toString shows them.
		assertEquals("5.0 -- 5.0", single.toString());
		Key bad = new Key("abc:red");
		assertFalse(bad.withinbounds(0) || bad.withinbounds(Float.MAX_VALUE));
	}

	@Test
	public void linkDistanceOnEachForm() {
		Line sloped = new Line("1", "2", 1, "blue", "L 1 2");
		sloped.setPoint(new Point(0, 0), new Point(100, 50));
		assertTrue(sloped.withinBoundary(new Point(50, 30)));
		// The line's y at x = 50 is 25, 5 above the point; at a slope of 1/2 that is 5 * 2 /
		// sqrt(5), about 4.47, reported as 4.
		assertEquals(4, sloped.getDistance(new Point(50, 30)));
		assertEquals(0, sloped.getDistance(new Point(50, 25)));

		Line across = new Line("1", "2", 1, "blue", "L 1 2");
		across.setType(1);
		across.setPoint(new Point[] {new Point(700, 100), new Point(720, 110), new Point(0, 110), new Point(20, 120)}, 1);
		assertTrue(across.withinBoundary(new Point(10, 112)));
		// (360, 110) lies on the jump from x = 720 to x = 0, which is not part of the link.
		assertFalse(across.withinBoundary(new Point(360, 110)));
		// On segment (0,110)-(20,120) the line's y at x = 10 is 115, 3 away; at this slope that is
		// about 2.68, reported as 2.
		assertEquals(2, across.getDistance(new Point(10, 118)));
		Line down = new Line("1", "2", 1, "blue", "L 1 2");
		down.setType(1);
		down.setPoint(new Point[] {new Point(700, 100), new Point(720, 110), new Point(0, 110), new Point(0, 150)}, 1);
		// A segment lying on x = 0 itself is still measured; only the jump is left out.
		assertEquals(2, down.getDistance(new Point(2, 130)));

		Line bent = new Line("1", "2", 1, "blue", "L 1 2");
		bent.setPoint(new Point[] {new Point(0, 0), new Point(10, 10), new Point(20, 0)}, 0);
		// (15, 5) lies on the second segment, so each segment is measured, not only the first.
		assertEquals(0, bent.getDistance(new Point(15, 5)));

		Line ring = new Line("1", "1", 2, "blue", "L 1 1");
		ring.setType(8);
		ring.setPoint(new Point[] {new Point(100, 100), new Point(6, 0)}, 8);
		// With centre (100, 100), outer radius 6 and thickness 2, a point 5 from the centre lies
		// on the ring.
		assertEquals(0, ring.getDistance(new Point(105, 100)));
		assertEquals(4, ring.getDistance(new Point(100, 100)));
		assertEquals(3, ring.getDistance(new Point(120, 100)));
	}

	@Test
	public void nodeTextAndDistance() {
		Node n = new Node(1, "-33.9", "151.2", 10, "red", "N 1 -33.9 151.2");
		assertEquals("33.9 S, 151.2 E", n.toString());
		n.setPoint(new Point(100, 100));
		assertEquals(0, n.getDistance(new Point(102, 101)));
		// (106, 108) is 10 from the centre, 5 beyond half the size 10; (102, 101) lies inside, so
		// it reads 0.
		assertEquals(5, n.getDistance(new Point(106, 108)));
	}

	@Test
	public void quadrantTakesAFreePairThenAFreeOctantThenTheLowestCount() {
		Node n = new Node(1, "0", "0", 6, "red", "N 1 0 0");
		int[] q = n.getQuadMatrix();
		// label turns 56 into 45 * 6 = 270 degrees, straight up on screen, since y grows downward.
		assertEquals(56, n.getQuadrant());
		q[6] = 1;
		// 21 gives 45 * 2 = 90 degrees, below the dot, as in labelsStandOnAFreeSide.
		assertEquals(21, n.getQuadrant());
		q[1] = q[0] = q[4] = 1;
		// A value under 10 is one octant, and label aims at its centre: 45 * 5 + 22.5 = 247.5
		// degrees.
		assertEquals(5, n.getQuadrant());
		java.util.Arrays.fill(q, 4);
		q[3] = 2;
		assertEquals(2, n.getQuadrant());
	}

	@Test
	public void statusBarWrapsALongLastCell() {
		Panel parent = new Panel();
		// StatusBar reads its parent's font metrics, so the font is set before the bar is built.
		parent.setFont(new Font("SansSerif", Font.PLAIN, 12));
		parent.setSize(300, 200);
		StatusBar bar = new StatusBar(parent);
		bar.setString("title", 0);
		bar.setString("short", 1);
		BufferedImage img = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
		bar.draw(img.getGraphics());
		int height = bar.getHeight();
		bar.setString("a description far too long for the little room that is left in this bar", 1);
		bar.draw(img.getGraphics());
		// Text too wide for the room left in the last cell wraps onto more lines and adds height.
		assertTrue(bar.getHeight() > height);

		StatusBar cells = new StatusBar(parent);
		cells.setLength(100, 0);
		cells.setString("last", 1);
		img = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
		cells.draw(img.getGraphics());
		// The loop takes the bar's rows as the bottom getHeight() pixels of the 200; with text
		// only in cell 1, none may turn the first 100 columns black.
		for (int x = 0; x < 100; x++) {
			for (int y = 200 - cells.getHeight(); y < 200; y++) {
				assertTrue(img.getRGB(x, y) != Color.black.getRGB());
			}
		}
	}
}
