// Stand-in for the vendor scene SDK's action bean.
package com.calverex.smart.scene.model.action;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SceneAction {
    public String entityId;
    public String entityName;
    public String actionExecutor;
    public Map<String, Object> executorProperty;
    public String productPic;
    public boolean devOnline = true;

    public String getEntityId() { return entityId; }
    public String getEntityName() { return entityName; }
    public String getActionExecutor() { return actionExecutor; }
    public Map<String, Object> getExecutorProperty() { return executorProperty; }
    public String getProductPic() { return productPic; }
    public void setProductPic(String productPic) { this.productPic = productPic; }
    public boolean getDevOnline() { return devOnline; }
    public void setDevOnline(boolean devOnline) { this.devOnline = devOnline; }

    public String id;
    public Map<String, List<String>> actionDisplayNew;
    public boolean devDelMark;
    /** Zigbee standard scene info (gid, sid, gwId) is kept here. */
    public Map<String, Object> extraProperty;

    public String getId() { return id; }
    public Map<String, List<String>> getActionDisplayNew() { return actionDisplayNew; }
    public boolean isDevDelMark() { return devDelMark; }
    public Map<String, Object> getExtraProperty() { return extraProperty; }

    /** [sid, gid, gwId], or null while extraProperty holds none. */
    public Object[] getStandardSceneInfo() {
        return containStandardSceneInfo() ? new Object[]{extraProperty.get("sid"), extraProperty.get("gid"), extraProperty.get("gwId")} : null;
    }

    public void setStandardSceneInfo(Object[] info) {
        if (extraProperty == null) extraProperty = new HashMap<>();
        extraProperty.put("sid", info[0]);
        extraProperty.put("gid", info[1]);
        extraProperty.put("gwId", info[2]);
    }

    public boolean containStandardSceneInfo() {
        return extraProperty != null && extraProperty.get("sid") != null && extraProperty.get("gid") != null && extraProperty.get("gwId") != null;
    }

    public boolean validateStandardSceneInfo() {
        return containStandardSceneInfo() && extraProperty.get("sid") instanceof Number && extraProperty.get("gid") instanceof Number
                && extraProperty.get("gwId") instanceof String;
    }
}
