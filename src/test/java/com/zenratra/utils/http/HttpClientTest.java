/*
 * Tests HttpClient against a local DevServer and provides drain, which other tests call to wait
 * for their requests in flight. call sends a GET or a POST and blocks on a latch until one of the
 * callbacks stores a response or an IOException in result[0].
 */
package com.zenratra.utils.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import devserver.DevServer;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    private DevServer server;

    @Before
    public void setUp() throws IOException {
        server = DevServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Waits until every call made before has been answered (calls run one after another).
     */
    public static void drain() throws InterruptedException {
        final Object[] result = new Object[1];
        // Nothing listens on port 1, so this call fails quickly; only the callback's arrival is
        // checked, not whether it succeeded.
        assertTrue(call(null, "http://127.0.0.1:1/", result));
    }

    // GET when body is null, else POST; result[0] is the response or the failure.
    private static boolean call(String body, String url, final Object[] result) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onFailure(HttpRequest call, IOException e) {
                result[0] = e;
                done.countDown();
            }

            @Override
            public void onResponse(HttpResponse response) {
                result[0] = response;
                done.countDown();
            }
        };
        if (body == null) {
            HttpClient.request(url, callback);
        } else {
            HttpClient.post(url, Collections.singletonMap("x-auth-ts", "1"), body, callback);
        }
        // false if neither callback came within 20 seconds.
        return done.await(20, TimeUnit.SECONDS);
    }

    @Test
    public void getAndPostReachTheServerAndOtherStatusesFail() throws Exception {
        Object[] result = new Object[1];
        assertTrue(call(null, server.domain() + "/geo.json", result));
        assertTrue(new String(((HttpResponse) result[0]).body, "UTF-8").contains("\"country\""));

        assertTrue(call("hello", server.domain() + "/geo.json", result));
        assertEquals(200, ((HttpResponse) result[0]).code);
        // get(1) is the second request, the POST, recorded as method, path and body.
        assertEquals("POST /geo.json hello", server.requests.get(1));

        // A path the server does not serve comes back through onFailure as an IOException, not as
        // a response carrying its status.
        assertTrue(call(null, server.domain() + "/missing", result));
        assertTrue(result[0] instanceof IOException);
        // A stopped server also ends in onFailure.
        server.stop();
        assertTrue(call(null, server.domain() + "/geo.json", result));
        assertTrue(result[0] instanceof IOException);
    }
}
