package sampler;

public final class ClassIndexer {
  // index of the class name in the StringIndex, added if absent
  public static int indexOf(StringIndex index, Class clazz) {
    String name = clazz.getName();
    Integer i = index.getIndex(name);
    if (i == null) {
      i = index.strings.size();
      index.strings.add(name);
      index.indexMap.put(name, i);
    }
    return i;
  }
}
