/*
 * Wraps a Smack XMPPConnection and runs connect and login as queued tasks on
 * PushConnectionManager's single-thread executor. connect() queues a ConnectTask and then a
 * LoginTask. enqueue starts a task at once when the queue is idle; otherwise it parks the task in
 * pending. Every task ends by calling runNext, which starts the next one. Results go to the
 * handler as messages 115 (connect failed), 112 (login failed) and 113 (logged in). running, task
 * and pending are read and changed only under the pending lock.
 */
package cn.welravia.android.connection;

import android.os.Handler;
import android.os.Message;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

class XmppConnection {

	private XMPPConnection connection;
	/**
	 * True from the moment a task is submitted until it calls runNext; together with pending, it
	 * decides whether enqueue submits or waits.
	 */
	private boolean running = false;
	private Future<?> task;
	private PushConnectionManager taskRunner = new PushConnectionManager();
	private Handler handler;

	private PushConnectionManager.TaskRunner sender;
	private PushConnectionManager.TaskCounter counter;

	private List<Runnable> pending;

	private String username;
	private String password;

	private String host;
	private int port;

	public XmppConnection(Handler handler) {
		this.handler = handler;
		this.sender = taskRunner.getTaskRunner();
		this.counter = taskRunner.getCounter();
		this.pending = new ArrayList<Runnable>();
	}

	public void connect() {
		queueLogin();
	}

	public void disconnect() {
		if (isConnected() && getConnection() != null) {
			getConnection().disconnect();
		}
	}

	public void setServer(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public XMPPConnection getConnection() {
		// A null connection queues a connect and login, but those run later on the executor, so
		// this call still returns null.
		if (connection == null) {
			connect();
		}

		return connection;
	}

	public void setConnection(XMPPConnection connection) {
		this.connection = connection;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public void setCredentials(String username, String password) {
		this.username = username;
		this.password = password;
	}

	public void runNext() {
		// Each task calls this as its last step; it clears running, then submits the head of
		// pending, if there is one.
		synchronized (pending) {
			running = false;
			task = null;

			if (!pending.isEmpty()) {
				Runnable runnable = pending.get(0);
				pending.remove(0);
				running = true;
				task = sender.submit2(runnable);
				// A refused submission drops the task, so its count is released here, in addition
				// to the decrement below for the task that just finished.
				if (task == null) {
					counter.decrement();
				}
			}
		}
		// Releases the count of the task that has just finished.
		counter.decrement();
	}

	public boolean isConnected() {
		return ((connection != null) && connection.isConnected());
	}

	private void queueConnect() {
		enqueue(new ConnectTask());
	}

	private void queueLogin() {
		// Order matters: ConnectTask runs first, so LoginTask either finds an open connection or,
		// if the connect failed, just moves the queue on.
		queueConnect();
		enqueue(new LoginTask());
	}

	private void enqueue(Runnable task) {
		counter.increment();
		synchronized (pending) {
			// Example: the first connect() finds an empty queue and submits ConnectTask; LoginTask
			// then sees running is true and waits in pending until ConnectTask calls runNext.
			if (pending.isEmpty() && !running) {
				running = true;
				this.task = sender.submit2(task);
				if (this.task == null) {
					counter.decrement();
				}
			} else {
				pending.add(task);
			}
		}
	}

	private class ConnectTask implements Runnable {
		final XmppConnection owner;

		public ConnectTask() {
			owner = XmppConnection.this;
		}

		@Override
		public void run() {
			if (!owner.isConnected()) {
				// Create a connection
				ConnectionConfiguration connConfig = new ConnectionConfiguration(
						host, port);

				connConfig.setSASLAuthenticationEnabled(true);
				connConfig.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
				connConfig.setReconnectionAllowed(true);
				connConfig.setTruststorePath("/system/etc/security/cacerts.bks");
				connConfig.setTruststorePassword("changeit");
				connConfig.setTruststoreType("bks");

				XMPPConnection xmppConn = new XMPPConnection(connConfig);
				// Stored before connecting so isConnected reads the new object; after a failed
				// connect it reports false and LoginTask skips the login.
				owner.setConnection(xmppConn);
				try {
					xmppConn.connect();
				} catch (XMPPException xe) {
					Message msg = new Message();
					// connection failed
					msg.what = 115;
					msg.obj = xe.toString();
					handler.sendMessage(msg);
				}
				// runNext is called on both success and failure, which keeps the queue moving.
				runNext();
			} else {
				runNext();
			}
		}
	}

	private class LoginTask implements Runnable {
		final XmppConnection owner;

		public LoginTask() {
			owner = XmppConnection.this;
		}

		@Override
		public void run() {
			if (owner.isConnected()) {
				try {
					// The resource name is fixed; the outcome is posted as 113 or 112, and runNext
					// follows in every branch.
					getConnection().login(getUsername(), getPassword(), "xmpplib");
					Message msg2 = new Message();
					// logged in
					msg2.what = 113;
					handler.sendMessage(msg2);
					runNext();
				} catch (XMPPException xe) {
					String errorMessage = "Xmpp error,failed to login to xmpp server. Caused by: "
							+ xe.getMessage();
					Message msg1 = new Message();
					// login failed
					msg1.what = 112;
					msg1.obj = errorMessage;
					handler.sendMessage(msg1);
					runNext();
				} catch (Exception e) {
					String errorMessage = "Failed to login to xmpp server. Caused by: "
							+ e.getMessage();
					Message msg1 = new Message();
					// login failed
					msg1.what = 112;
					msg1.obj = errorMessage;
					handler.sendMessage(msg1);
					runNext();
				}
			} else {
				runNext();
			}
		}
	}
}
