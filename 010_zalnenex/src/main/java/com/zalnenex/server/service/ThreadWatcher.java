package com.zalnenex.server.service;

import com.zalnenex.resource.ZalneNex;
import com.zalnenex.server.IControl;
import com.zalnenex.server.Statistics;
import com.zalnenex.server.command.CommandException;
import com.zalnenex.util.CommandTokenizer;
import com.zalnenex.util.NotFoundException;
import com.zalnenex.util.NotSupportedException;
import com.zalnenex.util.PropertyMap;
import com.zalnenex.util.TextFormat;

import java.beans.PropertyDescriptor;
import java.util.Vector;

/**
 * Provides the "Threads" topic view only; every topic query and command on it fails, and it
 * registers no topics of its own.
 */
class ThreadWatcher implements IControl
{
	/**
	 * Recursively display threads beginning at the specified group.
	 *
	 * @param v Receives the indented lines describing the threads.
	 * @param tg Thread group to start from.
	 * @param level Nesting level used for indentation.
	 */
	
	private void showThreads( Vector v, ThreadGroup tg, int level )
	{
		// The counts are estimates. Threads that started after sizing are dropped by enumerate,
		// and only the filled slots are listed.
		Thread[] t = new Thread[ tg.activeCount() ];
		ThreadGroup[] tGroup = new ThreadGroup[ tg.activeGroupCount() ];

		int count = tg.enumerate( t, false );
		// Only the direct subgroups are taken; the recursion below lists the deeper ones.
		int groups = tg.enumerate( tGroup, false );

		// Each level is indented 4 spaces more; for example, level 2 puts its title at 8 spaces
		// and its threads at 12.
		v.addElement( TextFormat.spaces(level*4) + 
				ZalneNex.getDefaultString( "CMD_THREADS_TITLE",
				new Object[] {tg.getName().toUpperCase() }));

		String indent = TextFormat.spaces( (level+1) * 4 );

		for( int i = 0; i < count; i++ )
		{
			v.addElement( indent + t[i].getName() );

		}

		for( int i = 0; i < groups; i++ )
		{
			showThreads( v, tGroup[i], level+1 );
		}

	}

	/**
	 * @see com.zalnenex.server.IControl#getTopicName()
	 */

	
	public String getTopicName() {
		
		return "Threads";
		
	}

	public String getPrimaryName() {

		return "Threads";
	}

	public String getAlternateName() {

		return getPrimaryName();
	}

	/**
	 * @see com.zalnenex.server.IControl#getFullName()
	 */

	
	public String getFullName() {
		return getPrimaryName();
	}

	public String[] getSummary() {

		Vector v = new Vector();

		// The first summary line is always empty.
		v.addElement(new String(""));
		
		// Only the caller's thread group and its subgroups are listed, not the whole JVM.
		showThreads( v, Thread.currentThread().getThreadGroup() , 0 );

		String[] s = new String[ v.size() ];

		for( int i = 0; i < s.length; i++ )
			s[i] = (String)v.elementAt(i);

		return s;
	}


	/**
	 * @see com.zalnenex.server.IControl#getStatistics()
	 */

	
	public Statistics getStatistics() {
		return null;
	}

	/**
	 * @see com.zalnenex.server.IControl#getTopics()
	 */

	
	public String[] getTopics() {
		return null;
	}
	
	public Object[] getTopicElements ( String topic ) throws NotFoundException {
		throw new NotFoundException(-114);
	}
	
	public String topicToString(String topic, Object elem )
					throws NotFoundException {
		throw new NotFoundException(-114);
	}
	
	public Object commandVerb(int verb, Object[] argVector, CommandTokenizer args)
				throws NotSupportedException, CommandException {
		throw new NotSupportedException();
	}

	/**
	 * @see com.zalnenex.server.IControl#getPropertyDescriptors()
	 */

	
	public PropertyDescriptor[] getPropertyDescriptors() {
		return null;
	}

	/**
	 * @see com.zalnenex.server.IControl#getObjectProperty(String)
	 */

	
	public String getObjectProperty(String topicName) {
		return null;
	}

	/**
	 * @see com.zalnenex.server.IControl#setObjectProperty(String, String)
	 */

	
	public void setObjectProperty(String topicName, String newValue) {
	}

	/**
	 * @see com.zalnenex.server.IControl#getObjectProperties()
	 */

	
	public PropertyMap getObjectProperties() {
		return null;
	}
	
	public PropertyMap getObjectProperties(String topicName) {
		return null;	
	}

}
