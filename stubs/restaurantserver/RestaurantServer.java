/*
 * Stand-in for the restaurant's HTTP server, which is not to be had here. It answers the app's
 * GET methods (get?GMethod=...) from restaurant-seed.json, keeps members and orders in memory for
 * the POST methods (post, MT=...), and serves a plain placeholder PNG for every image path.
 * A new member's activation code is printed to the output as the SMS it stands for.
 * By itself: java -cp <classes and android-all> restaurantserver.RestaurantServer [port]
 */
package restaurantserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RestaurantServer implements HttpHandler {
    private final HttpServer http;
    private final JSONObject seed;
    private final Map<String, JSONObject> members = new HashMap<>();
    private final List<JSONObject> orders = new ArrayList<>();
    private final List<JSONObject> subOrders = new ArrayList<>();
    private final List<String> appIds = new ArrayList<>();
    private final Map<String, Map.Entry<Integer, String>> answers = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int lastOrderId;
    private int lastSubOrderId;

    private RestaurantServer(int port) throws IOException, JSONException {
        try (InputStream in = RestaurantServer.class.getResourceAsStream("restaurant-seed.json")) {
            seed = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
        JSONArray seedMembers = seed.getJSONArray("members");
        for (int i = 0; i < seedMembers.length(); i++)
            members.put(seedMembers.getJSONObject(i).getString("TellMob"), seedMembers.getJSONObject(i));
        JSONArray seedOrders = seed.getJSONArray("orders");
        for (int i = 0; i < seedOrders.length(); i++) {
            JSONObject order = seedOrders.getJSONObject(i);
            addOrder(order.getString("TellMob"), order, order.getJSONArray("items"));
        }
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/", this);
        http.start();
    }

    public static RestaurantServer start(int port) throws IOException, JSONException {
        return new RestaurantServer(port);
    }

    public void stop() {
        http.stop(0);
    }

    /** The push ids that sendAppId was given, in order. */
    public synchronized List<String> appIds() {
        return new ArrayList<>(appIds);
    }

    /**
     * From now on answers the method (a GMethod or MT) with this status and raw body, as a faulty
     * server would; a null body takes the answer back.
     */
    public synchronized void answer(String method, int status, String body) {
        if (body == null) answers.remove(method);
        else answers.put(method, new AbstractMap.SimpleEntry<>(status, body));
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        start(port);
        System.out.println("Restaurant server stand-in on http://localhost:" + port + "/");
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/images/")) {
                reply(exchange, 200, "image/png", placeholder(path));
                return;
            }
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
            Map<String, String> args;
            Object data;
            if (path.equals("/get")) {
                args = parse(exchange.getRequestURI().getRawQuery());
                if (answered(exchange, args.get("GMethod"))) return;
                data = get(args.get("GMethod"), args, base);
            } else if (path.equals("/post")) {
                args = parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
                if (answered(exchange, args.get("MT"))) return;
                data = post(args.get("MT"), args);
            } else {
                data = null;
            }
            if (data == null) {
                reply(exchange, 404, "text/plain", "Unknown method".getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] body = new JSONObject().put("Data", data).toString().getBytes(StandardCharsets.UTF_8);
            reply(exchange, 200, "application/json; charset=utf-8", body);
        } catch (JSONException e) {
            reply(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private boolean answered(HttpExchange exchange, String method) throws IOException {
        Map.Entry<Integer, String> answer = answers.get(method);
        if (answer == null) return false;
        reply(exchange, answer.getKey(), "application/json; charset=utf-8", answer.getValue().getBytes(StandardCharsets.UTF_8));
        return true;
    }

    private Object get(String method, Map<String, String> args, String base) throws JSONException {
        if (method == null) return null;
        switch (method) {
            case "menuSections": return seed.getJSONArray("meals");
            case "menuSectionFoods": return withBase(seed.getJSONArray("foods"), base);
            case "offers": return seed.getJSONArray("offers");
            case "gallery": return withBase(seed.getJSONArray("gallery"), base);
            case "slideShow": return withBase(seed.getJSONArray("slides"), base);
            case "contact": return new JSONArray().put(new JSONObject().put("Text", seed.getString("contact")));
            case "latlng": return new JSONArray().put(seed.getJSONObject("map"));
            case "about": return new JSONArray().put(new JSONObject().put("Text", seed.getString("about")));
            case "sendAppId":
                appIds.add(args.get("AppID"));
                return "Success";
            default: return null;
        }
    }

    private Object post(String method, Map<String, String> args) throws JSONException {
        if (method == null) return null;
        String mobile = args.get("TellMob");
        JSONObject member = mobile == null ? null : members.get(mobile);
        boolean signedIn = member != null && member.getString("UserPass").equals(args.get("UserPass"));
        switch (method) {
            case "login":
                if (!signedIn) return "UserAuthenticationError";
                return member.getBoolean("IsApproved") ? "Success" : "UserIsNotApproved";
            case "info":
                if (!signedIn) return "UserAuthenticationError";
                JSONObject info = new JSONObject();
                for (String key : new String[]{"TellMob", "Name", "TellFix", "Address", "IsApproved"})
                    info.put(key, member.get(key));
                return new JSONArray().put(info);
            case "addMember":
                if (member != null) return "UserDuplicate";
                member = new JSONObject().put("IsApproved", false);
                for (String key : new String[]{"TellMob", "UserPass", "Name", "TellFix", "Address", "AppID"})
                    member.put(key, args.containsKey(key) ? args.get(key) : "");
                members.put(mobile, member);
                sendCode(member);
                return "Success";
            case "confirmMember":
                if (!signedIn || !member.optString("SecCode").equals(args.get("SecCode"))) return "False";
                member.put("IsApproved", true);
                return "True";
            case "resendKey":
                if (member == null) return "UserNotExist";
                sendCode(member);
                return "Success";
            case "addOrder":
                if (!signedIn) return "UserAuthenticationError";
                JSONArray items;
                try {
                    items = new JSONArray(args.get("SubOrder"));
                } catch (JSONException | NullPointerException e) {
                    return "TransactionError";
                }
                if (items.length() == 0) return "TransactionError";
                JSONObject order = new JSONObject();
                for (String key : new String[]{"FType", "ODate", "TotalPrice", "CDes"})
                    order.put(key, args.containsKey(key) ? args.get(key) : "");
                return String.valueOf(addOrder(mobile, order.put("State", 1).put("SDes", ""), items));
            case "lastOrders":
            case "subOrders":
                if (!signedIn) return "UserAuthenticationError";
                JSONArray rows = new JSONArray();
                for (JSONObject row : method.equals("lastOrders") ? orders : subOrders)
                    if (row.getString("TellMob").equals(mobile)) rows.put(row);
                return rows;
            default:
                return null;
        }
    }

    private int addOrder(String mobile, JSONObject order, JSONArray items) throws JSONException {
        int id = ++lastOrderId;
        order.put("ID", id).put("TellMob", mobile).remove("items");
        orders.add(order);
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            subOrders.add(new JSONObject().put("ID", ++lastSubOrderId).put("OID", id).put("TellMob", mobile)
                    .put("FID", item.get("FID")).put("FCount", item.get("FCount")).put("UPrice", item.get("UPrice"))
                    .put("TPrice", item.get("TPrice")).put("Offer", item.opt("Offer")));
        }
        return id;
    }

    private void sendCode(JSONObject member) throws JSONException {
        String code = String.valueOf(10000 + random.nextInt(90000));
        member.put("SecCode", code);
        System.out.println("SMS to " + member.getString("TellMob") + ": activation code " + code);
    }

    private static JSONArray withBase(JSONArray rows, String base) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = new JSONObject(rows.getJSONObject(i).toString());
            out.put(row.put("Path", base + row.getString("Path")));
        }
        return out;
    }

    /** A solid image whose colour comes from the file name, so pictures tell apart. */
    private static byte[] placeholder(String path) throws IOException {
        BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
        for (int y = 0; y < image.getHeight(); y++)
            for (int x = 0; x < image.getWidth(); x++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static Map<String, String> parse(String text) throws IOException {
        Map<String, String> args = new HashMap<>();
        if (text == null || text.isEmpty()) return args;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            args.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return args;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
