// Stand-in for the camera kit's switch item: a settings item with an on/off state.
package com.calverex.smart.camera.uiview.adapter.item;

public class SwitchItem extends NormaItem {
    public final boolean on;

    public SwitchItem(String id, String title, LOCATE locate, boolean on) {
        super(id, title, locate);
        this.on = on;
    }
}
