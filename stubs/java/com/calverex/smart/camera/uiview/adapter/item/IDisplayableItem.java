// Stand-in for the camera kit's list item contract: one item of a settings list.
package com.calverex.smart.camera.uiview.adapter.item;

public interface IDisplayableItem<T> {
}
