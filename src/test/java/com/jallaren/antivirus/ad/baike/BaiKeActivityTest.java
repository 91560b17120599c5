package com.jallaren.antivirus.ad.baike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.calretra.baike.Requester;
import com.calretra.baike.model.AppBaiKeInfo;
import com.calretra.baike.model.Label;
import com.calretra.baike.model.News;
import com.jallaren.antivirus.ScreenText;
import com.jallaren.antivirus.atf.AtfMainService;
import com.telromex.antivirus.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubs.server.BaikeHandler;
import stubs.server.StubServer;

/** The install notification's tap (AtfMainService command 4) opens the app's encyclopedia page. */
@RunWith(RobolectricTestRunner.class)
public class BaiKeActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final BaikeHandler baike = new BaikeHandler();
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer().register(BaikeHandler.PATH, baike).start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** What SWIManager gets from the server for the package: the info, or null on a failure. */
    private AppBaiKeInfo request(String packageName) throws InterruptedException {
        final List<Object> results = new ArrayList<>();
        new Requester(packageName).setRequestListener(new Requester.RequestListener() {
            @Override
            public void onResponse(AppBaiKeInfo info) {
                results.add(info);
            }

            @Override
            public void onFailure(int errorCode) {
                results.add(errorCode);
            }
        }).request(app);
        for (int i = 0; i < 250 && results.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return results.get(0) instanceof AppBaiKeInfo ? (AppBaiKeInfo) results.get(0) : null;
    }

    /** Taps the install notification (built as AppInstallMonitor builds it) and opens what it starts. */
    private BaiKeActivity tapNotification(String packageName, AppBaiKeInfo info) {
        PackageInfo installed = new PackageInfo();
        installed.packageName = packageName;
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(installed);
        Intent tap = AtfMainService.createIntent(app, 4).putExtra("packageName", packageName)
                .putExtra("accurate_news", "0").putExtra("notification_click_key", 1);
        if (info != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("baike_info", info);
            tap.putExtras(bundle);
        }
        Robolectric.buildService(AtfMainService.class, tap).create().startCommand(0, 1);
        Intent opened = shadowOf(app).getNextStartedActivity();
        while (opened != null && !BaiKeActivity.class.getName().equals(opened.getComponent().getClassName())) {
            opened = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(packageName, opened.getStringExtra("baike_pkgname"));
        BaiKeActivity page = Robolectric.buildActivity(BaiKeActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }


    @Test
    public void showsTheLabelsAndNewsTheServerGaveForThePackage() throws Exception {
        Label label = new Label();
        label.setName("Fast");
        label.setCount(12);
        label.setCategory(1);
        News news = new News();
        news.setId("n1");
        news.setTitle("Version 2 is out");
        news.setLink("http://127.0.0.1/news/n1");
        AppBaiKeInfo given = new AppBaiKeInfo();
        given.setRate(4.2);
        given.setLabels(Collections.singletonList(label));
        given.setNewsList(Collections.singletonList(news));
        baike.put("com.example.app", given);

        BaiKeActivity page = tapNotification("com.example.app", request("com.example.app"));
        View root = page.getWindow().getDecorView();
        assertTrue(ScreenText.shows(root, "Fast(12)"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.baike_new_tab_layout).getVisibility());

        ((ViewPager) page.findViewById(R.id.baike_new_viewpager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ScreenText.shows(root, "Version 2 is out"));
        ((ViewGroup) page.findViewById(R.id.baike_related_list)).getChildAt(0).performClick();
        Intent article = shadowOf(app).getNextStartedActivity();
        assertEquals(BaiKeAdActitity.class.getName(), article.getComponent().getClassName());
        assertEquals("http://127.0.0.1/news/n1", article.getStringExtra("baike_ad_url"));
    }

    @Test
    public void aServerErrorLeavesThePageWithoutLabelsOrNews() throws Exception {
        baike.put("com.example.app", new AppBaiKeInfo()).setError(500);

        BaiKeActivity page = tapNotification("com.example.app", request("com.example.app"));

        assertEquals(View.GONE, page.findViewById(R.id.baike_new_tab_layout).getVisibility());
        assertEquals(1, ((ViewPager) page.findViewById(R.id.baike_new_viewpager)).getAdapter().getCount());
        assertEquals(View.GONE, page.findViewById(R.id.baike_detail_usertag_view).getVisibility());
    }
}
