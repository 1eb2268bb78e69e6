package com.ew.sdk.adboost.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * One self-promotion ad or coin task, as the server's campaign and task lists give it (Gson). The
 * pages get it serialised as it is.
 */
public class SelfAdData {
    public String title;
    public String sdesc;
    public String ldesc;
    public String offer_title;
    public String offer_sdesc;
    public String offer_ldesc;
    /**
     * The icon's path on the resource server; iconurl is its full URL.
     */
    public String icon;
    public String iconurl;
    /**
     * The resource reported with events: the icon or image shown.
     */
    public String res;
    /**
     * Stays "" when the JSON has no pkgname, since Gson builds the object with its default
     * constructor.
     */
    public String pkgname = "";
    public String ad_pubid;
    /**
     * The placement: interstitial, icon, more, native, banner or push.
     */
    public String adtype;
    /**
     * "install" or "follow".
     */
    public String tasktype;
    /**
     * What a click does: market, browse, webview, more or offer.
     */
    public String action;
    public String weburl;
    /**
     * The social app of a follow task (a name in the config's appinfo), and its account.
     */
    public String feature;
    public String socialid;
    public String pageid;
    /**
     * The page it is shown on; empty for every page.
     */
    public String page;
    /**
     * Seconds a follow task takes.
     */
    public long duration;
    /**
     * DataAdapter.clickTask overwrites this for follow tasks.
     */
    public int coins;
    public long taskStartTime;
    public SelfMarketInfo market;
    /**
     * A JSON null makes this null, hence the check below.
     */
    public List<SelfImageInfo> images = new ArrayList<>();

    /**
     * A random image of the type ("l" landscape, "p" portrait), or null.
     */
    public SelfImageInfo getRandomImageByType(String type) {
        List<SelfImageInfo> found = new ArrayList<>();
        if (images != null) {
            for (SelfImageInfo image : images) {
                if (type.equals(image.type)) {
                    found.add(image);
                }
            }
        }
        // A new Random on each call, so repeated calls may pick different images.
        return found.isEmpty() ? null : found.get(new Random().nextInt(found.size()));
    }
}
