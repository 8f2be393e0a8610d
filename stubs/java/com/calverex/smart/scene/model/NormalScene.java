// Stand-in for the vendor scene SDK's scene bean.
package com.calverex.smart.scene.model;

import com.calverex.smart.scene.model.action.SceneAction;
import com.calverex.smart.scene.model.condition.SceneCondition;

import java.util.List;

public class NormalScene {
    public String id;
    public String name;
    public boolean enabled = true;
    public List<SceneCondition> conditions;
    public List<SceneAction> actions;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public boolean isEnabled() { return enabled; }
    public List<SceneCondition> getConditions() { return conditions; }
    public List<SceneAction> getActions() { return actions; }

    public List<Long> roomIds;

    public List<Long> getRoomIds() { return roomIds; }
}
