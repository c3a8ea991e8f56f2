// Stand-in for Amazon Web Services (SNS and Cognito Identity in eu-west-1), which can't be reached
// here: an HTTPS server on this machine that speaks enough of the SNS query API (platform
// endpoints, their attributes, topic subscriptions) and of the Cognito Identity JSON API (GetId,
// GetCredentialsForIdentity) for the AWS SDK's calls. start() points the SDK at it through the SDK's
// own regions override (the system property com.amazonaws.regions.RegionUtils.fileOverride) and
// makes this process trust the server's self-signed certificate.
package awsapi;

import com.amazonaws.regions.RegionUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class AwsApiServer {

    private static final String REGION = "eu-west-1";
    private static final String ACCOUNT = "000000000000";
    private static final String SNS_NS = "http://sns.amazonaws.com/doc/2010-03-31/";
    private static final char[] PASSWORD = "awsapi".toCharArray();

    private static AwsApiServer sInstance;

    private final HttpsServer mServer;
    private final File mRegions;
    // endpoint ARN -> attributes (Token, Enabled, CustomUserData)
    private final Map<String, Map<String, String>> mEndpoints = new LinkedHashMap<>();
    // subscription ARN -> {topic ARN, endpoint ARN}
    private final Map<String, String[]> mSubscriptions = new LinkedHashMap<>();

    /**
     * Starts the stand-in once (later calls return the running one) and points the AWS SDK at it.
     */
    public static synchronized AwsApiServer start() throws Exception {
        if (sInstance == null) {
            sInstance = new AwsApiServer();
        }
        // The SDK reads its regions once; it reads them again from the override here.
        System.setProperty("com.amazonaws.regions.RegionUtils.fileOverride", sInstance.mRegions.getPath());
        RegionUtils.init();
        return sInstance;
    }

    private AwsApiServer() throws Exception {
        File dir = Files.createTempDirectory("awsapi").toFile();
        File keystoreFile = new File(dir, "awsapi.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "awsapi", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1",
                "-keystore", keystoreFile.getPath(), "-storetype", "PKCS12",
                "-storepass", new String(PASSWORD), "-keypass", new String(PASSWORD))
                .redirectErrorStream(true).start();
        keytool.getInputStream().readAllBytes();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool could not make the server's certificate");
        }

        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystoreFile)) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD);
        SSLContext serverContext = SSLContext.getInstance("TLS");
        serverContext.init(kmf.getKeyManagers(), null, null);

        mServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.setHttpsConfigurator(new HttpsConfigurator(serverContext));
        mServer.createContext("/", this::handle);
        mServer.start();

        // This process trusts the server's certificate.
        KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        trusted.load(null, null);
        trusted.setCertificateEntry("awsapi", keys.getCertificate("awsapi"));
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trusted);
        SSLContext clientContext = SSLContext.getInstance("TLS");
        clientContext.init(null, tmf.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(clientContext.getSocketFactory());

        // The JDK's TLS sets itself up once per process, at the first handshake, and can't with the
        // Conscrypt provider that Robolectric puts first while a test runs: that handshake is made
        // here, without it.
        Provider first = Security.getProviders()[0];
        boolean conscrypt = "Conscrypt".equals(first.getName());
        if (conscrypt) {
            Security.removeProvider(first.getName());
        }
        try {
            HttpsURLConnection warmUp = (HttpsURLConnection) new URL("https://127.0.0.1:" + port() + "/").openConnection();
            warmUp.getResponseCode();
            warmUp.disconnect();
        } finally {
            if (conscrypt) {
                Security.insertProviderAt(first, 1);
            }
        }

        // The SDK's regions: both services of the region on this server.
        String host = "127.0.0.1:" + port();
        mRegions = new File(dir, "regions.xml");
        Files.write(mRegions.toPath(), ("<XmlFile><Regions><Region><Name>" + REGION + "</Name><Domain>amazonaws.com</Domain>"
                + endpoint("sns", host) + endpoint("cognito-identity", host)
                + "</Region></Regions></XmlFile>").getBytes(StandardCharsets.UTF_8));
    }

    private static String endpoint(String service, String host) {
        return "<Endpoint><ServiceName>" + service + "</ServiceName><Http>true</Http><Https>true</Https><Hostname>"
                + host + "</Hostname></Endpoint>";
    }

    private int port() {
        return mServer.getAddress().getPort();
    }

    /**
     * The topics the given platform endpoint is subscribed to, in subscription order.
     */
    public synchronized List<String> topicsOf(String endpointArn) {
        List<String> topics = new ArrayList<>();
        for (String[] subscription : mSubscriptions.values()) {
            if (subscription[1].equals(endpointArn)) {
                topics.add(subscription[0]);
            }
        }
        return topics;
    }

    private void handle(HttpExchange exchange) throws IOException {
        // No request's SigV4 signature or credentials are checked here, while AWS rejects any call
        // that is unsigned or signed wrongly.
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String target = exchange.getRequestHeaders().getFirst("X-Amz-Target");
        int status = 200;
        String response;
        String type;
        synchronized (this) {
            if (target != null) {
                type = "application/x-amz-json-1.1";
                response = cognito(target.substring(target.indexOf('.') + 1), body);
            } else {
                type = "text/xml";
                Map<String, String> params = form(body);
                response = sns(params.get("Action"), params);
                if (response == null) {
                    // Every SNS failure here, including an unknown or missing Action, is a 404
                    // NotFound; SNS answers an unknown action with 400 InvalidAction and bad
                    // parameters with other codes.
                    status = 404;
                    response = "<ErrorResponse xmlns=\"" + SNS_NS + "\"><Error><Type>Sender</Type><Code>NotFound</Code>"
                            + "<Message>Not found</Message></Error><RequestId>" + UUID.randomUUID() + "</RequestId></ErrorResponse>";
                }
            }
        }
        byte[] bytes = response.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String cognito(String operation, String body) {
        if ("GetId".equals(operation)) {
            // Each GetId call gets a fresh identity, whatever Logins it carries; Cognito Identity
            // gives back the same identity for the same linked login.
            return "{\"IdentityId\":\"" + REGION + ":" + UUID.randomUUID() + "\"}";
        }
        // GetCredentialsForIdentity: short-lived credentials for the identity asked for.
        Matcher id = Pattern.compile("\"IdentityId\"\\s*:\\s*\"([^\"]*)\"").matcher(body);
        // Credentials are handed out for any identity id, even one GetId never issued; Cognito
        // Identity answers an unknown id with ResourceNotFoundException.
        return "{\"IdentityId\":\"" + (id.find() ? id.group(1) : "") + "\",\"Credentials\":{"
                + "\"AccessKeyId\":\"ASIA" + UUID.randomUUID().toString().replace("-", "").substring(0, 16).toUpperCase() + "\","
                + "\"SecretKey\":\"" + UUID.randomUUID() + "\",\"SessionToken\":\"" + UUID.randomUUID() + "\","
                + "\"Expiration\":" + (System.currentTimeMillis() / 1000 + 3600) + "}}";
    }

    /**
     * The SNS action's response, or null when what it names does not exist.
     */
    private String sns(String action, Map<String, String> params) {
        if (action == null) {
            return null;
        }
        String result = "";
        switch (action) {
            case "CreatePlatformEndpoint": {
                String arn = null;
                for (Map.Entry<String, Map<String, String>> e : mEndpoints.entrySet()) {
                    // The token match ignores the platform application and CustomUserData, so a
                    // repeated token always returns the existing ARN; SNS fails that call with
                    // InvalidParameter when the attributes differ.
                    if (e.getValue().get("Token").equals(params.get("Token"))) {
                        arn = e.getKey();
                    }
                }
                if (arn == null) {
                    String app = params.get("PlatformApplicationArn");
                    arn = "arn:aws:sns:" + REGION + ":" + ACCOUNT + ":endpoint/" + app.substring(app.indexOf(":app/") + 5) + "/" + UUID.randomUUID();
                    Map<String, String> attributes = new LinkedHashMap<>();
                    attributes.put("Token", params.get("Token"));
                    attributes.put("Enabled", "true");
                    if (params.containsKey("CustomUserData")) {
                        attributes.put("CustomUserData", params.get("CustomUserData"));
                    }
                    mEndpoints.put(arn, attributes);
                }
                result = "<EndpointArn>" + arn + "</EndpointArn>";
                break;
            }
            case "GetEndpointAttributes": {
                Map<String, String> attributes = mEndpoints.get(params.get("EndpointArn"));
                if (attributes == null) {
                    return null;
                }
                StringBuilder xml = new StringBuilder("<Attributes>");
                for (Map.Entry<String, String> e : attributes.entrySet()) {
                    xml.append("<entry><key>").append(e.getKey()).append("</key><value>").append(escape(e.getValue())).append("</value></entry>");
                }
                result = xml.append("</Attributes>").toString();
                break;
            }
            case "SetEndpointAttributes": {
                Map<String, String> attributes = mEndpoints.get(params.get("EndpointArn"));
                if (attributes == null) {
                    return null;
                }
                for (int i = 1; params.containsKey("Attributes.entry." + i + ".key"); i++) {
                    // Any attribute key is stored as given; SNS accepts only its defined endpoint
                    // attributes, such as Token, Enabled and CustomUserData.
                    attributes.put(params.get("Attributes.entry." + i + ".key"), params.get("Attributes.entry." + i + ".value"));
                }
                break;
            }
            case "DeleteEndpoint":
                mEndpoints.remove(params.get("EndpointArn"));
                mSubscriptions.values().removeIf(s -> s[1].equals(params.get("EndpointArn")));
                break;
            case "Subscribe": {
                String topic = params.get("TopicArn");
                String endpoint = params.get("Endpoint");
                // The Protocol parameter is ignored, the topic need not exist, and only an
                // endpoint created here can subscribe; SNS also takes other protocols such as
                // email or https.
                if (!mEndpoints.containsKey(endpoint)) {
                    return null;
                }
                String arn = null;
                for (Map.Entry<String, String[]> e : mSubscriptions.entrySet()) {
                    if (e.getValue()[0].equals(topic) && e.getValue()[1].equals(endpoint)) {
                        arn = e.getKey();
                    }
                }
                if (arn == null) {
                    arn = topic + ":" + UUID.randomUUID();
                    mSubscriptions.put(arn, new String[]{topic, endpoint});
                }
                result = "<SubscriptionArn>" + arn + "</SubscriptionArn>";
                break;
            }
            case "Unsubscribe":
                if (mSubscriptions.remove(params.get("SubscriptionArn")) == null) {
                    return null;
                }
                break;
            default:
                return null;
        }
        return "<" + action + "Response xmlns=\"" + SNS_NS + "\"><" + action + "Result>" + result + "</" + action + "Result>"
                + "<ResponseMetadata><RequestId>" + UUID.randomUUID() + "</RequestId></ResponseMetadata></" + action + "Response>";
    }

    private static Map<String, String> form(String body) {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
