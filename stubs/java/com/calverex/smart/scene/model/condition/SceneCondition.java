// Stand-in for the vendor scene SDK's condition bean.
package com.calverex.smart.scene.model.condition;

public class SceneCondition {
    public int entityType;
    public String entityId;
    public String entityName;
    public String productPic;

    public int getEntityType() { return entityType; }
    public String getEntityId() { return entityId; }
    public String getEntityName() { return entityName; }
    public String getProductPic() { return productPic; }
    public void setProductPic(String productPic) { this.productPic = productPic; }
}
