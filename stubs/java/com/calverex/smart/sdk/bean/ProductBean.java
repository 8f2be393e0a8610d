// Stand-in for the vendor SDK's product bean: a device's product and its dp schema.
package com.calverex.smart.sdk.bean;

import com.calverex.smart.android.device.bean.SchemaBean;

import java.util.LinkedHashMap;
import java.util.Map;

public class ProductBean {
    public String id;
    public boolean wifi = true;
    public SchemaInfo schemaInfo = new SchemaInfo();

    public String getId() { return id; }
    public boolean hasWifi() { return wifi; }
    public SchemaInfo getSchemaInfo() { return schemaInfo; }

    public static class SchemaInfo {
        /** dp id to schema */
        public Map<String, SchemaBean> schemaMap = new LinkedHashMap<>();
        /** dp code to schema */
        public Map<String, SchemaBean> dpCodeSchemaMap = new LinkedHashMap<>();

        public Map<String, SchemaBean> getSchemaMap() { return schemaMap; }
        public Map<String, SchemaBean> getDpCodeSchemaMap() { return dpCodeSchemaMap; }
    }
}
