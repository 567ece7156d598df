/*
 * Lists the classes found in a directory tree, a zip or jar, or a web archive, and loads each one
 * through its own class loader. newInstance picks the subclass by the file's shape. The base
 * constructor sets up the loader, runs the subclass's initialize to build an enumeration of
 * entries, and then looks one class ahead. hasMore and nextClass work from that look-ahead. For a
 * web archive, the archive is unpacked to a temporary directory, each entry under WEB-INF is
 * enumerated in turn with one shared loader, and the directory is deleted once every class has
 * been listed.
 */
package com.renvinia.util;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public abstract class ClassEnumeration
{
  protected File file = null;

  /**
   * Raw entries built by initialize: ZipEntry objects for archives and File objects for
   * directories.
   */
  protected Enumeration entries = null;
  /**
   * The class that nextClass will return next, or null once the entries run out.
   */
  protected Class nextFound = null;
  protected URLClassLoader loader = null;
  protected ClassLoader parentLoader;
  protected boolean initializeClasses;

  public static ClassEnumeration newInstance(File file)
    throws Exception
  {
    return newInstance(file, false, ClassEnumeration.class.getClassLoader());
  }

  public static ClassEnumeration newInstance(File file, boolean initializeClasses, ClassLoader parentLoader)
    throws Exception
  {
    if (file.isDirectory()) {
      return new DirectoryClassEnumeration(file, initializeClasses, parentLoader);
    }

    ZipFile zf = new ZipFile(file);
    // An archive counts as a web archive if it has an explicit "WEB-INF/" directory entry, or
    // failing that, any entry whose path starts with that prefix.
    boolean isWar = zf.getEntry("WEB-INF/") != null;
    if (!isWar) {
      Enumeration entries = zf.entries();
      while (entries.hasMoreElements()) {
        ZipEntry entry = (ZipEntry)entries.nextElement();
        if (entry.getName().startsWith("WEB-INF/")) {
          isWar = true;
          break;
        }
      }
    }
    if (isWar) {
      return new WarClassEnumeration(file, initializeClasses, parentLoader);
    }

    return new ZipClassEnumeration(file, initializeClasses, parentLoader);
  }

  ClassEnumeration(File file, boolean initializeClasses, ClassLoader parentLoader)
    throws Exception
  {
    this.file = file;
    this.parentLoader = parentLoader;
    this.initializeClasses = initializeClasses;
    this.loader = new LocalClassLoader(file, parentLoader);
    // initialize runs inside this superclass constructor, before any subclass field initializers.
    // Fields set in initialize, such as prefixLength or classEnumerations, must stay without
    // initializers, or those initializers would overwrite them afterwards.
    initialize();
    this.nextFound = findNextClass();
  }

  protected abstract void initialize()
    throws Exception;

  public String toString()
  {
    return getClass().getName() + "@" + this.file;
  }

  public File getFile() {
    return this.file;
  }

  public boolean hasMore()
  {
    return this.nextFound != null;
  }

  public Class nextClass()
  {
    Class nc = this.nextFound;
    this.nextFound = findNextClass();
    return nc;
  }

  /**
   * Moves through the entries until one maps to a class name and loads. Entries that are not
   * classes and classes that throw anything while loading, including linkage errors, are skipped
   * silently. It returns null when the entries are exhausted.
   */
  protected Class findNextClass()
  {
    Class clazz = null;
    // skip entries that are not classes or cannot be loaded
    while (this.entries.hasMoreElements()) {
      try {
        String name = entryToClassName(this.entries.nextElement());
        if (name == null) {
          continue;
        }
        clazz = Class.forName(name, this.initializeClasses, this.loader);
      }
      catch (Throwable t)
      {
        continue;
      }
      break;
    }

    return clazz;
  }

  protected abstract String entryToClassName(Object entry);

  /**
   * Walks the tree depth-first and adds only non-directory files, so the vector holds every plain
   * file under the root.
   */
  protected void collectFiles(File file, Vector files)
  {
    if (file.isDirectory()) {
      File[] contents = file.listFiles();
      for (int i = 0; i < contents.length; i++)
        collectFiles(contents[i], files);
    }
    else
    {
      files.add(file);
    }
  }

  public static void main(String[] args)
    throws Exception
  {
    if (args.length < 1) {
      throw new IllegalArgumentException("need a file parameter");
    }

    ClassEnumeration ce = newInstance(new File(args[0]).getAbsoluteFile());
    while (ce.hasMore())
      System.out.println(ce.nextClass().getName());
  }

  public static class WarClassEnumeration extends ClassEnumeration
  {
    Vector classEnumerations;
    File tempDir;
    ClassEnumeration current;

    WarClassEnumeration(File file, boolean initializeClasses, ClassLoader parentLoader)
      throws Exception
    {
      super(file, initializeClasses, parentLoader);
    }

    protected void initialize()
      throws Exception
    {
      this.classEnumerations = new Vector();
      // createTempFile reserves a unique name, which is then deleted and recreated as a directory
      // for the unpacked archive.
      this.tempDir = File.createTempFile("classenum", "");
      this.tempDir.delete();
      this.tempDir.mkdir();
      Utility.expandZip(new ZipFile(this.file), this.tempDir);
      File base = new File(this.tempDir, "WEB-INF");
      File classes = new File(base, "classes");
      File libs = new File(classes.getParentFile(), "lib");

      File[] libFiles = libs.exists() ? libs.listFiles() : new File[0];

      // Slot 0 holds WEB-INF/classes, and each file in WEB-INF/lib follows it: with two jars the
      // array has three URLs.
      URL[] urls = new URL[libFiles.length + 1];
      urls[0] = classes.toURL();
      for (int i = 0; i < libFiles.length; i++) {
        urls[(i + 1)] = libFiles[i].toURL();
      }
      // Replaces the loader over the archive itself. The child enumerations use this loader as
      // their parent, so classes in one jar can resolve types from classes and the other jars.
      this.loader = new URLClassLoader(urls, this.parentLoader);

      if (classes.exists()) {
        this.classEnumerations.add(new ClassEnumeration.DirectoryClassEnumeration(classes, this.initializeClasses, this.loader));
      }

      for (int i = 0; i < libFiles.length; i++)
        try {
          libFiles[i] = libFiles[i].getAbsoluteFile();
          // A lib file that cannot be opened as a zip is reported and skipped, so the remaining
          // jars are still enumerated.
          this.classEnumerations.add(new ClassEnumeration.ZipClassEnumeration(libFiles[i], this.initializeClasses, this.loader));
        } catch (Exception e) {
          System.err.println("error on zip file " + libFiles[i]);
          e.printStackTrace();
        }
      if (this.classEnumerations.size() > 0)
        this.current = ((ClassEnumeration)this.classEnumerations.remove(0));
    }

    /**
     * When current is exhausted, this moves to the next child that still has classes. Once none
     * are left, the temporary directory is deleted, and this happens again on each later call that
     * returns false.
     */
    public boolean hasMore()
    {
      boolean hasMore = false;
      if (this.current != null) {
        if (this.current.hasMore())
          hasMore = true;
        else
          while (this.classEnumerations.size() > 0) {
            this.current = ((ClassEnumeration)this.classEnumerations.remove(0));
            if (!this.current.hasMore())
              continue;
            hasMore = true;
            break;
          }
      }
      if (!hasMore)
      {
        deleteTempDir();
      }
      return hasMore;
    }

    protected String entryToClassName(Object entry) {
      return this.current.entryToClassName(entry);
    }

    public Class nextClass()
    {
      if (this.current == null) {
        return null;
      }
      return this.current.nextClass();
    }

    protected Class findNextClass()
    {
      if (this.current == null) {
        return null;
      }
      // Called from the base constructor right after initialize, this copies the first child's
      // look-ahead. Later calls are routed to the children through nextClass and hasMore.
      return this.current.nextFound;
    }

    public void finalize()
    {
      deleteTempDir();
    }

    private void deleteTempDir()
    {
      try {
        Utility.deleteRecursive(this.tempDir);
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  public static class ZipClassEnumeration extends ClassEnumeration
  {
    ZipClassEnumeration(File file, boolean initializeClasses, ClassLoader parentLoader)
      throws Exception
    {
      super(file, initializeClasses, parentLoader);
    }

    protected void initialize()
      throws Exception
    {
      // A jar: URL wrapped around the loader's original file URL, so file:/x/a.jar becomes
      // jar:file:/x/a.jar!/. The new loader reads classes from inside the archive.
      this.entries = new ZipFile(this.file).entries();

      URL base = this.loader.getURLs()[0];
      this.loader = new URLClassLoader(new URL[] { new URL("jar:" + base.toExternalForm() + "!/") }, this.parentLoader);
    }

    protected String entryToClassName(Object entry)
    {
      try {
        ZipEntry ze = (ZipEntry)entry;
        if (ze.isDirectory()) {
          return null;
        }
        String s = ze.getName();
        if (!s.endsWith(".class")) {
          return null;
        }
        StringBuffer name = new StringBuffer(s);
        // Removes the 6-character ".class" suffix, and the loop then turns path slashes into dots:
        // "com/x/Foo.class" becomes "com.x.Foo".
        name.delete(name.length() - 6, name.length());
        for (int i = 0; i < name.length(); i++) {
          if (name.charAt(i) != '/')
            continue;
          name.setCharAt(i, '.');
        }
        return name.toString();
      } catch (Exception e) {
      }
      return null;
    }
  }

  public static class DirectoryClassEnumeration extends ClassEnumeration
  {
    int prefixLength;

    DirectoryClassEnumeration(File file, boolean initializeClasses, ClassLoader parentLoader)
      throws Exception
    {
      super(file, initializeClasses, parentLoader);
    }

    protected void initialize()
    {
      if ((!this.file.exists()) || (!this.file.isDirectory())) {
        throw new IllegalArgumentException(this.file + " not a dir");
      }

      Vector files = new Vector();
      collectFiles(this.file, files);
      this.entries = files.elements();
      // The extra 1 skips the separator after the root, so for root /tmp/classes (12 characters)
      // the file /tmp/classes/a/B.class yields "a/B.class", then "a.B".
      this.prefixLength = (this.file.getAbsolutePath().length() + 1);
    }

    protected String entryToClassName(Object entry)
    {
      try {
        File file = (File)entry;
        if (file.isDirectory()) {
          return null;
        }
        String s = file.getAbsolutePath();
        if (!s.endsWith(".class")) {
          return null;
        }
        StringBuffer name = new StringBuffer(s.substring(this.prefixLength));
        name.delete(name.length() - 6, name.length());
        for (int i = 0; i < name.length(); i++) {
          // Directory paths use the platform separator rather than the zip's '/', so this compares
          // against File.separatorChar.
          if (name.charAt(i) != File.separatorChar)
            continue;
          name.setCharAt(i, '.');
        }
        return name.toString();
      } catch (Exception e) {
      }
      return null;
    }
  }

  static class LocalClassLoader extends URLClassLoader
  {
    LocalClassLoader(File file, ClassLoader parent)
      throws MalformedURLException
    {
      super(new URL[] { file.toURL() }, parent);
    }
  }
}
