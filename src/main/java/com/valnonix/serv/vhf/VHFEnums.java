/*
 * Defines the protocol constants the VHF UDP client exchanges with its server: message types,
 * login error codes, login modes, authentication flag bits, database kinds, time slot states,
 * radio control commands, audio packet formats, system refresh operations and SQL action kinds.
 * Each constant pairs a numeric code with a readable description. Its accessor narrows that code
 * to the width it is read at: a short for message types, an int for system operations and a byte
 * for the rest. VHFMsgType, VHFErrorCode and VHFAudioPktType also map a received code back to a
 * constant by a linear scan of values(), and return null when nothing matches.
 */
package com.valnonix.serv.vhf;

import com.valnonix.serv.vhf.processor.AbstractVHFUdpMsgProcessor;

import java.nio.ByteBuffer;

/**
 * VHF客户端的一些枚举
 */
public class VHFEnums {
    /**
     * Message types keyed by a two-byte opcode; the arrow in each description shows whether the
     * client, the server or either side sends it.
     */
    public enum VHFMsgType {
        Client_Login(0x0100, "客户端登录（C->S）"),
        Server_Return_Authen(0x0101, "服务器返回鉴权（S->C）"),
        Client_Return_Authen(0x0102, "客户端返回鉴权（C->S）"),
        Logout(0x0104, "退出登录（C->S）"),
        Login_Failed(0x0105, "登录失败（S->C）"),
        Heartbeat(0x0200, "客户端心跳包（C->S）"),
        Heartbeat_Resp(0x0201, "客户端心跳包，服务器的回应（S->C）"),
        Radio_Audio(0x0300, "电台语音（S->C、C -> S）"),
        Split_Package_Send_Data(0x0400, "分包发送数据（S->C、C -> S）"),
        Split_Package_Send_Data_Resp(0x0401, "分包发送数据接收回复（S->C、C -> S）"),
        Time_Slot_Occupancy(0x042a, "时隙占用情况（S->C）"),
        GPS_Info_Resp(0x041e, "GPS返回（S->C）"),
        Refresh_Serv_Info(0x043d, "服务器刷新信息（C->S，S->C）"),
        SQL_QUERY_RESULT(0x0402, "服务器的数据库返回（S->C）"),
        RELAY_STATION_LIST(0x0446, "中继台RDAC的IP互联列表（C->S，S->C）");
        
        /**
         * Kept as an int, but every opcode here is below 0x8000, so the short cast in opCode keeps
         * its value unchanged.
         */
        private int code;
        private String desc;
        
        private VHFMsgType(int typeCode, String desc) {
            code = typeCode;
            this.desc = desc;
        }
        
        /**
         * Overloads the built-in valueOf(String) by parameter type. It reads the opcode from the
         * first two bytes using AbstractVHFUdpMsgProcessor.BYTE_ORDER, so the array must hold at
         * least two bytes or getShort throws BufferUnderflowException; any extra bytes are
         * ignored. For example, two bytes that decode to 0x0300 under that order give Radio_Audio.
         */
        public static VHFMsgType valueOf(byte[] typeCodes) {
            short typeCode = ByteBuffer.wrap(typeCodes).order(AbstractVHFUdpMsgProcessor.BYTE_ORDER).getShort();
            for (VHFMsgType type : values()) {
                if (type.opCode() == typeCode)
                    return type;
            }
            // An unknown opcode yields null rather than an exception, so callers must check the
            // result before using it.
            return null;
        }
        
        public short opCode() {
            return (short) code;
        }
        
        public String desc() {
            return desc;
        }
    }

    /**
     * Error codes travel as one byte; the values from 128 up do not fit Java's signed byte and
     * turn negative in errorCode.
     */
    public enum VHFErrorCode {
        NONE(0, "无"),
        Exit(1, "正常退出"),
        Logged(128, "已登录"),
        NO_User_Or_ROIP(129, "无该用户或ROIP"),
        PSW_ERROR(130, "密码错误"),
        AUTH_FAILED(131, "鉴权失败"),
        TIMEOUT(132, "超时退出"),
        NOT_Current_Device(133, "登录的不是本设备"),
        User_Count_Exceed(134, "超出最大用户数量"),
        Upgrading(135, "正在升级维护"),
        Login_Limit_Reached(136, "超过登录次数");

        private int errorCode;
        private String desc;

        private VHFErrorCode(int errorCode, String desc) {
            this.errorCode = errorCode;
            this.desc = desc;
        }

        /**
         * Both sides of the comparison are signed bytes, so a received 0x88 (-120) matches
         * Login_Limit_Reached, whose 136 also casts to -120. Any byte without a constant returns
         * null.
         */
        public static VHFErrorCode of(byte errorCode) {
            for (VHFErrorCode e : values()) {
                if (e.errorCode() == errorCode)
                    return e;
            }
            return null;
        }

        public byte errorCode() {
            return (byte) errorCode;
        }

        public String desc() {
            return desc;
        }

    }

    public enum LoginType {
        Normal(0, "正常"),
        Force(1, "强制");

        private int code;
        private String desc;

        private LoginType(int code, String desc) {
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
     * 鉴权标记位
     */
    public enum AuthFlag {
        /**
         * Each flag is a separate bit, so several can share one byte by OR-ing them, e.g. 0x01 |
         * 0x04 = 0x05 for radio plus relay information.
         */
        Radio_Info(0x01, "电台信息= 1"),
        Group_Info(0x02, "分组信息= 2"),
        Relay_Info(0x04, "中继台信息= 4");

        private int flag;
        private String desc;

        private AuthFlag(int flag, String desc) {
            this.flag = flag;
            this.desc = desc;
        }

        public byte flag() {
            return (byte) flag;
        }

        public String desc() {
            return desc;
        }
    }

    /**
     * 平台支持的数据库类型
     */
    public enum DBType {
        Access(1, "Access"),
        SQL_Server(2, "SQL_Server"),
        SQLite(3, "SQLite");

        int type;
        String desc;

        DBType(int type, String desc) {
            this.type = type;
            this.desc = desc;
        }

        /**
         * All three database codes lie in 1 to 3, so the byte cast loses nothing.
         */
        public byte type() {
            return (byte) type;
        }

        public String desc() {
            return desc;
        }
    }

    /**
     * VHF时隙的状态
     */
    public enum TimeSlotStatus {
        Active(0x1, "Active"),
        Idle(0x2, "Idle"),
        Disabled(0x3, "Disabled"),
        ReEnabled(0x4, "ReEnabled");

        private int status;
        private String desc;

        TimeSlotStatus(int status, String desc) {
            this.status = status;
            this.desc = desc;
        }

        /**
         * Status codes start at 1, so a byte of 0 corresponds to no constant here.
         */
        public byte status() {
            return (byte) status;
        }

        public String desc() {
            return desc;
        }
    }

    /**
     * VHF的控制类型
     */
    public enum VHFCtrlType {
        Test(0, "检测"),
        Remote_Off(1, "遥弊"),
        Remote_On(2, "遥开"),
        Listen(3, "监听"),
        PTT_Down(4, "PTT按下"),
        PTT_Up(5, "PTT抬起"),
        Launch_Signal_Call(6, "发起单呼");

        private int type;
        private String desc;

        private VHFCtrlType(int type, String desc) {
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
     * VHF的音频类型
     */
    public enum VHFAudioPktType {
        G729A_ARM(1, "G729A_ARM"),
        G729A_PC(2, "G729A_PC"),
        G711(3, "G711");

        int type;
        String desc;

        VHFAudioPktType(int type, String desc) {
            this.type = type;
            this.desc = desc;
        }

        /**
         * Linear scan of the three formats: a byte of 3 returns G711, and any value outside 1 to
         * 3, such as 0, returns null.
         */
        public static VHFAudioPktType of(byte audioPktType) {
            for (VHFAudioPktType t : values()) {
                if (t.type() == audioPktType)
                    return t;
            }
            return null;
        }

        public byte type() {
            return (byte) type;
        }

        public String desc() {
            return desc;
        }
    }

    /**
     * 系统操作
     */
    public enum VHFSysOperate {
        // 刷新电台列表、分组列表、数据库配置文件、RepeaterID列表、用户列表
        Refresh_Radio_List(0, "刷新电台列表"),
        Refresh_Group_List(1, "刷新分组列表"),
        Refresh_DB_Config(2, "刷新数据库配置文件"),
        Refresh_Repeater_ID_List(3, "刷新RepeaterID列表"),
        Refresh_User_list(4, "刷新用户列表");

        int opCode;
        String desc;

        VHFSysOperate(int opCode, String dessc) {
            this.opCode = opCode;
            this.desc = dessc;
        }

        /**
         * Unlike the other accessors in this file, this returns the code as an int without
         * narrowing it.
         */
        public int opCode() {
            return opCode;
        }

        public String desc() {
            return desc;
        }
    }

    /**
     * SQL操作的类型
     */
    public enum SQLAction {
        Query(0x0, "读取并要求返回DataTable"),
        Execute(0x1, "执行SQL命令");

        int action;
        String desc;

        SQLAction(int action, String desc) {
            this.action = action;
            this.desc = desc;
        }

        /**
         * Query is 0 and Execute is 1, so the action always fits a single byte.
         */
        public byte action() {
            return (byte) action;
        }

        public String desc() {
            return desc;
        }
    }

}
