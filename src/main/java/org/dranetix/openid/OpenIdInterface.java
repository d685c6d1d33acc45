/*
 * Defines a Binder interface for requesting an open id string from a remote service.
 * OpenIdStub.asInterface turns an IBinder into an OpenIdInterface. It returns the same-process
 * implementation when the binder has one registered under the descriptor, and otherwise wraps the
 * binder in OpenIdProxy. The proxy's requestOpenId packs its arguments into a Parcel and sends
 * them with transact.
 */
package org.dranetix.openid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OpenIdInterface extends IInterface
{

    public static abstract class OpenIdStub extends Binder implements OpenIdInterface
    {

        public static OpenIdInterface asInterface(IBinder iBinder)
        {
            if(iBinder != null)
            {
                // This descriptor must equal the interface token written in requestOpenId.
                IInterface localInterface = iBinder.queryLocalInterface("com.heytap.openid.IOpenID");
                if(localInterface != null && (localInterface instanceof OpenIdInterface))
                    return (OpenIdInterface) localInterface;
                else
                    return new OpenIdStub.OpenIdProxy(iBinder);
            } else
            {
                // A null binder yields null, so callers must check the result before use.
                return null;
            }
        }

        public static class OpenIdProxy  implements OpenIdInterface
        {

            public IBinder remote;

            @Override
            public IBinder asBinder()
            {
                return remote;
            }

            // 通过 Binder 调用远端服务的 1 号事务
            public String requestOpenId(String packageName, String appId, String signature)
                    throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.heytap.openid.IOpenID");
                    data.writeString(packageName);
                    data.writeString(appId);
                    data.writeString(signature);
                    // Flags 0 makes the call synchronous, so transact returns only after the reply
                    // has been written.
                    remote.transact(1, data, reply, 0);
                    // An exception written into the reply is rethrown here, before the string is
                    // read.
                    reply.readException();
                    return reply.readString();
                } finally
                {
                    // The finally block recycles both parcels even when transact or readException
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            public OpenIdProxy(IBinder remote1)
            {
                remote = remote1;
            }
        }

        public OpenIdStub()
        {
        }
    }
}
