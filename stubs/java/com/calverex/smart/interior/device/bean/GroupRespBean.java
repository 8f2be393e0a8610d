// Stand-in for the vendor SDK's group creation answer: the new group's id and name.
package com.calverex.smart.interior.device.bean;

public class GroupRespBean {
    public long id;
    public String name;

    public long getId() { return id; }
    public String getName() { return name; }
}
