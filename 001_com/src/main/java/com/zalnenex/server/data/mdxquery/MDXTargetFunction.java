package com.zalnenex.server.data.mdxquery;

import com.zalnenex.internal.data.IMDBOptions;
import com.zalnenex.server.data.ICube;
import com.zalnenex.server.data.IMDMetaData;
import com.zalnenex.server.data.IMember;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.DataException;
import com.zalnenex.util.NotFoundException;

/**
 *  This class supports functions on targets.  
 *  Most commonly, this will be a method call such as
 *          [Time].Children.Count
 *  which is in reality
 *          [Time].Children.Count()
 *  and is the member "Count" being executed against the [Time].Children set.
 */
public class MDXTargetFunction extends MDXFunction {

    private IMDXExpression targetExpression;

    /**
     *  Constructor for when the target can be generically
     *  any expression.  For instance, it is a set expression
     *  such as  { [Time].[Year].[2003] } or [Time].Children
     *
     *  @param targetExpression     the target expression to execute the function on (or, in a way, the domain of the function)
     *  @param functionName             the name of the function such as "Children", "Current", etc.
     *  @param args                             the list of arguments to pass to the function
     */
    public MDXTargetFunction(IMDXExpression targetExpression, String functionName, IMDXExpression[] args) {
        super(functionName, args);
        this.targetExpression = targetExpression;
    }

    /**
     *  Returns the  target expression
     *
     *  @return target expression
     */
    public IMDXExpression getTargetExpression() {
        return targetExpression;
    }

    /**
     *  Determines if it can generate valid MDX for this object
     *
     *  @return whether or not this object can be generated as valid MDX
     */
    public boolean isValid() {
        // A function on a target cannot be emitted without a valid target, whatever the arguments
        // are.
        if (targetExpression == null)
            return false;
        if (!targetExpression.isValid())
            return false;
        return super.isValid();
    }

    /**
     *  Resolve this expression to objects in meta-data
     *
     *  @param mdMetaData           the connection to the database required to resolve to meta data
     *  @param cube                     a cube in which to resolve
     */
    public boolean resolveToMetaData(IMDMetaData mdMetaData, ICube cube)
            throws BadConnectionException,
            DataException,
            NotFoundException
    {
        // Both the metadata connection and cube are required; without them nothing is resolved,
        // not even the target.
        if ((mdMetaData == null) || (cube == null))
            return false;
        // The target is resolved before the function itself, and a failure there stops resolution
        // of the arguments.
        if (targetExpression != null) {
            if (!targetExpression.resolveToMetaData(mdMetaData, cube))
                return false;
        }
        return super.resolveToMetaData(mdMetaData, cube);
    }

    /**
     *  Generate the MDX string that corresponds to this expression
     *  @param buf StringBuffer onto which to append the MDX string that corresponds to this function
     *  @param mdbOptions the options for the data source
     *  @param outputAsError    if true then any errors while generating MDX should show in the MDX string, otherwise it should just be empty.
     */
    public void generateMDX(StringBuffer buf, IMDBOptions mdbOptions, boolean outputAsError, IMember[] selectedMembers) {
        if (!isValid())
            return;
        // The target is written first so the result reads as target.Function(args), e.g.
        // [Time].Children.Count; isValid above guarantees the target is non-null here.
        targetExpression.generateMDX(buf, mdbOptions, outputAsError, selectedMembers);
        buf.append(".");
        buf.append(getFunctionName());
        IMDXExpression[] args = getArgs();
        // With no arguments the parentheses are left off entirely, so Count is emitted rather than
        // Count().
        if ((args != null) && (args.length > 0)) {
            buf.append("(");
            for (int i=0; i<args.length; i++) {
                if (i>0)
                    buf.append(",");
                // A null argument still keeps its comma slot, so positions of later arguments do
                // not shift.
                if (args[i] != null)
                    args[i].generateMDX(buf, mdbOptions, outputAsError, selectedMembers);
            }
            buf.append(")");
        }
    }

    /**
     * Each subclass of MDXExpression should know how to create an instance of
     * itself that is a deep-clone of itself.  A deep clone is one that contains an
     * instance of each sub-expression or segments that contains its own copy of
     * the data and segments that contain their own data and so on, recursively.
     *
     * Subclasses should also try to do as little computation as possible and
     * make use of inheritance to do work so that future revisions will be
     * minimally invasive to the general behavior so errors do not surface.
     *
     * @return a deep-clone copy of this expression
     */
    public IMDXExpression createClone() {
        // The clone reads exprList and functionNameAsLiteral directly, so it relies on those
        // inherited fields matching what getArgs and getFunctionName return.
        IMDXExpression[] args = cloneExpressionList(exprList);
        // The target is cloned too; this assumes it is non-null, so cloning an instance built with
        // a null target throws.
        return new MDXTargetFunction(targetExpression.createClone(), functionNameAsLiteral.getText(), args);
    }

}
