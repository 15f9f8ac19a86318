/*
 * Holds a left, top, width and height for viewing part of a result set, with -1 as the default for
 * each.
 */
package com.zalnenex.internal.grid.peer;

public class ResultSetViewArea {

    public static final int LEFT = -1;
    public static final int TOP = -1;
    public static final int WIDTH = -1;
    public static final int HEIGHT = -1;
    
    private static final int MAX = -1;

    private int left;
    private int width;
    private int top;
    private int height;
    
    public ResultSetViewArea(){
        this( LEFT, TOP, WIDTH, HEIGHT );
    }

    public ResultSetViewArea( int left, int top ){
        this( left, top, WIDTH, HEIGHT );
    }
    
    public ResultSetViewArea( int l, int t, int w, int h )
    {
        left = l;
        top = t;
        width = w;
        height = h;
    }
    
    public int getLeft(){
        // Values below -1 are raised to -1 and stored, so a left of -3 reads back as -1.
        if ( left < LEFT ) left = LEFT;
        return left;
    }
    
    public void setLeft( int newLeft ){
        left = newLeft;
    }
    
    public int getTop(){
        if ( top < TOP ) top = TOP;
        return top;
    }
    
    public void setTop( int newTop ){
        top = newTop;
    }
    
    public int getWidth(){
        // Width at or below -1 becomes MAX, also -1, so -5 reads as -1; width and height have no
        // setters.
        if ( width <= WIDTH ) width = MAX;
        return width;
    }
    
    public int getHeight(){
        if ( height <= HEIGHT ) height = MAX;
        return height;
    }
}
