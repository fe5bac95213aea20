/*
 * Checks the query string RequestParams produces and the multipart body that MultipartRequest
 * builds from it. The test class runs on a plain Application, so the app's own Application class
 * is not created. The first test shows put keeping insertion order, replacing a repeated key in
 * place, dropping null values, keeping an empty key and URL-encoding names and values. It also
 * shows that putFile on a missing file throws and adds nothing. The second test writes a
 * three-byte temporary file and checks the text part, the file part and the closing delimiter.
 */
package wxsh.storeshare.http.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The query string StoreApi appends to every URL, and the multipart body an upload sends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestParamsTest {

    @Test
    public void queryStringKeepsOrderReplacesKeysDropsNullsAndEncodes() throws Exception {
        RequestParams params = new RequestParams();
        params.put("store_id", "1001");
        params.put("", "secret");
        params.put("token", null);
        params.put("store_id", "1002");
        // store_id keeps its first position but takes the later value 1002. The null token leaves
        // no pair, and the empty key remains as "=secret".
        assertEquals("store_id=1002&=secret", params.toString());
        assertEquals(params.toString(), params.toParamString());
        try {
            params.putFile("image", new File("/no/such/file.jpg"));
            fail();
        } catch (FileNotFoundException expected) {
        }
        // There are still 2 entries, because the failed putFile added nothing.
        assertEquals(2, params.getParams().size());

        params.put("name", "王 美玲");
        params.put("a&b", "x=1&y");
        // Encoding is form-style: the space becomes +, the UTF-8 bytes of the Chinese characters
        // become %XX escapes, and & and = inside a name or value are escaped so that they cannot
        // split pairs.
        assertEquals("store_id=1002&=secret&name=%E7%8E%8B+%E7%BE%8E%E7%8E%B2&a%26b=x%3D1%26y", params.toString());
    }

    @Test
    public void multipartBodyCarriesTextAndFileParts() throws Exception {
        File image = File.createTempFile("thumb", ".jpg");
        FileOutputStream out = new FileOutputStream(image);
        out.write(new byte[] {'J', 'P', 'G'});
        out.close();
        RequestParams params = new RequestParams();
        params.put("store_id", "1001");
        params.putFile("image", image);

        MultipartRequest request = new MultipartRequest("http://127.0.0.1/api/x", params, null, null);
        // The boundary is read back from the content type rather than assumed, so these checks
        // hold whatever boundary the request chooses.
        String boundary = request.getBodyContentType().substring("multipart/form-data; boundary=".length());
        String body = new String(request.getBody(), "UTF-8");
        // The body must open with the store_id text part.
        assertTrue(body.startsWith("--" + boundary + "\r\nContent-Disposition: form-data; name=\"store_id\""));
        assertTrue(body.contains("\r\n\r\n1001\r\n--" + boundary + "\r\n"));
        assertTrue(body.contains("name=\"image\"; filename=\"" + image.getName() + "\""));
        assertTrue(body.contains("\r\n\r\nJPG\r\n"));
        // The closing delimiter is the boundary followed by -- and CRLF.
        assertTrue(body.endsWith("--" + boundary + "--\r\n"));
    }
}
