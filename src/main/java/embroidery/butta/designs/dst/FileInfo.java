/*
 * Holds the header values that DSTDecoder.decodeHeader reads from a DST file.
 */
package embroidery.butta.designs.dst;

public class FileInfo {
    public String Name, Stiches, Colors;
    public int Width, Length;
}
