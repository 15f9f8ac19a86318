/*
 * Reorders the members of one dimension of a two-dimensional data set by the values found under
 * rule-named members of the other dimension. transform picks the dimension to sort, resolves each
 * rule's member to an index once, and returns a SortedData view that leaves the input untouched.
 * The view sorts on first access to a value or to the sorted dimension. It builds a
 * MappedDimension that maps each sorted position to an input position, either by a flat sort or by
 * sorting the children at every level of a hierarchy. MappedPair decides the order rule by rule,
 * placing missing values as each rule asks and comparing strings with a locale collator.
 */
package com.zalnenex.blox;

import com.zalnenex.pipeline.CoordinateOutOfBoundsException;
import com.zalnenex.pipeline.DataSet;
import com.zalnenex.pipeline.IConsumer;
import com.zalnenex.pipeline.IDataSet;
import com.zalnenex.pipeline.IDimension;
import com.zalnenex.pipeline.IMember;
import com.zalnenex.pipeline.IProducer;
import com.zalnenex.pipeline.MappedDimension;
import com.zalnenex.pipeline.Member;
import com.zalnenex.pipeline.MismatchedDataException;
import com.zalnenex.pipeline.MissingValue;
import com.zalnenex.pipeline.TransformationException;
import com.zalnenex.pipeline.Transformer;
import com.zalnenex.util.error.Assertion;
import com.zalnenex.util.error.NestedException;
import com.zalnenex.util.log.Log;
import com.zalnenex.util.log.Message;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * This class provides a simple mechanism to sort data.
 * SortBlox sorts the members of one dimension, using rules that name
 * members of the other dimension to determine the sort order.
 * It accepts data from a data producer and provides the sorted data to
 * the next consumer on the pipeline.
 */
public class SortBlox extends Transformer implements IProducer, IConsumer {

    /**
     * At tertiary strength the collator tells apart base letters, accents and case.
     */
    private static final int DEFAULT_STRING_SORT_STRENGTH = Collator.TERTIARY;
    /**
     * Used when no dimension is set; for a set whose dimensions are Columns then Rows, index 1
     * sorts the rows.
     */
    private static final int DEFAULT_DIMENSION = 1;

    private Locale clientLocale = Locale.getDefault();
    private String dimension;
    private Rule[] rules;

    protected static final String SORT_COMMAND = "sort";
    private static String LOCALE = "locale";
    private static String RULES = "rules";

    /********************************
     **                             **
     **      Bean Properties        **
	 **                             **
     ********************************/

    public void setDimension(String d) {
        dimension = d;
		onPropertyChanged();
    }

    public String getDimension() {
        return dimension;
    }

    /**
     * The caller's array is stored as is, so later changes to it change the rules.
     */
    public void setRules(Rule[] r) {
        rules = r;
        onPropertyChanged();
    }

    public Rule[] getRules(){
        // Returns an empty array instead of null so callers can iterate without a check.
        return (rules != null) ? rules : new Rule[0];
    }

    public void setLocale(Locale l) {
        clientLocale = l;
		onPropertyChanged();
    }

    public Locale getLocale() {
        return clientLocale;
    }

    /********************************
     **                             **
     **       XML Methods           **
	 **                             **
     ********************************/


    protected void generateXMLProperties(Writer out) throws IOException
    {
        super.generateXMLProperties(out);

        writeXmlParameter(out, LOCALE, getLocale());
        writeXmlArrayParameters (out, RULES, rules);
    }

    
    protected void restoreXmlParameters(RestorationContext context)
            throws NestedException
    {
        super.restoreXmlParameters(context);

        setLocale((Locale) context.getParameterObject(LOCALE));
        // arraycopy checks each element as it stores it into the typed array, so a stored object
        // that is not a Rule throws ArrayStoreException.
        Object[] objs = context.getParameterObjectArray(RULES);

        // Copy the objects into a typed array.
        Rule[] rules = new Rule[objs.length];
        System.arraycopy(objs, 0, rules, 0, rules.length);
        
        setRules(rules);
    }


    /********************************
     **                             **
     **  IConsumer / IProducer      **
	 **                             **
     ********************************/

    protected IDataSet transform(IDataSet input) throws TransformationException{

        String dim = getDimension();
        boolean found = false;

        // With no dimension set, the default index is stored through setDimension, so later calls
        // reuse that name. A set with no dimensions is logged and passed through unchanged.
        if(dim == null){
            if(input.getDimensionCount() > 0){
                setDimension(input.getDimension(DEFAULT_DIMENSION).getName());
            }else{
                // if there is no data or no dimension return
                Message message = new Message();
                message.setLevel(Message.DEBUG);
                message.setMessageNumber(BloxMessages.resource, 35);
                Log.log(message);
                return input;
            }
        }
        int dims = input.getDimensionCount();
        int dimIndex;
        // Names match without regard to case, and the first match wins; dimIndex then holds its
        // position.
        for(dimIndex=0; dimIndex < dims; dimIndex++){
            if(getDimension().equalsIgnoreCase(input.getDimension(dimIndex).getName())){
                found = true;
                break;
            }
        }
        if(!found){
            // dimension specified not found
            throw new TransformationException (this, BloxMessages.resource,
                                               2,
                                               new String[]{dim});
        }
        // the data is assumed to have 2 dimensions.
        IDimension other = input.getDimension(1 - dimIndex);

        // With no rules the input is returned as is, so no sorting view is created.
        if((rules == null)||(rules.length == 0)){
            // if there are no rules, we don't need to change anything.
            return input;
        }else{
            int memberIndexes[] = new int[rules.length];
            // we need to make sure all the rules are met and lookup the indexes in
            // the other dimension so we don't have to figure this out for each cell in
            // the matrix that we need to look at.
            for(int i=0; i<memberIndexes.length; i++){
                String member = rules[i].getMemberName();
                memberIndexes[i] = other.getMemberIndexByUniqueName(member);

                if(memberIndexes[i] == -1){
                    // member not found
                    throw new TransformationException (this, BloxMessages.resource,
                                                       8,
                                                       new String[]{member});
                }
            }


            // Nothing is sorted yet; SortedData sorts on first access.
            return new SortedData(input, dimIndex, rules, memberIndexes, clientLocale, DEFAULT_STRING_SORT_STRENGTH);
        }
    }


    /**
     * A sort key: the member of the other dimension whose values order the sorted dimension, the
     * direction, and where missing values go. Names containing a space are quoted so they match
     * the unique names resolved in transform.
     */
    public static class Rule implements Serializable {

        String member;
        boolean isAscending;
        boolean isMissingLast;

        public Rule (String member, boolean isAscending, boolean isMissingLast) {
            // If the member name has a space in it, it will need to be quoted
            // so that it can be recognized later.
            if (member != null && member.indexOf(' ') > -1)
                this.member = Member.quoteMemberName(member);
            else
                this.member = member;
            this.isAscending = isAscending;
            this.isMissingLast = isMissingLast;
        }

        /**
         * Defaults to ascending with missing values last.
         */
        public Rule (String member) {
            this.member = (member != null && member.indexOf(' ') > -1) ? Member.quoteMemberName(member) : member;
            this.isAscending = true;
            this.isMissingLast = true;
        }

        public String getMemberName(){
            return member;
        }

        public boolean isAscending(){
            return isAscending;
        }

        public boolean isMissingLast(){
            return isMissingLast;
        }

        /**
         * Used as the comparison result when only the left value is missing. For example, a
         * missing-last rule returns 1, so a missing cell sorts after a present one whatever the
         * direction.
         */
        int getMissingValuePosition(){
            return isMissingLast ? 1 : -1;
        }

        /**
         * Multiplies each comparison, so -1 reverses the order for descending rules.
         */
        int getAscendingPosition(){
            return isAscending ? 1 : -1;
        }

        public void toggleDirection(){
            isAscending = !isAscending;
        }
    }

    /**
     * Read-only view over the input: values and the other dimension come from the input, and
     * coordinates on the sorted dimension pass through mappedDimension. mappedDimension stays null
     * until sort succeeds. collator is set only while a sort runs, because MappedPair.compareTo
     * reads it.
     */
    static class SortedData extends DataSet {

        private IDataSet input;
        private MappedDimension mappedDimension;
        private int sortDimensionIndex;
        private Locale sortLocale;
        private int sortStrength;
        private int[] memberIndexes;
        private Rule[] rules;
        private Collator collator;

        SortedData(IDataSet input, int dimension, Rule[] rules, int memberIndexes[],
                        Locale locale, int sortStrength){

            this.input = input;
            this.sortDimensionIndex = dimension;
            this.memberIndexes = memberIndexes;
            this.sortLocale = locale;
            this.sortStrength = sortStrength;
            this.rules = rules;
        }

        public Object getValue(int[] coords) throws TransformationException, CoordinateOutOfBoundsException {
            if(mappedDimension == null){
                sort();
            }
            // mapCoordinates turns a sorted position into the input position before reading.
            return input.getValue(mappedDimension.mapCoordinates(coords));
        }

        public double getDoubleValue(int[] coords)
                throws TransformationException, CoordinateOutOfBoundsException
        {
            Object val = getValue(coords);
            // Any value that is not a Number, including a missing value, reads as NaN.
            return (val instanceof Number) ? ((Number)val).doubleValue() : Double.NaN;
        }

        public int getDimensionCount() {
            return input.getDimensionCount();
        }

        public IDimension getDimension(int dim) throws TransformationException{
            if(dim != sortDimensionIndex){
                // we don't care about this dimension because we are not going to change
                // members but we will change the order.
                return input.getDimension(dim);
            }

            if(mappedDimension == null){
                sort();
            }
            return mappedDimension;
        }


        /**
         * Reuses the caller's coords array and fills both coordinates for each rule. With
         * sortDimensionIndex 1, ind 3 and memberIndexes {2,0}, it reads (2,3) and then (0,3).
         * Using 1 - sortDimensionIndex for the other coordinate assumes exactly two dimensions.
         */
        private Object[] getSortValues(int[] coords, int ind) throws CoordinateOutOfBoundsException, TransformationException{
            Object[] values = new Object[rules.length];

            for(int i=0; i<memberIndexes.length; i++){
                coords[sortDimensionIndex] = ind;
                coords[1 - sortDimensionIndex] = memberIndexes[i];
                values[i] = input.getValue(coords);
            }

            return values;
        }


        /**
         * Each pair keeps its original index. Arrays.sort on objects is stable, so members with
         * equal keys keep their input order. Afterwards setMapping(i, index) makes sorted position
         * i show the input member at that index.
         */
        private void doBasicSort(IDimension dim) throws CoordinateOutOfBoundsException, TransformationException{

            MappedPair[] mappedPairs = new MappedPair[dim.getMemberCount()];
            int[] coords = new int[input.getDimensionCount()];
			int memberCount = dim.getMemberCount();
            collator = Collator.getInstance(sortLocale);
			try	{
				collator.setStrength(sortStrength);


				for(int i=0; i < memberCount; i++){
					mappedPairs[i] = new MappedPair();
					mappedPairs[i].index = i;
					mappedPairs[i].values = getSortValues(coords, i);
				}

				Arrays.sort(mappedPairs);

				for(int i = 0; i < memberCount; i++){
					mappedDimension.setMapping(i, mappedPairs[i].index);
				}
			}
			finally
			{
				collator = null;
			}
        }

        /**
         * Sorts siblings within each parent, so members never move to another parent. The result
         * is then flattened into the mapping.
         */
        private void doHierarchicalSort(IDimension dim) throws CoordinateOutOfBoundsException, TransformationException{
            Member dimRoot = (Member)dim.getRoot();
            final int[] coords = new int[input.getDimensionCount()];
            try{

				collator = Collator.getInstance(sortLocale);
				collator.setStrength(sortStrength);

				// The reorder happens on copies: the root is copied here, and each child is copied
				// in sortChildren before it is reattached.
				Member sortedDim = dimRoot.copy();
				sortChildren(dim, sortedDim, coords);

				mappedDimension.setIsHierarchical(true);
				mappedDimension.setLevelCount(dim.getLevelCount());

				buildMappedDimAndResetCoords(dim, sortedDim, new int[]{0});
				sortedDim.buildDimension(mappedDimension);
			}
			finally
			{
				collator = null;
			}
        }


        private void sortChildren(IDimension dim, Member node, int[] coords)
                throws CoordinateOutOfBoundsException, TransformationException{
			int childCount = node.getChildCount();

			if(childCount > 0){
				MappedPair[] mappedPairs = new MappedPair[childCount];
				for(int i = 0; i < childCount; i++){
					mappedPairs[i] = new MappedPair();
					// Sort values are read at the child's position in the input dimension, not at
					// its position among its siblings.
					int memCoord = dim.getMemberCoordinate(node.getChild(i));
					mappedPairs[i].index = i;
					mappedPairs[i].values = getSortValues(coords, memCoord);
				}

				Arrays.sort(mappedPairs);
				// The child list is read before resetChildren. The children are then re-added in
				// sorted order, and each one's own children are sorted in turn.
				ArrayList unsorted = node.getChildren();
				node.resetChildren();
				for(int i=0; i < childCount; i++){
					Member m = ((Member) unsorted.get(mappedPairs[i].index)).copy();

					node.addChild(m);
					sortChildren(dim, m, coords);
				}
			}
        }

        /**
         * Pre-order walk: a node gets the next sorted position, then its subtree follows. For
         * example, the root maps to 0, its first sorted child to 1, that child's descendants next,
         * and the second child after them. counter is a one-element array so the count carries
         * across recursive calls.
         */
        private void buildMappedDimAndResetCoords(IDimension inputDim, IMember sortedNode, int[] counter)
				throws TransformationException{
			mappedDimension.setMapping(
				counter[0],
				inputDim.getMemberIndexByIdentifier(sortedNode.getIdentifier()));
			counter[0]++;


			for(int i = 0; i < sortedNode.getChildCount(); i++){
				buildMappedDimAndResetCoords(inputDim, sortedNode.getChild(i), counter);
			}
        }

        /**
         * The mapping array is created with one slot per member before either sort fills it. If
         * the sort does not complete, mappedDimension is reset to null so the next access tries
         * again.
         */
        public void sort() throws TransformationException{
            IDimension dim = input.getDimension(sortDimensionIndex);
            boolean sorted = false;
            try{
                mappedDimension = new MappedDimension(dim, sortDimensionIndex);

                mappedDimension.setMapping(new int[dim.getMemberCount()]);


                if(dim.isHierarchical()){
                    doHierarchicalSort(dim);
                }else{
                    doBasicSort(dim);
                }
                sorted = true;
            }catch(CoordinateOutOfBoundsException coobe){
                Assertion.willNotHappen(coobe);
            }finally{
                if(!sorted){
                    mappedDimension = null;
                }
            }
        }

		class MappedPair implements Comparable {
			int index;
			Object[] values;

			/**
			 * Rules are applied in order, and the first non-zero result decides. Two missing
			 * values tie and the next rule is tried. Strings go through the collator and other
			 * Comparables use their natural order, each times the direction. A type clash, such as
			 * a String against an Integer under one rule, raises ClassCastException, which becomes
			 * MismatchedDataException.
			 */
			public int compareTo(Object o){
				MappedPair mp = (MappedPair)o;
                int rc = 0;
                for(int i=0; i < values.length; i++){
                    Object value1 = values[i];
                    Object value2 = mp.values[i];

                    try{
                        if(value1 instanceof MissingValue && value2 instanceof MissingValue){
                            rc = 0;
                        }else if(value1 instanceof MissingValue){
                            rc = rules[i].getMissingValuePosition();
                        }else if(value2 instanceof MissingValue){
                            rc = rules[i].getMissingValuePosition() * -1;
                        }else if(value1 instanceof String) {
                            rc = collator.compare(value1, value2) * rules[i].getAscendingPosition();
                        }else if(value1 instanceof Comparable){
                            rc = (((Comparable)value1).compareTo(value2)) * rules[i].getAscendingPosition();
                        }else{
                            Assertion.willNotHappen(new Exception("Invalid sort type" + value1.getClass().getName()));
                        }
                    }catch(ClassCastException cce){
                        throw new MismatchedDataException();
                    }

                    if(rc != 0){
                        break;
                    }
                }

				return rc;
			}

			/**
			 * Compares the values element by element; Arrays.sort uses only compareTo.
			 */
			public boolean equals(Object o){
				if(o instanceof MappedPair){
					MappedPair mp = (MappedPair)o;
                    if(values.length != mp.values.length){
                        return false;
                    }
                    for(int i = 0; i < values.length; i++){
                        if(!values[i].equals(mp.values[i])){
                            return false;
                        }
                    }
					return true;
				}else{
					return false;
				}
			}
		}
    }
}
