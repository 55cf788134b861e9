// Part of the Firestore stand-in: turns objects into documents of plain Firestore values and back, over public fields and bean getters/setters.
package com.google.firebase.firestore;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class ObjectMapper {

    private static final String TAG = "Firestore";

    private static final Map<Class<?>, Map<String, Property>> propertiesByClass = new ConcurrentHashMap<>();

    private ObjectMapper() {
    }

    /**
     * A property of a class: read by its getter or else its public field, written by its setter
     * or else its public field. Members marked @Exclude are not taken.
     */
    private static final class Property {
        Method getter;
        Method setter;
        Field field;

        Object get(Object object) throws ReflectiveOperationException {
            return getter != null ? getter.invoke(object) : field.get(object);
        }

        void set(Object object, Object value) throws ReflectiveOperationException {
            if (setter != null) {
                setter.invoke(object, value);
            } else {
                field.set(object, value);
            }
        }

        Type type() {
            return setter != null ? setter.getGenericParameterTypes()[0] : field.getGenericType();
        }
    }

    static Map<String, Object> encodeDocument(Object data) {
        Object document = encode(data);
        if (!(document instanceof Map)) {
            throw new IllegalArgumentException("Invalid data. Data must be a Map<String, Object> or a suitable POJO object, but it was " + data);
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> map = (Map<String, Object>) document;
        return map;
    }

    /**
     * Numbers become Long or Double, enums their names, collections lists, and other objects maps
     * of their properties.
     */
    static Object encode(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Double || value instanceof Float) {
            return ((Number) value).doubleValue();
        }
        // Short, Byte, BigDecimal and other Number types are cut to a long here (BigDecimal 2.5
        // gives 2), where the library's mapper rejects every number type but Integer, Long, Float
        // and Double.
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // A key that is not a String fails this cast with ClassCastException, where the
                // library throws IllegalArgumentException for maps with non-string keys.
                map.put((String) entry.getKey(), encode(entry.getValue()));
            }
            return map;
        }
        if (value instanceof Collection) {
            List<Object> list = new ArrayList<>();
            for (Object element : (Collection<?>) value) {
                list.add(encode(element));
            }
            return list;
        }
        if (value.getClass().isArray()) {
            throw new IllegalArgumentException("Serializing Arrays is not supported, please use Lists instead");
        }
        // Any other object becomes a map of its getters and public fields; a java.util.Date, for
        // one, is taken apart into its getter values here, where Firestore stores it as a
        // timestamp.
        Map<String, Object> map = new LinkedHashMap<>();
        try {
            for (Map.Entry<String, Property> property : properties(value.getClass()).entrySet()) {
                if (property.getValue().getter != null || property.getValue().field != null) {
                    map.put(property.getKey(), encode(property.getValue().get(value)));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not serialize object of class " + value.getClass().getName(), e);
        }
        return map;
    }

    static <T> T decode(Map<String, Object> document, Class<T> valueType) {
        @SuppressWarnings("unchecked")
        T object = (T) convert(document, valueType);
        return object;
    }

    private static Object convert(Object value, Type type) {
        if (value == null) {
            return null;
        }
        if (type instanceof ParameterizedType) {
            ParameterizedType parameterized = (ParameterizedType) type;
            Class<?> raw = (Class<?>) parameterized.getRawType();
            if (Collection.class.isAssignableFrom(raw) && value instanceof List) {
                List<Object> list = new ArrayList<>();
                for (Object element : (List<?>) value) {
                    list.add(convert(element, parameterized.getActualTypeArguments()[0]));
                }
                return list;
            }
            if (Map.class.isAssignableFrom(raw) && value instanceof Map) {
                Map<String, Object> map = new LinkedHashMap<>();
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    map.put((String) entry.getKey(), convert(entry.getValue(), parameterized.getActualTypeArguments()[1]));
                }
                return map;
            }
            type = raw;
        }
        if (!(type instanceof Class)) {
            return value;
        }
        Class<?> c = (Class<?>) type;
        if (c.isInstance(value)) {
            return value;
        }
        if (value instanceof Number) {
            Number number = (Number) value;
            // A long outside the int range wraps here (3000000000 gives -1294967296), where the
            // library's mapper throws for a value out of the 32-bit range.
            if (c == int.class || c == Integer.class) return number.intValue();
            if (c == long.class || c == Long.class) return number.longValue();
            if (c == double.class || c == Double.class) return number.doubleValue();
            if (c == float.class || c == Float.class) return number.floatValue();
            if (c == short.class || c == Short.class) return number.shortValue();
            if (c == byte.class || c == Byte.class) return number.byteValue();
        }
        if (c == boolean.class && value instanceof Boolean) {
            return value;
        }
        if (c.isEnum()) {
            for (Object constant : c.getEnumConstants()) {
                if (((Enum<?>) constant).name().equals(value)) {
                    return constant;
                }
            }
        }
        if (value instanceof Map) {
            return bean((Map<?, ?>) value, c);
        }
        throw new RuntimeException("Could not deserialize " + value + " to " + c.getName());
    }

    private static Object bean(Map<?, ?> map, Class<?> c) {
        try {
            Constructor<?> constructor = c.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object object = constructor.newInstance();
            Map<String, Property> properties = properties(c);
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                Property property = properties.get(entry.getKey());
                if (property == null || (property.setter == null && property.field == null)) {
                    if (!c.isAnnotationPresent(IgnoreExtraProperties.class)) {
                        Log.w(TAG, "No setter/field for " + entry.getKey() + " found on class " + c.getName());
                    }
                    continue;
                }
                Type type = property.type();
                Object value = convert(entry.getValue(), type);
                if (value != null || !(type instanceof Class) || !((Class<?>) type).isPrimitive()) {
                    property.set(object, value);
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not deserialize object of class " + c.getName()
                    + " (it needs a constructor without arguments)", e);
        }
    }

    private static Map<String, Property> properties(Class<?> c) {
        Map<String, Property> properties = propertiesByClass.get(c);
        if (properties != null) {
            return properties;
        }
        properties = new LinkedHashMap<>();
        for (Method method : c.getMethods()) {
            String name = method.getName();
            if (Modifier.isStatic(method.getModifiers()) || method.getDeclaringClass() == Object.class
                    || method.isBridge() || method.isAnnotationPresent(Exclude.class)) {
                continue;
            }
            method.setAccessible(true);
            int parameters = method.getParameterTypes().length;
            if (parameters == 0 && method.getReturnType() != void.class && name.startsWith("get") && name.length() > 3) {
                property(properties, decapitalize(name.substring(3))).getter = method;
            } else if (parameters == 0 && method.getReturnType() != void.class && name.startsWith("is") && name.length() > 2) {
                property(properties, decapitalize(name.substring(2))).getter = method;
            } else if (parameters == 1 && name.startsWith("set") && name.length() > 3) {
                property(properties, decapitalize(name.substring(3))).setter = method;
            }
        }
        for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
            for (Field field : k.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isPublic(modifiers) && !Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)
                        && !field.isAnnotationPresent(Exclude.class)) {
                    Property property = property(properties, field.getName());
                    if (property.field == null) {
                        field.setAccessible(true);
                        property.field = field;
                    }
                }
            }
        }
        propertiesByClass.put(c, properties);
        return properties;
    }

    private static Property property(Map<String, Property> properties, String name) {
        Property property = properties.get(name);
        if (property == null) {
            property = new Property();
            properties.put(name, property);
        }
        return property;
    }

    private static String decapitalize(String name) {
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }
}
