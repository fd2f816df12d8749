/*
 * Reports the occupancy of a relay station's two time slots as a big-endian record: a 4-byte
 * station id followed by one status byte per slot, 6 bytes in all. Setters chain, and equals and
 * hashCode compare all three fields by value.
 */
package com.valnonix.serv.vhf.vo;

import com.valnonix.serv.baon.BaonConfig;
import com.valnonix.serv.baon.BaonField;
import com.valnonix.serv.baon.JavaPrimaryType;

@BaonConfig(order = JavaPrimaryType.ByteOrderEnum.BIG_ENDIAN)
public class VHFTimeSlotOccupancy extends AbstractOpCode {
    @BaonField(index = 1, size = 4)
    int relayStationId;

    /**
     * One byte per slot. The class does not interpret status values; it only stores and compares
     * them.
     */
    @BaonField(index = 2, size = 1)
    byte timeSlot1Status;

    @BaonField(index = 3, size = 1)
    byte timeSlot2Status;

    public int getRelayStationId() {
        return relayStationId;
    }

    public byte getTimeSlot1Status() {
        return timeSlot1Status;
    }

    public byte getTimeSlot2Status() {
        return timeSlot2Status;
    }

    public VHFTimeSlotOccupancy setRelayStationId(final int relayStationId) {
        this.relayStationId = relayStationId;
        return this;
    }

    public VHFTimeSlotOccupancy setTimeSlot1Status(final byte timeSlot1Status) {
        this.timeSlot1Status = timeSlot1Status;
        return this;
    }

    public VHFTimeSlotOccupancy setTimeSlot2Status(final byte timeSlot2Status) {
        this.timeSlot2Status = timeSlot2Status;
        return this;
    }

    /**
     * Returns false as soon as any field differs, and canEqual keeps the test symmetric with
     * subclasses.
     */
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof VHFTimeSlotOccupancy)) return false;
        VHFTimeSlotOccupancy other = (VHFTimeSlotOccupancy) o;
        if (!other.canEqual(this)) return false;
        if (this.getRelayStationId() != other.getRelayStationId()) return false;
        if (this.getTimeSlot1Status() != other.getTimeSlot1Status()) return false;
        if (this.getTimeSlot2Status() != other.getTimeSlot2Status()) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof VHFTimeSlotOccupancy;
    }

    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        // A relay id of 1 with both statuses 0 gives ((1*59+1)*59+0)*59+0 = 208860. A negative
        // status byte is sign-extended before it is added.
        result = result * PRIME + this.getRelayStationId();
        result = result * PRIME + this.getTimeSlot1Status();
        result = result * PRIME + this.getTimeSlot2Status();
        return result;
    }

    /**
     * Prints AbstractOpCode's string first, then the three fields, with the status bytes shown as
     * signed decimals.
     */
    public String toString() {
        return "VHFTimeSlotOccupancy(super=" + super.toString() + ", relayStationId=" + this.getRelayStationId() + ", timeSlot1Status=" + this.getTimeSlot1Status() + ", timeSlot2Status=" + this.getTimeSlot2Status() + ")";
    }
}
