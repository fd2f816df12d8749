/*
 * Adds no fields beyond the inherited header. Equality depends on type alone: equals passes once
 * instanceof and canEqual succeed. hashCode returns the constant 1, so every pair of equal
 * instances shares a hash.
 */
package com.valnonix.serv.udpserver.udpservice.vos;

public class ObjectActivityInfoVO extends AbsUdpPacket {
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof ObjectActivityInfoVO)) {
            return false;
        }
        final ObjectActivityInfoVO other = (ObjectActivityInfoVO)o;
        return other.canEqual(this);
    }

    protected boolean canEqual(final Object other) {
        return other instanceof ObjectActivityInfoVO;
    }

    @Override
    public int hashCode() {
        final int result = 1;
        return result;
    }

    @Override
    public String toString() {
        return "ObjectActivityInfoVO(super=" + super.toString() + ")";
    }
}
