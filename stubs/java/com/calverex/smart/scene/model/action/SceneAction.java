// Stand-in for the vendor scene SDK's action bean.
package com.calverex.smart.scene.model.action;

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
}
