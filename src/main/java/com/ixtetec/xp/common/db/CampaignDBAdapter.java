/*
 * Stores, reads and replaces campaign rows in one SQLite table through the database manager and
 * the insert, update and delete helpers of BaseDBAdapter. Rows are grouped by real_campaign_type
 * (0 to 5), and server results replace a whole group: its rows are deleted and each incoming item
 * is stamped with the group's type and inserted again. For groups 4 and 5, click, show and time
 * state is first copied over from a snapshot of the old rows. Each read opens the database, maps
 * cursor rows to CampaignItem objects with generateCampaignItem, and closes the cursor and
 * database in finally. Failures are only logged and come back as an empty list, null, 0 or a
 * partial count.
 */
package com.ixtetec.xp.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixtetec.common.db.BaseDBAdapter;
import com.ixtetec.xp.CampaignNotifyInterface;
import com.ixtetec.xp.DrameRix;
import com.ixtetec.xp.common.SdkPreferences;
import com.ixtetec.xp.common.util.LogUtil;
import com.ixtetec.xp.common.util.Utils;
import com.ixtetec.xp.model.CampaignItem;
import com.ixtetec.xp.model.CampaignList;
import com.ixtetec.xp.task.SdkGetCampaignDataTask;
import com.ixtetec.xp.view.ListCampaignView;

/**
 * Each method that opens the database itself pairs openDatabase with closeDatabase in a finally
 * block, so every open is matched by a close, even when a query throws or returns early.
 */
public class CampaignDBAdapter extends BaseDBAdapter {

    /**
     * Matched against is_show in queryCountByStatus; updatePromotionListShowStatus sets is_show to
     * 1, so rows with 0 are the ones not yet marked shown.
     */
    public static final int NOT_DO = 0;
    public static final int DONE = 1;

    public CampaignDBAdapter(Context context) {
        super(context);
    }


    public int queryCountByStatus() {
        Cursor cursor = null;
        // counts unshown promotion campaigns whose apps are not installed
        String columnsStr = "package_name";
        // Splitting on commas yields the one-element array {"package_name"}, so only that column
        // is fetched.
        String[] columns = columnsStr.split(",");
        int count = 0;
        String selection = "is_show= ? and real_campaign_type=? and promotion = ?";
        // NOT_DO + "" turns 0 into "0"; the filter is is_show 0, real_campaign_type 4 and
        // promotion 1.
        String[] selectionArgs = {NOT_DO + "", "4", "1"};
        LogUtil.v("selection: " + selection);
        LogUtil.v("selectionArgs: 0,4,1");
        try {
            SQLiteDatabase db = databaseManager.openDatabase();
            cursor = db.query(getTableName(), columns, selection, selectionArgs, null, null, null);
            if (cursor == null) {
                // The early return still runs the finally block, so the database is closed on this
                // path too.
                return 0;
            }
            if (cursor.moveToFirst()) {
                do {
                    String pkgName = cursor.getString(cursor.getColumnIndex("package_name"));
                    // Only rows whose package Utils.isApkAvailable rejects are counted; for
                    // example, three matching rows where one app is installed give 2.
                    if (!Utils.isApkAvailable(mContext, pkgName)) {
                        count++;
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // An exception midway is logged and the count reached so far is returned, so a failed
            // scan gives a partial number, not an error.
            LogUtil.w(e);
        } finally {
            if (cursor != null)
                cursor.close();
            databaseManager.closeDatabase();
        }
        return count;
    }


    /**
     * count unread dialog campaigns
     */
    public int queryDialogCountByStatus() {
        Cursor cursor = null;
        String columnsStr = "campaign_id";
        String[] columns = columnsStr.split(",");
        String selection = "real_campaign_type=? and is_old=?";
        String[] selectionArgs = {"1", "0"};
        try {
            SQLiteDatabase db = databaseManager.openDatabase();
            cursor = db.query(getTableName(), columns, selection, selectionArgs, null, null, null);
            if (cursor == null) {
                return 0;
            }
            // getCount gives the match count without walking rows, and unlike queryCountByStatus
            // no install check is made.
            int count = cursor.getCount();
            return count;
        } catch (Exception e) {
            LogUtil.w(e);
        } finally {
            if (cursor != null)
                cursor.close();
            databaseManager.closeDatabase();
        }
        // Reached only after an exception has been logged.
        return 0;
    }


    /**
     * the method is use to get all unread list campaigns
     */
    public CampaignList queryAllListCampaign() {
        String selection = "is_old= ? and real_campaign_type=?";
        String[] selectionArgs = {"0", "0"};
        // A null orderBy leaves the row order to SQLite.
        return queryListCampaign(selection, selectionArgs, null);
    }

    public CampaignList queryAllListCampaignByOrder() {
        String selection = "is_old= ? and real_campaign_type=?";

        String[] selectionArgs = {"0", "0"};
        // Highest display_order comes first.
        return queryListCampaign(selection, selectionArgs, "display_order desc ");
    }

    /**
     * the method is use to get all promotion campaigns ordered by priority
     */
    public CampaignList queryPromotionsOrderByPriority() {
        String selection = "is_old= ? and real_campaign_type=? and promotion= ? ";
        String[] selectionArgs = {"0", "4", String.valueOf(1)};
        LogUtil.v("selection: " + selection);
        LogUtil.v("selectionArgs: 0,4,1");
        String orderBy = "promotionPriority desc ";
        LogUtil.v("orderBy: " + orderBy);
        return queryListCampaign(selection, selectionArgs, orderBy);
    }

    /**
     * Null columns selects every column, which generateCampaignItem needs since it reads many
     * columns by name. The result is never null: with no rows or on an exception it is an empty
     * list, and a failure midway keeps the items mapped so far.
     */
    public CampaignList queryListCampaign(String selection, String[] selectionArgs, String orderBy) {
        Cursor cursor = null;
        CampaignList result = new CampaignList();
        try {
            SQLiteDatabase db = databaseManager.openDatabase();
            cursor = db.query(getTableName(), null, selection, selectionArgs, null, null, orderBy);
            LogUtil.v("selection: " + selection);
            LogUtil.v("orderBy: " + orderBy);
            if (cursor != null && cursor.moveToFirst()) {
                result = new CampaignList();
                do {
                    CampaignItem item = generateCampaignItem(cursor);
                    result.add(item);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LogUtil.w(e);
        } finally {
            if (cursor != null)
                cursor.close();
            databaseManager.closeDatabase();
        }
        return result;
    }

    /**
     * Only the first row under the given order is mapped; no match or an exception gives null.
     */
    public CampaignItem queryCampaignItem(String selection, String[] selectionArgs, String orderBy) {
        Cursor cursor = null;
        CampaignItem item = null;
        try {
            SQLiteDatabase db = databaseManager.openDatabase();
            cursor = db.query(getTableName(), null, selection, selectionArgs, null, null, orderBy);
            LogUtil.v("selection: " + selection);
            LogUtil.v("orderBy: " + orderBy);
            if (cursor != null && cursor.moveToFirst()) {
                item = generateCampaignItem(cursor);
            }
        } catch (Exception e) {
            LogUtil.w(e);
        } finally {
            if (cursor != null)
                cursor.close();
            databaseManager.closeDatabase();
        }
        return item;
    }

    /**
     * query unread dialog campaign
     */
    public CampaignItem queryNewDialogItem() {
        String selection = "real_campaign_type= ? and is_old= ?";
        String[] selectionArgs = {"1", "0"};
        return queryCampaignItem(selection, selectionArgs, null);
    }

    public int updateCampaign(CampaignItem item) {
        String id = item.getCampaignId();
        // String.valueOf on a null id yields the text "null", so such a call matches no ordinary
        // campaign_id.
        return super.update(getContentValuesByCampaign(item), "campaign_id = ?", new String[]{String.valueOf(id)});
    }

    public int updateCampaignByPlacementId(CampaignItem item) {
        // Every row sharing the placement id gets the same values, not just one row.
        return super.update(getContentValuesByCampaign(item), "placement_id = ?", new String[]{item.getPlacementId()});
    }

    /**
     * Holds fewer columns than insertCampaignByObj; columns such as promotion, title,
     * display_order and promotionPriority are absent, so an update leaves them as they are in the
     * table.
     */
    private ContentValues getContentValuesByCampaign(CampaignItem item) {
        ContentValues values = new ContentValues();
        values.put("campaign_id", item.getCampaignId());
        values.put("campaign_type", item.getCampaignType());
        values.put("real_campaign_type", item.getRealCampaignType());
        values.put("app_description", item.getAppDescription());
        values.put("app_name", item.getAppName());
        values.put("package_name", item.getPkgName());
        values.put("package_version", item.getPkgVersion());
        values.put("logo_url", item.getLogoURL());
        values.put("downloadUrl", item.getDownloadURL());
        values.put("content_url", item.getContentURL());
        values.put("is_click", item.isClick());
        values.put("is_show", item.isShow());
        values.put("is_old", item.getIsOld());
        values.put("click_time", item.getClickTime());
        values.put("promotion_time", item.getPromotionTime());
        values.put("app_alias", item.getAppAlias());
        values.put("placement_name", item.getPlacementName());
        values.put("placement_id", item.getPlacementId());
        values.put("expired_at", item.getExpiredAt());
        values.put("media", item.getMedia());
        return values;
    }

    public CampaignList queryCampaignByType(int campaignType) {
        String selection = "real_campaign_type= ?";
        String[] selectionArgs = {String.valueOf(campaignType)};
        LogUtil.v("selection: " + selection);
        LogUtil.v("selectionArgs: " + campaignType);
        return queryListCampaign(selection, selectionArgs, null);
    }

    /**
     * Same filter as the one-argument form, with a caller-given order passed to queryListCampaign.
     */
    public CampaignList queryCampaignByType(int campaignType, String orderBy) {
        String selection = "real_campaign_type= ?";
        String[] selectionArgs = {String.valueOf(campaignType)};
        LogUtil.v("selection: " + selection);
        LogUtil.v("selectionArgs: " + campaignType);
        LogUtil.v("orderBy: " + orderBy);
        return queryListCampaign(selection, selectionArgs, orderBy);
    }

    public void updateCampaignListForServer(CampaignList result) {
        // hasPopCampaignItem returns an item or null; a found item has its content URL fetched and
        // is removed from the list before the promotion rows are rebuilt, so it is not stored as a
        // type 4 row.
        CampaignItem item = result.hasPopCampaignItem();
        if (item != null) {
            // start download
            LogUtil.i("get dialog campaign==" + item.getContentURL());
            SdkGetCampaignDataTask.getSDKDownloadTask(mContext, item.getContentURL(),
                    true, null, 1);
            result.remove(item);
        }
        operationListItemForUpdate(result);
    }


    /**
     * Update native ad list.
     */
    public CampaignList updateNativeAdList(String[] placements, CampaignList result) {
        // Null or empty placements leave the table untouched and return result as given.
        if (placements == null || placements.length == 0)
            return result;
        // Snapshot taken before any deletion, so click state of the rows about to be removed can
        // still be copied.
        CampaignList nativeAds = queryCampaignByType(5);
        for (String placementId : placements) {


            // 1. delete all native ad with the placement id
            deleteNativeCampaignByPlacementId(placementId);

            // 2.update native ad list
            if (result == null || result.size() == 0) continue;
            else {
                // For each placement, only items with an equal placement id are stored. For
                // example, placements {"a","b"} with items for a, a and c delete all type 5 rows
                // for a and b, insert the two a items, ignore c and leave b empty.
                for (CampaignItem item : result) {
                    if (placementId.equals(item.getPlacementId())) {
                        // Old state is matched on both placement id and campaign id, so the same
                        // campaign under another placement does not share click or time values.
                        CampaignItem nativeAd = nativeAds.getCampaignItemByPlacementIdAndCampaignId(
                                item.getPlacementId(), item.getCampaignId());
                        if (nativeAd != null) {
                            item.setClick(nativeAd.isClick());
                            item.setClickTime(nativeAd.getClickTime());
                            item.setPromotionTime(nativeAd.getPromotionTime());
                        }
                        // Type 5 is what deleteNativeCampaignByPlacementId and
                        // queryCampaignByType(5) match on, so the inserted row is found by the
                        // next refresh.
                        item.setRealCampaignType(5);
                        insertCampaignByObj(item);
                    }
                }
            }
        }

        // The same list object comes back, with matched items mutated to type 5 and carrying old
        // click state.
        return result;
    }

    private int deleteCampaignByType(int realCampaignType) {
        String whereClause = "real_campaign_type= ?";
        String[] whereArgs = {String.valueOf(realCampaignType)};
        LogUtil.v("whereClause: " + whereClause);
        LogUtil.v("whereArgs: " + realCampaignType);
        // Removes every row of that type, whatever its placement or campaign id.
        return super.delete(whereClause, whereArgs);
    }

    private int deleteNativeCampaignByPlacementId(String placementId) {
        String whereClause = "real_campaign_type= ? and placement_id= ? ";
        // String.valueOf(5) gives "5", so only type 5 rows of that placement are removed.
        String[] whereArgs = {String.valueOf(5), placementId};
        LogUtil.v("whereClause: " + whereClause);
        LogUtil.v("whereArgs: " + whereArgs);
        return super.delete(whereClause, whereArgs);
    }

    private int deleteCampaignByPlacementId(String[] placementIds) {
        // Null or empty input deletes nothing and returns 0.
        if (placementIds == null || placementIds.length <= 0) return 0;
        String whereClause = "";
        for (int i = 0; i < placementIds.length; i++) {
            // One placeholder per id, joined by " or "; three ids give "placement_id= ? or
            // placement_id= ? or placement_id= ?", and the ids array itself supplies the three
            // arguments.
            whereClause = whereClause + "placement_id= ?";
            if (i != placementIds.length - 1) {
                whereClause = whereClause + " or ";
            }
        }
        LogUtil.v("whereClause: " + whereClause);
        return super.delete(whereClause, placementIds);
    }

    private int deleteOneCampaignAndLogo(CampaignItem item) {
        String[] whereArgs = {String.valueOf(item.getCampaignId())};
        // delete caches
        if (item.getRealCampaignType() == 0) {
            String imageUrl = item.getLogoURL();
            if (imageUrl != null) {
                // The cached logo is named by campaign id plus the text after the last dot of the
                // logo URL; id "42" with a URL ending "icon.png" gives "42.png". A URL with no dot
                // makes lastIndexOf return -1, so the whole URL is used as the extension.
                String fileName = item.getCampaignId() + "."
                        + imageUrl.substring(imageUrl.lastIndexOf(".") + 1);
                Utils.deleteCacheFile(mContext, fileName);
            }
        } else {
            // Every type other than 0 removes the single shared file "dialogcontent.html".
            Utils.deleteCacheFile(mContext, "dialogcontent.html");
        }
        return super.delete("campaign_id= ?", whereArgs);
    }

    /**
     * 再做这个函数之前请先把需要删除而且没有过有效期的图片先删除，这个函数里没有删除图片的操作
     */
    private void operationListItemForUpdate(CampaignList result) {

        // Old type 4 rows are read before the delete below, since their state is copied onto
        // matching incoming items.
        CampaignList olds = queryCampaignByType(4);
        int newItemCount = 0;
        // Both branches clear all type 4 rows; with no incoming items newItemCount stays 0 and no
        // notification is sent.
        if (result == null || result.size() == 0) {
            deleteCampaignByType(4);
        } else {
            deleteCampaignByType(4);
            for (CampaignItem item : result) {
                // Items with promotion 0 are dropped, and since the old rows are already deleted
                // they end up absent from the table.
                if (item.getPromotion() == 0) {
                    continue;
                }
                boolean isNewItem = false;
                CampaignItem oldItem = olds.getCampaignItemById(item.getCampaignId());
                // An item is new when no old row has its id or the old row was never marked shown.
                // For example, one match with a shown row, one new item with its app installed and
                // one new item without it give newItemCount 1.
                if (oldItem == null || oldItem.isShow() == 0) {
                    // check the new item apk is installed
                    isNewItem = true;
                }
                if (isNewItem) {
                    if (!Utils.isApkAvailable(mContext, item.getPkgName())) {
                        newItemCount++;
                    }
                } else {
                    // copy clicked info from old item to new item
                    item.setClick(oldItem.isClick());
                    // On this path the old is_show is non-zero, so an item already shown stays
                    // shown after the rebuild.
                    item.setShow(oldItem.isShow());
                    item.setClickTime(oldItem.getClickTime());
                    item.setPromotionTime(oldItem.getPromotionTime());
                }
                item.setRealCampaignType(4);
                insertCampaignByObj(item);
            }
        }


        // The publisher is told only when a callback is registered, at least one new uninstalled
        // item exists and ListCampaignView reports itself not visible.
        CampaignNotifyInterface callback = DrameRix.getCampaignCallBack();
        if (callback != null) {
            if (newItemCount > 0) {
                if (!ListCampaignView.isViewVisible()) {
                    LogUtil.i("notify publisher new item count: " + newItemCount);
                    callback.notifyListCampaignNumber(newItemCount);
                }

            }
        }

    }

    /**
     * Replaces all type 2 rows with the given items; no old state is carried over, and result must
     * not be null because it is iterated directly.
     */
    public void updateRewardList(CampaignList result) {


        deleteCampaignByType(2);
        for (CampaignItem item : result) {
            item.setRealCampaignType(2);
            insertCampaignByObj(item);
        }
    }

    public void updateCustomList(CampaignList result) {
        // Same replacement as updateRewardList for type 3 rows.
        deleteCampaignByType(3);
        for (CampaignItem item : result) {
            item.setRealCampaignType(3);
            insertCampaignByObj(item);
        }
    }

    /**
     * Returns the first row with that id, or null when none matches or the query fails.
     */
    public CampaignItem queryCampaignById(String id) {
        String selection = "campaign_id= ?";
        String[] selectionArgs = {id};
        return queryCampaignItem(selection, selectionArgs, null);
    }


    /**
     * Writes the full column set, including columns getContentValuesByCampaign omits; the base
     * insert is called with a null nullColumnHack.
     */
    private long insertCampaignByObj(CampaignItem item) {
        ContentValues values = new ContentValues();
        values.put("campaign_id", item.getCampaignId());
        values.put("campaign_type", item.getCampaignType());
        values.put("real_campaign_type", item.getRealCampaignType());
        values.put("app_description", item.getAppDescription());
        values.put("app_name", item.getAppName());
        values.put("package_name", item.getPkgName());
        values.put("package_version", item.getPkgVersion());
        values.put("logo_url", item.getLogoURL());
        values.put("downloadUrl", item.getDownloadURL());
        values.put("content_url", item.getContentURL());
        values.put("is_click", item.isClick());
        values.put("is_show", item.isShow());
        values.put("is_old", item.getIsOld());
        values.put("click_time", item.getClickTime());
        values.put("promotion", item.getPromotion());
        values.put("title", item.getTitle());
        values.put("subtitle", item.getSubTitle());
        // Stored as text; generateCampaignItem turns it back into a boolean by comparing with
        // "ENABLE".
        values.put("status", item.isEnabled() ? "ENABLE" : "DISABLE");
        values.put("click_time", item.getClickTime());
        values.put("display_order", item.getOrder());
        values.put("promotionPriority", item.getPromotionPriority());
        values.put("promotionPic", item.getPromotionPic());
        values.put("impression_url", item.getImpressionUrl());
        values.put("expand_parameter", item.getExpandParameter());
        values.put("promotion_id", item.getPromotionId());
        values.put("placement_name", item.getPlacementName());
        values.put("button_word", item.getButtonWord());
        values.put("screen_pic", item.getScreenPic());
        values.put("app_alias", item.getAppAlias());
        values.put("promotion_time", item.getPromotionTime());
        values.put("placement_id", item.getPlacementId());
        values.put("expired_at", item.getExpiredAt());
        values.put("media", item.getMedia());
        return super.insert(null, values);
    }

    /**
     * Maps the row the cursor currently points at; callers must position it first, as
     * queryListCampaign and queryCampaignItem do with moveToFirst.
     */
    private CampaignItem generateCampaignItem(Cursor cursor) {
        CampaignItem item = new CampaignItem();
        item.setCampaignId(cursor.getString(cursor.getColumnIndex("campaign_id")));
        item.setPkgName(cursor.getString(cursor.getColumnIndex("package_name")));
        item.setPkgVersion(cursor.getString(cursor.getColumnIndex("package_version")));
        item.setCampaignType(cursor.getInt(cursor.getColumnIndex("campaign_type")));
        item.setRealCampaignType(cursor.getInt(cursor.getColumnIndex("real_campaign_type")));
        item.setLogoURL(cursor.getString(cursor.getColumnIndex("logo_url")));
        item.setDownloadURL(cursor.getString(cursor.getColumnIndex("downloadUrl")));
        item.setContentURL(cursor.getString(cursor.getColumnIndex("content_url")));
        item.setAppName(cursor.getString(cursor.getColumnIndex("app_name")));
        item.setAppDescription(cursor.getString(cursor.getColumnIndex("app_description")));
        item.setClick(cursor.getInt(cursor.getColumnIndex("is_click")));
        item.setShow(cursor.getInt(cursor.getColumnIndex("is_show")));
        item.setPromotion(cursor.getInt(cursor.getColumnIndex("promotion")));
        item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        item.setSubTitle(cursor.getString(cursor.getColumnIndex("subtitle")));
        item.setIsOld(cursor.getInt(cursor.getColumnIndex("is_old")));
        // Any status other than exactly "ENABLE", null included, reads back as disabled.
        item.setEnabled("ENABLE".equals(cursor.getString(cursor.getColumnIndex("status"))));
        item.setClickTime(cursor.getLong(cursor.getColumnIndex("click_time")));
        item.setOrder(cursor.getInt(cursor.getColumnIndex("display_order")));
        item.setPromotionPriority(cursor.getInt(cursor.getColumnIndex("promotionPriority")));
        item.setPromotionPic(cursor.getString(cursor.getColumnIndex("promotionPic")));
        item.setImpressionUrl(cursor.getString(cursor.getColumnIndex("impression_url")));
        item.setExpandParameter(cursor.getString(cursor.getColumnIndex("expand_parameter")));
        item.setPromotionId(cursor.getString(cursor.getColumnIndex("promotion_id")));
        // promotion_time is read with getInt, while click_time and expired_at use getLong.
        item.setPromotionTime(cursor.getInt(cursor.getColumnIndex("promotion_time")));
        item.setAppAlias(cursor.getString(cursor.getColumnIndex("app_alias")));
        item.setPlacementName(cursor.getString(cursor.getColumnIndex("placement_name")));
        item.setButtonWord(cursor.getString(cursor.getColumnIndex("button_word")));
        item.setScreenPic(cursor.getString(cursor.getColumnIndex("screen_pic")));
        item.setPlacementId(cursor.getString(cursor.getColumnIndex("placement_id")));
        item.setExpiredAt(cursor.getLong(cursor.getColumnIndex("expired_at")));
        item.setMedia(cursor.getString(cursor.getColumnIndex("media")));

        return item;
    }


    public boolean isPromotionListUpdated() {
        // Holds the hash saved by the previous call, or an empty string the first time.
        String cachedMD5 = SdkPreferences.getInstance(mContext).getString("012", "");
        String currentMD5 = "";
        CampaignList list = queryPromotionsOrderByPriority();
        if (list != null) {
            StringBuilder sb = new StringBuilder();
            for (CampaignItem item : list) {
                // Ids are joined in priority order, so the same ids in a different order give a
                // different hash.
                sb.append(item.getCampaignId());
            }
            // queryListCampaign never returns null, so this always runs, and an empty list still
            // yields a hash of no ids.
            currentMD5 = Utils.encryptMD5(sb.toString().getBytes());
        }
        // The new hash is saved before comparing, so two calls with no table change in between
        // return true and then false.
        SdkPreferences.getInstance(mContext).setString("012", currentMD5);
        LogUtil.v("currentMd5: " + currentMD5);
        LogUtil.v("cachedMD5: " + cachedMD5);
        return !cachedMD5.equals(currentMD5);
    }

    /**
     * Marks every type 4 row shown; afterwards queryCountByStatus counts none of them, and the
     * next rebuild treats matching items as not new.
     */
    public int updatePromotionListShowStatus() {
        ContentValues values = new ContentValues();
        values.put("is_show", 1);
        String where = "real_campaign_type = ?";
        String[] whereArgs = {String.valueOf(4)};
        LogUtil.v("where: " + where);
        LogUtil.v("whereArgs: 4");
        return super.update(values, where, whereArgs);
    }

    @Override
    protected String getTableName() {
        // Every base insert, update and delete, and each query here, acts on this table.
        return "campaign_table";
    }
}
