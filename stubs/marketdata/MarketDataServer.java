// Stand-in for the exchanges' public market-data APIs (Binance, KuCoin, CEX.IO) and for the
// currency-rate endpoint that ExchangeDatabase.fetchExchangeRate reads: an HTTPS server on this
// machine that answers pairs and ticker requests from a price table and rate requests from a rate
// table, both read from a text file (see stubs/data/market.txt), in the response shapes the
// parsers read. The code's own host names reach it through JVM settings: the host names it serves
// are written with a loopback address to the file named by -Djdk.net.hosts.file, and a certificate
// for them is made with keytool into the trust store named by -Djavax.net.ssl.trustStore.
package marketdata;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class MarketDataServer implements HttpHandler {
    public static final String RATE_HOST = "www.google.com";
    private static final String[][] HOSTS = {
            {"Binance", "api.binance.com"}, {"KuCoin", "api.kucoin.com"}, {"CexIo", "cex.io"}};

    /** Price table rows: exchange, base, counter, bid, ask, last, high, low, volume. */
    public final List<String[]> prices = new ArrayList<>();
    /** Rate table rows: base, target, units of target for one base. */
    public final List<String[]> rates = new ArrayList<>();
    private HttpsServer server;

    /** Starts the server on the tables of the given file; stop() ends it. */
    public static MarketDataServer start(String tableFile) throws Exception {
        MarketDataServer stub = new MarketDataServer();
        for (String line : Files.readAllLines(new File(tableFile).toPath())) {
            String[] cells = line.trim().split("\\s+");
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            if (cells[0].equals("rate")) stub.rates.add(new String[]{cells[1], cells[2], cells[3]});
            else stub.prices.add(cells);
        }
        Set<String> hosts = new LinkedHashSet<>();
        hosts.add(RATE_HOST);
        for (String[] host : HOSTS) hosts.add(host[1]);
        stub.server = serve(hosts, stub);
        return stub;
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Serves the handler over HTTPS on port 443 of the first free loopback address (127.0.0.1,
     * 127.0.0.2, ...: several runs may share the machine) for the given host names: writes them
     * with that address to the hosts file and a certificate naming them into the trust store.
     */
    public static HttpsServer serve(Collection<String> hosts, HttpHandler handler) throws Exception {
        HttpsServer server = null;
        for (int last = 1; server == null; last++) {
            try {
                server = HttpsServer.create(new InetSocketAddress("127.0.0." + last, 443), 0);
            } catch (BindException inUse) {
                if (last == 254) throw inUse;
            }
        }
        String address = server.getAddress().getAddress().getHostAddress();
        File store = new File(System.getProperty("javax.net.ssl.trustStore"));
        String password = System.getProperty("javax.net.ssl.trustStorePassword");
        store.delete();
        StringBuilder names = new StringBuilder("dns:localhost");
        try (FileWriter hostsFile = new FileWriter(System.getProperty("jdk.net.hosts.file"))) {
            hostsFile.write("127.0.0.1 localhost\n");
            for (String host : hosts) {
                hostsFile.write(address + " " + host + "\n");
                names.append(",dns:").append(host);
            }
        }
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30", "-dname", "CN=stub",
                "-ext", "SAN=" + names, "-keystore", store.getPath(), "-storetype", "PKCS12",
                "-storepass", password, "-keypass", password).inheritIO().start();
        if (keytool.waitFor() != 0) throw new IOException("keytool failed");

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            keyStore.load(in, password.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password.toCharArray());
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keyStore);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        // The JVM reads its trust store once: a later server's new certificate is trusted through this
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        server.createContext("/", handler);
        server.start();
        return server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery() == null ? ""
                : URLDecoder.decode(exchange.getRequestURI().getRawQuery(), "UTF-8");
        String body = null;
        if (host.equals(RATE_HOST)) {
            body = rateResponse(query);
        } else {
            for (String[] served : HOSTS) {
                if (served[1].equals(host)) body = marketResponse(served[0], path, query);
            }
        }
        byte[] bytes = (body == null ? "not found" : body).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private String marketResponse(String exchangeName, String path, String query) {
        StringBuilder pairs = new StringBuilder();
        for (String[] row : prices) {
            if (!row[0].equals(exchangeName)) continue;
            String base = row[1], counter = row[2], bid = row[3], ask = row[4], last = row[5], high = row[6], low = row[7], volume = row[8];
            switch (exchangeName) {
                case "Binance":
                    pairs.append(String.format(",{\"symbol\":\"%1$s%2$s\",\"status\":\"TRADING\",\"baseAsset\":\"%1$s\",\"quoteAsset\":\"%2$s\"}", base, counter));
                    if (path.equals("/api/v3/ticker/24hr") && query.equals("symbol=" + base + counter))
                        return String.format("{\"symbol\":\"%s%s\",\"bidPrice\":\"%s\",\"askPrice\":\"%s\",\"lastPrice\":\"%s\",\"highPrice\":\"%s\",\"lowPrice\":\"%s\",\"volume\":\"%s\",\"closeTime\":%d}",
                                base, counter, bid, ask, last, high, low, volume, System.currentTimeMillis());
                    break;
                case "KuCoin":
                    pairs.append(String.format(",{\"symbol\":\"%1$s-%2$s\",\"baseCurrency\":\"%1$s\",\"quoteCurrency\":\"%2$s\",\"enableTrading\":true}", base, counter));
                    if (path.equals("/api/v1/market/stats") && query.equals("symbol=" + base + "-" + counter))
                        return String.format("{\"code\":\"200000\",\"data\":{\"time\":%d,\"buy\":\"%s\",\"sell\":\"%s\",\"last\":\"%s\",\"high\":\"%s\",\"low\":\"%s\",\"vol\":\"%s\"}}",
                                System.currentTimeMillis(), bid, ask, last, high, low, volume);
                    break;
                case "CexIo":
                    pairs.append(String.format(",{\"symbol1\":\"%s\",\"symbol2\":\"%s\"}", base, counter));
                    if (path.equals("/api/ticker/" + base + "/" + counter))
                        return String.format("{\"timestamp\":\"%d\",\"bid\":%s,\"ask\":%s,\"last\":\"%s\",\"high\":\"%s\",\"low\":\"%s\",\"volume\":\"%s\"}",
                                System.currentTimeMillis() / 1000, bid, ask, last, high, low, volume);
                    break;
            }
        }
        String list = pairs.length() == 0 ? "" : pairs.substring(1);
        if (path.equals("/api/v3/exchangeInfo")) return "{\"symbols\":[" + list + "]}";
        if (path.equals("/api/v1/symbols")) return "{\"code\":\"200000\",\"data\":[" + list + "]}";
        if (path.equals("/api/currency_limits")) return "{\"ok\":\"ok\",\"data\":{\"pairs\":[" + list + "]}}";
        return null;
    }

    /** The rate of source_currency in target_currency, from the table directly or inverted. */
    private String rateResponse(String query) {
        String source = query.replaceAll(".*source_currency:([A-Z]+).*", "$1");
        String target = query.replaceAll(".*target_currency:([A-Z]+).*", "$1");
        for (String[] rate : rates) {
            double value = Double.parseDouble(rate[2]);
            if (rate[0].equals(source) && rate[1].equals(target) || rate[0].equals(target) && rate[1].equals(source)) {
                return String.format(")]}'\n{\"CurrencyV2Chart\":{\"common_chart_data\":{\"series\":[{\"sections\":[{\"points\":"
                        + "[{\"values\":[{\"value\":\"%s\"}]}]}]}]}}}", rate[0].equals(source) ? value : 1 / value);
            }
        }
        return null;
    }
}
