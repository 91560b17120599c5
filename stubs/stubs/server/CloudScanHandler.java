/*
 * Stand-in for the cloud-scan server (app protocol, CloudScanner). A request is a 16-byte header
 * (the little-endian ints 5, 1, 1, 31) and a zlib body holding a little-endian int32 XML length,
 * the <Request> XML and the certificate blobs. It answers, zlib-compressed:
 * <Response> an <Apk pkgName serverId security score virusName Advice/> for each requested
 * package found in the verdict list the test gives, a <Report url apkIsNeed/> when the test set a
 * report URL, and <Upload pkgName path size part="i/n"/> for each part of each requested package
 * the test asked an upload of. A status set by the test replaces the whole answer.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

public class CloudScanHandler implements HttpHandler {

    private final Map<String, String[]> verdicts = new ConcurrentHashMap<>();
    private final Map<String, Integer> uploads = new ConcurrentHashMap<>();
    private final List<String> received = new CopyOnWriteArrayList<>();
    private volatile String reportUrl;
    private volatile int status = 200;

    /** The verdict for a package: security 10 is malicious, 30 to 39 a risk. */
    public CloudScanHandler setVerdict(String pkgName, int security, int score, String virusName, String advice) {
        verdicts.put(pkgName, new String[]{"s-" + pkgName, "" + security, "" + score, virusName, advice});
        return this;
    }

    /** Asks for an upload of the package in the given number of parts, sent to reportUrl. */
    public CloudScanHandler askUpload(String pkgName, int parts, String reportUrl) {
        uploads.put(pkgName, parts);
        this.reportUrl = reportUrl;
        return this;
    }

    /** Answers every request with this HTTP status and no body (200: normal answers). */
    public CloudScanHandler setStatus(int status) {
        this.status = status;
        return this;
    }

    /** The request XML documents received. */
    public List<String> requests() {
        return received;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (status != 200) {
            StubServer.reply(exchange, status, null);
            return;
        }
        ByteBuffer header = ByteBuffer.wrap(StubServer.readBody(exchange)).order(ByteOrder.LITTLE_ENDIAN);
        if (header.getInt() != 5 || header.getInt() != 1 || header.getInt() != 1 || header.getInt() != 31) {
            StubServer.reply(exchange, 400, null);
            return;
        }
        byte[] zipped = new byte[header.remaining()];
        header.get(zipped);
        ByteBuffer body;
        try (InflaterInputStream in = new InflaterInputStream(new ByteArrayInputStream(zipped))) {
            body = ByteBuffer.wrap(in.readAllBytes()).order(ByteOrder.LITTLE_ENDIAN);
        }
        byte[] xml = new byte[body.getInt()];
        body.get(xml);
        received.add(new String(xml, StandardCharsets.UTF_8));

        StringBuilder answer = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response>");
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml));
            NodeList apks = doc.getElementsByTagName("Apk");
            for (int i = 0; i < apks.getLength(); i++) {
                Element apk = (Element) apks.item(i);
                String pkg = apk.getAttribute("pkgName");
                String[] v = verdicts.get(pkg);
                if (v != null) {
                    answer.append("<Apk pkgName=\"").append(pkg).append("\" serverId=\"").append(v[0])
                            .append("\" security=\"").append(v[1]).append("\" score=\"").append(v[2])
                            .append("\" virusName=\"").append(v[3]).append("\" Advice=\"").append(v[4])
                            .append("\"/>");
                }
                Integer parts = uploads.get(pkg);
                for (int part = 1; parts != null && part <= parts; part++) {
                    answer.append("<Upload pkgName=\"").append(pkg).append("\" path=\"")
                            .append(apk.getAttribute("installPath")).append("\" size=\"")
                            .append(apk.getAttribute("filesize")).append("\" part=\"")
                            .append(part).append('/').append(parts).append("\"/>");
                }
            }
        } catch (Exception e) {
            StubServer.reply(exchange, 400, null);
            return;
        }
        if (reportUrl != null) {
            answer.append("<Report url=\"").append(reportUrl).append("\" apkIsNeed=\"1\"/>");
        }
        answer.append("</Response>");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (DeflaterOutputStream zip = new DeflaterOutputStream(out)) {
            zip.write(answer.toString().getBytes(StandardCharsets.UTF_8));
        }
        StubServer.reply(exchange, 200, out.toByteArray());
    }
}
