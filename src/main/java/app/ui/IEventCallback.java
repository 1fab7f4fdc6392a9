/*
 * Binder interface for a one-way onEvent(type, key, value) callback, with a Stub for the receiving
 * side and a Proxy for the sending side. Stub.asInterface returns the local object when the binder
 * lives in this process and otherwise wraps it in a Proxy. Proxy.onEvent parcels a token, an int
 * and two strings and sends them with FLAG_ONEWAY, so the caller neither waits nor gets a reply.
 * Stub.onTransact reads the values back in the same order and calls onEvent. Both sides build the
 * interface descriptor from byte tables at run time, and the two must match for enforceInterface
 * to accept a call.
 */
package app.ui;

public interface IEventCallback extends android.os.IInterface {
	/** Local-side IPC implementation stub class. */
	abstract class Stub extends android.os.Binder implements app.ui.IEventCallback {
		private static final byte[] lookupBytes = new byte[] {34,-98,92,-11,8,-6,-67,47,9,-14,10,-7,-10,-9,-58,68,-21,5,-14,1,1,-11,-61,58,-7,-10,-2,5,1,-14,1,-11,-61,23,-1,25,-10,-2,5,1,-18,-23,15,10,-2,-13,4,-44,25,6,-3,-19,5,-13,9};

		/** Decodes a string from lookupBytes. */
		private static String decodeString(int padding, int offset, int seed) {
			// Starts at 99 - 4 * seed and reads from index 4 - 2 * padding; each next character
			// adds the next table byte plus 4, for offset * 3 + 52 characters.
			int index = 4 - padding * 2;
			int char_offset = 99 - seed * 4;
			byte[] source = lookupBytes;
			int position = 0;
			final int STRING_LENGTH = offset * 3 + 52;
			byte[] result = new byte[STRING_LENGTH];
			int last = STRING_LENGTH - 1;
			while (true) {
				result[position] = (byte) char_offset;
				if (position++ == last) {
					return new String(result, 0);
				}
				byte delta = source[index];
				index++;
				char_offset = delta + char_offset + 4;
			}
		}
	
		/** Construct the stub and attach it to the interface. */
		public Stub() {
			// All three arguments get the same value from one table byte, here and at every other
			// descriptor lookup in Stub, so each call builds the same string.
			int seed = lookupBytes[19] - 1;
			attachInterface(this, decodeString(seed, seed, seed));
		}

		/**
		 * Cast an IBinder object into an app.ui.IEventCallback interface,
		 * generating a proxy if needed.
		 */
		public static app.ui.IEventCallback asInterface(android.os.IBinder obj) {
			// A null binder yields a null interface.
			if ((obj == null)) {
				return null;
			}
			int seed = lookupBytes[19] - 1;
			android.os.IInterface iin = obj.queryLocalInterface(decodeString(seed, seed, seed));
			// A binder from this process returns its attached Stub from queryLocalInterface, so
			// calls go direct without parceling.
			if (((iin != null) && (iin instanceof app.ui.IEventCallback))) {
				return ((app.ui.IEventCallback) iin);
			}
			return new app.ui.IEventCallback.Stub.Proxy(obj);
		}

		@Override
		public android.os.IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
			switch (code) {
			// Answers a descriptor query so the other side can check which interface it reached.
			case INTERFACE_TRANSACTION: {
				int seed = lookupBytes[19] - 1;
				reply.writeString(decodeString(seed, seed, seed));
				return true;
			}
			case TRANSACTION_onEvent: {
				int seed = lookupBytes[19] - 1;
				// Checks the token, then reads in the order Proxy.onEvent writes: an int, then two
				// strings; changing the order on one side only garbles the arguments.
				data.enforceInterface(decodeString(seed, seed, seed));
				final int _arg0;
				_arg0 = data.readInt();
				final java.lang.String _arg1;
				_arg1 = data.readString();
				final java.lang.String _arg2;
				_arg2 = data.readString();
				// No reply is written, which matches the one-way send.
				this.onEvent(_arg0, _arg1, _arg2);
				return true;
			}
			}
			// Other codes fall back to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}
		
		static final class Proxy implements app.ui.IEventCallback {
			private static final byte[] descriptorBytes = new byte[] {52,58,105,-110,-8,6,67,-47,-9,14,-10,7,10,9,58,-68,21,-5,14,-1,-1,11,61,-58,7,10,2,-5,-1,14,-1,11,61,-23,1,-25,10,2,-5,-1,18,23,-15,-10,2,13,-4,44,-25,-6,3,19,-5,13,-9};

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
				// Starts at 99 - 3 * seed and reads from index 4 - 3 * seed, since the index is
				// advanced before each read; each next character subtracts the next table byte and
				// adds 4, for 52 - 4 * seed characters.
				int index = 3 - seed * 3;
				int char_offset = 99 - seed * 3;
				byte[] source = descriptorBytes;
				int position = 0;
				final int STRING_LENGTH = 52 - seed * 4;
				byte[] result = new byte[STRING_LENGTH];
				int last = STRING_LENGTH - 1;
				while (true) {
					index++;
					result[position] = (byte) char_offset;
					if (position == last) {
						return new String(result, 0);
					}
					position++;
					char_offset = char_offset - source[index] + 4;
				}
			}

			@Override
			public final void onEvent(int eventType, java.lang.String key, java.lang.String value) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				try {
					// The seed is a table byte minus one; the token must equal the Stub's
					// descriptor or the receiver's enforceInterface rejects the parcel.
					_data.writeInterfaceToken(decodeDescriptor(descriptorBytes[34] - 1));
					_data.writeInt(eventType);
					_data.writeString(key);
					_data.writeString(value);
					// With no reply parcel and FLAG_ONEWAY, transact returns without waiting for
					// the remote onEvent, so exceptions thrown there never reach this caller.
					remote.transact(Stub.TRANSACTION_onEvent, _data, null, android.os.IBinder.FLAG_ONEWAY);
				} finally {
					// The parcel goes back to its pool even when writing or sending throws.
					_data.recycle();
				}
			}
		}

		/**
		 * The only call code; both Stub and Proxy use this same value.
		 */
		private static final int TRANSACTION_onEvent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
	}

	/**
	 * Declared to throw RemoteException because Proxy delivers it over a binder.
	 */
	public void onEvent(int eventType, java.lang.String key, java.lang.String value) throws android.os.RemoteException;
}
