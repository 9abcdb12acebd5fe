package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pdragon.common.utils.CryptUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Stand-in for the ops and statistics servers (not the real service), on loopback: it decrypts
 * ENCODE_DATA, checks the sign of statistics posts, records what it took as "path data" and
 * answers the codes the app expects; it serves the info page for the app it was given and an ad
 * image of the size asked for. Start: java standin.OpsServer PORT, or start(port) in-process.
 */
public class OpsServer {
    public static final String EVENT_PATH = "/StatServ/event.do";
    public static final String USER_INFO_PATH = "/StatServ/userInfo.do";
    public static final String BANHAO_PATH = "/OpsServ/getBanhao.do";

    public final List<String> received = Collections.synchronizedList(new ArrayList<>());
    private final HttpServer server;
    private volatile boolean refuse;
    private volatile boolean silent;
    /** The paths of the statistics posts that got no answer while silent, one per attempt. */
    public final List<String> unanswered = Collections.synchronizedList(new ArrayList<>());

    public static void main(String[] args) throws IOException {
        System.out.println("ops stand-in at " + start(Integer.parseInt(args[0])).url());
    }

    public static OpsServer start(int port) throws IOException {
        return new OpsServer(port);
    }

    private OpsServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(EVENT_PATH, ex -> post(ex, "0", "1"));
        server.createContext(USER_INFO_PATH, ex -> post(ex, "{\"code\":\"0000\"}", "{\"code\":\"1001\"}"));
        server.createContext(BANHAO_PATH, this::banhao);
        server.createContext("/ad/image.png", ex -> {
            Map<String, String> size = form(ex.getRequestURI().getRawQuery());
            reply(ex, "image/png", image(Integer.parseInt(size.get("w")), Integer.parseInt(size.get("h"))));
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** While set, statistics posts are refused as if the server were busy. */
    public void setRefuse(boolean refuse) {
        this.refuse = refuse;
    }

    /** While set, statistics posts get no answer; when it is cleared, they are dropped unanswered. */
    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void stop() {
        server.stop(0);
    }

    private static Map<String, String> form(String text) {
        Map<String, String> params = new HashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private void post(HttpExchange ex, String taken, String refused) throws IOException {
        if (silent) {
            unanswered.add(ex.getRequestURI().getPath());
            while (silent) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    break;
                }
            }
            ex.close();
            return;
        }
        Map<String, String> params = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String answer = refused;
        try {
            String data = CryptUtils.decryptData(params.get("ENCODE_DATA"));
            if (!refuse && CryptUtils.sign(data).equals(params.get("sign"))) {
                received.add(ex.getRequestURI().getPath() + " " + data);
                answer = taken;
            }
        } catch (Exception e) {
            // Data it cannot decrypt is refused.
        }
        reply(ex, "text/plain", answer.getBytes(StandardCharsets.UTF_8));
    }

    private void banhao(HttpExchange ex) throws IOException {
        String page;
        try {
            String data = CryptUtils.decryptData(form(ex.getRequestURI().getRawQuery()).get("ENCODE_DATA"));
            received.add(BANHAO_PATH + " " + data);
            JsonObject app = JsonParser.parseString(data).getAsJsonObject();
            page = "<html><body><h1>" + app.get("pkg").getAsString() + "</h1><p>version "
                    + app.get("appVer").getAsString() + ", channel " + app.get("chnl").getAsString()
                    + "</p><p>Licence information of this app.</p></body></html>";
        } catch (Exception e) {
            page = "<html><body><p>Unknown app.</p></body></html>";
        }
        reply(ex, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] image(int width, int height) throws IOException {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x1E, 0x88, 0xE5));
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
