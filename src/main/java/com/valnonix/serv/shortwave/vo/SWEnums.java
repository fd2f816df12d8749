/*
 * Holds the numeric codes of a short-wave radio UDP protocol as enums, each constant pairing a
 * wire value with a Chinese label. Message types are two-byte codes resolved from raw packet bytes
 * by SWMsgType.valueOf, which reads them in the byte order shared with AbstractSWUdpMsgProcessor.
 * Most other codes are single bytes exposed through narrowing accessors. Several enums offer an
 * of(byte) lookup that scans their constants in turn and returns null when nothing matches, so
 * callers must handle an unknown code themselves.
 */
package com.valnonix.serv.shortwave.vo;

import com.valnonix.serv.shortwave.processor.AbstractSWUdpMsgProcessor;

import java.nio.ByteBuffer;

public class SWEnums {

    /**
     * Message types on the wire; the arrow notes in each label record the directions in which that
     * message is used.
     */
    public enum SWMsgType {

        ClientLogin(0x100, "客户端登录（C->S）"),

        Serv_RetAuthority(0x101, "服务器返回鉴权（S->C）"),

        Client_retAuthority(0x102, "客户端返回鉴权（C->S）"),

        Serv_retPermissions(0x103, "服务器返回权限（S->C）"),

        Logout(0x104, "退出登录（C->S）"),

        LoginFailed(0x105, "登录失败（S->C）"),

        Client_Heartbeat(0x300, "客户端心跳包（C->S）"),

        Heartbeat_resp(0x301, "客户端心跳包，服务器的回应（S->C）"),

        Start_Use_Radio(0x500, "6.1 客户端使用电台（C->S）"),

        Stop_Use_Radio(0x501, "6.2 退出使用电台（C->S）"),

        Acquire_Radio_Failed(0x502, "6.3 使用电台失败（S->C）"),

        Allow_client_Use_Radio(0x503, "6.4 允许客户端使用电台（S->C）"),

        Send_Ctrl_Command(0x600, "7.1 发送控制命令（C->S，S->R，R->S，S->C）"),

        Send_Audio_Package(0xFF00, "发送语音包（C->S，S->R，R->S，S->C）"),

        PTT_CTRL(0x601, "7.3 PTT控制（C->S，S->C，S->R）"),

        Send_Exception_logfile(0x602, "7.4 发送exception.log文件数据（C->S，S->R，R->S，S->C）"),

        Advanced_Settings(0x603, "7.5 高级设置功能（C->S，S->R，R->S，S->C 升级 重启软件，开关机）"),

        Read_Audio_Record(0x48, "读取录音文件（C->S，S->C）")

        ;

        /**
         * Stored as int and narrowed to the protocol's short only in code().
         */
        private int code;
        private String desc;

        SWMsgType(int code, String desc) {
            this.code = code;
            this.desc = desc;
        }

        /**
         * Decodes only the first two bytes of typeCodes, in the processor's byte order, and scans
         * all constants for an equal code. Fewer than two bytes makes getShort throw
         * BufferUnderflowException. An unmatched code returns null rather than throwing, unlike
         * Enum.valueOf(String).
         */
        public static SWEnums.SWMsgType valueOf(byte[] typeCodes) {
            short typeCode = ByteBuffer.wrap(typeCodes).order(AbstractSWUdpMsgProcessor.BYTE_ORDER).getShort();

            for (SWEnums.SWMsgType type : values()) {
                if (type.code() == typeCode) {
                    return type;
                }
            }
            return null;
        }

        /**
         * The narrowing cast keeps the low 16 bits, so codes above 0x7FFF come out negative:
         * 0xFF00 becomes -256. That is the same value getShort decodes from that code's two bytes,
         * so valueOf still matches Send_Audio_Package.
         */
        public short code() {
            return (short) code;
        }

        public String desc() {
            return desc;
        }

        @Override
        public String toString() {
            return "SWMsgType{" +
                    "code=" + code +
                    ", desc='" + desc + '\'' +
                    '}';
        }
    }

    /**
     * Platform identifier sent as one byte through type(); no reverse lookup is defined in this
     * enum.
     */
    public enum PlatformType {

        Windows(0, "Windows"),
        Linux(1, "Linux"),
        Android(2, "Android")
        ;

        private int type;
        private String desc;

        PlatformType(int type, String desc) {
            this.type = type;
            this.desc = desc;
        }

        public byte type() {
            return (byte) type;
        }

        public String desc() {
            return desc;
        }

        @Override
        public String toString() {
            return "PlatformType{" +
                    "type=" + type +
                    ", desc='" + desc + '\'' +
                    '}';
        }
    }

    /**
     * The wire value comes from type() and not from ordinal(), since these codes start at 2.
     */
    public enum DatabaseType {

        SQL_Server(2, "SQL_Server"),
        SQLite(3, "SQLite")
        ;

        private int type;
        private String desc;

        DatabaseType(int type, String desc) {
            this.type = type;
            this.desc = desc;
        }

        public byte type() {
            return (byte) type;
        }

        public String desc() {
            return desc;
        }

        @Override
        public String toString() {
            return "DatabaseType{" +
                    "type=" + type +
                    ", desc='" + desc + '\'' +
                    '}';
        }
    }

    public enum LoginType {

        Normal(0x0, "正常登陆"),
        Force(0x1, "强制登陆"),
        ;

        private int type;
        private String desc;

        LoginType(int type, String desc) {
            this.type = type;
            this.desc = desc;
        }

        public byte type() {
            return (byte) type;
        }

        public String desc() {
            return desc;
        }

        @Override
        public String toString() {
            return "LoginType{" +
                    "type=" + type +
                    ", desc='" + desc + '\'' +
                    '}';
        }
    }

    /**
     * Permission bits, each a distinct power of two from 0x1 to 0x800, so a set of permissions can
     * be combined by OR into one int. This enum defines no accessor for the flag value.
     */
    public enum SWPermissionFlag {

        Listen_In(0x1, "收听"),

        Speak(0x2, "讲话"),

        Remote_Control(0x4, "远程控制"),

        Power_On_Off(0x8, "开机关机"),

        Change_Frequency(0x10, "改频率"),

        Force_Speaking(0x20, "强制插话"),

        Listen_Others_Speaking(0x40, "收听其他PCClient端说话"),

        Forbidden_Others_Listen_In(0x80, "禁止别人收听= &H10000"),

        Forbidden_Others_Speak(0x100, "禁止别人讲话= &H20000"),

        Forbidden_Others_Control(0x200, "禁止别人控制= &H40000"),

        Forbidden_Others_Power_Oper(0x400, "禁止别人开机关机= &H80000"),

        Forbidden_Others_Change_Frequency(0x800, "禁止别人改频率= &H100000"),

        ;

        private int flag;
        private String desc;

        SWPermissionFlag(int flag, String desc) {
            this.flag = flag;
            this.desc = desc;
        }
    }

    /**
     * Radio models; only one constant and no accessors are defined.
     */
    public enum SWRadioType {

        BaoLi_2050(0x0, "宝丽2050");

        private int type;
        private String desc;

        SWRadioType(int type, String desc) {
            this.type = type;
            this.desc = desc;
        }
    }

    /**
     * Service state codes 0 to 2; both non-zero states carry labels saying the client has to
     * reconnect.
     */
    public enum SWRunningStatus {

        Normal(0, "运行正常"),
        Retrying(1, "连接失败，需重新连接"),
        Upgrading(2, "正在升级，需重新连接");

        private int status;
        private String desc;

        SWRunningStatus(int status, String desc) {
            this.status = status;
            this.desc = desc;
        }

        public byte status() {
            return (byte) status;
        }

        public String desc() {
            return desc;
        }
    }

    /**
     * Radio operating mode byte: code 0 is Unknown, and the named modes run from 1 to 7.
     */
    public enum SWRadioRunningMode {

        Unknown(0, "未知"),
        LSB(1, "LSB"),
        USB(0x2, "USB"),
        H3E(0x3, "H3E"),
        FSK(0x4, "FSK"),
        CW(0x5, "CW"),
        AM(0x6, "AM"),
        NCW(0x7, "NCW");

        private int code;
        private String desc;

        SWRadioRunningMode(int code, String desc) {
            this.code = code;
            this.desc = desc;
        }

        public byte code() {
            return (byte) code;
        }

        public String desc() {
            return desc;
        }
    }

    /**
     * Codes 0x0 and 0x1 mean no error and a normal logout; 0x80 to 0x88 cover login and session
     * failures.
     */
    public enum SWErrorCode {

        None(0x0, "无"),

        Normal_Logout(0x1, "正常退出"),

        Logged(0x80, "已登录"),
        User_Not_Exist(0x81, "无该用户或ROIP"),
        Err_PASSWD(0x82, "密码错误"),
        Auth_Failed(0x83, "鉴权失败"),
        Timeout_Exit(0x84, "超时退出"),
        Not_Current_Device(0x85, "登录的不是本设备"),
        Usr_Session_Exceed(0x86, "超出最大用户数量"),
        Maintenance(0x87, "正在升级维护"),
        Login_Threshold_Reached(0x88, "超过登录次数"),

        ;

        private int errorCode;
        private String desc;

        SWErrorCode(int errorCode, String desc) {
            this.errorCode = errorCode;
            this.desc = desc;
        }

        public byte errorCode() {
            return (byte) errorCode;
        }

        public String desc() {
            return desc;
        }

        /**
         * Compares against the narrowed byte, so codes of 0x80 and above still match the signed
         * byte received: 0x80 becomes -128, the same value a raw byte 0x80 holds. Returns null for
         * any other byte.
         */
        public static SWEnums.SWErrorCode of(byte errorCode) {
            for (SWEnums.SWErrorCode code : values()) {
                if (code.errorCode() == errorCode) {
                    return code;
                }
            }

            return null;
        }
    }

    public enum SWAudioType {

        G729A_ARM(0x1, "G729A_ARM"), G729A_PC(0x2, "G729A_PC"), G711(0x3, "G711");

        private int type;
        private String desc;

        SWAudioType(int type, String desc) {
            this.type = type;
            this.desc = desc;
        }

        /**
         * Scans the three codec codes 1 to 3; a byte of 0 or above 3 returns null.
         */
        public static SWEnums.SWAudioType of(byte type) {
            for (SWEnums.SWAudioType t : values()) {
                if (t.audioType() == type) {
                    return t;
                }
            }

            return null;
        }

        public byte audioType() {
            return (byte) type;
        }

        public String desc() {
            return desc;
        }
    }

    /**
     * Direction of an audio stream, sent as 1 for radio TX and 2 for radio RX.
     */
    public enum SWAudioTXRX {

        Radio_TX(0x1, "电台TX语音"),
        Radio_RX(0x2, "电台RX语音");

        private int type;
        private String desc;

        SWAudioTXRX(int type, String desc) {
            this.type = type;
            this.desc = desc;
        }

        public byte type() {
            return (byte) type;
        }

        public String desc() {
            return desc;
        }
    }

    /**
     * PTT state byte; the labels mark values 0, 1 and 3 as sent from client to radio, and 2 and 4
     * as coming back.
     */
    public enum SWPTTStatus {

        Down(0, "PTT按下（C->R）"),
        Up(1, "PTT抬起（C->R）"),
        UnAvailable(2, "PTT不可用（R->C）"),
        Force_Speaking(3, "PTT按下强制插话（C->R）"),
        Available(4, "PTT可用（R->C）(暂时未做)");

        private int status;
        private String desc;

        SWPTTStatus(int status, String desc) {
            this.status = status;
            this.desc = desc;
        }

        /**
         * Returns null for bytes outside 0 to 4, so callers must null-check the result before
         * switching on it.
         */
        public static SWEnums.SWPTTStatus of(byte status) {
            for (SWEnums.SWPTTStatus swpttStatus : values()) {
                if (swpttStatus.status() == status) {
                    return swpttStatus;
                }
            }

            return null;
        }

        public byte status() {
            return (byte) status;
        }

        public String desc() {
            return desc;
        }
    }

    /**
     * Marks an audio-record message as a client request (0) or the server's reply (1).
     */
    public enum SWAudioRecordStatus {

        Client_Req_Audio_Record(0, "客户端请求录音文件"),

        Server_Req_Audio_Record(1, "服务器端返回录音文件");

        private int status;
        private String desc;

        SWAudioRecordStatus(int status, String desc) {
            this.status = status;
            this.desc = desc;
        }

        public byte statusCode() {
            return (byte) status;
        }

        public String desc() {
            return desc;
        }
    }

    /**
     * Audio encryption mode byte, taking 0 or 1 and exposed through code().
     */
    public enum SWAudioEncrypt {

        Hardware_Encrypt(0, "不加密"),

        No_Encrypt(1, "电台硬件加密");

        private int code;
        private String desc;

        SWAudioEncrypt(int code, String desc) {
            this.code = code;
            this.desc = desc;
        }

        public byte code() {
            return (byte) code;
        }

        public String desc() {
            return desc;
        }
    }
}
