/*
 * Drives ApiServer over real HTTP and checks the JSON envelope it returns: ErrorCode,
 * ErrorMessage, Data and any extra top-level keys. Each test gets a fresh server on a free port,
 * started before and stopped after, so state lasts only within one test. Writes made early in a
 * test, such as a new password, a pinned card or an uploaded file, are what its later calls read
 * back. Requests go through private helpers for GET, form POST and multipart upload. The last test
 * swaps in a server built from its own seed data and route rules, to exercise lets, adds, updates,
 * filters and computed values.
 */
package stubs.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ApiServerTest {

    private HttpServer server;
    private String base;

    @Before
    public void start() throws IOException {
        // Port 0 lets the OS choose a free port, and base is built from the port actually bound,
        // so tests never clash on a fixed port.
        server = ApiServer.start(0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        // stop(0) closes at once without waiting for exchanges in flight; the next test starts
        // again from the seed data.
        server.stop(0);
    }

    @Test
    public void signInChecksThePasswordThenThePictureCode() throws IOException {
        // The password goes as an unnamed parameter and VerifyCode is 0; the member record that
        // comes back must lack its pwd field.
        JsonObject ok = get("/api/member/LoginVerifyMergeV2?account=13800000001&=store123&VerifyCode=0");
        assertEquals(0, ok.get("ErrorCode").getAsInt());
        JsonObject data = ok.getAsJsonObject("Data");
        assertEquals(1001, data.getAsJsonArray("StoreList").get(0).getAsJsonObject().get("id").getAsInt());
        assertTrue(!data.getAsJsonObject("Member").has("pwd"));

        // Account 13800000001 is staff 2001 of store 1001, and its first permission is cardLog;
        // 13900000002 is not staff there and gets an error message instead.
        JsonObject staff = get("/api/store/LoginVerify_Merge?Account=13800000001&store_id=1001").getAsJsonObject("Data");
        assertEquals(2001, staff.getAsJsonObject("Staff").get("id").getAsInt());
        assertEquals("cardLog", staff.getAsJsonArray("Permissions").get(0).getAsJsonObject().get("permission_id").getAsString());
        assertEquals("该账号不是此商家的员工", get("/api/store/LoginVerify_Merge?Account=13900000002&store_id=1001").get("ErrorMessage").getAsString());

        // A wrong password gives ErrorCode 2. The right password for this account still gives 4
        // until the picture code has been fetched as a PNG, after which VerifyCode 3579 passes, so
        // the fetch must come before the last sign-in.
        JsonObject wrong = get("/api/member/LoginVerifyMergeV2?account=13900000002&=nope&VerifyCode=0");
        assertEquals(2, wrong.get("ErrorCode").getAsInt());
        assertEquals("账号密码错误", wrong.get("ErrorMessage").getAsString());
        assertEquals(4, get("/api/member/LoginVerifyMergeV2?account=13900000002&=member123&VerifyCode=0").get("ErrorCode").getAsInt());
        assertEquals("image/png", open("/api/member/VerifyCode?phone=13900000002").getContentType());
        assertEquals(0, get("/api/member/LoginVerifyMergeV2?account=13900000002&=member123&VerifyCode=3579").get("ErrorCode").getAsInt());
    }

    @Test
    public void storeEditsAreReturnedAndNeedTheSession() throws IOException {
        // This token is sent as the token header; without it ModifyStoreTel answers ErrorCode 1.
        String token = get("/api/store/LoginVerify_Merge?Account=13800000001&store_id=1001").getAsJsonObject("Data").get("Token").getAsString();
        assertEquals(1, post("/api/StoreApp/ModifyStoreTel", "tel=1", null).get("ErrorCode").getAsInt());
        assertEquals(0, post("/api/StoreApp/ModifyStore", "store_name=Blue&class_id=2&address=Hill&location_lat=31.5", token).get("ErrorCode").getAsInt());
        // close_day=x fails the format check. The tel read back is still the seeded one, not 777,
        // so a rejected request changes nothing.
        JsonObject bad = post("/api/StoreApp/ModifyStoreOther", "tel=777&close_day=x", token);
        assertEquals("参数格式错误: close_day", bad.get("ErrorMessage").getAsString());

        // GetStoreInfo reads back the ModifyStore edit: the new name, the class name for class_id
        // 2, and is_newstore at 0.
        JsonObject store = get("/api/storeadmin/GetStoreInfo?store_id=1001").getAsJsonObject("Data").getAsJsonObject("Store");
        assertEquals("Blue", store.get("store_name").getAsString());
        assertEquals("美容美发", store.get("class_name").getAsString());
        assertEquals(0, store.get("is_newstore").getAsInt());
        assertEquals("0512-5550100", store.get("tel").getAsString());
        assertEquals("商家不存在", get("/api/storeadmin/GetStoreInfo?store_id=9").get("ErrorMessage").getAsString());
    }

    @Test
    public void passwordRecoveryNeedsTheSentCode() throws IOException {
        // Before RetrievePassword has sent a code, the update is refused. After it, the same code
        // 246810 succeeds, and the new password then signs in without a picture code.
        assertEquals("验证码错误", get("/api/Member/UpdatePassword?phone=13900000002&code=246810&=fresh").get("ErrorMessage").getAsString());
        assertEquals(0, get("/api/Member/RetrievePassword?phone=13900000002&pcode=").get("ErrorCode").getAsInt());
        assertEquals(0, get("/api/Member/UpdatePassword?phone=13900000002&code=246810&=fresh").get("ErrorCode").getAsInt());
        assertEquals(0, get("/api/member/LoginVerifyMergeV2?account=13900000002&=fresh&VerifyCode=0").get("ErrorCode").getAsInt());
    }

    @Test
    public void cardWalletListsPinsAndHidesTheCard() throws IOException {
        // One list URL, read again after each change.
        String list = "/api/Member/GetVipsCardInfo?member_id=3002&PageIndex=1&page_size=10";
        JsonObject card = get(list).getAsJsonObject("Data").getAsJsonArray("CardInfoList").get(0).getAsJsonObject();
        assertEquals("Green Leaf Cafe", card.get("store_name").getAsString());
        assertEquals(200, card.get("card_money").getAsInt());

        // Pinning card 5001 for member 3002 sets istop to 1. The same card under member 3001 is
        // refused with a not-found message, because it is not that member's card.
        post("/api/Member/VipsCardSetTop", "member_id=3002&vip_id=5001&option_type=1", null);
        assertEquals(1, get(list).getAsJsonObject("Data").getAsJsonArray("CardInfoList").get(0).getAsJsonObject().get("istop").getAsInt());
        assertEquals("会员卡不存在", post("/api/Member/VipsCardSetTop", "member_id=3001&vip_id=5001&option_type=1", null).get("ErrorMessage").getAsString());
        get("/api/member/HideOrShow?store_id=1001&vip_id=5001&is_show=0");
        // After the HideOrShow call with is_show 0, card 5001 drops out: TotalRecord falls to 1
        // and 5002 comes first.
        JsonObject shown = get(list).getAsJsonObject("Data");
        assertEquals(1, shown.get("TotalRecord").getAsInt());
        assertEquals(5002, shown.getAsJsonArray("CardInfoList").get(0).getAsJsonObject().get("vip_id").getAsInt());
    }

    @Test
    public void unknownPathsAndMissingFieldsAreErrors() throws IOException {
        // An unknown path echoes the path in its message; a missing required field is named.
        assertEquals("接口不存在: /api/nope/Nothing", get("/api/nope/Nothing").get("ErrorMessage").getAsString());
        assertEquals("缺少参数: member_id", get("/api/Member/GetVipsCardInfo?PageIndex=1").get("ErrorMessage").getAsString());
    }

    @Test
    public void anUploadedFileIsServed() throws IOException {
        // Data[0].FileName is a full URL on this server that serves back the uploaded bytes.
        String url = upload("/api/Upload/UploadFile", "shop_logo").getAsJsonArray("Data").get(0).getAsJsonObject().get("FileName").getAsString();
        assertEquals("PIXELS", read(new URL(url).openStream()));
        // a save keeps the pictures sent with it, and its time in seconds
        long now = System.currentTimeMillis() / 1000;
        // The other fields ride in the query string; the picture is the multipart part named
        // profile_picture0.
        upload("/api/tradephoto/AddTradePhoto?store_id=1001&vip_id=5001&content=Kept", "profile_picture0");
        JsonObject photo = get("/api/tradephoto/GetTradePhotos?store_id=1001&vip_id=5001").getAsJsonObject("Data")
                .getAsJsonArray("TradePhotos").get(0).getAsJsonObject();
        String picture = photo.getAsJsonArray("Images").get(0).getAsJsonObject().get("image_url").getAsString();
        assertEquals("PIXELS", read(new URL(picture).openStream()));
        // A 60-second window allows for the time between reading the clock here and the server's
        // save.
        assertTrue(Math.abs(photo.get("add_time").getAsLong() - now) < 60);
    }

    @Test
    public void routeStepsSaveUpdateCompareAndFigure() throws IOException {
        // The default server is stopped first so its port is freed, and the new one is assigned to
        // the field that @After stops.
        server.stop(0);
        // Single quotes are swapped for double quotes to give JSON. The first argument is data,
        // where tags come as a comma string or an array and note 4 has an empty day. The second
        // holds the rules: hidden keys removed from every response, and the routes under test.
        server = ApiServer.start(0, ("{'config': {}, 'owners': [{'id': 1, 'total': 5}], 'notes': ["
                + "{'id': 1, 'text': 'a', 'n': 1, 'tags': 'a,b', 'day': '2020-01-01 09:00:00'},"
                + "{'id': 2, 'text': 'b', 'n': 3, 'tags': ['b'], 'day': '2020-01-02 09:00:00'},"
                + "{'id': 3, 'text': 'x', 'n': 10, 'tags': 'b, c', 'day': '2020-01-01 08:00:00'},"
                + "{'id': 4, 'text': 'd', 'n': 5, 'tags': 'c,bb', 'day': ''}]}").replace('\'', '"'),
                ("{'hidden': ['pwd'], 'routes': {"
                + "'/save': {'let': {'owner': {'$from': 'owners', 'one': true}},"
                + "  'add': {'to': 'saved', 'id': '$params.id', 'fields': {'text': '$params.text', 'n': '$params.n'}, 'missing': 'none'},"
                + "  'update': {'owner': {'total': {'$add': ['$owner.total', '$params.n']}}},"
                + "  'data': {'id': '$record.id', 'text': '$record.text', 'total': '$owner.total'}, 'top': {'Count': {'$count': {'$from': 'saved'}}, 'pwd': 1}},"
                + "'/many': {'add': {'to': 'saved', 'each': {'$split': '$blank.0'}, 'as': 't', 'fields': {'text': '$t'}},"
                + "  'data': {'$from': '$records', 'pick': 'text'}, 'top': {'Second': '$blank.1'}},"
                + "'/find': {'data': {'$from': 'notes', 'where': {'n': {'$ge': 2}, 'tags': {'$has': 'b'}},"
                + "  'filter': {'day': {'$lt': '$params.before'}, 'text': {'$ne': '$params.not'}}, 'pick': 'id'}},"
                + "'/figures': {'data': {'sub': {'$sub': ['$params.a', '$params.b']}, 'now': '$now', 'today': '$today',"
                + "  'sum': {'$sum': {'$json': '$params.items'}, 'of': 'qty'}, 'bad': {'$json': '{$params.a},'}}}}}").replace('\'', '"'));
        // The new server has its own port, so base must be rebuilt.
        base = "http://127.0.0.1:" + server.getAddress().getPort();

        // With no id, a record with id 1 is added to the new saved list. The owner's total becomes
        // 5 + 4 = 9, Count is 1, and pwd is hidden.
        JsonObject added = post("/save", "text=hi&n=4", null);
        assertEquals("{\"id\":1,\"text\":\"hi\",\"total\":9}", added.get("Data").toString());
        assertEquals(1, added.get("Count").getAsInt());
        assertTrue(!added.has("pwd"));
        // With id 1, the same record is updated rather than a new one added: the total becomes 9 +
        // 1 = 10 and Count stays 1.
        JsonObject edited = post("/save", "id=1&text=edited&n=1", null);
        assertEquals("{\"id\":1,\"text\":\"edited\",\"total\":10}", edited.get("Data").toString());
        assertEquals(1, edited.get("Count").getAsInt());
        // No record has id 7, so the route's missing text becomes the ErrorMessage.
        assertEquals("none", post("/save", "id=7&n=1", null).get("ErrorMessage").getAsString());
        // Unnamed values are indexed query first, then body. Splitting "x, y," gives x and y,
        // trimmed and with the empty tail dropped, and adds two records; index 1 is the body's
        // "second".
        JsonObject many = post("/many?=x,%20y,", "=second", null);
        assertEquals("[\"x\",\"y\"]", many.get("Data").toString());
        assertEquals("second", many.get("Second").getAsString());
        // id=0 counts as no id, so a record is added: 1 from the first save, 2 from /many and this
        // one make 4.
        assertEquals(4, post("/save", "id=0&n=0", null).get("Count").getAsInt());

        // where keeps notes with n >= 2 whose tags contain b. Note 1 has n 1, and note 4's tags
        // are c and bb, so both drop out. filter conditions whose parameter is absent are skipped.
        assertEquals("[2,3]", get("/find").get("Data").toString());
        // A before of 2020-01-02 00:00 drops note 2, dated 2020-01-02 09:00, and leaves note 3.
        assertEquals("[3]", get("/find?before=2020-01-02%2000:00:00").get("Data").toString());
        // not=x drops note 3, whose text is x.
        assertEquals("[2]", get("/find?not=x").get("Data").toString());

        // sub is 10 - 2.5 = 7.5, and sum adds qty over the parsed items, the string "3" included:
        // 2 + 3 = 5. bad's text is not valid JSON, so that key is left out.
        JsonObject figures = post("/figures", "a=10&b=2.5&items=" + URLEncoder.encode("[{\"qty\":2},{\"qty\":\"3\"}]", "UTF-8"), null).getAsJsonObject("Data");
        assertEquals("7.5|5|false", figures.get("sub").getAsString() + "|" + figures.get("sum").getAsString() + "|" + figures.has("bad"));
        assertTrue(figures.get("now").getAsString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertTrue(figures.get("now").getAsString().startsWith(figures.get("today").getAsString()));
    }

    /**
     * For a status of 400 or more, getInputStream throws IOException, so these helpers expect
     * every answer to come with a success status.
     */
    private JsonObject get(String path) throws IOException {
        return new JsonParser().parse(read(open(path).getInputStream())).getAsJsonObject();
    }

    private HttpURLConnection open(String path) throws IOException {
        return (HttpURLConnection) new URL(base + path).openConnection();
    }

    /**
     * Sends the form as a UTF-8 body, adding the token header only when one is given.
     */
    private JsonObject post(String path, String form, String token) throws IOException {
        HttpURLConnection c = open(path);
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (token != null) {
            c.setRequestProperty("token", token);
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new JsonParser().parse(read(c.getInputStream())).getAsJsonObject();
    }

    /**
     * Sends one multipart part, boundary XyZ and filename a.png, whose content is the bytes
     * PIXELS.
     */
    private JsonObject upload(String path, String field) throws IOException {
        HttpURLConnection c = open(path);
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("--XyZ\r\nContent-Disposition: form-data; name=\"" + field + "\"; filename=\"a.png\"\r\n"
                    + "Content-Type: image/png\r\n\r\nPIXELS\r\n--XyZ--\r\n").getBytes(StandardCharsets.UTF_8));
        }
        return new JsonParser().parse(read(c.getInputStream())).getAsJsonObject();
    }

    /**
     * Copies until read returns -1 at end of stream, then closes the stream and decodes the bytes
     * as UTF-8.
     */
    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
