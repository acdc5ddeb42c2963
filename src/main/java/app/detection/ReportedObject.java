/*
 * Groups detector labels from the reported_objects string array resource and gives each label a
 * long code from Hap.lookupClass. fromResources splits each resource entry on ";", rejects empty
 * entries, and looks up every code once while loading. lookupHapCode then answers a label from
 * those stored codes, or asks Hap again when the label is not in the group.
 */
package app.detection;

import android.content.Context;
import android.text.TextUtils;

import com.belvalio.alvinai.R;
import com.belvalio.alvinai.hap.Hap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class ReportedObject {
    /**
     * labels and hapCodes are parallel: hapCodes[i] is the code looked up for labels.get(i), and
     * both have one entry per ";"-separated item.
     */
    private final List<String> labels;
    private final long[] hapCodes;

    ReportedObject(String[] labels, long[] hapCodes) {
        // Arrays.asList keeps the list fixed in size and backed by the passed array.
        this.labels = Arrays.asList(labels);
        this.hapCodes = hapCodes;
    }

    /**
     * Throws AssertionError rather than skipping the entry, so one bad resource entry stops
     * loading. The entry "cup;;bottle" splits to "cup", "" and "bottle" and fails on the empty
     * middle item. An empty entry splits to no items and fails the length check.
     */
    private static void validateItem(String itemText, String[] items) {
        if (items == null || items.length == 0) {
            throw new AssertionError(String.format("Invalid item (%s) in reported_objects!", itemText));
        }
        for (String item : items) {
            if (TextUtils.isEmpty(item)) {
                throw new AssertionError(String.format("Invalid item (%s) in reported_objects!", itemText));
            }
        }
    }

    public static Collection<ReportedObject> fromResources(Context context, Hap hap) {
        String[] rawItems = context.getResources().getStringArray(R.array.reported_objects);
        List<ReportedObject> reportedObjects = new ArrayList<>();
        for (String rawItem : rawItems) {
            String[] labels = TextUtils.split(rawItem, ";");
            validateItem(rawItem, labels);
            long[] hapCodes = new long[labels.length];
            for (int i = 0; i < labels.length; i++) {
                long hapCode = hap.lookupClass(labels[i]);
                hapCodes[i] = hapCode;
            }
            reportedObjects.add(new ReportedObject(labels, hapCodes));
        }
        return reportedObjects;
    }

    public long lookupHapCode(String label, Hap hap) {
        // indexOf returns the first match, so a label listed twice in one group always uses the
        // code of its first position.
        int position = labels.indexOf(label);
        if (position < 0) {
            // A label outside this group is looked up in Hap on every call instead of coming from
            // the stored codes.
            return hap.lookupClass(label);
        }
        return hapCodes[position];
    }
}
