// Stand-in for Play services' "app commissioning complete" metadata (its own builder).
package com.google.android.gms.home.matter.commissioning;

public class CommissioningCompleteMetadata {
    public String token;

    public static CommissioningCompleteMetadata builder() { return new CommissioningCompleteMetadata(); }
    public CommissioningCompleteMetadata setToken(String token) { this.token = token; return this; }
    public CommissioningCompleteMetadata build() { return this; }
}
