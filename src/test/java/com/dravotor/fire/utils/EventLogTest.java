/*
 * Sends one play-begin event through EventLog to a local HttpServer and checks the captured form
 * post. The post must carry the api name, a signature equal to Encryptor.sign recomputed over the
 * received fields, and an ed field that decrypts to the event JSON. The post happens off the test
 * thread, so a latch signals its arrival. The latch also makes the handler's writes to params
 * visible to the test once await returns true.
 */
package com.dravotor.fire.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class EventLogTest {

    @Test
    public void playBeginPostsOneSignedEncryptedEvent() throws Exception {
        Map<String, String> params = new HashMap<>();
        CountDownLatch posted = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, which is read back to build the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // Splits the urlencoded body at "&" and each pair at its first "=", then decodes both
            // sides.
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
            byte[] answer = "{\"code\":0}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
            // Counts down only after the reply is written, so the test never reads params
            // mid-request.
            posted.countDown();
        });
        server.start();
        try {
            EventLog.Init(RuntimeEnvironment.getApplication(), "1.0.0",
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            EventLog.log_play_begin("r1", "csj");
            assertTrue(posted.await(10, TimeUnit.SECONDS));
        } finally {
            // Stopping in finally frees the port even when the wait fails.
            server.stop(0);
        }

        assertEquals("eventlog.log", params.get("api"));
        assertEquals(Encryptor.sign(params), params.get("signature"));
        String md5 = Encryptor.md5(params.get("ts") + params.get("app_ver") + params.get("os"));
        // Key and IV are swapped relative to EncryptorTest: the key is the digest's last 16 hex
        // characters and the IV is its first 16.
        String event = Encryptor.decrypt(md5.substring(16, 32), md5.substring(0, 16), params.get("ed"));
        Map<String, String> expected = new HashMap<>();
        expected.put("reward_id", "r1");
        expected.put("ad_platform", "csj");
        expected.put("log_api", "play_ad_begin");
        // log_play_begin adds log_api "play_ad_begin" to the two fields it was given.
        assertEquals(expected, JSON.parseObject(event, Map.class));
    }
}
