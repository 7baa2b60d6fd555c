package app.alerts.panel;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/**
 * The order and grouping the elements list and the favourite cameras rest on: by road, then
 * municipality, then kilometre point; or, in municipi mode, by municipality first.
 */
public class InfoItemTest {

    private static Incident incident(String road, double pk) {
        Incident incident = new Incident();
        incident.setRoad(road);
        incident.pkStart = pk;
        incident.title = road + " " + pk;
        return incident;
    }

    private static CameraItem camera(String road, String municipality, double pk, String groupBy) {
        CameraItem camera = new CameraItem();
        camera.setRoad(road);
        camera.municipality = municipality;
        camera.pk = pk;
        camera.groupBy = groupBy;
        camera.title = municipality + " " + road + " " + pk;
        return camera;
    }

    private static String titles(ArrayList<? extends InfoItem> items) {
        StringBuilder text = new StringBuilder();
        for (InfoItem item : items) {
            text.append(item.title).append("|");
        }
        return text.toString();
    }

    @Test
    public void itemsSortByRoadThenKmAndGroupUnderARoadHeader() {
        ArrayList<InfoItem> items = new ArrayList<>(Arrays.asList(
                incident("C-32", 20), incident("AP-7", 126), incident("", 3), incident("AP-7", 120)));
        Collections.sort(items, InfoItem.comparator);
        assertEquals("- 3.0|AP-7 120.0|AP-7 126.0|C-32 20.0|", titles(items));

        assertEquals("Road: -|- 3.0|Road: AP-7|AP-7 120.0|AP-7 126.0|Road: C-32|C-32 20.0|",
                titles(InfoItem.groupByRoad(items)));
    }

    @Test
    public void camerasSortByMunicipalityInMunicipiModeAndGroupUnderIt() {
        ArrayList<InfoItem> byRoad = new ArrayList<>(Arrays.asList(camera("AP-7", "Martorell", 141, "carretera"),
                camera("AP-7", "Girona", 50, "carretera"), camera("A-2", "Martorell", 600, "carretera")));
        Collections.sort(byRoad, InfoItem.comparator);
        assertEquals("Martorell A-2 600.0|Girona AP-7 50.0|Martorell AP-7 141.0|", titles(byRoad));

        ArrayList<InfoItem> byTown = new ArrayList<>(Arrays.asList(camera("AP-7", "Martorell", 141, "municipi"),
                camera("AP-7", "Martorell", 130, "municipi"), camera("A-2", "Martorell", 600, "municipi"),
                camera("AP-7", "Girona", 50, "municipi"), incident("AP-7", 1)));
        Collections.sort(byTown, InfoItem.comparator);
        // Only cameras are grouped by municipality; other elements are left out.
        assertEquals("Municipi: Girona|Girona AP-7 50.0|Municipi: Martorell|Martorell A-2 600.0|Martorell AP-7 130.0|Martorell AP-7 141.0|",
                titles(InfoItem.groupByMunicipi(byTown)));
    }
}
