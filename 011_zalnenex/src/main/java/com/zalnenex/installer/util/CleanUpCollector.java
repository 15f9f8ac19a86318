package com.zalnenex.installer.util;

import com.zerog.ia.api.pub.IAProxy;

import java.util.ArrayList;

/**
 * The CleanUpCollector maintains a list of task objects whose job 
 * it is to clean up installation artifacts used by the installer
 * during installation. These tasks will be performed at the 
 * end of the installation/uninstallation process.
 * 
 * You can add any number of clean up tasks to this collection.
 * The complete list will be executed in the reverse order it 
 * was collected. i.e. last in first out
 * 
 * There are two lists in order to do install cleanup separately
 * from uninstall cleanup.
 */
public class CleanUpCollector  {

  /**
   * Static lists live for the whole JVM; tasks stay after running, so calling perform twice runs
   * them again.
   */
  private static ArrayList installerTasks   = new ArrayList();
  private static ArrayList uninstallerTasks = new ArrayList();
	
	public static void addInstall(ICleanUpTask task) {
		installerTasks.add(task);
	}
	
	public static void addUninstall(ICleanUpTask task) {
		uninstallerTasks.add(task);
	}
	
	public static void performInstallTasks(IAProxy proxy) { 
		performTasks(installerTasks, proxy);
	}
	
	public static void performUninstallTasks(IAProxy proxy) { 
		performTasks(uninstallerTasks, proxy);
	}
	
	/**
	 * Perform the clean up tasks in the reverse order in which they are
	 * contained in the list
	 * task.go(proxy);
	 * This task will be passed the proxy object for use as 
	 * needed
	 */
	private static void performTasks(ArrayList taskList, IAProxy proxy) {
		// Runs last-added first, so a task can undo what an earlier one set up after its
		// dependants are cleaned.
		for (int i = taskList.size()-1; i >= 0; i--) {
			try {
				((ICleanUpTask)taskList.get(i)).go(proxy);
			} catch (Exception e) {
				// Cleanups should not throw exceptions
				e.printStackTrace();
			}
		}
	}

}
