/*
 * Stand-in for the app's PHP backend, which can't be had here: a small HTTP server on loopback that
 * serves JConfig's pages from stubs/backend/data.json (changes are kept in memory) and stores
 * uploaded photos under a folder given at its start, one folder per asset. Every reply body is
 * {"status":1,"data":...} or {"status":0,"msg":"..."}; an unknown page gets HTTP 404.
 */
package com.telraro.jgcamera.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.telraro.jgcamera.JConfig;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class BackendStandIn {
    static final String SESSION_COOKIE = "PHPSESSID";
    static final double NEAR_KM = 10;

    final JSONArray users;
    final JSONArray projects;
    final File uploadDir;
    final Set<String> sessions = new HashSet<>();
    final SecureRandom random = new SecureRandom();
    HttpServer server;

    public BackendStandIn(File dataFile, File uploadDir) throws Exception {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        users = data.getJSONArray("users");
        projects = data.getJSONArray("projects");
        this.uploadDir = uploadDir;
    }

    /** Listens on the loopback port given (0: a free one) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        JSONObject reply = null;
        int code = 404;
        try {
            reply = answer(exchange.getRequestURI().getPath(), form, exchange);
            if (reply != null) {
                code = 200;
            }
        } catch (Exception ex) {
            code = 500;
        }
        byte[] bytes = reply == null ? new byte[0] : reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    JSONObject answer(String page, Map<String, String> form, HttpExchange exchange) throws Exception {
        if (!List.of(JConfig.LOGIN_PAGE, JConfig.ONGOING_PROJECTS_PAGE, JConfig.COMPLETED_PROJECTS_PAGE,
                JConfig.ONGOING_NEAREST_LATLNG_PROJECTS_PAGE, JConfig.COMPLETED_NEAREST_LATLNG_PROJECTS_PAGE,
                JConfig.UPDATE_PROJECTS_PROGRESS_PAGE, JConfig.IMAGE_UPLOAD_LOCALTION).contains(page)) {
            return null;
        }
        if (page.equals(JConfig.LOGIN_PAGE)) {
            for (int i = 0; i < users.length(); i++) {
                JSONObject user = users.getJSONObject(i);
                if (user.getString("name").equals(form.get("userName")) && user.getString("password").equals(form.get("password"))) {
                    String id = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
                    sessions.add(id);
                    exchange.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + id + "; Path=/");
                    return ok(user.getString("name"));
                }
            }
            return fail("Invalid user name or password");
        }
        if (!sessions.contains(sessionOf(exchange))) {
            return fail("Please Login");
        }
        boolean ongoing = page.equals(JConfig.ONGOING_PROJECTS_PAGE) || page.equals(JConfig.ONGOING_NEAREST_LATLNG_PROJECTS_PAGE);
        if (ongoing || page.equals(JConfig.COMPLETED_PROJECTS_PAGE) || page.equals(JConfig.COMPLETED_NEAREST_LATLNG_PROJECTS_PAGE)) {
            String department = form.get("DepartmentId");
            if (department == null || department.isEmpty()) {
                return fail("DepartmentId is missing");
            }
            List<JSONObject> rows = new ArrayList<>();
            for (int i = 0; i < projects.length(); i++) {
                JSONObject project = projects.getJSONObject(i);
                if (project.getString("DepartmentId").equals(department) && (project.getInt("ProgressRatio") < 100) == ongoing) {
                    rows.add(project);
                }
            }
            if (page.equals(JConfig.ONGOING_NEAREST_LATLNG_PROJECTS_PAGE) || page.equals(JConfig.COMPLETED_NEAREST_LATLNG_PROJECTS_PAGE)) {
                double lat, lng;
                try {
                    lat = Double.parseDouble(form.get("Lat"));
                    lng = Double.parseDouble(form.get("Lng"));
                } catch (RuntimeException ex) {
                    return fail("Lat and Lng must be numbers");
                }
                Map<JSONObject, Double> km = new HashMap<>();
                for (JSONObject project : rows) {
                    km.put(project, distanceKm(lat, lng, project.getDouble("Lat"), project.getDouble("Lng")));
                }
                rows.removeIf(project -> km.get(project) > NEAR_KM);
                rows.sort(Comparator.comparing(km::get));
            }
            return ok(new JSONArray(rows));
        }
        if (page.equals(JConfig.UPDATE_PROJECTS_PROGRESS_PAGE)) {
            JSONObject project = project(form.get("assetId"));
            int progress;
            try {
                progress = Integer.parseInt(form.get("wsRange"));
            } catch (RuntimeException ex) {
                progress = -1;
            }
            String remarks = form.get("remarks");
            if (project == null) {
                return fail("Unknown asset");
            }
            if (progress < 0 || progress > 100) {
                return fail("Progress must be 0 to 100");
            }
            if (remarks == null || remarks.trim().isEmpty()) {
                return fail("Remarks are required");
            }
            return ok(project.put("ProgressRatio", progress).put("Remarks", remarks));
        }
        // the photo upload page
        JSONObject project = project(form.get("assetId"));
        if (project == null) {
            return fail("Unknown asset");
        }
        byte[] image;
        try {
            image = Base64.getDecoder().decode(form.getOrDefault("image", ""));
        } catch (IllegalArgumentException ex) {
            return fail("The image can't be read");
        }
        File dir = new File(uploadDir, project.getString("AssetId"));
        dir.mkdirs();
        File file = new File(dir, (dir.list().length + 1) + ".jpg");
        Files.write(file.toPath(), image);
        return ok(file.getName());
    }

    JSONObject project(String assetId) throws Exception {
        for (int i = 0; i < projects.length(); i++) {
            if (projects.getJSONObject(i).getString("AssetId").equals(assetId)) {
                return projects.getJSONObject(i);
            }
        }
        return null;
    }

    static String sessionOf(HttpExchange exchange) {
        for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String cookie : header.split(";")) {
                String[] kv = cookie.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(SESSION_COOKIE)) {
                    return kv[1];
                }
            }
        }
        return null;
    }

    /** Great-circle distance in kilometres. */
    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(a));
    }

    static JSONObject ok(Object data) throws Exception {
        return new JSONObject().put("status", 1).put("data", data);
    }

    static JSONObject fail(String msg) throws Exception {
        return new JSONObject().put("status", 0).put("msg", msg);
    }
}
