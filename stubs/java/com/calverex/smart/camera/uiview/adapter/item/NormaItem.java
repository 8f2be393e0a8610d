// Stand-in for the camera kit's plain settings item: id, title and its place in a group.
package com.calverex.smart.camera.uiview.adapter.item;

public class NormaItem implements IDisplayableItem<Object> {
    public final String id;
    public final String title;
    public final LOCATE locate;

    public NormaItem(String id, String title, LOCATE locate) {
        this.id = id;
        this.title = title;
        this.locate = locate;
    }

    public enum LOCATE { SINGLE, MIDDLE }
}
