package sampler.core;

import java.util.Random;

final class Hashing {
  static {
    new Random();
  }

  public static int mix64(long z) {
    z = (z ^ z >>> 33) * 0xff51afd7ed558ccdL;
    z = (z ^ z >>> 33) * 0xc4ceb9fe1a85ec53L;
    return (int)(z ^ z >>> 33);
  }

  public static int hash(Object object) {
    int i = object.hashCode();
    i = (i ^ i >>> 16) * 0x85ebca6b;
    i = (i ^ i >>> 13) * 0xc2b2ae35;
    i = i ^ i >>> 16;
    return i;
	}
  
  public static int identityHash(Object object) {
    return System.identityHashCode(object);
	}
}
