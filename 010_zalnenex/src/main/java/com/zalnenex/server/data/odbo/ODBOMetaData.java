package com.zalnenex.server.data.odbo;

import com.zalnenex.internal.data.IMDBOptions;
import com.zalnenex.server.data.AbstractMetaData;
import com.zalnenex.server.data.ICube;
import com.zalnenex.server.data.IDimension;
import com.zalnenex.server.data.IGeneration;
import com.zalnenex.server.data.IHierarchy;
import com.zalnenex.server.data.IMember;
import com.zalnenex.server.data.IProperty;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.NotFoundException;

import java.util.Locale;

/**
 * ODBOMetaData customizes a <code>IMetaData</code> for an OLE DB for OLAP
 * provider: the cubes, dimensions, hierarchies, generations and members and
 * the relations between members come from the provider through the
 * connection handle. The dimension of a member is named by its hierarchy.
 */
public class ODBOMetaData extends AbstractMetaData {

	private ODBOConnectionHandleWrapper connectionHandleWrapper;
	private Object connectionLock;
	private boolean isMicroStrategyAdapter;

	/**
	 * @param connectionHandleWrapper the connection to the provider
	 * @param connectionLock the lock that calls on the connection hold
	 * @param dbName the server, provider, catalog and schema, which scope the member cache
	 * @param mdbOptions the options of the data blox
	 * @param isMicroStrategyAdapter whether the provider is MicroStrategy's
	 */
	public ODBOMetaData(ODBOConnectionHandleWrapper connectionHandleWrapper, Object connectionLock, String dbName,
			IMDBOptions mdbOptions, boolean isMicroStrategyAdapter) {
		this.connectionHandleWrapper = connectionHandleWrapper;
		this.connectionLock = connectionLock;
		// connectionScope is the prefix of this connection's keys in the shared cube cache.
		// clearClientCache removes entries by that prefix.
		this.connectionScope = dbName;
		this.mdbOptions = mdbOptions;
		this.isMicroStrategyAdapter = isMicroStrategyAdapter;
	}

	/**
	 * The handle is fetched from the wrapper on each call and never stored in this object.
	 */
	private ODBOConnectionHandle handle() {
		return connectionHandleWrapper.getODBOConnectionHandle();
	}

	private boolean providerStartsWith(String prefix) {
		String[] info = handle().getConnectInfo();
		// The sixth entry of the connect info is matched lower-cased in the English locale, so the
		// default locale cannot change the result. The prefix must therefore be lower case. A
		// missing array or entry gives false.
		return info != null && info[5] != null && info[5].toLowerCase(Locale.ENGLISH).startsWith(prefix);
	}

	public boolean isMicroStrategyDataSource() {
		return isMicroStrategyAdapter;
	}

	public boolean isSAPBWDataSource() {
		return providerStartsWith(ODBOConnection.sapProvider);
	}

	public boolean isWhiteLightDataSource() {
		return providerStartsWith(ODBOConnection.whiteLightProvider);
	}

	/**
	 * Forgets the members cached for this connection.
	 */
	public void clearClientCache() {
		synchronized (cubeCacheSyncObject) {
			// The cache is guarded by cubeCacheSyncObject, not connectionLock. Its keys must be
			// Strings for the cast.
			cubeCache.keySet().removeIf(key -> ((String) key).startsWith(connectionScope));
		}
	}

	public ICube[] getCubes() throws BadConnectionException {
		// Every call on the provider handle holds connectionLock, so calls sharing the connection
		// run one at a time.
		synchronized (connectionLock) {
			return handle().getCubes();
		}
	}

	public IDimension[] getDimensions(ICube cube) throws BadConnectionException, NotFoundException {
		synchronized (connectionLock) {
			return handle().getDimensions(cube, cube.getName());
		}
	}

	public IHierarchy[] getHierarchies(IDimension dimension) throws NotFoundException, BadConnectionException {
		synchronized (connectionLock) {
			return handle().getHierarchies(dimension, dimension.getUniqueName(), dimension.getCube().getName());
		}
	}

	public IGeneration[] getGenerations(IHierarchy hierarchy) throws NotFoundException, BadConnectionException {
		// The names are gathered outside the lock. Only the provider call is held under it.
		IDimension dimension = hierarchy.getDimension();
		synchronized (connectionLock) {
			return handle().getGenerations(hierarchy, dimension.getCube().getName(), dimension.getUniqueName(), hierarchy.getUniqueName());
		}
	}

	public IMember[] getMembers(IGeneration generation) throws NotFoundException, BadConnectionException {
		IHierarchy hierarchy = generation.getHierarchy();
		IDimension dimension = hierarchy.getDimension();
		synchronized (connectionLock) {
			return handle().getMembers(hierarchy, dimension.getCube().getName(), dimension.getUniqueName(), hierarchy.getUniqueName(),
					generation.getUniqueName());
		}
	}

	private IMember[] getRelations(IMember member, int treeOp) throws NotFoundException, BadConnectionException {
		IHierarchy hierarchy = member.getHierarchy();
		IDimension dimension = hierarchy.getDimension();
		synchronized (connectionLock) {
			return handle().getRelationsOfMember(dimension.getCube(), dimension.getUniqueName(), member.getUniqueName(), hierarchy, treeOp);
		}
	}

	public IMember getParentOfMember(IMember member) throws NotFoundException, BadConnectionException {
		IMember[] parents = getRelations(member, ODBOBridge.MDTREEOP_PARENT);
		// A member without a parent, such as a root, gives null. Of several results, only the
		// first is used.
		return (parents == null || parents.length == 0) ? null : parents[0];
	}

	public IMember[] getChildrenOfMember(IMember member) throws NotFoundException, BadConnectionException {
		return getRelations(member, ODBOBridge.MDTREEOP_CHILDREN);
	}

	public IMember[] getSiblingsOfMember(IMember member) throws NotFoundException, BadConnectionException {
		return getRelations(member, ODBOBridge.MDTREEOP_SIBLINGS);
	}

	public IProperty[] getPropertiesOfMember(IMember member) throws NotFoundException, BadConnectionException {
		synchronized (connectionLock) {
			return handle().getPropertiesOfMember(member.getUniqueName(), getCubeOfMember(member).getName());
		}
	}

	/**
	 * This is taken from the member's own hierarchy without asking the provider, so
	 * getPropertiesOfMember and getChildCount call it inside the lock.
	 */
	public ICube getCubeOfMember(IMember member) throws NotFoundException {
		return member.getHierarchy().getDimension().getCube();
	}

	public IDimension getDimensionOfMember(IMember member) throws NotFoundException, BadConnectionException {
		return member.getHierarchy().getDimension();
	}

	public int getChildCount(IMember member) throws NotFoundException, BadConnectionException {
		synchronized (connectionLock) {
			return handle().getChildCount(member.getUniqueName(), getCubeOfMember(member).getName());
		}
	}
}
