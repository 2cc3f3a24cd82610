/*
 * Keeps a static list of at most ten AsyncTasks. Adding one when ten are held cancels and drops
 * the oldest, and cancelAll cancels and removes every task, newest first.
 */
package ie.garnelor.getSold.network;

import android.os.AsyncTask;

import java.util.ArrayList;

public class DownloadManager {
	private static ArrayList<AsyncTask> tasks = new ArrayList<AsyncTask>();
	private static int maxTasks = 10;
	
	public static boolean add(AsyncTask task){
		if (tasks.size() >= maxTasks){
			tasks.get(0).cancel(true);
			tasks.remove(0);
		}
		return tasks.add(task);
	}
	
	public static int getCount(){
		return tasks.size();
	}
	
	public static void cancelAll(){
		while (tasks.size()>0){
			tasks.get(tasks.size()-1).cancel(true);
			tasks.remove(tasks.size()-1);
		}
	}
}
