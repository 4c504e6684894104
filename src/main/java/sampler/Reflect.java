package sampler;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;

/**
 * Reflective access to members of the game's classes.
 */
final class Reflect {
  /** Returns the field of that name declared in the class or a superclass, accessible; null if none. */
  static Field findField(Class<?> cls, String name) {
    for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
      for (Field field : c.getDeclaredFields()) {
        if (field.getName().equals(name)) {
          field.setAccessible(true);
          return field;
        }
      }
    }
    return null;
  }

  /**
   * Returns the first field declared in the owner whose type is the given one (exactly, or with
   * {@code exactType} false any subtype) and which is static or not as asked, accessible; null if none.
   */
  static Field findField(Class<?> owner, Class<?> type, boolean exactType, boolean isStatic) {
    for (Field field : owner.getDeclaredFields()) {
      if (Modifier.isStatic(field.getModifiers()) != isStatic)
        continue;
      if (exactType ? field.getType() == type : type.isAssignableFrom(field.getType())) {
        field.setAccessible(true);
        return field;
      }
    }
    return null;
  }

  /** Reads the field of the object (null for a static field). */
  static Object getFieldValue(Field field, Object obj) {
    try {
      return field.get(obj);
    } catch (IllegalAccessException e) {
      throw new RuntimeException(e);
    }
  }

  /** Reads the owner's field of that type: a static one for a null object. */
  static Object getFieldValue(Class<?> owner, Class<?> type, Object obj) {
    return getFieldValue(findField(owner, type, true, obj == null), obj);
  }

  /** Returns the first method declared in the class with those parameter types, accessible; null if none. */
  static Method findMethod(Class<?> cls, Class<?>[] parameterTypes) {
    for (Method method : cls.getDeclaredMethods()) {
      if (Arrays.equals(method.getParameterTypes(), parameterTypes)) {
        method.setAccessible(true);
        return method;
      }
    }
    return null;
  }

  /** Calls the static method with the arguments. */
  static Object invoke(Method method, Object... args) {
    try {
      return method.invoke(null, args);
    } catch (IllegalAccessException | InvocationTargetException e) {
      throw new RuntimeException(e);
    }
  }
}
