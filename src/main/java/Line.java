/*
 * Models an edge between the nodes named src and dest, adding a direction parsed from the R: key
 * to the shared NodLin attributes. setPoint must run before drawing or hit testing: it stores the
 * vertices and precomputes each segment's slope and intercept plus bounding rectangles.
 * getDistance and withinBoundary read that geometry to judge how close a mouse point is, while
 * drawSelf hands the points to GeoPlot's static drawing routines. Type 8 means a circle and other
 * types mean polylines.
 */
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

public class Line extends NodLin {
	String src;
	String dest;
	/**
	 * Direction from the R: key; 0 when the key is absent or its value is not an integer.
	 */
	int direc;
	int type;
	Rectangle[] bounds;
	Point[] pts;

	float[] slopes;
	float[] intercepts;     // Store parameters in arrays to handle the case of multiple segments as seperate lines.

	public Line(String src, String dest, int size, String defaultcolor) {
		super(size, defaultcolor);
		this.src = src;
		this.dest = dest;
	}
 
	public Line(String src, String dest, int size,
		    String defaultcolor, String line) {
		super(size, defaultcolor, line);
		this.src = src;
		this.dest = dest;
		
		int index;
		// When "R:" is absent, index is -1, so the lowercase form is looked up instead; a key at
		// position 0 is not recognized by either test.
		if ((index = line.indexOf("R:")) > 0
		    || line.indexOf("r:") > 0) {
		    if (index <= 0) {
			index = line.indexOf("r:");
		    }
		    try {
			direc = Integer.parseInt(parseData(index, line.length(), line));
		    } catch (NumberFormatException e) {
			direc = 0;
		    }
		} else {
		    direc = 0;
		}
	}
	
	public void setType(int itype) {
		type = itype;
	}
	
	public void setPoint(Point p1, Point p2) {
		pts = new Point[2];
		pts[0] = p1;
		pts[1] = p2;

		bounds = new Rectangle[1];
		slopes = new float[1];
		intercepts = new float[1];
		
		// A slope and intercept of 0 together mark an axis-aligned segment, since any diagonal has
		// a nonzero slope; for example (0,0)-(4,2) stores slope 0.5 and intercept 0.
		if (pts[0].x != pts[1].x && pts[0].y != pts[1].y) {
			slopes[0] = (float) (p1.y - p2.y) / (p1.x - p2.x);
			intercepts[0] = p1.y - slopes[0] * p1.x;
			int x = getMin(pts, 0);
			int y = getMin(pts, 1);
			bounds[0] = new Rectangle(x, y, getMax(pts, 0) - x, getMax(pts, 1) - y);
		} else {
			bounds[0] = splCaseHorVerLines(pts[0], pts[1]);
			slopes[0] = 0;
			intercepts[0] = 0;
		}
	}
	
	/**
	 * Stores p itself, not a copy. itype 0 is one polyline with a single bounding box; 8 is a
	 * circle with centre pts[0] and radius pts[1].x; any other value splits four or six points
	 * into two pieces, each with its own rectangle.
	 */
	public void setPoint(Point[] p, int itype) {
		pts = p;
		if (itype == 0) {
			bounds = new Rectangle[1];
			int x = getMin(pts, 0);
			int y = getMin(pts, 1);
			bounds[0] = new Rectangle(x, y, getMax(pts, 0) - x, getMax(pts, 1) - y);
			
			slopes = new float[pts.length - 1];
			intercepts = new float[pts.length - 1];
			Rectangle b;
			for (int i = 0; i < pts.length - 1; i++) {
				if (pts[i].y != pts[i+1].y && pts[i].x != pts[i+1].x) {
					slopes[i] = (float) (pts[i].y - pts[i+1].y) / (pts[i].x - pts[i+1].x);
					intercepts[i] = pts[i].y - slopes[i] * pts[i].x;
				} else {
					b = splCaseHorVerLines(pts[i], pts[i+1]);
					bounds[0] = bounds[0].union(b);
					slopes[i] = 0;
					intercepts[i] = 0;
				}
			}
		} else if (itype == 8) {
		    bounds = new Rectangle[1];
		    // For example, centre (50,40) with radius 10 gives the rectangle (40,30,20,20).
		    bounds[0] = new Rectangle(pts[0].x - pts[1].x,
					      pts[0].y - pts[1].x,
					      2*pts[1].x, 2*pts[1].x);  // Rectangle bounding the entire circle
		} else {
			bounds = new Rectangle[2];
			bounds[0] = new Rectangle();
			// Four points form two unconnected segments, 0-1 and 2-3, so slopes has length 2 and
			// getDistance maps its second entry to points 2 and 3.
			if (p.length == 4) {
				Point[] p2 = new Point[2];
				p2[0] = pts[0];
				p2[1] = pts[1];
				slopes = new float[2];
				intercepts = new float[2];
				int x = getMin(p2, 0);
				int y = getMin(p2, 1);
				bounds[0] = new Rectangle(x, y, getMax(p2, 0) - x, getMax(p2, 1) - y);
				if (pts[0].y != pts[1].y && pts[0].x != pts[1].x) {
					slopes[0] = (float) (pts[0].y - pts[1].y) / (pts[0].x - pts[1].x);
					intercepts[0] = pts[0].y - slopes[0] * pts[0].x;
				} else {
					Rectangle b = splCaseHorVerLines(pts[0], pts[1]);
					bounds[0] = bounds[0].union(b);
					slopes[0] = 0;
					intercepts[0] = 0;
				}
				p2[0] = pts[2];
				p2[1] = pts[3];
				x = getMin(p2, 0);
				y = getMin(p2, 1);
				bounds[1] = new Rectangle(x, y, getMax(p2, 0) - x, getMax(p2, 1) - y);
				if (pts[2].x != pts[3].x && pts[2].y != pts[3].y) {
					slopes[1] = (float) (pts[2].y - pts[3].y) / (pts[2].x - pts[3].x);
					intercepts[1] = pts[2].y - slopes[1] * pts[2].x;
				} else {
					Rectangle b = splCaseHorVerLines(pts[2], pts[3]);
					bounds[1] = bounds[1].union(b);
					slopes[1] = 0;
					intercepts[1] = 0;
				}
			} else if (p.length == 6) {
				Point[] p2 = new Point[3];
				slopes = new float[pts.length - 1];
				intercepts = new float[pts.length - 1];
				Rectangle b;
				p2[0] = pts[0];
				p2[1] = pts[1];
				p2[2] = pts[2];
				int x = getMin(p2, 0);
				int y = getMin(p2, 1);
				bounds[0] = new Rectangle(x, y, getMax(p2, 0) - x, getMax(p2, 1) - y);
				p2[0] = pts[3];
				p2[1] = pts[4];
				p2[2] = pts[5];
				x = getMin(p2, 0);
				y = getMin(p2, 1);
				bounds[1] = new Rectangle(x, y, getMax(p2, 0) - x, getMax(p2, 1) - y);
				// All five consecutive pairs are visited, including the pair 2-3 that joins the
				// pieces; for that pair only the vertical test applies, and pairs past index 2
				// widen bounds[1].
				for (int i = 0; i <pts.length - 1; i++) {
					if ((i != 2 && pts[i].y == pts[i+1].y) 
					    || pts[i].x == pts[i+1].x) {
						b = splCaseHorVerLines(pts[i], pts[i+1]);
						if (i > 2) {
							bounds[1] = bounds[1].union(b);
						} else {
							bounds[0] = bounds[0].union(b);
						}
						slopes[i] = 0;
						intercepts[i] = 0;
					} else {
						slopes[i] = (float) (pts[i].y - pts[i+1].y) / (pts[i].x - pts[i+1].x);
						intercepts[i] = pts[i].y - slopes[i] * pts[i].x;
					}
				}
			}
		}
	}

	/**
	 * Builds a hit rectangle for an axis-aligned segment, padded by 3 + size/2 across it and
	 * clipped at zero and at GeoPlot.r. Example: a vertical segment from (10,0) to (10,20) with
	 * size 4 gives x 5, width 10 and height 20. Any other segment gets an empty rectangle.
	 */
	private Rectangle splCaseHorVerLines(Point p1, Point p2) {
		if (p1.x == p2.x) {
			int y = Math.min(p1.y, p2.y);
			int x = p1.x - 3 - size/2;
			if (x < 0) {
				x = 0;
			}
			int xextent;
			if (p1.x + 3 + size/2 > GeoPlot.r.width) {
				xextent = GeoPlot.r.width - p1.x;
			} else {
				xextent = 3+size/2;
			}
			return new Rectangle(x, y, p1.x - x + xextent, Math.abs(p1.y - p2.y));
		} else if (p1.y == p2.y) {
			int x = Math.min(p1.x, p2.x);
			int y = p1.y - 3 - size/2;
			if (y < 0) {
				y = 0;
			}
			int yextent;
			if (p1.y + 3 + size/2 > GeoPlot.r.height) {
				yextent = GeoPlot.r.height - p1.y;
			} else {
				yextent = 3+size/2;
			}
			return new Rectangle(x, y, Math.abs(p1.x - p2.x), p1.y - y + yextent);
		}
		return new Rectangle();
	}
	
		
	public void drawSelf(Graphics g) {
		g.setColor(GeoPlot.fgcolor);
		if (type == 8) {
			GeoPlot.drawSCircle(g, size, pts); 
		} else {
			GeoPlot.drawSLine(g, size, pts, direc); 
		}
	}

	/**
	 * Returns an integer pixel distance from p3 to the line, reduced for thick lines; the geometry
	 * from setPoint must already exist.
	 */
	public int getDistance(Point p3) {
		int dist = GeoPlot.r.height;    // distance to the current segment
		int pdist = GeoPlot.r.height;   // smallest distance found so far
		boolean firsttime = true;
		int dx, dy;
		Point[] p2 = new Point[2];

		if (type == 8) {
		        if (bounds[0].contains(p3)) {
			    // The centre is recovered as the rectangle origin plus the radius pts[1].x.
			    dx = Math.abs(p3.x - (bounds[0].x + pts[1].x));
			    dy = Math.abs(p3.y - (bounds[0].y + pts[1].x));
			    int distfrmcenter = (int) Math.round(Math.sqrt(dx*dx+dy*dy));
			    if (size == 1) {
				return Math.abs(pts[1].x - distfrmcenter);
			    }
			    if (distfrmcenter < pts[1].x && distfrmcenter > pts[1].x - (size)) {
				return 0;
			    } else {
				return Math.min(Math.abs(distfrmcenter - pts[1].x),
						Math.abs(distfrmcenter - pts[1].x) - size);
			    }
			} else {
			    return 3;
			}
		}
		for (int i = 0; i < slopes.length; i++) {
		        if (pts[i].x == GeoPlot.r.width
			    && pts[i+1].x == 0) {    // segment runs from the right edge back to x = 0
			    if (slopes.length > 2) {     // multiple segment arrows
				continue;
			    }
			}
			if (slopes.length == 2 && i == 1 && pts.length == 4) {   // second segment of a two-piece line uses points 2 and 3
			    p2[0] = pts[i+1];
			    p2[1] = pts[i+2];
			} else {
			    p2[0] = pts[i];
			    p2[1] = pts[i+1];
			}
			// Axis-aligned segments use the plain x or y offset and are not limited to their box,
			// while diagonal segments are considered only when p3 lies inside their bounding box.
			if (slopes[i] == 0 && intercepts[i] == 0) {
			    if (p2[0].x == p2[1].x) {
				dist = Math.abs(p3.x - p2[0].x);
			    } else if (p2[0].y == p2[1].y) {
				dist =  Math.abs(p3.y - p2[0].y);
			    }
			} else {
			    if (p3.x < getMin(p2, 0) || p3.x > getMax(p2, 0)
				|| p3.y < getMin(p2, 1) || p3.y > getMax(p2, 1)) {
				continue;     // Ignore this segment if the point p3
			    }                     // does not lie within the box bounding the segment.
			}
			if (slopes[i] != 0 || intercepts[i] != 0) {
			    // dx is the horizontal gap to the line at p3.y and dy the vertical gap at p3.x;
			    // dx*dy divided by the hypotenuse is the altitude of that right triangle, which is
			    // the perpendicular distance. For y = x and p3 (4,0), dx = dy = 4 and 16/5.66
			    // gives 2. A point on the line gives 0/0, which casts to 0.
			    int x = Math.round((p3.y - intercepts[i])/slopes[i]);
			    int y = Math.round(p3.x * slopes[i] + intercepts[i]);
			    dx = Math.abs(p3.x - x);
			    dy = Math.abs(p3.y - y);
			    dist = (int) (dx*dy/Math.sqrt(dx*dx+dy*dy));
			}
			// Keeps the smallest distance; if every segment is skipped, the result stays
			// GeoPlot.r.height.
			if (firsttime) {
			    if (dist >= 0) {
				pdist = dist;
			    }
			    firsttime = false;
			} else {
			    if (dist >= 0 && dist < pdist) {
				pdist = dist;
			    }
			}
		}
		
		// Subtracts half the stroke width for lines wider than 1, but never goes below 1: with
		// size 6, a distance of 10 becomes 7 and a distance of 3 becomes 1.
		if (size > 1 && pdist > 2) {
		    if (pdist > size/2) {
			return pdist - size/2; 
		    } else {
			return 1;
		    }
		} else {
		    return pdist;
		}
	}

	/**
	 * Tests the point against every stored rectangle; returns false before setPoint has been
	 * called.
	 */
	public boolean withinBoundary(Point mseloc) {
		if (bounds != null) {
			for (int i = 0; i < bounds.length; i++) {
				if (bounds[i] != null && bounds[i].contains(mseloc)) {
					return true;
				}
			}
			return false;
		}
		return false;
	}

	/**
	 * dim 0 selects x and any other value selects y; p must hold at least one point.
	 */
	private int getMin(Point[] p, int dim) {
		int min;
		if (dim == 0) {
			min = p[0].x;
			for (int i = 1; i < p.length; i++) {
				min = Math.min(min, p[i].x);
			}
			return min;
		} else {
			min = p[0].y;
			for (int i = 1; i < p.length; i++) {
				min = Math.min(min, p[i].y);
			}
			return min;
		}
	}

	private int getMax(Point[] p, int dim) {
		int max;
		if (dim == 0) {
			max = p[0].x;
			for (int i = 1; i < p.length; i++) {
				max = Math.max(max, p[i].x);
			}
			return max;
		} else {
			max = p[0].y;
			for (int i = 1; i < p.length; i++) {
				max = Math.max(max, p[i].y);
			}
			return max;
		}
	}

	public int getType() {
		return type;

	}
	public String getSrc() {
		return src;
	}

	public String getDest() {
		return dest;
	}

	public int getDirec() {
		return direc;
	}

	public String toStringPoint() {
		String str = "";
		for (int i = 0; i < pts.length; i++) {
			str = str+"p["+i+"] = "+pts[i].toString();
		}
		return str;
	}

	/**
	 * Lists only the color and size values that were given, since infinity marks an absent value.
	 */
	public String toString() {
		String str = "";
		if (Cvalue != Float.POSITIVE_INFINITY) {
			str = "Color = "+Cvalue+" ";
		}
		if (Svalue != Float.POSITIVE_INFINITY) {
			str += "Size = "+Svalue;
		}
		return str;
	}

	/**
	 * Only positive directions change, growing by 3 per unit of distance: direc 2 with distance 5
	 * becomes 17.
	 */
	public int setDirec(int distance) {
		if (direc > 0) {
			direc += 3*distance;
		}
		return direc;
	}

	public void chngDirec(int ndirec) {
		direc = ndirec;
	}
}
