/*
 * Drives GeoPlot end to end without a window. Each test feeds a data text through read and sizes
 * the panel to its preferred size. It then either paints into an off-screen image and checks pixel
 * colours, or sends mouse moves and reads the status cells. Expected pixels follow GeoPlot.project
 * at 2 pixels a degree, so latitude 0, longitude 0 lands on (360, 180).
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.StringReader;
import org.junit.Test;

/** The program's jobs, through GeoPlot as main joins it: read a data text, paint, hover. */
public class GeoPlotTest {
	static GeoPlot plot(String text) throws Exception {
		GeoPlot plot = new GeoPlot();
		plot.read(new BufferedReader(new StringReader(text)));
		// Without this the panel keeps width and height 0, and the BufferedImage in paint could
		// not be made.
		plot.setSize(plot.getPreferredSize());
		return plot;
	}

	static BufferedImage paint(GeoPlot plot) {
		BufferedImage img = new BufferedImage(plot.getWidth(), plot.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		// paint is called straight on the image's Graphics, so no frame or screen is needed.
		plot.paint(g);
		g.dispose();
		return img;
	}

	static Color at(BufferedImage img, int x, int y) {
		return new Color(img.getRGB(x, y));
	}

	// Black pixels, as the labels are drawn, in the box from (x0,y0) to (x1,y1).
	static int black(BufferedImage img, int x0, int y0, int x1, int y1) {
		int n = 0;
		for (int x = x0; x < x1; x++) {
			for (int y = y0; y < y1; y++) {
				n += img.getRGB(x, y) == Color.black.getRGB() ? 1 : 0;
			}
		}
		return n;
	}

	@Test
	public void startsOnTheSampleWithEveryItem() throws Exception {
		GeoPlot plot = new GeoPlot();
		plot.read(new BufferedReader(new FileReader("data/sample.txt")));
		assertEquals(7, plot.nodes.size());
		assertEquals(7, plot.links.size());
		// Preferred height is 360 plus (keys + 3) rows, so 7 rows means the sample holds 4 keys:
		// 360 + 7 * 18 = 486.
		assertEquals(new Dimension(720, 360 + 7 * GeoPlot.ROW), plot.getPreferredSize());
	}

	@Test
	public void plotsNodesLinksArrowsRingsAndMeridianCrossings() throws Exception {
		BufferedImage img = paint(plot("N 1 0 0\nN 2 0 30 CL:green\nL 1 2 R:10 CL:magenta\n"
					       + "N 3 10 170\nN 4 10 -170\nL 3 4 CL:black\nL 4 4 CL:blue\n"));
		assertEquals(Color.red, at(img, 360, 180));
		assertEquals(Color.green, at(img, 420, 180));
		// (390, 180) is the midpoint of the link from (360, 180) to node 2 at longitude 30, which
		// is x = 420.
		assertEquals(Color.magenta, at(img, 390, 180));
		// With R:10 the arrowhead's tip is (420, 180) and its back corners are (410, 183) and
		// (410, 177); at x = 412 its lower edge is at y 182.4.
		assertEquals(Color.magenta, at(img, 412, 182));	// the arrowhead beside the line
		// Nodes 3 and 4 project to (700, 160) and (20, 160), 680 apart, so the link leaves by x =
		// 720 and returns from x = 0; the jump is not drawn, so (360, 160) stays clear.
		assertEquals(Color.black, at(img, 710, 160));
		assertEquals(Color.black, at(img, 10, 160));
		assertNotEquals(Color.black, at(img, 360, 160));
		// The self link is a ring of outer radius 6, node 4's size, around (20, 160), so a point 5
		// above the centre lies in it.
		assertEquals(Color.blue, at(img, 20, 155));	// the ring around node 4
	}

	@Test
	public void keysColourAndSizeItemsAndShowInTheLegend() throws Exception {
		// VC:5 falls in colour key 0 to 10, and VS:5 in size key 5, which makes node 2 twelve
		// pixels wide; VC:50 matches no key, so node 2 stays red.
		BufferedImage img = paint(plot("C 0&&10:green\nS 5:12\nN 1 0 0 VC:5\nN 2 0 60 VC:50 VS:5\n"));
		assertEquals(Color.green, at(img, 360, 180));
		assertNotEquals(Color.green, at(img, 365, 180));
		assertEquals(Color.red, at(img, 485, 180));
		// Legend row 0 (y 360) holds the colour swatch; row 1 holds the size key as a black dot 12
		// wide centred at (10, 387).
		assertEquals(Color.green, at(img, 10, 369));
		assertEquals(Color.black, at(img, 10, 369 + GeoPlot.ROW));
		assertTrue(black(img, 22, 360, 120, 360 + 2 * GeoPlot.ROW) > 0);
	}

	@Test
	public void labelsStandOnAFreeSide() throws Exception {
		// Mid has links east and up, so its label goes below; Side has links up and down, so right.
		GeoPlot plot = plot("N 1 0 0 T:Mid\nN 2 0 20\nN 3 30 0\nL 1 2\nL 1 3\n"
				    + "N 4 0 -90 T:Side\nN 5 30 -90\nN 6 -30 -90\nL 4 5\nL 4 6\n");
		// Node 1 links east to (400, 180), octant 0, and up to (360, 120), octant 6; node 2 counts
		// the link back west as octant 4.
		Node mid = (Node) plot.nodes.get("1");
		assertEquals("[1, 0, 0, 0, 0, 0, 1, 0]", java.util.Arrays.toString(mid.getQuadMatrix()));
		assertEquals("[0, 0, 0, 0, 1, 0, 0, 0]", java.util.Arrays.toString(((Node) plot.nodes.get("2")).getQuadMatrix()));
		BufferedImage img = paint(plot);
		// A label below the dot starts size / 2 + 3 = 6 pixels under it, centred on x 360.
		assertTrue(black(img, 340, 184, 380, 204) > 20);
		assertEquals(0, black(img, 330, 150, 390, 177));
		// Side at (180, 180) has links straight up and down, so its label starts at x = 186,
		// centred on y 180.
		assertTrue(black(img, 186, 172, 240, 192) > 20);
		assertEquals(0, black(img, 120, 150, 240, 173));
	}

	@Test
	public void hoverShowsTheItemUnderThePointer() throws Exception {
		GeoPlot plot = plot("N 1 0 0 T:A D:first U:http://example.org/a\nN 2 0 60\nL 1 2 T:link VC:5 VS:2 D:between\n");
		String[][] want = {{"A", "0.0 N, 0.0 E", "first http://example.org/a"},
				   {"link", "Color = 5.0 Size = 2.0", "between"}, {"", "", ""}};
		// The third point is far from every item, so all three cells go back to "".
		int[][] at = {{360, 180}, {420, 181}, {420, 250}};
		for (int i = 0; i < at.length; i++) {
			// dispatchEvent hands the move to the panel's mouseMoved, as a real pointer move
			// would.
			plot.dispatchEvent(new MouseEvent(plot, MouseEvent.MOUSE_MOVED, 0, 0, at[i][0], at[i][1], 0, false));
			for (int cell = 0; cell < 3; cell++) {
				assertEquals(want[i][cell], plot.status.getString(cell));
			}
		}
	}

	@Test
	public void badLinesLeaveTheRestWorking() throws Exception {
		// "N x" is not a number, "L 1 9" names no node, "C 7" has no value and "S 1:big" has a
		// size that is not a number; each is dropped and reading goes on.
		GeoPlot plot = plot("N 1 0 0 CL:nosuch\nN x 0 10\nN 2 zz 30\nN 3 0 60\nL 1 9\nL 2 3 CL:green\n"
				    + "C 7\nS 1:big\nC abc:red\n");
		// Node 2 is kept even though its latitude is not a number; "C abc:red" is the only key
		// kept.
		assertEquals(3, plot.nodes.size());
		assertEquals(1, plot.links.size());
		assertEquals(1, plot.keys.size());
		BufferedImage img = paint(plot);
		assertEquals(Color.green, at(img, 450, 180));
		// Node 3 at x 480 matches no colour key, so it keeps its default red.
		assertEquals(Color.red, at(img, 480, 180));
	}
}
