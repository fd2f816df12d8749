/*
 * Groups the protocol's code tables as nested enums, each constant pairing the code on the wire
 * with a Chinese description. Only ShipDynamicMsgType has a reverse lookup; the other tables are
 * read through their accessors.
 */
package com.valnonix.serv.ship;

public class ShipDynamicMsgEnums {

    /**
     * The letter is the first character of every line in both directions: CmdUtils writes cmd(),
     * and the handler reads it back through of.
     */
    public enum ShipDynamicMsgType {
        Welcome("w", "欢迎标识，连接服务"),
        Login("i", "登录服务端/登陆返回"),
        Logout("o", "退出登录/退出登录返回"),
        Heartbeat("k", "连接保持/连接保持返回"),
        SendRequest("s", "发送请求/发送请求返回"),
        GPSData("p", "服务端推送位置数据"),
        SMS("m", "服务端推送信息数据"),
        Receipt("r", "服务端推送发送命令异步回执"),
        ErrorMsg("x", "错误信息返回");

        String cmd;
        String desc;

        ShipDynamicMsgType(String cmd, String desc) {
            this.cmd = cmd;
            this.desc = desc;
        }

        /**
         * Linear scan with an exact, case-sensitive match; an unknown or null cmd returns null
         * rather than throwing, which the handler checks for.
         */
        public static ShipDynamicMsgType of(String cmd) {
            for (ShipDynamicMsgType type : ShipDynamicMsgType.values()) {
                if (type.cmd.equals(cmd)) return type;
            }
            return null;
        }

        public String cmd() {return this.cmd;}

        public String desc() {return this.desc;}
    }

    /**
     * Codes are one- or two-digit strings, not declared in numeric order, and this enum has no
     * reverse lookup.
     */
    public enum ShipRequestType {
        REQ_SIGNAL_POS("0", "请求单个位置"),
        REQ_GRP_POST("2", "按组请求位置\t需通信系统支持"),
        REQ_OPEN_PUSH_POS_INTERVAL("1", "请求设置打开周期位置报告"),
        REQ_CLOSE_PUSH_POS_INTERVAL("6", "请求关闭周期位置报告"),
        REQ_SEND_SMS("9", "请求发送单条短信"),
        REQ_SEND_GRP_SMS("12", "按组请求发送短信"),
        SEND_ALARM("21", "确认报警")
        ;

        private String type;
        private String desc;


        ShipRequestType(String type, String desc) {
            this.type = type;
            this.desc = desc;
        }

        public String type() {return this.type;}
        public String desc() {return this.desc;}
    }

    /**
     * Four-digit provider codes; the service's sequence prefix comes from configuration, not from
     * this enum.
     */
    public enum COM_Provider_Code {
        Marine_Satellite_Provider("1001", "海事卫星运营商"),
        Beidou_Satellite_Provider1("1101", "北斗运营商1"),
        Beidou_Satellite_Provider2("1102", "北斗运营商2"),
        AIS_Provider("1201", "AIS");
        String code;
        String desc;

        COM_Provider_Code(String code, String desc) {
            this.code = code;
            this.desc = desc;
        }

        public String code() {return this.code;}

        public String desc() {return this.desc;}
    }

    /**
     * Position report codes of one to three digits, read only through code().
     */
    public enum Pos_Type_Code {
        Interval_Report("0", "定时回传位置"),
        Signal_Report("1", "单次回传位置"),
        Alarm_Report("100", "报警回传位置"),
        Leave_Port_Report("200", "出港报"),
        In_Port_Report("201", "进港报");
        String code;
        String desc;
        Pos_Type_Code(String code, String desc) {
            this.code = code;
            this.desc = desc;
        }

        public String code() {return this.code;}
        public String desc() {return this.desc;}
    }
}
