/*
 * Turns driver output written through the three-argument write into INFO messages tagged "JDBC
 * Driver". The one-byte and whole-array writes are overridden to drop their input.
 */
package com.zalnenex.server.data.jdbc;

import com.zalnenex.server.Server;
import com.zalnenex.util.Message;

import java.io.IOException;
import java.io.OutputStream;

class JDBCCustomOutputStream extends OutputStream {

   public void write( int b ) throws IOException { }

   public void write( byte[] b ) throws IOException { }

   public void write( byte[] b, int offset, int len ) throws IOException {

      // Bytes are decoded with the server's character encoding, then trimmed, so a chunk holding
      // only whitespace or line breaks sends no message.
      String message = new String( b, offset, len, Server.getServer().getServerCharacterEncoding() ).trim();

      if ( message.length() == 0 )
         return;
      (new Message(Message.INFO, "JDBC Driver", message)).send();
   }


}
