/*
 * Model event describing a resize: a direction plus three Integer arrays (changed ids, new sizes
 * and sized-cell position info). All four are kept as event attributes under the ATTR_ keys rather
 * than in fields. The full constructors store them through private setters, and the public getters
 * read them back with a cast, so an attribute that was never set reads as null. parseAttribute
 * converts incoming values, such as strings, into those stored types and hands any other attribute
 * name to the superclass.
 */
package com.zalnenex.blox.uimodel.core.event;

import com.zalnenex.blox.uimodel.core.Component;

public class SizeChangedEvent extends ModelEvent {
    public static final String ATTR_DIRECTION = "SizeChangedEvent.SIZEDIRECTION"; // Integer
    public static final String ATTR_SIZECHANGED_UIDS = "SizeChangedEvent.SIZECHANGEDUIDS"; // Integer[]
    public static final String ATTR_SIZECHANGED_SIZES= "SizeChangedEvent.SIZECHANGEDSIZES"; // Integer[]
    public static final String ATTR_SIZEDCELL_POSITION_INFO = "SizeChangedEvent.SIZEDCELLPOSITIONINFO"; //Integer[]


    public SizeChangedEvent(int eventType){
        super(eventType);
    }
    
    public SizeChangedEvent(Component source){
        super(source);
    }

    /**
     * Stores all four values as attributes in one step, while the shorter constructors store none
     * of them.
     */
    public SizeChangedEvent(int eventType, Integer direction, Integer[] sizeChangedUIDs, Integer[] SizeChangedCellSizes, Integer[] SizedCellPositionInfo){
        super(eventType);

        setDirection(direction);
        setSizeChangedUIDs(sizeChangedUIDs);
        setSizeChangedSizes(SizeChangedCellSizes);
        setSizedCellPositionInfo(SizedCellPositionInfo);

    }

    public SizeChangedEvent(Component source, Integer direction, Integer[] sizeChangedUIDs, Integer[] SizeChangedCellSizes, Integer[] SizedCellPositionInfo){
        super(source);

        setDirection(direction);
        setSizeChangedUIDs(sizeChangedUIDs);
        setSizeChangedSizes(SizeChangedCellSizes);
        setSizedCellPositionInfo(SizedCellPositionInfo);

    }
    
    private void setDirection(Integer direction){
        setAttribute(ATTR_DIRECTION, direction);
    }
    
    public Integer getDirection(){
        return (Integer) getAttribute(ATTR_DIRECTION);
    }

    private void setSizeChangedUIDs(Integer[] sizeChangedUIDs) {
        setAttribute(ATTR_SIZECHANGED_UIDS, sizeChangedUIDs);
    }
    
    public Integer[] getSizeChangedUIDs() {
        return (Integer[]) getAttribute(ATTR_SIZECHANGED_UIDS);
    }

    private void setSizeChangedSizes(Integer[] sizeChangedSizes) {
        setAttribute(ATTR_SIZECHANGED_SIZES, sizeChangedSizes);
    }
    
    public Integer[] getSizeChangedSizes() {
        return (Integer[]) getAttribute(ATTR_SIZECHANGED_SIZES);
    }
    
    private void setSizedCellPositionInfo(Integer[] userSizedCellPositionInfo) {
        setAttribute(ATTR_SIZEDCELL_POSITION_INFO, userSizedCellPositionInfo);
    }
    
    public Integer[] getSizedCellPositionInfo() {
        return (Integer[]) getAttribute(ATTR_SIZEDCELL_POSITION_INFO);
    }

    /**
     * Gets the sized cell position info as a comma-terminated String.
     */
    public String getSizedCellPositionInfoAsString() {
        // Returns null when no position info was set, so callers can tell that apart from an empty
        // array, which yields "".
        Integer[] userSizedCellPositionInfo = getSizedCellPositionInfo();
        if (userSizedCellPositionInfo == null) {
            return null;
        }

        // Every value is followed by a comma, so {3, 5} becomes "3,5," with a trailing comma.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < userSizedCellPositionInfo.length; i++) {
            sb.append(userSizedCellPositionInfo[i].toString());
            sb.append(",");
        }
        return sb.toString();
    }

    public void parseAttribute(String attributeName, Object attributeValue) throws Exception {
        // Only the four size attributes are converted here, and any other name goes to the
        // superclass.
        if (attributeName.equals(ATTR_DIRECTION) ||
                attributeName.equals(ATTR_SIZECHANGED_UIDS) ||
                attributeName.equals(ATTR_SIZECHANGED_SIZES) ||
                attributeName.equals(ATTR_SIZEDCELL_POSITION_INFO)){
            // Direction is the only attribute stored as a single Integer, and an Integer given for
            // the other three names falls through to the wrapping branch below.
            if (attributeValue instanceof Integer && attributeName.equals(ATTR_DIRECTION)){
                setAttribute(attributeName, attributeValue);                
            } else if (attributeValue instanceof Integer[]){
                setAttribute(attributeName, attributeValue);
            } else if (attributeValue instanceof Integer){
                Integer value = (Integer) attributeValue;
                setAttribute(attributeName, new Integer[]{value});    
            } else if (attributeValue instanceof String && attributeName.equals(ATTR_DIRECTION)){
                String stringValue = (String) attributeValue;
                setAttribute(attributeName, new Integer(stringValue));
            } else if (attributeValue instanceof Object[]){
                Object[] array = (Object[]) attributeValue;
                Integer[] integerArray = new Integer[array.length];
                for (int i=0; i<integerArray.length; i++){
                    String s = (String) ((Object[])attributeValue)[i];
                    Integer sIntval = new Integer(s);
                    integerArray[i] = sIntval;
                }
                setAttribute(attributeName, integerArray);
            } else if (attributeValue instanceof String){
                Integer[] array = new Integer[1];
                array[0] = new Integer((String)attributeValue);
                setAttribute(attributeName, array);
            } else {
                // Any other value type, including a null value, is rejected here.
                throw new Exception("Unable to parse event attribute '" + attributeName + "'");
            }
        } else {
            super.parseAttribute(attributeName, attributeValue);
        }
    }
}
