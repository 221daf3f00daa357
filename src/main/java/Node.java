/*
 * Holds one map point: a node number, a latitude and longitude parsed from text, a hit-test square
 * placed by setPoint, and eight per-slot counts used to pick where a label goes. setPoint must run
 * before drawSelf or getDistance, because both read the square it builds. getQuadrant reads the
 * counts in the fixed labelorder.
 */
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

public class Node extends NodLin{
  int nodNum;
  float lat,lon;
  int quad_matrix[]=new int[8];
  Rectangle r;	// the rectangle for hit testing
  /**
   * Slot order tried by getQuadrant, read as the pairs (5,6), (2,1), (7,0), (4,3).
   */
  static int labelorder[]={5,6,2,1,7,0,4,3};	
  public Node(int nod_num, String lat, String lon, int width, String colour){
   super(width,colour);
   nodNum=nod_num;
   // Text that fails to parse is reported, and the field stays at 0.
   try{
    this.lat=Float.parseFloat(lat);
   }catch(NumberFormatException e){
    System.err.println("Handle numberformatexception node_lat");
   }
   try{
    this.lon=Float.parseFloat(lon);
   }catch(NumberFormatException e){
    System.err.println("Handle numberformatexception node_lon");
   }
   for(int i=0;i<8;i++)quad_matrix[i]=0;
  }
  public Node(int nod_num, String lat, String lon, int width, String colour, String line){
   super(width,colour,line);
   nodNum=nod_num;
   try{
    this.lat=Float.parseFloat(lat);
   }catch(NumberFormatException e){
    System.err.println("Handle numberformatexception node_lat");
   }
   try{
    this.lon=Float.parseFloat(lon);
   }catch(NumberFormatException e){
    System.err.println("Handle numberformatexception node_lon");
   }
   for(int i=0;i<8;i++)quad_matrix[i]=0;
  }
  public float getLat(){
   return lat;
  }
  public float getLon(){
   return lon;
  }
  public String toString(){
   // Signs become hemisphere letters, so lat -33.5 and lon 151.2 give "33.5 S, 151.2 E".
   return new StringBuffer().append(Math.abs(lat)).append(lat<0?" S":" N")
    .append(", ").append(Math.abs(lon)).append(lon<0?" W":" E").toString();
 }
 public void setPoint(Point p){
   // Centres a size-by-size square on p, using the size field inherited from NodLin.
   r=new Rectangle(p.x-size/2,p.y-size/2,size,size);
 }
  public int[] getQuadMatrix() {
   return quad_matrix;
 }
  public String quadMatrixToString() {
    String str=toString();

    for(int i=0;i<8;i++) 
      str=new StringBuffer(str).append(" ").append(i).append(" = ").append(quad_matrix[i]).toString();
    return str;
  }
// Returns a free pair of quadrants as 10*first+second, else a single free quadrant,
// else the lowest count in the matrix.
public int getQuadrant() {
 for(int i=0;i<8;i++) {
  // If slots 5 and 6 are both zero, the result is 56; the extra i++ makes the loop step over whole
  // pairs.
  if(quad_matrix[labelorder[i]]==0 && quad_matrix[labelorder[i+1]]==0) return labelorder[i]*10+labelorder[i+1];
  i++;
 }
 for(int i=0;i<8;i++) {
  if(quad_matrix[labelorder[i]]==0) return labelorder[i];
 }
 int lowest[]=new int[8];
 int n;
 for(int i=0;i<8;i++)lowest[i]=quad_matrix[labelorder[i]];
  // Each pass keeps the smaller of index 0 and index pass at the front, so lowest[0] ends as the
  // minimum count.
  for (int pass=1; pass<8; pass++) {
    for (int i=0; i<8; i++) {
      if(lowest[i]>lowest[pass]){
        n=lowest[pass];
        lowest[pass]=lowest[i];
        lowest[i]=n;
      }
    }
  }
 return lowest[0];
}
  public boolean isEmpty(){
    for(int i=0;i<8;i++) if(quad_matrix[i]>0) return false;
    return true;
  }
  public boolean withinBoundary(Point p){
   if(r!=null && r.contains(p))return true;
   return false;
  }
  public int getDistance(Point p){
   int a=Math.abs(p.x-(r.x+size/2));
   int b=Math.abs(p.y-(r.y+size/2));
   // The result is the gap to the circle's edge: with size 10, a point 8 px from the centre gives
   // 3, and any point inside gives 0.
   int c=(int) Math.round(Math.sqrt(a*a+b*b)); //c is now proper distance
   if(c<size/2) return 0;
   else return Math.abs(c-size/2);
  }
  public void drawSelf(Graphics gc){
   gc.setColor(GeoPlot.fgcolor);
   gc.fillOval(r.x,r.y,size,size);
  }
public int getNodNum(){
 return nodNum;
}
}
