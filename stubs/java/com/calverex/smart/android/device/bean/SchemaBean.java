// Stand-in for the vendor SDK's dp schema bean.
package com.calverex.smart.android.device.bean;

public class SchemaBean {
    public String id;
    public String code;
    public String name;
    public String mode;
    public String type;
    public String property;
    public String schemaType;
    public String iconname;
    public String extContent;
    public Boolean passive;

    public String getId() { return id; }
    public String getCode() { return code; }
    public String getName() { return name; }
    public String getMode() { return mode; }
    public String getType() { return type; }
    public String getProperty() { return property; }
    public String getSchemaType() { return schemaType; }
    public String getIconname() { return iconname; }
    public String getExtContent() { return extContent; }
    public Boolean getPassive() { return passive; }
}
