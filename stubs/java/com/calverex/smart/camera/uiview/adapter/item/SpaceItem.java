// Stand-in for the camera kit's spacer item between groups of a settings list.
package com.calverex.smart.camera.uiview.adapter.item;

public class SpaceItem implements IDisplayableItem<Object> {
}
