/*
 * Holds three colour strings for a loading view as plain getter and setter pairs; nothing here
 * reads or applies them.
 */
package com.teldavo.dialog;

public class LoadingVO {
    /**
     * Only loadingTextColor starts with a value; bgColor and activityColor stay null until their
     * setters are called.
     */
    public String bgColor, activityColor, loadingTextColor = "#FFFFFF";

    public String getActivityColor() {
        return this.activityColor;
    }

    public void setActivityColor(String activityColor) {
        this.activityColor = activityColor;
    }

    public String getBgColor() {
        return this.bgColor;
    }
    
    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }
    
    public void setLoadingText(String text) {}
    public void setLoadingType(String type) {}

    
    public String getLoadingTextColor() {
        return this.loadingTextColor;
    }
    
    public void setLoadingTextColor(String loadingTextColor) {
        this.loadingTextColor = loadingTextColor;
    }

}
