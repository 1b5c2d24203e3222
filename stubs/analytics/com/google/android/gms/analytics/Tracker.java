// Stand-in for Google's analytics Tracker: it keeps each hit, with the screen name set at the time.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>(params);
        hit.put("&tid", trackingId);
        if (screenName != null)
            hit.put("&cd", screenName);
        hits.add(hit);
    }

    /**
     * The real Tracker has no such method; tests read the kept hits here.
     */
    public List<Map<String, String>> getHits() {
        return hits;
    }
}
