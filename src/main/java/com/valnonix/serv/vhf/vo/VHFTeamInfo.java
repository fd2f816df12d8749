/*
 * Plain holder for one team's details: an id, a name, a major-team marker and a current repeater
 * slot, plus a field named xh. It has chained setters and value-based equals, hashCode and
 * toString. Unlike the opcode records beside it, it neither extends AbstractOpCode nor carries
 * Baon annotations, so nothing here ties it to a byte layout.
 */
package com.valnonix.serv.vhf.vo;

public class VHFTeamInfo {

    int xh;
    int teamId;
    String teamName;
    /**
     * An int that is compared and hashed like the other ints; this class attaches no meaning to
     * any particular value.
     */
    int isMajorTeam;
    int currentRepeaterSlot;

    public int getXh() {
        return xh;
    }

    public int getTeamId() {
        return teamId;
    }

    public String getTeamName() {
        return teamName;
    }

    public int getIsMajorTeam() {
        return isMajorTeam;
    }

    public int getCurrentRepeaterSlot() {
        return currentRepeaterSlot;
    }

    public VHFTeamInfo setXh(final int xh) {
        this.xh = xh;
        return this;
    }

    public VHFTeamInfo setTeamId(final int teamId) {
        this.teamId = teamId;
        return this;
    }

    public VHFTeamInfo setTeamName(final String teamName) {
        this.teamName = teamName;
        return this;
    }

    public VHFTeamInfo setIsMajorTeam(final int isMajorTeam) {
        this.isMajorTeam = isMajorTeam;
        return this;
    }

    public VHFTeamInfo setCurrentRepeaterSlot(final int currentRepeaterSlot) {
        this.currentRepeaterSlot = currentRepeaterSlot;
        return this;
    }

    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof VHFTeamInfo)) return false;
        VHFTeamInfo other = (VHFTeamInfo) o;
        if (!other.canEqual(this)) return false;
        if (this.getXh() != other.getXh()) return false;
        if (this.getTeamId() != other.getTeamId()) return false;
        Object this$teamName = this.getTeamName();
        Object other$teamName = other.getTeamName();
        // Team names compare with String.equals, so case and whitespace matter, and two null names
        // are equal.
        if (this$teamName == null ? other$teamName != null : !this$teamName.equals(other$teamName)) return false;
        if (this.getIsMajorTeam() != other.getIsMajorTeam()) return false;
        if (this.getCurrentRepeaterSlot() != other.getCurrentRepeaterSlot()) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof VHFTeamInfo;
    }

    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        result = result * PRIME + this.getXh();
        result = result * PRIME + this.getTeamId();
        Object $teamName = this.getTeamName();
        // A null name adds 43 in place of a hash code, which matches equals, where two null names
        // count as equal.
        result = result * PRIME + ($teamName == null ? 43 : $teamName.hashCode());
        result = result * PRIME + this.getIsMajorTeam();
        result = result * PRIME + this.getCurrentRepeaterSlot();
        return result;
    }

    /**
     * Prints no super part, unlike the AbstractOpCode records, because this class has no parent
     * beyond Object.
     */
    public String toString() {
        return "VHFTeamInfo(xh=" + this.getXh() + ", teamId=" + this.getTeamId() + ", teamName=" + this.getTeamName() + ", isMajorTeam=" + this.getIsMajorTeam() + ", currentRepeaterSlot=" + this.getCurrentRepeaterSlot() + ")";
    }
}
