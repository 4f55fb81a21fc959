/* Stand-in for the gauge library (com.ekn.gruzer.gaugelibrary, not served): a small working arc gauge. */
package com.ekn.gruzer.gaugelibrary;

/**
 * A coloured band of the gauge scale, from one value to another.
 */
public class Range {
    private double from;
    private double to;
    private int color;

    public double getFrom() { return from; }
    public void setFrom(double from) { this.from = from; }
    public double getTo() { return to; }
    public void setTo(double to) { this.to = to; }
    public int getColor() { return color; }
    public void setColor(int color) { this.color = color; }
}
