/*
 * Reader contract that turns the file at a path into a list of stitches.
 */
package embroidery.butta.designs.dst;

import java.util.ArrayList;

public interface IEmbroideryReader {
    ArrayList<Stitch> Read(String path);
}
