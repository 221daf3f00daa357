/*
 * Lays out and paints a status bar along the bottom of a parent component, as sunken cells inside
 * one raised strip; the last cell fills the remaining width. The setters change the cell arrays
 * and clear the cached wrap lines. draw rebuilds those lines with CreateWrapStrings when they were
 * cleared or the parent's width changed, then sizes the bar from the line count. When the bar gets
 * shorter, it asks the parent to repaint the strip it no longer covers.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Panel;

/*
 * Status bar drawn along the bottom of its parent component as a row of sunken cells;
 * the text of the last cell wraps over several lines.
 */

public class StatusBar extends Panel
{
	protected String [] strings;	// cell texts
	protected String [] wrap_strings;	// last cell text split into lines
	protected int [] lengths;	// widths of the cells
	protected int last_width;	// width the wrap strings were computed for
	protected static final Color LIGHT = new Color(240, 240, 240);
	protected static final Color TOP = Color.lightGray;	// hill color
	protected static final Color BOTTOM = Color.white;	// hole color
	protected static final Color DARK = Color.darkGray;
	protected Color string_color = Color.black;	// text color
	protected static final int SLOP_X = 2;
	protected static final int FLAT_X = 2;
	protected static final int SLOP_Y = 2;
	protected static final int FLAT_Y = 2;
	protected int current_height= 0;	// current height of status bar
	protected Component parent_component;
	protected FontMetrics fm;
	
	public StatusBar (Component parent_component)
	{
		super();
		this.parent_component = parent_component;
		strings= new String [1];
		lengths = new int [1];
		// Font metrics are taken once from the parent's font and used for every width measured
		// later.
		fm = this.parent_component.getFontMetrics(this.parent_component.getFont());
	}
		
	public StatusBar (int [] lengths)
	{
		super();
		strings= new String [lengths.length];
		this.lengths = new int [lengths.length];
		for (int i= 0; i < lengths.length; i++)
		{
			this.lengths [i] = lengths [i];
		}
		wrap_strings = null;
	}
	
	public void setString (String s, int cell_number)
	{
		checkSize(cell_number);
		strings [cell_number] = s;
		// Cell width is the text width plus one space, and clearing wrap_strings makes the next
		// draw rewrap the text.
		lengths [cell_number] = fm.stringWidth(s) + fm.charWidth(' ');
		wrap_strings = null;
	}
	public String getString (int cell_number)
	{
		if (cell_number >= strings.length) return null;
		return strings[cell_number];
	}
	public void setLength (int length, int cell_number)
	{
		checkSize(cell_number);
		lengths [cell_number] = length;
		wrap_strings = null;
	}
	public int getLength (int cell_number)
	{
		if (cell_number >= lengths.length) return 0;
		return lengths[cell_number];
	}
	/**
	 * Shrinking keeps the first number cells and drops the rest. Growing goes through checkSize,
	 * so new cells start with null text and zero width.
	 */
	public void setNumber (int number)
	{
		if (number < lengths.length)
		{
			String [] strs = new String [number];
			int [] lens = new int [number];
			for (int i = 0; i < number; i++)
			{
				strs[i] = strings[i];
				lens[i] = lengths[i];
			}
			strings = strs;
			lengths = lens;
		}
		else checkSize(number-1);
	}
	public int getNumber (){return strings.length;}
	public int getHeight (){return  current_height;}
	/**
	 * Grows both arrays to cell_number+1 entries and copies the old values; an index already in
	 * range leaves them unchanged.
	 */
	public void checkSize (int cell_number)
	{
		if (cell_number >= lengths.length)
		{
			String [] strs = new String [cell_number + 1];
			int [] lens = new int [cell_number + 1];
			for (int i = 0; i < lengths.length; i++)
			{
				strs[i] = strings[i];
				lens[i] = lengths[i];
			}
			strings = strs;
			lengths = lens;
		}
	}
	public synchronized void draw (Graphics g)
	{
		Dimension d= parent_component.getSize();
		int CHAR_WIDTH = fm.charWidth(' ');
		int LINE_HEIGHT = fm.getHeight();
		int SEPARATION = LINE_HEIGHT / 4;
		int SLOP = 2 * (SLOP_Y + FLAT_Y);
		int PAD_X =(SLOP_X + FLAT_X);
		int PAD_TOP = (SLOP_Y + FLAT_Y);
		int curr_x = 0, curr_y = SEPARATION + PAD_TOP;
		int guess_len;
		int bar_height;

		int bar_width = d.width;
		int hole_height;

		if ((wrap_strings == null) || (d.width != last_width))
		{
			wrap_strings = CreateWrapStrings(d, fm);
			if (wrap_strings == null) System.err.println("StatusBar:wrap_strings is null");
			last_width = d.width;
		}
		// Each wrap line takes 5/4 of a line height. With LINE_HEIGHT 16 and two lines: 40, plus
		// SLOP 8, plus SEPARATION 4, gives 52.
		bar_height= LINE_HEIGHT * 5 * wrap_strings.length / 4 + SLOP;
		bar_height+=SEPARATION;
		hole_height = bar_height - SLOP;
		// The bar is anchored to the parent's bottom edge.
		curr_y = d.height - bar_height;
		drawHill (g, curr_x, curr_y, bar_width, bar_height);
		curr_y += PAD_TOP;
		
		for (int i = 0; i < strings.length; i++)
		{
			String s = strings[i];
			if (s != null)
			{
				// A cell is widened, never narrowed, so its text fits with half a space on each
				// side.
				if (lengths[i] < fm.stringWidth(s) + CHAR_WIDTH)
				{
					lengths[i] = fm.stringWidth(s) + CHAR_WIDTH;
				}
			}
			guess_len = lengths[i];
			curr_x += PAD_X;
			
			// The last cell takes all the width left after the earlier cells and their padding.
			if (i == strings.length - 1)
				guess_len = d.width - PAD_X - curr_x;
			drawHole (g, curr_x, curr_y, guess_len, hole_height);
			if ((s != null) && (i < strings.length - 1))
			{
				g.setColor(string_color);
				g.drawString (s, curr_x + CHAR_WIDTH / 2, curr_y + LINE_HEIGHT);
			}
			else if (i == strings.length - 1)
			{
				//draw last message
				g.setColor(string_color);
				int  y = curr_y + LINE_HEIGHT, 
				x = curr_x + CHAR_WIDTH / 2;
				if (wrap_strings != null)
					for (int j = 0; j < wrap_strings.length; j++)
					{
						s = wrap_strings [j];
						if (s != null)
						{
							g.drawString (s, x, y);
						}
						y+= 5 * LINE_HEIGHT / 4;
					}

			}
										
			curr_x+=  guess_len;
		}
		// When the bar has shrunk, the band between the old and new top edges is repainted to
		// clear stale pixels.
		if ((bar_height < current_height) && (current_height> 0))
		{
			parent_component.repaint(0, d.height - current_height, d.width, current_height - bar_height);
		}
		current_height= bar_height;
	}
	public void drawHill (Graphics g, int x, int y, int w, int h)
	{
		drawBox (g, StatusBar.LIGHT, StatusBar.TOP, StatusBar.DARK, x, y, w, h);
	}	
	public void drawHole (Graphics g, int x, int y, int w, int h)
	{
		drawBox (g, StatusBar.DARK, StatusBar.BOTTOM, StatusBar.LIGHT, x, y, w, h);
	}	
	/**
	 * Paints a bevelled box. One six-point polygon covers the top and left edges in g1Color,
	 * another covers the bottom and right edges in g2Color, and fgColor fills the inner rectangle
	 * inset by the slope. drawHill passes the light colour first for a raised look; drawHole
	 * passes the dark one for a sunken look.
	 */
	protected void  drawBox (Graphics g,  Color g1Color, Color fgColor, Color g2Color, int x, int y, int w, int h)
	{
		int [] gray1_x = {x, x +w, x + w - SLOP_X, x + SLOP_X, x + SLOP_X, x};
		int [] gray1_y = {y, y, y + SLOP_Y, y + SLOP_Y, y + h - SLOP_Y, y + h};
		int [] gray2_x = {x, x + SLOP_X,  x + w - SLOP_X,  x + w - SLOP_X,  x + w, x + w};
		int [] gray2_y = {y + h, y + h - SLOP_Y, y + h - SLOP_Y, y + SLOP_Y, y,  y + h};
		
		g.setColor(g1Color);
		g.fillPolygon (gray1_x, gray1_y, 6);
		g.setColor(g2Color);
		g.fillPolygon (gray2_x, gray2_y, 6);

		g.setColor(fgColor);
		
		x+= SLOP_X;
		w-= 2 * SLOP_X;
	
		y+= SLOP_Y;
		h-= 2 * SLOP_Y;
		g.fillRect (x, y, w, h);
		
	}
	protected String [] CreateWrapStrings (Dimension d, FontMetrics fm)
	{

		int SLOP = 2 * SLOP_Y + FLAT_Y;
		// Width left for the last cell: the parent width less 2*SLOP, then less each earlier
		// cell's length and one more SLOP per cell.
		int strWidth = d.width - 2 * SLOP;

		
		for (int i = 0; i < lengths.length - 1; i++)
		{
			strWidth-= lengths[i];
			strWidth-= SLOP;
		}
		
		int strlen = lengths[lengths.length - 1], len;
		boolean need_wrap = true;
		String [] wrap_strings;
		String s = strings[lengths.length - 1];
		
		if (s == null) s = "";
		// Text is not wrapped when there is no room, when it already fits, or when it is empty; a
		// single line is returned instead.
		if ((strWidth <= 0) || ((float)strlen / strWidth <= 1.0f) || (s.length() < 1))
		{
			// no need to wrap here
			wrap_strings = new String [1];
			if (s != null)
				wrap_strings[0] = s;
			else
				wrap_strings[0] = "";
			need_wrap = false;
		}
		else
		{
			// First guess at the line count; for example, strlen 300 and strWidth 120 give 2
			// slots. The array doubles when full and is trimmed to the real count at the end.
			wrap_strings = new String [strlen / strWidth];
		}
		if (need_wrap)
		{
			char [] str = s.toCharArray();
			int ch_len = 0, num = 0, last = 0;
			for (int i = 1; i < str.length; i++)
			{
				len = fm. charWidth (str [i]);
				// Character widths accumulate until the next one would reach strWidth. Then the
				// text from last up to this character becomes a line, and the new line starts with
				// this character's width.
				if (ch_len + len < strWidth)
				{
					ch_len+=len;
				}
				else
				{
					if (num == wrap_strings.length)
					{
						String [] tmp = wrap_strings;
						wrap_strings = new String [wrap_strings.length * 2];
						for (int j = 0; j < tmp.length; j++)
							wrap_strings [j] = tmp [j];
					}
					ch_len = len;
					wrap_strings [num] = new String (str, last, i - last);
					last = i;
					num++;
				}
			}
			if (num == wrap_strings.length)
			{
					String [] tmp = wrap_strings;
					wrap_strings = new String [wrap_strings.length * 2];
					for (int j = 0; j < tmp.length; j++)
						wrap_strings [j] = tmp [j];
			}
			// The text left after the final break is stored as the last line.
			wrap_strings [num] = new String (str, last, str.length - last);
			num++;

			if (wrap_strings.length != num)
			{
					String [] tmp = wrap_strings;
					wrap_strings = new String [num];
					for (int j = 0; j < num; j++)
						wrap_strings [j] = tmp [j];
			}
			
		}
		return wrap_strings;
	}
}
