/*
 * Binds the scene detail row layout, whose root view is itself a ThingCommonCell, so the root and
 * cellSceneDetail are one object. inflate creates the view and bind casts it. A root of any other
 * type makes bind throw ClassCastException.
 */
package com.calverex.smart.scene.construct.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calverex.smart.widget.common.cell.ThingCommonCell;

/** View binding of layout scene_detail_item. */
public final class SceneDetailItemBinding {
    private final ThingCommonCell rootView;
    public final ThingCommonCell cellSceneDetail;

    private SceneDetailItemBinding(ThingCommonCell rootView, ThingCommonCell cellSceneDetail) {
        this.rootView = rootView;
        this.cellSceneDetail = cellSceneDetail;
    }

    public ThingCommonCell getRoot() {
        return rootView;
    }

    public static SceneDetailItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates with attach set to false and adds the view by hand, so the layout params are
        // still generated from parent.
        View root = inflater.inflate(com.calverex.smart.scene.business.R.layout.scene_detail_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SceneDetailItemBinding bind(View rootView) {
        ThingCommonCell cellSceneDetail = (ThingCommonCell) rootView;
        return new SceneDetailItemBinding(cellSceneDetail, cellSceneDetail);
    }
}
