// Stand-in for the UMeng push SDK's message.
package com.umeng.message.entity;

public class UMessage {
    public String title;
    public String text;
}
