/*
 * Part GIS del servidor substitut (StandInServer): fa el paper del GeoServer de trànsit (WMS
 * GetMap i WFS GetFeature), del servei ViaSegonsPosicio, de les imatges de les càmeres i dels
 * fitxers config.js i RSS de consells. Llegeix les dades de stubs/data.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

class GisService {
    private static final double EARTH = 6378137.0;
    /** Distància màxima (m) d'una carretera perquè ViaSegonsPosicio la retorni. */
    private static final double MAX_ROAD_DISTANCE = 3000.0;
    /**
     * Only comparisons of a property with a quoted literal are matched; anything else in the CQL
     * (OR, NOT, LIKE, unquoted numbers, spatial tests) is skipped, and a feature must pass every
     * matched comparison, so an OR acts as an AND here, unlike in CQL.
     */
    private static final Pattern CONDITION = Pattern.compile("(?:\\w+:)?(\\w+)\\s*(>=|<=|<>|=|>|<)\\s*'([^']*)'");

    private final File dataDir;
    private final JsonArray roads;

    GisService(File dataDir) throws IOException {
        this.dataDir = dataDir;
        this.roads = read("carreteres.json").getAsJsonArray("carreteres");
    }

    private JsonObject read(String name) throws IOException {
        return JsonParser.parseString(new String(file(name), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    byte[] file(String name) throws IOException {
        return Files.readAllBytes(new File(dataDir, name).toPath());
    }

    private static Map<String, String> lowerKeys(Map<String, String> q) {
        Map<String, String> m = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        m.putAll(q);
        return m;
    }

    /** Les features d'un tipus (sense el prefix cite:), tal com les serviria el WFS. */
    JsonArray features(String type) throws IOException {
        JsonArray out = new JsonArray();
        if (type.equals("mct2_rest_punt")) {
            // Una restricció per cada dia de la setmana que toca, de 7 dies enrere a 35 endavant
            JsonArray base = read("mct2_rest_punt.json").getAsJsonArray("features");
            LocalDate today = LocalDate.now();
            for (int d = -7; d <= 35; d++) {
                LocalDate day = today.plusDays(d);
                for (JsonElement e : base) {
                    JsonObject f = e.getAsJsonObject().deepCopy();
                    JsonObject p = f.getAsJsonObject("properties");
                    if (p.getAsJsonArray("dies_setmana").contains(new JsonPrimitive(day.getDayOfWeek().getValue()))) {
                        p.addProperty("data", day + " " + p.remove("hora").getAsString());
                        p.remove("dies_setmana");
                        f.addProperty("id", type + "." + out.size());
                        out.add(f);
                    }
                }
            }
            return out;
        }
        // mct2_afectacions és la vista completa de les mateixes afectacions
        String file = type.equals("mct2_afectacions") ? "mct2_afec_punt" : type;
        if (!new File(dataDir, file + ".json").exists()) {
            throw new IllegalArgumentException("typeName desconegut: " + type);
        }
        for (JsonElement e : read(file + ".json").getAsJsonArray("features")) {
            JsonObject f = e.getAsJsonObject();
            f.addProperty("id", f.get("id").getAsString().replace(file, type));
            out.add(f);
        }
        return out;
    }

    /**
     * Always answers with a GeoJSON FeatureCollection whatever outputFormat asks for, and applies
     * no BBOX or srsName; only typeName, CQL_FILTER, sortBy and maxFeatures are read.
     */
    byte[] wfs(Map<String, String> query) throws IOException {
        Map<String, String> q = lowerKeys(query);
        String type = String.valueOf(q.get("typeName")).replaceFirst("^\\w+:", "");
        List<JsonObject> list = filter(features(type), q.get("CQL_FILTER"));
        String sortBy = q.get("sortby");
        if (sortBy != null) {
            Comparator<JsonObject> order = null;
            for (String key : sortBy.split(",")) {
                String[] parts = key.trim().split("\\s+");
                Comparator<JsonObject> c = Comparator.comparing(f -> property(f, parts[0]), GisService::compareValues);
                if (parts.length > 1 && parts[1].toUpperCase(Locale.ROOT).startsWith("D")) {
                    c = c.reversed();
                }
                order = order == null ? c : order.thenComparing(c);
            }
            list.sort(order);
        }
        int max = q.containsKey("maxFeatures") ? Integer.parseInt(q.get("maxFeatures").trim()) : Integer.MAX_VALUE;
        JsonArray features = new JsonArray();
        for (JsonObject f : list.subList(0, Math.min(max, list.size()))) {
            features.add(f);
        }
        JsonObject collection = new JsonObject();
        collection.addProperty("type", "FeatureCollection");
        collection.addProperty("totalFeatures", list.size());
        collection.add("features", features);
        return collection.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String property(JsonObject feature, String name) {
        JsonElement v = feature.getAsJsonObject("properties").get(name);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    /** Compara com a nombres si tots dos ho són; si no, com a text (dates amb T o espai). */
    private static int compareValues(String a, String b) {
        try {
            return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
        } catch (NumberFormatException e) {
            return a.replace('T', ' ').compareTo(b.replace('T', ' '));
        }
    }

    /** Aplica un CQL_FILTER de condicions unides amb AND, com ara (cite:data>='2025-06-12 00:00:00'). */
    private static List<JsonObject> filter(JsonArray features, String cql) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : features) {
            JsonObject f = e.getAsJsonObject();
            boolean keep = true;
            if (cql != null) {
                Matcher m = CONDITION.matcher(cql);
                while (keep && m.find()) {
                    int c = compareValues(property(f, m.group(1)), m.group(3));
                    switch (m.group(2)) {
                        case ">=": keep = c >= 0; break;
                        case "<=": keep = c <= 0; break;
                        case ">": keep = c > 0; break;
                        case "<": keep = c < 0; break;
                        case "<>": keep = c != 0; break;
                        default: keep = c == 0;
                    }
                }
            }
            if (keep) {
                out.add(f);
            }
        }
        return out;
    }

    /** WMS GetMap: PNG transparent de WIDTH x HEIGHT amb les features de la capa dins el BBOX com a punts. */
    byte[] wms(Map<String, String> query) throws IOException {
        Map<String, String> q = lowerKeys(query);
        int width = Integer.parseInt(q.get("WIDTH"));
        int height = Integer.parseInt(q.get("HEIGHT"));
        // BBOX is taken as Web Mercator metres whatever SRS or CRS the request names, and STYLES,
        // FORMAT and TRANSPARENT are not read, so the answer is always a transparent PNG, unlike a
        // WMS server, which reprojects and renders to the requested format.
        String[] b = q.get("BBOX").split(",");
        if (b.length == 8) {
            // Format amb coma decimal: 1,5,2,5,... -> 1.5,2.5,...
            b = new String[]{b[0] + "." + b[1], b[2] + "." + b[3], b[4] + "." + b[5], b[6] + "." + b[7]};
        }
        double minX = Double.parseDouble(b[0]), minY = Double.parseDouble(b[1]);
        double maxX = Double.parseDouble(b[2]), maxY = Double.parseDouble(b[3]);
        String layer = q.get("LAYERS").replaceFirst("^\\w+:", "").replaceFirst("(_z|_zoom)\\d$", "$1");

        List<double[]> points = new ArrayList<>();
        Color color;
        switch (layer) {
            case "tramssl_zoom":
                color = null;
                roadPoints(points, false);
                break;
            case "mct2_v_nc_z":
                color = new Color(60, 60, 60);
                roadPoints(points, false);
                break;
            case "mct2_v_ximp":
                color = new Color(140, 80, 20);
                roadPoints(points, true);
                break;
            case "mct2_v_rest":
                color = new Color(130, 40, 160);
                featurePoints(points, filter(features("mct2_rest_punt"), q.get("CQL_FILTER")), null);
                break;
            case "mct2_v_rt_z":
                color = new Color(220, 30, 30);
                // CQL_FILTER is applied only to the mct2_v_rest layer and ignored for every other
                // layer, whereas WMS servers that accept CQL_FILTER filter any vector layer with
                // it.
                featurePoints(points, filter(features("mct2_afec_punt"), null), "2");
                break;
            case "mct2_v_ob_z":
                color = new Color(240, 140, 0);
                featurePoints(points, filter(features("mct2_afec_punt"), null), "3");
                break;
            case "mct2_v_cn_z":
                color = new Color(230, 200, 0);
                featurePoints(points, filter(features("mct2_afec_punt"), null), "4");
                break;
            case "mct2_v_mt_z":
                color = new Color(30, 110, 220);
                featurePoints(points, filter(features("mct2_afec_punt"), null), "5");
                break;
            default:
                throw new IllegalArgumentException("Capa WMS desconeguda: " + layer);
        }

        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        int r = Math.max(2, width / 64);
        Color[] levels = {new Color(0, 170, 60), new Color(0, 170, 60), new Color(250, 200, 0), new Color(240, 120, 0), new Color(210, 20, 20)};
        for (double[] p : points) {
            double x = mercatorX(p[0]), y = mercatorY(p[1]);
            if (x >= minX && x <= maxX && y >= minY && y <= maxY) {
                int px = (int) Math.round((x - minX) / (maxX - minX) * width);
                int py = (int) Math.round((maxY - y) / (maxY - minY) * height);
                g.setColor(color != null ? color : levels[Math.min(levels.length - 1, (int) p[2])]);
                // Each feature is drawn as a filled circle of radius max(2, width / 64) px, not
                // with the layer's own styling; for example, WIDTH 256 gives r = 4.
                g.fillOval(px - r, py - r, 2 * r, 2 * r);
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static double mercatorX(double lon) {
        return Math.toRadians(lon) * EARTH;
    }

    private static double mercatorY(double lat) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2)) * EARTH;
    }

    /** Punts cada ~1 km al llarg de les carreteres: {lon, lat, nivell}. */
    private void roadPoints(List<double[]> points, boolean onlyXimp) {
        for (JsonElement e : roads) {
            JsonObject road = e.getAsJsonObject();
            if (onlyXimp && !road.get("ximp").getAsBoolean()) {
                continue;
            }
            int level = road.get("nivell").getAsInt();
            JsonArray p = road.getAsJsonArray("punts");
            for (int i = 0; i + 1 < p.size(); i++) {
                double[] a = coords(p.get(i)), c = coords(p.get(i + 1));
                int steps = Math.max(1, (int) Math.abs(c[2] - a[2]));
                for (int s = 0; s < steps; s++) {
                    double t = (double) s / steps;
                    points.add(new double[]{a[0] + t * (c[0] - a[0]), a[1] + t * (c[1] - a[1]), level});
                }
            }
        }
    }

    private static void featurePoints(List<double[]> points, List<JsonObject> features, String tipus) {
        for (JsonObject f : features) {
            if (tipus == null || tipus.equals(property(f, "tipus"))) {
                JsonArray c = f.getAsJsonObject("geometry").getAsJsonArray("coordinates");
                points.add(new double[]{c.get(0).getAsDouble(), c.get(1).getAsDouble(), 0});
            }
        }
    }

    private static double[] coords(JsonElement e) {
        JsonArray a = e.getAsJsonArray();
        return new double[]{a.get(0).getAsDouble(), a.get(1).getAsDouble(), a.get(2).getAsDouble()};
    }

    /** ViaSegonsPosicio: [{nom_via, pk}] de les carreteres a menys de 3 km de lon,lat, la més propera primer. */
    byte[] roadsNear(Map<String, String> q) {
        double lon = Double.parseDouble(q.get("lon")), lat = Double.parseDouble(q.get("lat"));
        // Projecció local en metres al voltant del punt demanat
        double kx = Math.cos(Math.toRadians(lat)) * Math.PI / 180 * EARTH, ky = Math.PI / 180 * EARTH;
        List<Object[]> found = new ArrayList<>();
        for (JsonElement e : roads) {
            JsonObject road = e.getAsJsonObject();
            JsonArray p = road.getAsJsonArray("punts");
            double best = Double.MAX_VALUE, bestPk = 0;
            for (int i = 0; i + 1 < p.size(); i++) {
                double[] a = coords(p.get(i)), c = coords(p.get(i + 1));
                double ax = (a[0] - lon) * kx, ay = (a[1] - lat) * ky;
                double dx = (c[0] - a[0]) * kx, dy = (c[1] - a[1]) * ky;
                double t = Math.max(0, Math.min(1, -(ax * dx + ay * dy) / (dx * dx + dy * dy)));
                double dist = Math.hypot(ax + t * dx, ay + t * dy);
                if (dist < best) {
                    best = dist;
                    bestPk = a[2] + t * (c[2] - a[2]);
                }
            }
            if (best <= MAX_ROAD_DISTANCE) {
                found.add(new Object[]{best, road.get("nom_via").getAsString(), bestPk});
            }
        }
        found.sort(Comparator.comparingDouble(o -> (Double) o[0]));
        JsonArray out = new JsonArray();
        for (Object[] o : found) {
            JsonObject item = new JsonObject();
            item.addProperty("nom_via", (String) o[1]);
            item.addProperty("pk", String.format(Locale.ROOT, "%.1f", (Double) o[2]));
            out.add(item);
        }
        return out.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** Imatge de la càmera amb aquest id, d'un sol color que en depèn (JPEG, o GIF si la seva url és un .gif); null si no existeix. */
    byte[] cameraImage(String id, boolean gif) throws IOException {
        for (JsonElement e : features("mct2_v_cameres_data")) {
            JsonObject p = e.getAsJsonObject().getAsJsonObject("properties");
            if (p.get("id_camera").getAsString().equals(id) && p.get("url").getAsString().contains(".gif") == gif) {
                BufferedImage image = new BufferedImage(320, 240, gif ? BufferedImage.TYPE_BYTE_INDEXED : BufferedImage.TYPE_INT_RGB);
                Graphics2D g = image.createGraphics();
                g.setColor(Color.getHSBColor((id.hashCode() & 0xff) / 255f, 0.35f, 0.9f));
                g.fillRect(0, 0, 320, 240);
                g.dispose();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(image, gif ? "gif" : "jpg", out);
                return out.toByteArray();
            }
        }
        return null;
    }
}
