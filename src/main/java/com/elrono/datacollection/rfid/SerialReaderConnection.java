package com.elrono.datacollection.rfid;

import com.fazecast.jSerialComm.SerialPort;
import com.fazecast.jSerialComm.SerialPortInvalidPortException;

   /**
 *
 * This class does the details of serial connections such as open or close, through jSerialComm.
 * It implements the interface {@link com.elrono.datacollection.rfid.IReaderConnection IReaderConnection}
 */
class SerialReaderConnection implements IReaderConnection{
   private boolean connected = false;
   private Logger logger = null;
   private SerialPort port;
   private String device;
   private static final int POLL_TIMEOUT = 100;

/**
 * Constructor
 * @param device the serial device, e.g. /dev/ttyS0
 * @param logger
 */
   public SerialReaderConnection(String device, Logger logger){
      this.device = device;
      this.logger = logger;
   }

/**
 * Open of the implementation
 * @throws BasicReaderException
 */
   public void open() throws BasicReaderException{
      try {
         port = SerialPort.getCommPort(device);
      }
      catch (SerialPortInvalidPortException e) {
         throw new BasicReaderException(-100);
      }
      // Reads wait up to POLL_TIMEOUT ms for the first byte; receive polls until data comes.
      port.setComPortTimeouts(SerialPort.TIMEOUT_READ_SEMI_BLOCKING, POLL_TIMEOUT, 0);
      if (!port.openPort()){
         throw new BasicReaderException(-101);
      }
      connected = true;
      logger.open();
   }

/**
 * Close the port
 */
   public void close(){
      connected = false;
      if (port != null)
         port.closePort();
      logger.close();
   }

   public void send(byte[] buffer) throws BasicReaderException{
      if (connected){
         logger.logIO(buffer, Logger.DIR_SEND);
         if (port.writeBytes(buffer, buffer.length) < 0)
            throw new BasicReaderException(-90);
      }
   }

   public void sendWithDelay(byte[] buffer) throws BasicReaderException{
      if (connected){
         // One byte at a time with a 100 ms pause after each, as for TCP.
         for(int i = 0; i < buffer.length; i++){
            logger.startLogIO(Logger.DIR_SEND);
            logger.logIO(buffer[i]);
            if (port.writeBytes(buffer, 1, i) < 0)
               throw new BasicReaderException(-90);
            try{
               Thread.sleep(100);
            } catch ( InterruptedException e ){
               e.printStackTrace();
            }
         }
      }
   }

   public int receive(byte[] buffer, int offset) throws BasicReaderException{
      return receive(buffer, offset, buffer.length-offset);
   }

   /**
    * Waits until data arrives and returns its length; -1 once the port is closed or fails.
    */
   public int receive(byte[] buffer, int offset, int length) throws BasicReaderException{
      int sz = 0;
      if (offset >= buffer.length ){
         throw new BasicReaderException(-60);
      }
      while (connected && (sz == 0)){
         sz = port.readBytes(buffer, length, offset);
      }
      if (!connected)
         return -1;
      logger.logIO(buffer, offset, sz, Logger.DIR_RECV);
      return sz;
   }
}
