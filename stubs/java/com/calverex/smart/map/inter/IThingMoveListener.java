// Stand-in for the SDK map kit's moving-marker progress listener.
package com.calverex.smart.map.inter;

public interface IThingMoveListener {
    void move(double distance);
}
