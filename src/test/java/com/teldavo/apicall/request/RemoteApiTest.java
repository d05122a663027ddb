/*
 * Sends HttpUrlApiRequest calls synchronously to a LoopbackApiServer that is started before and
 * stopped after every test, mostly once per transport (callOkHttp false, then true). Each test
 * sets the server's encryptionKey, checksumRequired and tokenRequired to make it demand the
 * matching features, and securedPost turns all three on at the client. The assertions read the
 * returned WSResponse and what the server kept: functionRecords per function, issued tokens and
 * request lines. Two tests call NetworkUtils.buildURL on a fixed host to check the exact query it
 * builds, with no network involved.
 */
package com.teldavo.apicall.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.teldavo.apicall.utils.AESEncrypter;
import com.teldavo.apicall.utils.EncryptionVO;
import com.teldavo.apicall.utils.IApiConstants;
import com.teldavo.apicall.utils.NetworkUtils;
import com.teldavo.apicall.utils.SharedPrefrenceUtil;
import com.teldavo.apicall.utils.WSResponse;
import com.teldavo.wsserver.LoopbackApiServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A remote call through both transports against the loopback stand-in of the API server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the request layer needs only a Context
public class RemoteApiTest {
    /**
     * The application context is all the builder and the shared preferences need.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private LoopbackApiServer server;

    @Before
    public void startServer() throws Exception {
        // A fresh server per test means tokens and records do not carry over between tests.
        server = new LoopbackApiServer().start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Builds a POST (requestMethod 1; the GET tests use 0) with encryption under key "secret", a
     * "ws_checksum" parameter and a "ws_token" fetched from the server's create_token function.
     * Callers change single settings afterwards, such as dataEncryptEnable(false, null), and the
     * later call wins.
     */
    private HttpUrlApiRequest.ApiRequestBuilder securedPost(String function, LinkedHashMap<String, Object> params, boolean okHttp) {
        return new HttpUrlApiRequest.ApiRequestBuilder(context)
                .url(server.baseUrl() + function).requestMethod(1).params(params)
                .callOkHttp(okHttp).returnCITResponse(true).progressBarType(IApiConstants.ProgressBarType.NONE)
                .dataEncryptEnable(true, "secret").checksumAuthEnable(true, "ws_checksum")
                .tokenAuthEnable(true, "ws_token", server.baseUrl() + "WS/create_token/?ws_preview_type=android", null, 2, null);
    }

    @Test
    public void securedPostWithFileReachesServerThroughBothTransports() throws Exception {
        // The server expects the same key, checksum and token as the client sends.
        server.encryptionKey = "secret";
        server.checksumRequired = true;
        server.tokenRequired = true;
        // A 5-byte file; the server reports an upload as "name:size", hence the expected ":5".
        File photo = File.createTempFile("photo", ".bin");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3, 4, 5});
        }
        // add_player keeps its rows across calls, so call i sees i + 1 rows, and row i is its own.
        boolean[] transports = {false, true};
        for (int i = 0; i < transports.length; i++) {
            LinkedHashMap<String, Object> params = new LinkedHashMap<>();
            params.put("name", "Ann Lee " + i);
            params.put("photo", photo);
            WSResponse response = securedPost("add_player", params, transports[i]).build().executeSyncRequest();

            assertEquals(200, response.getResponseCode());
            Map<String, Object> settings = (Map<String, Object>) response.getResponseDataMap().get("settings");
            assertEquals(1, ((Number) settings.get("success")).intValue());
            List<Map<String, Object>> data = (List<Map<String, Object>>) response.getResponseDataMap().get("data");
            assertEquals(i + 1, data.size());
            assertEquals("Ann Lee " + i, data.get(i).get("name"));
            assertEquals(photo.getName() + ":5", data.get(i).get("photo_file"));
        }
        assertEquals(1, server.tokens.size()); // the token was fetched once and reused
    }

    @Test
    public void jsonBodyWithAccentsReachesServerIntact() throws Exception {
        // A JSON body with no encryption, checksum or token; the name's accented letters must
        // survive the encoding both ways.
        LinkedHashMap<String, Object> headers = new LinkedHashMap<>();
        headers.put("Accept", "application/json");
        LinkedHashMap<String, Object> content = new LinkedHashMap<>();
        content.put("name", "Zoë Brontë");
        WSResponse response = new HttpUrlApiRequest.ApiRequestBuilder(context).url(server.baseUrl() + "add_player").requestMethod(1)
                .header(headers).contentType(IApiConstants.ContentType.APPLICATION_JSON).contentParam(content)
                .callOkHttp(false).progressBarType(IApiConstants.ProgressBarType.NONE).build().executeSyncRequest();

        assertEquals(200, response.getResponseCode());
        assertEquals("Zoë Brontë", server.functionRecords.get("add_player").get(0).getString("name"));
    }

    @Test
    public void expiredTokenIsRenewedAndRequestRepeated() throws Exception {
        server.tokenRequired = true;
        LinkedHashMap<String, Object> first = new LinkedHashMap<>();
        first.put("v", "1");
        // The first call fetches the token; encryption is switched off because the server sets no
        // key in this test.
        assertEquals(200, securedPost("f", first, true).dataEncryptEnable(false, null).build().executeSyncRequest().getResponseCode());
        server.tokens.clear(); // the server forgets the token: the next call is answered "401"

        LinkedHashMap<String, Object> second = new LinkedHashMap<>();
        second.put("v", "2");
        // The second call, on the other transport, is refused, so the client fetches a new token
        // and sends the request again.
        WSResponse response = securedPost("f", second, false).dataEncryptEnable(false, null).build().executeSyncRequest();

        assertEquals(1, ((Number) ((Map<String, Object>) response.getResponseDataMap().get("settings")).get("success")).intValue());
        // Only the renewed token exists, and the function saw two requests, the refused attempt
        // not among them.
        assertEquals(1, server.tokens.size());
        assertEquals(2, server.functionRecords.get("f").size());
    }

    @Test
    public void tokenGoesOnceInGetUrlAndNumberParamsInSecuredPost() throws Exception {
        EncryptionVO token = new EncryptionVO();
        token.setTokenAuthEnable(true);
        token.setTokenKey("ws_token");
        // buildURL reads the stored token from this preference.
        SharedPrefrenceUtil.setPrefrence(context, "pref_app_ws_token", "t1");
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("a", "1");
        // The token is appended once, after the given parameters.
        assertEquals("http://h/s?a=1&ws_token=t1", NetworkUtils.buildURL(context, "http://h/s", params, false, token));

        server.encryptionKey = "secret";
        server.checksumRequired = true;
        for (boolean okHttp : new boolean[]{false, true}) {
            params = new LinkedHashMap<>();
            // An Integer value, not text.
            params.put("score", 12);
            assertEquals(200, securedPost("save_score", params, okHttp).build().executeSyncRequest().getResponseCode());
        }
        // Index 1 is the OkHttp call; the number reaches the server as the text "12".
        assertEquals("12", server.functionRecords.get("save_score").get(1).getString("score"));
    }

    @Test
    public void checksumGetCarriesValueWithAmpersandIntact() throws Exception {
        server.checksumRequired = true;
        // Notifications are looked up by unique_id; this one holds "&" and spaces, which must be
        // encoded for the server to see the whole key.
        server.pushNotifications.put("Tom & Jerry", new JSONObject().put("title", "Hello"));
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("unique_id", "Tom & Jerry");
        for (boolean okHttp : new boolean[]{false, true}) {
            // GET with checksum but no encryption.
            WSResponse response = securedPost("WS/get_push_notification/", params, okHttp).requestMethod(0).dataEncryptEnable(false, null).build().executeSyncRequest();

            assertEquals(200, response.getResponseCode());
            List<Map<String, Object>> data = (List<Map<String, Object>>) response.getResponseDataMap().get("data");
            assertEquals("Hello", data.get(0).get("title"));
        }
    }

    @Test
    public void errorsReachTheCallerWithCodeAndMessage() throws Exception {
        for (boolean okHttp : new boolean[]{false, true}) {
            // An unknown path gives 404, a null response body and a non-empty error message.
            WSResponse missing = new HttpUrlApiRequest.ApiRequestBuilder(context).url(server.baseUrl() + "WS/nothing_here/")
                    .requestMethod(0).callOkHttp(okHttp).progressBarType(IApiConstants.ProgressBarType.NONE).build().executeSyncRequest();
            assertEquals(404, missing.getResponseCode());
            assertNull(missing.getResponse());
            assertTrue(missing.getErrorMessage().length() > 0);
        }
        String url = server.baseUrl() + "f";
        // With the server stopped the connection is refused, which is reported as 504 with the
        // api_server_error text; only the HttpURLConnection transport is checked.
        server.stop();
        WSResponse refused = new HttpUrlApiRequest.ApiRequestBuilder(context).url(url).requestMethod(1)
                .callOkHttp(false).progressBarType(IApiConstants.ProgressBarType.NONE).build().executeSyncRequest();
        assertEquals(504, refused.getResponseCode());
        assertEquals(context.getString(com.teldavo.apicall.R.string.api_server_error), refused.getErrorMessage());
        // A new server, so that stopServer has one to stop.
        server = new LoopbackApiServer().start();
    }

    @Test
    public void getUrlCarriesParamsChecksumAndEncryptedValues() throws Exception {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("b", "x y");
        params.put("a", "1");
        params.put("empty", "");
        // Spaces become %20, the empty-valued parameter is left out, insertion order is kept, and
        // a URL that already has a query is extended with "&". Each call gets its own copy of
        // params, so every call starts from the same entries.
        assertEquals("http://h/s?b=x%20y&a=1", NetworkUtils.buildURL(context, "http://h/s", new LinkedHashMap<>(params), false, null));
        assertEquals("http://h/s?q=0&b=x%20y&a=1", NetworkUtils.buildURL(context, "http://h/s?q=0", new LinkedHashMap<>(params), false, null));

        EncryptionVO checksum = new EncryptionVO();
        checksum.setChecksumAuthEnable(true);
        String url = NetworkUtils.buildURL(context, "http://h/s", new LinkedHashMap<>(params), false, checksum);
        // With a checksum the parameters are sorted by key; the checksum is the SHA-1 of the raw
        // pairs joined without separators ("a=1" + "b=x y"), and it goes first,
        // ws_preview_type=Android last.
        assertEquals("http://h/s?ws_checksum=" + AESEncrypter.getSHA1("a=1b=x y") + "&a=1&b=x%20y&ws_preview_type=Android", url);

        EncryptionVO encrypted = new EncryptionVO();
        encrypted.setDataEncryptEnable(true);
        encrypted.setEncryptionKey("secret");
        // With encryption every value is encrypted, and the server, given the same key, decrypts
        // "x y" back.
        url = NetworkUtils.buildURL(context, "http://h/s", new LinkedHashMap<>(params), false, encrypted);
        Map<String, String> sent = LoopbackApiServer.parseQuery(url.substring(url.indexOf('?') + 1));
        server.encryptionKey = "secret";
        assertEquals("x y", server.decrypt(sent.get("b")));
        // buildURL replaced the VO's key with the first 16 hex characters of the MD5 of "secret",
        // and the line below shows the client decrypts what the server encrypted with it.
        assertEquals(AESEncrypter.getMd5("secret").substring(0, 16), encrypted.getEncryptionKey());
        assertEquals("{\"k\":\"v\"}", new AESEncrypter(encrypted.getEncryptionKey()).decrypt(server.encrypt(new JSONObject().put("k", "v").toString())));
    }
}
