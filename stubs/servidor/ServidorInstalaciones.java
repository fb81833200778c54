/*
 * STAND-IN for the installations server, which cannot be had here: a small HTTPS server on this
 * machine (the JDK's com.sun.net.httpserver) that answers GET <path>/instalacion/<placa> from its
 * own data file, instalaciones.json: 200 with that plate's installation, 404 for a plate it lacks.
 * Its key pair is servidor.p12 (password "servidor"); its certificate is the app's asset
 * src/main/assets/certificado. Tests start it on port 0; by hand:
 * mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=servidor.ServidorInstalaciones -Dexec.arguments=8443
 */
package servidor;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ServidorInstalaciones {

    public static final String DATOS = "stubs/servidor/instalaciones.json";
    public static final String LLAVES = "stubs/servidor/servidor.p12";
    private static final String CLAVE = "servidor";
    private static final String RUTA = "/instalacion/";

    private final HttpsServer server;
    private final JsonNode instalaciones;
    private final ObjectMapper mapper = new ObjectMapper();

    /** Starts the server on localhost at the port (0: any free one) with the given key pair. */
    public ServidorInstalaciones(int port, String llaves) throws Exception {
        instalaciones = mapper.readTree(new File(DATOS));
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(llaves)) {
            keyStore.load(in, CLAVE.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, CLAVE.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::responder);
        server.start();
    }

    public ServidorInstalaciones(int port) throws Exception {
        this(port, LLAVES);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void responder(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int i = path.lastIndexOf(RUTA);
        JsonNode encontrada = null;
        if ("GET".equals(exchange.getRequestMethod()) && i >= 0) {
            String placa = path.substring(i + RUTA.length());
            for (JsonNode instalacion : instalaciones) {
                if (placa.equalsIgnoreCase(instalacion.path("CON_PLACA").asText())) {
                    encontrada = instalacion;
                }
            }
        }
        byte[] body = encontrada != null ? mapper.writeValueAsBytes(encontrada) : new byte[0];
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(encontrada != null ? 200 : 404, encontrada != null ? body.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws Exception {
        ServidorInstalaciones servidor = new ServidorInstalaciones(Integer.parseInt(args[0]));
        System.out.println("https://localhost:" + servidor.getPort() + " (Ctrl-C stops it)");
    }
}
