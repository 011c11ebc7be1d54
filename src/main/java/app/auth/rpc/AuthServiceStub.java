/*
 * Receives binder transactions for the authentication service and routes each one, by its numeric
 * code, to a matching method of AuthService. Each handled code follows the same steps. It reads
 * one typed request parcelable from the incoming parcel, reads a callback binder, turns that
 * binder into an AuthCallbacks listener, calls the handler, then marks the reply as free of
 * exceptions. Handlers are never given the reply parcel, so results can reach the client only
 * through the listener. Codes with no case, such as 110, 118 and 125, are declined by returning
 * false.
 */
package app.auth.rpc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base stub of {@link AuthService} that unmarshals incoming transactions and dispatches them to
 * the service methods.
 */
public abstract class AuthServiceStub extends BinderBase implements AuthService {

  /**
   * Gives BinderBase the AuthService DESCRIPTOR as the interface name this binder carries.
   */
  public AuthServiceStub() {
    super(DESCRIPTOR);
  }

  /**
   * Implements BinderBase's transaction hook. The code selects the operation, data holds the
   * caller's arguments, and reply receives only a status header. Returns true once a handler has
   * returned normally. Returns false for any code without a case, and then neither parcel is read
   * or written.
   */
  @Override
  protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException {
    // An in-process callback is used directly; a remote binder is wrapped in a proxy.
    AuthCallbacks listener = null;
    // Only one case runs per call, so declaring the listener once outside the switch is enough. It
    // stays null whenever the caller sends a null binder, so each handler may receive a null
    // listener.
    switch (code) {
      // Every case is wrapped in braces so that request and binder can be redeclared with a
      // different type in each case without clashing in the switch's shared scope.
      case 101: {
        // The request is read before the binder, and these reads must match the order in which the
        // caller wrote the parcel; reversing them would misinterpret its contents.
        Request101 request = ParcelUtil.readParcelable(data, Request101.CREATOR);
        // readStrongBinder yields null when the caller wrote a null binder, which skips the lookup
        // below and leaves the listener null.
        IBinder binder = data.readStrongBinder();
        if (binder != null) {
          // queryLocalInterface returns the attached object only when the binder lives in this
          // process. For a binder from another process it returns null, and the proxy branch is
          // taken.
          IInterface iface = binder.queryLocalInterface(AuthCallbacks.DESCRIPTOR);
          // A local object that does not implement AuthCallbacks also falls through to the proxy,
          // so the listener is always typed as AuthCallbacks or left null.
          if (iface instanceof AuthCallbacks) {
            listener = (AuthCallbacks) iface;
          } else {
            // A fresh proxy is created on every transaction; none is kept between calls.
            listener = new AuthCallbacksProxy(binder);
          }
        }
        // The handler runs before writeNoException, so the success header is written only after it
        // returns. Anything it throws leaves dispatchTransaction without that header being
        // written.
        handleRequest101(request, listener);
        break;
      }
      case 102: {
        Request102 request = ParcelUtil.readParcelable(data, Request102.CREATOR);
        IBinder binder = data.readStrongBinder();
        if (binder != null) {
          IInterface iface = binder.queryLocalInterface(AuthCallbacks.DESCRIPTOR);
          if (iface instanceof AuthCallbacks) {
            listener = (AuthCallbacks) iface;
          } else {
            listener = new AuthCallbacksProxy(binder);
          }
        }
        handleRequest102(request, listener);
        break;
      }
      case 103: {
        Request103 request = ParcelUtil.readParcelable(data, Request103.CREATOR);
        IBinder binder = data.readStrongBinder();
        if (binder != null) {
          IInterface iface = binder.queryLocalInterface(AuthCallbacks.DESCRIPTOR);
          if (iface instanceof AuthCallbacks) {
            listener = (AuthCallbacks) iface;
          } else {
            listener = new AuthCallbacksProxy(binder);
          }
        }
        handleRequest103(request, listener);
        break;
      }
      case 104: {
        Request104 request = ParcelUtil.readParcelable(data, Request104.CREATOR);
        IBinder binder = data.readStrongBinder();
        if (binder != null) {
          IInterface iface = binder.queryLocalInterface(AuthCallbacks.DESCRIPTOR);
          if (iface instanceof AuthCallbacks) {
            listener = (AuthCallbacks) iface;
          } else {
            listener = new AuthCallbacksProxy(binder);
          }
        }
        handleRequest104(request, listener);
        break;
      }
      case 105: {
        Request105 request = ParcelUtil.readParcelable(data, Request105.CREATOR);
        IBinder binder = data.readStrongBinder();
        if (binder != null) {
          IInterface iface = binder.queryLocalInterface(AuthCallbacks.DESCRIPTOR);
          if (iface instanceof AuthCallbacks) {
            listener = (AuthCallbacks) iface;
          } else {
            listener = new AuthCallbacksProxy(binder);
          }
        }
        handleRequest105(request, listener);
        break;
      }
      case 106: {
        // Code 106 reads a ChangePasswordAidlRequest rather than a numbered request type, yet it
        // still goes to the numbered handler handleRequest106.
        ChangePasswordAidlRequest request =
            ParcelUtil.readParcelable(data, ChangePasswordAidlRequest.CREATOR);
        IBinder binder = data.readStrongBinder();
        if (binder != null) {
          IInterface iface = binder.queryLocalInterface(AuthCallbacks.DESCRIPTOR);
          if (iface instanceof AuthCallbacks) {
            listener = (AuthCallbacks) iface;
          } else {
            listener = new AuthCallbacksProxy(binder);
          }
        }
        handleRequest106(request, listener);
        break;
      }
      case 107: {
        Request107 request = ParcelUtil.readParcelable(data, Request107.CREATOR);
        IBinder binder = data.readStrongBinder();
        if (binder != null) {
          IInterface iface = binder.queryLocalInterface(AuthCallbacks.DESCRIPTOR);
          if (iface instanceof AuthCallbacks) {
            listener = (AuthCallbacks) iface;
          } else {
            listener = new AuthCallbacksProxy(binder);
          }
        }
        handleRequest107(request, listener);
        break;
      }
      case 108: {
        Request108 request = ParcelUtil.readParcelable(data, Request108.CREATOR);
        IBinder binder = data.readStrongBinder();
        if (binder != null) {
          IInterface iface = binder.queryLocalInterface(AuthCallbacks.DESCRIPTOR);
          if (iface instanceof AuthCallbacks) {
            listener = (AuthCallbacks) iface;
          } else {
            listener = new AuthCallbacksProxy(binder);
          }
        }
        handleRequest108(request, listener);
        break;
      }
      case 109: {
        // Code 109 is one of two cases that call a named method instead of a handleRequest one;
        // the other is 123.
        EmailRequest request = ParcelUtil.readParcelable(data, EmailRequest.CREATOR);
        IBinder binder = data.readStrongBinder();
        if (binder != null) {
          IInterface iface = binder.queryLocalInterface(AuthCallbacks.DESCRIPTOR);
          if (iface instanceof AuthCallbacks) {
            listener = (AuthCallbacks) iface;
          } else {
            listener = new AuthCallbacksProxy(binder);
          }
        }
        fetchSignInMethodsForEmail(request, listener);
        break;
      }
      // There is no case for 110, so a transaction with that code reaches default and returns
      // false.
      case 111: {
        Request111 request = ParcelUtil.readParcelable(data, Request111.CREATOR);
        IBinder binder = data.readStrongBinder();
        if (binder != null) {
          IInterface iface = binder.queryLocalInterface(AuthCallbacks.DESCRIPTOR);
          if (iface instanceof AuthCallbacks) {
            listener = (AuthCallbacks) iface;
          } else {
            listener = new AuthCallbacksProxy(binder);
          }
        }
        handleRequest111(request, listener);
        break;
      }
      case 112: {
        Request112 request = ParcelUtil.readParcelable(data, Request112.CREATOR);
        IBinder binder = data.readStrongBinder();
        if (binder != null) {
          IInterface iface = binder.queryLocalInterface(AuthCallbacks.DESCRIPTOR);
          if (iface instanceof AuthCallbacks) {
            listener = (AuthCallbacks) iface;
          } else {
            listener = new AuthCallbacksProxy(binder);
          }
        }
        handleRequest112(request, listener);
        break;
      }
      case 113: {
        Request113 request = ParcelUtil.readParcelable(data, Request113.CREATOR);
        IBinder binder = data.readStrongBinder();
        if (binder != null) {
          IInterface iface = binder.queryLocalInterface(AuthCallbacks.DESCRIPTOR);
          if (iface instanceof AuthCallbacks) {
            listener = (AuthCallbacks) iface;
          } else {
            listener = new AuthCallbacksProxy(binder);
          }
        }
        handleRequest113(request, listener);
        break;
      }
      case 114: {
        Request114 request = ParcelUtil.readParcelable(data, Request114.CREATOR);
        IBinder binder = data.readStrongBinder();
        if (binder != null) {
          IInterface iface = binder.queryLocalInterface(AuthCallbacks.DESCRIPTOR);
          if (iface instanceof AuthCallbacks) {
            listener = (AuthCallbacks) iface;
          } else {
            listener = new AuthCallbacksProxy(binder);
          }
        }
        handleRequest114(request, listener);
        break;
      }
      case 115: {
        // Code 115 carries a CachedStateAidlRequest into handleRequest115, using the same listener
        // resolution as every other case.
        CachedStateAidlRequest request =
            ParcelUtil.readParcelable(data, CachedStateAidlRequest.CREATOR);
        IBinder binder = data.readStrongBinder();
        if (binder != null) {
          IInterface iface = binder.queryLocalInterface(AuthCallbacks.DESCRIPTOR);
          if (iface instanceof AuthCallbacks) {
            listener = (AuthCallbacks) iface;
          } else {
            listener = new AuthCallbacksProxy(binder);
          }
        }
        handleRequest115(request, listener);
        break;
      }
      case 116: {
        Request116 request = ParcelUtil.readParcelable(data, Request116.CREATOR);
        IBinder binder = data.readStrongBinder();
        if (binder != null) {
          IInterface iface = binder.queryLocalInterface(AuthCallbacks.DESCRIPTOR);
          if (iface instanceof AuthCallbacks) {
            listener = (AuthCallbacks) iface;
          } else {
            listener = new AuthCallbacksProxy(binder);
          }
        }
        handleRequest116(request, listener);
        break;
      }
      case 117: {
        Request117 request = ParcelUtil.readParcelable(data, Request117.CREATOR);
        IBinder binder = data.readStrongBinder();
        if (binder != null) {
          IInterface iface = binder.queryLocalInterface(AuthCallbacks.DESCRIPTOR);
          if (iface instanceof AuthCallbacks) {
            listener = (AuthCallbacks) iface;
          } else {
            listener = new AuthCallbacksProxy(binder);
          }
        }
        handleRequest117(request, listener);
        break;
      }
      // Code 118 has no case and is declined the same way as 110; numbering resumes here at 119.
      case 119: {
        Request119 request = ParcelUtil.readParcelable(data, Request119.CREATOR);
        IBinder binder = data.readStrongBinder();
        if (binder != null) {
          IInterface iface = binder.queryLocalInterface(AuthCallbacks.DESCRIPTOR);
          if (iface instanceof AuthCallbacks) {
            listener = (AuthCallbacks) iface;
          } else {
            listener = new AuthCallbacksProxy(binder);
          }
        }
        handleRequest119(request, listener);
        break;
      }
      case 120: {
        Request120 request = ParcelUtil.readParcelable(data, Request120.CREATOR);
        IBinder binder = data.readStrongBinder();
        if (binder != null) {
          IInterface iface = binder.queryLocalInterface(AuthCallbacks.DESCRIPTOR);
          if (iface instanceof AuthCallbacks) {
            listener = (AuthCallbacks) iface;
          } else {
            listener = new AuthCallbacksProxy(binder);
          }
        }
        handleRequest120(request, listener);
        break;
      }
      case 121: {
        Request121 request = ParcelUtil.readParcelable(data, Request121.CREATOR);
        IBinder binder = data.readStrongBinder();
        if (binder != null) {
          IInterface iface = binder.queryLocalInterface(AuthCallbacks.DESCRIPTOR);
          if (iface instanceof AuthCallbacks) {
            listener = (AuthCallbacks) iface;
          } else {
            listener = new AuthCallbacksProxy(binder);
          }
        }
        handleRequest121(request, listener);
        break;
      }
      case 122: {
        Request122 request = ParcelUtil.readParcelable(data, Request122.CREATOR);
        IBinder binder = data.readStrongBinder();
        if (binder != null) {
          IInterface iface = binder.queryLocalInterface(AuthCallbacks.DESCRIPTOR);
          if (iface instanceof AuthCallbacks) {
            listener = (AuthCallbacks) iface;
          } else {
            listener = new AuthCallbacksProxy(binder);
          }
        }
        handleRequest122(request, listener);
        break;
      }
      // Worked trace: code 123 with a PhoneRequest and a null binder leaves the listener null,
      // calls signInWithPhoneNumber(request, null), then writes the no-exception header and
      // returns true.
      case 123: {
        PhoneRequest request = ParcelUtil.readParcelable(data, PhoneRequest.CREATOR);
        IBinder binder = data.readStrongBinder();
        if (binder != null) {
          IInterface iface = binder.queryLocalInterface(AuthCallbacks.DESCRIPTOR);
          if (iface instanceof AuthCallbacks) {
            listener = (AuthCallbacks) iface;
          } else {
            listener = new AuthCallbacksProxy(binder);
          }
        }
        signInWithPhoneNumber(request, listener);
        break;
      }
      case 124: {
        Request124 request = ParcelUtil.readParcelable(data, Request124.CREATOR);
        IBinder binder = data.readStrongBinder();
        if (binder != null) {
          IInterface iface = binder.queryLocalInterface(AuthCallbacks.DESCRIPTOR);
          if (iface instanceof AuthCallbacks) {
            listener = (AuthCallbacks) iface;
          } else {
            listener = new AuthCallbacksProxy(binder);
          }
        }
        handleRequest124(request, listener);
        break;
      }
      // Code 125 has no case and is declined by default, so 126 follows directly after 124.
      case 126: {
        Request126 request = ParcelUtil.readParcelable(data, Request126.CREATOR);
        IBinder binder = data.readStrongBinder();
        if (binder != null) {
          IInterface iface = binder.queryLocalInterface(AuthCallbacks.DESCRIPTOR);
          if (iface instanceof AuthCallbacks) {
            listener = (AuthCallbacks) iface;
          } else {
            listener = new AuthCallbacksProxy(binder);
          }
        }
        handleRequest126(request, listener);
        break;
      }
      case 127: {
        Request127 request = ParcelUtil.readParcelable(data, Request127.CREATOR);
        IBinder binder = data.readStrongBinder();
        if (binder != null) {
          IInterface iface = binder.queryLocalInterface(AuthCallbacks.DESCRIPTOR);
          if (iface instanceof AuthCallbacks) {
            listener = (AuthCallbacks) iface;
          } else {
            listener = new AuthCallbacksProxy(binder);
          }
        }
        handleRequest127(request, listener);
        break;
      }
      case 128: {
        Request128 request = ParcelUtil.readParcelable(data, Request128.CREATOR);
        IBinder binder = data.readStrongBinder();
        if (binder != null) {
          IInterface iface = binder.queryLocalInterface(AuthCallbacks.DESCRIPTOR);
          if (iface instanceof AuthCallbacks) {
            listener = (AuthCallbacks) iface;
          } else {
            listener = new AuthCallbacksProxy(binder);
          }
        }
        handleRequest128(request, listener);
        break;
      }
      case 129: {
        Request129 request = ParcelUtil.readParcelable(data, Request129.CREATOR);
        IBinder binder = data.readStrongBinder();
        if (binder != null) {
          IInterface iface = binder.queryLocalInterface(AuthCallbacks.DESCRIPTOR);
          if (iface instanceof AuthCallbacks) {
            listener = (AuthCallbacks) iface;
          } else {
            listener = new AuthCallbacksProxy(binder);
          }
        }
        handleRequest129(request, listener);
        break;
      }
      case 130: {
        Request130 request = ParcelUtil.readParcelable(data, Request130.CREATOR);
        IBinder binder = data.readStrongBinder();
        if (binder != null) {
          IInterface iface = binder.queryLocalInterface(AuthCallbacks.DESCRIPTOR);
          if (iface instanceof AuthCallbacks) {
            listener = (AuthCallbacks) iface;
          } else {
            listener = new AuthCallbacksProxy(binder);
          }
        }
        handleRequest130(request, listener);
        break;
      }
      case 131: {
        // Code 131 reads an UnenrollMfaAidlRequest and passes it to handleRequest131.
        UnenrollMfaAidlRequest request =
            ParcelUtil.readParcelable(data, UnenrollMfaAidlRequest.CREATOR);
        IBinder binder = data.readStrongBinder();
        if (binder != null) {
          IInterface iface = binder.queryLocalInterface(AuthCallbacks.DESCRIPTOR);
          if (iface instanceof AuthCallbacks) {
            listener = (AuthCallbacks) iface;
          } else {
            listener = new AuthCallbacksProxy(binder);
          }
        }
        handleRequest131(request, listener);
        break;
      }
      case 132: {
        Request132 request = ParcelUtil.readParcelable(data, Request132.CREATOR);
        IBinder binder = data.readStrongBinder();
        if (binder != null) {
          IInterface iface = binder.queryLocalInterface(AuthCallbacks.DESCRIPTOR);
          if (iface instanceof AuthCallbacks) {
            listener = (AuthCallbacks) iface;
          } else {
            listener = new AuthCallbacksProxy(binder);
          }
        }
        handleRequest132(request, listener);
        break;
      }
      case 133: {
        Request133 request = ParcelUtil.readParcelable(data, Request133.CREATOR);
        IBinder binder = data.readStrongBinder();
        if (binder != null) {
          IInterface iface = binder.queryLocalInterface(AuthCallbacks.DESCRIPTOR);
          if (iface instanceof AuthCallbacks) {
            listener = (AuthCallbacks) iface;
          } else {
            listener = new AuthCallbacksProxy(binder);
          }
        }
        handleRequest133(request, listener);
        break;
      }
      case 134: {
        Request134 request = ParcelUtil.readParcelable(data, Request134.CREATOR);
        IBinder binder = data.readStrongBinder();
        if (binder != null) {
          IInterface iface = binder.queryLocalInterface(AuthCallbacks.DESCRIPTOR);
          if (iface instanceof AuthCallbacks) {
            listener = (AuthCallbacks) iface;
          } else {
            listener = new AuthCallbacksProxy(binder);
          }
        }
        handleRequest134(request, listener);
        break;
      }
      case 135: {
        // 135 is the highest code handled; any larger code goes to default.
        Request135 request = ParcelUtil.readParcelable(data, Request135.CREATOR);
        IBinder binder = data.readStrongBinder();
        if (binder != null) {
          IInterface iface = binder.queryLocalInterface(AuthCallbacks.DESCRIPTOR);
          if (iface instanceof AuthCallbacks) {
            listener = (AuthCallbacks) iface;
          } else {
            listener = new AuthCallbacksProxy(binder);
          }
        }
        handleRequest135(request, listener);
        break;
      }
      // Returning false leaves data unread and reply empty, reporting the code as unrecognized to
      // whatever called dispatchTransaction.
      default:
        return false;
    }
    // Reached only after a handler returns normally. Nothing else is written to the reply, since
    // outcomes travel through the listener.
    reply.writeNoException();
    return true;
  }
}
