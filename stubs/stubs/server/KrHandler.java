/*
 * Stand-in for the kr analytics server (com.ixtetec kr): requests and answers are UTF-8 XML,
 * zlib-deflated, each byte XOR 0x6E. It answers /kr (new user, alive, subscribe), /event and
 * /message with the command it received and the <Result> a test sets (none: the upload fails).
 * /check (the licence check, command 4) never answers valid: <IsValid>false</IsValid>.
 * Every request document is kept for the test to read.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

public class KrHandler implements HttpHandler {

    /** Path of the kr base URL; register the handler under it. */
    public static final String PATH = "/BOSS_CS_KR_SDK";

    private static final int KEY = 0x6E;

    private final List<String> received = new CopyOnWriteArrayList<>();
    private volatile String result;

    /** The <Result> of every answer, e.g. "Success". */
    public KrHandler setResult(String result) {
        this.result = result;
        return this;
    }

    /** The request documents received with a command ("1" new user ... "6" events). */
    public List<String> requests(String command) {
        List<String> list = new ArrayList<>();
        for (String xml : received) {
            if (command.equals(tag(xml, "Command"))) {
                list.add(xml);
            }
        }
        return list;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String xml;
        try (InflaterInputStream in = new InflaterInputStream(
                new ByteArrayInputStream(xor(StubServer.readBody(exchange))))) {
            xml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        received.add(xml);
        String command = tag(xml, "Command");
        StringBuilder answer = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response>")
                .append("<Command>").append(command).append("</Command>");
        if ("4".equals(command)) {
            answer.append("<IsValid>false</IsValid>");
        }
        if (result != null) {
            answer.append("<Result>").append(result).append("</Result>");
        }
        answer.append("</Response>");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (DeflaterOutputStream zip = new DeflaterOutputStream(out)) {
            zip.write(answer.toString().getBytes(StandardCharsets.UTF_8));
        }
        StubServer.reply(exchange, 200, xor(out.toByteArray()));
    }

    /** The text between <name> and </name>, or null. */
    public static String tag(String xml, String name) {
        int start = xml.indexOf("<" + name + ">");
        int end = xml.indexOf("</" + name + ">");
        return start < 0 || end < 0 ? null : xml.substring(start + name.length() + 2, end);
    }

    private static byte[] xor(byte[] data) {
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (data[i] ^ KEY);
        }
        return data;
    }
}
