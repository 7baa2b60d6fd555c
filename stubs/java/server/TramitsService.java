/*
 * Part de tràmits del servidor substitut (StandInServer): fa el paper del servei REST de multes
 * (loginConsultaExpedient, tramitIdeCon, tramitAlegacio, pagamentExpedient) i de la pàgina de
 * pagament 3DS. Els expedients són els fitxers de stubs/data/expedients; les sessions, els
 * pagaments i els tràmits registrats es guarden en memòria mentre el servidor funciona.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

class TramitsService {
    static final String VERSIO_BO = "2.1.0";
    /** Sessió vàlida durant 30 minuts des del login. */
    private static final long SESSION_MILLIS = 30 * 60 * 1000L;
    private static final List<String> EXTENSIONS = Arrays.asList("jpg", "jpeg", "png", "gif", "pdf", "tif", "tiff");
    private static final long MAX_DOC_BYTES = 5 * 1024 * 1024;

    private final Map<String, JsonObject> expedients = new HashMap<>();
    private final Map<String, String> sessionExpedient = new ConcurrentHashMap<>();
    private final Map<String, Long> sessionStart = new ConcurrentHashMap<>();
    private final Set<String> paid = ConcurrentHashMap.newKeySet();
    private final Set<String> identified = ConcurrentHashMap.newKeySet();
    private final AtomicInteger registry = new AtomicInteger(1000);

    TramitsService(File dir) throws IOException {
        File[] files = dir.listFiles((d, name) -> name.endsWith(".json"));
        for (File f : files == null ? new File[0] : files) {
            expedients.put(f.getName(), JsonParser.parseString(Files.readString(f.toPath())).getAsJsonObject());
        }
    }

    /** Versió mínima de l'aplicació; la propietat standin.minVersioApp la canvia. */
    private static String minVersioApp() {
        return System.getProperty("standin.minVersioApp", "1.0.0");
    }

    byte[] call(String operation, String contentType, byte[] body) {
        Map<String, byte[]> parts = multipart(contentType, body);
        JsonObject req = parts.containsKey("json")
                ? JsonParser.parseString(new String(parts.get("json"), StandardCharsets.UTF_8)).getAsJsonObject() : new JsonObject();
        JsonObject res;
        switch (operation) {
            case "loginConsultaExpedient":
                res = login(req);
                break;
            case "tramitIdeCon":
                res = tramit(req, parts, "ide");
                break;
            case "tramitAlegacio":
                res = tramit(req, parts, "ale");
                break;
            case "pagamentExpedient":
                res = tramit(req, parts, "pag");
                break;
            default:
                res = result("-1", "ERROR-OPERACIO", "Operació desconeguda: " + operation);
        }
        return res.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static JsonObject result(String result, String code, String desc) {
        JsonObject r = new JsonObject();
        r.addProperty("boResult", result);
        r.addProperty("boCodiResult", code);
        r.addProperty("boDescResult", desc);
        r.addProperty("boVersioBO", VERSIO_BO);
        r.addProperty("boMinVersioApp", minVersioApp());
        return r;
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    private static boolean olderVersion(String version, String min) {
        String[] a = version.split("\\."), b = min.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i].replaceAll("\\D", "0")) : 0;
            int y = i < b.length ? Integer.parseInt(b[i].replaceAll("\\D", "0")) : 0;
            if (x != y) {
                return x < y;
            }
        }
        return false;
    }

    private JsonObject login(JsonObject req) {
        String[][] required = {{"appToken", "ERROR-APPTOKEN-OBL"}, {"appVersio", "ERROR-APPVERSIO-OBL"},
                {"appQRSerTer", "ERROR-APPQRSERTER-OBL"}, {"appQRExp", "ERROR-APPQREXP-OBL"},
                {"appQRIdentificador", "ERROR-APPQRIDENTIFICADOR-OBL"}, {"appQRContrasenya", "ERROR-APPQRCONTRASENYA-OBL"}};
        for (String[] field : required) {
            if (str(req, field[0]).isEmpty()) {
                return result("-1", field[1], "Falta el camp " + field[0]);
            }
        }
        if (olderVersion(str(req, "appVersio"), minVersioApp())) {
            return result("-1", "ERROR-APPVERSIO-ERR", "Cal actualitzar l'aplicació a la versió " + minVersioApp() + " o posterior");
        }
        for (Map.Entry<String, JsonObject> entry : expedients.entrySet()) {
            JsonObject qr = entry.getValue().getAsJsonObject("qr");
            if (str(qr, "serveiterrit").equalsIgnoreCase(str(req, "appQRSerTer")) && str(qr, "numexpedient").equals(str(req, "appQRExp"))
                    && str(qr, "nif").equalsIgnoreCase(str(req, "appQRIdentificador"))) {
                if (!str(qr, "paraulapas").equals(str(req, "appQRContrasenya"))) {
                    return result("-1", "KO-PERMIS--PERM-KO-LOG-QR02", "La paraula de pas del codi QR no és correcta");
                }
                if (LocalDate.now().isAfter(LocalDate.parse(str(entry.getValue(), "caducitatQR")))) {
                    return result("-1", "KO-PERMIS--PERM-KO-LOG-QR05", "El codi QR ha caducat");
                }
                JsonObject res = result("1", "OK", "Consulta de l'expedient correcta");
                for (Map.Entry<String, JsonElement> field : data(entry.getKey()).entrySet()) {
                    res.add(field.getKey(), field.getValue());
                }
                String token = UUID.randomUUID().toString();
                sessionExpedient.put(token, entry.getKey());
                sessionStart.put(token, System.currentTimeMillis());
                res.addProperty("boSessionToken", token);
                return res;
            }
        }
        return result("-1", "KO-PERMIS--PERM-KO-LOG-QR06", "El codi QR no correspon a cap expedient");
    }

    /** Dades de l'expedient amb l'estat d'aquesta sessió del servidor (pagat, conductor identificat). */
    private JsonObject data(String key) {
        JsonObject d = expedients.get(key).getAsJsonObject("dades").deepCopy();
        if (paid.contains(key)) {
            d.addProperty("boConsExpPagat", "SÍ");
            d.addProperty("boConsPagImportPagar", "0,00");
            d.addProperty("boPermisPag", "N");
            d.addProperty("boCodiPermisPag", "PERM-KO-PAG");
            d.addProperty("boDescPermisPag", "L'expedient ja està pagat");
        }
        if (identified.contains(key)) {
            d.addProperty("boPermisIde", "N");
            d.addProperty("boCodiPermisIde", "PERM-KO-IDE");
            d.addProperty("boDescPermisIde", "El conductor ja està identificat");
        }
        return d;
    }

    /** Comprova la sessió; torna l'error o null si és vàlida. */
    private JsonObject checkSession(String token) {
        if (token.isEmpty()) {
            return result("-1", "ERROR-APPSESSIONTOKEN-OBL", "Falta el testimoni de sessió");
        }
        if (!sessionExpedient.containsKey(token)) {
            return result("-1", "ERROR-APPSESSIONTOKEN-ERR", "La sessió no és vàlida");
        }
        if (System.currentTimeMillis() - sessionStart.get(token) > SESSION_MILLIS) {
            return result("-1", "ERROR-APPSESSIONTOKEN-CAD", "La sessió ha caducat; torneu a escanejar el codi QR");
        }
        return null;
    }

    private JsonObject tramit(JsonObject req, Map<String, byte[]> parts, String kind) {
        String token = str(req, "appSessionToken");
        JsonObject error = checkSession(token);
        if (error != null) {
            return error;
        }
        String key = sessionExpedient.get(token);
        JsonObject d = data(key);
        String permis = "PERM-OK-" + kind.toUpperCase();
        if (!str(d, "boCodiPermis" + Character.toUpperCase(kind.charAt(0)) + kind.substring(1)).equals(permis)) {
            return result("-1", "KO-PERMIS--PERM-KO-" + kind.toUpperCase(), str(d, "boDescPermis" + Character.toUpperCase(kind.charAt(0)) + kind.substring(1)));
        }
        List<String> errors = new ArrayList<>();
        checkMail(req, errors);
        if (kind.equals("ide")) {
            checkDriver(req, errors);
            checkDocuments(req, parts, "ideDoc", errors);
        } else if (kind.equals("ale")) {
            checkMobile(req, errors);
            for (String field : new String[]{"aleTxtExp", "aleTxtSol"}) {
                // El text porta davant l'etiqueta ("Exposo", "Sol·licito"): cal alguna cosa més
                String text = str(req, field);
                if (text.split("\\s+", 2).length < 2 || text.length() > 4000) {
                    errors.add(field + "VALERR:Cal escriure el text (fins a 4000 caràcters)");
                }
            }
            checkDocuments(req, parts, "aleDoc", errors);
        } else {
            checkCard(req, errors);
        }
        if (!errors.isEmpty()) {
            JsonObject res = result("0", "ERROR-VALIDACIONS", "Hi ha " + errors.size() + " errors de validació");
            JsonArray list = new JsonArray();
            errors.forEach(list::add);
            res.add("boValidacions", list);
            return res;
        }
        String exp = str(d, "boConsExpST") + "/" + str(d, "boConsExpNum") + " - " + str(d, "boConsExpDC");
        String number = "E-" + LocalDate.now().getYear() + "-" + registry.incrementAndGet();
        switch (kind) {
            case "ide":
                identified.add(key);
                String who = str(req, "ideConRaoSocial").isEmpty() ? str(req, "ideConNom") + " " + str(req, "ideConCognom1") : str(req, "ideConRaoSocial");
                return result("1", "OK", "S'ha registrat la identificació de " + who.trim() + " com a conductor de l'expedient " + exp + " amb el número de registre " + number + ".");
            case "ale":
                return result("1", "OK", "S'han registrat les al·legacions a l'expedient " + exp + " amb el número de registre " + number + ".");
            default:
                paid.add(key);
                return result("1", "OK", "S'ha fet el pagament de " + str(d, "boConsPagImportPagar") + " € de l'expedient " + exp + ".");
        }
    }

    private static void checkMail(JsonObject req, List<String> errors) {
        if (!str(req, "usuMail").matches("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}")) {
            errors.add("usuMailVALERR:L'adreça de correu electrònic no és vàlida");
        }
    }

    private static void checkMobile(JsonObject req, List<String> errors) {
        String mobil = str(req, "usuMobil").replace(" ", "");
        if (!mobil.isEmpty() && !mobil.matches("(\\+\\d{2,3})?[6789]\\d{8}")) {
            errors.add("usuMobilVALERR:El número de telèfon no és vàlid");
        }
    }

    private static void checkDriver(JsonObject req, List<String> errors) {
        checkMobile(req, errors);
        String doc = str(req, "ideConDocIdent").toUpperCase();
        if (!str(req, "ideConRaoSocial").isEmpty()) {
            if (!str(req, "ideConCodiTipDocIdent").equals("02")) {
                errors.add("ideConCodiTipDocIdentVALERR:Una empresa s'identifica amb el CIF");
            }
            if (!validCif(doc)) {
                errors.add("ideConDocIdentVALERR:El CIF no és vàlid");
            }
        } else {
            String[][] names = {{"ideConNom", "Cal indicar el nom"}, {"ideConCognom1", "Cal indicar el primer cognom"},
                    {"ideConCodiTipDocIdent", "Cal triar el tipus de document"}};
            for (String[] n : names) {
                if (str(req, n[0]).isEmpty()) {
                    errors.add(n[0] + "VALERR:" + n[1]);
                }
            }
            boolean nifShape = doc.matches("[0-9XYZ][0-9]{7}[A-Z]");
            if (nifShape ? !validNif(doc) : !doc.matches("[A-Z0-9]{5,20}")) {
                errors.add("ideConDocIdentVALERR:El número de document no és vàlid");
            }
        }
        String[][] address = {{"ideConDocIdentCodiPais", "Cal triar el país del document"}, {"ideConAdrCodiTipVia", "Cal triar el tipus de via"},
                {"ideConAdrNom", "Cal indicar el nom de la via"}, {"ideConAdrCodiPais", "Cal triar el país"},
                {"ideConAdrCodiProv", "Cal indicar la província"}, {"ideConAdrCodiMun", "Cal indicar el municipi"}};
        for (String[] a : address) {
            if (str(req, a[0]).isEmpty()) {
                errors.add(a[0] + "VALERR:" + a[1]);
            }
        }
        if (!str(req, "ideConAdrCP").matches("[A-Za-z0-9 -]{3,10}")) {
            errors.add("ideConAdrCPVALERR:El codi postal no és vàlid");
        }
    }

    static boolean validNif(String doc) {
        String digits = doc.replace('X', '0').replace('Y', '1').replace('Z', '2').substring(0, 8);
        return "TRWAGMYFPDXBNJZSQVHLCKE".charAt(Integer.parseInt(digits) % 23) == doc.charAt(8);
    }

    static boolean validCif(String doc) {
        if (!doc.matches("[ABCDEFGHJNPQRSUVW][0-9]{7}[0-9A-J]")) {
            return false;
        }
        int sum = 0;
        for (int i = 1; i <= 7; i++) {
            int n = doc.charAt(i) - '0';
            sum += i % 2 == 0 ? n : (2 * n) / 10 + (2 * n) % 10;
        }
        int control = (10 - sum % 10) % 10;
        char last = doc.charAt(8);
        return last == (char) ('0' + control) || last == "JABCDEFGHI".charAt(control);
    }

    /** Cada indicador prefixDocN ("1" = adjuntat) ha de coincidir amb la part fileN enviada. */
    private static void checkDocuments(JsonObject req, Map<String, byte[]> parts, String prefix, List<String> errors) {
        for (int n = 1; n <= 5; n++) {
            String doc = prefix + n;
            boolean flagged = str(req, doc).equals("1");
            byte[] file = parts.get("file" + n);
            if (flagged != (file != null)) {
                errors.add(doc + "VALERR:" + (flagged ? "No s'ha rebut el document " + n : "El document " + n + " no està declarat"));
            } else if (flagged) {
                if (str(req, doc + "Nom").isEmpty()) {
                    errors.add(doc + "NomVALERR:Falta el nom del document " + n);
                }
                if (!EXTENSIONS.contains(str(req, doc + "Ext").toLowerCase())) {
                    errors.add(doc + "ExtVALERR:El format del document " + n + " no s'admet");
                }
                if (file.length == 0 || file.length > MAX_DOC_BYTES) {
                    errors.add(doc + "VALERR:El document " + n + " és buit o passa de 5 MB");
                }
            }
        }
    }

    private static void checkCard(JsonObject req, List<String> errors) {
        String number = str(req, "pagNumTargeta").replace(" ", "");
        int sum = 0;
        for (int i = 0; i < number.length() && number.matches("\\d{13,19}"); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            sum += i % 2 == 1 ? (digit * 2) / 10 + (digit * 2) % 10 : digit;
        }
        if (!number.matches("\\d{13,19}") || sum % 10 != 0) {
            errors.add("pagNumTargetaVALERR:El número de targeta no és vàlid");
        }
        if (!str(req, "pagCvv").matches("\\d{3,4}")) {
            errors.add("pagCvvVALERR:El codi de seguretat no és vàlid");
        }
        String expiry = str(req, "pagDataCaducitat");
        try {
            String[] mmyy = expiry.split("/");
            int year = Integer.parseInt(mmyy[1]);
            if (YearMonth.of(year < 100 ? 2000 + year : year, Integer.parseInt(mmyy[0])).isBefore(YearMonth.now())) {
                errors.add("pagDataCaducitatVALERR:La targeta ha caducat");
            }
        } catch (Exception e) {
            errors.add("pagDataCaducitatVALERR:La data de caducitat no és vàlida (MM/AA)");
        }
    }

    /**
     * Pàgina 3DS: rep el formulari json=... amb la sessió; si el pagament és possible el fa, i el
     * guió de la pàgina envia resultatsPagament i tancarFinestra a androidWebView.notifyWebView.
     */
    String payment3ds(String form) {
        String json = form.startsWith("json=") ? form.substring(5) : form;
        JsonObject req;
        try {
            req = JsonParser.parseString(json).getAsJsonObject();
        } catch (Exception e) {
            req = JsonParser.parseString(URLDecoder.decode(json, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        String token = str(req, "appSessionToken");
        JsonObject error = checkSession(token);
        String key = error == null ? sessionExpedient.get(token) : null;
        String text;
        String action;
        if (error != null) {
            text = str(error, "boDescResult");
            action = "KO";
        } else if (!str(data(key), "boCodiPermisPag").equals("PERM-OK-PAG")) {
            text = str(data(key), "boDescPermisPag");
            action = "KO";
        } else {
            JsonObject d = data(key);
            paid.add(key);
            text = "Pagament de " + str(d, "boConsPagImportPagar") + " € de l'expedient " + str(d, "boConsExpST") + "/" + str(d, "boConsExpNum")
                    + " fet correctament. Rebreu el justificant a " + str(req, "usuMail") + ".";
            action = "OK";
        }
        JsonObject result = new JsonObject();
        result.addProperty("event", "resultatsPagament");
        result.addProperty("message", text);
        JsonObject close = new JsonObject();
        close.addProperty("event", "tancarFinestra");
        close.addProperty("message", action);
        return "<!DOCTYPE html>\n<html lang=\"ca\"><head><meta charset=\"UTF-8\"><title>Pagament segur</title></head>\n<body>\n"
                + "<h1>Pagament de la sanció</h1>\n<p>" + text.replace("<", "&lt;") + "</p>\n<script>\n"
                + "function avisa(missatge) { if (window.androidWebView) { androidWebView.notifyWebView(JSON.stringify(missatge)); } }\n"
                + "avisa(" + result + ");\navisa(" + close + ");\n</script>\n</body></html>\n";
    }

    /** Parts d'un cos multipart/form-data pel seu nom. */
    static Map<String, byte[]> multipart(String contentType, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        int b = contentType.indexOf("boundary=");
        if (b < 0) {
            return parts;
        }
        byte[] boundary = ("--" + contentType.substring(b + 9).replaceAll("[\";].*$", "").replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, boundary, 0);
        while (pos >= 0) {
            int start = pos + boundary.length;
            int next = indexOf(body, boundary, start);
            if (next < 0) {
                break;
            }
            String chunk = new String(body, start, next - start, StandardCharsets.ISO_8859_1);
            int headerEnd = chunk.indexOf("\r\n\r\n");
            if (headerEnd > 0) {
                String headers = chunk.substring(0, headerEnd);
                java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
                if (name.find()) {
                    int dataStart = start + headerEnd + 4;
                    int dataEnd = next - 2; // sense el \r\n abans del límit
                    parts.put(name.group(1), Arrays.copyOfRange(body, dataStart, Math.max(dataStart, dataEnd)));
                }
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
