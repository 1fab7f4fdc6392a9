/*
 * Binder interface with a single call, register(id, callbackName, callback), that hands the other
 * side an IEventCallback. Its Stub and Proxy follow the same pattern as IEventCallback.
 * Proxy.register writes a token, a long, a string and the callback's binder and sends them
 * one-way. Stub.onTransact checks the token and reads the values back in that order. It turns the
 * binder back into an IEventCallback with IEventCallback.Stub.asInterface and calls register. Each
 * side builds its descriptor from its own byte table, and the two must agree.
 */
package app.ui;

public interface IRegistrationService extends android.os.IInterface {
	public abstract class Stub extends android.os.Binder implements IRegistrationService {
		private static final byte[] lookupBytes = new byte[] {32,109,-4,84,-8,6,67,-47,-9,14,-10,7,10,9,58,-68,21,-5,14,-1,-1,11,61,-58,7,10,2,-5,-1,14,-1,11,61,-23,1,-25,10,2,-5,-1,14,-1,11,24,-14,-9,0,17,10,2};

		/** Decodes a string from lookupBytes. */
		private static String decodeString(int padding, int offset, int seed) {
			byte[] source = lookupBytes;
			// Starts at 99 - 4 * seed and reads from index 4 * padding + 4; each next character
			// subtracts the next table byte and adds 4, for 4 * offset + 47 characters.
			int char_offset = 99 - seed * 4;
			final int STRING_LENGTH = offset * 4 + 47;
			int index = padding * 4 + 4;
			int position = 0;
			byte[] result = new byte[STRING_LENGTH];
			while (true) {
				result[position] = (byte) char_offset;
				if (++position == STRING_LENGTH) {
					return new String(result, 0);
				}
				char_offset = char_offset - source[index] + 4;
				index++;
			}
		}
		
		/**
		 * Construct the stub and attach it to the interface.
		 */
		public Stub() {
			// A single table byte serves as padding, offset and seed, here and at each other
			// descriptor lookup in Stub.
			byte seed = lookupBytes[46];
			attachInterface(this, decodeString(seed, seed, seed));
		}

		/**
		 * Cast an IBinder object into an app.ui.IRegistrationService
		 * interface, generating a proxy if needed.
		 */
		public static app.ui.IRegistrationService asInterface(android.os.IBinder obj) {
			// A null binder yields a null interface.
			if ((obj == null)) {
				return null;
			}
			byte seed = lookupBytes[46];
			android.os.IInterface iin = obj.queryLocalInterface(decodeString(seed, seed, seed));
			// A binder from this process hands back its own Stub, so calls go direct without
			// parceling.
			if (((iin != null) && (iin instanceof app.ui.IRegistrationService))) {
				return ((app.ui.IRegistrationService) iin);
			}
			return new app.ui.IRegistrationService.Stub.Proxy(obj);
		}

		@Override
		public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
			switch (code) {
			// Answers a descriptor query so the other side can check which interface it reached.
			case INTERFACE_TRANSACTION: {
				byte seed = lookupBytes[46];
				reply.writeString(decodeString(seed, seed, seed));
				return true;
			}
			case TRANSACTION_register: {
				byte seed = lookupBytes[46];
				// Checks the token, then reads a long, a string and a binder, in the order
				// Proxy.register writes them.
				data.enforceInterface(decodeString(seed, seed, seed));
				final long _arg0;
				_arg0 = data.readLong();
				final java.lang.String _arg1;
				_arg1 = data.readString();
				final app.ui.IEventCallback _arg2;
				// A null binder gives a null callback, a local one the callback object itself, and
				// a remote one an IEventCallback proxy.
				_arg2 = app.ui.IEventCallback.Stub.asInterface(data.readStrongBinder());
				// No reply is written, which matches the one-way send.
				this.register(_arg0, _arg1, _arg2);
				return true;
			}
			}
			// Other codes fall back to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		static final class Proxy implements app.ui.IRegistrationService {
			private static final byte[] descriptorBytes = new byte[] {109,94,-84,119,8,-6,-67,47,9,-14,10,-7,-10,-9,-58,68,-21,5,-14,1,1,-11,-61,58,-7,-10,-2,5,1,-14,1,-11,-61,23,-1,25,-10,-2,5,1,-14,1,-11,-24,14,9,0,-17,-10,-2};

			private android.os.IBinder remote;

			Proxy(android.os.IBinder remote) {
				this.remote = remote;
			}

			@Override
			public final android.os.IBinder asBinder() {
				return remote;
			}

			/** Decodes the interface token from descriptorBytes. */
			private static String decodeDescriptor(int seed) {
				byte[] source = descriptorBytes;
				// The position starts at -1 because it is incremented before each store;
				// characters start at 99 + 3 * seed and add each next table byte plus 4, reading
				// from index 4 - 4 * seed, for 3 * seed + 47 characters.
				int position = -1;
				int char_offset = seed * 3 + 99;
				int index = 4 - seed * 4;
				final int STRING_LENGTH = seed * 3 + 47;
				byte[] result = new byte[STRING_LENGTH];
				int last = STRING_LENGTH - 1;
				while (true) {
					position++;
					result[position] = (byte) char_offset;
					if (position == last) {
						return new String(result, 0);
					}
					char_offset = source[index] + char_offset + 4;
					index++;
				}
			}

			@Override
			public final void register(long id, java.lang.String callbackName, app.ui.IEventCallback callback) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				try {
					// The token must equal the Stub's descriptor or the receiver's
					// enforceInterface rejects the call.
					_data.writeInterfaceToken(decodeDescriptor(descriptorBytes[46]));
					_data.writeLong(id);
					_data.writeString(callbackName);
					// A null callback is sent as a null binder rather than failing.
					_data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
					// One-way: returns without waiting for register to run on the other side, and
					// no reply comes back.
					remote.transact(Stub.TRANSACTION_register, _data, null, android.os.IBinder.FLAG_ONEWAY);
				} finally {
					// The parcel goes back to its pool even when writing or sending throws.
					_data.recycle();
				}
			}
		}

		/**
		 * The only call code; Stub and Proxy both use this value.
		 */
		private static final int TRANSACTION_register = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
	}

	/**
	 * Declared to throw RemoteException because Proxy delivers it over a binder.
	 */
	public void register(long id, java.lang.String callbackName, app.ui.IEventCallback callback) throws android.os.RemoteException;
}
