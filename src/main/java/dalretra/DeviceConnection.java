/*
 * Holds one link to an ECG device, either a USB serial port or a Bluetooth RFCOMM socket, and
 * sends it command bytes and passes the bytes it receives to ECGDao. connect() records the device
 * type and address, drops the previous device, adapter, reader and executor, may start an
 * EcgReaderThread, and runs connectTask on a new cached thread pool. connectTask opens the port or
 * socket and broadcasts whether it worked. startReading() then runs readTask on the same pool, and
 * readTask loops while the static running flag holds. When that loop ends, readTask reports the
 * device offline and calls disconnect(). The ready flag is false while a link is open and true
 * once it is gone or was never opened.
 */
package dalretra;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.serialport.SerialPort;
import android.support.v4.content.LocalBroadcastManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.Buffer;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Callers share one object through getInstance(). The device type and the running flag are static,
 * so every instance uses the same values.
 */
final class DeviceConnection
{
  /**
   * Set by connect() and read by sendBytes, both tasks and every send method to choose the
   * transport and payload.
   */
  protected static DeviceType deviceType;
  
  DeviceConnection()
  {
    ready = true;
  }
  
  public static DeviceConnection instance = null;
  public static String sessionTag = "";
  /**
   * Loop condition for every readTask branch. startReading sets it before it submits the task, and
   * disconnect or a read failure clears it.
   */
  public static boolean running = true;
  
  /**
   * Creates the object on the first call only. Later calls return the same instance, whatever type
   * was used last.
   */
  protected static  DeviceConnection getInstance ()
  {
    if (instance == null) {
      instance = new DeviceConnection ();
    }
    return instance;
  }
  protected BluetoothAdapter bluetoothAdapter;
  protected BluetoothSocket bluetoothSocket;
  private int baudRate;
  private String logTag = "CommonSocket";  
  private String deviceAddress = null;
  protected BluetoothDevice bluetoothDevice = null;
  protected InputStream inputStream = null;
  protected OutputStream outputStream = null;
  protected FileInputStream serialInputStream = null;
  protected FileOutputStream serialOutputStream = null;
  protected EcgReaderThread reader = null;
  private BufferedInputStream bufferedInput = null;
  /**
   * Chunk buffer for readTask, allocated at 1024 bytes on first use and dropped by disconnect, so
   * each read passes at most 1024 bytes to ecgDao.
   */
  private byte[] readBuffer = null;
  private int bufferedCount = 0;
  private final String placeholder = "";   
  ExecutorService executor = null;
  private int flags = 0;
  protected boolean ready;
  Context context = null;
  ECGDao ecgDao = null;
  
  private void setContext (Context context)
  {
    this.context = context;
  }
  
  private void setEcgDao (ECGDao ecgDao)
  {
    this.ecgDao = ecgDao;
  }
  
  IGetDataCallBack dataCallBack;
  
  private void setDataCallBack (IGetDataCallBack dataCallBack)
  {
    this.dataCallBack = dataCallBack;
  }
  
  IGetInfoCallBack infoCallBack;
  
  private void setInfoCallBack (IGetInfoCallBack infoCallBack)
  {
    this.infoCallBack = infoCallBack;
  }     
  
  private static byte[] emptyPayload1()
  {
    return new byte[] {};
  }
  
  /**
   * Sends on the serial output stream when the type is UsbSerialPort. That stream is flushed and
   * the bytes are logged as hex. For the Bluetooth types, the bytes go out only when both the
   * socket and its stream exist. After an attempted write, ready becomes false even if the write
   * threw. When there is nothing to write to, ready becomes true, so callers can use isReady() to
   * tell whether a link was present.
   */
  private void sendBytes(byte[] data) {
    if(DeviceType.UsbSerialPort==deviceType)
    {  if(serialOutputStream != null){
              try {
                serialOutputStream.write(data);
                serialOutputStream.flush();              
  
                LogUtil.logTagged(logTag,""+HexUtils.bytesToHexString(data));
                
              } catch (IOException e) {          
                e.printStackTrace();
              }
            ready = false;
         } else ready = true;
     }else {     
          if(outputStream != null && bluetoothSocket != null){            
            try {
              outputStream.write(data);          
              
            } catch (IOException e) {
              e.printStackTrace();
            }        
            ready = false;
          } else ready = true;
    }      
  }  
  
  private static byte[] emptyPayload2()
  {
    return new byte[] {};
  }
  
  private static byte[] emptyPayload3()
  {
    return new byte[] {};
  }
  
  private static byte[] emptyPayload4()
  {
    return new byte[] {};
  }
  
  private static byte[] emptyPayload5()
  {
    return new byte[] {};
  }
  
  private static byte[] emptyPayload6()
  {
    return new byte[] {};
  }
  
  private static byte[] emptyPayload7()
  {
    return new byte[] {};
  }
  
  private static byte[] emptyPayload8()
  {
    return new byte[] {};
  }
  
  private static byte[] emptyPayload9()
  {
    return new byte[] {};
  }
  
  private static byte[] emptyPayload10()
  {
    return new byte[] {};
  }
  
  private static byte[] emptyPayload11()
  {
    return new byte[] {};
  }
  
  private static byte[] emptyPayload12()
  {
    return new byte[] {};
  }
  
  private static byte[] emptyPayload13()
  {
    return new byte[] {};
  }
  
  private static byte[] emptyPayload14()
  {
    return new byte[] {};
  }
  
  private static byte[] emptyPayload15()
  {
    return new byte[] {};
  }
  
  /**
   * Opens the serial device at devPath with the given baud rate. With an empty path no port is
   * built, so the result depends on serialPort. connectTask clears serialPort before each call, so
   * there it returns false. A SecurityException or IOException also gives false.
   */
  private boolean openSerialPort(String devPath, int baudRate)  {
    try {        
         if (!devPath.equals("")) {
             serialPort = new SerialPort(new File(devPath), baudRate);
         }         
         if(serialPort == null) return false;    
         serialInputStream = (FileInputStream) serialPort.getInputStream();
         serialOutputStream = (FileOutputStream) serialPort.getOutputStream();   
         return true;          
    } catch (SecurityException e) {
        e.printStackTrace();
      return false;
    } catch (IOException e) {
        e.printStackTrace();
      return false;
    }
  }  

  /**
   * Returns before any link is open, because connectTask does the opening on the executor. For
   * UsbSerialPort the address is a device path and baudrate is kept. For the other types the
   * address goes to getRemoteDevice and baudrate is ignored. Setting the old reader's running to
   * false asks that thread to stop before it is dropped.
   */
  protected final void connect (String address, DeviceType type, int baudrate)
  {
    deviceType = type;
    if (bluetoothDevice != null)
      bluetoothDevice = null;
    if (bluetoothAdapter != null)
      bluetoothAdapter = null;
    if (reader != null)
    {
      reader.running = false;
      reader = null;
    }
    if (DeviceConnection.this.executor != null)
      executor = null;
    deviceAddress = address;
        
      if (DeviceType.UsbSerialPort == type) {
	    baudRate = baudrate;
      } else {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter(); 
        // 获取蓝牙设备
        bluetoothDevice = bluetoothAdapter.getRemoteDevice (deviceAddress);    
      }        

    // True only for Pcecg or UsbSerialPort, the two types whose buffered counts come from the
    // reader.
    if ((DeviceType.Holter != type) &&
        ((DeviceType.Pcecg == type) || (type == DeviceType.UsbSerialPort)))
    {
      // The reader gets whatever context and callbacks are set at this moment, so the setters must
      // run before connect().
      reader = new EcgReaderThread(this.context,this.dataCallBack);
      reader.infoCallback = this.infoCallBack;
      reader.start();
    }
    executor = Executors.newCachedThreadPool();
    executor.execute (new Thread (connectTask, "commonThread"));
  }  
  
  Runnable connectTask = new Runnable()
  {
    @Override
    public final void run ()
    {
		try {
 
	        if (DeviceType.UsbSerialPort == deviceType) {
	              // Traced: retryCount goes 0, 1, 2, 3 and is slept on each time, then the fifth
	              // failed open finds 4 and gives up. That makes five open attempts with four
	              // one-second waits. An interrupted sleep does not add to the count.
	              retryCount = 0;
	              // retry opening the serial port up to a few times, one second apart
	              while(true){
		              if (serialPort != null) {
		                  serialPort = null;
		              }
		              if (openSerialPort(deviceAddress, baudRate)) {
		                  break;
		              }         
		              try {
		                  if (retryCount <= 3 ) {
		                      Thread.sleep(1000);
		                      retryCount += 1;                
		                  } else {
		                	  // Gives up with ready back to true and tells local receivers the
		                	  // device is closed.
		                	  setReady(true);
		                	  LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("MESSAGE_DEVICE_CLOSE"));
		                      return;
		                  }
		              } catch (InterruptedException e) {
		                  e.printStackTrace();
		              }
	             }
	             // Port open: ready false marks the link as busy, then local receivers are told.
	             setReady(false);
	             LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("action_UsbSerialport_Opend"));
	         } else {
	        	    // The streams are taken before connect(). connect() blocks this pool thread
	        	    // until the link is made or throws an IOException, which leads to the cleanup
	        	    // below.
	        	    bluetoothSocket = bluetoothDevice.createRfcommSocketToServiceRecord (UUID.fromString (""));
	        	    inputStream = bluetoothSocket.getInputStream ();
	        	    outputStream = bluetoothSocket.getOutputStream ();
	        	    bluetoothSocket.connect ();          
	                setReady(false);                 
	          }         
		} catch (IOException ex) {
  	      // Any IOException from the opening steps ends here. Receivers learn of the close first,
  	      // then the streams that exist are closed, the reader is stopped and the device
  	      // references are dropped, so a new connect() starts from scratch.
  	      LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent ("MESSAGE_DEVICE_CLOSE"));
  	      setReady(true);
          ex.printStackTrace();
          try {
    	      if (bluetoothSocket != null) {
    	    	  bluetoothSocket.close();
    	  	      bluetoothSocket = null;
    	      }
    		  if (serialInputStream != null) {
    			  serialInputStream.close();
    			  serialInputStream = null;
    		  }
  	          if (serialOutputStream != null) { 
  	        	  serialOutputStream.close();
  	        	  serialOutputStream = null;
  	        	  System.gc();        
  	          }
  	          if (inputStream != null) { 
  	        	  inputStream.close();
    		      inputStream = null;
    	      }   	      
    	      if (outputStream != null) {    	    	    		  
    	    	  outputStream.close();
    	          outputStream = null;       
                  System.gc(); 
    	      }   
          } catch (IOException e) {
  	          e.printStackTrace ();
          }      	
          if (reader != null) { 
            	  reader.running = false;
            	  reader = null;                 	  
          }   
          if (bluetoothAdapter != null) { 
        	  bluetoothAdapter = null;                 	  
          }   
          if (bluetoothDevice != null) { 
        	  bluetoothDevice = null;                 	  
          }  
        System.gc(); 
        return;
    }
    }
  };
  
  /**
   * A Holter never gets a payload, because the enable case falls through with nothing sent. Types
   * other than Pcecg and UsbSerialPort return at once. For those two types, false sends the first
   * payload and true sends the second.
   */
  protected final void sendStopCommand  (boolean enable)
  {
    if (DeviceConnection.this.deviceType == DeviceType.Holter) {
        if (enable == false) {
            return;
        }
    } else if ((DeviceConnection.this.deviceType != DeviceType.Pcecg) && (DeviceType.UsbSerialPort != DeviceConnection.this.deviceType)) {
        return;
    } else if (enable == false) {
        
        LogUtil.logTagged(this.logTag, "");
        sendBytes (DeviceConnection.emptyPayload1());
        return;
    } else {
        LogUtil.logTagged(this.logTag, "");
        sendBytes (DeviceConnection.emptyPayload2());
        return;
      }
    }

  /**
   * Set by openSerialPort, cleared before each open attempt, and closed by disconnect() and
   * clearBuffers().
   */
  private SerialPort serialPort = null;    
  private int retryCount;
          
  /**
   * Chooses a loop by type. A Holter is polled every 30 ms. A Pcecg sleeps 10 ms only when nothing
   * is available. UsbSerialPort polls without sleeping. Any other type skips the loop. Each loop
   * reads only when data is waiting and ecgDao is set, and passes the count so only the filled
   * part is used. An IOException clears running. However the loop ends, the code after it reports
   * offline and disconnects.
   */
  Runnable readTask = new Runnable()
  {    
    @Override
    public final void run()
    { 
      if (readBuffer == null) {
        DeviceConnection.this.readBuffer = new byte[1024];          
      }      
      if (bufferedInput != null) {
          bufferedInput = null;
      }
      if(deviceType != DeviceType.UsbSerialPort){
        bufferedInput = new BufferedInputStream(DeviceConnection.this.inputStream);
          if (deviceType != DeviceType.Pcecg) {
              if (deviceType == DeviceType.Holter) {
                if (bufferedInput != null)  
                while (DeviceConnection.running == true) {
                  try {
                    if ((bufferedInput.available() > 0) && (ecgDao != null)) {
                      int count = bufferedInput.read(readBuffer);
                      ecgDao.SetECGData(readBuffer, count);  
                    }                      
                    Thread.sleep(30L);   
                  } catch (IOException e) {
                    e.printStackTrace();   
                    running = false; // the link is gone: end, disconnect and report offline
                  } catch (InterruptedException e) {
                    e.printStackTrace();               
                  } 
                }
              }
          } else { 
            if (bufferedInput != null) {
          	  while (DeviceConnection.running == true) {
              try {
                  if ((bufferedInput.available() > 0) && (ecgDao != null)) {
                      int count = bufferedInput.read(readBuffer);
                      ecgDao.SetECGData(readBuffer, count);
                  } else {
                      Thread.sleep(10L);
                  }
              } catch (IOException e) {
                  e.printStackTrace();
                  running = false; // the link is gone: end, disconnect and report offline
              } catch (InterruptedException e) {
                  e.printStackTrace();
              }
          	}
          }
        }
    }else {
       // The serial branch reads the serial port's stream, not the socket's. Here any exception,
       // not only IOException, stops the loop.
       bufferedInput = new BufferedInputStream(serialInputStream);
       if ((serialInputStream != null) && (serialInputStream != null)) {
       while (running == true) {
        try {
            if ((bufferedInput.available() > 0) && (ecgDao != null)) {
                int count = bufferedInput.read(readBuffer);
                ecgDao.SetECGData(readBuffer, count);
            }            
        } catch (Exception e) {
            LogUtil.logException(e);
            running = false;
        }
      }
       }
    }
    LogUtil.log("数据传输已结束");        
    // Uses the context's global broadcast, not LocalBroadcastManager, so receivers registered only
    // with the local manager will not get this action.
    context.sendBroadcast(new Intent("ACTION_DEVICE_OFFLINE"));
    // disconnect() runs on this pool thread, so its shutdownNow() also interrupts the thread
    // running it.
    DeviceConnection.this.disconnect();
    }
  };     
  
  /**
   * Does nothing until connect() has made an executor. running is set before the task is submitted
   * so the loop does not exit at once. After shutdown() this executor rejects new tasks, so a
   * second read needs a new connect().
   */
  private void startReading ()
  {
    if (executor != null) {
        running = true;
        executor.execute (new Thread (readTask, "PCsocketThread"));
        executor.shutdown ();
    }
  }  
  
  private boolean isConnected(){
	if(DeviceType.UsbSerialPort==deviceType){
		 return (inputStream != null && outputStream != null);		
	} else {
	     // A Bluetooth link counts as connected only when the socket and both of its streams are
	     // set.
	     return (bluetoothSocket != null && inputStream != null && outputStream != null);
	}	
  }
  
  // number of entries waiting in the reader's ring buffer
  private int getBufferedCount ()
  {       
    // Reads the reader's ring positions. Example: capacity 1000, readPos 900, writePos 100 wraps
    // to 1000 - 900 + 100 = 200. With readPos 100 and writePos 300, the count is 300 - 100 = 200.
    // For other types, the last stored count is returned unchanged.
    if (deviceType != DeviceType.Holter)
      if ((deviceType == DeviceType.Pcecg) || (deviceType == DeviceType.UsbSerialPort)) {
    	  if (reader.writePos == reader.readPos) { 
              bufferedCount = 0;
    	  } else if (reader.writePos > reader.readPos) {
              bufferedCount = (reader.writePos - reader.readPos);  
    	  } else
    	  bufferedCount = (reader.capacity - reader.readPos + reader.writePos); 
      }
    return bufferedCount;
  }  
    
  protected final void disconnect()  {
    try{
    		// Cleared first so that every readTask loop exits on its next check.
    		running = false;
	    	if (bluetoothSocket != null) {
	    	  bluetoothSocket.close();
	    	  bluetoothSocket = null;
	    	}
	         if (inputStream != null) {
	             inputStream.close();
	             inputStream = null;
	         }
	         if (this.outputStream != null) {
	             this.outputStream.close();
	             this.outputStream = null;
	         }
      	
      		if (bufferedInput != null) {
	            bufferedInput.close();
	            bufferedInput = null;
          	}
	      	    
	        if (serialInputStream != null) {
		            serialInputStream.close();
		            serialInputStream = null;
		        }
		      
	        if (serialOutputStream != null) {   	  
		            serialOutputStream.close();
		            serialOutputStream = null;
		            System.gc();        
		        } 
	        
	        if (readBuffer != null) { 
	            readBuffer = null;       
	        }  
	        if (reader != null) { 
	            	  reader.running = false;
	            	  reader = null;                 	  
	        }                 
	        if (serialPort != null) { 
	        	  serialPort.close();
	        	  serialPort = null;                 	  
	        }                 
	        if (executor != null) {
	            executor.shutdownNow ();
	            executor = null;             
	        }   
	        // Reached only if no close threw. Any exception jumps to the log and skips the
	        // remaining steps, including this reset.
	        ready = true;
    }catch(Exception ex) {  
        LogUtil.logException(ex);
    }
  } 
  
  protected final void setReady(boolean ready) {
	  this.ready = ready;
  }
  
  protected final boolean isReady() {
	return ready;
  }
  
  /**
   * After this, getBufferedCount() reports 0, because both ring positions are zeroed. clear()
   * resets the buffer's position and limit but does not erase its contents. The decoded sample
   * arrays are dropped and sampleCount is zeroed. The serial port is closed, but its reference is
   * kept.
   */
  protected final void clearBuffers() { 
	  if (deviceType != DeviceType.Holter ) 
	      if ((deviceType == DeviceType.Pcecg) || (deviceType == DeviceType.UsbSerialPort)) {
    	  if (reader != null) {    	  
		          if (reader.intBuffer != null) {
		              ((Buffer) reader.intBuffer).clear();
		              reader.readPos = 0;
		              reader.writePos = 0;
		          }
		          if (reader.decodedSamples != null) {
		              reader.decodedSamples = null;
		          }
		          if (reader.decodedSamplesAlt != null) {
		              reader.decodedSamplesAlt = null;
		          }
		          if (reader.directBuffer != null) {
		              reader.directBuffer = null;
		          }
		          reader.sampleCount = 0;
    	  }
    	  if (serialPort != null) { 
    		  serialPort.close();
    	  }
      }       
  } 
  
  /**
   * A Holter gets one payload and Pcecg or UsbSerialPort another. Other types get nothing.
   */
  protected final void sendCommandA()
  {
    if (this.deviceType == DeviceType.Holter) {
      sendBytes(DeviceConnection.emptyPayload3());
    	return;    
    }
    if ((this.deviceType == DeviceType.Pcecg) || (DeviceType.UsbSerialPort == this.deviceType)) {
      sendBytes (DeviceConnection.emptyPayload4());
    }
  }
  
  /**
   * Only Pcecg and UsbSerialPort links get this payload.
   */
  protected final void sendCommandB()
  {
    if ((this.deviceType == DeviceType.Pcecg) || (DeviceType.UsbSerialPort == this.deviceType)) {    
        sendBytes (DeviceConnection.emptyPayload5());      
    }
  }
  
  /**
   * Every type other than Pcecg and UsbSerialPort, a Holter included, gets the second payload.
   */
  protected final void sendCommandC()
  {
    if ((this.deviceType == DeviceType.Pcecg) || (DeviceType.UsbSerialPort == this.deviceType)) {      
        sendBytes (DeviceConnection.emptyPayload6());
    } else {
        sendBytes (DeviceConnection.emptyPayload7());
    }
  }
  
  /**
   * A Holter gets one payload and Pcecg or UsbSerialPort another. Other types get nothing.
   */
  protected final void sendCommandD()
  {
    if (this.deviceType == DeviceType.Holter) {
        sendBytes (DeviceConnection.emptyPayload8());
      return;
    }
    if ((this.deviceType == DeviceType.Pcecg) || (DeviceType.UsbSerialPort == this.deviceType)) {      
        sendBytes (DeviceConnection.emptyPayload9());
    }
  }
  
  /**
   * Sent only on Pcecg and UsbSerialPort links. Like the other send methods, it ends by setting
   * ready through sendBytes.
   */
  protected final void sendCommandE()
  {
      if ((this.deviceType == DeviceType.Pcecg) || (DeviceType.UsbSerialPort == this.deviceType)) {      
        sendBytes (DeviceConnection.emptyPayload10());
      } 
  }
}
