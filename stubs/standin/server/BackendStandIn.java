// Stands for the app's backend, which in real life keeps the accounts and commands the children's devices, and is not available here.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * A small HTTP server that answers the app's API methods (POST /&lt;method&gt; with form
 * parameters) from accounts kept in memory, seeded from standin/server/seed.json.
 */
public class BackendStandIn {
    private static final int GENERAL_ERROR = 99;
    private static final String NO_NEED_PASSWORD = "__NoNeedPassword__";

    static class Device {
        int psDeviceId;
        String deviceId;
        String name;
    }

    static class Child {
        String profileId, name, gender, installStatus, markerColor, picUrl, activity;
        int familyTimeMode, showWhatsapp;
        List<JsonObject> web = new ArrayList<>(), apps = new ArrayList<>(), times = new ArrayList<>();
    }

    static class Account {
        String email, password, accountId, licence, question, answer, signCode;
        boolean valid;
        int whatsappActive, familyTimeMode;
        List<Device> devices = new ArrayList<>();
        List<Child> children = new ArrayList<>();
    }

    static class Seed {
        List<Account> accounts;
        JsonObject products;
    }

    private final Gson mGson = new Gson();
    private final Random mRandom = new Random();
    private final List<Account> mAccounts;
    private final JsonObject mProducts;
    private final Map<String, List<Map<String, String>>> mRequests = new HashMap<>();
    private final Map<String, List<String>> mMails = new HashMap<>();
    private final Map<String, byte[]> mImages = new HashMap<>();
    private final Map<String, String> mLinks = new HashMap<>();
    private int mNextId;
    private HttpServer mServer;

    private BackendStandIn() {
        Seed seed = mGson.fromJson(new InputStreamReader(
                BackendStandIn.class.getResourceAsStream("/standin/server/seed.json"), StandardCharsets.UTF_8), Seed.class);
        mAccounts = seed.accounts;
        mProducts = seed.products;
        // New ids start above every id in the seed.
        for (Account a : mAccounts) {
            mNextId = Math.max(mNextId, Integer.parseInt(a.accountId));
            for (Device d : a.devices) {
                mNextId = Math.max(mNextId, d.psDeviceId);
            }
            for (Child c : a.children) {
                mNextId = Math.max(mNextId, Integer.parseInt(c.profileId));
            }
        }
    }

    /**
     * Starts the server on 127.0.0.1:port (0 picks a free port).
     */
    public static BackendStandIn start(int port) throws IOException {
        BackendStandIn standIn = new BackendStandIn();
        standIn.mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        standIn.mServer.createContext("/", standIn::handle);
        standIn.mServer.start();
        return standIn;
    }

    public void stop() {
        mServer.stop(0);
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    /**
     * The parameters of every request received for the method, in order.
     */
    public synchronized List<Map<String, String>> requests(String method) {
        return new ArrayList<>(mRequests.getOrDefault(method, new ArrayList<>()));
    }

    /**
     * The texts of the mails "sent" to an address (sign-up codes, password resets), in order.
     */
    public synchronized List<String> mailsTo(String email) {
        return new ArrayList<>(mMails.getOrDefault(email.toLowerCase(), new ArrayList<>()));
    }

    public static void main(String[] args) throws IOException {
        BackendStandIn standIn = start(Integer.parseInt(args[0]));
        System.out.println("Backend stand-in listening on 127.0.0.1:" + standIn.getPort());
    }

    private String base() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("GET".equals(ex.getRequestMethod())) {
                handleGet(ex, path);
                return;
            }
            String method = path.substring(1);
            byte[] body = ex.getRequestBody().readAllBytes();
            Map<String, String> p = parseForm(ex.getRequestURI().getRawQuery());
            if (method.equals("uploadFeedback")) {
                p.put("text", new String(body, StandardCharsets.UTF_8));
            } else {
                p.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
            }
            Map<String, Object> answer = answer(method, p);
            if (answer == null) {
                send(ex, 404, "text/plain", ("Unknown method " + method).getBytes(StandardCharsets.UTF_8));
                return;
            }
            mRequests.computeIfAbsent(method, k -> new ArrayList<>()).add(p);
            send(ex, 200, "application/json; charset=utf-8", mGson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void handleGet(HttpExchange ex, String path) throws IOException {
        if (path.startsWith("/childImage/") && mImages.containsKey(path.substring(12))) {
            byte[] image = mImages.get(path.substring(12));
            boolean png = image.length > 1 && image[1] == 'P';
            send(ex, 200, png ? "image/png" : "image/jpeg", image);
        } else if (path.startsWith("/t/") && mLinks.containsKey(path.substring(3))) {
            ex.getResponseHeaders().set("Location", mLinks.get(path.substring(3)));
            send(ex, 302, "text/plain", new byte[0]);
        } else {
            send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> p = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) {
            return p;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return p;
    }

    // Answers

    private static Map<String, Object> status(int key, String message) {
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("key", key);
        status.put("message", message);
        status.put("extraData", "");
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", status);
        return answer;
    }

    /** A good answer with the given name/value pairs. */
    private static Map<String, Object> ok(Object... pairs) {
        Map<String, Object> answer = status(0, "");
        for (int i = 0; i < pairs.length; i += 2) {
            answer.put((String) pairs[i], pairs[i + 1]);
        }
        return answer;
    }

    private static Map<String, Object> data(Object... pairs) {
        Map<String, Object> data = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            data.put((String) pairs[i], pairs[i + 1]);
        }
        return data;
    }

    private static Map<String, Object> unknownAccount() {
        return status(1, "This account does not exist.");
    }

    private static Map<String, Object> wrongPassword() {
        return status(2, "The password is not correct.");
    }

    private static Map<String, Object> unknownChild() {
        return status(GENERAL_ERROR, "This child profile does not exist on the account.");
    }

    private Account byEmail(String email) {
        for (Account a : mAccounts) {
            if (a.email.equalsIgnoreCase(email == null ? "" : email.trim())) {
                return a;
            }
        }
        return null;
    }

    private Account byId(String accountId) {
        for (Account a : mAccounts) {
            if (a.accountId.equals(accountId)) {
                return a;
            }
        }
        return null;
    }

    private static boolean passwordOk(Account a, String password) {
        return a.password != null && a.password.equals(password);
    }

    private static Child child(Account a, String profileId) {
        for (Child c : a.children) {
            if (c.profileId.equals(profileId)) {
                return c;
            }
        }
        return null;
    }

    private static Device device(Account a, String deviceId) {
        for (Device d : a.devices) {
            if (d.deviceId != null && d.deviceId.equals(deviceId)) {
                return d;
            }
        }
        return null;
    }

    /** The psDeviceId of the device on the account, registering it first when it is new. */
    private int register(Account a, String deviceId) {
        Device d = device(a, deviceId);
        if (d == null) {
            d = new Device();
            d.psDeviceId = ++mNextId;
            d.deviceId = deviceId;
            d.name = "Android device " + d.psDeviceId;
            a.devices.add(d);
        }
        return d.psDeviceId;
    }

    private void mail(String email, String text) {
        mMails.computeIfAbsent(email.toLowerCase(), k -> new ArrayList<>()).add(text);
    }

    /** Activity items as sent: title and desc Base64 (UTF-8). */
    private static List<JsonObject> items(List<JsonObject> items) {
        List<JsonObject> sent = new ArrayList<>();
        for (JsonObject item : items) {
            JsonObject copy = item.deepCopy();
            for (String field : new String[] {"title", "desc"}) {
                if (copy.has(field)) {
                    copy.addProperty(field, Base64.getEncoder().encodeToString(
                            copy.get(field).getAsString().getBytes(StandardCharsets.UTF_8)));
                }
            }
            sent.add(copy);
        }
        return sent;
    }

    /** The answer to one API call, or null for an unknown method. */
    private Map<String, Object> answer(String method, Map<String, String> p) {
        Account a;
        Child c;
        switch (method) {
            case "validateAccount": {
                a = p.containsKey("account") && !p.get("account").isEmpty() ? byEmail(p.get("account")) : byId(p.get("accountId"));
                if (a == null) {
                    return unknownAccount();
                }
                Device d = device(a, p.get("deviceId"));
                return ok("data", data("valid", a.valid, "accountId", a.accountId,
                        "ixraNiaDeviceId", d == null ? -1 : d.psDeviceId,
                        "licenseStatus", a.licence.equals("0") ? "ACTIVE" : "INACTIVE"));
            }
            case "validateAccountPasscode":
                a = byId(p.get("accountId"));
                if (a == null) {
                    return unknownAccount();
                }
                if (!passwordOk(a, p.get("password"))) {
                    return wrongPassword();
                }
                return ok("data", data("licenseStatus", a.licence));
            case "signIn": {
                a = byEmail(p.get("account"));
                if (a == null) {
                    return unknownAccount();
                }
                // The no-password sign-in is for a device that signed in to this account before.
                boolean passwordOk = NO_NEED_PASSWORD.equals(p.get("password"))
                        ? device(a, p.get("deviceId")) != null : passwordOk(a, p.get("password"));
                if (!passwordOk) {
                    return wrongPassword();
                }
                if (a.licence.equals("10")) {
                    return status(10, "The licence of this account is not active.");
                }
                if (a.licence.equals("21")) {
                    return status(20, "The licence of this account does not include the mobile app.");
                }
                if (!a.licence.equals("0")) {
                    return status(20, "The licence of this account has run out.");
                }
                return ok("data", data("accountId", a.accountId, "psDeviceId", register(a, p.get("deviceId")),
                        "token", UUID.randomUUID().toString()));
            }
            case "signUp": {
                String email = p.getOrDefault("account", "").trim();
                if (byEmail(email) != null) {
                    return status(3, "An account with this e-mail address already exists.");
                }
                a = new Account();
                a.email = email;
                a.accountId = String.valueOf(++mNextId);
                a.password = p.get("password");
                a.question = p.get("customQuestion");
                a.answer = p.get("answer");
                a.licence = "0";
                a.valid = true;
                a.signCode = String.format("%04d", mRandom.nextInt(10000));
                register(a, p.get("deviceId"));
                mAccounts.add(a);
                mail(email, "Your sign-up code is " + a.signCode);
                return ok("data", data("accountId", a.accountId));
            }
            case "setAccountSettings":
                a = byId(p.get("accountId"));
                if (a == null) {
                    return unknownAccount();
                }
                a.password = p.get("password");
                a.question = p.get("customQuestion");
                a.answer = p.get("answer");
                a.valid = true;
                return ok("data", data("PSDeviceId", String.valueOf(register(a, p.get("deviceId")))));
            case "validateSignCode":
                a = byEmail(p.get("account"));
                if (a == null) {
                    return unknownAccount();
                }
                if (a.signCode == null || !a.signCode.equals(p.get("code"))) {
                    return status(GENERAL_ERROR, "The code is not correct.");
                }
                return ok("validateSignCodeData", data("accountId", a.accountId));
            case "sendForgotPasswordEmail":
                a = byEmail(p.get("email"));
                if (a == null) {
                    return unknownAccount();
                }
                mail(a.email, "Reset your password at " + base() + "reset/" + a.accountId);
                return ok("accountData", data("email", a.email));
            case "uploadPurchaseData":
                a = byEmail(p.get("purchaseUser"));
                if (a != null) {
                    a.licence = "0";
                }
                return ok();
            case "getProductsId":
                return ok("productsArray", mProducts);
            case "getChildrenList": {
                a = byId(p.get("accountId"));
                if (a == null) {
                    return unknownAccount();
                }
                List<JsonElement> children = new ArrayList<>();
                for (Child child : a.children) {
                    JsonObject o = mGson.toJsonTree(child).getAsJsonObject();
                    o.remove("web");
                    o.remove("apps");
                    o.remove("times");
                    children.add(o);
                }
                // An account without children gets no array, as the app's empty state expects.
                return ok("whatsappActive", a.whatsappActive, "childrenArray", children.isEmpty() ? null : children,
                        "familyTimeMode", a.familyTimeMode);
            }
            case "getChildWebActivity":
            case "getChildMobileActivity":
            case "getChildTimeActivity":
                a = byId(p.get("accountId"));
                if (a == null) {
                    return unknownAccount();
                }
                c = child(a, p.get("profileId"));
                if (c == null) {
                    return unknownChild();
                }
                if (method.equals("getChildWebActivity")) {
                    return ok("childWebActivity", items(c.web));
                }
                if (method.equals("getChildMobileActivity")) {
                    return ok("childMobileActivity", items(c.apps));
                }
                return ok("childTimeActivity", data("times", items(c.times)));
            case "addChild":
                a = byId(p.get("accountId"));
                if (a == null) {
                    return unknownAccount();
                }
                c = new Child();
                c.profileId = String.valueOf(++mNextId);
                c.name = p.get("name");
                c.gender = p.get("gender");
                c.installStatus = "NOT_INSTALLED";
                c.markerColor = "COLOR_GRAY";
                c.activity = "";
                a.children.add(c);
                return ok();
            case "deleteProfile":
                a = byId(p.get("account"));
                c = a == null ? null : child(a, p.get("profileId"));
                if (c == null) {
                    return ok("data", data("result", "1"));
                }
                a.children.remove(c);
                mImages.remove(c.profileId);
                return ok("data", data("result", "0"));
            case "uploadChildImage":
                a = byId(p.get("accountId"));
                if (a == null) {
                    return unknownAccount();
                }
                c = child(a, p.get("profileId"));
                if (c == null) {
                    return unknownChild();
                }
                mImages.put(c.profileId, Base64.getMimeDecoder().decode(p.getOrDefault("image", "")));
                c.picUrl = base() + "childImage/" + c.profileId;
                return ok();
            case "setFamilyTimeMode": {
                a = byId(p.get("accountId"));
                if (a == null) {
                    return unknownAccount();
                }
                int mode = Integer.parseInt(p.get("mode"));
                if (p.get("childId").equals("-1")) {
                    a.familyTimeMode = mode;
                    for (Child child : a.children) {
                        child.familyTimeMode = mode;
                    }
                    return ok();
                }
                c = child(a, p.get("childId"));
                if (c == null) {
                    return unknownChild();
                }
                c.familyTimeMode = mode;
                return ok();
            }
            case "getDeviceList": {
                a = byId(p.get("accountId"));
                if (a == null) {
                    return unknownAccount();
                }
                List<Map<String, Object>> devices = new ArrayList<>();
                for (Device d : a.devices) {
                    devices.add(data("psDeviceId", d.psDeviceId, "name", d.name));
                }
                return ok("deviceArray", devices);
            }
            case "deleteDevice":
                a = byEmail(p.get("account"));
                if (a == null) {
                    return unknownAccount();
                }
                if (!a.devices.removeIf(d -> String.valueOf(d.psDeviceId).equals(p.get("psDeviceId")))) {
                    return status(GENERAL_ERROR, "This device is not registered to the account.");
                }
                return ok();
            case "generateTinyUrl": {
                String code = Integer.toString(++mNextId, 36);
                mLinks.put(code, p.get("longLink"));
                return ok("url", base() + "t/" + code);
            }
            case "getNPayDataForUnsubscribe":
                // No NPay subscription is kept here, so both ids are null.
                return ok("npayUnsubscribeData", data("idService", null, "idSubscription", null));
            case "setReviewData":
            case "registerPushId":
            case "unsubscribeNpay":
                return ok();
            case "uploadFeedback":
                return data("status", data("key", 0));
            default:
                return null;
        }
    }
}
