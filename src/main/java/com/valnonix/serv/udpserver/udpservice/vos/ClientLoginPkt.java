/*
 * Carries a client login request: two strings of size 20 for name and password, a project number,
 * a version byte, three flag bytes and a long of size 8, tagged BaonField index 2 to 9 after the
 * inherited header. Together with the header's two, the size values add up to 56. Setters return
 * void, so they cannot be chained. equals and hashCode walk the ten fields declared here in
 * declaration order, treating null strings as a value of their own.
 */
package com.valnonix.serv.udpserver.udpservice.vos;

import com.valnonix.serv.baon.BaonField;

public class ClientLoginPkt extends AbsUdpPacket {
    /**
     * This and passwd are the only fields in these classes that set trimStr to false.
     */
    @BaonField(index = 2,size = 20,trimStr = false)
    String username;            //用户名称
    @BaonField(index = 3,size = 20,trimStr = false)
    String passwd;              //密码
    /**
     * Signed short: a project number above 32767 has to be cast in, and it reads back negative.
     * For example, (short)40000 reads as -25536, and masking with 0xFFFF recovers 40000.
     */
    @BaonField(index = 4,size = 2)
    short projectNo;             //项目编号
    @BaonField(index = 5,size = 1)
    byte version;                // 如果1.1.0.0 版本则存储为 0x44
    @BaonField(index = 6,size = 1)
    byte reserved;               //保留字段
    @BaonField(index = 7,size = 1)
    byte forceLogin;             //0 强制登录 其他非强制
    @BaonField(index = 8,size = 1)
    byte platformType;           //0 移动平台   非0 windows 平台
    /**
     * A long tagged with size 8. It is folded into 32 bits when hashed.
     */
    @BaonField(index = 9,size = 8)
    long authRandomNo;           //字段后续扩展 目前为空

    public String getUsername() {
        return this.username;
    }

    public String getPasswd() {
        return this.passwd;
    }

    public short getProjectNo() {
        return this.projectNo;
    }

    public byte getVersion() {
        return this.version;
    }

    public byte getReserved() {
        return this.reserved;
    }

    public byte getForceLogin() {
        return this.forceLogin;
    }

    public byte getPlatformType() {
        return this.platformType;
    }

    public long getAuthRandomNo() {
        return this.authRandomNo;
    }

    public void setUsername(final String username) {
        this.username = username;
    }

    public void setPasswd(final String passwd) {
        this.passwd = passwd;
    }

    public void setProjectNo(final short projectNo) {
        this.projectNo = projectNo;
    }

    public void setVersion(final byte version) {
        this.version = version;
    }

    public void setReserved(final byte reserved) {
        this.reserved = reserved;
    }

    public void setForceLogin(final byte forceLogin) {
        this.forceLogin = forceLogin;
    }

    public void setPlatformType(final byte platformType) {
        this.platformType = platformType;
    }

    public void setAuthRandomNo(final long authRandomNo) {
        this.authRandomNo = authRandomNo;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof ClientLoginPkt)) {
            return false;
        }
        final ClientLoginPkt other = (ClientLoginPkt)o;
        // Asks the other object rather than this one, so a subclass that narrows canEqual can
        // refuse to match a plain ClientLoginPkt even when this side would accept it.
        if (!other.canEqual(this)) {
            return false;
        }
        final Object thisUsername = this.getUsername();
        final Object otherUsername = other.getUsername();
        // Two null usernames count as equal, while null against a non-null name is a mismatch.
        // passwd follows the same rule below.
        if (thisUsername == null) {
            if (otherUsername != null) {
                return false;
            }
        }
        else if (!thisUsername.equals(otherUsername)) {
            return false;
        }
        final Object thisPasswd = this.getPasswd();
        final Object otherPasswd = other.getPasswd();
        if (thisPasswd == null) {
            if (otherPasswd != null) {
                return false;
            }
        }
        else if (!thisPasswd.equals(otherPasswd)) {
            return false;
        }
        // The primitive fields are compared with ==, and the method returns at the first
        // difference, so later fields are not read once one differs.
        if (this.getProjectNo() != other.getProjectNo()) {
            return false;
        }
        if (this.getVersion() != other.getVersion()) {
            return false;
        }
        if (this.getReserved() != other.getReserved()) {
            return false;
        }
        if (this.getForceLogin() != other.getForceLogin()) {
            return false;
        }
        if (this.getPlatformType() != other.getPlatformType()) {
            return false;
        }
        if (this.getAuthRandomNo() == other.getAuthRandomNo()) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean canEqual(final Object other) {
        return other instanceof ClientLoginPkt;
    }
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $username = this.getUsername();
        // A null string contributes the fixed 43 instead of calling hashCode, which keeps hashing
        // null-safe just as equals is.
        result = result * PRIME + (($username == null) ? 43 : $username.hashCode());
        final Object $passwd = this.getPasswd();
        result = result * PRIME + (($passwd == null) ? 43 : $passwd.hashCode());
        result = result * PRIME + this.getProjectNo();
        result = result * PRIME + this.getVersion();
        result = result * PRIME + this.getReserved();
        result = result * PRIME + this.getForceLogin();
        result = result * PRIME + this.getPlatformType();
        final long $authRandomNo = this.getAuthRandomNo();
        // Folds the high half into the low half. For example, (1L<<32)|5 gives 1 ^ 5 = 4, so two
        // values that differ only in the high word can still hash differently.
        result = result * PRIME + (int)($authRandomNo >>> 32 ^ $authRandomNo);
        return result;
    }
    @Override
    public String toString() {
        return "ClientLoginPkt(super=" + super.toString() + ", username=" + this.getUsername() + ", passwd=" + this.getPasswd() + ", projectNo=" + this.getProjectNo() + ", version=" + this.getVersion() + ", reserved=" + this.getReserved() + ", forceLogin=" + this.getForceLogin() + ", platformType=" + this.getPlatformType() + ", authRandomNo=" + this.getAuthRandomNo() + ")";
    }
}
