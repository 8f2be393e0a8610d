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

    public String id;
    public String entitySubIds;
    public String exprDisplay;
    public boolean devDelMark;

    public String getId() { return id; }
    public String getEntitySubIds() { return entitySubIds; }
    public String getExprDisplay() { return exprDisplay; }
    public boolean isDevDelMark() { return devDelMark; }
}
