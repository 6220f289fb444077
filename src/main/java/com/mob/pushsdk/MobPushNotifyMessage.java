/*
 * Carries one pushed notification's display fields as a serializable bean so it can ride in a
 * Bundle or Intent. Fields start as 0 or null and setters store values unchecked; the custom
 * notification handler decides what each one means.
 */
package com.mob.pushsdk;

import java.io.Serializable;

/**
 * 通知消息，以 "msg" 放在 Bundle 和 Intent 中
 */
public class MobPushNotifyMessage implements Serializable {

    /**
     * In the tests, 4 sends the message down the custom layout path and 1 leaves the builder
     * alone.
     */
    private int style;
    /**
     * Used under style 4: types 1, 2 and 3 draw a layout, 5 draws none.
     */
    private int customStyleType;
    private String title;
    /**
     * A colour string such as #FF0000, which the tests see as Color.RED on the title.
     */
    private String titleColor;
    private String content;
    private String textColor;
    private String backGroundPath;
    private String smallIconPath;
    /**
     * A path to a missing file makes the handler draw nothing and log an error.
     */
    private String imagePath;
    private String buttonText;
    private String buttonFontColor;

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public int getCustomStyleType() {
        return customStyleType;
    }

    public void setCustomStyleType(int customStyleType) {
        this.customStyleType = customStyleType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getBackGroundPath() {
        return backGroundPath;
    }

    public void setBackGroundPath(String backGroundPath) {
        this.backGroundPath = backGroundPath;
    }

    public String getSmallIconPath() {
        return smallIconPath;
    }

    public void setSmallIconPath(String smallIconPath) {
        this.smallIconPath = smallIconPath;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getButtonFontColor() {
        return buttonFontColor;
    }

    public void setButtonFontColor(String buttonFontColor) {
        this.buttonFontColor = buttonFontColor;
    }
}
