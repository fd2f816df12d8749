/*
 * Maps annotated objects to and from flat byte arrays by reflection. encode picks the byte order
 * from the class's BaonConfig (big-endian by default). performEncode then writes each @BaonField
 * field in ascending index order, recursing into elements of non-primary collections and arrays,
 * and lets an encode post-call method rewrite the result. decode can strip and check a two-byte
 * CRC. performDecode then creates the object with its no-arg constructor and reads fields in the
 * same index order from one shared ByteBuffer, so field order, sizes and byte order must match on
 * both sides.
 */
package com.valnonix.serv.baon;

import com.valnonix.serv.crc16.CRC16Handler;
import com.valnonix.serv.utils.DataProcessUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidObjectException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import org.apache.commons.lang3.reflect.FieldUtils;
import org.apache.commons.lang3.reflect.MethodUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.AnnotationUtils;

public class ByteArrayObjectMapperImpl implements ByteArrayObjectMapper {
	private static final Logger log = LoggerFactory.getLogger(ByteArrayObjectMapperImpl.class);
	private String desKey;
	
	/**
	 * Charset for String fields on both encode and decode. It is the platform default until
	 * setCharset replaces it, so both ends must use the same one.
	 */
	private Charset charset = Charset.defaultCharset();

	/**
	 * Returns the encoded bytes, passed through the CRC16 handling when withCRC is set. Reflection
	 * and I/O failures are logged and give an empty array, the same result as an object with no
	 * encodable fields. A null instance fails on getClass, outside every catch.
	 */
	@Override
	public byte[] encode(Object instance, boolean withCRC) {
		try {
			BaonConfig baonConfig = AnnotationUtils.getAnnotation(instance.getClass(), BaonConfig.class);
			ByteOrder byteOrder = null;
			if (baonConfig == null) {
				byteOrder = ByteOrder.BIG_ENDIAN;
			} else {
				byteOrder = baonConfig.order().byteOrder();
			}
			byte[] data = performEncode(instance, byteOrder);
			return withCRC ? CRC16Handler.calCRC16Data(data) : data;
		} catch (IOException e) {
			log.error(e.getMessage(), e);
		} catch (IllegalAccessException e) {
			log.error(e.getMessage(), e);
		} catch (InvocationTargetException e) {
			log.error(e.getMessage(), e);
		}
		return new byte[0];
	}

	/**
	 * Writes the fields of instance into one stream in BaonField index order. Null collections and
	 * arrays are skipped. Each element of a non-primary collection or array is encoded by a
	 * recursive call with the same byte order, so nested objects add their fields back to back
	 * with no length prefix.
	 */
	private byte[] performEncode(Object instance, ByteOrder byteOrder)
			throws IOException, IllegalAccessException, InvocationTargetException {
		if (instance == null) {
			return new byte[0];
		}
		Class<?> classOf = instance.getClass();
		Field[] fields = FieldUtils.getAllFields(classOf);
		fields = getSortedFields(fields);
//拦截器：编码后执行的方法
		Method baonPostCallMethod = getBaonPostCallAnnotation(classOf, new Class[] { byte[].class }, BaonEncodePostCall.class);
		try (ByteArrayOutputStream baos = new ByteArrayOutputStream();) {
//遍历对象中所有属性方法
			for (Field field : fields) {
				field.setAccessible(true);
				BaonField baonField = AnnotationUtils.getAnnotation(field, BaonField.class);
				Object val = field.get(instance);
				// A null collection or array contributes no bytes, like a null nested object.
				if (val == null && (Collection.class.isAssignableFrom(field.getType()) || field.getType().isArray())) {
					continue;
				}
				if (Collection.class.isAssignableFrom(field.getType())) {
					Type genericType = field.getGenericType();
					if (genericType != null) {
						ParameterizedType pt = (ParameterizedType) genericType;
						// Only the first type argument is read. An element type that is itself
						// generic, such as List<List<X>>, is not a Class, so the field writes
						// nothing.
						Type type = pt.getActualTypeArguments()[0];
						if (type instanceof Class) {
							JavaPrimaryType javaPrimaryType = JavaPrimaryType.get((Class<?>) type);
//非基础数据类型
							if (javaPrimaryType == null) {
								@SuppressWarnings("unchecked")
								Collection<Object> objs = (Collection<Object>) val;
								for (Object obj : objs) {
									byte[] subObjData = performEncode(obj, byteOrder);
									if (subObjData != null && subObjData.length > 0) {
										baos.write(subObjData);
									}
								}
							} else {
								@SuppressWarnings("unchecked")
								Collection<Object> datas = (Collection<Object>) val;
								for (Object object : datas) {
									// Primary elements are converted at their natural width and
									// then cut to the field size, so size applies per element: a
									// List<Integer> with size 2 writes two bytes per element.
									byte[] retData = DataProcessUtils.convert2bytes(object, javaPrimaryType, byteOrder, javaPrimaryType.getByteLen(), charset);
									if (retData != null && retData.length > 0) {
										baos.write(cutOffIfNeed(retData, baonField.size(), byteOrder));
									}
								}
							}
						}
					}
				} else if (field.getType().isArray()) {
					int size = Array.getLength(val);
					if (size == 0) {
						continue;
					}
					Object firstObj = Array.get(val, 0);
					// The first element's runtime class chooses the path for the whole array. For
					// a primitive array Array.get boxes the element, so int[] resolves through
					// Integer to JAVA_INT.
					JavaPrimaryType javaPrimaryType = JavaPrimaryType.get(firstObj.getClass());
					if (javaPrimaryType == null) {
						for (int i = 0; i < size; i++) {
							byte[] subObjData = performEncode(Array.get(val, i), byteOrder);
							if (subObjData != null && subObjData.length > 0) {
								baos.write(subObjData);
							}
						}
					} else {
						for (int i = 0; i < size; ++i) {
							Object object = Array.get(val, i);
							byte[] retData = DataProcessUtils.convert2bytes(object, javaPrimaryType, byteOrder, javaPrimaryType.getByteLen(), charset);
							if (retData != null && retData.length > 0) {
								baos.write(cutOffIfNeed(retData, baonField.size(), byteOrder));
							}
						}
					}
				} else {
					// A plain field must be a primary type; a nested object held directly, not in
					// a collection or array, is rejected with InvalidObjectException.
					JavaPrimaryType javaPrimaryType = JavaPrimaryType.get(field.getType());
					if (javaPrimaryType == null) {
						throw new InvalidObjectException("Unsupported type: " + field.getType());
					}
					byte[] bytes = DataProcessUtils.convert2bytes(val, javaPrimaryType, byteOrder, baonField.size(), charset);
					if (bytes != null && bytes.length > 0) {
						baos.write(cutOffIfNeed(bytes, baonField.size(), byteOrder));
					}
				}
			}
			byte[] data = baos.toByteArray();
			if (baonPostCallMethod != null) {
				BaonEncodePostCall baonEncodePostCall = baonPostCallMethod.getDeclaredAnnotation(BaonEncodePostCall.class);
				baonPostCallMethod.setAccessible(true);
				// With ignoreError, a failing post-call is logged and the unmodified bytes are
				// kept. Otherwise the failure propagates as InvocationTargetException, and encode
				// returns an empty array.
				if (baonEncodePostCall.ignoreError()) {
					try {
						data = (byte[]) baonPostCallMethod.invoke(instance, new Object[] { data });
					} catch (Exception e) {
						log.error(e.getMessage(), e);
					}
				} else {
					data = (byte[]) baonPostCallMethod.invoke(instance, new Object[] { data });
				}
			}
			return data;
		}
	}

	/**
	 * Finds an annotated method on classOf or its superclasses, non-public ones included, whose
	 * parameter types equal args exactly; null args means no parameters. The first match in
	 * MethodUtils' order wins, and null means there is no post-call.
	 */
	private Method getBaonPostCallAnnotation(Class<?> classOf, Class[] args, Class annoClass) {
		List<Method> methods = MethodUtils.getMethodsListWithAnnotation(classOf, annoClass, true, true);
		if (methods == null || methods.isEmpty()) {
			return null;
		}
		if (args == null) {
			args = new Class[] {};
		}
		for (Method method : methods) {
			Class[] types = method.getParameterTypes();
			if (method.getParameterCount() == args.length && Arrays.equals(types, args)) {
				return method;
			}
		}
		return null;
	}

//size处理: keeps the size low-order bytes, the last ones big-endian and the first ones little-endian
	private byte[] cutOffIfNeed(byte[] bytes, int size, ByteOrder byteOrder) {
		// Example: int 258 is 00 00 01 02 big-endian and with size 2 becomes 01 02; little-endian
		// it is 02 01 00 00 and becomes 02 01. Size 0 or -1, or bytes no longer than size, return
		// the input unchanged, so short values are never padded here.
		if (size <= 0) {
			return bytes;
		}
		if (bytes.length <= size) {
			return bytes;
		}
		int from = ByteOrder.LITTLE_ENDIAN.equals(byteOrder) ? 0 : bytes.length - size;
		return Arrays.copyOfRange(bytes, from, from + size);
	}

	private Field[] getSortedFields(Field[] fields) {
		fields = Stream.of(fields).filter(f -> {
			f.setAccessible(true);
			return AnnotationUtils.getAnnotation(f, BaonField.class) != null;
		}).toArray(Field[]::new);
		Arrays.sort(fields, (f1, f2) -> {
			f1.setAccessible(true);
			f2.setAccessible(true);
			BaonField b1 = AnnotationUtils.getAnnotation(f1, BaonField.class);
			BaonField b2 = AnnotationUtils.getAnnotation(f2, BaonField.class);
			return Integer.compare(b1.index(), b2.index());
		});
		return fields;
	}

	/**
	 * Fits bytes to exactly size by truncating from the end or zero-padding on the right: {1,2,3}
	 * with size 5 becomes {1,2,3,0,0}, and with size 2 becomes {1,2}. A size of 0 or less keeps
	 * the input.
	 */
	private byte[] adaptArraySize(byte[] bytes, int size) {
		if (bytes.length == size || size <= 0) {
			return bytes;
		} else if (bytes.length > size) {
			return Arrays.copyOf(bytes, size);
		} else {
			byte[] data = new byte[size];
			Arrays.fill(data, (byte) 0);
			System.arraycopy(bytes, 0, data, 0, bytes.length);
			return data;
		}
	}

	private byte[] newFilledArray(int size) {
		byte[] vals = new byte[size];
		Arrays.fill(vals, (byte) 0);
		return vals;
	}

	/**
	 * Returns null for null or empty data, a null class, or a logged reflection or
	 * InvalidObjectException failure. With checkCRC, the last two bytes are taken as the CRC and
	 * removed before the check, so data needs at least two bytes. A mismatch throws
	 * IllegalArgumentException, which is not caught here and reaches the caller.
	 */
	@Override
	public <T> T decode(byte[] data, Class<T> classOf, boolean checkCRC) {
		if (data == null || data.length == 0) {
			return null;
		}
		if (classOf == null) {
			return null;
		}
		try {
			if (checkCRC) {
				byte[] crcData = Arrays.copyOfRange(data, data.length - 2, data.length);
				data = Arrays.copyOf(data, data.length - 2);
				if (!CRC16Handler.checkCRC(data, crcData)) {
					throw new IllegalArgumentException("Invalid CRC data.");
				}
			}
			BaonConfig baonConfig = AnnotationUtils.getAnnotation(classOf, BaonConfig.class);
			ByteOrder byteOrder = null;
			if (baonConfig == null) {
				byteOrder = ByteOrder.BIG_ENDIAN;
			} else {
				byteOrder = baonConfig.order().byteOrder();
			}
			return performDecode(data, byteOrder, classOf);
		} catch (IllegalAccessException e) {
			log.error(e.getMessage(), e);
		} catch (InstantiationException e) {
			log.error(e.getMessage(), e);
		} catch (InvalidObjectException e) {
			log.error(e.getMessage(), e);
		} catch (InvocationTargetException e) {
			log.error(e.getMessage(), e);
		}
		return null;
	}

	private <T> T performDecode(byte[] data, ByteOrder byteOrder, Class<T> classOf)
			throws IllegalAccessException, InstantiationException, InvalidObjectException, InvocationTargetException {
		// classOf needs an accessible no-arg constructor. A class with no @BaonField fields
		// returns this fresh instance without running its post-call.
		T instance = classOf.newInstance();
		Field[] fields = FieldUtils.getAllFields(classOf);
		fields = getSortedFields(fields);
		if (fields == null || fields.length == 0) {
			return instance;
		}
		// The decode post-call takes no parameters and runs after every field is set, so it sees
		// all decoded values.
		Method baonPostCallMethod = getBaonPostCallAnnotation(classOf, new Class[] {}, BaonDecodePostCall.class);
		// All fields share one buffer. Each read advances its position, so every field starts
		// where the previous one ended.
		ByteBuffer buffer = ByteBuffer.wrap(data).order(byteOrder);
		for (Field field : fields) {
			field.setAccessible(true);
			BaonField baonField = AnnotationUtils.getAnnotation(field, BaonField.class);
			if (Collection.class.isAssignableFrom(field.getType())) {
				Type genericType = field.getGenericType();
				if (genericType != null) {
					ParameterizedType pt = (ParameterizedType) genericType;
					Type type = pt.getActualTypeArguments()[0];
					if (type instanceof Class) {
						JavaPrimaryType javaPrimaryType = JavaPrimaryType.get((Class<?>) type);
						if (javaPrimaryType == null) {
							// Non-primary elements are cut into chunks whose length is the element
							// class's summed field sizes, and each chunk is decoded recursively
							// until the buffer is empty. Such a collection therefore takes every
							// remaining byte and fits only as the last field. Example: element
							// fields of size 4 and 2 with 12 bytes left give two elements.
							int objByteLen = objByteLen((Class<?>) type);
							List<Object> objs = new ArrayList<>();
							if (objByteLen > 0) {
								while (buffer.hasRemaining()) {
									byte[] bt = new byte[objByteLen];
									buffer.get(bt);
									Object retObj = performDecode(bt, byteOrder, (Class<Object>) type);
									objs.add(retObj);
								}
							} else {
								JavaPrimaryType primaryType = JavaPrimaryType.get(field.getType());
								if (primaryType == null) {
									throw new InvalidObjectException("Unsupported type: " + field.getType());
								}
								int byteLen = primaryType.getByteLen();
								if (baonField.size() > 0 && byteLen > baonField.size()) {
									byteLen = baonField.size();
								}
								int size = buffer.remaining() / byteLen;
								for (int i = 0; i < size; i++) {
									Object object = primaryType.convert2obj(buffer, field.getType(), baonField, charset);
									objs.add(object);
								}
							}
							// The decoded list is copied into an ArrayList, a HashSet, or, for
							// other collection types, a LinkedList. The declared field type must
							// accept that class, and a Set field drops duplicates.
							if (List.class.isAssignableFrom(field.getType())) {
								field.set(instance, new ArrayList<>(objs));
							} else if (Set.class.isAssignableFrom(field.getType())) {
								field.set(instance, new HashSet<>(objs));
							} else {
								field.set(instance, new LinkedList<>(objs));
							}
						} else {
							// A size of -1 consumes all remaining bytes, read as elements at their
							// natural width, into the collection that the declared type asks for.
							int size = baonField.size() == -1 ? buffer.remaining() : baonField.size();
							byte[] b = new byte[size];
							buffer.get(b);
							ByteBuffer elements = ByteBuffer.wrap(b).order(byteOrder);
							List<Object> objs = new ArrayList<>();
							// Elements are read until the slice is used up. convert2obj narrows
							// each element only when size is below the natural width, so a
							// List<Integer> with size 8 yields two ints.
							while (elements.hasRemaining()) {
								objs.add(javaPrimaryType.convert2obj(elements, (Class<?>) type, baonField, charset));
							}
							// A Set field gets a HashSet; every other collection type gets the
							// ArrayList itself.
							field.set(instance, Set.class.isAssignableFrom(field.getType()) ? new HashSet<>(objs) : objs);
						}
					}
				}
			} else if (field.getType().isArray()) {
				Class<?> compClassOf = field.getType().getComponentType();
				JavaPrimaryType javaPrimaryType = JavaPrimaryType.get(compClassOf);
				if (javaPrimaryType == null) {
					List<Object> results = new ArrayList<>();
					int objByteLen = objByteLen(compClassOf);
					// As for collections, nested elements consume the rest of the buffer in chunks
					// of objByteLen bytes. The results are then copied into an array of the
					// component type.
					if (objByteLen > 0) {
						while (buffer.hasRemaining()) {
							byte[] bt = new byte[objByteLen];
							buffer.get(bt);
							Object retObj = performDecode(bt, byteOrder, (Class<Object>) compClassOf);
							results.add(retObj);
						}
					} else {
						// A nested class has no primary type, so its elements cannot be measured.
						if (javaPrimaryType == null) {
							throw new InvalidObjectException("Unsupported type: " + compClassOf);
						}
						int byteLen = javaPrimaryType.getByteLen();
						if (baonField.size() > 0 && byteLen > baonField.size()) {
							byteLen = baonField.size();
						}
						int len = buffer.remaining() / byteLen;
						for (int i = 0; i < len; i++) {
							Object obj = javaPrimaryType.convert2obj(buffer, compClassOf, baonField, charset);
							results.add(obj);
						}
					}
					Object resultArr = Array.newInstance(compClassOf, results.size());
					for (int index = 0; index < results.size(); ++index) {
						Array.set(resultArr, index, results.get(index));
					}
					field.set(instance, resultArr);
				} else {
					// A size of -1 takes all remaining bytes, and a byte[] field keeps this slice
					// as it is.
					int size = baonField.size() == -1 ? buffer.remaining() : baonField.size();
					byte[] buf = new byte[size];
					buffer.get(buf);
					Object arr = buf;
					// Other element types are read at their natural width into an array of that type.
					if (!byte.class.equals(compClassOf)) {
						ByteBuffer elements = ByteBuffer.wrap(buf).order(byteOrder);
						// The element count is the slice length divided by the natural width,
						// rounded down: size 8 for an int[] gives two ints. A Byte[], unlike
						// byte[], takes this path and is boxed byte by byte.
						arr = Array.newInstance(compClassOf, size / javaPrimaryType.getByteLen());
						for (int i = 0; i < Array.getLength(arr); i++) {
							Array.set(arr, i, javaPrimaryType.convert2obj(elements, compClassOf, baonField, charset));
						}
					}
					field.set(instance, arr);
				}
			} else {
				JavaPrimaryType javaPrimaryType = JavaPrimaryType.get(field.getType());
				if (javaPrimaryType == null) {
					throw new InvalidObjectException("Unsupported type: " + field.getType());
				}
				// Reads the field's bytes from the shared buffer at the position left by the
				// previous field.
				Object object = javaPrimaryType.convert2obj(buffer, field.getType(), baonField, charset);
				field.set(instance, object);
			}
		}
//后置拦截器
		if (baonPostCallMethod != null) {
			BaonDecodePostCall baonDecodePostCall = baonPostCallMethod.getDeclaredAnnotation(BaonDecodePostCall.class);
			baonPostCallMethod.setAccessible(true);
			if (baonDecodePostCall.ignoreError()) {
				try {
					baonPostCallMethod.invoke(instance);
				} catch (Exception e) {
					log.error(e.getMessage(), e);
				}
			} else {
				baonPostCallMethod.invoke(instance);
			}
		}
		return instance;
	}

//计算类中baonField的总byte长度
	@Override
	public int objByteLen(Class<?> classOf) {
		// Sums the declared sizes of all @BaonField fields, inherited ones included; decoding uses
		// the sum as the chunk length for nested collection and array elements. Sizes are added as
		// written, so fields of size 4, 2 and -1 give 5.
		Field[] fields = FieldUtils.getAllFields(classOf);
		return Stream.of(fields).filter(f -> {
			return f.getAnnotation(BaonField.class) != null;
		}).mapToInt(f -> {
			return f.getAnnotation(BaonField.class).size();
		}).sum();
	}

	/**
	 * Affects every later encode and decode call on this mapper instance.
	 */
	@Override
	public void setCharset(Charset charset) {
		this.charset = charset;
	}
}
