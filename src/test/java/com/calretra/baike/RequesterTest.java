package com.calretra.baike;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calretra.baike.model.AppBaiKeInfo;
import com.calretra.baike.model.Label;
import com.calretra.baike.model.News;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubs.server.BaikeHandler;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RequesterTest {

    private StubServer server;
    private final BaikeHandler baike = new BaikeHandler();
    /**
     * Holds each callback result: the AppBaiKeInfo on success, the Integer error code on failure.
     */
    private final List<Object> results = new ArrayList<Object>();

    @Before
    public void startServer() throws Exception {
        server = new StubServer().register(BaikeHandler.PATH, baike).start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** An app's info as the server gives it: one label, one news item. */
    public static AppBaiKeInfo info(String labelName, String newsTitle) {
        Label label = new Label();
        label.setName(labelName);
        // Each field gets its own value (12, 1, 4.2), so every assertion checks a separate field.
        label.setCount(12);
        label.setCategory(1);
        News news = new News();
        news.setId("n1");
        news.setTitle(newsTitle);
        news.setLink("http://127.0.0.1/news/n1");
        AppBaiKeInfo info = new AppBaiKeInfo();
        info.setRate(4.2);
        info.setLatest(1);
        info.setLabels(Collections.singletonList(label));
        info.setNewsList(Collections.singletonList(news));
        return info;
    }

    /**
     * Sends one request and waits for its single callback, then returns what that callback
     * delivered.
     */
    private Object request(String packageName) throws InterruptedException {
        new Requester(packageName).setRequestListener(new Requester.RequestListener() {
            @Override
            public void onResponse(AppBaiKeInfo appBaiKeInfo) {
                results.add(appBaiKeInfo);
            }

            @Override
            public void onFailure(int errorCode) {
                results.add(errorCode);
            }
        }).request(RuntimeEnvironment.getApplication());
        // Polls for up to 250 × 20 ms = 5 s, idling the main looper each round so callbacks posted
        // there can run.
        for (int i = 0; i < 250 && results.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one callback is allowed. remove(0) empties the list again for the next request
        // in the same test.
        assertEquals(1, results.size());
        return results.remove(0);
    }

    @Test
    public void answersWithTheLabelsAndNewsTheServerGaveForThePackage() throws Exception {
        baike.put("com.example.app", info("Fast", "Version 2 is out"));

        AppBaiKeInfo info = (AppBaiKeInfo) request("com.example.app");

        assertEquals(4.2, info.getRate(), 0.001);
        assertEquals(1, info.getLatest());
        assertEquals("Fast", info.getLabels().get(0).getName());
        assertEquals(12, info.getLabels().get(0).getCount());
        assertEquals(1, info.getLabels().get(0).getCategory());
        assertEquals("Version 2 is out", info.getNewsList().get(0).getTitle());
    }

    @Test
    public void failsWithTheServerStatusOrNetworkError() throws Exception {
        // A package the stub has no entry for gets 404.
        assertEquals(404, request("com.example.unknown"));
        baike.put("com.example.app", info("Fast", "News"));
        // From here on the stub answers 500 even for a known package.
        baike.setError(500);
        assertEquals(500, request("com.example.app"));
        String stopped = server.baseUrl();
        server.stop();
        // The property now names the stopped server's address, so the request cannot connect and
        // reports ERROR_NETWORK.
        System.setProperty(StubServer.SERVER_URL_PROPERTY, stopped);
        assertEquals(RequestExecutor.ERROR_NETWORK, request("com.example.app"));
        // A fresh server is started so that the @After stop has a running server to stop.
        server = new StubServer().start();
    }
}
