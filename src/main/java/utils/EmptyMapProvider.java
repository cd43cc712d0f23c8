/*
 * SubscriberMapper that finds subscribers through the default mapper but reports no producers for
 * any event type, always returning an empty map.
 */
package utils;

import java.util.Collections;
import java.util.Map;

import eventbus.SubscriberMapper;

final class EmptyMapProvider implements SubscriberMapper {
    
    @Override
    public final Map findSubscribers(Object event) {
        return SubscriberMapper.DEFAULT_MAPPER.findSubscribers(event);
    }

    
    @Override
    public final Map findProducers(Object eventType) {
        return Collections.emptyMap();
    }
}
