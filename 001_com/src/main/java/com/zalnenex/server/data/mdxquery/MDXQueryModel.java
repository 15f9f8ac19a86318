package com.zalnenex.server.data.mdxquery;

import com.zalnenex.blox.data.mdb.mdxquery.IMDXDimensionExpression;
import com.zalnenex.blox.data.mdb.mdxquery.IMDXQueryModel;
import com.zalnenex.blox.data.mdb.mdxquery.IMDXTupleSet;
import com.zalnenex.internal.data.IMDBOptions;
import com.zalnenex.server.data.ICube;
import com.zalnenex.server.data.IMDMetaData;
import com.zalnenex.server.data.IMDQuery;
import com.zalnenex.server.data.IMember;
import com.zalnenex.server.data.IQueryAxis;
import com.zalnenex.server.data.ISchema;
import com.zalnenex.server.data.ISchemaAxis;
import com.zalnenex.server.data.ISlicerAxis;
import com.zalnenex.server.data.MDQuery;
import com.zalnenex.server.data.OptimizedMDXDimensionExpressionCache;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.DataException;
import com.zalnenex.util.NotFoundException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Class that represents an MDX Query that can be converted into an MDX Query String
 */
public class MDXQueryModel implements IMDXQueryModel, IMDXExpression
{
	/* Simplified MDX Syntax
		[ WITH <set_expression_list>]
		<SELECT [ DISTINCT | NON EMPTY ]<axis_expression_list>
		FROM <cube_expression><slicer_expression>
	*/
	private String withClause;
	/** The columns axis */
	private MDXQueryAxis columnAxis;
	/** The rows axis */
	private MDXQueryAxis rowAxis;
	/** The slicer axis */
	private MDXSlicerAxis slicerAxis;

	/** The cube over which the query is done */
	private MDXCube mdxCube;

	/**
	 * Constructs an empty MDXQueryModel for the specified cube.
	 *
	 * @param cube The cube against which this model is run
	 */
	public MDXQueryModel(ICube cube)
	{
		// Axis 0 is the column axis and axis 1 the row axis; the same numbering is used by
		// getAxisDimension, pivot and the other axis-number lookups.
		this.mdxCube = new MDXCube(cube);
		this.columnAxis = new MDXQueryAxis(null, 0);
		this.rowAxis = new MDXQueryAxis(null, 1);
		this.slicerAxis = new MDXSlicerAxis(null);
	}

	/**
	 * Constructs an empty MDXQueryModel for the specified cube.
	 *
	 * @param cubeName The name of the cube against which this model is run
	 */
	public MDXQueryModel(String cubeName)
	{
		this.mdxCube = new MDXCube(cubeName);
		this.columnAxis = new MDXQueryAxis(null, 0);
		this.rowAxis = new MDXQueryAxis(null, 1);
		this.slicerAxis = new MDXSlicerAxis(null);
	}

	/**
	 * Returns the With expression clause of this query model (if present).
	 *
	 * @return The With expression clause of this query model (if any)
	 */
	public String getWithClause()
	{
		return this.withClause;
	}

	/**
	 * Sets the With expression clause of this query model.
	 *
	 * @param withClause The With expression clause
	 */
	public void setWithClause(String withClause)
	{
		this.withClause = withClause;
	}

	/**
	 * Add a dimension expression to the column axis.
	 *
	 * It is the responsibility of the caller to make sure that the added expression
	 * returns non-overlapping hierarchies.
	 *
	 * @param dimensionExpression The dimension expression
	 */
	public void addColumnAxisDimensionExpression(IMDXDimensionExpression dimensionExpression)
	{
		// Expressions that are not also axis dimensions are silently ignored, so a caller gets no
		// error for an unsupported expression type.
		if (dimensionExpression == null || (!(dimensionExpression instanceof IMDXAxisDimension)))
		{
			return;
		}

		this.columnAxis.addAxisDimension((IMDXAxisDimension)dimensionExpression);
	}

	/**
	 * Add an axis dimension to the column axis.
	 *
	 * It is the responsibility of the caller to make sure that the added dimensions represent
	 * non-overlapping hierarchies.
	 *
	 * @param dimension The dimension expression
	 */
	public void addColumnAxisDimension(IMDXAxisDimension dimension)
	{
		if (dimension == null)
		{
			return;
		}

		this.columnAxis.addAxisDimension(dimension);
	}

	/**
	 * Add an MDX textual expression to the column axis.
	 *
	 * @param expression The textual expression
	 */
	public void addColumnAxisExpression(String expression)
	{
		// A textual expression carries no dimension, so it cannot be matched by dimension name
		// when syncing or building the expression map.
		MDXAxisDimension dimension = new MDXAxisDimension((MDXDimension)null, new MDXTextualExpression(expression));
		this.columnAxis.addAxisDimension(dimension);
	}

	/**
	 * Add a tuple set to the column axis.
	 *
	 * It is the responsibility of the caller to make sure that the added expression
	 * returns non-overlapping hierarchies.
	 *
	 * @param tupleSet The tuple set
	 */
	public void addColumnAxisTupleSet(IMDXTupleSet tupleSet)
	{
		// Only tuple sets that are also axis dimensions can be placed on an axis; any other tuple
		// set is dropped without notice.
		if (tupleSet == null || (!(tupleSet instanceof IMDXAxisDimension)))
		{
			return;
		}

		this.columnAxis.addAxisDimension((IMDXAxisDimension)tupleSet);
	}

	/**
	 * Returns the column axis dimensions for this query model.
	 *
	 * @return The column axis dimensions for this query model.
	 */
	public IMDXAxisDimension[] getColumnAxisDimensions()
	{
		return this.columnAxis.getAxisDimensions();
	}

	/**
	 * Add a dimension expression to the row axis.
	 *
	 * It is the responsibility of the caller to make sure that the added expression
	 * returns non-overlapping hierarchies.
	 *
	 * @param dimensionExpression The dimension expression
	 */
	public void addRowAxisDimensionExpression(IMDXDimensionExpression dimensionExpression)
	{
		if (dimensionExpression == null || (!(dimensionExpression instanceof IMDXAxisDimension)))
		{
			return;
		}

		this.rowAxis.addAxisDimension((IMDXAxisDimension)dimensionExpression);
	}

	/**
	 * Add an axis dimension to the row axis.
	 *
	 * It is the responsibility of the caller to make sure that the added dimensions represent
	 * non-overlapping hierarchies.
	 *
	 * @param dimension The dimension expression
	 */
	public void addRowAxisDimension(IMDXAxisDimension dimension)
	{
		if (dimension == null)
		{
			return;
		}

		this.rowAxis.addAxisDimension(dimension);
	}

	/**
	 * Add an MDX textual expression to the row axis.
	 *
	 * @param expression The textual expression
	 */
	public void addRowAxisExpression(String expression)
	{
		MDXAxisDimension dimension = new MDXAxisDimension((MDXDimension)null, new MDXTextualExpression(expression));
		this.rowAxis.addAxisDimension(dimension);
	}

	/**
	 * Add a tuple set to the row axis.
	 *
	 * It is the responsibility of the caller to make sure that the added expression
	 * returns non-overlapping hierarchies.
	 *
	 * @param tupleSet The tuple set
	 */
	public void addRowAxisTupleSet(IMDXTupleSet tupleSet)
	{
		if (tupleSet == null || (!(tupleSet instanceof IMDXAxisDimension)))
		{
			return;
		}

		this.rowAxis.addAxisDimension((IMDXAxisDimension)tupleSet);
	}

	/**
	 * Returns the row axis dimensions for this query model.
	 *
	 * @return The row axis dimensions for this query model.
	 */
	public IMDXAxisDimension[] getRowAxisDimensions()
	{
		return this.rowAxis.getAxisDimensions();
	}

	/**
	 * Add an axis dimension to the slicer axis.
	 *
	 * It is the responsibility of the caller to make sure that the added dimension represents
	 * non-overlapping hierarchies along with all other slicer axis dimensions.
	 *
	 * @param dimension The dimension expression
	 */
	public void addSlicerAxisDimension(IMDXAxisDimension dimension)
	{
		// Unlike the column and row adders, this does not check for null, so a null dimension is
		// passed straight to the slicer axis.
		this.slicerAxis.addAxisDimension(dimension);
	}

	private void addSlicerMember(MDXMember member)
	{
		// Each member gets its own dimension named after the member plus ".dimension", so two
		// members are never merged into one axis dimension here.
		MDXDimension dimension = new MDXDimension(member.getName()+".dimension");
		MDXOptimizableAxisDimension optAxisDimension = new MDXOptimizableAxisDimension(dimension);
		optAxisDimension.addMember(member);
		this.slicerAxis.addAxisDimension(optAxisDimension);
	}

	/**
	 * Add an axis dimension to the slicer axis.
	 *
	 * It is the responsibility of the caller to make sure that the added dimension represents
	 * non-overlapping hierarchies along with all other slicer axis dimensions.
	 *
	 * @param members The comma separated list of members
	 */
	public void addSlicerAxisMembers(String members)
	{
		// The parsed names go through the array overload, which skips null entries.
		String[] mbrs = AbstractMDXCompositeExpression.parseCommaDelimitedString(members, false, true);
		addSlicerAxisMembers(mbrs);
	}

	/**
	 * Add axis dimensions (each axis dimension consists of one and only one slicer member)
	 * to the slicer axis.
	 *
	 * @param members The array of members
	 */
	public void addSlicerAxisMembers(String[] members)
	{
		if (members == null)
		{
			return;
		}

		for (int i = 0; i < members.length; i++)
		{
			if (members[i] != null)
			{
				MDXMember member = new MDXMember(members[i]);
				addSlicerMember(member);
			}
		}
	}

	private void addSlicerMember(MDXTextualExpression expression)
	{
		MDXAxisDimension dimension = new MDXAxisDimension((MDXDimension)null, expression);
		this.slicerAxis.addAxisDimension(dimension);
	}

	/**
	 * Add a slicer axis dimension defined by an MDX expression.
	 *
	 * It is the responsibility of the caller to make sure that the hierarchies returned by the
	 * expression are non-overlapping with hierarchies returned by other slicer expressions added to
	 * the slicer axis.
	 *
	 * @param expression An MDX expression string
	 */
	public void addSlicerAxisMemberSetExpression(String expression)
	{
		if (expression == null)
		{
			return;
		}

		MDXTextualExpression mdxExp = new MDXTextualExpression(expression);
		addSlicerMember(mdxExp);
	}

	/**
	 * Add a list of slicer axis dimensions defined by MDX expressions.
	 *
	 * It is the responsibility of the caller to make sure that the hierarchies returned by the
	 * expressions are non-overlapping.
	 *
	 * @param expressions A list of MDX expression strings
	 */
	public void addSlicerAxisMemberSetExpressions(String[] expressions)
	{
		if (expressions == null)
		{
			return;
		}

		for (int i = 0; i < expressions.length; i++)
		{
			if (expressions[i] != null)
			{
				addSlicerAxisMemberSetExpression(expressions[i]);
			}
		}
	}

	/**
	 * Returns the slicer axis dimensions for this query model.
	 *
	 * @return The slicer axis dimensions for this query model.
	 */
	public IMDXAxisDimension[] getSlicerAxisDimensions()
	{
		return this.slicerAxis.getAxisDimensions();
	}

	/**
	 * Returns the cube name for this query model.
	 *
	 * @return The cube name for this query model.
	 */
	public String getCubeName()
	{
		return (this.mdxCube == null) ? null : this.mdxCube.getName();
	}

	/**
	 * Sets the cube name for this query model.
	 */
	public void setCubeName(String cubeName)
	{
		// A fresh cube wrapper is built from the name alone, so any cube object resolved earlier
		// is dropped and resolveToMetaData must run again.
		this.mdxCube = new MDXCube(cubeName);
	}

	/**
	 * Returns true if this query model contains all the information requird to
	 * compose a complete and syntactically valid MDX query.
	 *
	 * A cube name is required and every axis must be valid.
	 *
	 * @return true if this query model is properly populated
	 */
	public boolean isValid()
	{
		// The query model is invalid if there is no cube name
		String cubeName = getCubeName();
		// A blank or whitespace-only cube name counts as missing, because it would produce "FROM "
		// with no cube.
		if (cubeName == null || cubeName.trim().length() == 0)
		{
			return false;
		}

		// The query model is invalid if any one of the axes is
		// invalid
		if (!this.columnAxis.isValid())
		{
			return false;
		}

		if (!this.rowAxis.isValid())
		{
			return false;
		}

		if (!this.slicerAxis.isValid())
		{
			return false;
		}

		return true;
	}

	/**
	 * Validates this query model against the given meta-data object.
	 *
	 * @param mdMetaData The meta-data object against which to validate. If this value
	 * is null, false is returned.
	 *
	 * @param mdCube The cube against which to validate. If this value
	 * is null, false is returned.
	 *
	 * @return true if the query model is validated.
	 */
	public boolean resolveToMetaData(IMDMetaData mdMetaData, ICube mdCube)
		throws BadConnectionException, DataException, NotFoundException
	{
		if (mdMetaData == null || mdCube == null)
		{
			return false;
		}

		// The query model is invalid if either axis or the slicer failed
		// to resolve to meta-data
		if (this.columnAxis != null && !this.columnAxis.resolveToMetaData(mdMetaData, mdCube))
		{
			return false;
		}

		if (this.rowAxis != null && !this.rowAxis.resolveToMetaData(mdMetaData, mdCube))
		{
			return false;
		}

		if (this.slicerAxis != null && !this.slicerAxis.resolveToMetaData(mdMetaData, mdCube))
		{
			return false;
		}

		return true;
	}

	/**
	 * Resolves all identifiers in this query model to corresponding
	 * meta-data object.
	 *
	 * @param mdMetaData The meta-data object against which to validate. If this value
	 * is null, false is returned.
	 *
	 * @return false if either the cube name or any id cannot be resolved to meta-data
	 */
	public boolean resolveToMetaData(IMDMetaData mdMetaData)
	throws BadConnectionException, DataException, NotFoundException
	{
		boolean success = false;

		// Both steps always run even after the cube fails to resolve, so the axes are still
		// resolved against whatever cube the wrapper holds.
		if (this.mdxCube != null && mdMetaData != null)
		{
			// Assume success for now
			success = true;

			if (!this.mdxCube.resolveToMetaData(mdMetaData))
			{
				success = false;
			}

			// This delegates to the two-argument overload, which returns false when the cube did
			// not resolve to a non-null ICube.
			if (!this.resolveToMetaData(mdMetaData, this.mdxCube.getCube()))
			{
				success = false;
			}
		}

		return success;
	}

	/**
	 * Refactors this query model by eliminating redundant dimension entries,
	 * merging common dimensions and adding appropriate drill operations for
	 * better performance and cube caching friendliness.
	 *
	 */
	public void refactor()
	throws NotFoundException
	{
		// The three axes are refactored independently; dimensions are never moved between axes
		// here.
		this.columnAxis.refactor();
		this.rowAxis.refactor();
		this.slicerAxis.refactor();
	}

	/**
	 * Generates an equivalent MDX string for this query model.
	 *
	 * If this query model is not valid, an empty string is returned.
	 */
	public String generateMDX(IMDBOptions options, boolean generateManufacturedMembers,
			IMember[] collectedMembers)
	{
		StringBuffer buf = new StringBuffer();
		generateMDX(buf, options, generateManufacturedMembers, collectedMembers);
		return buf.toString();
	}

	/**
	 * Similar to above but uses a common collected members collection so that
	 * application of any filters across MDX components can be handled
	 */
	public void generateMDX(StringBuffer buf, IMDBOptions options,
			boolean generateManufacturedMembers, IMember[] collectedMembers)
	{
		// An invalid model appends nothing, so callers sharing the buffer must check the buffer or
		// isValid themselves.
		if (!isValid())
		{
			return;
		}

		// The WITH clause is copied verbatim and must already contain its own "WITH" keyword and
		// syntax.
		if (this.withClause != null)
		{
			buf.append(this.withClause);
			buf.append(" ");
		}

		buf.append("SELECT ");
		columnAxis.generateMDX(buf, options, generateManufacturedMembers, collectedMembers);
		// The row axis is written after a comma only when it has content, so a column-only query
		// stays well formed; the column axis is always written.
		if (!this.rowAxis.isEmpty())
		{
			buf.append(",");
			this.rowAxis.generateMDX(buf, options, generateManufacturedMembers, collectedMembers);
		}

		buf.append(" FROM ");
		buf.append(this.mdxCube.getName());

		// The slicer appends its own " WHERE " prefix, or nothing when it has no default members.
		slicerAxis.generateMDX(buf, options, generateManufacturedMembers, collectedMembers);
	}

	public String generateMDXForDimension(int axisNum, int dimnum, IMDBOptions options,
			boolean generateManufacturedMembers, IMember[] collectedMembers)
	{
		IMDXAxisDimension axisDimension = null;

		// An axis number other than 0, 1 or -1 leaves the dimension null, so the method returns
		// null.
		if (axisNum == 0)
		{
			axisDimension = this.columnAxis.getAxisDimensionForDimension(dimnum);
		}
		else if (axisNum == 1)
		{
			axisDimension = this.rowAxis.getAxisDimensionForDimension(dimnum);
		}
		else if (axisNum == -1)
		{
			axisDimension = this.slicerAxis.getAxisDimensionForDimension(dimnum);
		}

		// Only optimizable axis dimensions can produce a per-dimension expression; every other
		// kind yields null.
		if (axisDimension instanceof MDXOptimizableAxisDimension)
		{
			MDXOptimizableAxisDimension optAxisDimension = (MDXOptimizableAxisDimension)axisDimension;
			IMDXExpression expression = optAxisDimension.getExpression(options);
			if (expression != null)
			{
				StringBuffer buf = new StringBuffer();
				expression.generateMDX(buf, options, generateManufacturedMembers, collectedMembers);

				// An empty expression is reported as null rather than "", so callers need only
				// test for null.
				if (buf.length() == 0)
				{
					return null;
				}
				else
				{
					return buf.toString();
				}
			}
		}

		return null;
	}

	/**
	 * Convert an ISchema instance to an MDXQueryModel instance assuming
	 * all the dimensions in the axis descriptions are valid.
	 */
	public static MDXQueryModel convertSchemaToMDXQueryModel(ISchema schema, String cubeName)
	throws Exception
	{
		MDXQueryModel mdxQueryModel = new MDXQueryModel(cubeName);
		// A null schema still gives a valid model with empty axes for the named cube.
		if (schema != null)
		{
			ISchemaAxis[] axes = schema.getAxisDescriptions();
			if (axes != null && axes.length > 0 && axes[0] != null)
			{
				// Schema conversion passes no expression cache, unlike the MDQuery conversion.
				mdxQueryModel.columnAxis  = MDXQueryAxis.convertAxisToMDXQueryAxis(axes[0], 0, null);
			}
			if (axes != null && axes.length > 1 && axes[1] != null)
			{
				mdxQueryModel.rowAxis  = MDXQueryAxis.convertAxisToMDXQueryAxis(axes[1], 1, null);
			}

			ISlicerAxis slicerAxis = schema.getSlicerAxis();
			// The slicer conversion returns an empty slicer for a null input, so the null test
			// only guards against future changes.
			MDXSlicerAxis mdxSlicerAxis = MDXSlicerAxis.convertSchemaSlicerAxisToMDXSlicerAxis(slicerAxis);
			if (mdxSlicerAxis != null)
			{
				mdxQueryModel.slicerAxis = mdxSlicerAxis;
			}
		}

		mdxQueryModel.refactor();
		return mdxQueryModel;
	}

	/**
	 * Convert an IMDQuery instance to an MDXQueryModel instance as long
	 * as all the dimensions of the MDXQueryModel can also be represented
	 * strictly by IQueryAxis/ISlicerQueryAxis.
	 */
	public static MDXQueryModel convertMDQueryToMDXQueryModel(IMDQuery mdQuery, String cubeName, OptimizedMDXDimensionExpressionCache expressionCache)
	throws Exception
	{
		MDXQueryModel mdxQueryModel = new MDXQueryModel(cubeName);
		// This test is always true because the constructor never returns null; mdQuery itself is
		// not null-checked and must be non-null.
		if (mdxQueryModel != null)
		{
			IQueryAxis[] axes = mdQuery.getAxisDescriptions();
			if (axes != null && axes.length > 0 && axes[0] != null)
			{
				mdxQueryModel.columnAxis  = MDXQueryAxis.convertAxisToMDXQueryAxis(axes[0], 0, expressionCache);
				// A null result means the axis cannot be expressed in this model, so the whole
				// conversion returns null rather than a partial model.
				if (mdxQueryModel.columnAxis == null)
				{
					return null;
				}
			}
			if (axes != null && axes.length > 1 && axes[1] != null)
			{
				mdxQueryModel.rowAxis  = MDXQueryAxis.convertAxisToMDXQueryAxis(axes[1], 1, expressionCache);
				if (mdxQueryModel.rowAxis == null)
				{
					return null;
				}
			}

			ISlicerAxis slicerAxis = mdQuery.getSlicerAxis();
			MDXSlicerAxis mdxSlicerAxis = MDXSlicerAxis.convertSchemaSlicerAxisToMDXSlicerAxis(slicerAxis);
			if (mdxSlicerAxis != null)
			{
				mdxQueryModel.slicerAxis = mdxSlicerAxis;
			}
		}

		mdxQueryModel.refactor();
		return mdxQueryModel;
	}

	/**
	 * Return an IMDQuery instance that is equivalent to this MDXQueryModel
	 * instance assuming that all the dimension expressions of this object
	 * can be represented by IQueryAxis/ISlicerQueryAxis.
	 */
	public MDQuery convertMDXQueryModelToMDQuery()
	throws NotFoundException
	{
		MDQuery mdQuery = new MDQuery();

		IQueryAxis columnQueryAxis = this.columnAxis.convertMDXQueryAxisToQueryAxis();
		IQueryAxis rowQueryAxis = this.rowAxis.convertMDXQueryAxisToQueryAxis();
		IQueryAxis[] axes = null;

		// If column is null; row should also be null
		if (columnQueryAxis != null)
		{
			// If row is not null use column and row.
			if (rowQueryAxis != null)
			{
				// Index 0 is filled below for both the one-axis and the two-axis case.
				axes = new IQueryAxis[2];
				axes[1] = rowQueryAxis;
			}
			// If row is null; and there is no row expression
			// specification use column alone
			else
			{
				// The row axis is dropped only if it really holds no dimensions; rows that exist
				// but cannot be converted put the query outside what an MDQuery can represent.
				if (this.rowAxis.getNumDimensions() <= 0)
				{
					axes = new IQueryAxis[1];
				}
				// If there is a row expression; treat the query
				// as outside the subset
				else
				{
					return null;
				}
			}

			axes[0] = columnQueryAxis;
			mdQuery.setAxisDescriptions(axes);
		}
		else
		{
			// If there is a column expression; treat the
			// query as outside the subset
			if (this.columnAxis.getNumDimensions() > 0)
			{
				return null;
			}
			// If there is a row expression; treat the query
			// as outside the subset
			else
			{
				// With neither axis convertible or present, the MDQuery keeps no axis
				// descriptions, but the slicer is still converted.
				if (rowQueryAxis == null && this.rowAxis.getNumDimensions() <= 0)
				{
					// Nothing to resolve
				}
				else
				{
					return null;
				}
			}
		}

		ISlicerAxis slicerQueryAxis = this.slicerAxis.convertMDXSlicerAxisToSchemaSlicerAxis();
		if (slicerQueryAxis != null)
		{
			mdQuery.setSlicerAxis(slicerQueryAxis);
		}
		else
		{
			// If there is a slicer expression; treat the
			// query as outside the subset
			if (this.slicerAxis.getNumDimensions() > 0)
			{
				return null;
			}
		}

		return mdQuery;
	}

	/**
	 * Given the MDXQueryModel that was optimally constructed while generating a cube
	 * schema, synchronize a potentially modified (due to drill/pivot operations in schema)
	 * cube schema with the MDXQueryModel artifact by syncing the kept the drill
	 * operations in the MDXQueryModel artifact that are still consistent with the schema.
	 *
	 * Eg, let's say that the MDXQueryModel artifact specifies the following:
	 * [Product] on columns
	 * [Store].[Quarter2].Children on rows
	 * [Store].[Canada] drilled on Store
	 *
	 * Now let's say we drill 2 levels down on the Store dimension. Before the call to this
	 * method the schema would be stale with the following MDX (or equivalent):
	 * [Product] on columns
	 * [Store].[Quarter2].Children on rows
	 *
	 * After the call to this method, the schema would be configured with the following MDX
	 * (or equivalent):
	 * [Product] on columns
	 * [Store].[Quarter2].Children.Children.Children on rows
	 * [Store].[Quarter2].Children.[Canada] drilled on Store
	 * [Store].[Quarter2] drilled on Store
	 * [Store].[Quarter2].Children drilled on Store
	 * [Store].[Quarter2].Children.Children drilled on Store
	 * [Store].[Quarter2].Children.Children.Children drilled on Store
	 *
	 * Notes:
	 * - mdxQueryModel should be entirely reduced (after refactoring) before this method is called.
	 */
	public static MDXQueryModel syncMDXQueryModelWithSchema(MDXQueryModel mdxQueryModel, ISchema schema)
	throws Exception
	{
		if (mdxQueryModel != null && schema != null)
		{
			// The new model is built from the schema, and the old model only supplies drill and
			// exclude state, matched by dimension.
			MDXQueryModel mdxQueryModelForSchema = convertSchemaToMDXQueryModel(schema, mdxQueryModel.getCubeName());
			// Slicer dimensions are included in the lookup list, but only column and row
			// dimensions of the new model are synced.
			List oldAxisDimensions = mdxQueryModel.getAllAxisDimensions(true);
			sync(mdxQueryModelForSchema.getColumnAxisDimensions(), oldAxisDimensions);
			sync(mdxQueryModelForSchema.getRowAxisDimensions(), oldAxisDimensions);

			// The model built from the schema is returned even if some
			// drill or exclude operations could not be synced.
			return mdxQueryModelForSchema;
		}

		return null;
	}

	/**
	 * This method is a helper method that is used by syncMDXQueryModelWithSchema()
	 * (see above method) to sync relevant axis dimensions.
	 */
	public static void sync(IMDXAxisDimension[] newDims, List oldDims)
	{
		for (int i = 0; i < newDims.length; i++)
		{
			if (!(newDims[i] instanceof MDXOptimizableAxisDimension))
			{
				// Nothing to sync as drill operations are only kept on
				// optimizable axis dimensions
				continue;
			}

			MDXOptimizableAxisDimension newDim = (MDXOptimizableAxisDimension)newDims[i];
			// Old dimensions are matched to new ones by dimension, so a dimension pivoted to
			// another axis keeps its drill state.
			int index = AbstractMDXAxisDimension.indexOfDimension(oldDims, newDim.getDimension());
			IMDXAxisDimension oldDim = (index < 0) ? null : (IMDXAxisDimension)oldDims.get(index);
			if (oldDim instanceof MDXOptimizableAxisDimension)
			{
				MDXOptimizableAxisDimension oldMDXAxisDimension = (MDXOptimizableAxisDimension)oldDim;
				// Invalid old dimensions, or ones with no drill or exclude state, are skipped so
				// the schema's own layout is kept.
				if (oldMDXAxisDimension.isValid() &&
					(oldMDXAxisDimension.hasDrillOperations() ||
					 oldMDXAxisDimension.hasExcludeMembers() ||
					 oldMDXAxisDimension.hasExcludeDrillOperations()))
				{
					// A failed sync is ignored
					newDim.syncTo((MDXOptimizableAxisDimension)oldDim);
				}
				else
				{
					// There is nothing to sync to new schema dimension if the
					// mdxQueryModel artifact dimension did not have any drill
					// operations to start with
				}
			}
		}
	}

	/**
	 * Creates an clone of this expression. The clone is not tied to the original
	 * expression
	 * <p>
	 * @return  a clone of this expression
	 */
	public IMDXExpression createClone()
	{
		// The clone keeps the resolved cube when there is one, so it does not need to be resolved
		// again.
		ICube cube = mdxCube.getCube();
		MDXQueryModel clone = (cube != null) ? new MDXQueryModel(cube) :
											   new MDXQueryModel(mdxCube.getName());

        // Clone the with clause if it is not null

        clone.withClause = this.withClause;

        // Clone the column axis dimensions

        IMDXAxisDimension[] colDimArray = getColumnAxisDimensions();
        // The WITH clause and the column, row and slicer axes are copied.
        if ( colDimArray != null )
        {
            for ( int i = 0; i < colDimArray.length; i++ )
            {
                if ( colDimArray[i] != null )
                    clone.addColumnAxisDimension(colDimArray[i].createClone());
            }
        }

        IMDXAxisDimension[] rowDimArray = getRowAxisDimensions();
        if ( rowDimArray != null )
        {
            for ( int i = 0; i < rowDimArray.length; i++ )
            {
                if ( rowDimArray[i] != null )
                    clone.addRowAxisDimension(rowDimArray[i].createClone());
            }
        }

        IMDXAxisDimension[] slicerDimArray = getSlicerAxisDimensions();
        if ( slicerDimArray != null )
        {
            for ( int i = 0; i < slicerDimArray.length; i++ )
            {
                if ( slicerDimArray[i] != null )
                    clone.addSlicerAxisDimension(slicerDimArray[i].createClone());
            }
        }

		return clone;
	}

	/**
	 * @param axis The axis number (0 for columns, 1 for rows, -1 for the slicer)
	 * @param axisDimNum An axis-relative dimension number
	 * @return The axis dimension for the given axis and dimension number
	 */
	public IMDXAxisDimension getAxisDimension(int axis, int axisDimNum)
	{
		IMDXAxisDimension dimension = null;

		if (axis == 0)
		{
			dimension = this.columnAxis.getAxisDimensionForDimension(axisDimNum);
		}
		else if (axis == 1)
		{
			dimension = this.rowAxis.getAxisDimensionForDimension(axisDimNum);
		}
		else if (axis == -1)
		{
			dimension = this.slicerAxis.getAxisDimensionForDimension(axisDimNum);
		}

		return dimension;
	}

	/**
	 * @param axis The axis number (0 for columns, 1 for rows, -1 for the slicer)
	 * @return An array of the axis-dimensions on the given axis
	 */
	public IMDXAxisDimension[] getAllAxisDimensionsForAxis(int axis)
	{
		if (axis == 0)
		{
			return this.columnAxis.getAxisDimensions();
		}
		else if (axis == 1)
		{
			return this.rowAxis.getAxisDimensions();
		}
		else if (axis == -1)
		{
			return this.slicerAxis.getAxisDimensions();
		}

		return null;
	}

	private static void addAxisDimArrayToList(IMDXAxisDimension[] axisDimArray, List axisDimList)
	{
		if (axisDimArray == null || axisDimList == null)
		{
			return;
		}

		for (int i = 0; i < axisDimArray.length; i++)
		{
			if (axisDimArray[i] != null)
			{
				axisDimList.add(axisDimArray[i]);
			}
		}
	}

	/**
	 * @return The list of all axis dimensions maintained by this query model
	 */
	public List getAllAxisDimensions(boolean includeSlicerAxisDims)
	{
		ArrayList axisDimList = new ArrayList();

		IMDXAxisDimension[] colAxisArray = columnAxis.getAxisDimensions();
		addAxisDimArrayToList(colAxisArray, axisDimList);

		IMDXAxisDimension[] rowAxisArray = rowAxis.getAxisDimensions();
		addAxisDimArrayToList(rowAxisArray, axisDimList);

		if (includeSlicerAxisDims)
		{
			IMDXAxisDimension[] slicerAxisArray = slicerAxis.getAxisDimensions();
			addAxisDimArrayToList(slicerAxisArray, axisDimList);
		}

		return axisDimList;
	}

	public IMDXAxisDimension removeDimensionFromAxis(int axis, int axisDimNum)
	throws NotFoundException
	{
		if (axis == 0)
		{
			return this.columnAxis.removeDimension(axisDimNum);
		}
		else if (axis == 1)
		{
			return this.rowAxis.removeDimension(axisDimNum);
		}
		else if (axis == -1)
		{
			return this.slicerAxis.removeDimension(axisDimNum);
		}

		return null;
	}

	public boolean addDimensionToAxis(int axis, IMDXAxisDimension dim, int pos)
	{
		if ( dim == null )
            return false;

		if (axis == 0)
		{
			return this.columnAxis.addDimension(dim, pos);
		}
		else if (axis == 1)
		{
			return this.rowAxis.addDimension(dim, pos);
		}
		else if (axis == -1)
		{
			return this.slicerAxis.addDimension(dim, pos);
		}

		return false;
	}

	/**
	 * Pivot
	 */
	public boolean pivot(int fromAxis, int fromAxisDimNum, int toAxis, int toAxisDimNum)
	throws NotFoundException
	{
		IMDXAxisDimension dim = removeDimensionFromAxis(fromAxis, fromAxisDimNum);
		// If the removal finds nothing, the null dimension makes the add return false, but the
		// source axis has already changed by then.
		return addDimensionToAxis(toAxis, dim, toAxisDimNum);
	}

	/**
	 * Drilling is only supported on column and row dimensions that are optimizable; every other
	 * case returns false and changes nothing.
	 */
	public boolean drillOnMember(int axis, int axisDimNum, MDXMember member, int levelNum)
	{
		IMDXAxisDimension dimension = null;
		if (axis == 0)
		{
			dimension = this.columnAxis.getAxisDimensionForDimension(axisDimNum);
		}
		else if (axis == 1)
		{
			dimension = this.rowAxis.getAxisDimensionForDimension(axisDimNum);
		}
		else
		{
			return false;
		}

		if ((dimension instanceof MDXOptimizableAxisDimension))
		{
			MDXOptimizableAxisDimension optAxisDimension = (MDXOptimizableAxisDimension)dimension;
			optAxisDimension.addMemberDrillOperation(member, levelNum);
			return true;
		}

		return false;
	}

	public boolean removeOnlyMembers(int axis, int axisDimNum, MDXMember[] members)
	{
		IMDXAxisDimension dimension = null;

		if (axis == 0)
		{
			dimension = this.columnAxis.getAxisDimensionForDimension(axisDimNum);
		}
		else if (axis == 1)
		{
			dimension = this.rowAxis.getAxisDimensionForDimension(axisDimNum);
		}
		else
		{
			return false;
		}

		if ((dimension instanceof MDXOptimizableAxisDimension))
		{
			MDXOptimizableAxisDimension optAxisDimension = (MDXOptimizableAxisDimension)dimension;
			optAxisDimension.excludeMembers(members);
			return true;
		}

		return false;
	}

	public boolean keepOnlyMembers(int axis, int axisDimNum, MDXMember[] members)
	{
		IMDXAxisDimension dimension = null;

		if (axis == 0)
		{
			dimension = this.columnAxis.getAxisDimensionForDimension(axisDimNum);
		}
		else if (axis == 1)
		{
			dimension = this.rowAxis.getAxisDimensionForDimension(axisDimNum);
		}
		else
		{
			return false;
		}

		if ((dimension instanceof MDXOptimizableAxisDimension))
		{
			MDXOptimizableAxisDimension optAxisDimension = (MDXOptimizableAxisDimension)dimension;
			optAxisDimension.keepOnlyMembers(members);
			return true;
		}

		return false;
	}

	public HashMap getAxisDimensionExpressionsAsMap()
	{
		HashMap dimensionExpressionsMap = new HashMap();
		List allAxisDimensions = this.getAllAxisDimensions(false);
		IMDXAxisDimension[] allAxisDimArray = AbstractMDXAxisDimension.getListAsAxisDimensionArray(allAxisDimensions);
		for (int i = 0; allAxisDimArray != null && i < allAxisDimArray.length; i++)
		{
			if (allAxisDimArray[i] instanceof MDXOptimizableAxisDimension)
			{
				MDXOptimizableAxisDimension optAxisDim = (MDXOptimizableAxisDimension)allAxisDimArray[i];
				MDXDimension axisDim = optAxisDim.getDimension();
				if (axisDim != null)
				{
					String dimName = axisDim.getName();
					if (dimName != null)
					{
						// Keys are dimension names, so when two axis dimensions share a name the
						// one that comes later replaces the earlier one; slicer dimensions are
						// left out.
						dimensionExpressionsMap.put(dimName, optAxisDim);
					}
				}
			}
		}

		return dimensionExpressionsMap;
	}
}
