/*
 * Defines a Binder IPC contract through which a client calls 32 operations on a service object
 * that may live in another process. Every operation returns only a boolean, and its arguments are
 * limited to a string, ints, one byte, a boolean and byte arrays. A client turns an IBinder into
 * an IBleService with Stub.asInterface, which returns the service object itself when it is local
 * and a Proxy otherwise. Each Proxy call packs the descriptor token and its arguments into a
 * pooled Parcel, transacts synchronously under a fixed code, and reads back an exception header
 * and an int. Stub.onTransact switches on that code, checks the token, reads the arguments in the
 * same order, calls the abstract method, and writes the header and 1 or 0. The two sides stay
 * compatible only while the descriptor, the codes and the argument order match on both.
 */
package com.valvidex.SmartBracelet.aidu.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Through the Proxy, each method returns true only when the reply int is non-zero. A
 * RemoteException comes either from transact itself or from an exception that readException finds
 * in the reply.
 */
public interface IBleService extends IInterface
{
  boolean antiLostOff() throws RemoteException;

  boolean antiLostOn() throws RemoteException;

  boolean authentication() throws RemoteException;

  /**
   * The array is marshalled with writeByteArray and rebuilt with createByteArray, so a null array
   * reaches the service as null and an empty one as a zero-length array.
   */
  boolean callinRemind(byte[] data) throws RemoteException;

  boolean close() throws RemoteException;

  /**
   * The address crosses the process boundary as a Parcel string, so a null here arrives at the
   * service's connect as null rather than failing in the Proxy.
   */
  boolean connect(String address) throws RemoteException;

  boolean disconnect() throws RemoteException;

  boolean enableAlarm(byte[] alarm) throws RemoteException;

  /**
   * Unlike openNiceAlarm, this int is passed through unchanged. A value of 2 reaches the service
   * as 2, not as true.
   */
  boolean enableRadiation(int enable) throws RemoteException;

  boolean enableRealTimeMeterStep() throws RemoteException;

  boolean enableSmartAlarm(byte[] alarm) throws RemoteException;

  boolean findBleOff() throws RemoteException;

  boolean findBleOn() throws RemoteException;

  boolean getDeviceInfo() throws RemoteException;

  boolean getDeviceV() throws RemoteException;

  boolean getNiceAlarm() throws RemoteException;

  boolean initialize() throws RemoteException;

  boolean initializeBle() throws RemoteException;

  boolean insertHistoryStepFailure() throws RemoteException;

  boolean insertHistoryStepSuccess() throws RemoteException;

  boolean msgRemind(byte[] data) throws RemoteException;

  /**
   * The boolean is carried as an int (1 or 0), and onTransact turns any non-zero int back into
   * true.
   */
  boolean openNiceAlarm(boolean enable) throws RemoteException;

  boolean readSendPower() throws RemoteException;

  boolean requestBind() throws RemoteException;

  /**
   * send and sendData differ on the wire only in the leading byte that sendData writes before its
   * array.
   */
  boolean send(byte[] bytes) throws RemoteException;

  /**
   * The head byte and the array are two separate Parcel entries, read back in this order.
   */
  boolean sendData(byte head, byte[] data) throws RemoteException;

  boolean setNiceAlarm(byte[] alarm) throws RemoteException;

  /**
   * Both targets travel as two ints in parameter order: setTarget(300, 8000) writes 300 and then
   * 8000, and the service reads cal=300, step=8000.
   */
  boolean setTarget(int cal, int step) throws RemoteException;

  boolean synchronizationRadiation() throws RemoteException;

  boolean synchronizationStep() throws RemoteException;

  boolean synchronizationTime() throws RemoteException;

  /**
   * The bytes are forwarded without inspection; any layout rules for them belong to the
   * implementation.
   */
  boolean updateUserInfo(byte[] bytes) throws RemoteException;

  /**
   * Service-side base class: a concrete service extends it and implements all 32 methods. The
   * instance is at once the Binder that receives transactions and the local IBleService handed out
   * in the same process.
   */
  static abstract class Stub extends Binder
    implements IBleService
  {
    /**
     * Written as the interface token by every Proxy call and checked by enforceInterface on the
     * service side. The string must be identical in both processes, or each call fails the token
     * check.
     */
    private static final String DESCRIPTOR = "com.valvidex.SmartBracelet.aidu.service.aidl.IBleService";
    /**
     * Codes shared by Proxy and onTransact. The 32 values are distinct and cover exactly 1 to 32,
     * starting at IBinder.FIRST_CALL_TRANSACTION, so none collides with system codes such as
     * INTERFACE_TRANSACTION. For example, connect is code 2: the Proxy transacts with 2, and case
     * 2 reads one string and calls connect. The numbers do not follow declaration order, so a new
     * method needs an unused value; renumbering would send existing callers to the wrong case.
     */
    static final int TRANSACTION_antiLostOff = 17;
    static final int TRANSACTION_antiLostOn = 18;
    static final int TRANSACTION_authentication = 22;
    static final int TRANSACTION_callinRemind = 28;
    static final int TRANSACTION_close = 26;
    static final int TRANSACTION_connect = 2;
    static final int TRANSACTION_disconnect = 25;
    static final int TRANSACTION_enableAlarm = 15;
    static final int TRANSACTION_enableRadiation = 13;
    static final int TRANSACTION_enableRealTimeMeterStep = 11;
    static final int TRANSACTION_enableSmartAlarm = 14;
    static final int TRANSACTION_findBleOff = 19;
    static final int TRANSACTION_findBleOn = 20;
    static final int TRANSACTION_getDeviceInfo = 4;
    static final int TRANSACTION_getDeviceV = 5;
    static final int TRANSACTION_getNiceAlarm = 7;
    static final int TRANSACTION_initialize = 1;
    static final int TRANSACTION_initializeBle = 27;
    static final int TRANSACTION_insertHistoryStepFailure = 24;
    static final int TRANSACTION_insertHistoryStepSuccess = 23;
    static final int TRANSACTION_msgRemind = 29;
    static final int TRANSACTION_openNiceAlarm = 9;
    static final int TRANSACTION_readSendPower = 6;
    static final int TRANSACTION_requestBind = 32;
    static final int TRANSACTION_send = 31;
    static final int TRANSACTION_sendData = 21;
    static final int TRANSACTION_setNiceAlarm = 8;
    static final int TRANSACTION_setTarget = 10;
    static final int TRANSACTION_synchronizationRadiation = 12;
    static final int TRANSACTION_synchronizationStep = 16;
    static final int TRANSACTION_synchronizationTime = 3;
    static final int TRANSACTION_updateUserInfo = 30;

    /**
     * attachInterface records this object under DESCRIPTOR, so queryLocalInterface on this Binder
     * returns the object itself. That is what lets asInterface skip the Proxy for callers in the
     * same process.
     */
    public Stub()
    {
      attachInterface(this, DESCRIPTOR);
    }

    /**
     * Returns null for a null binder, the local implementation when the binder belongs to this
     * process, and otherwise a new Proxy for each call. Callers that need one shared Proxy should
     * keep the returned object.
     */
    public static IBleService asInterface(IBinder binder)
    {
      // A null binder, for example one not yet received by the client, is passed through as null
      // rather than wrapped.
      if (binder == null)
      {
        return null;
      }
      // Only a Binder created in this process and attached under the same descriptor gives a
      // non-null result here; a remote BinderProxy gives null.
      IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
      // The instanceof check guards against a local interface registered under this descriptor by
      // a type that is not an IBleService.
      if ((localInterface != null) && ((localInterface instanceof IBleService)))
        return (IBleService)localInterface;
      // Remote case: every method call on the returned object becomes a synchronous transact on
      // this binder.
      return new IBleService.Stub.Proxy(binder);
    }

    /**
     * The Stub is itself the Binder, so the object handed to clients is this instance.
     */
    public IBinder asBinder()
    {
      return this;
    }

    /**
     * Runs on a Binder thread when a call arrives, possibly several at once, so the implementing
     * methods must handle concurrent calls. Each case reads the request in the order the matching
     * Proxy wrote it, then writes a reply in the layout that Proxy reads.
     */
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      // Stays true for every code handled below; only the default branch can change it, by taking
      // the base class's answer.
      boolean handled = true;
      switch (code)
      {
      // Codes outside this interface go to Binder.onTransact, which handles system codes and
      // returns false for ones it does not know.
      default:
        handled = super.onTransact(code, data, reply, flags);
        break;
      // The caller sends no interface token, so enforceInterface is not called here. The reply
      // holds only the descriptor string, with no exception header.
      case INTERFACE_TRANSACTION:
        // interface descriptor query
        reply.writeString(DESCRIPTOR);
        break;
      // Calls with no arguments only check the token, run the method and reply. Their reply
      // carries the no-exception marker and then 1 for true or 0 for false.
      case TRANSACTION_initialize:
      {
        // The token sits at the start of the request, so it must be checked before any argument is
        // read. A descriptor mismatch makes enforceInterface throw, and the method is never
        // called.
        data.enforceInterface(DESCRIPTOR);
        boolean result = initialize();
        // The marker is written only after the method has returned, so a reply holding it always
        // ends with a result int. The Proxy's readException consumes this marker before reading
        // that int.
        reply.writeNoException();
        // The boolean is encoded as an int because the Proxy reads it back with readInt and treats
        // non-zero as true.
        reply.writeInt(result ? 1 : 0);
        break;
      }
      case TRANSACTION_connect:
      {
        data.enforceInterface(DESCRIPTOR);
        // Matches the Proxy's writeString; a string sent as null is read back as null.
        String address = data.readString();
        boolean result = connect(address);
        reply.writeNoException();
        reply.writeInt(result ? 1 : 0);
        break;
      }
      case TRANSACTION_synchronizationTime:
      {
        data.enforceInterface(DESCRIPTOR);
        boolean result = synchronizationTime();
        reply.writeNoException();
        reply.writeInt(result ? 1 : 0);
        break;
      }
      case TRANSACTION_getDeviceInfo:
      {
        data.enforceInterface(DESCRIPTOR);
        boolean result = getDeviceInfo();
        reply.writeNoException();
        reply.writeInt(result ? 1 : 0);
        break;
      }
      case TRANSACTION_getDeviceV:
      {
        data.enforceInterface(DESCRIPTOR);
        boolean result = getDeviceV();
        reply.writeNoException();
        reply.writeInt(result ? 1 : 0);
        break;
      }
      case TRANSACTION_readSendPower:
      {
        data.enforceInterface(DESCRIPTOR);
        boolean result = readSendPower();
        reply.writeNoException();
        reply.writeInt(result ? 1 : 0);
        break;
      }
      case TRANSACTION_getNiceAlarm:
      {
        data.enforceInterface(DESCRIPTOR);
        boolean result = getNiceAlarm();
        reply.writeNoException();
        reply.writeInt(result ? 1 : 0);
        break;
      }
      case TRANSACTION_setNiceAlarm:
      {
        data.enforceInterface(DESCRIPTOR);
        // createByteArray allocates a new array of the length written by the Proxy, or returns
        // null if a null array was sent.
        byte[] alarm = data.createByteArray();
        boolean result = setNiceAlarm(alarm);
        reply.writeNoException();
        reply.writeInt(result ? 1 : 0);
        break;
      }
      case TRANSACTION_openNiceAlarm:
      {
        data.enforceInterface(DESCRIPTOR);
        // Reverses the Proxy's 1/0 encoding; any other non-zero int would also read as true.
        boolean enable = data.readInt() != 0;
        boolean result = openNiceAlarm(enable);
        reply.writeNoException();
        reply.writeInt(result ? 1 : 0);
        break;
      }
      case TRANSACTION_setTarget:
      {
        data.enforceInterface(DESCRIPTOR);
        // The two ints are read in the order setTarget's Proxy wrote them; swapping these reads
        // would exchange the two targets.
        int cal = data.readInt();
        int step = data.readInt();
        boolean result = setTarget(cal, step);
        reply.writeNoException();
        reply.writeInt(result ? 1 : 0);
        break;
      }
      case TRANSACTION_enableRealTimeMeterStep:
      {
        data.enforceInterface(DESCRIPTOR);
        boolean result = enableRealTimeMeterStep();
        reply.writeNoException();
        reply.writeInt(result ? 1 : 0);
        break;
      }
      case TRANSACTION_synchronizationRadiation:
      {
        data.enforceInterface(DESCRIPTOR);
        boolean result = synchronizationRadiation();
        reply.writeNoException();
        reply.writeInt(result ? 1 : 0);
        break;
      }
      case TRANSACTION_enableRadiation:
      {
        data.enforceInterface(DESCRIPTOR);
        // The raw int is passed on unchanged, unlike the boolean decoding done for openNiceAlarm
        // above.
        int enable = data.readInt();
        boolean result = enableRadiation(enable);
        reply.writeNoException();
        reply.writeInt(result ? 1 : 0);
        break;
      }
      case TRANSACTION_enableSmartAlarm:
      {
        data.enforceInterface(DESCRIPTOR);
        byte[] alarm = data.createByteArray();
        boolean result = enableSmartAlarm(alarm);
        reply.writeNoException();
        reply.writeInt(result ? 1 : 0);
        break;
      }
      case TRANSACTION_enableAlarm:
      {
        data.enforceInterface(DESCRIPTOR);
        byte[] alarm = data.createByteArray();
        boolean result = enableAlarm(alarm);
        reply.writeNoException();
        reply.writeInt(result ? 1 : 0);
        break;
      }
      case TRANSACTION_synchronizationStep:
      {
        data.enforceInterface(DESCRIPTOR);
        boolean result = synchronizationStep();
        reply.writeNoException();
        reply.writeInt(result ? 1 : 0);
        break;
      }
      case TRANSACTION_antiLostOff:
      {
        data.enforceInterface(DESCRIPTOR);
        boolean result = antiLostOff();
        reply.writeNoException();
        reply.writeInt(result ? 1 : 0);
        break;
      }
      case TRANSACTION_antiLostOn:
      {
        data.enforceInterface(DESCRIPTOR);
        boolean result = antiLostOn();
        reply.writeNoException();
        reply.writeInt(result ? 1 : 0);
        break;
      }
      case TRANSACTION_findBleOff:
      {
        data.enforceInterface(DESCRIPTOR);
        boolean result = findBleOff();
        reply.writeNoException();
        reply.writeInt(result ? 1 : 0);
        break;
      }
      case TRANSACTION_findBleOn:
      {
        data.enforceInterface(DESCRIPTOR);
        boolean result = findBleOn();
        reply.writeNoException();
        reply.writeInt(result ? 1 : 0);
        break;
      }
      case TRANSACTION_sendData:
      {
        data.enforceInterface(DESCRIPTOR);
        // The byte is read before the array, matching the write order in the Proxy's sendData.
        byte head = data.readByte();
        byte[] payload = data.createByteArray();
        boolean result = sendData(head, payload);
        reply.writeNoException();
        reply.writeInt(result ? 1 : 0);
        break;
      }
      case TRANSACTION_authentication:
      {
        data.enforceInterface(DESCRIPTOR);
        boolean result = authentication();
        reply.writeNoException();
        reply.writeInt(result ? 1 : 0);
        break;
      }
      case TRANSACTION_insertHistoryStepSuccess:
      {
        data.enforceInterface(DESCRIPTOR);
        boolean result = insertHistoryStepSuccess();
        reply.writeNoException();
        reply.writeInt(result ? 1 : 0);
        break;
      }
      case TRANSACTION_insertHistoryStepFailure:
      {
        data.enforceInterface(DESCRIPTOR);
        boolean result = insertHistoryStepFailure();
        reply.writeNoException();
        reply.writeInt(result ? 1 : 0);
        break;
      }
      case TRANSACTION_disconnect:
      {
        data.enforceInterface(DESCRIPTOR);
        boolean result = disconnect();
        reply.writeNoException();
        reply.writeInt(result ? 1 : 0);
        break;
      }
      case TRANSACTION_close:
      {
        data.enforceInterface(DESCRIPTOR);
        boolean result = close();
        reply.writeNoException();
        reply.writeInt(result ? 1 : 0);
        break;
      }
      case TRANSACTION_initializeBle:
      {
        data.enforceInterface(DESCRIPTOR);
        boolean result = initializeBle();
        reply.writeNoException();
        reply.writeInt(result ? 1 : 0);
        break;
      }
      case TRANSACTION_callinRemind:
      {
        data.enforceInterface(DESCRIPTOR);
        // The array passed here is a fresh copy built from the Parcel, so the implementation may
        // keep or change it without affecting the client.
        byte[] payload = data.createByteArray();
        boolean result = callinRemind(payload);
        reply.writeNoException();
        reply.writeInt(result ? 1 : 0);
        break;
      }
      case TRANSACTION_msgRemind:
      {
        data.enforceInterface(DESCRIPTOR);
        byte[] payload = data.createByteArray();
        boolean result = msgRemind(payload);
        reply.writeNoException();
        reply.writeInt(result ? 1 : 0);
        break;
      }
      case TRANSACTION_updateUserInfo:
      {
        data.enforceInterface(DESCRIPTOR);
        byte[] payload = data.createByteArray();
        boolean result = updateUserInfo(payload);
        reply.writeNoException();
        reply.writeInt(result ? 1 : 0);
        break;
      }
      case TRANSACTION_send:
      {
        data.enforceInterface(DESCRIPTOR);
        byte[] payload = data.createByteArray();
        boolean result = send(payload);
        reply.writeNoException();
        reply.writeInt(result ? 1 : 0);
        break;
      }
      case TRANSACTION_requestBind:
      {
        data.enforceInterface(DESCRIPTOR);
        boolean result = requestBind();
        reply.writeNoException();
        reply.writeInt(result ? 1 : 0);
        break;
      }
      }
      // True for every code this interface or the base class handled, false otherwise.
      return handled;
    }

    private static class Proxy
      implements IBleService
    {
      /**
       * Binder of the remote service; all calls go through it, and it is fixed for the Proxy's
       * lifetime.
       */
      private IBinder mRemote;

      /**
       * The binder is stored as given; asInterface has already handled the null and local cases
       * before creating a Proxy.
       */
      Proxy(IBinder remote)
      {
        this.mRemote = remote;
      }

      /**
       * Returns the remote binder, not the Proxy, so the binder can be passed to other code or
       * back into asInterface.
       */
      public IBinder asBinder()
      {
        return this.mRemote;
      }

      public boolean antiLostOff()
        throws RemoteException
      {
        // Stays false unless the service reports a non-zero result.
        boolean bool = false;
        // Parcels come from a shared pool and must be returned with recycle. Neither may be used
        // after the finally block runs.
        Parcel dataParcel = Parcel.obtain();
        Parcel replyParcel = Parcel.obtain();
        try
        {
          // Must be the first thing written, because the service's enforceInterface reads the
          // token before anything else.
          dataParcel.writeInterfaceToken(DESCRIPTOR);
          // Flag 0 makes the call synchronous: the calling thread blocks until the service writes
          // its reply. Calling this on a UI thread therefore waits for the remote method to
          // finish.
          this.mRemote.transact(TRANSACTION_antiLostOff, dataParcel, replyParcel, 0);
          // Consumes the exception header. If the reply carries an exception instead of the
          // no-exception marker, it is thrown here and the result int is never read.
          replyParcel.readException();
          // A reply of 1 gives true and 0 gives false, mirroring the service's writeInt(result ? 1
          // : 0).
          int resultCode = replyParcel.readInt();
          if (resultCode != 0)
            bool = true;
          return bool;
        }
        finally
        {
          // Runs even when transact or readException throws, so both Parcels go back to the pool
          // on every path.
          replyParcel.recycle();
          dataParcel.recycle();
        }
      }

      public boolean antiLostOn()
        throws RemoteException
      {
        boolean bool = false;
        Parcel dataParcel = Parcel.obtain();
        Parcel replyParcel = Parcel.obtain();
        try
        {
          dataParcel.writeInterfaceToken(DESCRIPTOR);
          this.mRemote.transact(TRANSACTION_antiLostOn, dataParcel, replyParcel, 0);
          replyParcel.readException();
          int resultCode = replyParcel.readInt();
          if (resultCode != 0)
            bool = true;
          return bool;
        }
        finally
        {
          replyParcel.recycle();
          dataParcel.recycle();
        }
      }

      public boolean authentication()
        throws RemoteException
      {
        boolean bool = false;
        Parcel dataParcel = Parcel.obtain();
        Parcel replyParcel = Parcel.obtain();
        try
        {
          dataParcel.writeInterfaceToken(DESCRIPTOR);
          this.mRemote.transact(TRANSACTION_authentication, dataParcel, replyParcel, 0);
          replyParcel.readException();
          int resultCode = replyParcel.readInt();
          if (resultCode != 0)
            bool = true;
          return bool;
        }
        finally
        {
          replyParcel.recycle();
          dataParcel.recycle();
        }
      }

      public boolean callinRemind(byte[] data)
        throws RemoteException
      {
        boolean bool = false;
        Parcel dataParcel = Parcel.obtain();
        Parcel replyParcel = Parcel.obtain();
        try
        {
          dataParcel.writeInterfaceToken(DESCRIPTOR);
          // writeByteArray records the length followed by the bytes, and writes a null marker for
          // a null array, which createByteArray on the service side turns back into null.
          dataParcel.writeByteArray(data);
          this.mRemote.transact(TRANSACTION_callinRemind, dataParcel, replyParcel, 0);
          replyParcel.readException();
          int resultCode = replyParcel.readInt();
          if (resultCode != 0)
            bool = true;
          return bool;
        }
        finally
        {
          replyParcel.recycle();
          dataParcel.recycle();
        }
      }

      public boolean close()
        throws RemoteException
      {
        boolean bool = false;
        Parcel dataParcel = Parcel.obtain();
        Parcel replyParcel = Parcel.obtain();
        try
        {
          dataParcel.writeInterfaceToken(DESCRIPTOR);
          // close is only a remote call here; the Proxy itself holds no state to release.
          this.mRemote.transact(TRANSACTION_close, dataParcel, replyParcel, 0);
          replyParcel.readException();
          int resultCode = replyParcel.readInt();
          if (resultCode != 0)
            bool = true;
          return bool;
        }
        finally
        {
          replyParcel.recycle();
          dataParcel.recycle();
        }
      }

      public boolean connect(String address)
        throws RemoteException
      {
        boolean bool = false;
        Parcel dataParcel = Parcel.obtain();
        Parcel replyParcel = Parcel.obtain();
        try
        {
          dataParcel.writeInterfaceToken(DESCRIPTOR);
          // The string goes right after the token, which is where the service's readString expects
          // it.
          dataParcel.writeString(address);
          this.mRemote.transact(TRANSACTION_connect, dataParcel, replyParcel, 0);
          replyParcel.readException();
          int resultCode = replyParcel.readInt();
          if (resultCode != 0)
            bool = true;
          return bool;
        }
        finally
        {
          replyParcel.recycle();
          dataParcel.recycle();
        }
      }

      public boolean disconnect()
        throws RemoteException
      {
        boolean bool = false;
        Parcel dataParcel = Parcel.obtain();
        Parcel replyParcel = Parcel.obtain();
        try
        {
          dataParcel.writeInterfaceToken(DESCRIPTOR);
          this.mRemote.transact(TRANSACTION_disconnect, dataParcel, replyParcel, 0);
          replyParcel.readException();
          int resultCode = replyParcel.readInt();
          if (resultCode != 0)
            bool = true;
          return bool;
        }
        finally
        {
          replyParcel.recycle();
          dataParcel.recycle();
        }
      }

      public boolean enableAlarm(byte[] alarm)
        throws RemoteException
      {
        boolean bool = false;
        Parcel dataParcel = Parcel.obtain();
        Parcel replyParcel = Parcel.obtain();
        try
        {
          dataParcel.writeInterfaceToken(DESCRIPTOR);
          // The alarm bytes are copied into the Parcel when written, so changing the caller's
          // array after this line does not affect what the service receives.
          dataParcel.writeByteArray(alarm);
          this.mRemote.transact(TRANSACTION_enableAlarm, dataParcel, replyParcel, 0);
          replyParcel.readException();
          int resultCode = replyParcel.readInt();
          if (resultCode != 0)
            bool = true;
          return bool;
        }
        finally
        {
          replyParcel.recycle();
          dataParcel.recycle();
        }
      }

      public boolean enableRadiation(int enable)
        throws RemoteException
      {
        boolean bool = false;
        Parcel dataParcel = Parcel.obtain();
        Parcel replyParcel = Parcel.obtain();
        try
        {
          dataParcel.writeInterfaceToken(DESCRIPTOR);
          // The int is written as given, with no range check on this side.
          dataParcel.writeInt(enable);
          this.mRemote.transact(TRANSACTION_enableRadiation, dataParcel, replyParcel, 0);
          replyParcel.readException();
          int resultCode = replyParcel.readInt();
          if (resultCode != 0)
            bool = true;
          return bool;
        }
        finally
        {
          replyParcel.recycle();
          dataParcel.recycle();
        }
      }

      public boolean enableRealTimeMeterStep()
        throws RemoteException
      {
        boolean bool = false;
        Parcel dataParcel = Parcel.obtain();
        Parcel replyParcel = Parcel.obtain();
        try
        {
          dataParcel.writeInterfaceToken(DESCRIPTOR);
          // No arguments follow the token, so the service reads nothing after enforceInterface for
          // this code.
          this.mRemote.transact(TRANSACTION_enableRealTimeMeterStep, dataParcel, replyParcel, 0);
          replyParcel.readException();
          int resultCode = replyParcel.readInt();
          if (resultCode != 0)
            bool = true;
          return bool;
        }
        finally
        {
          replyParcel.recycle();
          dataParcel.recycle();
        }
      }

      public boolean enableSmartAlarm(byte[] alarm)
        throws RemoteException
      {
        boolean bool = false;
        Parcel dataParcel = Parcel.obtain();
        Parcel replyParcel = Parcel.obtain();
        try
        {
          dataParcel.writeInterfaceToken(DESCRIPTOR);
          dataParcel.writeByteArray(alarm);
          this.mRemote.transact(TRANSACTION_enableSmartAlarm, dataParcel, replyParcel, 0);
          replyParcel.readException();
          int resultCode = replyParcel.readInt();
          if (resultCode != 0)
            bool = true;
          return bool;
        }
        finally
        {
          replyParcel.recycle();
          dataParcel.recycle();
        }
      }

      public boolean findBleOff()
        throws RemoteException
      {
        boolean bool = false;
        Parcel dataParcel = Parcel.obtain();
        Parcel replyParcel = Parcel.obtain();
        try
        {
          dataParcel.writeInterfaceToken(DESCRIPTOR);
          this.mRemote.transact(TRANSACTION_findBleOff, dataParcel, replyParcel, 0);
          replyParcel.readException();
          int resultCode = replyParcel.readInt();
          if (resultCode != 0)
            bool = true;
          return bool;
        }
        finally
        {
          replyParcel.recycle();
          dataParcel.recycle();
        }
      }

      public boolean findBleOn()
        throws RemoteException
      {
        boolean bool = false;
        Parcel dataParcel = Parcel.obtain();
        Parcel replyParcel = Parcel.obtain();
        try
        {
          dataParcel.writeInterfaceToken(DESCRIPTOR);
          this.mRemote.transact(TRANSACTION_findBleOn, dataParcel, replyParcel, 0);
          replyParcel.readException();
          int resultCode = replyParcel.readInt();
          if (resultCode != 0)
            bool = true;
          return bool;
        }
        finally
        {
          replyParcel.recycle();
          dataParcel.recycle();
        }
      }

      /**
       * Reports the same DESCRIPTOR string that every Proxy call writes as its token.
       */
      public String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }

      public boolean getDeviceInfo()
        throws RemoteException
      {
        boolean bool = false;
        Parcel dataParcel = Parcel.obtain();
        Parcel replyParcel = Parcel.obtain();
        try
        {
          dataParcel.writeInterfaceToken(DESCRIPTOR);
          // The call only returns a boolean; the reply holds nothing beyond the exception header
          // and the result int.
          this.mRemote.transact(TRANSACTION_getDeviceInfo, dataParcel, replyParcel, 0);
          replyParcel.readException();
          int resultCode = replyParcel.readInt();
          if (resultCode != 0)
            bool = true;
          return bool;
        }
        finally
        {
          replyParcel.recycle();
          dataParcel.recycle();
        }
      }

      public boolean getDeviceV()
        throws RemoteException
      {
        boolean bool = false;
        Parcel dataParcel = Parcel.obtain();
        Parcel replyParcel = Parcel.obtain();
        try
        {
          dataParcel.writeInterfaceToken(DESCRIPTOR);
          this.mRemote.transact(TRANSACTION_getDeviceV, dataParcel, replyParcel, 0);
          replyParcel.readException();
          int resultCode = replyParcel.readInt();
          if (resultCode != 0)
            bool = true;
          return bool;
        }
        finally
        {
          replyParcel.recycle();
          dataParcel.recycle();
        }
      }

      public boolean getNiceAlarm()
        throws RemoteException
      {
        boolean bool = false;
        Parcel dataParcel = Parcel.obtain();
        Parcel replyParcel = Parcel.obtain();
        try
        {
          dataParcel.writeInterfaceToken(DESCRIPTOR);
          this.mRemote.transact(TRANSACTION_getNiceAlarm, dataParcel, replyParcel, 0);
          // If the service-side method threw and the exception was relayed, readException rethrows
          // it here before the result is read.
          replyParcel.readException();
          int resultCode = replyParcel.readInt();
          if (resultCode != 0)
            bool = true;
          return bool;
        }
        finally
        {
          replyParcel.recycle();
          dataParcel.recycle();
        }
      }

      public boolean initialize()
        throws RemoteException
      {
        boolean bool = false;
        Parcel dataParcel = Parcel.obtain();
        Parcel replyParcel = Parcel.obtain();
        try
        {
          dataParcel.writeInterfaceToken(DESCRIPTOR);
          this.mRemote.transact(TRANSACTION_initialize, dataParcel, replyParcel, 0);
          replyParcel.readException();
          int resultCode = replyParcel.readInt();
          if (resultCode != 0)
            bool = true;
          return bool;
        }
        finally
        {
          replyParcel.recycle();
          dataParcel.recycle();
        }
      }

      public boolean initializeBle()
        throws RemoteException
      {
        boolean bool = false;
        Parcel dataParcel = Parcel.obtain();
        Parcel replyParcel = Parcel.obtain();
        try
        {
          dataParcel.writeInterfaceToken(DESCRIPTOR);
          this.mRemote.transact(TRANSACTION_initializeBle, dataParcel, replyParcel, 0);
          replyParcel.readException();
          int resultCode = replyParcel.readInt();
          if (resultCode != 0)
            bool = true;
          return bool;
        }
        finally
        {
          replyParcel.recycle();
          dataParcel.recycle();
        }
      }

      public boolean insertHistoryStepFailure()
        throws RemoteException
      {
        boolean bool = false;
        Parcel dataParcel = Parcel.obtain();
        Parcel replyParcel = Parcel.obtain();
        try
        {
          dataParcel.writeInterfaceToken(DESCRIPTOR);
          this.mRemote.transact(TRANSACTION_insertHistoryStepFailure, dataParcel, replyParcel, 0);
          replyParcel.readException();
          int resultCode = replyParcel.readInt();
          if (resultCode != 0)
            bool = true;
          return bool;
        }
        finally
        {
          replyParcel.recycle();
          dataParcel.recycle();
        }
      }

      public boolean insertHistoryStepSuccess()
        throws RemoteException
      {
        boolean bool = false;
        Parcel dataParcel = Parcel.obtain();
        Parcel replyParcel = Parcel.obtain();
        try
        {
          dataParcel.writeInterfaceToken(DESCRIPTOR);
          this.mRemote.transact(TRANSACTION_insertHistoryStepSuccess, dataParcel, replyParcel, 0);
          replyParcel.readException();
          int resultCode = replyParcel.readInt();
          if (resultCode != 0)
            bool = true;
          return bool;
        }
        finally
        {
          replyParcel.recycle();
          dataParcel.recycle();
        }
      }

      public boolean msgRemind(byte[] data)
        throws RemoteException
      {
        boolean bool = false;
        Parcel dataParcel = Parcel.obtain();
        Parcel replyParcel = Parcel.obtain();
        try
        {
          dataParcel.writeInterfaceToken(DESCRIPTOR);
          // Written immediately after the token; the service reads it back with createByteArray as
          // the single argument of this code.
          dataParcel.writeByteArray(data);
          this.mRemote.transact(TRANSACTION_msgRemind, dataParcel, replyParcel, 0);
          replyParcel.readException();
          int resultCode = replyParcel.readInt();
          if (resultCode != 0)
            bool = true;
          return bool;
        }
        finally
        {
          replyParcel.recycle();
          dataParcel.recycle();
        }
      }

      public boolean openNiceAlarm(boolean enable)
        throws RemoteException
      {
        boolean bool = false;
        Parcel dataParcel = Parcel.obtain();
        Parcel replyParcel = Parcel.obtain();
        try
        {
          dataParcel.writeInterfaceToken(DESCRIPTOR);
          // Booleans have no direct write in this code path, so true is sent as 1 and false as 0.
          dataParcel.writeInt(enable ? 1 : 0);
          this.mRemote.transact(TRANSACTION_openNiceAlarm, dataParcel, replyParcel, 0);
          replyParcel.readException();
          int resultCode = replyParcel.readInt();
          if (resultCode != 0)
            bool = true;
          return bool;
        }
        finally
        {
          replyParcel.recycle();
          dataParcel.recycle();
        }
      }

      public boolean readSendPower()
        throws RemoteException
      {
        boolean bool = false;
        Parcel dataParcel = Parcel.obtain();
        Parcel replyParcel = Parcel.obtain();
        try
        {
          dataParcel.writeInterfaceToken(DESCRIPTOR);
          this.mRemote.transact(TRANSACTION_readSendPower, dataParcel, replyParcel, 0);
          replyParcel.readException();
          int resultCode = replyParcel.readInt();
          if (resultCode != 0)
            bool = true;
          return bool;
        }
        finally
        {
          replyParcel.recycle();
          dataParcel.recycle();
        }
      }

      public boolean requestBind()
        throws RemoteException
      {
        boolean bool = false;
        Parcel dataParcel = Parcel.obtain();
        Parcel replyParcel = Parcel.obtain();
        try
        {
          dataParcel.writeInterfaceToken(DESCRIPTOR);
          // Like every Proxy method, this does not check transact's own return value; the outcome
          // is taken from the reply alone.
          this.mRemote.transact(TRANSACTION_requestBind, dataParcel, replyParcel, 0);
          replyParcel.readException();
          int resultCode = replyParcel.readInt();
          if (resultCode != 0)
            bool = true;
          return bool;
        }
        finally
        {
          replyParcel.recycle();
          dataParcel.recycle();
        }
      }

      public boolean send(byte[] bytes)
        throws RemoteException
      {
        boolean bool = false;
        Parcel dataParcel = Parcel.obtain();
        Parcel replyParcel = Parcel.obtain();
        try
        {
          dataParcel.writeInterfaceToken(DESCRIPTOR);
          // The whole array travels in one Parcel, so its size is limited by the Binder
          // transaction buffer; a very large array makes transact fail with a RemoteException.
          dataParcel.writeByteArray(bytes);
          this.mRemote.transact(TRANSACTION_send, dataParcel, replyParcel, 0);
          replyParcel.readException();
          int resultCode = replyParcel.readInt();
          if (resultCode != 0)
            bool = true;
          return bool;
        }
        finally
        {
          replyParcel.recycle();
          dataParcel.recycle();
        }
      }

      public boolean sendData(byte head, byte[] data)
        throws RemoteException
      {
        boolean bool = false;
        Parcel dataParcel = Parcel.obtain();
        Parcel replyParcel = Parcel.obtain();
        try
        {
          dataParcel.writeInterfaceToken(DESCRIPTOR);
          // The order matters here because onTransact reads the byte before the array.
          dataParcel.writeByte(head);
          // Written after the head byte so that the service's readByte and createByteArray consume
          // the entries in the same order.
          dataParcel.writeByteArray(data);
          this.mRemote.transact(TRANSACTION_sendData, dataParcel, replyParcel, 0);
          replyParcel.readException();
          int resultCode = replyParcel.readInt();
          if (resultCode != 0)
            bool = true;
          return bool;
        }
        finally
        {
          replyParcel.recycle();
          dataParcel.recycle();
        }
      }

      public boolean setNiceAlarm(byte[] alarm)
        throws RemoteException
      {
        boolean bool = false;
        Parcel dataParcel = Parcel.obtain();
        Parcel replyParcel = Parcel.obtain();
        try
        {
          dataParcel.writeInterfaceToken(DESCRIPTOR);
          dataParcel.writeByteArray(alarm);
          this.mRemote.transact(TRANSACTION_setNiceAlarm, dataParcel, replyParcel, 0);
          replyParcel.readException();
          int resultCode = replyParcel.readInt();
          if (resultCode != 0)
            bool = true;
          return bool;
        }
        finally
        {
          replyParcel.recycle();
          dataParcel.recycle();
        }
      }

      public boolean setTarget(int cal, int step)
        throws RemoteException
      {
        boolean bool = false;
        Parcel dataParcel = Parcel.obtain();
        Parcel replyParcel = Parcel.obtain();
        try
        {
          dataParcel.writeInterfaceToken(DESCRIPTOR);
          // cal is written first and step second; the service-side case reads them back in this
          // same order.
          dataParcel.writeInt(cal);
          dataParcel.writeInt(step);
          this.mRemote.transact(TRANSACTION_setTarget, dataParcel, replyParcel, 0);
          replyParcel.readException();
          int resultCode = replyParcel.readInt();
          if (resultCode != 0)
            bool = true;
          return bool;
        }
        finally
        {
          replyParcel.recycle();
          dataParcel.recycle();
        }
      }

      public boolean synchronizationRadiation()
        throws RemoteException
      {
        boolean bool = false;
        Parcel dataParcel = Parcel.obtain();
        Parcel replyParcel = Parcel.obtain();
        try
        {
          dataParcel.writeInterfaceToken(DESCRIPTOR);
          // The code chosen here must equal the case label in onTransact; a mismatch would run a
          // different service method.
          this.mRemote.transact(TRANSACTION_synchronizationRadiation, dataParcel, replyParcel, 0);
          replyParcel.readException();
          int resultCode = replyParcel.readInt();
          if (resultCode != 0)
            bool = true;
          return bool;
        }
        finally
        {
          replyParcel.recycle();
          dataParcel.recycle();
        }
      }

      public boolean synchronizationStep()
        throws RemoteException
      {
        boolean bool = false;
        Parcel dataParcel = Parcel.obtain();
        Parcel replyParcel = Parcel.obtain();
        try
        {
          dataParcel.writeInterfaceToken(DESCRIPTOR);
          this.mRemote.transact(TRANSACTION_synchronizationStep, dataParcel, replyParcel, 0);
          replyParcel.readException();
          int resultCode = replyParcel.readInt();
          if (resultCode != 0)
            bool = true;
          return bool;
        }
        finally
        {
          replyParcel.recycle();
          dataParcel.recycle();
        }
      }

      public boolean synchronizationTime()
        throws RemoteException
      {
        boolean bool = false;
        Parcel dataParcel = Parcel.obtain();
        Parcel replyParcel = Parcel.obtain();
        try
        {
          dataParcel.writeInterfaceToken(DESCRIPTOR);
          // As with every no-argument call, the token alone makes up the request body.
          this.mRemote.transact(TRANSACTION_synchronizationTime, dataParcel, replyParcel, 0);
          replyParcel.readException();
          int resultCode = replyParcel.readInt();
          if (resultCode != 0)
            bool = true;
          return bool;
        }
        finally
        {
          replyParcel.recycle();
          dataParcel.recycle();
        }
      }

      public boolean updateUserInfo(byte[] bytes)
        throws RemoteException
      {
        boolean bool = false;
        Parcel dataParcel = Parcel.obtain();
        Parcel replyParcel = Parcel.obtain();
        try
        {
          dataParcel.writeInterfaceToken(DESCRIPTOR);
          // The user-info bytes are sent as given; any empty or null array is passed through to
          // the service as is.
          dataParcel.writeByteArray(bytes);
          this.mRemote.transact(TRANSACTION_updateUserInfo, dataParcel, replyParcel, 0);
          replyParcel.readException();
          int resultCode = replyParcel.readInt();
          if (resultCode != 0)
            bool = true;
          return bool;
        }
        finally
        {
          // The reply Parcel is recycled before the request Parcel, the same order used in every
          // method of this class.
          replyParcel.recycle();
          dataParcel.recycle();
        }
      }
    }
  }
}
