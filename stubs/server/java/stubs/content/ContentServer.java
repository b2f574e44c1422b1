// Stands in for the app's content web service: device configuration, syndication JSON, article pages, images, e-paper PDFs, sign-in and user services.
package stubs.content;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;
import java.util.stream.Collectors;

/**
 * Local content server. Every answer is computed from the data set in stubs/server/data
 * (content.json, img/, epaper/) plus what clients posted since start. Article dates are
 * "hours" before the server started. Lists are {"item":[...]}; a pair "o/l" in a list path
 * is read the way the app sends it: items o..l counted from 1 (0 counts as 1), so 0/20 is
 * the first 20 and 21/40 the next 20.
 */
public class ContentServer {

    static final String CONFIG_PATH = "DeviceConfigurationService.svc/get/json/";
    /** Scheme the app's login screens wait for: the token follows it. */
    static final String LOGIN_SCHEME = "negociosapp://";
    /** Scheme of in-page links the article screen handles (login, subscribe, GetDetail). */
    static final String PAGE_SCHEME = "jneg://";
    static final int PUBLICATION_ID = 2;

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer server;
    private final ExecutorService executor;
    private final Path dataDir;
    private final JsonObject data;
    private final long now = System.currentTimeMillis();

    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final List<String> posts = Collections.synchronizedList(new ArrayList<>());
    private final List<JsonObject> comments = new ArrayList<>();
    private final Map<String, JsonObject> tokens = new HashMap<>();
    private final Map<Integer, Integer> sharesPosted = new HashMap<>();
    private int nextCommentId = 8001;

    private ContentServer(int port, Path dataDir) throws IOException {
        this.dataDir = dataDir;
        this.data = JsonParser.parseString(new String(Files.readAllBytes(dataDir.resolve("content.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement c : data.getAsJsonArray("comments")) {
            comments.add(c.getAsJsonObject().deepCopy());
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on 127.0.0.1:port (0 = a free port) with the data in stubs/server/data. */
    public static ContentServer start(int port) {
        try {
            return new ContentServer(port, Paths.get(System.getProperty("user.dir"), "stubs", "server", "data"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The value for the app's jn.config.url setting. */
    public String configUrl() {
        return "http://127.0.0.1:" + port() + "/" + CONFIG_PATH;
    }

    /** Requests received so far, as "METHOD /path?query". */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** Bodies posted to the user services so far, as "/path body". */
    public List<String> posts() {
        synchronized (posts) {
            return new ArrayList<>(posts);
        }
    }

    /** Signs a user of the data set in; returns the token the login page hands back, or null. */
    public synchronized String login(String login, String password) {
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (u.get("login").getAsString().equals(login) && u.get("password").getAsString().equals(password)) {
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, u);
                return token;
            }
        }
        return null;
    }

    public static void main(String[] args) throws InterruptedException {
        ContentServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Content server on port " + s.port() + "; jn.config.url=" + s.configUrl());
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ dispatch

    private void handle(HttpExchange ex) throws IOException {
        String raw = ex.getRequestURI().getRawPath();
        String query = ex.getRequestURI().getRawQuery();
        requests.add(ex.getRequestMethod() + " " + raw + (query != null ? "?" + query : ""));
        try {
            List<String> seg = new ArrayList<>();
            for (String s : raw.split("/+")) {
                if (!s.isEmpty()) seg.add(URLDecoder.decode(s, StandardCharsets.UTF_8));
            }
            String base = "http://" + (ex.getRequestHeaders().getFirst("Host") != null ? ex.getRequestHeaders().getFirst("Host") : "127.0.0.1:" + port()) + "/";
            route(ex, seg, base);
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex, List<String> s, String base) throws IOException {
        String head = s.isEmpty() ? "" : s.get(0);
        if ("POST".equals(ex.getRequestMethod()) && head.equals("Services") && s.size() == 2) {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            posts.add("/Services/" + s.get(1) + " " + body);
            postService(ex, s.get(1), body);
            return;
        }
        switch (head) {
            case "DeviceConfigurationService.svc":
                if (s.size() == 6 && s.get(3).equals("GetDeviceConfig")) {
                    json(ex, configuration(base));
                    return;
                }
                break;
            case "GetHomepage":
                if (s.size() >= 3) {
                    switch (s.get(2)) {
                        case "Coluna1": json(ex, list(page(homeColumnOne(base), s, 3))); return;
                        case "Coluna3": json(ex, list(columnThree(base, a -> true, true))); return;
                        case "LatestArticles": json(ex, list(page(titled(base, latest()), s, 3))); return;
                        case "Multimedia": json(ex, list(columnThree(base, a -> isMultimedia(a), true))); return;
                    }
                }
                break;
            case "GetHighlights":
                if (s.size() >= 3) {
                    int days = Integer.parseInt(s.get(2));
                    List<JsonObject> l = latest().stream().filter(a -> hours(a) <= days * 24).collect(Collectors.toList());
                    json(ex, list(page(titled(base, l), s, 3)));
                    return;
                }
                break;
            case "GetLatest":
                json(ex, list(page(titled(base, latest()), s, 2)));
                return;
            case "GetAreaNews":
                if (s.size() >= 3) {
                    int area = Integer.parseInt(s.get(2));
                    List<JsonObject> l = page(titled(base, areaNews(area)), s, 3);
                    // A columnist is an area of its own: an author's list carries the author id as each item's AreaID.
                    if (!isArea(area)) l.forEach(j -> j.addProperty("AreaID", String.valueOf(area)));
                    json(ex, list(l));
                    return;
                }
                break;
            case "GetNews":
                if (s.size() >= 3) {
                    json(ex, list(page(news(base, s.get(2)), s, 3)));
                    return;
                }
                break;
            case "GetAreaChildren":
                if (s.size() >= 3) {
                    json(ex, list(areaChildren(base, s.get(2))));
                    return;
                }
                break;
            case "GetAreaRattings":
                if (s.size() >= 3) {
                    Predicate<JsonObject> in = areaFilter(s.get(2));
                    json(ex, list(columnThree(base, in, false)));
                    return;
                }
                break;
            case "GetDetail":
                if (s.size() == 4) {
                    JsonObject a = article(Integer.parseInt(s.get(3)));
                    if (a != null && (s.get(2).equals("Articles") || (s.get(2).equals("Multimedia") && isMultimedia(a)))) {
                        JsonObject j = articleJson(base, a, null);
                        j.add("RelatedItems", related(base, a));
                        json(ex, list(Collections.singletonList(j)));
                        return;
                    }
                }
                break;
            case "GetComments":
                if (s.size() == 4) {
                    json(ex, list(commentsJson(Integer.parseInt(s.get(3)))));
                    return;
                }
                break;
            case "Search":
                if (s.size() >= 4) {
                    search(ex, base, s);
                    return;
                }
                break;
            case "Epaper":
                if (s.size() >= 3 && s.get(2).equals("List")) {
                    json(ex, list(page(editions(base), s, 3)));
                    return;
                }
                if (s.size() == 6 && s.get(2).equals("Download")) {
                    edition(ex, s.get(3), s.get(4), Integer.parseInt(s.get(5)));
                    return;
                }
                break;
            case "a":
            case "m":
                if (s.size() == 2) {
                    JsonObject a = article(Integer.parseInt(s.get(1)));
                    if (a != null) {
                        html(ex, 200, articlePage(base, a, ex.getRequestHeaders().getFirst("UserType")));
                        return;
                    }
                }
                break;
            case "img":
                if (s.size() == 2 && s.get(1).matches("[a-z0-9-]+\\.png")) {
                    file(ex, dataDir.resolve("img").resolve(s.get(1)), "image/png");
                    return;
                }
                break;
            case "Login":
                login(ex, s);
                return;
            case "User":
                if (s.size() == 3) {
                    JsonObject user = user(s.get(2));
                    if (user == null) {
                        send(ex, 401, "text/plain; charset=utf-8", "unknown token".getBytes(StandardCharsets.UTF_8));
                    } else if (s.get(1).equals("Data")) {
                        json(ex, userInfo(user));
                    } else if (s.get(1).equals("Favourites")) {
                        json(ex, favourites(base, user));
                    } else {
                        break;
                    }
                    return;
                }
                break;
            case "Pages":
                if (s.size() == 2) {
                    page(ex, base, s.get(1));
                    return;
                }
                break;
        }
        send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
    }

    // ------------------------------------------------------------------ configuration

    private JsonObject configuration(String b) {
        JsonObject cs = new JsonObject();

        JsonArray ads = new JsonArray();
        for (String type : new String[]{"SPLASH_VERTICAL_ANDROID", "SPLASH_HORIZONTAL_ANDROID", "LEADERBOARD_ANDROID", "MREC_ANDROID"}) {
            ads.add(attrs("@Type", type, "@Image", b + "img/amber.png", "@Link", b + "Pages/Promo"));
        }
        cs.add("Ads", wrap("Ad", ads));
        cs.add("Analytics", new JsonObject());

        JsonArray ext = new JsonArray();
        ext.add(attrs("@Name", "SyndicationBaseUrl", "#text", b));
        ext.add(attrs("@Name", "MeuNegociosAreaLink", "#text", b + "Pages/Area"));
        for (String name : new String[]{"CommentsService", "CommentsVoteService", "CommentsDenounceService", "FavouritesService", "AlertStateService", "ShareService"}) {
            ext.add(attrs("@Name", name, "#text", b + "Services/" + name.replace("Service", "")));
        }
        cs.add("ExternalServices", wrap("ExternalService", ext));

        cs.add("PopoutScreen", attrs("@Url", b + "Pages/Promo", "@Title", "Novidades", "@ShowDaysNumber", "3"));

        JsonArray auth = new JsonArray();
        auth.add(attrs("@Name", "Login", "#text", b + "Login"));
        auth.add(attrs("@Name", "UserData", "#text", b + "User/Data/@Token"));
        auth.add(attrs("@Name", "GetFavouriteNews", "#text", b + "User/Favourites/@LoginToken"));
        cs.add("AuthenticationServices", wrap("AuthenticationService", auth));

        JsonArray subs = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("subscriptions")) {
            JsonObject p = e.getAsJsonObject();
            subs.add(attrs("@Store", "Google", "@BestPrice", str(p, "best"), "@Name", str(p, "name"), "@Price", str(p, "price"),
                    "@Description", str(p, "description"), "@Code", str(p, "code")));
        }
        cs.add("Subscriptions", wrap("Subscription", subs));

        JsonArray contents = new JsonArray();

        JsonArray destaques = new JsonArray();
        for (int d = 1; d <= 7; d++) {
            destaques.add(uri("Destaques", b + "GetHighlights/2/" + d + "/", "@DaysInterval", "" + d));
        }
        contents.add(content("Homepage", null,
                content("Home", uris(uri("Coluna1", b + "GetHomepage/2/Coluna1"), uri("Coluna3", b + "GetHomepage/2/Coluna3"),
                        uri("LatestArticles", b + "GetHomepage/2/LatestArticles"), uri("Destaques_Multimedia", b + "GetHomepage/2/Multimedia"))),
                content("Destaques", wrap("Uri", destaques)),
                content("Ao Minuto", uris(uri("Coluna1", b + "GetLatest/2/"), uri("Coluna3", b + "GetHomepage/2/Coluna3")))));

        List<JsonObject> menu = new ArrayList<>();
        menu.add(content("Noticias ao Minuto", uris(uri("News", b + "GetLatest/2/"))));
        List<JsonObject> tabs = new ArrayList<>();
        tabs.add(content("Destaques", uris(uri("Default", b + "GetNews/2/Homepage"))));
        for (JsonObject area : areas()) {
            if (area.get("parent").getAsInt() != 0 || area.has("multimedia") || id(area) == 50) continue;
            String link = b + "GetAreaNews/2/" + id(area);
            if (id(area) == 40) {
                menu.add(content("Opinião", uris(uri("Section", link, "@From", "0", "@To", "20"), uri("Default", b + "GetAreaChildren/2/40"))));
            } else {
                menu.add(content(str(area, "name"), uris(uri("Default", link, "@From", "0", "@To", "20", "@MoreLoad", "true"))));
            }
            tabs.add(content(str(area, "name"), uris(uri("Default", link, "@From", "0", "@To", "20", "@MoreLoad", "true"))));
        }
        menu.add(content("Epaper", uris(uri("Epaper", b + "Epaper/2/List"))));
        menu.add(content("Premium", uris(uri("Default", b + "GetNews/2/Premium"))));
        tabs.add(content("Premium", uris(uri("Default", b + "GetNews/2/Premium"))));
        tabs.add(content("Cotações", uris(uri("Iframe", b + "Pages/Cotacoes"))));
        contents.add(content("Menu", null, menu.toArray(new JsonObject[0])));
        contents.add(content("MenuHorizontal", null, tabs.toArray(new JsonObject[0])));
        contents.add(content("Header", uris(uri("Cotacoes", b + "GetNews/2/StockMarket_PSI20"))));
        contents.add(content("Search", uris(uri("Default", b + "Search/2/"))));
        contents.add(content("Capa", null, content("Primeira Página", uris(uri("E-Paper", b + "Epaper/2/List")))));
        cs.add("Contents", contents);
        return cs;
    }

    private static JsonObject content(String name, JsonObject uris, JsonObject... children) {
        JsonObject c = new JsonObject();
        c.addProperty("@Name", name);
        if (uris != null) c.add("Uris", uris);
        if (children.length > 0) {
            JsonArray a = new JsonArray();
            for (JsonObject child : children) a.add(child);
            c.add("Content", a);
        }
        return c;
    }

    private static JsonObject uris(JsonObject... uris) {
        JsonArray a = new JsonArray();
        for (JsonObject u : uris) a.add(u);
        return wrap("Uri", a);
    }

    private static JsonObject uri(String template, String text, String... extra) {
        JsonObject u = attrs(extra);
        u.addProperty("@Template", template);
        u.addProperty("#text", text);
        return u;
    }

    // ------------------------------------------------------------------ lists

    private List<JsonObject> homeColumnOne(String base) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("home")) {
            JsonArray pair = e.getAsJsonArray();
            out.add(articleJson(base, article(pair.get(0).getAsInt()), pair.get(1).getAsString()));
        }
        return out;
    }

    /** Most read / commented / shared among the articles that pass the filter, then the multimedia lists and the column ad. */
    private List<JsonObject> columnThree(String base, Predicate<JsonObject> in, boolean withMultimedia) {
        List<JsonObject> news = articles().stream().filter(a -> !isMultimedia(a) && in.test(a)).collect(Collectors.toList());
        List<JsonObject> out = new ArrayList<>();
        top(base, out, news, "Mais Lidas", a -> a.get("reads").getAsInt());
        top(base, out, news, "Mais Comentadas", a -> commentCount(id(a)));
        top(base, out, news, "Mais Partilhadas", this::shares);
        if (withMultimedia) {
            for (JsonObject area : areas()) {
                if (!area.has("multimedia")) continue;
                for (JsonObject a : byDate(articles().stream().filter(x -> area(x) == id(area) && in.test(x)).collect(Collectors.toList()))) {
                    out.add(articleJson(base, a, str(area, "multimedia")));
                }
            }
            JsonObject ad = new JsonObject();
            ad.addProperty("AdType", "Homepage_Coluna_3");
            ad.addProperty("TemplateName", "Pub");
            out.add(ad);
        }
        return out;
    }

    private void top(String base, List<JsonObject> out, List<JsonObject> from, String template, ToIntFunction<JsonObject> score) {
        from.stream().filter(a -> score.applyAsInt(a) > 0)
                .sorted(Comparator.comparingInt(score).reversed().thenComparing(this::hours))
                .limit(5).forEach(a -> out.add(articleJson(base, a, template)));
    }

    private List<JsonObject> news(String base, String name) {
        switch (name) {
            case "Homepage":
                return homeColumnOne(base);
            case "Premium":
                return titled(base, byDate(articles().stream().filter(a -> bool(a, "premium")).collect(Collectors.toList())));
            case "AoMinuto":
                return titled(base, latest());
            case "Weekend":
                return titled(base, byDate(articles().stream().filter(a -> bool(a, "weekend")).collect(Collectors.toList())));
            case "Weekend_Opiniao":
                return titled(base, byDate(articles().stream().filter(a -> bool(a, "weekend") && inArea(a, 40)).collect(Collectors.toList())));
            case "Colunistas":
                return columnists(base);
            case "StockMarket_PSI20":
                return stocks();
        }
        return new ArrayList<>();
    }

    /** One entry per columnist: ContentID is the author id (the id author article lists take), the page is the latest article. */
    private List<JsonObject> columnists(String base) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("authors")) {
            JsonObject au = e.getAsJsonObject();
            if (!bool(au, "columnist")) continue;
            List<JsonObject> own = byDate(articles().stream().filter(a -> authorIds(a).contains(id(au))).collect(Collectors.toList()));
            if (own.isEmpty()) continue;
            JsonObject j = articleJson(base, own.get(0), "ArticleAuthor");
            j.addProperty("ContentID", id(au));
            j.addProperty("title", str(au, "name"));
            j.add("Images", images(base, str(au, "image")));
            out.add(j);
        }
        return out;
    }

    private List<JsonObject> stocks() {
        List<JsonObject> out = new ArrayList<>();
        Locale pt = new Locale("pt", "PT");
        for (JsonElement e : data.getAsJsonArray("stocks")) {
            JsonObject st = e.getAsJsonObject();
            double price = st.get("price").getAsDouble();
            double old = st.get("old").getAsDouble();
            String fmt = price < 1 ? "%.4f" : "%.2f";
            JsonObject info = new JsonObject();
            info.addProperty("CurrentPrice", String.format(pt, fmt, price));
            info.addProperty("OldPrice", String.format(pt, fmt, old));
            info.addProperty("PercentageVariation", String.format(pt, "%.2f", (price - old) / old * 100));
            JsonObject j = new JsonObject();
            j.add("guid", guid(id(st)));
            j.addProperty("title", str(st, "name"));
            j.addProperty("ContentID", id(st));
            j.addProperty("TemplateName", "Cotacoes");
            j.add("StockInformation", info);
            out.add(j);
        }
        return out;
    }

    private List<JsonObject> areaChildren(String base, String parent) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject area : areas()) {
            if (!String.valueOf(area.get("parent").getAsInt()).equals(parent)) continue;
            JsonObject j = new JsonObject();
            j.add("guid", guid(id(area)));
            j.addProperty("title", str(area, "name"));
            j.addProperty("link", base + "GetAreaNews/2/" + id(area));
            j.addProperty("ContentID", id(area));
            j.addProperty("AreaID", parent);
            j.addProperty("AreaName", areaName(Integer.parseInt(parent)));
            j.addProperty("TemplateName", "Area");
            out.add(j);
        }
        return out;
    }

    private void search(HttpExchange ex, String base, List<String> s) throws IOException {
        boolean relevance = s.get(2).equalsIgnoreCase("Relevance");
        boolean paged = s.size() >= 6 && s.get(3).matches("-?\\d+") && s.get(4).matches("-?\\d+");
        String phrase = String.join("/", s.subList(paged ? 5 : 3, s.size())).trim().toLowerCase(Locale.ROOT);
        List<String> terms = Arrays.stream(phrase.split("\\s+")).filter(t -> !t.isEmpty()).collect(Collectors.toList());
        Map<Integer, Integer> score = new HashMap<>();
        for (JsonObject a : articles()) {
            int sc = 0;
            for (String t : terms) {
                sc += 3 * count(str(a, "title"), t) + 2 * count(str(a, "keywords"), t) + count(str(a, "lead"), t) + count(str(a, "text"), t);
            }
            if (sc > 0) score.put(id(a), sc);
        }
        List<JsonObject> hits = byDate(articles().stream().filter(a -> score.containsKey(id(a))).collect(Collectors.toList()));
        if (relevance) {
            hits.sort(Comparator.comparingInt((JsonObject a) -> score.get(id(a))).reversed().thenComparing(this::hours));
        }
        List<JsonObject> out = titled(base, hits);
        json(ex, list(paged ? range(out, Integer.parseInt(s.get(3)), Integer.parseInt(s.get(4))) : out));
    }

    private static int count(String text, String term) {
        String t = text.toLowerCase(Locale.ROOT);
        int n = 0;
        for (int i = t.indexOf(term); i >= 0; i = t.indexOf(term, i + term.length())) n++;
        return n;
    }

    /** Applies the "o/l" pair at s[at], s[at+1] when present. */
    private static List<JsonObject> page(List<JsonObject> l, List<String> s, int at) {
        if (s.size() >= at + 2) return range(l, Integer.parseInt(s.get(at)), Integer.parseInt(s.get(at + 1)));
        return l;
    }

    private static List<JsonObject> range(List<JsonObject> l, int from, int to) {
        int start = Math.max(from, 1) - 1;
        int end = Math.min(to, l.size());
        return start >= end ? new ArrayList<>() : new ArrayList<>(l.subList(start, end));
    }

    /** Section/list template: the first entry as header, the rest as titles. */
    private List<JsonObject> titled(String base, List<JsonObject> articles) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : articles) out.add(articleJson(base, a, out.isEmpty() ? "Header" : "Title"));
        return out;
    }

    private List<JsonObject> latest() {
        return byDate(articles().stream().filter(a -> !isMultimedia(a)).collect(Collectors.toList()));
    }

    private boolean isArea(int id) {
        return areas().stream().anyMatch(a -> id(a) == id);
    }

    private List<JsonObject> areaNews(int id) {
        if (isArea(id)) {
            return byDate(articles().stream().filter(a -> inArea(a, id)).collect(Collectors.toList()));
        }
        return byDate(articles().stream().filter(a -> authorIds(a).contains(id)).collect(Collectors.toList()));
    }

    private Predicate<JsonObject> areaFilter(String link) {
        if (link.equals("Premium")) return a -> bool(a, "premium");
        if (link.matches("\\d+")) return a -> inArea(a, Integer.parseInt(link));
        return a -> true;
    }

    // ------------------------------------------------------------------ article JSON

    private JsonObject articleJson(String b, JsonObject a, String template) {
        int id = id(a);
        JsonObject j = new JsonObject();
        j.add("guid", guid(id));
        List<String> names = new ArrayList<>();
        JsonArray authors = new JsonArray();
        for (int au : authorIds(a)) {
            JsonObject author = author(au);
            names.add(str(author, "name"));
            JsonObject aj = new JsonObject();
            aj.addProperty("Name", str(author, "name"));
            aj.add("Images", images(b, str(author, "image")));
            authors.add(aj);
        }
        j.addProperty("author", String.join("|", names));
        j.add("ArticleAuthors", wrap("ArticleAuthor", authors));
        j.addProperty("title", str(a, "title"));
        j.addProperty("description", str(a, "lead"));
        j.addProperty("pubDate", date("dd MMM yyyy HH:mm:ss", hours(a)));
        j.addProperty("link", b + "a/" + id);
        j.addProperty("LinkMobile", b + "m/" + id);
        j.addProperty("HighlightTitle", str(a, "title"));
        j.addProperty("HighlightLead", str(a, "lead"));
        j.addProperty("ContentID", id);
        j.addProperty("GetUri", b + "GetDetail/2/" + (isMultimedia(a) ? "Multimedia/" : "Articles/") + id);
        j.addProperty("PreTitle", areaName(area(a)));
        j.addProperty("Text", "<p>" + esc(str(a, "text")) + "</p>");
        j.addProperty("CommentsCount", String.valueOf(commentCount(id)));
        j.addProperty("AreaID", String.valueOf(area(a)));
        j.addProperty("AreaName", areaName(area(a)));
        j.addProperty("IsPremium", String.valueOf(bool(a, "premium")));
        if (template != null) j.addProperty("TemplateName", template);
        j.add("Images", images(b, str(a, "image")));
        if (isMultimedia(a)) {
            JsonArray pics = new JsonArray();
            for (String img : gallery(a)) pics.add(wrap("Image", imageList(b, img)));
            JsonObject item = new JsonObject();
            item.addProperty("Text", str(a, "lead"));
            item.add("MultimediaImages", wrap("MultimediaImage", pics));
            if ("video".equals(str(a, "kind"))) {
                JsonObject src = new JsonObject();
                src.addProperty("VideoSource", b + "m/" + id);
                item.add("VideoSource", src);
                JsonArray items = new JsonArray();
                items.add(item);
                j.add("Videos", wrap("MultimediaItem", items));
            } else {
                j.add("PhotoGalleries", wrap("MultimediaItem", item));
            }
        }
        j.addProperty("Keywords", str(a, "keywords"));
        return j;
    }

    /** Other articles sharing a keyword, most shared keywords first (at most 3). */
    private JsonObject related(String b, JsonObject a) {
        List<String> kw = keywords(a);
        List<JsonObject> rel = articles().stream().filter(x -> id(x) != id(a))
                .filter(x -> keywords(x).stream().anyMatch(kw::contains))
                .sorted(Comparator.comparingLong((JsonObject x) -> keywords(x).stream().filter(kw::contains).count()).reversed().thenComparing(this::hours))
                .limit(3).collect(Collectors.toList());
        JsonArray items = new JsonArray();
        for (JsonObject x : rel) {
            JsonObject it = new JsonObject();
            it.add("guid", guid(id(x)));
            it.addProperty("title", str(x, "title"));
            it.addProperty("ContentID", String.valueOf(id(x)));
            items.add(it);
        }
        JsonArray groups = new JsonArray();
        groups.add(wrap("Item", items));
        return wrap("RelatedItem", groups);
    }

    private JsonObject images(String b, String file) {
        return wrap("Image", imageList(b, file));
    }

    private JsonArray imageList(String b, String file) {
        JsonArray a = new JsonArray();
        int[] size = pngSize(file);
        a.add(attrs("@Width", "" + size[0], "@Height", "" + size[1]));
        a.get(0).getAsJsonObject().addProperty("Source", b + "img/" + file);
        return a;
    }

    private int[] pngSize(String file) {
        try {
            byte[] p = Files.readAllBytes(dataDir.resolve("img").resolve(file));
            return new int[]{((p[18] & 0xff) << 8) | (p[19] & 0xff), ((p[22] & 0xff) << 8) | (p[23] & 0xff)};
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject guid(int id) {
        return attrs("@isPermaLink", "false", "#text", String.valueOf(id));
    }

    // ------------------------------------------------------------------ comments

    private synchronized List<JsonObject> commentsJson(int article) {
        List<JsonObject> own = comments.stream().filter(c -> c.get("article").getAsInt() == article)
                .sorted(Comparator.comparingDouble(c -> c.get("hours").getAsDouble())).collect(Collectors.toList());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : own) {
            JsonObject j = new JsonObject();
            j.add("guid", guid(id(c)));
            j.addProperty("author", str(c, "user"));
            j.addProperty("pubDate", date("dd MMM yyyy HH:mm:ss.SSS z", c.get("hours").getAsDouble()));
            j.addProperty("Text", esc(str(c, "text")));
            j.addProperty("ContentID", id(c));
            j.addProperty("TemplateName", "Comment");
            if (c.has("replyTo")) j.addProperty("ParentID", String.valueOf(c.get("replyTo").getAsInt()));
            JsonObject info = new JsonObject();
            info.addProperty("PositiveRatings", String.valueOf(c.get("up").getAsInt()));
            info.addProperty("NegativeRatings", String.valueOf(c.get("down").getAsInt()));
            info.addProperty("Denounces", String.valueOf(c.has("denounces") ? c.get("denounces").getAsInt() : 0));
            j.add("CommentInfo", info);
            out.add(j);
        }
        return out;
    }

    private synchronized int commentCount(int article) {
        return (int) comments.stream().filter(c -> c.get("article").getAsInt() == article).count();
    }

    private synchronized JsonObject comment(int id) {
        return comments.stream().filter(c -> id(c) == id).findFirst().orElse(null);
    }

    // ------------------------------------------------------------------ user services (WsPost)

    /** Applies a WsPost body (JSON) to the state; later reads show it. */
    private void postService(HttpExchange ex, String service, String body) throws IOException {
        JsonObject in;
        try {
            JsonElement e = JsonParser.parseString(body.isEmpty() ? "{}" : body);
            in = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            send(ex, 400, "text/plain; charset=utf-8", "bad json".getBytes(StandardCharsets.UTF_8));
            return;
        }
        synchronized (this) {
            JsonObject user = user(field(in, "LoginToken"));
            switch (service) {
                case "Comments": {
                    String article = field(in, "ArticleID");
                    String text = field(in, "Body");
                    if (article == null || !article.matches("\\d+") || article(Integer.parseInt(article)) == null || text == null) break;
                    JsonObject c = new JsonObject();
                    c.addProperty("id", nextCommentId++);
                    c.addProperty("article", Integer.parseInt(article));
                    String name = field(in, "Name") != null && !field(in, "Name").isEmpty() ? field(in, "Name") : field(in, "Username");
                    boolean anonymous = Boolean.parseBoolean(field(in, "Anonymous"));
                    c.addProperty("user", user != null && !anonymous ? str(user, "nick") : name != null && !name.isEmpty() ? name : "Anónimo");
                    c.addProperty("hours", -(System.currentTimeMillis() - now) / 3600000.0);
                    c.addProperty("up", 0);
                    c.addProperty("down", 0);
                    c.addProperty("text", text);
                    String reply = field(in, "ReplyTo");
                    if (reply != null && reply.matches("\\d+") && comment(Integer.parseInt(reply)) != null) c.addProperty("replyTo", Integer.parseInt(reply));
                    comments.add(c);
                    json(ex, ok("CommentID", id(c)));
                    return;
                }
                case "CommentsVote":
                case "CommentsDenounce": {
                    String id = field(in, "CommentID");
                    JsonObject c = id != null && id.matches("\\d+") ? comment(Integer.parseInt(id)) : null;
                    if (c == null) break;
                    String key = service.equals("CommentsDenounce") ? "denounces" : Boolean.parseBoolean(field(in, "Positive")) ? "up" : "down";
                    c.addProperty(key, (c.has(key) ? c.get(key).getAsInt() : 0) + 1);
                    json(ex, ok("CommentID", id(c)));
                    return;
                }
                case "Favourites": {
                    JsonObject a = articleByLinkOrId(field(in, "Url"));
                    if (a == null) a = articleByLinkOrId(field(in, "ContentID"));
                    if (user == null || a == null) break;
                    JsonArray fav = user.getAsJsonArray("favourites");
                    fav.remove(new JsonPrimitive(id(a)));
                    if (!"Remove".equalsIgnoreCase(field(in, "Action"))) fav.add(id(a));
                    json(ex, ok("Favourites", fav.size()));
                    return;
                }
                case "AlertState": {
                    String alert = field(in, "AlertText");
                    if (user == null || alert == null) break;
                    JsonArray alerts = user.getAsJsonArray("alerts");
                    alerts.remove(new JsonPrimitive(alert));
                    if (Boolean.parseBoolean(field(in, "State"))) alerts.add(alert);
                    json(ex, ok("Alerts", alerts.size()));
                    return;
                }
                case "Share": {
                    // The app sends the shared link (or title) as "Title".
                    String t = field(in, "Title");
                    JsonObject a = articleByLinkOrId(t);
                    if (a == null && t != null) a = articles().stream().filter(x -> str(x, "title").equals(t.trim())).findFirst().orElse(null);
                    if (a != null) sharesPosted.merge(id(a), 1, Integer::sum);
                    json(ex, ok("Shares", a != null ? shares(a) : 0));
                    return;
                }
            }
        }
        send(ex, 400, "text/plain; charset=utf-8", ("cannot apply to " + service).getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject ok(String key, int value) {
        JsonObject o = new JsonObject();
        o.addProperty("Result", "OK");
        o.addProperty(key, value);
        return o;
    }

    private static String field(JsonObject in, String name) {
        return in.has(name) && !in.get(name).isJsonNull() ? in.get(name).getAsString() : null;
    }

    private JsonObject articleByLinkOrId(String v) {
        if (v == null) return null;
        String last = v.replaceAll("/+$", "");
        last = last.substring(last.lastIndexOf('/') + 1);
        return last.matches("\\d+") ? article(Integer.parseInt(last)) : null;
    }

    private synchronized int shares(JsonObject a) {
        return a.get("shares").getAsInt() + sharesPosted.getOrDefault(id(a), 0);
    }

    private synchronized JsonObject user(String token) {
        return token == null ? null : tokens.get(token);
    }

    private synchronized JsonObject userInfo(JsonObject u) {
        JsonObject j = new JsonObject();
        j.addProperty("UserID", id(u));
        j.addProperty("Name", str(u, "name"));
        j.addProperty("Surname", str(u, "surname"));
        j.addProperty("NickNameInCurrentPublication", str(u, "nick"));
        j.addProperty("Email", str(u, "email"));
        j.addProperty("City", str(u, "city"));
        j.addProperty("Country", "Portugal");
        j.addProperty("CurrentPublicationID", PUBLICATION_ID);
        // No subscriptions: the user is signed in but unpaid.
        j.add("UserSubscriptions", new JsonArray());
        JsonArray alerts = new JsonArray();
        for (JsonElement e : u.getAsJsonArray("alerts")) {
            JsonObject al = new JsonObject();
            al.addProperty("PublicationID", PUBLICATION_ID);
            al.addProperty("AlertText", e.getAsString());
            alerts.add(al);
        }
        JsonObject pp = new JsonObject();
        pp.add("Alerts", alerts);
        JsonArray pps = new JsonArray();
        pps.add(pp);
        j.add("PublicationPersonalized", pps);
        return j;
    }

    private synchronized JsonArray favourites(String b, JsonObject u) {
        JsonArray out = new JsonArray();
        for (JsonElement e : u.getAsJsonArray("favourites")) {
            JsonObject f = new JsonObject();
            f.addProperty("FavouriteNewsID", e.getAsInt());
            f.addProperty("Url", b + "a/" + e.getAsInt());
            out.add(f);
        }
        return out;
    }

    private void login(HttpExchange ex, List<String> s) throws IOException {
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        if ("POST".equals(ex.getRequestMethod())) {
            q.putAll(query(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        }
        if (s.size() == 2 && s.get(1).equals("Enter")) {
            String token = login(q.getOrDefault("user", ""), q.getOrDefault("password", ""));
            if (token != null) {
                String target = LOGIN_SCHEME + token;
                ex.getResponseHeaders().set("Location", target);
                html(ex, 302, "<!DOCTYPE html><html><body><a id=\"back\" href=\"" + target + "\">Voltar à aplicação</a></body></html>");
                return;
            }
        }
        boolean failed = s.size() == 2;
        html(ex, 200, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Entrar</title></head><body>"
                + "<h1>Entrar</h1>" + (failed ? "<p class=\"error\">Utilizador ou palavra-passe errados.</p>" : "")
                + "<form method=\"get\" action=\"/Login/Enter\">"
                + "<input name=\"user\" placeholder=\"Utilizador\"><input name=\"password\" type=\"password\" placeholder=\"Palavra-passe\">"
                + "<button type=\"submit\">Entrar</button></form></body></html>");
    }

    // ------------------------------------------------------------------ e-paper

    private List<JsonObject> editions(String b) {
        List<JsonObject> out = new ArrayList<>();
        List<JsonObject> eds = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("editions")) eds.add(e.getAsJsonObject());
        eds.sort(Comparator.comparingInt(e -> e.get("days").getAsInt()));
        for (JsonObject ed : eds) {
            double hours = ed.get("days").getAsInt() * 24.0;
            JsonObject j = new JsonObject();
            j.add("guid", guid(id(ed)));
            j.addProperty("title", "Edição de " + date("dd/MM/yyyy", hours));
            j.addProperty("pubDate", date("dd MMM yyyy HH:mm:ss", hours));
            j.addProperty("ContentID", id(ed));
            j.addProperty("GetUri", b + "Epaper/2/Download/@LoginToken/@EncryptionKey/" + id(ed));
            j.addProperty("TemplateName", "Epaper");
            j.add("Images", images(b, str(ed, "image")));
            out.add(j);
        }
        return out;
    }

    /** The PDF, when the token and key are the ones the app derives from the edition id and today's date. */
    private void edition(HttpExchange ex, String token, String key, int id) throws IOException {
        for (JsonElement e : data.getAsJsonArray("editions")) {
            JsonObject ed = e.getAsJsonObject();
            if (id(ed) != id) continue;
            String expected = md5("NO_SSO_LOGIN_" + id);
            boolean keyOk = false;
            for (int d = -1; d <= 1; d++) {
                String day = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() + d * 86400000L));
                keyOk |= key.equalsIgnoreCase(md5(expected + "_" + day));
            }
            if (!token.equalsIgnoreCase(expected) || !keyOk) {
                send(ex, 403, "text/plain; charset=utf-8", "bad token or key".getBytes(StandardCharsets.UTF_8));
                return;
            }
            file(ex, dataDir.resolve("epaper").resolve(str(ed, "pdf")), "application/pdf");
            return;
        }
        send(ex, 404, "text/plain; charset=utf-8", "no edition".getBytes(StandardCharsets.UTF_8));
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ HTML pages

    /** Article page; a premium article shows only its lead unless the app says the reader is a subscriber. */
    private String articlePage(String b, JsonObject a, String userType) {
        StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>")
                .append(esc(str(a, "title"))).append("</title></head><body>")
                .append("<p class=\"area\">").append(esc(areaName(area(a)))).append("</p>")
                .append("<h1>").append(esc(str(a, "title"))).append("</h1>")
                .append("<p class=\"lead\">").append(esc(str(a, "lead"))).append("</p>")
                .append("<p class=\"by\">").append(esc(authorIds(a).stream().map(i -> str(author(i), "name")).collect(Collectors.joining(", "))))
                .append(" · ").append(date("dd/MM/yyyy HH:mm", hours(a))).append("</p>");
        for (String img : gallery(a)) h.append("<img src=\"").append(b).append("img/").append(img).append("\" width=\"100%\">");
        if (bool(a, "premium") && !"Subscriber".equalsIgnoreCase(userType)) {
            h.append("<div class=\"paywall\"><p>Artigo exclusivo para assinantes.</p>")
                    .append("<a href=\"").append(PAGE_SCHEME).append("login\">Entrar</a> ")
                    .append("<a href=\"").append(PAGE_SCHEME).append("subscribe\">Assinar</a></div>");
        } else {
            h.append("<div class=\"text\"><p>").append(esc(str(a, "text"))).append("</p></div>");
        }
        h.append("<ul class=\"related\">");
        for (JsonElement g : related(b, a).getAsJsonArray("RelatedItem").get(0).getAsJsonObject().getAsJsonArray("Item")) {
            JsonObject it = g.getAsJsonObject();
            h.append("<li><a href=\"").append(PAGE_SCHEME).append("GetDetail/").append(str(it, "ContentID")).append("\">")
                    .append(esc(str(it, "title"))).append("</a></li>");
        }
        return h.append("</ul></body></html>").toString();
    }

    private void page(HttpExchange ex, String b, String name) throws IOException {
        StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(name).append("</title></head><body>");
        switch (name) {
            case "Cotacoes":
                h.append("<h1>Cotações</h1><table>");
                for (JsonObject st : stocks()) {
                    JsonObject i = st.getAsJsonObject("StockInformation");
                    h.append("<tr><td>").append(esc(str(st, "title"))).append("</td><td>").append(str(i, "CurrentPrice"))
                            .append("</td><td>").append(str(i, "PercentageVariation")).append("%</td></tr>");
                }
                h.append("</table>");
                break;
            case "Promo":
                h.append("<h1>Novidades</h1><p>").append(data.getAsJsonArray("editions").size()).append(" edições digitais disponíveis.</p>");
                break;
            case "Area":
                h.append("<h1>A minha área</h1><p><a href=\"").append(b).append("Login\">Entrar</a></p>");
                break;
            default:
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                return;
        }
        html(ex, 200, h.append("</body></html>").toString());
    }

    // ------------------------------------------------------------------ data helpers

    private List<JsonObject> articles() {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("articles")) l.add(e.getAsJsonObject());
        return l;
    }

    private List<JsonObject> areas() {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("areas")) l.add(e.getAsJsonObject());
        return l;
    }

    private JsonObject article(int id) {
        return articles().stream().filter(a -> id(a) == id).findFirst().orElse(null);
    }

    private JsonObject author(int id) {
        for (JsonElement e : data.getAsJsonArray("authors")) {
            if (id(e.getAsJsonObject()) == id) return e.getAsJsonObject();
        }
        throw new IllegalStateException("no author " + id);
    }

    private String areaName(int id) {
        return areas().stream().filter(a -> id(a) == id).map(a -> str(a, "name")).findFirst().orElse("");
    }

    /** True when the article's area is the given one or below it. */
    private boolean inArea(JsonObject a, int areaId) {
        for (int id = area(a); id != 0; ) {
            if (id == areaId) return true;
            final int cur = id;
            id = areas().stream().filter(x -> id(x) == cur).map(x -> x.get("parent").getAsInt()).findFirst().orElse(0);
        }
        return false;
    }

    private List<JsonObject> byDate(List<JsonObject> l) {
        l.sort(Comparator.comparingDouble(this::hours));
        return l;
    }

    private double hours(JsonObject a) {
        return a.get("hours").getAsDouble();
    }

    private static int area(JsonObject a) {
        return a.get("area").getAsInt();
    }

    private static boolean isMultimedia(JsonObject a) {
        return a.has("kind");
    }

    private static List<String> gallery(JsonObject a) {
        List<String> l = new ArrayList<>();
        if (a.has("images")) a.getAsJsonArray("images").forEach(e -> l.add(e.getAsString()));
        else l.add(str(a, "image"));
        return l;
    }

    private static List<Integer> authorIds(JsonObject a) {
        List<Integer> l = new ArrayList<>();
        a.getAsJsonArray("authors").forEach(e -> l.add(e.getAsInt()));
        return l;
    }

    private static List<String> keywords(JsonObject a) {
        return Arrays.asList(str(a, "keywords").split(","));
    }

    private static int id(JsonObject o) {
        return o.get("id").getAsInt();
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) ? o.get(k).getAsString() : null;
    }

    private static boolean bool(JsonObject o, String k) {
        return o.has(k) && o.get(k).getAsBoolean();
    }

    private String date(String pattern, double hoursAgo) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        if (pattern.endsWith("z")) f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(now - (long) (hoursAgo * 3600000)));
    }

    private static JsonObject attrs(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return o;
    }

    private static JsonObject wrap(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private static JsonObject list(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return wrap("item", a);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null) return m;
        for (String p : raw.split("&")) {
            int eq = p.indexOf('=');
            if (eq > 0) m.put(URLDecoder.decode(p.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(p.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ------------------------------------------------------------------ responses

    private static void json(HttpExchange ex, JsonElement body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void html(HttpExchange ex, int code, String body) throws IOException {
        send(ex, code, "text/html; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void file(HttpExchange ex, Path p, String type) throws IOException {
        if (!Files.isRegularFile(p)) {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, type, Files.readAllBytes(p));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
