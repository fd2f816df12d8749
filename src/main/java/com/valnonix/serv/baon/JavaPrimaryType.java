/*
 * Maps each supported Java value type to its natural byte width and converts single values between
 * buffer bytes and objects. get finds the constant for a primitive, wrapper or String class.
 * convert2obj reads one value from a buffer, narrowing it to the BaonField size when that is
 * smaller, and getData turns a value into bytes in a given order. Strings have no fixed width and
 * are sized by the field alone.
 */
package com.valnonix.serv.baon;

import com.valnonix.serv.utils.DataProcessUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.EnumSet;
import java.util.Optional;

public enum JavaPrimaryType {
	JAVA_BYTE(1, byte.class, Byte.class), JAVA_BOOLEAN(1, boolean.class, Boolean.class), JAVA_CHAR(2, char.class, Character.class), JAVA_SHORT(
			2, short.class, Short.class), JAVA_INT(4, int.class, Integer.class), JAVA_FLOAT(4, float.class, Float.class), JAVA_LONG(8, long.class,
					Long.class), JAVA_DOUBLE(8, double.class, Double.class), JAVA_STRING(-1, String.class);

	/**
	 * Natural width in bytes; -1 for JAVA_STRING, whose length comes from the field size.
	 */
	private int byteLen;
	/**
	 * The primitive and wrapper classes the constant covers; JAVA_STRING covers only String.
	 */
	private Class<?>[] classOfs;

	private JavaPrimaryType(int byteLen, Class<?>... classOfs) {
		this.byteLen = byteLen;
		this.classOfs = classOfs;
	}

	public int getByteLen() {
		return byteLen;
	}

	/**
	 * Matches by exact class equality, so a subclass or another Number type does not match.
	 */
	public boolean isType(Class<?> classOf) {
		for (Class<?> c : classOfs) {
			if (c.equals(classOf)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * When the field size is smaller than the natural width, reads only size bytes and pads them
	 * with zeros on the high-order side, in the buffer's order. Example: an int with size 2 and
	 * bytes 01 02 becomes 00 00 01 02 big-endian, i.e. 258, and 01 02 00 00 little-endian, i.e.
	 * 513. A size of -1 (the rest of the data) reads the natural width.
	 */
	private ByteBuffer adaptByteLen(ByteBuffer buffer, int definedByteSize) {
		if (definedByteSize > 0 && byteLen > definedByteSize) {
			byte[] baonData = new byte[definedByteSize];
			buffer.get(baonData);
			byte[] data = DataProcessUtils.newByteArray(byteLen, (byte) 0);
			int offset = ByteOrder.LITTLE_ENDIAN.equals(buffer.order()) ? 0 : byteLen - definedByteSize;
			System.arraycopy(baonData, 0, data, offset, definedByteSize);
			return ByteBuffer.wrap(data).order(buffer.order());
		}
		return buffer;
	}

	/**
	 * Reads one value at the buffer's position. Byte and boolean always take one byte, whatever
	 * the size, and boolean is true only for exactly 0x01, so 0x02 reads as false. Numeric types
	 * go through adaptByteLen; when it narrows, the caller's buffer advances by only size bytes.
	 */
	public Object convert2obj(ByteBuffer buffer, Class classOf, BaonField baonField, Charset charset) {
		if (equals(JAVA_BYTE)) {
			return Byte.class.equals(classOf) ? (Byte) buffer.get() : buffer.get();
		} else if (equals(JAVA_BOOLEAN)) {
			return Boolean.class.equals(classOf) ? (Boolean) (buffer.get() == 0x01) : buffer.get() == 0x01;
		} else if (equals(JAVA_DOUBLE)) {
			double val = adaptByteLen(buffer, baonField.size()).getDouble();
			return Double.class.equals(classOf) ? (Double) val : val;
		} else if (equals(JAVA_CHAR)) {
			char val = adaptByteLen(buffer, baonField.size()).getChar();
			return Character.class.equals(classOf) ? (Character) val : val;
		} else if (equals(JAVA_FLOAT)) {
			float val = adaptByteLen(buffer, baonField.size()).getFloat();
			return Float.class.equals(classOf) ? (Float) val : val;
		} else if (equals(JAVA_INT)) {
			int val = adaptByteLen(buffer, baonField.size()).getInt();
			return Integer.class.equals(classOf) ? (Integer) val : val;
		} else if (equals(JAVA_LONG)) {
			long val = adaptByteLen(buffer, baonField.size()).getLong();
			return Long.class.equals(classOf) ? (Long) val : val;
		} else if (equals(JAVA_SHORT)) {
			short val = adaptByteLen(buffer, baonField.size()).getShort();
			return Short.class.equals(classOf) ? (Short) val : val;
		} else if (equals(JAVA_STRING)) {
			// A String reads exactly size bytes. With trimStr, String.trim also drops zero
			// padding, so the bytes 'A' 'B' 00 00 become "AB".
			byte[] data = new byte[baonField.size()];
			buffer.get(data);
			return baonField.trimStr() ? new String(data, charset).trim() : new String(data, charset);
		}
		return null;
	}

	/**
	 * Returns the value's bytes at the natural width in the given order, or the whole charset
	 * encoding for a String. value must be the matching wrapper, such as an Integer for JAVA_INT;
	 * another type throws ClassCastException, and null throws NullPointerException when unboxed.
	 */
	public byte[] getData(Object value, ByteOrder byteOrder, Charset charset) {
		if (equals(JAVA_BYTE)) {
			return getByteVal(value);
		} else if (equals(JAVA_BOOLEAN)) {
			return getBoolVal(value);
		} else if (equals(JAVA_DOUBLE)) {
			return getDoubleVal(value, byteOrder);
		} else if (equals(JAVA_CHAR)) {
			return getCharVal(value, byteOrder);
		} else if (equals(JAVA_FLOAT)) {
			return getFloatVal(value, byteOrder);
		} else if (equals(JAVA_INT)) {
			return getIntVal(value, byteOrder);
		} else if (equals(JAVA_LONG)) {
			return getLongVal(value, byteOrder);
		} else if (equals(JAVA_SHORT)) {
			return getShortVal(value, byteOrder);
		} else if (equals(JAVA_STRING)) {
			return getStringVal(value, charset);
		}
		return new byte[0];
	}

	private byte[] getStringVal(Object value, Charset charset) {
		// String.valueOf turns a null value into the four characters "null", and no field size is
		// applied here.
		return String.valueOf(value).getBytes(charset);
	}

	private byte[] getShortVal(Object value, ByteOrder byteOrder) {
		short s = (Short) value;
		// Example: the short 258 gives 01 02 big-endian and 02 01 little-endian.
		return ByteBuffer.allocate(byteLen).order(byteOrder).putShort(s).array();
	}

	private byte[] getLongVal(Object value, ByteOrder byteOrder) {
		long l = (Long) value;
		return ByteBuffer.allocate(byteLen).order(byteOrder).putLong(l).array();
	}

	private byte[] getIntVal(Object value, ByteOrder byteOrder) {
		int i = (Integer) value;
		return ByteBuffer.allocate(byteLen).order(byteOrder).putInt(i).array();
	}

	private byte[] getFloatVal(Object value, ByteOrder byteOrder) {
		float f = (Float) value;
		return ByteBuffer.allocate(byteLen).order(byteOrder).putFloat(f).array();
	}

	private byte[] getCharVal(Object value, ByteOrder byteOrder) {
		char c = (Character) value;
		return ByteBuffer.allocate(byteLen).order(byteOrder).putChar(c).array();
	}

	private byte[] getDoubleVal(Object value, ByteOrder byteOrder) {
		double val = (Double) value;
		return ByteBuffer.allocate(byteLen).order(byteOrder).putDouble(val).array();
	}

	private byte[] getBoolVal(Object value) {
		boolean val = (Boolean) value;
		// true encodes as 0x01 and false as 0x00, matching the 0x01 test in convert2obj.
		return new byte[] { val ? (byte) 0x01 : (byte) 0x00 };
	}

	private byte[] getByteVal(Object value) {
		return new byte[] { (Byte) value };
	}

	/**获取JavaPrimaryType*/
	public static JavaPrimaryType get(Class<?> classOf) {
		// Searches the constants in declaration order and returns the first match, or null. No
		// class belongs to two constants, so the search order never changes the result. Null marks
		// a nested or unsupported class, and callers use it to choose between recursion and
		// rejection.
		Optional<JavaPrimaryType> optional = EnumSet.allOf(JavaPrimaryType.class).stream().filter((j) -> {
			return j.isType(classOf);
		}).findFirst();
		return optional.isPresent() ? optional.get() : null;
	}
	
	public enum ByteOrderEnum {
		BIG_ENDIAN, LITTLE_ENDIAN;
		public ByteOrder byteOrder() {
			// Any constant other than BIG_ENDIAN maps to ByteOrder.LITTLE_ENDIAN.
			if (equals(BIG_ENDIAN)) {
				return ByteOrder.BIG_ENDIAN;
			}
			return ByteOrder.LITTLE_ENDIAN;
		}
		
	}
}
