/*
 * Extends the ad base with a weight, a list of AdId entries and a layer name, and renders all of
 * them as one text line for logging. The no-argument constructor leaves name and type null.
 */
package com.ew.sdk.ads.model;

import java.util.List;

/**
 * 广告数据对象
 */
public class AdData extends AdBase{
    public Integer weight;
    public List<AdId> adIds;
    public String layerName = "default";
    /**
     * page and adId are declared again here, so they hide the AdBase fields of the same names.
     * Code working through an AdData reference, toString included, reads these, which start null,
     * while the AdBase constructors set the inherited ones.
     */
    public String page;
    public String adId;

    public AdData() {
        super(null, null);
    }

    public AdData(String name, String type) {
        super(name, type);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("type : ");
        sb.append(type);
        sb.append(", ");
        sb.append("name : ");
        sb.append(name);
        sb.append(", ");
        sb.append("adId : ");
        sb.append(adId);
        sb.append(", ");
        sb.append("page : ");
        sb.append(page);
        sb.append(", ");
        sb.append("weight : ");
        sb.append(weight);
        sb.append(", ");
        // With a non-empty adIds, each entry adds a segment such as "AdId0 = adId : …, name : …,
        // price : … ; ". Otherwise only the layer name follows, closed by ";".
        if (adIds!= null && adIds.size()>0){
            sb.append("layerName : ");
            sb.append(layerName);
            sb.append(", ");
            sb.append("AdIds : ");
            for (int i = 0; i < adIds.size(); i++){
                sb.append("AdId").append(i).append(" = adId : ").append(adIds.get(i).adId);
                sb.append(", name : ");
                sb.append(adIds.get(i).name);
                sb.append(", price : ");
                sb.append(adIds.get(i).adPrice);
                sb.append(" ; ");
            }
        }else {
            sb.append("layerName : ");
            sb.append(layerName);
            sb.append(";");
        }
        return sb.toString();
    }
}
