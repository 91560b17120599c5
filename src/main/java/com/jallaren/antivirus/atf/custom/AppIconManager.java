package com.jallaren.antivirus.atf.custom;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.jallaren.antivirus.util.LogUtil2;

import java.io.File;
import java.io.FileOutputStream;

/** A disk cache of app icons, one PNG per package in the app's cache folder. */
public class AppIconManager {
    private final Context context;
    private final File dir;

    public AppIconManager(Context context) {
        // Application context, so the cache never keeps an activity alive.
        this.context = context.getApplicationContext();
        this.dir = new File(this.context.getCacheDir(), "app_icons");
    }

    public void cacheAppIcons(Context context) {
        // Every installed package, system ones included; a package whose icon fails is skipped and
        // the loop goes on.
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            cacheIcon(info.packageName);
        }
    }

    public void cacheIcon(String packageName) {
        PackageManager pm = context.getPackageManager();
        // Made on each call, so a cleared cache folder is recreated.
        dir.mkdirs();
        try {
            Bitmap bitmap = drawableToBitmap(pm.getApplicationIcon(packageName));
            // Overwrites any earlier icon of the package.
            FileOutputStream out = new FileOutputStream(new File(dir, packageName + ".png"));
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (Exception e) {
            LogUtil2.warn("AppIconManager", "no icon cached for " + packageName);
        }
    }

    /** The cached icon, or null. */
    public Bitmap getIcon(String packageName) {
        return BitmapFactory.decodeFile(new File(dir, packageName + ".png").getPath());
    }

    public long getCacheSize() {
        long size = 0;
        // listFiles gives null while the folder does not exist, which counts as 0 bytes.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                size += file.length();
            }
        }
        return size;
    }

    public Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            // The drawable's own bitmap is returned, shared with the drawable.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size report -1, and createBitmap rejects sizes below 1,
        // hence the 1×1 minimum.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(drawable.getIntrinsicWidth(), 1),
                Math.max(drawable.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
