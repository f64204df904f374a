package embroidery.butta.designs.dst;

/**
 * One thread colour of a rendered design and the number of stitches sewn in it.
 */
public class DSTColors {
    private final int red, green, blue;
    /**
     * Zero until setStitchCount is called. The colour itself is fixed at construction; only this
     * count ever changes.
     */
    private int stitchCount = 0;

    public DSTColors(int red, int green, int blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public int getRed() {
        return red;
    }

    public int getGreen() {
        return green;
    }

    public int getBlue() {
        return blue;
    }

    public int getStitchCount() {
        return stitchCount;
    }

    public void setStitchCount(int stitchCount) {
        this.stitchCount = stitchCount;
    }
}
