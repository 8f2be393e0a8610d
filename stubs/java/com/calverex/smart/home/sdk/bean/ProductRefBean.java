// Stand-in for the vendor home SDK's product reference bean.
package com.calverex.smart.home.sdk.bean;

public class ProductRefBean {
    public String productId;
    public String name;

    public String getProductId() { return productId; }
    public String getName() { return name; }
}
