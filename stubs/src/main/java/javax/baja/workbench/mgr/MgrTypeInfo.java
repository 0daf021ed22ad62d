// Stand-in for Niagara (host framework): a type that a manager can make new rows of.
package javax.baja.workbench.mgr;

import java.lang.reflect.Modifier;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class MgrTypeInfo
{
  /**
   * The concrete types that the types stand for: a concrete type itself; for an abstract type, the
   * concrete types of its module that are of it (the classes in the folder or jar of its class,
   * in name order).
   */
  public static MgrTypeInfo[] makeArray(Type... types)
  {
    List<MgrTypeInfo> infos = new ArrayList<>();
    for (Type type : types)
    {
      Class<?> cls = type.getTypeClass();
      if (!Modifier.isAbstract(cls.getModifiers())) { infos.add(new MgrTypeInfo(type)); continue; }
      try
      {
        Path root = Path.of(cls.getProtectionDomain().getCodeSource().getLocation().toURI());
        try (FileSystem jar = Files.isDirectory(root) ? null : FileSystems.newFileSystem(root))
        {
          Path base = jar == null ? root : jar.getPath("/");
          List<Path> files;
          try (Stream<Path> walk = Files.walk(base)) { files = walk.filter(p -> p.toString().endsWith(".class")).sorted().collect(Collectors.toList()); }
          for (Path file : files)
          {
            String name = base.relativize(file).toString().replace('\\', '.').replace('/', '.');
            Class<?> c = Class.forName(name.substring(0, name.length() - 6), false, cls.getClassLoader());
            if (cls.isAssignableFrom(c) && !Modifier.isAbstract(c.getModifiers()) && !c.isAnonymousClass()) infos.add(new MgrTypeInfo(Sys.loadType(c)));
          }
        }
      }
      catch (Exception e) { throw new BajaRuntimeException("Cannot list the types of " + type, e); }
    }
    return infos.toArray(new MgrTypeInfo[0]);
  }

  private MgrTypeInfo(Type type) { this.type = type; }
  public Type getType() { return type; }
  public String toString() { return type.toString(); }
  private final Type type;
}
