/*
 * Wraps a CampaignItem for display, and most of its getters and setters delegate straight to that
 * item. The item's media string is parsed once in the constructor into a JSONObject. The image and
 * video getters look up named keys in that object. Each one returns null unless the entry has a
 * non-empty url and a positive width and height. The logo image is the exception: it comes
 * straight from the logo URL at a fixed size. The class also holds an AdListener and a public
 * displayed flag, and it never reads either one itself.
 */
package com.ixtetec.xp.model;

import android.text.TextUtils;

import com.ixtetec.xp.common.util.LogUtil;

import org.json.JSONObject;

public class NativeAd {

    private AdListener adListener;
    public boolean displayed = false;

    private CampaignItem campaignItem;
    /**
     * Parsed media map. It stays null when the item or its media string is null, or when parsing
     * fails, and then every media lookup returns null.
     */
    private JSONObject meida;

    /**
     * The item is shared, not copied, so the setters below write through to the same CampaignItem
     * that campaign() returns.
     */
    public NativeAd(CampaignItem campaignItem) {
        this.campaignItem = campaignItem;
        if (campaignItem != null && campaignItem.getMedia() != null) {
            try {
                meida = new JSONObject(campaignItem.getMedia());
            } catch (Exception e) {
                LogUtil.w(e);
            }
        }
    }

    public String getAppDescription() {
        return campaignItem.getAppDescription();
    }

    public void setAppDescription(String appDescription) {
        campaignItem.setAppDescription(appDescription);
    }

    public String getCampaignId() {
        return campaignItem.getCampaignId();
    }

    public void setCampaignId(String campaignId) {
        campaignItem.setCampaignId(campaignId);
    }

    public String getDownloadURL() {
        return campaignItem.getDownloadURL();
    }

    public void setDownloadURL(String downloadURL) {
        campaignItem.setDownloadURL(downloadURL);
    }

    public String getLogoURL() {
        return campaignItem.getLogoURL();
    }

    public void setLogoURL(String logoURL) {
        campaignItem.setLogoURL(logoURL);
    }

    public String getPackageName() {
        return campaignItem.getPkgName();
    }

    public void setPackageName(String packageName) {
        campaignItem.setPkgName(packageName);
    }

    public String getPromotionPic() {
        return campaignItem.getPromotionPic();
    }

    public void setPromotionPic(String promotionPic) {
        campaignItem.setPromotionPic(promotionPic);
    }

    public String getSubTitle() {
        return campaignItem.getSubTitle();
    }

    public void setSubTitle(String subTitle) {
        campaignItem.setSubTitle(subTitle);
    }

    public String getTitle() {
        return campaignItem.getTitle();
    }

    public void setTitle(String title) {
        campaignItem.setTitle(title);
    }

    public String getPlacementId() {
        return campaignItem.getPlacementId();
    }

    public void setPlacementId(String placementId) {
        campaignItem.setPlacementId(placementId);
    }

    public String getScreenPicture() {
        return campaignItem.getScreenPic();
    }

    public void setScreenPicture(String screenPicture) {
        campaignItem.setScreenPic(screenPicture);
    }

    public String getButtonWord() {
        return campaignItem.getButtonWord();
    }

    public void setButtonWord(String buttonWord) {
        campaignItem.setButtonWord(buttonWord);
    }

    /**
     * Returns the wrapped instance itself, so changes made through it show up in this wrapper's
     * getters.
     */
    public CampaignItem campaign() {
        return campaignItem;
    }

    public Image getLogoImage() {
        if (campaignItem == null) {
            return null;
        }
        // Always reports 40 by 40, whatever the real size of the logo at that URL.
        return new Image(campaignItem.getLogoURL(), 40, 40);
    }

    /**
     * Reads the "nativePic" entry, while getScreenPictureImage reads "popupPic".
     */
    public Image getPromotionPicImage() {
        return getImage("nativePic");
    }

    public Image getScreenPictureImage() {
        return getImage("popupPic");
    }

    public Video getPopupVideo() {
        return getVideo("popupVcd");
    }

    public Video getNativeVideo() {
        return getVideo("nativeVcd");
    }

    private Video getVideo(String key) {
        Media media = getMedia(key);
        if (media == null) {
            return null;
        }
        return new Video(media.getUrl(), media.getWidth(), media.getHeight());
    }

    private Image getImage(String key) {
        Media media = getMedia(key);
        if (media == null) {
            return null;
        }
        return new Image(media.getUrl(), media.getWidth(), media.getHeight());
    }

    /**
     * Example: {"popupPic":{"url":"u","width":0,"height":300}} gives null because width is 0. A
     * missing width or height also reads as 0 through optInt, and a missing url reads as ""
     * through optString, so both are rejected too.
     */
    private Media getMedia(String key) {
        if (meida == null) {
            return null;
        }

        JSONObject data = meida.optJSONObject(key);
        if (data == null) {
            return null;
        }

        String url = data.optString("url");
        int width = data.optInt("width");
        int height = data.optInt("height");

        if (TextUtils.isEmpty(url) || width <= 0 || height <= 0) {
            return null;
        }

        Media media = new Media(url, width, height);
        return media;
    }

    /**
     * Private base holding a url and its pixel size; getMedia only creates one after the size
     * checks pass.
     */
    private static class Media {
        private String url;
        private int width;
        private int height;

        public Media(String url, int width, int height) {
            this.url = url;
            this.width = width;
            this.height = height;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }

    /**
     * Same data as Media. The public subclasses only let callers tell images and videos apart by
     * type.
     */
    public static class Image extends Media {

        public Image(String url, int width, int height) {
            super(url, width, height);
        }
    }

    public static class Video extends Media {

        public Video(String url, int width, int height) {
            super(url, width, height);
        }
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

}
