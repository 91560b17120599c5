/*
 * Gson model for the root of a VAST document, holding the version attribute and the list of ads,
 * plus isValid, which tells whether the document reaches a usable media file.
 */
package com.tornerel.ads.exchange.inner.vast.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VAST {
  @SerializedName("@version")
  private String version;
  @SerializedName("Ad")
  private List<Ad> Ad;

  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  public List<com.tornerel.ads.exchange.inner.vast.model.Ad> getAd() {
    return Ad;
  }

  public void setAd(List<com.tornerel.ads.exchange.inner.vast.model.Ad> Ad) {
    this.Ad = Ad;
  }

  /**
   * Follows only the first element at each level (Ad, InLine, Creatives, Creative, Linear,
   * MediaFiles, MediaFile) and returns false at the first null or empty step. An ad without InLine
   * fails, and later ads, creatives or linears are never checked.
   */
  public boolean isValid() {
    if (Ad == null || Ad.isEmpty())
      return false;
    Ad ad = Ad.get(0);
    if (ad == null)
      return false;
    InLine inLine = ad.getInLine();
    if (inLine == null)
      return false;
    Creatives creatives = inLine.getCreatives();
    if (creatives == null)
      return false;
    List<Creative> creativeList = creatives.getCreative();
    if (creativeList == null || creativeList.isEmpty())
      return false;
    Creative creative = creativeList.get(0);
    if (creative == null)
      return false;
    List<Linear> linearList = creative.getLinear();
    if (linearList == null || linearList.isEmpty())
      return false;
    Linear linear = linearList.get(0);
    if (linear == null)
      return false;
    MediaFiles mediaFiles = linear.getMediaFiles();
    if (mediaFiles == null)
      return false;
    List<MediaFile> mediaFileList = mediaFiles.getMediaFile();
    if (mediaFileList == null || mediaFileList.isEmpty())
      return false;
    MediaFile mediaFile = mediaFileList.get(0);
    if (mediaFile == null)
      return false;
    // Valid only when that first media file carries a non-empty text value.
    return !TextUtils.isEmpty(mediaFile.getValue());
  }
}
