/*
 * Opens a TCP socket to a reader at a given host and port, then sends bytes to it and reads
 * replies into caller-supplied buffers. open must succeed before the streams exist: it sets the
 * connected flag and opens the shared logger, and close releases the streams and socket, closes
 * the logger and clears the flag. Every write and read is passed to the logger, and each I/O
 * failure is turned into a BasicReaderException carrying a numeric code.
 */
package com.elrono.datacollection.rfid;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;

   /**
 *
 * This class does the details of TCP connections such as open or close.
 * It implements the interface {@link com.elrono.datacollection.rfid.IReaderConnection IReaderConnection}
 */
class TCPReaderConnection implements IReaderConnection{
   /**
    * Set only after both streams are obtained; send and sendWithDelay write nothing while it is
    * false.
    */
   private boolean connected = false;
   private Logger logger = null;
   private Socket s;
   private OutputStream out;
   private InputStream in;
   private String tcpIP;
   private int tcpPort;
   private static final int SOCKET_TIMEOUT = 1000;
   private static final int MSG_BUFFER_SIZE = 100;

   static final int DEFAULT_PORT = 2189;

/**
 * Constructor
 * @param tcpIP
 * @param tcpPort
 * @param logger
 */
   public TCPReaderConnection(String tcpIP, int tcpPort, Logger logger){
      init(tcpIP, tcpPort, logger);
   }

 /**
  ** TCPReaderConnection
  * same constructor of previous except we use DEFAULT_PORT
  * @param {String} tcpIp
  * @param {Logger} logger
  */

   public TCPReaderConnection(String tcpIP, Logger logger){
      init(tcpIP, DEFAULT_PORT, logger);
   }


  /**
 * init is used to assign the values passed in the Constructor
 * @param {String} tcpIp
 * @param {int} tcpPort
 * @param {Logger} logger
 */

   private void init(String tcpIP, int tcpPort, Logger logger){
      this.tcpIP = tcpIP;
      this.tcpPort = tcpPort;
      this.logger = logger;
   }

/**
 * Open of the implementation
 * @throws BasicReaderException
 */
   public void open() throws BasicReaderException{
      try {
         // An unresolvable host maps to -100, a refused connection to -101 and any other I/O
         // failure to -90; ConnectException must be caught before IOException because it is a
         // subclass.
         s = new Socket(tcpIP, tcpPort);
         in = s.getInputStream();
         out = s.getOutputStream();
      }
      catch (UnknownHostException e) {
         throw new BasicReaderException(-100);
      }
      catch(ConnectException e){
         if (s != null){
            try{
               s.close();
            }
            catch (IOException ex){}
         }
         throw new BasicReaderException(-101);
      }
      catch  (IOException e) {
         if (s != null){
            try{
               s.close();
            }
            catch (IOException ex){}
         }
         throw new BasicReaderException(-90);
      }
      // Reached only when the socket and both streams were obtained, so the logger is opened only
      // for a live connection.
      connected = true;
      logger.open();
   }

/**
 * Close the socket
 */
   public void close(){
      // An IOException from any close skips the closes after it, but the logger is still closed
      // and the flag cleared below.
      try {
         if (out != null){
            out.close();
         }
         if (in != null){
            in.close();
         }
         if (s!=null)
            s.close();
      }
      catch (IOException e) {
         e.printStackTrace();
      }
      logger.close();
      connected = false;
   }

   public void send(byte[] buffer) throws BasicReaderException{
      if (connected){
         try{
            logger.logIO(buffer, Logger.DIR_SEND);
            out.write(buffer);
         }
         catch (IOException e){
            throw new BasicReaderException(-90);
         }
      }
   }

   public void sendWithDelay(byte[] buffer) throws BasicReaderException{
      if (connected){
         // Each byte is written and flushed on its own, followed by a 100 ms pause, so a 10-byte
         // command takes about one second; an interrupt is printed and the loop keeps going.
         for(int i = 0; i < buffer.length; i++){
            try{
               logger.startLogIO(Logger.DIR_SEND);
               logger.logIO(buffer[i]);
               out.write(buffer[i]);
               out.flush();
            }
            catch (IOException e){
               throw new BasicReaderException(-90);
            }
            try{
               Thread.sleep(100);
            } catch ( InterruptedException e ){
               e.printStackTrace();
            }
         }
      }
   }

   public int receive(byte[] buffer, int offset) throws BasicReaderException{
      // Reads into whatever space is left: a 64-byte buffer with offset 10 allows up to 54 bytes.
      return receive(buffer, offset, buffer.length-offset);
   }

   public int receive(byte[] buffer, int offset, int length) throws BasicReaderException{

      int sz = 0;
      // Only the offset is checked here; length is passed to the stream unchanged.
      if (offset >= buffer.length ){
         throw new BasicReaderException(-60);
      }
      try{
         // Blocks until data arrives, and the count returned by the stream is passed back
         // unchanged.
         sz = in.read(buffer, offset, length);
         logger.logIO(buffer, offset, sz, Logger.DIR_RECV);
      }
      catch (SocketException e) {
         // Must come before the IOException catch because SocketException is a subclass of it.
         throw new BasicReaderException(-102);
      }
      catch (IOException e){
         throw new BasicReaderException(-90);
      }
      return sz;
   }

  /**
 * receive
 * @param {byte[]} buffer
 * @param {int} offset
 * @param {int} length
 * @param {long} timeout
 * @return {int} bytes read
 * @throws BasicReaderException
 */
   public int receive(byte[] buffer, int offset, int length, long timeout) throws
         BasicReaderException{
      long startTime = System.currentTimeMillis();
      long currentTime = startTime;
      // Polls every 500 ms: with timeout 1200, checks run near 0, 500 and 1000 ms, then the loop
      // ends near 1500 ms and throws; a timeout of zero or less throws at once.
      while ((currentTime-startTime) < timeout){
         try{
            int available = in.available();
            if (available > 0){
               return receive(buffer, offset, length);
            }
            else{
               Thread.sleep(500);
            }
         }
         catch (IOException e){
            throw new BasicReaderException(-90);
         }
         catch(InterruptedException e){
            // An interrupt during the sleep ends the wait and reports 0 bytes instead of throwing.
            return 0;
         }
         currentTime = System.currentTimeMillis();
      }
      throw new BasicReaderException(-54);
   }
}
