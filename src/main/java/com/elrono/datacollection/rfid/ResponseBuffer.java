package com.elrono.datacollection.rfid;

/**
 * ResponseBuffer
 * class used to manage concurrency between read and write
 * threads
 * This is where each time you do a request (method of the interface IReader),
 * you have to wait for response. This class manages the buffer.
 * This was described as a producer/consumer problem.
 *
 */
class ResponseBuffer {

   byte[] data = null;
   int length = 0;
   byte[] dataBuffer = null;
   private boolean readyAndWaitingForData = false;

   public ResponseBuffer(){
   }

   /**
    * Known reader status replies become errors instead of text: timeout gives -55, busy -56,
    * unavailable -57. A reply matches only if both its length and its bytes are equal. Returns
    * null if no buffer was ever allocated.
    */
   public String getResponseMessage() throws BasicReaderException{
      if(dataBuffer != null){
         if (0 == compare(dataBuffer, length, BRIConstants.DCE_TIMEOUT)){
            throw new BasicReaderException(-55);
         }
         else if (0 == compare(dataBuffer, length, BRIConstants.DCE_BUSY)){
            throw new BasicReaderException(-56);
         }
         else if (0 == compare(dataBuffer, length, BRIConstants.DCE_TIMEOUT2)){
            throw new BasicReaderException(-55);
         }
         else if (0 == compare(dataBuffer, length, BRIConstants.DCE_BUSY2)){
            throw new BasicReaderException(-56);
         }
         else if (0 == compare(dataBuffer, length, BRIConstants.DCE_UNAVAILABLE)){
            throw new BasicReaderException(-57);
         }
         return new String(dataBuffer,0,length);
      }
      return null;
   }
/**
 * This is where we make sure the data buffer is large enough to hold
 * a certain size of data.
 * If dataBuffer is not initialized or is smaller than the requested size,
 * it is replaced by a new buffer of the requested size plus 256 bytes.
 * @param {int} size
 */
   public void ensureDataBufferCapacity(int size){
      if (dataBuffer == null || dataBuffer.length < size){
         // Existing contents are discarded. The 256-byte headroom lets slightly larger later
         // requests reuse the buffer: size 1000 allocates 1256.
         dataBuffer = new byte[size + 256];
      }
   }

   public synchronized boolean responseReady(){
      return readyAndWaitingForData;
   }

   /**
    * Arms the buffer so waitResponse blocks until responseComplete clears the flag.
    */
   public synchronized void prepareResponse(byte[] data){
      this.data = data;
      length = 0;
      readyAndWaitingForData = true;
   }

   public synchronized void responseComplete(){
      readyAndWaitingForData = false;
      BasicBRIReader.logger.logTrace("RB-notify");
      // Wakes one thread waiting in waitResponse. Both methods lock this instance.
      notify();
      BasicBRIReader.logger.logTrace("RB-notified");
   }

   /**
 * Wait for the response from the reader
 * @param timeout
 * @return length
 * @throws BasicReaderException
 */
   public synchronized int waitResponse(int timeout) throws BasicReaderException{
      // If responseComplete already ran, this returns at once without waiting.
      if (readyAndWaitingForData){
         long t0 = System.currentTimeMillis();
         long timeToWait = timeout;
         try{
            BasicBRIReader.logger.logTrace("RB-wait");
            wait(timeToWait);
            BasicBRIReader.logger.logTrace("RB-awake");
            long t1 = System.currentTimeMillis();
            long timeWaited = t1 - t0;
            // no notification arrived within the timeout
            if(timeWaited >= timeout)
               throw new BasicReaderException(-54);
            timeToWait = timeout - timeWaited;
         }
         catch(InterruptedException e){
            BasicBRIReader.logger.logTrace("RB-interrupted");
         }
      }
      // An interrupt is not a timeout: it falls through to here and returns the length recorded so
      // far.
      readyAndWaitingForData = false;
      return length;
   }

   public static int compare(byte[] dataBuffer, int length,
                             byte[] pattern){
      // The caller must ensure dataBuffer holds at least length bytes.
      if (pattern.length != length){
         return -1;
      }
      for(int i = 0 ; i < pattern.length; i++){
         if(pattern[i] != dataBuffer[i]){
            return -1;
         }
      }
      return 0;
   }  
}
