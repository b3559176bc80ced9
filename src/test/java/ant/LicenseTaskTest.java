/*
 * Checks that LicenseTask copies each file of its file sets into a target dir with the license
 * prepended as a comment block, and that execute fails with set messages when the license is unset
 * or unreadable. Tasks, writes and reads all resolve against one temporary folder per test.
 */
package ant;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.types.FileSet;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LicenseTaskTest {

   @Rule
   public TemporaryFolder _tmp = new TemporaryFolder();

   private LicenseTask newTask() {
      Project project = new Project();
      project.setBaseDir( _tmp.getRoot() );
      LicenseTask task = new LicenseTask();
      task.setProject( project );
      return task;
   }

   private File write( String path, String text ) throws Exception {
      File file = new File( _tmp.getRoot(), path );
      // Creates missing parent dirs so nested paths such as src/b/B.java can be written.
      file.getParentFile().mkdirs();
      Files.write( file.toPath(), text.getBytes( "UTF-8" ) );
      return file;
   }

   private String read( String path ) throws Exception {
      return new String( Files.readAllBytes( new File( _tmp.getRoot(), path ).toPath() ), "UTF-8" );
   }

   @Test
   public void prependsLicenseToEachFileBelowDir() throws Exception {
      LicenseTask task = newTask();
      task.setLicense( write( "LICENSE", "First line\nSecond line\n" ).getPath() );
      write( "src/A.java", "class A {}\n" );
      write( "src/b/B.java", "class B {}" );
      // A stale output file longer than the new content checks that the whole target is
      // overwritten, with no trailing old bytes left.
      write( "out/A.java", "old content that is longer than the new one" );
      FileSet set = new FileSet();
      set.setDir( new File( _tmp.getRoot(), "src" ) );
      task.addFileSet( set );
      task.setDir( new File( _tmp.getRoot(), "out" ).getPath() );
      task.execute();
      String header = "/**\r\n  * First line\r\n  * Second line\r\n */\r\n";
      assertEquals( header+"class A {}\n", read( "out/A.java" ) );
      // The relative path b/B.java below the file set dir is kept under out, and no trailing
      // newline is added.
      assertEquals( header+"class B {}", read( "out/b/B.java" ) );
   }

   @Test
   public void failsWithoutReadableLicense() throws Exception {
      LicenseTask task = newTask();
      try {
         task.execute();
         fail();
      } catch( BuildException e ) {
         assertEquals( "License must be set", e.getMessage() );
      }
      // The same task is reused: a path naming no file gives a different message than having no
      // license at all.
      task.setLicense( new File( _tmp.getRoot(), "missing" ).getPath() );
      try {
         task.execute();
         fail();
      } catch( BuildException e ) {
         assertEquals( "Unable to load license file", e.getMessage() );
      }
   }
}
