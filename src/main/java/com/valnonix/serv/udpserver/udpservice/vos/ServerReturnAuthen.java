/*
 * Builds the login acceptance: it adds an eight-byte authorityStr to the LoginFailed fields.
 * authorityRandomNo has no BaonField, so it never goes on the wire. toLoginFailed turns a prepared
 * acceptance into a (1,5) refusal that carries the same header values.
 */
package com.valnonix.serv.udpserver.udpservice.vos;

import com.valnonix.serv.baon.BaonField;
import com.valnonix.serv.udpserver.udpservice.UDPServerEnums;

/**
 * Login accepted (1,1): the LoginFailed layout followed by the client's random number encrypted,
 * as ClientReturnAuthority echoes it back.
 */
public class ServerReturnAuthen extends LoginFailed {
    /**
     * ClientSessionTest expects this to be the DES encryption, under DES_KEY, of the client's
     * random number written as eight big-endian bytes. The client sends it back to authenticate,
     * and a value that is off by one gets no rights.
     */
    @BaonField(index = 6, size = 8)
    long authorityStr;

    /**
     * The random number the client sent, kept on the server side only.
     */
    long authorityRandomNo;

    public long getAuthorityStr() {
        return this.authorityStr;
    }

    public long getAuthorityRandomNo() {
        return this.authorityRandomNo;
    }

    public ServerReturnAuthen setAuthorityStr(final long authorityStr) {
        this.authorityStr = authorityStr;
        return this;
    }

    public ServerReturnAuthen setAuthorityRandomNo(final long authorityRandomNo) {
        this.authorityRandomNo = authorityRandomNo;
        return this;
    }

    /**
     * @return the refusal (1,5) with this reply's error code, version, client id and reserved
     */
    public LoginFailed toLoginFailed() {
        // Copies only the four LoginFailed fields and drops both authority values. The op code and
        // message type come from the LoginFailed enum entry, not from this object.
        LoginFailed loginFailed = new LoginFailed().setErrorCode(errorCode).setVersion(version).setClientId(clientId)
                .setReserved(reserved);
        loginFailed.setOpCode(UDPServerEnums.UDPMsgType.LoginFailed.opCode())
                .setMsgType(UDPServerEnums.UDPMsgType.LoginFailed.msgType());
        return loginFailed;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof ServerReturnAuthen)) {
            return false;
        }
        final ServerReturnAuthen other = (ServerReturnAuthen) o;
        return other.canEqual(this) && super.equals(o) && this.authorityStr == other.authorityStr
                && this.authorityRandomNo == other.authorityRandomNo;
    }

    @Override
    protected boolean canEqual(final Object other) {
        return other instanceof ServerReturnAuthen;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Folds each long into an int by XOR-ing its high and low halves, as Long.hashCode does,
        // then mixes it in with the factor 59.
        result = result * 59 + (int) (authorityStr >>> 32 ^ authorityStr);
        result = result * 59 + (int) (authorityRandomNo >>> 32 ^ authorityRandomNo);
        return result;
    }

    @Override
    public String toString() {
        return "ServerReturnAuthen(super=" + super.toString() + ", authorityStr=" + this.authorityStr
                + ", authorityRandomNo=" + this.authorityRandomNo + ")";
    }
}
