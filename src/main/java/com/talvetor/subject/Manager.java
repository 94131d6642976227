/*
 * Base class that holds its EChatConnection only through a weak reference.
 */
package com.talvetor.subject;

import java.lang.ref.WeakReference;

public abstract class Manager {

	final WeakReference<EChatConnection> weakConnection;

	public Manager(EChatConnection connection) {

		this.weakConnection = new WeakReference<EChatConnection>(connection);

	}

	/**
	 * Returns null once the connection has been collected.
	 */
	protected final EChatConnection connection() {
		EChatConnection connection = weakConnection.get();
		return connection;
	}


}
