/*
 * One decoded stitch, holding an absolute position, a flag code and a color value.
 */
package embroidery.butta.designs.dst;

public class Stitch {
    public int xx = 0, yy = 0, flags = 0, color = 0;

    Stitch(int x, int y, int f, int c) {
        xx = x;
        yy = y;
        flags = f;
        color = c;
    }
}
