package com.jallaren.android.nqhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NqHttpTransactionTest {

    private final StubServer server;
    private Integer result;
    private byte[] body;

    public NqHttpTransactionTest() throws Exception {
        server = new StubServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private final TransactionListener listener = new TransactionListener() {
        public void notifyContentLength(long bodyLength) {
        }

        public void notifyRecvProgress(long currBytes) {
        }

        public void notifySentProgress(long currBytes) {
        }

        public void notifyTransResult(int resultCode, byte[] bodyContent) {
            result = resultCode;
            body = bodyContent;
        }
    };

    private void awaitResult() throws InterruptedException {
        for (int i = 0; i < 500 && result == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void postDeliversTheServersAnswerAndAnErrorStatusIsNotZero() throws Exception {
        server.register("/echo", exchange -> StubServer.reply(exchange, 200, ("got " + new String(StubServer.readBody(exchange))).getBytes()));
        server.register("/broken", exchange -> StubServer.reply(exchange, 500, null));
        server.start();
        NqHttpTransaction transaction = new NqHttpTransaction(RuntimeEnvironment.getApplication(), listener);

        transaction.startPost(server.baseUrl() + "/echo", "ping".getBytes());
        awaitResult();
        assertEquals(0, (int) result);
        assertEquals("got ping", new String(body));

        result = null;
        transaction.startGet(server.baseUrl() + "/broken");
        awaitResult();
        assertNotEquals(0, (int) result);
    }

    @Test
    public void aCancelledPostThatEndsLateLeavesTheNextTransactionToFinish() throws Exception {
        server.register("/old", exchange -> {
            sleep(300);
            StubServer.reply(exchange, 200, "old".getBytes());
        });
        server.register("/new", exchange -> {
            sleep(500);
            StubServer.reply(exchange, 200, "new".getBytes());
        });
        server.start();
        NqHttpTransaction transaction = new NqHttpTransaction(RuntimeEnvironment.getApplication(), listener);

        transaction.startPost(server.baseUrl() + "/old", "ping".getBytes());
        transaction.cancel2();
        transaction.startPost(server.baseUrl() + "/new", "ping".getBytes());
        awaitResult();
        assertEquals(0, (int) result);
        assertEquals("new", new String(body));
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
