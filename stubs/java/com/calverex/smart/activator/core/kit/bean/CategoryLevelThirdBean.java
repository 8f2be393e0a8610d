// Stand-in for the activator core kit's device category bean (the third level of the category list).
package com.calverex.smart.activator.core.kit.bean;

import java.util.List;

public class CategoryLevelThirdBean {
    public String name;
    public String sale;
    public List<Integer> linkModeTypes;
    public List<String> linkModes;

    public String getName() { return name; }
    public String getSale() { return sale; }
    public List<Integer> getLinkModeTypes() { return linkModeTypes; }
    public List<String> getLinkModes() { return linkModes; }
}
