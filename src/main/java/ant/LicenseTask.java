/*
 * An Ant task that reads a license text file, wraps its lines in a block comment, and writes a
 * copy of every file matched by the configured file sets with that block in front. Each copy goes
 * under the target directory at the same relative path. Ant fills the fields from build-file
 * attributes and nested elements before calling execute. execute builds the header once and passes
 * it to prependLicense for each included file.
 */
package ant;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.FileSet;

/**
 * Prepends a license header, wrapped as a comment block, to every file of the
 * given file sets and writes the result below the target directory.
 */

public class LicenseTask extends Task {

   private List<FileSet> _sets = new ArrayList<FileSet>();
   private String _license = null;
   /**
    * Output root, resolved against the working directory when relative.
    */
   private String _dir = ".";

   public void addFileSet ( FileSet set ) {
      _sets.add( set );
   }
   public void setDir( String dir ) {
      _dir = dir;
   }
   public void setLicense( String licenseFile ) {
      _license = licenseFile;
   }

   public void execute() throws BuildException {
      // Checked before any file is touched, so nothing is written without a header.
      if( _license == null )
         throw new BuildException( "License must be set" );
      String license = loadLicense();
      int count = 0;
      for( FileSet set : _sets ) {
         DirectoryScanner scanner = set.getDirectoryScanner( getProject() );
         String[] files = scanner.getIncludedFiles();
         for( String file : files ) {
            prependLicense( license, new File( scanner.getBasedir(), file ), file );
         }
         // A file matched by two sets is written and counted twice.
         count  += files.length;
      }
      System.out.println( "Prepended license to "+count+" file(s)" );
   }

   private void prependLicense( String text, File file, String origin ) throws BuildException {
      ByteArrayOutputStream stream = new ByteArrayOutputStream();
      try {
         // Header bytes first, then the original bytes unchanged.
         stream.write( text.getBytes() );
         InputStream in = new FileInputStream( file );
         int i = 0;
         while( (i=in.read()) != -1 ) {
            stream.write( i );
         }
         in.close();
         stream.close();

         // origin is relative to the set's base directory, so dir "out" and origin "a/B.java" give
         // out/a/B.java.
         String newPath = _dir+File.separatorChar+origin;

         System.out.println( "Publishing to "+newPath );

         File newFile = new File( newPath );
         // An existing output file is simply overwritten below.
         if( !newFile.exists() ) {
            newFile.getParentFile().mkdirs();
            newFile.createNewFile();
         }

         FileOutputStream out = new FileOutputStream(newFile);
         out.write(stream.toByteArray());
         out.flush();
         out.close();
      } catch( Exception e ) {
         // Any read or write failure stops the build.
         throw new BuildException( "Unable to process file <"+file+"> in memory <" + e.getMessage()+">", e );
      }
     
   }

   private String loadLicense() throws BuildException {
      List<String> lines = new ArrayList<String>();

      try {
         DataInputStream stream = new DataInputStream (new FileInputStream( _license ));
         String line = null;
         while( (line=stream.readLine()) != null )
            lines.add (line);
         stream.close();
      } catch( Exception e ) {
         throw new BuildException( "Unable to load license file", e );
      }

      String ret = "/**\r\n";
      for( String line : lines ) {
         ret += "  * "+line+"\r\n";
      }
      ret += " */\r\n";
      return ret;
   }

}
