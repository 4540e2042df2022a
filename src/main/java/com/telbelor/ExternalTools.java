package com.telbelor;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the parameters that the game sends with its analytics events.
 */
public class ExternalTools
{
    /**
     * Returns a new map holding the event's name; the caller adds the rest. The flag is the
     * game's own, and no event of this project sets it.
     */
    public Map<String, Object> getEventParam(boolean flag, String eventName) {
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", eventName);
        return params;
    }
}
