/*
 * Callback that receives a list of DSTColors once rendering completes.
 */
package embroidery.butta.designs.dst;

import java.util.ArrayList;

public interface DSTRenderingListener {
	void renderingCompleted(ArrayList<DSTColors> imagebyte);
}
