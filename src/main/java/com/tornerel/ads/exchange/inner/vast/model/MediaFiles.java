/*
 * Chooses, from a Gson-filled list of media files, the entry whose size best matches the device
 * screen. getBestMediaFile first measures the screen through initializeScreenDimensions, then
 * scores each entry with positive width and height using calculateFitness, where lower is better.
 * It caches the winner in mBestMediaFile. The screen fields are written before scoring and read by
 * calculateFitness, so the two must run in that order.
 */
package com.tornerel.ads.exchange.inner.vast.model;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.Iterator;
import java.util.List;

public class MediaFiles {
  @SerializedName("MediaFile")
  private List<MediaFile> MediaFile;
  /**
   * Cached pick; once set, getBestMediaFile returns it without reading the list or the screen
   * again.
   */
  private MediaFile mBestMediaFile;

  private int mScreenAreaDp;
  /**
   * Long screen side divided by short side, so it is at least 1 whatever the rotation.
   */
  private double mScreenAspectRatio;

  // 宽高比与面积在匹配度中的权重
  private final double ASPECT_RATIO_WEIGHT = 70d;
  private final double AREA_WEIGHT = 30d;

  public MediaFiles() {
  }

  public List<com.tornerel.ads.exchange.inner.vast.model.MediaFile> getMediaFile() {
    return MediaFile;
  }

  public void setMediaFile(
      List<com.tornerel.ads.exchange.inner.vast.model.MediaFile> MediaFile) {
    this.MediaFile = MediaFile;
  }

  /**
   * The first result is cached, so later calls ignore a changed list or a new screen size. Entries
   * with a null value are removed from the list itself. Returns null when the list is null or empty.
   */
  public synchronized MediaFile getBestMediaFile(Context context) {
    if (mBestMediaFile != null) {
      return mBestMediaFile;
    }
    if (MediaFile == null) {
      return null;
    }
    MediaFile current;

    initializeScreenDimensions(context);
    double bestFitness = Double.POSITIVE_INFINITY;
    for (Iterator<MediaFile> it = MediaFile.iterator(); it.hasNext(); ) {
      current = it.next();
      if (current.getValue() == null)
        it.remove();
      else {
        Integer currentWidth = current.getWidth();
        Integer currentHeight = current.getHeight();
        // Entries with a zero or negative side are not scored but stay in the list, so the
        // fallback below can still return one.
        if (currentWidth > 0 && currentHeight > 0) {
          double currentFitness = calculateFitness(currentWidth, currentHeight);
          if (currentFitness < bestFitness) {
            bestFitness = currentFitness;
            mBestMediaFile = current;
          }
        }
      }
    }
    // After removal the list may be empty, and then null is returned.
    if (mBestMediaFile == null && !MediaFile.isEmpty()) {
      // Fallback when no entry could be scored: the first remaining entry.
      mBestMediaFile = MediaFile.get(0);
    }
    return mBestMediaFile;
  }

  /**
   * Adds weighted log distances, so a file twice too large and one half the size cost the same.
   * Example: a 1920x1080 screen at density 3 gives 640x360 dp and an area of 230400. A 1280x720
   * file then scores 70*0 + 30*ln(4), about 41.6, while a 640x360 file scores 0.
   */
  private double calculateFitness(int width, int height) {
    double aspectRatio = ((double) width / height) / mScreenAspectRatio;
    double area = width * height;
    return ASPECT_RATIO_WEIGHT * Math.abs(Math.log(aspectRatio))
        + AREA_WEIGHT * Math.abs(Math.log(area / mScreenAreaDp));
  }

  private void initializeScreenDimensions(@NonNull Context context) {
    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    Display display = wm.getDefaultDisplay();
    int realWidth = display.getWidth();
    int realHeight = display.getHeight();
    float density = context.getResources().getDisplayMetrics().density;
    if (density <= 0)
      density = 1f;
    int width = Math.max(realWidth, realHeight);
    int height = Math.min(realWidth, realHeight);
    mScreenAspectRatio = width / (double) height;
    mScreenAreaDp = (int) ((width / density) * (height / density));
  }
}
