/*
 * Stand-in for the outside services the app talks to over HTTPS, none of which can be reached here:
 * the event backend (https://events-backend.example/conference/api/...), the conference CMS
 * (https://cms.example/conference/api/..., its pictures and the files the event data links to) and
 * the Google chart API (https://chart.googleapis.com/chart, the member's QR code). It is a working
 * replacement: a JDK HttpsServer on port 443 that answers every endpoint the app calls, in the
 * shapes the app's parsers read (OfflineData, ConfigurationData, ParticipantData, QuizData,
 * DocumentsData, the feeds and the request classes), computed from the event data file
 * (stubs/server/event-data.json) and from what the app sent before: logins check the password,
 * registration adds a member, activation sets a new password, and chat messages, likes, posts,
 * votes, ratings, questions, leads, push tokens, beacon sightings and profile changes are kept
 * while it runs and show in later answers.
 * The app's JVM finds it through -Djdk.net.hosts.file=stubs/server/hosts and trusts its self-signed
 * key through -Djavax.net.ssl.trustStore=target/server.jks (made here with keytool when missing).
 * Passwords it "mails" (registration, activation) are mea1001, mea1002, ... in order; lastMail shows them.
 */
package net.caldetra.mea.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class EventServer {

    public static final String KEY_STORE_PASSWORD = "changeit";
    private static final String API = "/conference/api";
    private static final String CMS = "https://cms.example";
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final ObjectMapper mMapper = new ObjectMapper();
    private final JsonNode mData;
    private final int mPort;
    private final String mKeyStore;
    private HttpsServer mServer;

    // State kept while running.
    private final Map<String, ObjectNode> mMembers = new LinkedHashMap<>();
    private final Map<String, String> mSessions = new HashMap<>();
    private final List<ObjectNode> mPosts = new ArrayList<>();
    private final List<ObjectNode> mMessages = new ArrayList<>();
    private final Map<String, byte[]> mPhotos = new HashMap<>();
    private final Map<String, JsonNode> mLeads = new LinkedHashMap<>();
    private final Map<String, JsonNode> mVotes = new LinkedHashMap<>();
    private final List<JsonNode> mRatings = new ArrayList<>();
    private final List<JsonNode> mQuestions = new ArrayList<>();
    private final List<Map<String, String>> mTrackings = new ArrayList<>();
    private final Map<String, String> mPushTokens = new LinkedHashMap<>();
    private final List<Map<String, String>> mPushes = new ArrayList<>();
    private final Map<String, String> mMails = new LinkedHashMap<>();
    private final Map<String, String> mLabels = new HashMap<>();
    private int mMemberChanges, mMailCount;

    public EventServer(String dataFile) {
        this(dataFile, 443, System.getProperty("javax.net.ssl.trustStore", "target/server.jks"));
    }

    public EventServer(String dataFile, int port, String keyStore) {
        try {
            mData = mMapper.readTree(new File(dataFile));
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot read event data " + dataFile, e);
        }
        mPort = port;
        mKeyStore = keyStore;
        for (JsonNode m : mData.get("members")) {
            mMembers.put(m.get("member_id").asText(), m.deepCopy());
        }
        for (JsonNode p : mData.get("woi_posts")) {
            ObjectNode post = p.deepCopy();
            ArrayNode likes = post.putArray("likes");
            for (JsonNode l : p.get("likes")) {
                likes.add("m:" + l.asText());
            }
            post.put("post_date", at(p.get("at").asText()));
            mPosts.add(post);
        }
        for (JsonNode m : mData.get("messages")) {
            ObjectNode msg = m.deepCopy();
            msg.put("id", mMessages.size() + 1);
            msg.put("timestamp", at(m.get("at").asText()));
            mMessages.add(msg);
        }
    }

    public static void main(String[] args) throws Exception {
        String file = args.length > 0 ? args[0] : "stubs/server/event-data.json";
        EventServer server = args.length > 1 ? new EventServer(file, Integer.parseInt(args[1]),
                System.getProperty("javax.net.ssl.trustStore", "target/server.jks")) : new EventServer(file);
        server.start();
        System.out.println("[event-backend] listening on port " + server.mPort);
    }

    public synchronized void start() throws Exception {
        makeKeyStore(mKeyStore);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(java.security.KeyStore.getInstance(new File(mKeyStore), KEY_STORE_PASSWORD.toCharArray()),
                KEY_STORE_PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        // Listens where the hosts file (-Djdk.net.hosts.file) points the backend's name: a loopback address.
        mServer = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("events-backend.example"), mPort), 50);
        mServer.setHttpsConfigurator(new HttpsConfigurator(ssl));
        mServer.createContext("/", this::handle);
        mServer.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "event-backend");
            t.setDaemon(true);
            return t;
        }));
        mServer.start();
    }

    public synchronized void stop() {
        if (mServer != null) {
            mServer.stop(0);
            mServer = null;
        }
    }

    /** The text last "mailed" to this address (registration or new password), or null. */
    public synchronized String lastMail(String email) {
        return mMails.get(email.toLowerCase());
    }

    /** The push messages the backend sent so far (token, message, data), e.g. for a new chat message. */
    public synchronized List<Map<String, String>> pushes() {
        return new ArrayList<>(mPushes);
    }

    /** The push tokens the app registered at /push, each with its member id ("" without login). */
    public synchronized Map<String, String> pushTokens() {
        return new LinkedHashMap<>(mPushTokens);
    }

    /** Forgets all sessions, so the next request with a session id gets 401 (session recovery). */
    public synchronized void expireSessions() {
        mSessions.clear();
    }

    /** Makes the self-signed key for the three host names with the JDK's keytool, if it is missing. */
    public static synchronized void makeKeyStore(String path) throws Exception {
        File file = new File(path);
        if (file.exists()) {
            return;
        }
        File dir = file.getAbsoluteFile().getParentFile();
        dir.mkdirs();
        String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "event-backend", "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "3650", "-dname", "CN=events-backend.example",
                "-ext", "SAN=dns:events-backend.example,dns:cms.example,dns:chart.googleapis.com",
                "-storetype", "PKCS12", "-keystore", file.getPath(), "-storepass", KEY_STORE_PASSWORD,
                "-keypass", KEY_STORE_PASSWORD).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            throw new IllegalStateException("keytool failed: " + out);
        }
    }

    // ---------------------------------------------------------------- dispatch

    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private void handle(HttpExchange ex) {
        Reply reply;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host"));
            synchronized (this) {
                reply = route(host, ex.getRequestMethod(), ex.getRequestURI().getRawPath(),
                        ex.getRequestURI().getRawQuery(), new String(body, StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = json(500, error(String.valueOf(e)));
        }
        try {
            ex.getResponseHeaders().set("Content-Type", reply.type);
            ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            if (reply.body.length > 0) {
                ex.getResponseBody().write(reply.body);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    private Reply route(String host, String method, String path, String query, String body) throws Exception {
        if (host.startsWith("chart.googleapis.com") || path.equals("/chart")) {
            return qrCode(form(query));
        }
        if (path.startsWith("/img/") || path.startsWith("/uploads/")) {
            return picture(path);
        }
        if (path.startsWith("/files/documents/")) {
            return document(path);
        }
        if (path.startsWith("/files/") && mData.toString().contains("\"" + path + "\"")) {
            return file(path);
        }
        if (!path.startsWith(API + "/")) {
            return json(404, error("not found"));
        }
        List<String> s = new ArrayList<>();
        for (String part : path.substring(API.length()).split("/")) {
            if (!part.isEmpty()) {
                s.add(URLDecoder.decode(part, StandardCharsets.UTF_8));
            }
        }
        String s0 = seg(s, 0), s1 = seg(s, 1), s2 = seg(s, 2), s3 = seg(s, 3);
        boolean get = method.equals("GET"), post = method.equals("POST");
        boolean jsonBody = body.trim().startsWith("{") || body.trim().startsWith("[");
        Map<String, String> f = jsonBody ? new HashMap<>() : form(body);
        JsonNode j = jsonBody ? mMapper.readTree(body) : mMapper.createObjectNode();
        switch (s0) {
            case "version":
                ObjectNode v = mData.get("versions").deepCopy();
                v.put("version_member", v.get("version_member").asInt() + mMemberChanges);
                return get ? json(200, v) : notAllowed();
            case "configuration":
                return get ? json(200, configuration()) : notAllowed();
            case "offline":
                return get && s1.equals("data") ? json(200, offlineData()) : notFound();
            case "members":
                if (!get) {
                    return notAllowed();
                }
                if (!s1.isEmpty() && member(s1) == null) {
                    return unauthorized();
                }
                return json(200, members(!s1.isEmpty()));
            case "quiz":
                return get ? json(200, mData.get("quiz")) : notAllowed();
            case "documents":
                return get ? json(200, documents()) : notAllowed();
            case "weather":
                return get ? json(200, weather()) : notAllowed();
            case "twitter":
                return get ? json(200, twitter()) : notAllowed();
            case "tags":
                return get ? json(200, mData.get("tags")) : notAllowed();
            case "wall-of-ideas":
                return wall(method, s1, s2, f);
            case "me":
                if (!post && !(get && s1.equals("messages"))) {
                    return notAllowed();
                }
                switch (s1) {
                    case "login":
                        return login(f.getOrDefault("username", ""), f.getOrDefault("password", ""));
                    case "register":
                        return register(f);
                    case "activate":
                        return activate(f.getOrDefault("username", ""));
                    case "profile":
                        return profile(s2.isEmpty() ? f.getOrDefault("session_id", "") : s2, f);
                    case "messages":
                        return messages(get, s2, s3, f.getOrDefault("text", ""));
                    default:
                        return notFound();
                }
            case "lead":
                return post && s1.equals("create") ? lead(s2, j) : notFound();
            case "votings":
                return post ? voting(j) : notAllowed();
            case "beacon-tracking":
                if (!post) {
                    return notAllowed();
                }
                mTrackings.add(f);
                return json(200, ok().put("count", mTrackings.size()));
            case "push":
                if (!post) {
                    return notAllowed();
                }
                if (!s1.isEmpty() && member(s1) == null) {
                    return unauthorized();
                }
                mPushTokens.put(f.getOrDefault("token", ""), s1.isEmpty() ? "" : member(s1));
                return json(200, ok());
            case "eventquestion":
            case "eventrating":
                return post ? eventFeedback(s0, j) : notAllowed();
            default:
                return notFound();
        }
    }

    // ---------------------------------------------------------------- configuration and offline data

    private ObjectNode configuration() {
        ObjectNode c = mData.get("configuration").deepCopy();
        mLabels.put(c.get("appearance").get("start_logo_pic").asText(), conference());
        mLabels.put(c.get("appearance").get("start_bg_pic").asText(), "");
        c.set("localization", mData.get("localization"));
        c.set("days", days());
        return c;
    }

    private ArrayNode days() {
        ArrayNode days = mMapper.createArrayNode();
        for (JsonNode d : mData.get("days")) {
            days.addObject().put("day_id", d.get("day_id").asLong())
                    .put("day_date", LocalDate.now().plusDays(d.get("offset").asLong()).toString());
        }
        return days;
    }

    private ObjectNode offlineData() {
        ObjectNode o = mMapper.createObjectNode();
        String[] plain = {"block_categories", "blocks", "events", "events_have_speakers", "events_have_walls",
                "nominee_categories", "sponsor_categories", "pages", "tags", "content", "lead_questions",
                "lead_question_options", "group_is_in_group", "beacon_regions", "pois", "menu", "quiz",
                "walls_of_ideas", "event_votings", "voting_questions", "voting_options"};
        for (String key : plain) {
            o.set(key, mData.get(key).deepCopy());
        }
        o.set("days", days());
        o.set("speakers", each("speakers", n -> {
            String name = n.get("speaker_firstname").asText() + " " + n.get("speaker_familyname").asText();
            n.put("speaker_pic", picture("speakers", n.get("speaker_id").asText(), name));
            n.put("speaker_thumbnail", picture("speakers", n.get("speaker_id").asText() + "-thumb", name));
        }));
        o.set("nominees", each("nominees", n -> n.put("nominee_pic",
                picture("nominees", n.get("nominee_id").asText(), n.get("nominee_name").asText()))));
        o.set("exhibitors", each("exhibitors", n -> n.put("exhibitor_pic",
                picture("exhibitors", n.get("exhibitor_id").asText(), n.get("exhibitor_title").asText()))));
        o.set("sponsors", each("sponsors", n -> n.put("sponsor_pic",
                picture("sponsors", n.get("sponsor_id").asText(), n.get("sponsor_title").asText()))));
        o.set("news", each("news", n -> n.put("news_timestamp", at(n.remove("at").asText()))));
        o.set("photos", each("photos", n -> {
            n.put("photo_pic", picture("photos", n.get("photo_id").asText(), n.get("photo_name").asText()));
            n.put("photo_thumb", picture("photos", n.get("photo_id").asText() + "-thumb", n.get("photo_name").asText()));
        }));
        o.set("groups", each("groups", n -> n.remove("default_blocks")));
        o.set("beacon_context_hints", each("beacon_context_hints", n -> {
            n.put("hint_start", at(n.get("hint_start").asText()));
            n.put("hint_end", at(n.get("hint_end").asText()));
        }));
        o.set("products", each("products", n -> {
            String path = "/img/products/" + n.get("product_id").asText() + "-thumb.png";
            mLabels.put(path, n.get("product_name").asText());
            n.put("product_thumbnail", path);
        }));
        o.set("documents", documents());
        o.set("votings", each("votings", n -> {
            for (String key : new String[]{"start_time", "end_time"}) {
                if (!n.get(key).isNull()) {
                    n.put(key, at(n.get(key).asText()));
                }
            }
        }));
        mLabels.put(mData.get("pois").get("image").asText(), "Hall map");
        for (JsonNode page : mData.get("pages")) {
            for (JsonNode e : page.get("elements")) {
                JsonNode c = e.get("page_element_content");
                for (String key : new String[]{"image_src", "video_poster_image"}) {
                    if (c.has(key)) {
                        mLabels.put(c.get(key).asText(), page.get("page_name").asText());
                    }
                }
            }
        }
        return o;
    }

    private interface Edit {
        void apply(ObjectNode node);
    }

    private ArrayNode each(String key, Edit edit) {
        ArrayNode out = mData.get(key).deepCopy();
        for (JsonNode n : out) {
            edit.apply((ObjectNode) n);
        }
        return out;
    }

    private ArrayNode documents() {
        ArrayNode out = mMapper.createArrayNode();
        for (JsonNode d : mData.get("documents")) {
            JsonNode event = find("events", "event_id", d.get("event_id").asText());
            out.addObject().put("document_id", d.get("document_id").asLong())
                    .put("document_name", d.get("document_name").asText())
                    .put("document_file", CMS + "/files/documents/" + d.get("document_id").asText() + ".pdf")
                    .put("event_name", event == null ? "" : event.get("event_name").asText())
                    .put("event_id", d.get("event_id").asText());
        }
        return out;
    }

    private JsonNode find(String key, String idKey, String id) {
        for (JsonNode n : mData.get(key)) {
            if (n.get(idKey).asText().equals(id)) {
                return n;
            }
        }
        return null;
    }

    private String picture(String kind, String name, String label) {
        String path = "/img/" + kind + "/" + name + ".png";
        mLabels.put(path, label);
        return CMS + path;
    }

    // ---------------------------------------------------------------- members and profiles

    private String member(String sessionId) {
        return mSessions.get(sessionId);
    }

    private String photoPath(ObjectNode m, boolean thumb) {
        String id = m.get("member_id").asText();
        if (m.has("photo_rev")) {
            return "/uploads/members/" + id + "-" + m.get("photo_rev").asInt() + ".png";
        }
        String path = "/img/members/" + id + (thumb ? "-thumb" : "") + ".png";
        mLabels.put(path, name(m));
        return path;
    }

    private static String name(JsonNode m) {
        return m.get("member_firstname").asText() + " " + m.get("member_lastname").asText();
    }

    private ArrayNode members(boolean loggedIn) {
        ArrayNode out = mMapper.createArrayNode();
        String[] fields = {"member_id", "member_title", "member_firstname", "member_lastname", "member_company",
                "member_position", "member_desc", "member_city", "checkin", "member_setup_complete"};
        for (ObjectNode m : mMembers.values()) {
            ObjectNode o = out.addObject();
            for (String f : fields) {
                o.put(f, m.get(f).asText());
            }
            o.put("member_photo", CMS + photoPath(m, false));
            o.put("member_thumbnail", CMS + photoPath(m, true));
            if (loggedIn) {
                o.put("member_chat", m.get("member_chat").asText());
                o.put("member_email_flag", m.get("member_email_flag").asText());
                o.put("member_email", m.get("member_email_flag").asText().equals("yes") ? m.get("email").asText() : "");
                o.set("has_tags", m.get("has_tags").deepCopy());
                o.set("search_tags", m.get("search_tags").deepCopy());
            }
        }
        return out;
    }

    private ObjectNode profileResponse(String sessionId) {
        ObjectNode m = mMembers.get(member(sessionId));
        ObjectNode p = mMapper.createObjectNode();
        String[] fields = {"member_id", "member_title", "member_firstname", "member_lastname", "member_company",
                "member_position", "member_chat", "member_email_flag", "member_setup_complete"};
        for (String f : fields) {
            p.put(f, m.get(f).asText());
        }
        p.put("member_email", m.get("email").asText());
        p.put("member_photo", CMS + photoPath(m, false));
        p.put("member_thumbnail", CMS + photoPath(m, true));
        p.put("primary_group", m.get("groups").get(0).asLong());
        for (String key : new String[]{"has_tags", "search_tags"}) {
            ArrayNode tags = p.putArray(key);
            m.get(key).forEach(t -> tags.add(t.asText()));
        }
        ArrayNode groups = p.putArray("groups");
        ArrayNode blocks = p.putArray("blocks");
        for (JsonNode g : m.get("groups")) {
            groups.addObject().put("group_id", g.asText());
            for (JsonNode b : find("groups", "group_id", g.asText()).get("default_blocks")) {
                JsonNode block = find("blocks", "block_id", b.asText());
                ObjectNode d = blocks.addObject();
                for (String key : new String[]{"block_id", "block_room", "block_start", "block_end", "day_id", "event_id"}) {
                    d.put(key, block.get(key).asText());
                }
                d.put("event_name", find("events", "event_id", block.get("event_id").asText()).get("event_name").asText());
                ArrayNode bg = d.putArray("groups");
                block.get("groups").forEach(x -> bg.addObject().put("group_id", x.asText()));
            }
        }
        int score = m.get("member_score").asInt(), rank = 1;
        for (ObjectNode other : mMembers.values()) {
            if (other.get("member_score").asInt() > score) {
                rank++;
            }
        }
        p.put("member_score", score);
        p.put("member_rank", rank);
        ObjectNode r = mMapper.createObjectNode().put("status", "success").put("identifier", sessionId);
        r.set("profile", p);
        return r;
    }

    private ObjectNode byEmail(String email) {
        for (ObjectNode m : mMembers.values()) {
            if (m.get("email").asText().equalsIgnoreCase(email.trim())) {
                return m;
            }
        }
        return null;
    }

    private Reply login(String email, String password) {
        ObjectNode m = byEmail(email);
        if (m == null || !m.get("password").asText().equals(password)) {
            return json(403, error("invalid account"));
        }
        String sessionId = UUID.randomUUID().toString().replace("-", "");
        mSessions.put(sessionId, m.get("member_id").asText());
        return json(200, profileResponse(sessionId));
    }

    private Reply register(Map<String, String> f) {
        String email = f.getOrDefault("member_email", "").trim();
        if (!email.contains("@") || f.getOrDefault("member_firstname", "").trim().isEmpty()
                || f.getOrDefault("member_lastname", "").trim().isEmpty()) {
            return json(200, error("invalid data"));
        }
        if (byEmail(email) != null) {
            return json(200, error("member already exists"));
        }
        int id = 0;
        for (String key : mMembers.keySet()) {
            id = Math.max(id, Integer.parseInt(key));
        }
        ObjectNode m = mMapper.createObjectNode().put("member_id", String.valueOf(id + 1)).put("email", email);
        for (String key : new String[]{"member_title", "member_firstname", "member_lastname", "member_company", "member_position"}) {
            m.put(key, f.getOrDefault(key, "").trim());
        }
        m.put("member_city", "").put("member_desc", "").put("member_chat", "no").put("member_email_flag", "no")
                .put("member_setup_complete", "no").put("checkin", "0").put("member_score", 0);
        m.putArray("groups").add(1);
        m.putArray("has_tags");
        m.putArray("search_tags");
        m.put("password", mail(email, "Welcome to the " + conference() + ", " + name(m) + "! Your password: %s"));
        mMembers.put(m.get("member_id").asText(), m);
        mMemberChanges++;
        return json(200, ok().put("message", "registration successful"));
    }

    private Reply activate(String email) {
        ObjectNode m = byEmail(email);
        if (m == null) {
            return json(404, error("email not found"));
        }
        m.put("password", mail(m.get("email").asText(), "Your new password for the " + conference() + ": %s"));
        return json(200, ok().put("message", "new password sent"));
    }

    private String mail(String email, String text) {
        String password = "mea" + (1001 + mMailCount++);
        String mail = String.format(text, password);
        mMails.put(email.toLowerCase(), mail);
        System.out.println("[event-backend] mail to " + email + ": " + mail);
        return password;
    }

    private String conference() {
        return mData.get("conference").get("name").asText();
    }

    private Reply profile(String sessionId, Map<String, String> f) {
        ObjectNode m = mMembers.get(member(sessionId));
        if (m == null) {
            return json(401, error("invalid session"));
        }
        String email = f.getOrDefault("member_email", "").trim();
        ObjectNode owner = email.isEmpty() ? null : byEmail(email);
        if (owner != null && owner != m) {
            return json(200, error("email already in use"));
        }
        String password = f.getOrDefault("password", "");
        if (!password.isEmpty() && !password.equals(f.getOrDefault("password_confirm", ""))) {
            return json(200, error("passwords do not match"));
        }
        boolean changed = false;
        for (Map.Entry<String, String> e : f.entrySet()) {
            String key = e.getKey(), value = e.getValue();
            switch (key) {
                case "session_id":
                case "password_confirm":
                    break;
                case "member_score":
                    try {
                        m.put(key, m.get(key).asInt() + Integer.parseInt(value.trim()));
                    } catch (NumberFormatException ignored) {
                    }
                    break;
                case "password":
                    if (!value.isEmpty()) {
                        m.put(key, value);
                    }
                    changed = true;
                    break;
                case "member_email":
                    if (!value.trim().isEmpty()) {
                        m.put("email", value.trim());
                    }
                    changed = true;
                    break;
                case "has_tags":
                case "search_tags":
                    ArrayNode tags = m.putArray(key);
                    for (String t : value.split(",")) {
                        if (!t.trim().isEmpty()) {
                            tags.add(Integer.parseInt(t.trim()));
                        }
                    }
                    changed = true;
                    break;
                case "member_photo":
                    mPhotos.put(m.get("member_id").asText(), Base64.getMimeDecoder().decode(value));
                    m.put("photo_rev", m.path("photo_rev").asInt() + 1);
                    changed = true;
                    break;
                default:
                    if (key.startsWith("member_") && m.has(key)) {
                        m.put(key, value);
                        changed = true;
                    }
            }
        }
        if (changed) {
            m.put("member_setup_complete", "yes");
            mMemberChanges++;
        }
        return json(200, profileResponse(sessionId));
    }

    // ---------------------------------------------------------------- chat

    private Reply messages(boolean get, String sessionId, String partnerId, String text) {
        String me = member(sessionId);
        if (me == null) {
            return json(401, error("invalid session"));
        }
        ArrayNode out = mMapper.createArrayNode();
        if (partnerId.isEmpty()) {
            if (!get) {
                return notAllowed();
            }
            Map<String, ObjectNode> latest = new LinkedHashMap<>();
            for (ObjectNode msg : mMessages) {
                String from = msg.get("from").asText(), to = msg.get("to").asText();
                if (from.equals(me) || to.equals(me)) {
                    latest.remove(from.equals(me) ? to : from);
                    latest.put(from.equals(me) ? to : from, msg);
                }
            }
            List<ObjectNode> list = new ArrayList<>(latest.values());
            for (int i = list.size() - 1; i >= 0; i--) {
                out.add(chat(list.get(i), me));
            }
            return json(200, out);
        }
        if (!mMembers.containsKey(partnerId)) {
            return json(404, error("unknown member"));
        }
        if (!get) {
            if (text.trim().isEmpty()) {
                return json(400, error("empty message"));
            }
            ObjectNode msg = mMapper.createObjectNode().put("id", mMessages.size() + 1).put("from", me)
                    .put("to", partnerId).put("text", text).put("timestamp", LocalDateTime.now().format(STAMP));
            mMessages.add(msg);
            for (Map.Entry<String, String> token : mPushTokens.entrySet()) {
                if (token.getValue().equals(partnerId)) {
                    Map<String, String> push = new LinkedHashMap<>();
                    push.put("token", token.getKey());
                    push.put("message", name(mMembers.get(me)) + ": " + text);
                    push.put("data", "{\"from_id\":\"" + me + "\"}");
                    mPushes.add(push);
                }
            }
            return json(200, chat(msg, me));
        }
        for (ObjectNode msg : mMessages) {
            String from = msg.get("from").asText(), to = msg.get("to").asText();
            if ((from.equals(me) && to.equals(partnerId)) || (from.equals(partnerId) && to.equals(me))) {
                out.add(chat(msg, me));
            }
        }
        return json(200, out);
    }

    private ObjectNode chat(ObjectNode msg, String me) {
        String from = msg.get("from").asText(), to = msg.get("to").asText();
        ObjectNode partner = mMembers.get(from.equals(me) ? to : from);
        return mMapper.createObjectNode().put("message_id", msg.get("id").asLong()).put("message_from", from)
                .put("message_to", to).put("message_text", msg.get("text").asText())
                .put("message_timestamp", msg.get("timestamp").asText())
                .put("partner_id", partner.get("member_id").asText())
                .put("partner_firstname", partner.get("member_firstname").asText())
                .put("partner_lastname", partner.get("member_lastname").asText());
    }

    // ---------------------------------------------------------------- walls of ideas

    private String likeToken(String token) {
        String m = member(token);
        return m != null ? "m:" + m : token;
    }

    private Reply wall(String method, String wallId, String token, Map<String, String> f) {
        JsonNode wall = find("walls_of_ideas", "wall_id", wallId);
        if (wall == null) {
            return json(404, error("unknown wall"));
        }
        switch (method) {
            case "GET": {
                ArrayNode out = mMapper.createArrayNode();
                String me = likeToken(token);
                for (ObjectNode p : mPosts) {
                    if (!p.get("wall_id").asText().equals(wallId)) {
                        continue;
                    }
                    boolean liked = false;
                    for (JsonNode l : p.get("likes")) {
                        liked |= l.asText().equals(me);
                    }
                    ObjectNode m = p.get("member_id").isNull() ? null : mMembers.get(p.get("member_id").asText());
                    out.addObject().put("wall_id", p.get("wall_id").asLong()).put("post_id", p.get("post_id").asLong())
                            .put("likes", p.get("likes").size()).put("likeable", !token.isEmpty() && !liked ? "yes" : "no")
                            .put("post_text", p.get("text").asText()).put("post_date", p.get("post_date").asText())
                            .put("member_id", m == null ? "" : m.get("member_id").asText())
                            .put("member_firstname", m == null ? "" : m.get("member_firstname").asText())
                            .put("member_lastname", m == null ? "" : m.get("member_lastname").asText())
                            .put("member_title", m == null ? "" : m.get("member_title").asText())
                            .put("member_thumbnail", m == null ? "" : photoPath(m, true))
                            .put("member_photo", m == null ? "" : photoPath(m, false));
                }
                return json(200, out);
            }
            case "PUT": {
                if (token.isEmpty()) {
                    return json(400, error("token missing"));
                }
                for (ObjectNode p : mPosts) {
                    if (p.get("wall_id").asText().equals(wallId) && p.get("post_id").asText().equals(f.get("post"))) {
                        for (JsonNode l : p.get("likes")) {
                            if (l.asText().equals(likeToken(token))) {
                                return json(409, error("already liked"));
                            }
                        }
                        ((ArrayNode) p.get("likes")).add(likeToken(token));
                        return json(200, ok().put("likes", p.get("likes").size()));
                    }
                }
                return json(404, error("unknown post"));
            }
            case "POST": {
                String text = f.getOrDefault("text", "").trim();
                if (text.isEmpty()) {
                    return json(400, error("empty post"));
                }
                if (!token.isEmpty() && member(token) == null) {
                    return json(401, error("invalid session"));
                }
                if (token.isEmpty() && !wall.get("wall_post_anonymous").asText().equals("yes")) {
                    return json(403, error("anonymous posts not allowed"));
                }
                int id = 0;
                for (ObjectNode p : mPosts) {
                    id = Math.max(id, p.get("post_id").asInt());
                }
                ObjectNode p = mMapper.createObjectNode().put("post_id", id + 1).put("wall_id", wall.get("wall_id").asLong())
                        .put("text", text).put("post_date", LocalDateTime.now().format(STAMP));
                p.put("member_id", token.isEmpty() ? null : member(token));
                p.putArray("likes");
                mPosts.add(p);
                return json(200, ok().put("post_id", id + 1));
            }
            default:
                return notAllowed();
        }
    }

    // ---------------------------------------------------------------- leads, votings, event feedback

    private Reply lead(String sessionId, JsonNode lead) {
        String me = member(sessionId);
        if (me == null) {
            return json(401, error("invalid session"));
        }
        String contact = lead.path("member_id").asText();
        if (!mMembers.containsKey(contact)) {
            return json(200, error("unknown member"));
        }
        String key = me + "/" + contact;
        if (mLeads.containsKey(key) && !lead.path("force_insert").asBoolean(false)) {
            return json(200, error("lead already exists"));
        }
        mLeads.put(key, lead);
        int count = 0;
        for (String k : mLeads.keySet()) {
            count += k.startsWith(me + "/") ? 1 : 0;
        }
        return json(200, ok().put("message", "lead saved").put("leads", count));
    }

    private Reply voting(JsonNode v) {
        String votingId = v.path("voting_id").asText();
        if (find("votings", "voting_id", votingId) == null) {
            return json(404, error("unknown voting"));
        }
        for (JsonNode a : v.path("voting")) {
            JsonNode q = find("voting_questions", "question_id", a.path("question_id").asText());
            if (q == null || !q.get("voting_id").asText().equals(votingId)) {
                return json(400, error("question not in voting"));
            }
        }
        // A logged-in user sends the session as token: the vote counts for the member, whatever session.
        String voter = member(v.path("user_token").asText()) != null ? "member:" + member(v.path("user_token").asText()) : v.path("user_token").asText();
        String key = voter + "/" + votingId + "/" + v.path("event_id").asText();
        if (mVotes.containsKey(key)) {
            return json(409, error("already voted"));
        }
        mVotes.put(key, v);
        int count = 0;
        for (String k : mVotes.keySet()) {
            count += k.split("/", -1)[1].equals(votingId) ? 1 : 0;
        }
        return json(200, ok().put("participants", count));
    }

    private Reply eventFeedback(String kind, JsonNode j) {
        String eventId = j.path("id").asText();
        if (find("events", "event_id", eventId) == null) {
            return json(404, error("unknown event"));
        }
        List<JsonNode> store = kind.equals("eventquestion") ? mQuestions : mRatings;
        store.add(j);
        int count = 0;
        double sum = 0;
        for (JsonNode n : store) {
            if (n.path("id").asText().equals(eventId)) {
                count++;
                for (JsonNode r : n.path("rating")) {
                    sum += r.asDouble();
                }
            }
        }
        ObjectNode r = ok().put("count", count);
        return json(200, kind.equals("eventrating") ? r.put("average", sum / count) : r);
    }

    // ---------------------------------------------------------------- feeds

    private ObjectNode weather() {
        JsonNode conf = mData.get("conference"), loc = mData.get("configuration").get("location");
        int days = conf.get("weather_days").asInt();
        ObjectNode w = mMapper.createObjectNode();
        w.putObject("info").put("weather_headline", conf.get("weather_headline").asText())
                .put("weather_text", conf.get("weather_text").asText())
                .put("weather_latitude", loc.get("latitude").asText()).put("weather_longitude", loc.get("longitude").asText())
                .put("weather_days", String.valueOf(days));
        ArrayNode data = w.putArray("data");
        JsonNode sky = conf.get("weather_sky");
        LocalDateTime start = LocalDate.now().atStartOfDay();
        for (int h = 0; h < (days + 1) * 24; h += 3) {
            LocalDateTime t = start.plusHours(h);
            int day = h / 24, hour = t.getHour();
            double celsius = conf.get("weather_base_c").asDouble() + day + 5 * Math.sin((hour - 9) * Math.PI / 12);
            String main = sky.get(day % sky.size()).asText();
            int id = main.equals("Clear") ? 800 : main.equals("Rain") ? 500 : 803;
            String icon = (id == 800 ? "01" : id == 500 ? "10" : "04") + (hour >= 6 && hour < 21 ? "d" : "n");
            ObjectNode e = data.addObject().put("dt", t.atZone(ZoneId.systemDefault()).toEpochSecond())
                    .put("dt_txt", t.format(STAMP));
            double k = celsius + 273.15;
            e.putObject("main").put("temp", k).put("temp_min", k - 1).put("temp_max", k + 1).put("pressure", 1013.0)
                    .put("sea_level", 1015.0).put("grnd_level", 1012.0).put("humidity", id == 500 ? 88 : 60);
            e.putArray("weather").addObject().put("id", id).put("main", main)
                    .put("description", id == 800 ? "clear sky" : id == 500 ? "light rain" : "broken clouds").put("icon", icon);
            e.putObject("clouds").put("all", id == 800 ? 5 : 75);
            e.putObject("wind").put("speed", 3.0 + day).put("deg", 240.0);
        }
        return w;
    }

    private ObjectNode twitter() {
        ObjectNode t = mMapper.createObjectNode().put("hashtag", mData.get("conference").get("hashtag").asText());
        ArrayNode out = t.putArray("messages");
        JsonNode list = mData.get("twitter");
        for (int i = list.size() - 1; i >= 0; i--) {
            JsonNode m = list.get(i);
            ObjectNode o = out.addObject().put("text", m.get("text").asText()).put("time",
                    LocalDateTime.parse(at(m.get("at").asText()), STAMP).format(DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm")));
            o.putObject("user").put("name", m.get("name").asText())
                    .put("profile_image_url", picture("twitter", m.get("handle").asText(), m.get("name").asText()));
        }
        return t;
    }

    // ---------------------------------------------------------------- pictures, documents, QR codes

    private Reply picture(String path) throws Exception {
        Matcher upload = Pattern.compile("/uploads/members/([^/-]+)-\\d+\\.png").matcher(path);
        if (upload.matches()) {
            byte[] photo = mPhotos.get(upload.group(1));
            return photo == null ? notFound() : new Reply(200, "image/png", photo);
        }
        String name = path.substring(path.lastIndexOf('/') + 1).replaceAll("\\.[a-z]+$", "");
        boolean thumb = name.endsWith("-thumb");
        int w = thumb ? 160 : 480, h = w;
        if (path.contains("venue-map")) {
            // As wide as PointsOfInterestFragment lays the hall map out; the points are in its pixels.
            w = 2000;
            h = 1500;
        } else if (path.contains("start-bg")) {
            w = 540;
            h = 960;
        } else if (path.contains("/pages/")) {
            h = 270;
        }
        String label = mLabels.getOrDefault(path, name.replace("-thumb", ""));
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((path.hashCode() & 0xffff) / 65536f, 0.45f, 0.75f));
        g.fillRect(0, 0, w, h);
        if (path.contains("venue-map")) {
            g.setColor(Color.WHITE);
            for (JsonNode p : mData.get("pois").get("data")) {
                g.fillOval(p.get("poi_x").asInt() - 30, p.get("poi_y").asInt() - 30, 60, 60);
            }
        }
        try {
            String text = thumb ? initials(label) : label;
            g.setColor(Color.WHITE);
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(12, Math.min(w / Math.max(4, text.length()), h / 3))));
            int tw = g.getFontMetrics().stringWidth(text);
            g.drawString(text, Math.max(4, (w - tw) / 2), h / 2 + g.getFontMetrics().getAscent() / 3);
        } catch (Throwable noFonts) {
            // Without fonts the picture stays a plain colour.
        }
        g.dispose();
        return png(img);
    }

    /** A file the event data links to (the Venue page's video), as a placeholder of its type: an MP4 holds its type box only. */
    private Reply file(String path) {
        String type = URLConnection.guessContentTypeFromName(path);
        byte[] body = path.endsWith(".mp4") ? new byte[]{0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0}
                : path.getBytes(StandardCharsets.UTF_8);
        return new Reply(200, type == null ? "application/octet-stream" : type, body);
    }

    private static String initials(String label) {
        StringBuilder sb = new StringBuilder();
        for (String word : label.split("\\s+")) {
            if (!word.isEmpty() && sb.length() < 2) {
                sb.append(Character.toUpperCase(word.charAt(0)));
            }
        }
        return sb.toString();
    }

    private Reply png(BufferedImage img) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Reply(200, "image/png", out.toByteArray());
    }

    private Reply qrCode(Map<String, String> q) throws Exception {
        if (!"qr".equals(q.get("cht")) || q.getOrDefault("chl", "").isEmpty()) {
            return json(400, error("only cht=qr with chl is supported"));
        }
        String[] size = q.getOrDefault("chs", "300x300").split("x");
        int w = Integer.parseInt(size[0]), h = Integer.parseInt(size[size.length - 1]);
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.valueOf(q.getOrDefault("chld", "L").substring(0, 1)));
        // The quiet zone is always 2 modules here, and any margin given after the level in chld
        // (as in "L|4") is ignored, whereas the chart API uses that margin and draws 4 modules
        // when none is given.
        hints.put(EncodeHintType.MARGIN, 2);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        BitMatrix matrix = new QRCodeWriter().encode(q.get("chl"), BarcodeFormat.QR_CODE, w, h, hints);
        BufferedImage img = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                img.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        return png(img);
    }

    private Reply document(String path) {
        JsonNode doc = find("documents", "document_id", path.replaceAll(".*/|\\.pdf$", ""));
        if (doc == null || !path.endsWith(".pdf")) {
            return notFound();
        }
        JsonNode event = find("events", "event_id", doc.get("event_id").asText());
        String[] lines = {doc.get("document_name").asText(), event == null ? "" : event.get("event_name").asText(),
                conference() + ", " + LocalDate.now(), "Document " + doc.get("document_id").asText() + " of the event backend stand-in."};
        StringBuilder text = new StringBuilder("BT /F1 22 Tf 60 770 Td");
        for (int i = 0; i < lines.length; i++) {
            text.append(i == 1 ? " /F1 13 Tf" : "").append(i > 0 ? " 0 -30 Td" : "").append(" (")
                    .append(lines[i].replaceAll("[^\\x20-\\x7e]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)"))
                    .append(") Tj");
        }
        text.append(" ET");
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return new Reply(200, "application/pdf", pdf.toString().getBytes(StandardCharsets.ISO_8859_1));
    }

    // ---------------------------------------------------------------- helpers

    /** "+1d 09:30" is that time N days from today, "-5h" / "-40m" is that long ago; as yyyy-MM-dd HH:mm:ss. */
    private static String at(String rel) {
        Matcher days = Pattern.compile("\\+(\\d+)d (\\d\\d):(\\d\\d)").matcher(rel);
        if (days.matches()) {
            return LocalDate.now().plusDays(Long.parseLong(days.group(1)))
                    .atTime(Integer.parseInt(days.group(2)), Integer.parseInt(days.group(3))).format(STAMP);
        }
        long amount = Long.parseLong(rel.substring(1, rel.length() - 1));
        LocalDateTime now = LocalDateTime.now().withNano(0);
        return (rel.endsWith("h") ? now.minusHours(amount) : now.minusMinutes(amount)).format(STAMP);
    }

    private static String seg(List<String> s, int i) {
        return i < s.size() ? s.get(i) : "";
    }

    private static Map<String, String> form(String body) {
        Map<String, String> f = new LinkedHashMap<>();
        if (body != null) {
            for (String pair : body.split("&")) {
                if (!pair.isEmpty()) {
                    int eq = pair.indexOf('=');
                    f.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return f;
    }

    private ObjectNode ok() {
        return mMapper.createObjectNode().put("status", "success");
    }

    private ObjectNode error(String text) {
        return mMapper.createObjectNode().put("status", "error").put("error", text).put("message", text);
    }

    private Reply json(int status, JsonNode node) {
        try {
            return new Reply(status, "application/json; charset=utf-8", mMapper.writeValueAsBytes(node));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Reply notFound() {
        return json(404, error("not found"));
    }

    private Reply notAllowed() {
        return json(405, error("method not allowed"));
    }

    private Reply unauthorized() {
        return json(401, error("invalid session"));
    }
}
