/*
 * Stand-in for the vendor's API server: the records and the route table behind ApiServer.
 *
 * The records are held in memory, seeded from one data file (seed.json: named collections of JSON
 * records plus a "config" object). The route table (routes.json) maps each path the app calls to
 * the steps below, all written as JSON templates; this class only knows the steps:
 *   required  parameter names that must be present and not empty
 *   auth      the caller must carry a token that a login issued (else ErrorCode 1)
 *   let       named values in order, most often a query {"$from": ...}; "missing" makes an empty
 *             single result an error with that message (unknown id)
 *   checks    {"if"?, "equal": [a, b] | "truthy": x, "message", "code"?, "onFail"?: fields to set,
 *             "data"?: the Data answered with the failure}
 *   upload    file parts go into a collection, bound as uploads, and are served by "serve" (none
 *             is an error unless the route also adds or sets a record: a save may come without pictures)
 *   add       {"to": collection, "fields": template}: a new record with the next id, bound as record;
 *             with "id" set and not 0 the record of that id gets the fields as set writes them
 *             (none: error, "missing" or 记录不存在); "each": list, "as": name saves one per
 *             element, bound as records (record is the last); a list of adds runs each in turn
 *   set       fields written on the record found by let (a null value leaves the field)
 *   update    {name: fields}: written as set writes them on the record(s) bound under name
 *   session   login: the template is kept under a new token, bound as token
 *   logout    the caller's token is dropped
 *   image     answers a PNG showing a text (picture codes, placeholder pictures)
 *   data      the Data of the answer envelope
 *   top       fields put beside Data in the envelope (evaluated last)
 * Template values: "$name.path" reads a bound value ("a|b" takes the first that is set), "{$x}"
 * inside a text inserts one; $blank.0, $blank.1.. are the values sent under a blank name in
 * order; $now, $today the server's time ($time: in seconds); $base the server's own address;
 * {"$from": collection or "$list", "as", "where" (exact), "shape", "filter" (on the shaped item,
 * skipped when empty), "order", "page": {"index", "size"}, "one", "pick", "missing"}, a
 * condition may be {"$lt"|"$le"|"$gt"|"$ge"|"$ne": x} (numbers as numbers, else text),
 * {"$has": x} (a list or comma-separated field holds x), {"$contains": x} (matches a part);
 * {"$let": {...}, ...}; {"$case": x, "cases": {...}, "else": y};
 * {"$count": list}; {"$add": [a, b..]}, {"$sub": [a, b]}, {"$mul": [a, b..]},
 * {"$round": x, "places"?: n} (half up; whole by default), {"$sum": list, "of": field};
 * {"$with": object, ...} (a copy of it with the fields that follow);
 * {"$period": "day"|"week"|"month", "shift"?: n} (today's, or n of them later: "begin" and "end"
 * in seconds, "date" its first day);
 * {"$date": seconds, "format"?: pattern} (the server's time zone; yyyy-MM-dd by default);
 * {"$km": [lat, lng, lat, lng]} (the distance of two points on the earth; null when one is missing);
 * "distinct" in a query drops repeats;
 * {"$split": text} (comma-separated parts), {"$json": text} (the JSON it holds, else null);
 * in where or filter, {"$or": [conditions..]} holds when one of its condition objects does;
 * {"$decode": text} (a value the app encoded itself before the request encoded it again).
 */
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

public class Backend {

    /** One file part of a multipart request. */
    public static class Upload {
        final String field, fileName, contentType;
        final byte[] bytes;

        public Upload(String field, String fileName, String contentType, byte[] bytes) {
            this.field = field;
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** What goes back to the client. */
    public static class Reply {
        public final int status;
        public final String contentType;
        public final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    /** A broken rule: answered as the error envelope. */
    static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        JsonElement data = JsonNull.INSTANCE;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final List<String> OPS = Arrays.asList("$lt", "$le", "$gt", "$ge", "$ne", "$has", "$contains");

    private final JsonObject data;
    private final JsonObject routes;
    private final Set<String> hidden = new HashSet<>();
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final String base;

    /**
     * @param seed  the seed file; "{base}" in its texts becomes the server's own address
     * @param table the route table
     * @param base  e.g. http://127.0.0.1:8080
     */
    public Backend(String seed, String table, String base) {
        this.base = base;
        this.data = GSON.fromJson(seed.replace("{base}", base), JsonObject.class);
        JsonObject t = GSON.fromJson(table, JsonObject.class);
        for (JsonElement h : t.getAsJsonArray("hidden")) {
            hidden.add(h.getAsString());
        }
        routes = new JsonObject();
        for (Map.Entry<String, JsonElement> e : t.getAsJsonObject("routes").entrySet()) {
            routes.add(e.getKey().toLowerCase(), e.getValue());
        }
    }

    /**
     * Answers one request. The path may carry a host prefix such as /api: the longest tail of it
     * that the table knows is taken; names are compared without case, as the app writes both.
     */
    public synchronized Reply handle(String path, Map<String, String> params, List<String> blanks, List<Upload> uploads, List<String> headerValues) {
        String[] segs = path.split("/");
        JsonObject route = null;
        String rest = "";
        for (int i = 1; i < segs.length && route == null; i++) {
            for (int j = segs.length; j > i && route == null; j--) {
                String key = ("/" + String.join("/", Arrays.copyOfRange(segs, i, j))).toLowerCase() + (j < segs.length ? "/*" : "");
                if (routes.has(key)) {
                    route = routes.getAsJsonObject(key);
                    rest = String.join("/", Arrays.copyOfRange(segs, j, segs.length));
                }
            }
        }
        try {
            if (route == null) {
                throw new Fail(2, "接口不存在: " + path);
            }
            return run(route, params, blanks, uploads, headerValues, rest);
        } catch (Fail f) {
            return envelope(f.code, f.getMessage(), f.data, JsonNull.INSTANCE);
        }
    }

    private Reply run(JsonObject route, Map<String, String> params, List<String> blanks, List<Upload> uploads, List<String> headerValues, String rest) {
        Map<String, JsonElement> ctx = new HashMap<>();
        JsonObject p = new JsonObject();
        for (Map.Entry<String, String> e : params.entrySet()) {
            p.addProperty(e.getKey(), e.getValue());
        }
        ctx.put("params", p);
        ctx.put("blank", GSON.toJsonTree(blanks));
        ctx.put("now", new JsonPrimitive(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
        ctx.put("today", new JsonPrimitive(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
        ctx.put("config", data.get("config"));
        ctx.put("base", new JsonPrimitive(base));
        ctx.put("time", new JsonPrimitive(System.currentTimeMillis() / 1000));
        String token = null;
        List<String> candidates = new ArrayList<>(headerValues);
        candidates.add(params.get("token"));
        for (String v : candidates) {
            if (v == null) {
                continue;
            }
            String last = v.trim().replaceAll(".*\\s", "");
            if (sessions.containsKey(last)) {
                token = last;
                ctx.put("session", sessions.get(last));
                break;
            }
        }
        if (route.has("auth") && token == null) {
            throw new Fail(1, "登录已过期，请重新登录");
        }
        if (route.has("required")) {
            for (JsonElement name : route.getAsJsonArray("required")) {
                String v = params.get(name.getAsString());
                if (v == null || v.trim().isEmpty()) {
                    throw new Fail(2, "缺少参数: " + name.getAsString());
                }
            }
        }
        if (route.has("let")) {
            for (Map.Entry<String, JsonElement> e : route.getAsJsonObject("let").entrySet()) {
                ctx.put(e.getKey(), eval(e.getValue(), ctx));
            }
        }
        if (route.has("checks")) {
            for (JsonElement c : route.getAsJsonArray("checks")) {
                JsonObject check = c.getAsJsonObject();
                if (check.has("if") && !truthy(eval(check.get("if"), ctx))) {
                    continue;
                }
                boolean ok = check.has("equal")
                        ? same(eval(check.getAsJsonArray("equal").get(0), ctx), eval(check.getAsJsonArray("equal").get(1), ctx))
                        : truthy(eval(check.get("truthy"), ctx));
                if (!ok) {
                    if (check.has("onFail")) {
                        assign(ctx.get("record"), check.getAsJsonObject("onFail"), ctx);
                    }
                    Fail fail = new Fail(check.has("code") ? check.get("code").getAsInt() : 2, check.get("message").getAsString());
                    fail.data = eval(check.get("data"), ctx);
                    throw fail;
                }
            }
        }
        if (route.has("upload")) {
            JsonArray coll = collection(route.get("upload").getAsString());
            JsonArray added = new JsonArray();
            for (Upload u : uploads) {
                JsonObject record = new JsonObject();
                long id = nextId(coll);
                String name = id + "_" + u.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
                record.addProperty("id", id);
                record.addProperty("name", name);
                record.addProperty("field", u.field);
                record.addProperty("content_type", u.contentType);
                record.addProperty("size", u.bytes.length);
                record.addProperty("url", base + "/Upload/files/" + name);
                files.put(name, u.bytes);
                coll.add(record);
                added.add(record);
            }
            if (added.size() == 0 && !route.has("add") && !route.has("set")) {
                throw new Fail(2, "没有上传文件");
            }
            ctx.put("uploads", added);
        }
        JsonElement adds = route.has("add") ? route.get("add") : new JsonArray();
        for (JsonElement step : adds.isJsonArray() ? adds.getAsJsonArray() : one(adds)) {
            JsonObject add = step.getAsJsonObject();
            JsonArray coll = collection(add.get("to").getAsString());
            JsonArray each = add.has("each") ? list(eval(add.get("each"), ctx)) : one(JsonNull.INSTANCE);
            JsonArray saved = new JsonArray();
            for (JsonElement element : each) {
                Map<String, JsonElement> inner = new HashMap<>(ctx);
                if (add.has("each")) {
                    inner.put(add.has("as") ? add.get("as").getAsString() : "item", element);
                }
                JsonElement id = eval(add.get("id"), inner);
                JsonObject record = null;
                if (text(id).isEmpty() || same(id, new JsonPrimitive(0))) {
                    record = eval(add.get("fields"), inner).getAsJsonObject();
                    record.addProperty("id", nextId(coll));
                    coll.add(record);
                } else {
                    for (JsonElement r : coll) {
                        record = record == null && same(field(r, "id"), id) ? r.getAsJsonObject() : record;
                    }
                    if (record == null) {
                        throw new Fail(2, add.has("missing") ? add.get("missing").getAsString() : "记录不存在");
                    }
                    assign(record, add.getAsJsonObject("fields"), inner);
                }
                saved.add(record);
                ctx.put("record", record);
            }
            ctx.put("records", saved);
        }
        if (route.has("set")) {
            assign(ctx.get("record"), route.getAsJsonObject("set"), ctx);
        }
        if (route.has("update")) {
            for (Map.Entry<String, JsonElement> e : route.getAsJsonObject("update").entrySet()) {
                JsonElement bound = ctx.getOrDefault(e.getKey(), JsonNull.INSTANCE);
                for (JsonElement record : bound.isJsonArray() ? bound.getAsJsonArray() : one(bound)) {
                    if (record.isJsonObject()) {
                        assign(record, e.getValue().getAsJsonObject(), ctx);
                    }
                }
            }
        }
        if (route.has("serve")) {
            byte[] bytes = files.get(rest);
            if (bytes == null) {
                throw new Fail(2, "文件不存在: " + rest);
            }
            String type = "application/octet-stream";
            for (JsonElement r : collection(route.get("serve").getAsString())) {
                if (rest.equals(text(r.getAsJsonObject().get("name")))) {
                    type = text(r.getAsJsonObject().get("content_type"));
                }
            }
            return new Reply(200, type, bytes);
        }
        if (route.has("session")) {
            token = UUID.randomUUID().toString().replace("-", "");
            sessions.put(token, eval(route.get("session"), ctx).getAsJsonObject());
            ctx.put("token", new JsonPrimitive(token));
        }
        if (route.has("logout") && token != null) {
            sessions.remove(token);
        }
        if (route.has("image")) {
            JsonObject image = route.getAsJsonObject("image");
            return new Reply(200, "image/png", png(text(eval(image.get("text"), ctx)), text(eval(image.get("color"), ctx))));
        }
        JsonElement payload = route.has("data") ? eval(route.get("data"), ctx) : JsonNull.INSTANCE;
        return envelope(0, "", payload, eval(route.get("top"), ctx));
    }

    /** Writes the fields of a template on a record; numbers stay numbers. */
    private void assign(JsonElement target, JsonObject fields, Map<String, JsonElement> ctx) {
        JsonObject record = target.getAsJsonObject();
        JsonObject values = new JsonObject();
        for (Map.Entry<String, JsonElement> e : fields.entrySet()) {
            JsonElement v = eval(e.getValue(), ctx);
            JsonElement old = record.get(e.getKey());
            if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString()
                    && old != null && old.isJsonPrimitive() && old.getAsJsonPrimitive().isNumber()) {
                try {
                    v = new JsonPrimitive(new BigDecimal(v.getAsString().trim()));
                } catch (NumberFormatException ex) {
                    throw new Fail(2, "参数格式错误: " + e.getKey());
                }
            }
            if (!v.isJsonNull()) {
                values.add(e.getKey(), v);
            }
        }
        values.entrySet().forEach(e -> record.add(e.getKey(), e.getValue()));
    }

    // ---- templates ----

    private JsonElement eval(JsonElement t, Map<String, JsonElement> ctx) {
        if (t == null || t.isJsonNull()) {
            return JsonNull.INSTANCE;
        }
        if (t.isJsonPrimitive()) {
            if (!t.getAsJsonPrimitive().isString()) {
                return t;
            }
            String s = t.getAsString();
            if (s.startsWith("$")) {
                return resolve(s, ctx);
            }
            if (!s.contains("{$")) {
                return t;
            }
            StringBuilder sb = new StringBuilder();
            int i = 0;
            while (i < s.length()) {
                int open = s.indexOf("{$", i);
                int close = open < 0 ? -1 : s.indexOf('}', open);
                if (close < 0) {
                    sb.append(s.substring(i));
                    break;
                }
                sb.append(s, i, open).append(text(resolve(s.substring(open + 1, close), ctx)));
                i = close + 1;
            }
            return new JsonPrimitive(sb.toString());
        }
        if (t.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement e : t.getAsJsonArray()) {
                out.add(eval(e, ctx));
            }
            return out;
        }
        JsonObject o = t.getAsJsonObject();
        if (o.has("$from")) {
            return query(o, ctx);
        }
        if (o.has("$count")) {
            JsonElement list = eval(o.get("$count"), ctx);
            return new JsonPrimitive(list.isJsonArray() ? list.getAsJsonArray().size() : 0);
        }
        if (o.has("$add") || o.has("$sub")) {
            JsonArray terms = eval(o.has("$add") ? o.get("$add") : o.get("$sub"), ctx).getAsJsonArray();
            BigDecimal sum = BigDecimal.ZERO;
            for (int i = 0; i < terms.size(); i++) {
                sum = i > 0 && o.has("$sub") ? sum.subtract(number(terms.get(i))) : sum.add(number(terms.get(i)));
            }
            return new JsonPrimitive(sum);
        }
        if (o.has("$mul")) {
            BigDecimal product = BigDecimal.ONE;
            for (JsonElement term : eval(o.get("$mul"), ctx).getAsJsonArray()) {
                product = product.multiply(number(term));
            }
            return new JsonPrimitive(product);
        }
        if (o.has("$round")) {
            int places = number(eval(o.get("places"), ctx)).intValue();
            return new JsonPrimitive(number(eval(o.get("$round"), ctx)).setScale(places, RoundingMode.HALF_UP));
        }
        if (o.has("$period")) {
            return period(text(eval(o.get("$period"), ctx)), number(eval(o.get("shift"), ctx)).intValue());
        }
        if (o.has("$sum")) {
            BigDecimal sum = BigDecimal.ZERO;
            for (JsonElement item : list(eval(o.get("$sum"), ctx))) {
                sum = sum.add(number(field(item, o.get("of").getAsString())));
            }
            return new JsonPrimitive(sum);
        }
        if (o.has("$date")) {
            JsonElement seconds = eval(o.get("$date"), ctx);
            return text(seconds).isEmpty() ? JsonNull.INSTANCE
                    : new JsonPrimitive(new SimpleDateFormat(o.has("format") ? o.get("format").getAsString() : "yyyy-MM-dd").format(new Date(number(seconds).longValue() * 1000)));
        }
        if (o.has("$km")) {
            JsonArray p = eval(o.get("$km"), ctx).getAsJsonArray();
            for (JsonElement v : p) {
                if (text(v).isEmpty()) {
                    return JsonNull.INSTANCE;
                }
            }
            double lat1 = Math.toRadians(number(p.get(0)).doubleValue()), lat2 = Math.toRadians(number(p.get(2)).doubleValue());
            double dLng = Math.toRadians(number(p.get(3)).doubleValue() - number(p.get(1)).doubleValue());
            double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
            return new JsonPrimitive(2 * 6371.0 * Math.asin(Math.sqrt(h)));
        }
        if (o.has("$split")) {
            return list(eval(o.get("$split"), ctx));
        }
        if (o.has("$json")) {
            return json(text(eval(o.get("$json"), ctx)));
        }
        if (o.has("$decode")) {
            try {
                return new JsonPrimitive(URLDecoder.decode(text(eval(o.get("$decode"), ctx)), "UTF-8"));
            } catch (IllegalArgumentException | UnsupportedEncodingException e) {
                return eval(o.get("$decode"), ctx);
            }
        }
        if (o.has("$case")) {
            String key = text(eval(o.get("$case"), ctx));
            JsonObject cases = o.getAsJsonObject("cases");
            return eval(cases.has(key) ? cases.get(key) : o.get("else"), ctx);
        }
        if (o.has("$let")) {
            ctx = new HashMap<>(ctx);
            for (Map.Entry<String, JsonElement> e : o.getAsJsonObject("$let").entrySet()) {
                ctx.put(e.getKey(), eval(e.getValue(), ctx));
            }
        }
        JsonObject out = new JsonObject();
        if (o.has("$with") && eval(o.get("$with"), ctx).isJsonObject()) {
            out = eval(o.get("$with"), ctx).getAsJsonObject().deepCopy();
        }
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (e.getKey().equals("$let") || e.getKey().equals("$with")) {
                continue;
            }
            JsonElement v = eval(e.getValue(), ctx);
            if (!v.isJsonNull()) {
                out.add(e.getKey(), v);
            }
        }
        return out;
    }

    /** The day, week (from Monday) or month that holds today, moved by shift of them: its first and last second, its first date. */
    private static JsonObject period(String unit, int shift) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        int field = unit.equals("month") ? Calendar.MONTH : unit.equals("week") ? Calendar.WEEK_OF_YEAR : Calendar.DAY_OF_MONTH;
        if (unit.equals("month")) {
            c.set(Calendar.DAY_OF_MONTH, 1);
        } else if (unit.equals("week")) {
            c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        }
        c.add(field, shift);
        JsonObject p = new JsonObject();
        p.addProperty("begin", c.getTimeInMillis() / 1000);
        p.addProperty("date", new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()));
        c.add(field, 1);
        p.addProperty("end", c.getTimeInMillis() / 1000 - 1);
        return p;
    }

    /** "$a.b.c|$d": the first path that gives a value that is set. */
    private JsonElement resolve(String expr, Map<String, JsonElement> ctx) {
        for (String alt : expr.split("\\|")) {
            if (!alt.startsWith("$")) {
                return new JsonPrimitive(alt);
            }
            String[] path = alt.substring(1).split("\\.", -1);
            JsonElement cur = ctx.get(path[0]);
            for (int i = 1; i < path.length && cur != null; i++) {
                if (cur.isJsonObject()) {
                    cur = cur.getAsJsonObject().get(path[i]);
                } else if (cur.isJsonArray() && path[i].matches("\\d+") && Integer.parseInt(path[i]) < cur.getAsJsonArray().size()) {
                    cur = cur.getAsJsonArray().get(Integer.parseInt(path[i]));
                } else {
                    cur = null;
                }
            }
            if (cur != null && !cur.isJsonNull() && !text(cur).isEmpty()) {
                return cur;
            }
        }
        return JsonNull.INSTANCE;
    }

    private JsonElement query(JsonObject q, Map<String, JsonElement> ctx) {
        String from = q.get("$from").getAsString();
        JsonElement source = from.startsWith("$") ? resolve(from, ctx) : collection(from);
        String as = q.has("as") ? q.get("as").getAsString() : "item";
        List<JsonElement> items = new ArrayList<>();
        for (JsonElement record : source.isJsonArray() ? source.getAsJsonArray() : new JsonArray()) {
            Map<String, JsonElement> inner = new HashMap<>(ctx);
            inner.put(as, record);
            if (!matches(record, q.get("where"), inner, false)) {
                continue;
            }
            JsonElement item = q.has("shape") ? eval(q.get("shape"), inner) : record;
            if (matches(item, q.get("filter"), inner, true)) {
                items.add(item);
            }
        }
        if (q.has("order")) {
            for (int k = q.getAsJsonArray("order").size() - 1; k >= 0; k--) {
                String field = q.getAsJsonArray("order").get(k).getAsString();
                boolean desc = field.startsWith("-");
                String name = desc ? field.substring(1) : field;
                items.sort((a, b) -> {
                    int c = number(field(a, name)).compareTo(number(field(b, name)));
                    return desc ? -c : c;
                });
            }
        }
        if (q.has("page")) {
            JsonObject page = q.getAsJsonObject("page");
            int index = Math.max(1, number(eval(page.get("index"), ctx)).intValue());
            int size = number(eval(page.get("size"), ctx)).intValue();
            size = size > 0 ? size : 10;
            int total = items.size();
            JsonObject info = new JsonObject();
            info.addProperty("index", index);
            info.addProperty("size", size);
            info.addProperty("total", total);
            info.addProperty("count", (total + size - 1) / size);
            ctx.put("page", info);
            items = items.subList(Math.min(total, (index - 1) * size), Math.min(total, index * size));
        }
        if (q.has("pick")) {
            List<JsonElement> picked = new ArrayList<>();
            for (JsonElement item : items) {
                picked.add(field(item, q.get("pick").getAsString()));
            }
            items = picked;
        }
        if (q.has("distinct")) {
            Set<String> seen = new HashSet<>();
            items.removeIf(item -> !seen.add(text(item)));
        }
        if (q.has("one")) {
            if (items.isEmpty() && q.has("missing")) {
                throw new Fail(2, q.get("missing").getAsString());
            }
            return items.isEmpty() ? JsonNull.INSTANCE : items.get(0);
        }
        JsonArray out = new JsonArray();
        items.forEach(out::add);
        return out;
    }

    /**
     * where: every condition must hold (a list means one of; {"$op": x} compares). filter
     * (optional=true): conditions whose value or operand is empty are left out.
     */
    private boolean matches(JsonElement item, JsonElement conditions, Map<String, JsonElement> ctx, boolean optional) {
        if (conditions == null) {
            return true;
        }
        for (Map.Entry<String, JsonElement> e : conditions.getAsJsonObject().entrySet()) {
            if (e.getKey().equals("$or")) {
                boolean any = false;
                for (JsonElement alternative : e.getValue().getAsJsonArray()) {
                    any |= matches(item, alternative, ctx, optional);
                }
                if (!any) {
                    return false;
                }
                continue;
            }
            JsonElement have = field(item, e.getKey());
            JsonObject raw = e.getValue().isJsonObject() ? e.getValue().getAsJsonObject() : new JsonObject();
            String op = raw.size() == 1 ? raw.keySet().iterator().next() : "";
            if (OPS.contains(op)) {
                JsonElement x = eval(raw.get(op), ctx);
                if (!(optional && text(x).isEmpty() || holds(op, have, x))) {
                    return false;
                }
                continue;
            }
            JsonElement want = eval(e.getValue(), ctx);
            if (want.isJsonObject()) {
                if (!optional) {
                    return false;
                }
            } else if (want.isJsonArray()) {
                boolean any = false;
                for (JsonElement w : want.getAsJsonArray()) {
                    any |= same(have, w);
                }
                if (!any) {
                    return false;
                }
            } else if (optional && text(want).isEmpty()) {
                continue;
            } else if (!same(have, want)) {
                return false;
            }
        }
        return true;
    }

    private static boolean holds(String op, JsonElement have, JsonElement x) {
        switch (op) {
            case "$contains":
                return text(have).toLowerCase().contains(text(x).toLowerCase());
            case "$ne":
                return !same(have, x);
            case "$has":
                for (JsonElement element : list(have)) {
                    if (same(element, x)) {
                        return true;
                    }
                }
                return false;
            default:
                int c;
                try {
                    c = new BigDecimal(text(have)).compareTo(new BigDecimal(text(x)));
                } catch (NumberFormatException ex) {
                    c = text(have).compareTo(text(x));
                }
                return op.equals("$lt") ? c < 0 : op.equals("$le") ? c <= 0 : op.equals("$gt") ? c > 0 : c >= 0;
        }
    }

    // ---- values ----

    private JsonArray collection(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    private static long nextId(JsonArray coll) {
        long max = 0;
        for (JsonElement r : coll) {
            max = Math.max(max, number(field(r, "id")).longValue());
        }
        return max + 1;
    }

    /** An array as it is, a text holding a JSON array parsed, any other text's comma-separated parts. */
    private static JsonArray list(JsonElement v) {
        if (v.isJsonArray()) {
            return v.getAsJsonArray();
        }
        JsonElement parsed = json(text(v));
        if (parsed.isJsonArray()) {
            return parsed.getAsJsonArray();
        }
        JsonArray parts = new JsonArray();
        for (String part : text(v).split(",")) {
            if (!part.trim().isEmpty()) {
                parts.add(part.trim());
            }
        }
        return parts;
    }

    /** The JSON a text holds; null when it is empty or not JSON. */
    private static JsonElement json(String s) {
        try {
            JsonReader reader = new JsonReader(new StringReader(s));
            JsonElement v = GSON.getAdapter(JsonElement.class).read(reader);
            return reader.peek() == JsonToken.END_DOCUMENT ? v : JsonNull.INSTANCE;
        } catch (IOException | RuntimeException e) {
            return JsonNull.INSTANCE;
        }
    }

    private static JsonArray one(JsonElement v) {
        JsonArray a = new JsonArray();
        a.add(v);
        return a;
    }

    private static JsonElement field(JsonElement item, String name) {
        JsonElement v = item != null && item.isJsonObject() ? item.getAsJsonObject().get(name) : null;
        return v == null ? JsonNull.INSTANCE : v;
    }

    /** A value as text; numbers without a trailing ".0", so 3002 and "3002" compare equal. */
    static String text(JsonElement v) {
        if (v == null || v.isJsonNull()) {
            return "";
        }
        if (!v.isJsonPrimitive()) {
            return v.toString();
        }
        if (v.getAsJsonPrimitive().isNumber()) {
            return new BigDecimal(v.getAsString()).stripTrailingZeros().toPlainString();
        }
        return v.getAsString();
    }

    private static BigDecimal number(JsonElement v) {
        try {
            return new BigDecimal(text(v).trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    private static boolean same(JsonElement a, JsonElement b) {
        boolean aNull = a == null || a.isJsonNull(), bNull = b == null || b.isJsonNull();
        if (aNull || bNull) {
            return aNull && bNull;
        }
        String x = text(a), y = text(b);
        if (x.equals(y)) {
            return true;
        }
        try {
            return new BigDecimal(x).compareTo(new BigDecimal(y)) == 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static boolean truthy(JsonElement v) {
        String s = text(v);
        return !(s.isEmpty() || s.equals("0") || s.equals("false"));
    }

    // ---- answers ----

    private Reply envelope(int code, String message, JsonElement payload, JsonElement top) {
        JsonObject env = new JsonObject();
        env.addProperty("ErrorCode", code);
        env.addProperty("ErrorMessage", message);
        env.addProperty("IsError", code != 0 && code != 4);
        env.add("Data", strip(payload.deepCopy()));
        if (top.isJsonObject()) {
            strip(top.deepCopy()).getAsJsonObject().entrySet().forEach(e -> env.add(e.getKey(), e.getValue()));
        }
        return new Reply(200, "application/json; charset=utf-8", GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
    }

    /** Leaves out the fields that never leave the server (passwords, codes). */
    private JsonElement strip(JsonElement v) {
        if (v.isJsonArray()) {
            v.getAsJsonArray().forEach(this::strip);
        } else if (v.isJsonObject()) {
            for (String h : hidden) {
                v.getAsJsonObject().remove(h);
            }
            v.getAsJsonObject().entrySet().forEach(e -> strip(e.getValue()));
        }
        return v;
    }

    private static byte[] png(String text, String color) {
        BufferedImage img = new BufferedImage(Math.max(96, 18 * text.length() + 24), 44, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        Color back;
        try {
            back = Color.decode("#" + color.replace("#", ""));
        } catch (NumberFormatException e) {
            back = new Color(0xEEEEEE);
        }
        g.setColor(back);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        double light = 0.299 * back.getRed() + 0.587 * back.getGreen() + 0.114 * back.getBlue();
        g.setColor(light > 140 ? Color.BLACK : Color.WHITE);
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 24));
        g.drawString(text, 12, 30);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new Fail(2, "图片生成失败");
        }
        return out.toByteArray();
    }
}
