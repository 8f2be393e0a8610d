// Stand-in for Play services' Matter discriminator.
package com.google.android.gms.home.matter.common;

public class Discriminator {
    public final int value;

    private Discriminator(int value) {
        this.value = value;
    }

    public static Discriminator forLongValue(int value) {
        return new Discriminator(value);
    }
}
