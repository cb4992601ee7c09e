/*
 * Stand-in for the game's background image server, which cannot be had here: a small HTTP server
 * on this machine (loopback, a free port). It answers every request for a .jpg with a placeholder
 * picture, one plain colour per file name (dark for a night picture, "...n.jpg"), answers any
 * other path with 404, and records every path it was asked for. Nothing in the app names it: the
 * start and the tests run it and point the background prefixes (Constants.PRFX_*_BCK) at it; see
 * README.
 */
package imageserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public class ImageServer {

    private final HttpServer server;
    private final List<String> requestedPaths = new CopyOnWriteArrayList<String>();

    public ImageServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    /**
     * The address of the given path on this server.
     */
    public String url(String path) {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort() + path;
    }

    /**
     * Every path asked for so far, in order.
     */
    public List<String> requestedPaths() {
        return requestedPaths;
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requestedPaths.add(path);
        byte[] body = path.endsWith(".jpg") ? picture(path) : new byte[0];
        exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] picture(String path) throws IOException {
        BufferedImage image = new BufferedImage(600, 360, BufferedImage.TYPE_INT_RGB);
        float hue = (path.hashCode() & 0xFFFF) / 65536f;
        int rgb = Color.HSBtoRGB(hue, 0.4f, path.endsWith("n.jpg") ? 0.3f : 0.95f);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }
}
