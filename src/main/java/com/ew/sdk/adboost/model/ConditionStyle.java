package com.ew.sdk.adboost.model;

/**
 * The look of a self-ad placement from the config: its layout template ("n1", "b1") and title.
 */
public class ConditionStyle {
    public String name;
    public String template;
    public String title;

    public String getTemplateNumber() {
        return template == null ? "" : template;
    }
}
