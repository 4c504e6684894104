/*
 * Walks a directory tree and adds each regular file ending in ".class" to the caller's set, as its
 * path relative to the root with '/' separators; for example root/a/B.class becomes "a/B.class".
 * Every visit continues the walk.
 */
package sampler;

import java.io.File;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Set;

public final class ClassFileCollector extends SimpleFileVisitor<Path> {
  private Set<String> classNames;
  private Path rootDir;

  public ClassFileCollector(Set<String> classNames, Path rootDir) {
    this.classNames = classNames;
    this.rootDir = rootDir;
  }

  @Override
  public final FileVisitResult visitFile(Path path, BasicFileAttributes attrs) {
    if (attrs.isRegularFile() && path.getFileName().toString().endsWith(".class"))
      classNames.add(rootDir.relativize(path).toString().replace(File.separatorChar, '/'));

    return FileVisitResult.CONTINUE;
  }
}
