package standins;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the USGS feed server (not reachable here): HTTPS on 127.0.0.1:443 with the key that
 * the build makes (system property usgs.standin.keystore), answering
 * /earthquakes/feed/v1.0/summary/FILE with that file of a folder, and 404 where there is none.
 */
public class UsgsFeedServer {
    private static final String PATH = "/earthquakes/feed/v1.0/summary/";

    public static HttpsServer start(final File folder) throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("usgs.standin.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByAddress(new byte[]{127, 0, 0, 1}), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        server.createContext(PATH, exchange -> {
            // Each feed name gives whatever that file holds at the time of the request, where the
            // live feed changes as new earthquakes are reported.
            File file = new File(folder, exchange.getRequestURI().getPath().substring(PATH.length()));
            if (file.isFile()) {
                byte[] body = Files.readAllBytes(file.toPath());
                exchange.getResponseHeaders().add("Content-Type", "application/geo+json");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            }
        });
        server.start();
        return server;
    }
}
