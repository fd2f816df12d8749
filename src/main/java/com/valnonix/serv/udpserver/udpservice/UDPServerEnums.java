/*
 * Holds the protocol enums. Each constant pairs an int code with a description and exposes that
 * code narrowed to a byte. Most enums also offer a static lookup from a byte back to a constant,
 * which scans values() in declaration order and returns null when nothing matches. UDPMsgType is
 * keyed by the pair of opCode and msgType taken from the first two bytes of a datagram. The others
 * encode login error codes, object types, authority levels, audio packet formats, PTT states,
 * power levels, mute modes and call control modes.
 */
package com.valnonix.serv.udpserver.udpservice;

public class UDPServerEnums {

	public enum LoginFailedErrorCode {
		None(0, "无"),
		NormalExit(1, "正常退出"),
		/**
		 * Codes from 128 to 136 exceed the byte range, so errorCode() returns negative values: 128
		 * becomes -128 and 136 becomes -120, with the same bit pattern on the wire.
		 */
		HasLogin(128, "已登录"),
		NoSuchUsrOrROIP(129, "无该用户或ROIP"),
		PasswdErr(130, "密码错误"),
		AuthenFailed(131, "鉴权失败"),
		ExitTimeout(132, "超时退出"),
		LoginNotCurrentDevice(133, "登录的不是本设备"),
		MaxUsrExcceed(134, "超出最大用户数量"),
		UpgradeInProgress(135, "正在升级维护"),
		OutOfLoginLimit(136, "超过登录次数"),
		;

		private int errorCode;
		private String desc;

		LoginFailedErrorCode(int errorCode, String desc) {
			this.errorCode = errorCode;
			this.desc = desc;
		}

		public byte errorCode() {
			return (byte) this.errorCode;
		}

		public String desc() {
			return desc;
		}

		@Override
		public String toString() {
			return "LoginFailedErrorCode{" +
				"errorCode=" + errorCode +
				", desc='" + desc + '\'' +
				'}';
		}
	}

	public enum ObjectType {
		Unknown(0, "未知"),
		ClusterGroup(1, "集群组"),
		SIPClient(2, "SIP终端"),
		Client(3, "客户端"),
		VHFTerminal(4, "甚高频终端"),
		Phone(5, "电话"),
		ShortwaveCoastStation(6, "短波岸台"),
		VHFGroup(7, "甚高频组"),
		UltraShortWave(8, "渔用超短波"),
		ShortWaveBerth(9, "短波船台"),
		UltraShortWaveFishingBerth(10, "渔用超短波船台"),
		;

		private int typeCode;
		private String desc;

		/**
		 * Compares the byte form of each code; a byte with no matching constant, such as 11, gives
		 * null, so callers must handle a missing type.
		 */
		public static ObjectType of(byte radioType) {
			for (ObjectType t : ObjectType.values()) {
				if (t.typeCode() == radioType) {
					return t;
				}
			}

			return null;
		}

		ObjectType(int typeCode, String desc) {

			this.typeCode = typeCode;
			this.desc = desc;
		}

		public byte typeCode() {
			return (byte) this.typeCode;
		}

		public String desc() {
			return desc;
		}

		@Override
		public String toString() {
			return "ObjectType{" +
				"typeCode=" + typeCode +
				", desc='" + desc + '\'' +
				'}';
		}
	}

	public enum AuthorityFlag {
		NOAuth(0, "无权"),
		ListenIn(1, "收听"),
		Speak(2, "讲话"),
		CreateGroup(3, "建群"),
		CreateAndMonitorGroup(4, "建群监听"),
		Administrator(5, "管理者"),
		;

		private int flag;
		private String desc;

		AuthorityFlag(int flag, String desc) {
			this.flag = flag;
			this.desc = desc;
		}

		public byte flag() {
			return (byte) this.flag;
		}

		public String desc() {
			return this.desc;
		}

		@Override
		public String toString() {
			return "AuthorityFlag{" +
				"flag=" + flag +
				", desc='" + desc + '\'' +
				'}';
		}
	}

	/**
	 * Neither byte is unique on its own: opCode 6 carries msgTypes 1 to 5, and msgType 3 occurs
	 * under opCodes 1, 0x14, 6 and 11. That is why lookup needs both bytes.
	 */
	public enum UDPMsgType {
		// login and management
		ClientLogin(1, 0, "客户端登录（C->S）"),
		ServReturnAuthen(1, 1, "服务器返回鉴权（S->C）"),
		ClientReqAuthen(1, 2, "客户端返回鉴权（C->S）"),
		ServReturnAuthority(1, 3, "服务器返回权限（S->C）"),
		ExitLogin(1, 4, "退出登录（C->S）"),
		LoginFailed(1, 5, "登录失败（S->C）"),
        UsrMgtAdd(1, 6, "添加用户"),
        UsrMgtModify(1, 7, "修改用户"),
        UsrMgtDelete(1, 8, "删除用户"),
        UsrOPAuthority(1, 9, "用户操作权限（C->S，S->C）"),
        OPObjMgtAdd(1, 10, "操作对象管理添加"),
        OPObjMgtModify(1, 11, "操作对象管理修改"),
        OPObjMgtDelete(1, 12, "操作对象管理删除"),
        ObjectActivityInfo(1, 16, "对象活动信息（C->S，S->C）"),

        /**
         * 0x14 is opCode 20, which is shared with the two PTT constants further down.
         */
        UsrHeartbeat(0x14, 3, "用户发送心跳(C->S）"),

        // PTT
        PTTCtrl(6, 1, "PTT控制（C->S）"),

        // audio
        SendUserAudioPkt(8, 8, "发送用户语音包（C->S，S->C）"),
        SendPhoneAudioPkt(9, 9, "发送电话语音包（C->S，S->C）"),
        ShortWaveStatus(10, 36, "短波状态信息（S->C）"),

        // call cluster
        CallObjectCtrl(6, 2, "通话对象控制（C->S，S->C）"),
        CallObjectReq(6, 3, "通话对象请求（C->S）"),
        AddCallCluster(6, 5, "加入集群通话"),
        CallClusterInfo(6, 4, "用户发送通信组信息"),

        /**
         * 0x12 is 18 and 0x11 is 17 under opCode 20.
         */
        CallClusterPTTDown(0x14, 0x12, "电话讲话（C->S）"),
        CallClusterPTTUp(0x14, 0x11, "电话空闲（C->S）"),

        RelayStationStatus(10, 37, "中继台状态（S->C）"),

        // record list ops
        RecordListReq(11, 1, "录音文件列表请求(C->S）"),
        RecordFileReq(11, 2, "录音文件内容请求（C->S）"),
        RecordFileResp(11, 3, "录音文件内容返回（S->C）"),

        // ship info
        ShipBaseInfo(10, 31, "船舶基本信息（C->S,S->C）"),
        ShipComInfoReq(10, 21, "请求"),
        ShipComInfoResp(10, 22, "应答"),
        ShipComInfoModify(10, 23, "修改"),
        ShipComInfoDel(10, 24, "删除"),

        ShipGPSPosInfo(10, 25, "船舶位置信息（C->S, S->C）"),
        ShipGPSPosInfoPush(10, 26, "船舶位置推送信息（S->C）"),

        ;

		/**
		 * Codes are kept as int and narrowed only in the accessors; every code in this enum is at
		 * most 37, so none wraps.
		 */
		private int opCode;
        private int msgType;
        private String desc;

		UDPMsgType(int opCode, int msgType, String desc) {
			this.opCode = opCode;
			this.msgType = msgType;
			this.desc = desc;
		}

        public byte opCode() {
            return (byte) this.opCode;
        }

        public byte msgType() {
            return (byte) this.msgType;
        }

        /**
         * This is a two-argument overload, separate from the enum's built-in valueOf(String). It
         * returns the first constant that matches both bytes, and null, which the dispatcher
         * treats as unsupported, when none does.
         */
        public static UDPMsgType valueOf(byte opCode, byte msgType) {
            for (UDPMsgType type: UDPMsgType.values()) {
                if (type.msgType() == msgType && type.opCode() == opCode) {
                    return type;
                }
            }

            return null;
		}

        @Override
        public String toString() {
            return "UDPMsgType{" +
                    "opCode=" + opCode +
                    ", msgType=" + msgType +
                    ", desc='" + desc + '\'' +
                    '}';
        }
    }

    public static enum AudioPktType {
		VOICE_G729A_ARM(1, "VOICE_G729A_ARM"),
		VOICE_G729A_PC(2, "VOICE_G729A_PC"),
		VOICE_G711(3, "VOICE_G711");

    	private int type;
    	private String desc;

        AudioPktType(int type, String desc) {
            this.type = type;
            this.desc = desc;
        }

        public byte type() {
            return (byte) this.type;
        }

        public String desc() {
            return desc;
        }

    	/**
    	 * Linear scan; a byte other than 1, 2 or 3 gives null.
    	 */
    	public static AudioPktType of (byte type) {
    		for(AudioPktType t: values()) {
    			if (t.type() == type) {
    				return t;
				}
			}

			return null;
		}
	}


    // PTT状态定义
    public static enum PTTStatus {
        PTT_Down(0, "PTT按下（C->R）"),
        PTT_Up(1, "PTT抬起（C->R）"),
        PTT_Invalid(2, "PTT不可用（R->C）"),
        PTT_ForceSpeaking(3, "PTT按下强制插话（C->R）"),

        PTT_Available(4, "PTT可用（R->C）(暂时未做)"),
        ;

        private int status;
        private String desc;

        PTTStatus(int status, String desc) {
            this.status = status;
            this.desc = desc;
        }

        public byte status() {
            return (byte) this.status;
        }

        public String desc() {
            return desc;
        }

        /**
         * A byte outside 0 to 4 gives null rather than an exception.
         */
        public static PTTStatus of(byte statusCode) {
            for (PTTStatus status : PTTStatus.values()) {
                if (status.status() == statusCode) {
                    return status;
                }
            }

            return null;
        }
    }


    // 功率
    public static enum PowerMode {
        LOW(0, "低"),
        MEDIUM(1, "中"),
        HIGH(2, "高"),
        ;

        private int mode;
        private String desc;

        PowerMode(int mode, String desc) {
            this.mode = mode;
            this.desc = desc;
        }

        public byte mode() {
            return (byte) mode;
        }

        public String desc() {
            return desc;
        }
    }


    // 静音模式
    public static enum MuteMode {
        CLOSE(0, "close"),
        SSL(1, "ssl"),
        AUDIO(2, "audio"),
        ;

        private int mode;
        private String desc;

        MuteMode(int mode, String desc) {
            this.mode = mode;
            this.desc = desc;
        }

        public byte mode() {
            return (byte) mode;
        }

        public String desc() {
            return desc;
        }
    }

    // 通话对象控制类型
    public static enum CallObjCtrlType {
        NO_MONITORING(0, "不监控"),
        MONITORING(1, "监控"),
        TRANSFER(2, "转接,集群"),
        MONITORING_TRANSFER(3, "监控转接,监控集群"),
        SESSION(4, "会话,强插")
        ;

        private int type;
        private String desc;

        CallObjCtrlType(int type, String desc) {
            this.type = type;
            this.desc = desc;
        }

        public byte type() {
            return (byte) this.type;
        }

        public String desc() {
            return desc;
        }

        /**
         * A byte outside 0 to 4 gives null.
         */
        public static CallObjCtrlType of(byte type) {
            for (CallObjCtrlType t: values()) {
                if (t.type() == type) {
                    return t;
                }
            }

            return null;
        }
    }
}
