// Stand-in for a messaging service's intent handler (Firebase messaging), called by TaskRunnable kind 4.
package unnamed;

import android.content.Intent;

public interface IntentHandler {
    void handle(Intent intent);
}
