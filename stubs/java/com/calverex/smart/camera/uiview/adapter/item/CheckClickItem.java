// Stand-in for the camera kit's click item: a settings item with a subtitle and a check mark.
package com.calverex.smart.camera.uiview.adapter.item;

public class CheckClickItem extends NormaItem {
    public final String subTitle;
    public final CHECK_STATUS status;
    public final boolean clickable;

    public CheckClickItem(String id, String title, String subTitle, LOCATE locate, CHECK_STATUS status, boolean clickable) {
        super(id, title, locate);
        this.subTitle = subTitle;
        this.status = status;
        this.clickable = clickable;
    }

    public enum CHECK_STATUS { NONE }
}
