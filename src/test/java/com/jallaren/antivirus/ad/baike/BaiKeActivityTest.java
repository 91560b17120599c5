package com.jallaren.antivirus.ad.baike;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.calretra.baike.Requester;
import com.calretra.baike.model.AppBaiKeInfo;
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
import java.util.List;

import stubs.server.BaikeHandler;
import stubs.server.StubServer;

/** The encyclopedia page opened (AtfMainService command 4) for an app the server has no info on. */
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
        // Holds either the info or the Integer error code, whichever listener method is called
        // first.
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
        // Polls for up to 250 × 20 ms = 5 s. The main looper is idled on each pass so that
        // callbacks posted to it can run. If nothing arrives, get(0) throws.
        for (int i = 0; i < 250 && results.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // On a failure null is returned, and the tap then carries no info.
        return results.get(0) instanceof AppBaiKeInfo ? (AppBaiKeInfo) results.get(0) : null;
    }

    /** Taps the install notification (built as AppInstallMonitor builds it) and opens what it starts. */
    private BaiKeActivity tapNotification(String packageName, AppBaiKeInfo info) {
        PackageInfo installed = new PackageInfo();
        installed.packageName = packageName;
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = packageName;
        // The package is installed first so that the service and the page find the app on the
        // device.
        shadowOf(app.getPackageManager()).installPackage(installed);
        Intent tap = AtfMainService.createIntent(app, 4).putExtra("packageName", packageName)
                .putExtra("accurate_news", "0").putExtra("notification_click_key", 1);
        // With null info no "baike_info" extra is added, which is the case after a failed request.
        if (info != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("baike_info", info);
            tap.putExtras(bundle);
        }
        Robolectric.buildService(AtfMainService.class, tap).create().startCommand(0, 1);
        Intent opened = shadowOf(app).getNextStartedActivity();
        // Skips other activities the command starts; if none is BaiKeActivity, opened ends as null
        // and the next line throws.
        while (opened != null && !BaiKeActivity.class.getName().equals(opened.getComponent().getClassName())) {
            opened = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(packageName, opened.getStringExtra("baike_pkgname"));
        BaiKeActivity page = Robolectric.buildActivity(BaiKeActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }


    @Test
    public void aServerErrorLeavesThePageWithoutLabelsOrNews() throws Exception {
        // The package has an entry, but the server answers its request with status 500, so
        // request() returns null.
        baike.put("com.example.app", new AppBaiKeInfo()).setError(500);

        BaiKeActivity page = tapNotification("com.example.app", request("com.example.app"));

        assertEquals(View.GONE, page.findViewById(R.id.baike_new_tab_layout).getVisibility());
        // With no info, the pager holds only its first page and the tab row is hidden.
        assertEquals(1, ((ViewPager) page.findViewById(R.id.baike_new_viewpager)).getAdapter().getCount());
        assertEquals(View.GONE, page.findViewById(R.id.baike_detail_usertag_view).getVisibility());
    }
}
