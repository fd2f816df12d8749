/*
 * Holds a little-endian heartbeat reply packet and splits its trailing radioDetails bytes into a
 * list of per-radio records. deserialize walks radioDetails with a ByteBuffer, one record per
 * pass. It decodes the fixed part of each record into a SWRadioDetails through the byte-array
 * mapper and decrypts that record's radioInfoBytes to fill radioId and the two frequencies. It
 * then reads the user names that follow and appends the record to swRadioDetails. The nested
 * SWRadioDetails mixes fields the mapper fills from annotations with fields that only deserialize
 * sets.
 */
package com.valnonix.serv.shortwave.vo;

import com.valnonix.serv.baon.BaonConfig;
import com.valnonix.serv.baon.BaonDecodePostCall;
import com.valnonix.serv.baon.BaonField;
import com.valnonix.serv.baon.ByteArrayObjectMapper;
import com.valnonix.serv.baon.ByteArrayObjectMapperImpl;
import com.valnonix.serv.baon.JavaPrimaryType;
import com.valnonix.serv.shortwave.processor.AbstractSWUdpMsgProcessor;
import com.valnonix.serv.utils.DataProcessUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@BaonConfig(order = JavaPrimaryType.ByteOrderEnum.LITTLE_ENDIAN)
public class SWHeartBeatResp extends AbstractSWUdpPacket {
    private static final Logger log = LoggerFactory.getLogger(SWHeartBeatResp.class);
    /**
     * Regular expression given to String.split: the backslashes make '|' a literal pipe, because a
     * bare "|" would split between every character.
     */
    public static final String SEPERATOR = "\\|";

    @BaonField(index = 1, size = 1)
    byte runningStatus;

    @BaonField(index = 2, size = 2)
    short clientId;

    @BaonField(index = 3, size = 8)
    byte[] served;

    /**
     * Decoded but not read by deserialize; the number of records comes from how many bytes
     * radioDetails holds.
     */
    @BaonField(index = 4, size = 2)
    short radioCount;

    /**
     * Concatenated radio records, each a fixed SWRadioDetails part followed by userLength bytes of
     * names; declared with size -1 instead of a fixed width, and deserialize needs it non-null
     * before it runs.
     */
    @BaonField(index = 5, size = -1)
    byte[] radioDetails;

    /**
     * Starts empty and is never cleared, so a second deserialize call appends the same records
     * again.
     */
    List<SWRadioDetails> swRadioDetails = new ArrayList();

    /**
     * Each pass consumes one record: the fixed part, then its users. With the annotated sizes
     * 10+1+1+2+2+4+4+2 = 26 as the fixed part and userLength 5, the first record spans 31 bytes
     * and the next starts at offset 31. Any exception ends the loop, and records already added
     * stay in swRadioDetails.
     */
    @BaonDecodePostCall
    public void deserialize() {

        ByteArrayObjectMapper objectMapper = new ByteArrayObjectMapperImpl();
        try {
            // One array of the length the mapper reports for SWRadioDetails is reused for every
            // record.
            int size = objectMapper.objByteLen(SWRadioDetails.class);
            byte[] data = new byte[size];
            // ByteBuffer.wrap reads radioDetails in place, with the processor's byte order.
            ByteBuffer buffer = ByteBuffer.wrap(radioDetails).order(AbstractSWUdpMsgProcessor.BYTE_ORDER);
            // A tail shorter than one fixed part makes get throw BufferUnderflowException, which
            // the catch only logs.
            while (buffer.remaining() > 0) {
                buffer.get(data);
                // radioId, the frequencies and users carry no annotation, so they are set by the
                // steps below.
                SWRadioDetails details = objectMapper.decode(data, SWRadioDetails.class, false);
                // The DES key string is turned into bytes with the platform default charset.
                byte[] decryptBytes = DataProcessUtils.decrypt(details.radioInfoBytes,
                        AbstractSWUdpMsgProcessor.DES_KEY.getBytes());
                // Reads 2+4+4 = 10 bytes in the order radioId, sendFrequency, recvFrequency; fewer
                // decrypted bytes throw BufferUnderflowException.
                ByteBuffer decryptBuffer = ByteBuffer.wrap(decryptBytes).order(AbstractSWUdpMsgProcessor.BYTE_ORDER);
                details.radioId = decryptBuffer.getShort();
                details.sendFrequency = decryptBuffer.getInt();
                details.recvFrequency = decryptBuffer.getInt();

                // userLength is signed, so a 16-bit value above 32767 arrives negative and new
                // byte[] throws NegativeArraySizeException; zero gives an empty array.
                byte[] users = new byte[details.userLength];
                buffer.get(users);
                // Uses the default charset; split drops trailing empty strings, so "a|b|" gives
                // [a, b], while zero bytes give one empty string. Arrays.asList returns a
                // fixed-size list.
                details.users = Arrays.asList(new String(users).split(SEPERATOR));
                swRadioDetails.add(details);
            }

        } catch (Exception e) {
            // Swallows every exception, so deserialize never fails its caller.
            log.error(e.getMessage(), e);
        }
    }

    public byte getRunningStatus() {
        return runningStatus;
    }

    public short getClientId() {
        return clientId;
    }

    /**
     * Returns the held array itself, so a caller's writes show in this packet.
     */
    public byte[] getServed() {
        return served;
    }

    public short getRadioCount() {
        return radioCount;
    }

    public byte[] getRadioDetails() {
        return radioDetails;
    }

    public List<SWRadioDetails> getSwRadioDetails() {
        return swRadioDetails;
    }

    /**
     * Setters return this for chaining; setRadioDetails does not rerun deserialize, so
     * swRadioDetails keeps its old contents.
     */
    public SWHeartBeatResp setRunningStatus(final byte runningStatus) {
        this.runningStatus = runningStatus;
        return this;
    }

    public SWHeartBeatResp setClientId(final short clientId) {
        this.clientId = clientId;
        return this;
    }

    public SWHeartBeatResp setServed(final byte[] served) {
        this.served = served;
        return this;
    }

    public SWHeartBeatResp setRadioCount(final short radioCount) {
        this.radioCount = radioCount;
        return this;
    }

    public SWHeartBeatResp setRadioDetails(final byte[] radioDetails) {
        this.radioDetails = radioDetails;
        return this;
    }

    public SWHeartBeatResp setSwRadioDetails(final List<SWRadioDetails> swRadioDetails) {
        this.swRadioDetails = swRadioDetails;
        return this;
    }

    /**
     * Compares only fields declared here, with arrays compared by content; inherited
     * AbstractSWUdpPacket fields take no part, and other.canEqual keeps the test symmetric.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof SWHeartBeatResp)) return false;
        final SWHeartBeatResp other = (SWHeartBeatResp) o;
        if (!other.canEqual(this)) return false;
        if (this.getRunningStatus() != other.getRunningStatus()) return false;
        if (this.getClientId() != other.getClientId()) return false;
        if (!Arrays.equals(this.getServed(), other.getServed())) return false;
        if (this.getRadioCount() != other.getRadioCount()) return false;
        if (!Arrays.equals(this.getRadioDetails(), other.getRadioDetails())) return false;
        final Object this$swRadioDetails = this.getSwRadioDetails();
        final Object other$swRadioDetails = other.getSwRadioDetails();
        if (this$swRadioDetails == null ? other$swRadioDetails != null : !this$swRadioDetails.equals(other$swRadioDetails)) return false;
        return true;
    }

    /**
     * Overrides the superclass hook so that equals rejects anything that is not a SWHeartBeatResp.
     */
    @Override
    protected boolean canEqual(final Object other) {
        return other instanceof SWHeartBeatResp;
    }

    /**
     * Folds each field as result*59 + value, uses Arrays.hashCode for arrays and 43 for a null
     * list; runningStatus 1 gives 1*59+1 = 60 after the first step.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + this.getRunningStatus();
        result = result * PRIME + this.getClientId();
        result = result * PRIME + Arrays.hashCode(this.getServed());
        result = result * PRIME + this.getRadioCount();
        result = result * PRIME + Arrays.hashCode(this.getRadioDetails());
        final Object $swRadioDetails = this.getSwRadioDetails();
        result = result * PRIME + ($swRadioDetails == null ? 43 : $swRadioDetails.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "SWHeartBeatResp(runningStatus=" + this.getRunningStatus() + ", clientId=" + this.getClientId() + ", served=" + Arrays.toString(this.getServed()) + ", radioCount=" + this.getRadioCount() + ", radioDetails=" + Arrays.toString(this.getRadioDetails()) + ", swRadioDetails=" + this.getSwRadioDetails() + ")";
    }

    /**
     * One radio entry; radioId, both frequencies and users stay at their defaults until
     * deserialize sets them.
     */
    @BaonConfig(order = JavaPrimaryType.ByteOrderEnum.LITTLE_ENDIAN)
    public static class SWRadioDetails {

        /**
         * The first two decrypted bytes of radioInfoBytes.
         */
        short radioId;

        /**
         * The next four decrypted bytes.
         */
        int sendFrequency;

        /**
         * The last four of the ten decrypted bytes.
         */
        int recvFrequency;

        /**
         * 工作参数，采用des算法进行加密
         * radioId + sendFrequency + recvFrequency
         */
        @BaonField(index = 0, size = 10)
        byte[] radioInfoBytes;

        @BaonField(index = 3, size = 1)
        byte workingMode;

        @BaonField(index = 4, size = 1)
        byte errorCode;

        @BaonField(index = 5, size = 2)
        short FieldIntensityValues;

        @BaonField(index = 6, size = 2)
        short channelId;

        @BaonField(index = 7, size = 4)
        int permissionFlag1;

        @BaonField(index = 8, size = 4)
        int permissionFlag2;

        /**
         * Number of name bytes that follow this record's fixed part in radioDetails.
         */
        @BaonField(index = 9, size = 2)
        short userLength;

        /**
         * deserialize replaces this with a fixed-size list, so add or remove on it then throw.
         */
        List<String> users = new ArrayList<>();

        public short getRadioId() {
            return radioId;
        }

        public int getSendFrequency() {
            return sendFrequency;
        }

        public int getRecvFrequency() {
            return recvFrequency;
        }

        public byte[] getRadioInfoBytes() {
            return radioInfoBytes;
        }

        public byte getWorkingMode() {
            return workingMode;
        }

        public byte getErrorCode() {
            return errorCode;
        }

        public short getFieldIntensityValues() {
            return FieldIntensityValues;
        }

        public short getChannelId() {
            return channelId;
        }

        public int getPermissionFlag1() {
            return permissionFlag1;
        }

        public int getPermissionFlag2() {
            return permissionFlag2;
        }

        public short getUserLength() {
            return userLength;
        }

        public List<String> getUsers() {
            return users;
        }

        public SWRadioDetails setRadioId(final short radioId) {
            this.radioId = radioId;
            return this;
        }

        public SWRadioDetails setSendFrequency(final int sendFrequency) {
            this.sendFrequency = sendFrequency;
            return this;
        }

        public SWRadioDetails setRecvFrequency(final int recvFrequency) {
            this.recvFrequency = recvFrequency;
            return this;
        }

        public SWRadioDetails setRadioInfoBytes(final byte[] radioInfoBytes) {
            this.radioInfoBytes = radioInfoBytes;
            return this;
        }

        public SWRadioDetails setWorkingMode(final byte workingMode) {
            this.workingMode = workingMode;
            return this;
        }

        public SWRadioDetails setErrorCode(final byte errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public SWRadioDetails setFieldIntensityValues(final short FieldIntensityValues) {
            this.FieldIntensityValues = FieldIntensityValues;
            return this;
        }

        public SWRadioDetails setChannelId(final short channelId) {
            this.channelId = channelId;
            return this;
        }

        public SWRadioDetails setPermissionFlag1(final int permissionFlag1) {
            this.permissionFlag1 = permissionFlag1;
            return this;
        }

        public SWRadioDetails setPermissionFlag2(final int permissionFlag2) {
            this.permissionFlag2 = permissionFlag2;
            return this;
        }

        public SWRadioDetails setUserLength(final short userLength) {
            this.userLength = userLength;
            return this;
        }

        public SWRadioDetails setUsers(final List<String> users) {
            this.users = users;
            return this;
        }

        /**
         * Compares the decrypted values, the encrypted bytes by content, every annotated field and
         * users.
         */
        @Override
        public boolean equals(final Object o) {
            if (o == this) return true;
            if (!(o instanceof SWRadioDetails)) return false;
            final SWRadioDetails other = (SWRadioDetails) o;
            if (!other.canEqual(this)) return false;
            if (this.getRadioId() != other.getRadioId()) return false;
            if (this.getSendFrequency() != other.getSendFrequency()) return false;
            if (this.getRecvFrequency() != other.getRecvFrequency()) return false;
            if (!Arrays.equals(this.getRadioInfoBytes(), other.getRadioInfoBytes())) return false;
            if (this.getWorkingMode() != other.getWorkingMode()) return false;
            if (this.getErrorCode() != other.getErrorCode()) return false;
            if (this.getFieldIntensityValues() != other.getFieldIntensityValues()) return false;
            if (this.getChannelId() != other.getChannelId()) return false;
            if (this.getPermissionFlag1() != other.getPermissionFlag1()) return false;
            if (this.getPermissionFlag2() != other.getPermissionFlag2()) return false;
            if (this.getUserLength() != other.getUserLength()) return false;
            final Object this$users = this.getUsers();
            final Object other$users = other.getUsers();
            if (this$users == null ? other$users != null : !this$users.equals(other$users)) return false;
            return true;
        }

        protected boolean canEqual(final Object other) {
            return other instanceof SWRadioDetails;
        }

        @Override
        public int hashCode() {
            final int PRIME = 59;
            int result = 1;
            result = result * PRIME + this.getRadioId();
            result = result * PRIME + this.getSendFrequency();
            result = result * PRIME + this.getRecvFrequency();
            result = result * PRIME + Arrays.hashCode(this.getRadioInfoBytes());
            result = result * PRIME + this.getWorkingMode();
            result = result * PRIME + this.getErrorCode();
            result = result * PRIME + this.getFieldIntensityValues();
            result = result * PRIME + this.getChannelId();
            result = result * PRIME + this.getPermissionFlag1();
            result = result * PRIME + this.getPermissionFlag2();
            result = result * PRIME + this.getUserLength();
            final Object $users = this.getUsers();
            result = result * PRIME + ($users == null ? 43 : $users.hashCode());
            return result;
        }

        @Override
        public String toString() {
            return "SWHeartBeatResp.SWRadioDetails(radioId=" + this.getRadioId() + ", sendFrequency=" + this.getSendFrequency() + ", recvFrequency=" + this.getRecvFrequency() + ", radioInfoBytes=" + Arrays.toString(this.getRadioInfoBytes()) + ", workingMode=" + this.getWorkingMode() + ", errorCode=" + this.getErrorCode() + ", FieldIntensityValues=" + this.getFieldIntensityValues() + ", channelId=" + this.getChannelId() + ", permissionFlag1=" + this.getPermissionFlag1() + ", permissionFlag2=" + this.getPermissionFlag2() + ", userLength=" + this.getUserLength() + ", users=" + this.getUsers() + ")";
        }
    }
}
