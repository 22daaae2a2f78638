/*
 * Runs runnables on new threads while queueing every one in a shared vector; add starts a runnable
 * only while the queue holds at most limit entries. remove drops one and starts whichever entry
 * then sits at index limit−1, so finished runnables must be removed.
 */
package com.selroren.ramdhanyapi;

import java.util.Vector;

public class RunnablePooler {
	private Vector<Runnable> pooler;
	private int limit = 1;
	
	public synchronized void add(Runnable r){
		if (pooler == null){
			pooler = new Vector<Runnable>();
		}
		pooler.addElement(r);
		if (pooler.size() <= getLimit()) {
			Thread t = new Thread(r);
			t.start();
		}
	}
	
	public int getLimit() {
		return limit;
	}

	public synchronized void remove(Runnable r){
		if (pooler == null){
			pooler = new Vector<Runnable>();
		}
		pooler.removeElement(r);
		if (pooler.size() >= getLimit()) {
			Runnable runnable = pooler.elementAt(getLimit() - 1);
			Thread t = new Thread (runnable);
			t.start();
		}
	}
	
	public void setLimit(int limit) {
		this.limit = limit;
	}

}
