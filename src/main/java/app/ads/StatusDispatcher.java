/*
 * Walks the adapter status map from an ad SDK initialization result, looking up the state of each
 * adapter class key.
 */
package app.ads;

import initialization.AdapterState;
import initialization.InitCompleteListener;
import initialization.InitStatus;

import java.util.Iterator;
import java.util.Map;

public final class StatusDispatcher implements InitCompleteListener {
    @Override
    public final void onInitComplete(InitStatus status) {
        Map statusMap = status.getAdapterStatusMap();
        Iterator iterator = statusMap.keySet().iterator();

        while (iterator.hasNext()) {
            String adapterClass = (String) iterator.next();
            AdapterState adapterStatus = (AdapterState) statusMap.get(adapterClass);
            // A key mapped to a null state is skipped before getState is called.
            if (adapterStatus != null) {
                adapterStatus.getState();
            }
        }

    }
}
