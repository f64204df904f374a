/*
 * Binder callback interface that delivers a single FeedbackData result.
 */
package unnamed;

import android.os.IInterface;

public interface FeedbackCallback extends IInterface {
    void onCallback(FeedbackData bundle);
}
