// Stand-in for the analytics SDK's event record: holds what DATracker hands it.
package com.netease.mobidroid;

import java.util.Map;

class DAEventRecord {

    final String eventId;
    final String category;
    final String label;
    final Map attributes;

    DAEventRecord(String eventId, int eventType, double latitude, double longitude, String category, String label,
            Map attributes, boolean includeSession) {
        this.eventId = eventId;
        this.category = category;
        this.label = label;
        this.attributes = attributes;
    }
}
