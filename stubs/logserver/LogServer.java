// Stand-in for the game's log server, which EventLog posts to: takes eventlog.log posts on
// 127.0.0.1:<port> (port from args[0]), checks the signature, decrypts `ed`, prints the event
// and answers in the ResponseBaseData shape. Runs on a plain JVM.
package logserver;

import com.alibaba.fastjson.JSON;
import com.dravotor.fire.responedata.ResponseBaseData;
import com.dravotor.fire.utils.Encryptor;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class LogServer {

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", LogServer::handle);
        server.start();
        System.out.println("log server on http://127.0.0.1:" + port + "/");
    }

    static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String event = null;
        if ("eventlog.log".equals(params.get("api")) && Encryptor.sign(params).equals(params.get("signature"))) {
            // EventLog: md5(ts + app_ver + os), passed to encrypt as (second half, first half)
            String md5 = Encryptor.md5(params.get("ts") + params.get("app_ver") + params.get("os"));
            event = params.get("ed") == null ? null
                    : Encryptor.decrypt(md5.substring(16, 32), md5.substring(0, 16), params.get("ed"));
        }
        ResponseBaseData answer = new ResponseBaseData();
        answer.time = System.currentTimeMillis();
        if (event != null) {
            System.out.println("event ts=" + params.get("ts") + " app_ver=" + params.get("app_ver") + " " + event);
            answer.code = 0;
            answer.data = "ok";
        } else {
            System.out.println("refused: " + params);
            answer.code = 1;
            answer.data = "bad request";
        }
        byte[] body = JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return params;
    }
}
