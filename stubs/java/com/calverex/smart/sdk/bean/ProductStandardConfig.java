// Stand-in for the vendor SDK's standard-function config of a product.
package com.calverex.smart.sdk.bean;

import java.util.Map;

public class ProductStandardConfig {
    /** One standard function: its command template ("$" stands for the value) and the dps it maps to, by key. */
    public static class FunctionSchemaBean {
        public String strategyValue;
        public Map<String, Integer> relationDpIdMaps;

        public String getStrategyValue() { return strategyValue; }
        public Map<String, Integer> getRelationDpIdMaps() { return relationDpIdMaps; }
    }
}
