/*
 * The tests build items with item() and sort them with InfoItem.comparator. They then compare the
 * titles joined by titles(), either as sorted or after groupByRoad or groupByMunicipi has added
 * header rows titled such as "Road: A-2" or "Municipi: Girona".
 */
package app.alerts.panel;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/**
 * The order and grouping the element lists rest on: road, municipality, then km; in municipi
 * mode, municipality first, and only cameras are grouped.
 */
public class InfoItemTest {

    /**
     * A null municipality makes an Incident with pk stored as pkStart; any other value makes a
     * CameraItem, so the item's kind depends on that argument alone.
     */
    private static InfoItem item(String road, String municipality, double pk, String groupBy) {
        InfoItem item;
        if (municipality == null) {
            item = new Incident();
            ((Incident) item).pkStart = pk;
        } else {
            item = new CameraItem();
            ((CameraItem) item).municipality = municipality;
            ((CameraItem) item).pk = pk;
        }
        item.setRoad(road);
        item.groupBy = groupBy;
        // The title reads item.road after setRoad, so it shows the road as setRoad stores it: an
        // empty road comes out as "-", giving the title "- 3.0" and the header "Road: -".
        item.title = (municipality == null ? "" : municipality + " ") + item.road + " " + pk;
        return item;
    }

    /**
     * Each title is followed by "|", the last one too, so every expected string ends with it.
     */
    private static String titles(ArrayList<InfoItem> items) {
        StringBuilder text = new StringBuilder();
        for (InfoItem item : items) {
            text.append(item.title).append("|");
        }
        return text.toString();
    }

    @Test
    public void itemsSortAndGroupByRoadOrByMunicipality() {
        ArrayList<InfoItem> items = new ArrayList<>(Arrays.asList(item("C-32", null, 20, ""), item("AP-7", null, 126, ""),
                item("", null, 3, ""), item("AP-7", null, 120, ""), item("A-2", "Martorell", 141, ""), item("A-2", "Girona", 50, "")));
        Collections.sort(items, InfoItem.comparator);
        assertEquals("Road: -|- 3.0|Road: A-2|Girona A-2 50.0|Martorell A-2 141.0|Road: AP-7|AP-7 120.0|AP-7 126.0|Road: C-32|C-32 20.0|",
                titles(InfoItem.groupByRoad(items)));

        // The incident on AP-7 km 1 is absent from the expected output. Martorell A-2 600 comes
        // before Martorell AP-7 130, so within a municipality the road is compared before the km.
        items = new ArrayList<>(Arrays.asList(item("AP-7", "Martorell", 141, "municipi"), item("AP-7", "Martorell", 130, "municipi"),
                item("A-2", "Martorell", 600, "municipi"), item("AP-7", "Girona", 50, "municipi"), item("AP-7", null, 1, "municipi")));
        Collections.sort(items, InfoItem.comparator);
        assertEquals("Municipi: Girona|Girona AP-7 50.0|Municipi: Martorell|Martorell A-2 600.0|Martorell AP-7 130.0|Martorell AP-7 141.0|",
                titles(InfoItem.groupByMunicipi(items)));
    }

    @Test
    public void mixedKindsSortByKindWithinTheRoadOrBeforeTheMunicipality() {
        // In road mode on a single road, the incidents at km 5 and 20 come before the camera at km
        // 7, so the kind is compared before the km.
        ArrayList<InfoItem> items = new ArrayList<>(Arrays.asList(item("C-32", null, 20, ""), item("C-32", "Sabadell", 7, ""),
                item("C-32", null, 5, "")));
        Collections.sort(items, InfoItem.comparator);
        assertEquals("C-32 5.0|C-32 20.0|Sabadell C-32 7.0|", titles(items));

        // In municipi mode the incident comes first, and Girona Z-1 comes before Martorell A-1, so
        // the municipality outranks the road.
        items = new ArrayList<>(Arrays.asList(item("Z-1", "Girona", 1, "municipi"), item("M-1", null, 1, "municipi"),
                item("A-1", "Martorell", 1, "municipi")));
        Collections.sort(items, InfoItem.comparator);
        assertEquals("M-1 1.0|Girona Z-1 1.0|Martorell A-1 1.0|", titles(items));
    }
}
