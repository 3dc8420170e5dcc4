/*
 * Keeps one context; AdLoader and VungleApiClient each take one.
 */
package tracking;

import android.content.Context;

public class TrackingSession {
    private final Context context;

    public TrackingSession(Context context) {
        this.context = context;
    }
}
