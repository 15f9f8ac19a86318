package com.ibm.wbimonitor.common.api;

import com.ibm.wbimonitor.types.ByteArray;
import com.ibm.wbimonitor.util.Types;

import java.io.Serializable;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * Base class for all DB statements. It holds the target object name, the
 * columns, the condition and the typed parameters of the condition.
 */
public abstract class AbstractQuery implements Types, Serializable {

    public static final String COPYRIGHT =
        "(C) Copyright IBM Corporation 2005, 2006.";

    String fObjectName;
    String fCondition;
    Object[] fPrimaryKeyValues;

    /**
     * Column names in the table.
     */
    Column[] fColumns;
    /**
     * Nested conditions are kept in insertion order and are not copied by append or
     * insertCondition.
     */
    List fNestedQuery = new ArrayList();   

    /** Has the Query parameters
     * [ SQL where {condition_column} = ? ]
     * Type code of each parameter, as listed in {@link Types}.
     */
    private byte[] fTypes;
    /**
     * Holds the encoded parameter values; fTypes keeps the type code at the same index. Both are
     * created lazily by setType.
     */
    private ByteArray fParameters;

    public AbstractQuery(String objectName, String condition, Object[] primaryKeys) {
        // A blank or null object name is rejected, so getObject never returns null after
        // construction.
        if (objectName == null || objectName.trim().length() == 0) {
            throw new IllegalArgumentException();
        }
        fObjectName = objectName;

        // A blank condition is stored as null, which append and insertCondition treat as having no
        // condition.
        if (condition != null && condition.trim().length() != 0) {
            fCondition = condition.trim();
        }

        fPrimaryKeyValues = primaryKeys;
    }
    
    public AbstractQuery(String objectName, Column[] columns, String condition) {
        if (objectName == null || objectName.trim().length() == 0) {
            throw new IllegalArgumentException();
        } else if (columns == null || columns.length == 0) {
            throw new IllegalArgumentException();
        }

        fObjectName = objectName;
        fColumns = columns;
        
        if (condition != null && condition.trim().length() != 0) {
            fCondition = condition.trim();
        }
    }
    
    public AbstractQuery(String objectName, Column[] columns, String condition,
            Object[] primaryKeys) {
        if (objectName == null || objectName.trim().length() == 0) {
            throw new IllegalArgumentException();
        } else if (columns == null || columns.length == 0) {
            throw new IllegalArgumentException();
        }

        fObjectName = objectName;
        fColumns = columns;

        if (condition != null && condition.trim().length() != 0) {
            fCondition = condition.trim();
        }

        fPrimaryKeyValues = primaryKeys;
    }
    
    /**
     * Clears the condition of the query.
     * This operation will erase the parameters that have already been set.
     * The argument is not used.
     * 
     * @param condition ignored.
     */
    public void resetCondition(String condition) {
        // Parameters are dropped with the condition because their indexes refer to the
        // placeholders of that condition.
        fCondition = null;
        fParameters = null;
    }

    /**
     * The columns that are a part of this query.
     * 
     * @return Column[] Column names from the objectName
     */
    public Column[] getColumns() {
        return fColumns;
    }

    public int getColumnCount() {
        return fColumns != null ? fColumns.length : 0;
    }
    /**
     * The column at the given position of this query.
     * 
     * @param i position of the column
     * 
     * @return Column the i-th column from the objectName
     */
    public Column getColumn(int i) {
        // Negative indexes are not checked here and fall through to the array access.
        if (fColumns == null || i >= fColumns.length) {
            throw new IndexOutOfBoundsException();
        }
        return fColumns[i];
    }


    /**
     * The Object or Table this query is built upon.
     * 
     * @return String objectName.
     */
    public String getObject() {
        return fObjectName;
    }

    public void setObjectName(String name){
        	this.fObjectName = name;
    }

    public Object[] getPrimaryKeyValues() {
        return fPrimaryKeyValues;
    }
    /**
     * Returns the condition which is used in the query.
     * 
     * @return String condition.
     */
    public String getCondition() {
        return fCondition;
    }
    /**
     * Returns the number of params that are to be used with conjunction of
     * condition
     * 
     * @return int Number of params for this query object.
     */
    public int getParametersCount() {
        return fParameters != null ? fParameters.size() : 0;
    }
    /**
     * Gets the type for the param at index.
     * 
     * @param index index of the parameter value.
     * 
     * @return byte type for the parameter.
     */
    public byte getType(int index) {
        // Returns 0 for an index that was never typed; 0 is outside the range Column accepts, so
        // it never matches a real type.
        return fTypes != null && index < fTypes.length ? fTypes[index] : 0;
    }
    /**
     * Has this paramter been set.
     * 
     * @param index index of the parameter value.
     * 
     * @return boolean. Has this paramter been set.
     */
    public boolean isSet(int index) {
        // An offset of -1 from the ByteArray marks an index that holds no value.
        return fParameters != null && fParameters.getOffset(index) != -1;
    }

    /**
     * Sets a BOOL value on this Query Object
     * 
     * @param index index of the parameter value.
     * @param value boolean value for the parameter
     */
    public void setBoolean(int index, boolean value) {
        setType(index, (byte) 2);
        // Every setter follows this order: record the type first, which also creates fParameters,
        // then write the value and store its offset.
        fParameters.setOffset(index, fParameters.writeBoolean(value));
    }
    /**
     * Returns the Boolean value found by index.
     * 
     * @param index index of the parameter value.
     * 
     * @return boolean.
     */
    public boolean getBoolean(int index) {
        validate(index, (byte) 2);
        return fParameters.readBoolean(fParameters.getOffset(index));
    }
    /**
     * Sets a BYTE value on this Query Object
     * 
     * @param index index of the parameter value.
     * @param value byte value for the parameter
     */
    public void setByte(int index, byte value) {
        setType(index, (byte) 3);
        fParameters.setOffset(index, fParameters.writeByte(value));
    }
    /**
     * Returns the Byte value found by index.
     * 
     * @param index index of the parameter value.
     * 
     * @return byte.
     */
    public byte getByte(int index) {
        validate(index, (byte) 3);
        return fParameters.readByte(fParameters.getOffset(index));
    }
    /**
     * Sets a SHORT value on this Query Object
     * 
     * @param index index of the parameter value.
     * @param value short value for the parameter
     */
    public void setShort(int index, short value) {
        setType(index, (byte) 4);
        fParameters.setOffset(index, fParameters.writeShort(value));
    }
    /**
     * Returns the short value found by index.
     * 
     * @param index index of the parameter value.
     * 
     * @return short.
     */
    public short getShort(int index) {
        validate(index, (byte) 4);
        return fParameters.readShort(fParameters.getOffset(index));
    }
    /**
     * Sets a int value on this Query Object
     * 
     * @param index index of the parameter value.
     * @param value int value for the parameter
     */
    public void setInt(int index, int value) {
        setType(index, (byte) 5);
        fParameters.setOffset(index, fParameters.writeInt(value));
    }
    /**
     * Returns the int value found by index.
     * 
     * @param index index of the parameter value.
     * 
     * @return int.
     */
    public int getInt(int index) {
        validate(index, (byte) 5);
        return fParameters.readInt(fParameters.getOffset(index));
    }
    /**
     * Sets a LONG value on this Query Object
     * 
     * @param index index of the parameter value.
     * @param value long value for the parameter
     */
    public void setLong(int index, long value) {
        setType(index, (byte) 6);
        fParameters.setOffset(index, fParameters.writeLong(value));
    }
    /**
     * Returns the long value found by index.
     * 
     * @param index index of the parameter value.
     * 
     * @return long.
     */
    public long getLong(int index) {
        validate(index, (byte) 6);
        return fParameters.readLong(fParameters.getOffset(index));
    }
    /**
     * Sets a FLOAT value on this Query Object
     * 
     * @param index index of the parameter value.
     * @param value float value for the parameter
     */
    public void setFloat(int index, float value) {
        setType(index, (byte) 7);
        fParameters.setOffset(index, fParameters.writeFloat(value));
    }
    /**
     * Returns the float value found by index.
     * 
     * @param index index of the parameter value.
     * 
     * @return float.
     */
    public float getFloat(int index) {
        validate(index, (byte) 7);
        return fParameters.readFloat(fParameters.getOffset(index));
    }
    /**
     * Sets a DOUBLE value on this Query Object
     * 
     * @param index index of the parameter value.
     * @param value double value for the parameter
     */
    public void setDouble(int index, double value) {
        setType(index, (byte) 8);
        fParameters.setOffset(index, fParameters.writeDouble(value));
    }
    /**
     * Returns the double value found by index.
     * 
     * @param index index of the parameter value.
     * 
     * @return double.
     */
    public double getDouble(int index) {
        validate(index, (byte) 8);
        return fParameters.readDouble(fParameters.getOffset(index));
    }
    /**
     * Sets a STRING value on this Query Object
     * 
     * @param index index of the parameter value.
     * @param value String value for the parameter
     */
    public void setString(int index, String value) {
        setType(index, (byte) 1);
        fParameters.setOffset(index, fParameters.writeString(value));
    }
    /**
     * Returns the String value found by index.
     * 
     * @param index index of the parameter value.
     * 
     * @return String.
     */
    public String getString(int index) {
        validate(index, (byte) 1);
        return fParameters.readString(fParameters.getOffset(index));
    }
    /**
     * Sets a DATE value on this Query Object
     * 
     * @param index index of the parameter value.
     * @param value long value for the parameter
     */

    public void setDate(int index, long value) {
        setType(index, (byte) 9);
        // Date, time, datetime, duration and sequence all share the long encoding; only the type
        // code tells them apart.
        fParameters.setOffset(index, fParameters.writeLong(value));
    }
    /**
     * Returns the Date value found by index.
     * 
     * @param index index of the parameter value.
     * 
     * @return long.
     */
    public long getDate(int index) {
        validate(index, (byte) 9);
        return fParameters.readLong(fParameters.getOffset(index));
    }
    /**
     * Sets a TIME value on this Query Object
     * 
     * @param index index of the parameter value.
     * @param value long value for the parameter
     */
    public void setTime(int index, long value) {
        setType(index, (byte) 10);
        fParameters.setOffset(index, fParameters.writeLong(value));
    }

    /**
     * Sets a timestamp value on this Query Object
     * 
     * @param index
     *            index of the parameter value.
     * @param timestamp
     *            timestamp value for the parameter
     */
    public void setTimestamp(int index, java.sql.Timestamp timestamp) {
        // The timestamp is stored as epoch milliseconds, so sub-millisecond nanos are not kept and
        // a null timestamp throws before any type is set.
        long value = timestamp.getTime();
        setType(index, (byte) 17);
        fParameters.setOffset(index, fParameters.writeLong(value));
    }
    /**
     * Returns the Time value found by index.
     * 
     * @param index index of the parameter value.
     * 
     * @return long.
     */
    public long getTime(int index) {
        validate(index, (byte) 10);
        return fParameters.readLong(fParameters.getOffset(index));
    }
    /**
     * Sets a DATETIME value on this Query Object
     * 
     * @param index index of the parameter value.
     * @param value long value for the parameter
     */
    public void setDateTime(int index, long value) {
        setType(index, (byte) 11);
        fParameters.setOffset(index, fParameters.writeLong(value));
    }
    /**
     * Returns the DateTime value found by index.
     * 
     * @param index index of the parameter value.
     * 
     * @return long.
     */
    public long getDateTime(int index) {
        validate(index, (byte) 11);
        return fParameters.readLong(fParameters.getOffset(index));
    }

    /**
     * Returns the timestamp value found by index.
     * 
     * @param index
     *            index of the parameter value.
     * 
     * @return Timestamp
     */
    public java.sql.Timestamp getTimestamp(int index) {
        validate(index, (byte) 17);
        // A new Timestamp is built on every call from the stored millisecond value.
        return new java.sql.Timestamp(fParameters.readLong(fParameters
                .getOffset(index)));
    }

    /**
     * Sets a DURATION value on this Query Object
     * 
     * @param index index of the parameter value.
     * @param value long value for the parameter
     */
    public void setDuration(int index, long value) {
        setType(index, (byte) 12);
        fParameters.setOffset(index, fParameters.writeLong(value));
    }
    /**
     * Returns the Duration value found by index.
     * 
     * @param index index of the parameter value.
     * 
     * @return long
     */
    public long getDuration(int index) {
        validate(index, (byte) 12);
        return fParameters.readLong(fParameters.getOffset(index));
    }
    /**
     * Sets a MONEY value on this Query Object
     * 
     * @param index index of the parameter value.
     * @param value double value for the parameter
     */
    public void setCost(int index, double value) {
        setType(index, (byte) 13);
        fParameters.setOffset(index, fParameters.writeDouble(value));
    }
    /**
     * Returns the Cost value found by index.
     * 
     * @param index index of the parameter value.
     * 
     * @return double
     */
    public double getCost(int index) {
        validate(index, (byte) 13);
        return fParameters.readDouble(fParameters.getOffset(index));
    }
    /**
     * Sets a KEY value on this Query Object
     * 
     * @param index index of the parameter value.
     * @param value String value for the parameter
     */
    public void setKey(int index, String value) {
        setType(index, (byte) 14);
        fParameters.setOffset(index, fParameters.writeString(value));
    }
    /**
     * Returns the Key value found by index.
     * 
     * @param index index of the parameter value.
     * 
     * @return String.
     */
    public String getKey(int index) {
        validate(index, (byte) 14);
        return fParameters.readString(fParameters.getOffset(index));
    }
    /**
     * Sets a BINARY value on this Query Object
     * 
     * @param index index of the parameter value.
     * @param value byte array for the parameter
     */
    public void setBinary(int index, byte[] value) {
        setType(index, (byte) 15);
        fParameters.setOffset(index, fParameters.writeBytes(value));
    }
    /**
     * Returns the Binary value found by index.
     * 
     * @param index index of the parameter value.
     * 
     * @return byte[].
     */
    public byte[] getBinary(int index) {
        validate(index, (byte) 15);
        return fParameters.readBytes(fParameters.getOffset(index));
    }
    /**
     * Sets a BLOB value on this Query Object
     * 
     * @param index index of the parameter value.
     * @param value byte array for the parameter
     */
    public void setBlob(int index, byte[] value) {
        setType(index, (byte) 16);
        fParameters.setOffset(index, fParameters.writeBytes(value));
    }
    /**
     * Returns the Blob value found by index.
     * 
     * @param index index of the parameter value.
     * 
     * @return byte[].
     */
    public byte[] getBlob(int index) {
        validate(index, (byte) 16);
        return fParameters.readBytes(fParameters.getOffset(index));
    }
    /**
     * Sets a CLOB value on this Query Object
     * 
     * @param index index of the parameter value.
     * @param value String value for the parameter
     */
    public void setClob(int index, String value) {
        setType(index, (byte) 18);
        fParameters.setOffset(index, fParameters.writeString(value));
    }
    /**
     * Returns the Clob value found by index.
     * 
     * @param index index of the parameter value.
     * 
     * @return String.
     */
    public String getClob(int index) {
        validate(index, (byte) 18);
        return fParameters.readString(fParameters.getOffset(index));
    }

    /**
     * To check if the index parameter is set. and if the type is as expected.
     * 
     * @param index index of the parameter value.
     * @param type byte data type
     */
    private void validate(int index, byte type) {
        // An unset index fails with IllegalArgumentException, a type mismatch with
        // IllegalStateException.
        if (!isSet(index)) {
            throw new IllegalArgumentException("Parameter Not set: " + index);
        }
        if (getType(index) != type) {
            throw new IllegalStateException("Can not convert: "
                    + TYPES[getType(index)] + "to " + TYPES[type]);
        }
    }
    
    /**
     * Sets the data type of the parameter value at the specified index.
     * 
     * @param index index of the parameter value.
     * @param type byte data type
     */
    private void setType(int index, byte type) {
        if (fParameters == null) {
            fParameters = new ByteArray();
        }
        if (fTypes == null) {
            // The type array is sized to the highest index set so far; setting index 4 first gives
            // a length of 5 with indexes 0 to 3 left at 0.
            fTypes = new byte[index + 1];
        }
        // Growing copies the old codes, so earlier settings keep their types.
        if (index >= fTypes.length) {
            byte[] tmp = new byte[index + 1];
            System.arraycopy(fTypes, 0, tmp, 0, fTypes.length);
            fTypes = tmp;
        }
        fTypes[index] = type;
    }
    
    /**
     * Set a property value that will be a part of this query.
     * 
     * @param type The type of the property
     * @param i the index of the property
     * @param val the value to set
     * @throws SQLException
     */
    public void setValue(byte type, int i, Object val) throws SQLException {
        // String values are always parsed through the String overload, whatever the declared type.
        if (val instanceof String) {
            setValue(type, i, (String) val);
            return;
        }
        switch (type) {
        case 1:
            setString(i, (String) val);
            break;
        case 2:
            setBoolean(i, ((Boolean) val).booleanValue());
            break;
        case 5:
            setInt(i, ((Integer) val).intValue());
            break;
        case 6:
            setLong(i, ((Long) val).longValue());
            break;
        case 7:
            setFloat(i, ((Float) val).floatValue());
            break;
        case 8:
            setDouble(i, ((Double) val).doubleValue());
            break;
        case 9:
            setDate(i, ((Long) val).longValue());
            break;
        case 10:
            setTime(i, ((Long) val).longValue());
            break;
        case 11:
            setDateTime(i, ((Long) val).longValue());
            break;
        case 3:
            setByte(i, ((Byte) val).byteValue());
            break;
        case 4:
            setShort(i, ((Short) val).shortValue());
            break;
        case 18:
            setClob(i, ((String) val));
            break;
        case 14:
            setKey(i, ((String) val));
            break;
        case 13:
            // Type 13 is stored with type code 8 here, so a later getCost on this index fails
            // validation while getDouble works.
            setDouble(i, ((Double) val).doubleValue());
            break;
        case 12:
            // Type 12 is stored with type code 6, so getDuration fails and getLong works for this
            // index.
            setLong(i, ((Long) val).longValue());
            break;
        case 16:
            setBlob(i, (byte[]) val);
            break;
        case 20:
            // Types 15 and 17 are not handled and fall to the default error.
            setSequence(i, ((Long) val).longValue());
            break;
        default:
            throw new IllegalArgumentException("Invalid type " + type);
        }
    }

    /**
     * Set a property value that will be a part of this query.
     * 
     * @param type The type of the property
     * @param i the index of the property
     * @param val the value to set
     * @throws SQLException
     */
    public void setValue(byte type, int i, String val) throws SQLException {

        switch (type) {
        case 1:
            setString(i, val);
            break;
        case 2:
            // Only "1" or "true", in any case, give true; every other string, including null,
            // gives false.
            if ("1".equalsIgnoreCase(val) || "true".equalsIgnoreCase(val)) {
                setBoolean(i, true);
            } else {
                setBoolean(i, false);
            }
            break;
        case 5:
            // Numeric parsing throws NumberFormatException on malformed text or a null value.
            setInt(i, Integer.parseInt(val));
            break;
        case 6:
            setLong(i, Long.parseLong(val));
            break;
        case 7:
            setFloat(i, Float.parseFloat(val));
            break;
        case 8:
            setDouble(i, Double.parseDouble(val));
            break;
        case 9:
            setDate(i, Long.parseLong(val));
            break;
        case 10:
            setTime(i, Long.parseLong(val));
            break;
        case 11:
            setDateTime(i, Long.parseLong(val));
            break;
        case 3:
            setByte(i, Byte.parseByte(val));
            break;
        case 4:
            setShort(i, Short.parseShort(val));
            break;
        case 18:
            setClob(i, val);
            break;
        case 14:
            setKey(i, val);
            break;
        case 13:
            // As in the Object overload, cost and duration are stored as double and long type
            // codes.
            setDouble(i, Double.parseDouble(val));
            break;
        case 12:
            setLong(i, Long.parseLong(val));
            break;
        case 20:
            setSequence(i, Long.parseLong(val));
            break;
        default:
            throw new IllegalArgumentException("Invalid type " + type);
        }
    }

    /**
     * Sets a SEQUENCE value on this Query Object
     * 
     * @param index
     *            index of the parameter value.
     * @param value
     *            long value for the parameter
     */
    public void setSequence(int index, long value) {
        setType(index, (byte) 20);
        fParameters.setOffset(index, fParameters.writeLong(value));
    }

    /**
     * Returns the Sequence value found by index.
     * 
     * @param index
     *            index of the parameter value.
     * 
     * @return long.
     */
    public long getSequence(int index) {
        validate(index, (byte) 20);
        return fParameters.readLong(fParameters.getOffset(index));
    }

    /**
     * Appends the String where contition to the existing condition. It appends
     * with AND by default. For OR conditions use append(String, boolean).
     * 
     * @return AbstractQuery created from the where contition
     */
    public AbstractQuery append(String where) {
        return append(where, true);
    }

    /**
     * Appends the String where contition to the existing condition.
     * 
     * @return AbstractQuery created from the where contition
     */
    public AbstractQuery append(String where, boolean isAnd) {
        // assume that the parameters for the where condition are included.
        /* first create the where condition */
        String and = isAnd ? " AND " : " OR ";
        String condition = null;
        if (fCondition == null) {
            condition = where;
        } else {
            // Both sides are wrapped in parentheses so an OR inside either part cannot bind across
            // the new operator, e.g. "a=? OR b=?" and "c=?" give "(a=? OR b=?) AND (c=?)".
            condition = "(" + fCondition + ")" + and + "(" + where + ")";
        }
        // A new query is returned; this query is left unchanged.
        AbstractQuery query = createQuery();
        query.fCondition = condition;

        // Setting the parameters.
        for (int i = 0; i < getParametersCount(); i++) {
            if (isSet(i)) {
                switch (getType(i)) {
                case 1:
                    query.setString(i, getString(i));
                    break;
                case 2:
                    query.setBoolean(i, getBoolean(i));
                    break;
                case 5:
                    query.setInt(i, getInt(i));
                    break;
                case 6:
                    query.setLong(i, getLong(i));
                    break;
                case 7:
                    query.setFloat(i, getFloat(i));
                    break;
                case 8:
                    query.setDouble(i, getDouble(i));
                    break;
                case 9:
                    query.setDate(i, getDate(i));
                    break;
                case 10:
                    query.setTime(i, getTime(i));
                    break;
                case 11:
                    query.setDateTime(i, getDateTime(i));
                    break;
                case 3:
                    query.setByte(i, getByte(i));
                    break;
                case 4:
                    query.setShort(i, getShort(i));
                    break;
                case 18:
                    query.setClob(i, getClob(i));
                    break;
                case 14:
                    query.setKey(i, getKey(i));
                    break;
                case 13:
                    query.setCost(i, getCost(i));
                    break;
                case 12:
                    query.setDuration(i, getDuration(i));
                    break;
                case 16:
                    query.setBlob(i, getBlob(i));
                    break;
                case 20:
                    query.setSequence(i, getSequence(i));
                    break;
                case 15:
                    query.setBinary(i, getBinary(i));
                    break;
                case 17:
                    query.setTimestamp(i, getTimestamp(i));
                    break;
                default:
                    break;
                }
            }
        }
        return query;
    }

    /**
     * Inserts the String where contition before the existing
     * condition. It inserts with AND by default add a boolean as a second
     * argument if you need OR.
     * 
     * @param where
     *            Condition wit parameters set in.
     * @return AbstractQuery created from the where contition
     */
    public AbstractQuery insertCondition(String where) {
        return insertCondition(where, true);
    }

    /**
     * Inserts the String where contition before the existing condition.
     * 
     * @param where
     *            Condition wit parameters set in.
     * @param isAnd
     *            boolean to indicate if the new condition AND or OR to original
     *            conditions. if True then its AND has to use OR use separate method
     * 
     * @return AbstractQuery created from the where contition
     */
    public AbstractQuery insertCondition(String where, boolean isAnd) {
        // assume that the parameters for the where condition are included.
        /* first create the where condition */
        
        	String and = isAnd ? " AND " : " OR ";
        	String condition = null;
        	if (fCondition == null) {
        		condition = where;
        	} else {
        		condition = "(" + where + ")" + and + "(" + fCondition + ")";
        	}
        
        AbstractQuery query = createQuery();
        query.fCondition = condition;

        // calc where size to offset the existing parameters count.
        int cnt = 0;
        // Counts every '?' in the new condition, including any inside quoted literals; two
        // placeholders give an offset of 2 and parameter 0 moves to index 2.
        int index = where.indexOf('?');

        for (; index != -1; index = where.indexOf('?', index + 1)) {
            cnt++;
        }
        int offset = cnt;

        // update queries keep their column parameters first; only the
        // condition parameters after them are shifted
        boolean isupdatequery = false;
        // For an update query the column values stay at their indexes and only condition
        // parameters move.
        if (query instanceof UpdateQuery) {
            isupdatequery = true;
            offset = 0;
        }
        // Setting the parameters.
        for (int i = 0; i < getParametersCount(); i++) {
            // For update queries, with 3 columns and a where containing 1 '?', parameters 0 to 2
            // keep their index and parameter 3 moves to 4.
            if (isupdatequery && i >= fColumns.length) {
                offset = cnt;
            }
            if (isSet(i)) {
                switch (getType(i)) {
                case 1:
                    query.setString(i + offset, getString(i));
                    break;
                case 2:
                    query.setBoolean(i + offset, getBoolean(i));
                    break;
                case 5:
                    query.setInt(i + offset, getInt(i));
                    break;
                case 6:
                    query.setLong(i + offset, getLong(i));
                    break;
                case 7:
                    query.setFloat(i + offset, getFloat(i));
                    break;
                case 8:
                    query.setDouble(i + offset, getDouble(i));
                    break;
                case 9:
                    query.setDate(i + offset, getDate(i));
                    break;
                case 10:
                    query.setTime(i + offset, getTime(i));
                    break;
                case 11:
                    query.setDateTime(i + offset, getDateTime(i));
                    break;
                case 3:
                    query.setByte(i + offset, getByte(i));
                    break;
                case 4:
                    query.setShort(i + offset, getShort(i));
                    break;
                case 18:
                    query.setClob(i + offset, getClob(i));
                    break;
                case 14:
                    query.setKey(i + offset, getKey(i));
                    break;
                case 13:
                    query.setCost(i + offset, getCost(i));
                    break;
                case 12:
                    query.setDuration(i + offset, getDuration(i));
                    break;
                case 16:
                    query.setBlob(i + offset, getBlob(i));
                    break;
                case 20:
                    query.setSequence(i + offset, getSequence(i));
                    break;
                case 15:
                    query.setBinary(i + offset, getBinary(i));
                    break;
                case 17:
                    query.setTimestamp(i + offset, getTimestamp(i));
                    break;
                default:
                    break;
                }
            }
        }
        return query;
    }
    
    public void insertNestedCondition(NestedQuery nestedQuery) {
        this.fNestedQuery.add(nestedQuery);
    }
    
    public int getNestedConditionCount() {
        return this.fNestedQuery.size();
    }
    
    public NestedQuery getNestedCondition(int index) {
        return (NestedQuery)this.fNestedQuery.get(index);
    }

    /**
     * Subclasses return an empty query of their own kind with the same object and columns; append
     * and insertCondition fill in the condition and parameters.
     */
    protected abstract AbstractQuery createQuery();

}
