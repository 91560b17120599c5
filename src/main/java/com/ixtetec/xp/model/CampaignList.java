/*
 * Holds campaign items parsed from a JSON array and offers lookups and removals over them.
 * getCampaignListByJson builds the list. The find and remove methods then scan the list's own
 * elements in order, and return or remove the first match, or every match when removing by package
 * name. A second list, adsList, is filled only by the copy constructor and read back through
 * getItems, and the lookups never read it.
 */
package com.ixtetec.xp.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CampaignList extends ArrayList<CampaignItem> implements Serializable {

    private static final long serialVersionUID = 1L;
    private List<CampaignItem> adsList = new ArrayList<CampaignItem>();

    /**
     * CampaignList constructor
     */
    public CampaignList() {
    }

    /**
     * Copies the other list's getItems() result into adsList while the new object's own elements
     * stay empty; a null argument leaves adsList empty.
     */
    public CampaignList(CampaignList list) {
        if (list != null) {
            adsList.clear();
            adsList.addAll(list.getItems());
        }
    }

    /**
     * Generate the json object into CampaignList
     *
     * @param array
     * @return
     */
    public static CampaignList getCampaignListByJson(JSONArray array)
            throws JSONException {
        // A null array yields null rather than an empty list, so callers must check for null.
        if (array == null) {
            return null;
        } else {
            CampaignList list = new CampaignList();
            for (int i = 0; i < array.length(); i++) {
                Object obj = array.get(i);
                // Elements that are not JSON objects, such as strings or nulls, are skipped
                // without error.
                if (obj instanceof JSONObject) {
                    CampaignItem camp = new CampaignItem((JSONObject) obj);
                    list.add(camp);
                }

            }
            return list;
        }

    }

    /**
     * Find Campaign in the campaign list
     *
     * @param campaignId
     * @return
     */
    public CampaignItem getCampaignItemById(String campaignId) {

        for (CampaignItem item : this) {
            if (item.getCampaignId().equals(campaignId)) {
                return item;
            }
        }
        return null;
    }

    public CampaignItem getCampaignItemByPlacementIdAndCampaignId(String placementId, String campaignId) {
        for (CampaignItem item : this) {
            // TextUtils.equals treats two nulls as equal, so null arguments match an item whose
            // placement id and campaign id are both null.
            if (TextUtils.equals(item.getPlacementId(), placementId)
                    && TextUtils.equals(item.getCampaignId(), campaignId)) {
                return item;
            }
        }
        return null;
    }

    public List<CampaignItem> getItems() {
        return adsList.size() == 0 ? new ArrayList<CampaignItem>() : adsList;
    }

    /**
     * Check if pop Campaign exists
     *
     * @return
     */
    public CampaignItem hasPopCampaignItem() {

        for (CampaignItem item : this) {
            if (item.getCampaignType() == 1) {
                return item;
            }
        }
        return null;
    }

    /**
     * Remove campaign which has the provided campaignId
     *
     * @param campaignId
     * @return removed item in the list
     */
    public CampaignItem removeByCampaignId(String campaignId) {

        // A null or empty id returns null without scanning; otherwise only the first matching item
        // is removed.
        if (!TextUtils.isEmpty(campaignId)) {
            for (int i = 0; i < size(); i++) {
                if (get(i).getCampaignId().equals(campaignId)) {
                    return remove(i);
                }
            }
        }

        return null;

    }

    /**
     * Removes every campaign of the given package.
     */
    public void removeByPackageName(String packageName) {
        // Walks backward so a removal never shifts items still to be visited: with matches at
        // positions 0 and 2, index 2 goes first, then 0, and index 1 is still checked.
        for (int i = size() - 1; i >= 0; i--) {
            if (TextUtils.equals(get(i).getPkgName(), packageName)) {
                remove(i);
            }
        }
    }
}
